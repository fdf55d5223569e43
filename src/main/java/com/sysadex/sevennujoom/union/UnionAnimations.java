package com.sysadex.sevennujoom.union;

import android.content.Context;

import com.sysadex.haahi.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The family's pictures and names by code: a member's post (0 member, 4 elder, 8 vice president,
 * 10 president) and level (1-10), and the kinds of entrance animation a family member gets in a
 * live room.
 */
public class UnionAnimations {

    public static final UnionAnimations INSTANCE = new UnionAnimations();

    private final Map<Integer, Integer> jobNameMap = new HashMap<Integer, Integer>();
    private final Map<Integer, Integer> identityIconMap = new HashMap<Integer, Integer>();
    private final Map<Integer, Integer> levelIconMap = new HashMap<Integer, Integer>();

    private UnionAnimations() {
    }

    /**
     * Fills the tables; the application calls it once at start.
     */
    public void init(Context context) {
        if (!jobNameMap.isEmpty()) {
            return;
        }
        jobNameMap.put(0, R.string.union_member_job3);
        jobNameMap.put(4, R.string.union_member_job2);
        jobNameMap.put(8, R.string.union_member_job1);
        jobNameMap.put(10, R.string.union_member_president);

        identityIconMap.put(0, R.drawable.icon_union_member);
        identityIconMap.put(4, R.drawable.icon_union_old_head);
        identityIconMap.put(8, R.drawable.icon_union_vice_president);
        identityIconMap.put(10, R.drawable.icon_union_president);

        int[] levels = {R.drawable.icon_union_lv1, R.drawable.icon_union_lv2, R.drawable.icon_union_lv3,
                R.drawable.icon_union_lv4, R.drawable.icon_union_lv5, R.drawable.icon_union_lv6,
                R.drawable.icon_union_lv7, R.drawable.icon_union_lv8, R.drawable.icon_union_lv9,
                R.drawable.icon_union_lv10};
        for (int i = 0; i < levels.length; i++) {
            levelIconMap.put(i + 1, levels[i]);
        }
    }

    /**
     * The name of a post, by post code, as a string resource.
     */
    public Map<Integer, Integer> getJobNameMap() {
        return jobNameMap;
    }

    public Map<Integer, Integer> getDutyNameMap() {
        return jobNameMap;
    }

    /**
     * The icon of a post, by post code.
     */
    public Map<Integer, Integer> getIdentityIconMap() {
        return identityIconMap;
    }

    /**
     * The icon of a member's level in the family, by level.
     */
    public Map<Integer, Integer> getLevelIconMap() {
        return levelIconMap;
    }

    public static Map<Integer, Integer> titleIcons() {
        return INSTANCE.levelIconMap;
    }

    public static Map<Integer, Integer> dutyIcons() {
        return INSTANCE.identityIconMap;
    }

    public static class AnimationKinds {

        /**
         * The entrance a family member gets: none, the plain banner, the banner with the family's
         * number, or the one with wings.
         */
        public static class AnimationKind {
            private static final int NONE = 0;
            private static final int BASIC = 1;
            private static final int NUM = 2;
            private static final int WING = 3;

            /** The value of a user without an entrance animation. */
            public static int getValue() {
                return NONE;
            }

            public static int getDefaultType() {
                return BASIC;
            }

            public static int getNumType() {
                return NUM;
            }

            public static int getWingType() {
                return WING;
            }

            public static int basicAnimation() {
                return BASIC;
            }

            public static int numAnimation() {
                return NUM;
            }

            public static int wingAnimation() {
                return WING;
            }
        }
    }
}

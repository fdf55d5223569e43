/*
 * Maps a user level to one of five background drawables in bands of five levels.
 */
package com.sysadex.sevennujoom.android.biz;

import com.sysadex.haahi.R;

public class UserLevelIcons {

    /**
     * Levels 1 to 5 use level one, and levels 21 and above use level five. Zero or negative levels
     * fail the first test and fall into the level-two band, so level 0 returns bg_user_level_two.
     */
    public static int getLevelBackgroundRes(int level) {
        if (level > 0 && level < 6) {
            return R.drawable.bg_user_level_one;
        } else if (level < 11) {
            return R.drawable.bg_user_level_two;
        } else if (level < 16) {
            return R.drawable.bg_user_level_three;
        } else if (level < 21) {
            return R.drawable.bg_user_level_four;
        } else {
            return R.drawable.bg_user_level_five;
        }
    }
}

/*
 * Maps VIP level and gender codes to colors, drawables and visibility on views. The set* methods
 * share one rule: a level above zero shows the view and picks a drawable for levels 1 and 2, and
 * zero or less hides it. The exception is the header variant, which uses a common background
 * instead. Many aliases at the end route to setVipBackground, except bindVipIcon, which uses the
 * rank drawables. TextHolder is a plain holder of four strings.
 */
package com.sysadex.sevennujoom.android.util;

import android.graphics.Color;
import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.Host;

public class VipBadgeHelper {
    public static int colorForLevel(int vipLevel, boolean host) {
        int color;

        // Only levels 1 and 2 get their own color; any other level, including 3 or a negative one,
        // falls to the default branch.
        switch (vipLevel) {
            case 1:
                color = Color.parseColor("#FFF08F7D");
                break;

            case 2:
                color = Color.parseColor("#FFF9C306");
                break;

            default://0
                // At the default level, hosts and non-hosts get different fixed colors.
                if (!host) {
                    color = Color.parseColor("#FFFFFFFF");
                } else {
                    color = Color.parseColor("#FFcacaca");
                }
                break;
        }

        return color;
    }

    /**
     * The constructor sets third after fourth, but each argument still lands in its matching
     * field.
     */
    public static class TextHolder {
        public TextHolder(String first, String second, String third, String fourth) {
            this.first = first;
            this.second = second;
            this.fourth = fourth;
            this.third = third;
        }

        public String first;
        public String second;
        public String third;
        public String fourth;
    }

    public static void setGenderBackground(View v, int gender) {
        // Only gender 2 picks the female drawable; 0 or any other value shows the male one.
        if (gender == 2) {
            v.setBackgroundResource(R.drawable.ic_gender_female);
        } else {
            v.setBackgroundResource(R.drawable.ic_gender_male);
        }
    }

    public static boolean isCurrentUser(Host host) {
        // The checks run left to right, so host is tested for null before getUserId is read. A
        // user id of 42 must equal the string "42".
        return MyApplication.isLoggedIn() && host != null && MyApplication.getLoginInfo(1).equals(String.valueOf(host.getUserId()));
    }

    public static void handleInfo(TextHolder info) {
    }

    public static TextHolder createEmptyInfo() {
        return new TextHolder("", "", "", "");
    }
    public static void setVipBackground(int level, View view){
        if (level>0){
            view.setVisibility(View.VISIBLE);
            // A level above 2 matches no case, so the view becomes visible but keeps whatever
            // background it had.
            switch (level){
                case 1:
                    view.setBackgroundResource(R.drawable.icon_vip);
                    break;
                case 2:
                    view.setBackgroundResource(R.drawable.icon_svip);
                    break;
            }
        }else {
            view.setVisibility(View.GONE);
        }
    }
    public static void setRankVipBackground(int level, View view){
        if (level>0){
            view.setVisibility(View.VISIBLE);
            switch (level){
                case 1:
                    view.setBackgroundResource(R.drawable.ic_rank_vip);
                    break;
                case 2:
                    view.setBackgroundResource(R.drawable.ic_rank_svip);
                    break;
            }
        }else {
            view.setVisibility(View.GONE);
        }
    }
    public static void setNavProfileBackground(int level, View view){
        if (level>0){
            view.setVisibility(View.VISIBLE);
            switch (level){
                case 1:
                    view.setBackgroundResource(R.drawable.ic_nav_profile_vip);
                    break;
                case 2:
                    view.setBackgroundResource(R.drawable.ic_nav_profile_svip);
                    break;
            }
        }else {
            view.setVisibility(View.GONE);
        }
    }
    public static void setUserHeaderBackground(int level, View view){
        if (level>0){
            view.setVisibility(View.VISIBLE);
            switch (level){
                case 1:
                    view.setBackgroundResource(R.drawable.shape_vip_user_header_bg);
                    break;
                case 2:
                    view.setBackgroundResource(R.drawable.shape_svip_user_header_bg);
                    break;
            }
        }else {
            // Unlike the other setters, a level of zero or less keeps the view visible and gives
            // it the common header background; visibility is never changed here.
            view.setBackgroundResource(R.drawable.shape_common_user_header_bg);
        }
    }

    /**
     * The only alias that uses the rank drawables rather than setVipBackground.
     */
    public static void bindVipIcon(int level, View view) {
        setRankVipBackground(level, view);
    }

    public static void setVipIcon(int level, View view) {
        setVipBackground(level, view);
    }

    public static void showVipIcon(int level, View view) {
        setVipBackground(level, view);
    }

    public static void showVipBadge(int level, View view) {
        setVipBackground(level, view);
    }

    public static void show(int level, View view) {
        setVipBackground(level, view);
    }

    public static void setBadge(int level, View view) {
        setVipBackground(level, view);
    }

    public static void showVip(int level, View view) {
        setVipBackground(level, view);
    }

    public static void showVipLevel(int level, View view) {
        setVipBackground(level, view);
    }

    public static void showSvipBadge(int level, View view) {
        setVipBackground(level, view);
    }

    public static void setGenderIcon(View view, int gender) {
        setGenderBackground(view, gender);
    }

    public static void showGender(View view, int gender) {
        setGenderBackground(view, gender);
    }

    public static void setGender(View view, int gender) {
        setGenderBackground(view, gender);
    }

    public static int getVipColor(int vipLevel, boolean host) {
        return colorForLevel(vipLevel, host);
    }
}

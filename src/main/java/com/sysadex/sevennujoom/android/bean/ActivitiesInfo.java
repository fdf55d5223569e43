/*
 * Holds an activity's title, description, background picture and rank rows.
 */
package com.sysadex.sevennujoom.android.bean;

import java.util.List;

public class ActivitiesInfo {
    public String title;
    public String description;
    public List<ActivitiesRank> rank;
    public String backPic;
}

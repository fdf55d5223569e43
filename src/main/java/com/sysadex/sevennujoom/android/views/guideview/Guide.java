package com.sysadex.sevennujoom.android.views.guideview;

public class Guide {
}

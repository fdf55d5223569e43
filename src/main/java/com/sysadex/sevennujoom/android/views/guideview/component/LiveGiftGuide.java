package com.sysadex.sevennujoom.android.views.guideview.component;

public class LiveGiftGuide {
}

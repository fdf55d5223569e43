package com.sysadex.sevennujoom.android.animation;

public class BubbleAnim {
}

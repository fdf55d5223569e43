package com.sysadex.sevennujoom.android.views.bezier;

public class BubbleHeartBezierEvaluator {
}

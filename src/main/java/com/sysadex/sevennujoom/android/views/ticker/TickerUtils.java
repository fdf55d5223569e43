package com.sysadex.sevennujoom.android.views.ticker;

public class TickerUtils {
}

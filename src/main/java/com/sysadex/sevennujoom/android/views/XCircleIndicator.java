package com.sysadex.sevennujoom.android.views;

public class XCircleIndicator {
}

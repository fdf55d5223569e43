package com.sysadex.sevennujoom.android.views.addone;

public class FloatingText {
}

package com.sysadex.sevennujoom.android.views.listviewanimations.appearance;

public class SwingBottomInAnimationAdapter {
}

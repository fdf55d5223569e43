package com.sysadex.sevennujoom.android.views.cropview;

public class CropView {
}

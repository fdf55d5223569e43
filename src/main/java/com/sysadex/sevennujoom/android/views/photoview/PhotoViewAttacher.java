package com.sysadex.sevennujoom.android.views.photoview;

public class PhotoViewAttacher {
}

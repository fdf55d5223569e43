package com.sysadex.sevennujoom.android.player.ijk;

public class IjkVideoView {
}

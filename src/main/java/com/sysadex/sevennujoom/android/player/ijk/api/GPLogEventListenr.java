package com.sysadex.sevennujoom.android.player.ijk.api;

public interface GPLogEventListenr {
}

/*
 * Builds a Player for a room id and PlayTarget bound to a UserWindow, and sets up a transcoder
 * that joins a StreamController to a window. getWindow returns a BaseWindowManager, the same type
 * that toggleFullscreen acts on.
 */
package com.sysadex.fission_iroom.api;

import com.sysadex.fission_iroom.data.PlayTarget;
import com.sysadex.fission_iroom.window.BaseWindowManager;
import com.sysadex.fission_iroom.window.UserWindow;
import com.google.j2objc.annotations.ObjectiveCName;

// 播放器工厂
public interface PlayerFactory {
    @ObjectiveCName("createPlayer:playTarget:window:callback:uiTaskRunner:")
    Player createPlayer(long rid,
                        PlayTarget playTarget,
                        UserWindow window,
                        Player.PlayerCallback callback,
                        UiTaskRunner task);

    @ObjectiveCName("createTranscoder:withWindow:")
    void createTranscoder(StreamController streamController, UserWindow userWindow);

    @ObjectiveCName("toggleFullscreen:selfUid:uid:")
    void toggleFullscreen(BaseWindowManager baseWindowManager, String selfUid, String uid);

    void release();

    BaseWindowManager getWindow();

    /**
     * The Objective-C selector names the two ints width and height.
     */
    @ObjectiveCName("isFullscreenWidth:height:")
    boolean isFullscreenSize(int x, int y);
}

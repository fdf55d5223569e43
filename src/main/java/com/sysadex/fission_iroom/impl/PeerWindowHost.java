/*
 * Hosts every peer view in one DraggableWindowLayout. It creates that layout, fills it with the
 * configured initial windows and inserts it into the root layout. It also serves as the
 * PlayerFactory for the LayoutWindowManager it builds. Players and the transcoder view are
 * attached to that layout, and fullscreen toggling is handed to WindowUtil with the current
 * transcoder. release detaches the layout and marks it invisible, after which isFullscreenSize
 * returns false.
 */
package com.sysadex.fission_iroom.impl;

import android.view.ViewGroup;

import com.sysadex.fission_iroom.PIiRoom;
import com.sysadex.fission_iroom.PIiRoomShared;
import com.sysadex.fission_iroom.api.Logger;
import com.sysadex.fission_iroom.api.Player;
import com.sysadex.fission_iroom.api.PlayerFactory;
import com.sysadex.fission_iroom.api.StreamController;
import com.sysadex.fission_iroom.api.UiTaskRunner;
import com.sysadex.fission_iroom.data.PlayTarget;
import com.sysadex.fission_iroom.window.BaseWindowManager;
import com.sysadex.fission_iroom.window.DraggableWindowLayout;
import com.sysadex.fission_iroom.window.LayoutWindowManager;
import com.sysadex.fission_iroom.window.UserWindow;
import com.sysadex.fission_iroom.window.WindowUtil;

public class PeerWindowHost implements PlayerFactory {
    private final Logger logger;
    private final PIiRoom.LayoutConfig layoutConfig;
    private final LayoutWindowManager windowManager;
    private final DraggableWindowLayout layoutView;
    private final TranscoderWrapper transcoderHolder;

    private volatile boolean visible;

    public PeerWindowHost(Logger logger, PIiRoom.LayoutConfig layoutConfig, TranscoderWrapper transcoderHolder, PIiRoomShared.PeerCallback listener) {
        this.logger = logger;
        this.layoutConfig = layoutConfig;
        // The manager is built first because the layout's constructor takes it; the layout is then
        // handed back through setContainer before the initial windows are set.
        windowManager = new LayoutWindowManager(this.logger, this.layoutConfig.userWindowUpdateListener(), this, listener);
        layoutView = new DraggableWindowLayout(this.layoutConfig.activity(), windowManager, this.layoutConfig.dragDistanceThreshold(), this.layoutConfig.pressTimeThreshold(), this.layoutConfig.draggable());
        this.transcoderHolder = transcoderHolder;
        windowManager.setContainer(layoutView);
        windowManager.setWindows(this.layoutConfig.initWindows());
        layoutView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Index 0 places the layout beneath the root layout's existing children in drawing order.
        this.layoutConfig.rootLayout().addView(layoutView, 0);
        visible = true;
    }

    @Override
    public BaseWindowManager getWindow() {
        return windowManager;
    }

    @Override
    public void createTranscoder(StreamController player, UserWindow initWindow) {
        ((TranscoderWrapper) player).bindTranscoder(layoutView, initWindow);
    }

    @Override
    public Player createPlayer(long slot, PlayTarget playTarget, UserWindow initWindow, Player.PlayerCallback listener, UiTaskRunner scheduler) {
        return new PeerPlayer(logger, scheduler, layoutView, slot, playTarget, initWindow, listener);
    }

    @Override
    public boolean isFullscreenSize(int width, int height) {
        // On a 1080x1920 layout, a size of 1080x1920 or -1x-1 counts as fullscreen and 1080x1919
        // does not; before the first layout pass the view measures 0x0.
        return visible && ((width == layoutView.getWidth() && height == layoutView.getHeight()) || (width == -1 && height == -1));
    }

    @Override
    public void toggleFullscreen(BaseWindowManager manager, String currentFullscreenUid, String clickedUid) {
        WindowUtil.placeTranscoder(this, (LayoutWindowManager) manager, layoutView, currentFullscreenUid, transcoderHolder.getTranscoder(), clickedUid);
    }

    @Override
    public void release() {
        visible = false;
        layoutConfig.rootLayout().removeView(layoutView);
    }
}

/*
 * A PlayerFactory that does nothing: it creates no window manager, transcoder or player, returns
 * null wherever an object is expected, and ignores fullscreen toggles and release.
 */
package com.sysadex.fission_iroom;

import com.sysadex.fission_iroom.api.Player;
import com.sysadex.fission_iroom.api.PlayerFactory;
import com.sysadex.fission_iroom.api.StreamController;
import com.sysadex.fission_iroom.api.UiTaskRunner;
import com.sysadex.fission_iroom.data.PlayTarget;
import com.sysadex.fission_iroom.window.BaseWindowManager;
import com.sysadex.fission_iroom.window.UserWindow;

// 空实现：不创建播放器，也不处理窗口
public class NoOpRoomListener implements PlayerFactory {
	@Override
	public BaseWindowManager getWindow() {
		return null;
	}

	@Override
	public void createTranscoder(StreamController controller, UserWindow localWindow) {}

	@Override
	public Player createPlayer(long roomId, PlayTarget playTarget, UserWindow peerWindow,
							   Player.PlayerCallback callback, UiTaskRunner taskRunner) {
		return null;
	}

	@Override
	public boolean isFullscreenSize(int width, int height) {
		return width == -1 && height == -1;
	}

	@Override
	public void toggleFullscreen(BaseWindowManager windowManager, String uid, String peerUid) {
	}

	@Override
	public void release() {

	}

}

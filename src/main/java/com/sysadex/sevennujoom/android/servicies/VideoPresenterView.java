/*
 * Callbacks a video screen implements so that a presenter can deliver server video messages, PK
 * updates and lifecycle events, and can check isActive.
 */
package com.sysadex.sevennujoom.android.servicies;

import com.sysadex.sevennujoom.android.jsonbean.message.MsgVideo;
import com.sysadex.sevennujoom.android.pk.newpk.PkMicHelper;

public interface VideoPresenterView {
	// 处理服务器回传过来的消息
	void onVideoMessage(MsgVideo msg);

	// 处理PK相关信息
	void onPkUpdate(int type, PkMicHelper msg);

	void onPause();

	void onResume();

	void onStart();

	void onRefresh();

	boolean isActive();

	void onDestroyView();
}

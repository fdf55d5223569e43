/*
 * Abstract base that overrides PeaSdkCallBackAdapter callbacks with empty bodies, so a subclass
 * overrides only the ones it needs.
 */
package com.sysadex.sevennujoom.android.callback;

import com.sysadex.socket.PeaSdkCallBackAdapter;

public abstract class SdkCallbackAdapter extends PeaSdkCallBackAdapter {
    @Override
	public void onPeaNotify(final String msg){};
    @Override
	public void onProgress(int type, int status){};
    @Override
	public void onProgressMessage(int type, int status, final String msg){
        // Forwards to onProgress and drops msg, so a subclass that overrides only onProgress also
        // gets the message variant.
        this.onProgress(type, status);
    };
    @Override
	public void onOpened(){};
    @Override
	public void onClosed(){};
}

package com.sysadex.socket;

import com.sysadex.peas.PeaListener;

/**
 * Empty defaults for the socket callbacks, so a listener overrides only what it needs.
 */
public abstract class PeaSdkCallBackAdapter implements PeaListener {

    @Override
    public void onPeaConnected() {
    }

    @Override
    public void onPeaDisconneted(long statusCode, String reason) {
    }

    @Override
    public void onPeaNotify(String content) {
    }

    @Override
    public void onPeaResponse(int sequence, int returnCode, String content) {
    }

    public void onProgress(int type, int status) {
    }

    public void onProgressMessage(int type, int status, String msg) {
    }

    public void onOpened() {
    }

    public void onClosed() {
    }
}

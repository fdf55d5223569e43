package com.sysadex.peas;

/**
 * Callbacks of the socket to the logic server: connect, disconnect, pushes and the replies to sent
 * messages (matched by their sequence number).
 */
public interface PeaListener {

    void onPeaConnected();

    void onPeaDisconneted(long statusCode, String reason);

    void onPeaNotify(String content);

    void onPeaResponse(int sequence, int returnCode, String content);
}

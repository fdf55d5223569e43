package com.miraro.chatbot.device;

/**
 * Callbacks the host app hands to the SDK.
 */
public class Callbacks {

    /**
     * Told once the session's first FAQ answer has come in.
     */
    public interface InitCallback {
        void onComplete();
    }
}

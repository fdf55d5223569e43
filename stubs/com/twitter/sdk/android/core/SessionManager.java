// Stand-in for Twitter Kit's SessionManager (Twitter Kit is not served). No sign-in ever succeeds here,
// so there is no active session.
package com.twitter.sdk.android.core;

public class SessionManager<T> {
    private T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}

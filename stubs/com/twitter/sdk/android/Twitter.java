// Stand-in for Twitter Kit's Twitter kit (Twitter Kit is not served): nobody is signed in.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterSession;

import io.fabric.sdk.android.Kit;

/**
 * Its session manager is never given a session and the auth config goes unused, unlike Twitter
 * Kit, which keeps the signed-in user's session.
 */
public class Twitter extends Kit {
    private static final SessionManager<TwitterSession> sessionManager = new SessionManager<>();
    private static final TwitterApiClient apiClient = new TwitterApiClient();
    private final TwitterAuthConfig authConfig;

    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    public static SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    public static TwitterApiClient getApiClient() {
        return apiClient;
    }

    public static void logOut() {
        sessionManager.clearActiveSession();
    }
}

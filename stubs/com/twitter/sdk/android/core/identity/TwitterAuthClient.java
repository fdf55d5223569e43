// Stand-in for Twitter Kit's TwitterAuthClient (Twitter Kit is not served): with no signed-in user,
// the email request fails.
package com.twitter.sdk.android.core.identity;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public void requestEmail(TwitterSession session, Callback<String> callback) {
        callback.failure(new TwitterException("not signed in"));
    }
}

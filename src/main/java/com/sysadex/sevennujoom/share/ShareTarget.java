/*
 * Base contract for fluent share builders: each with... setter returns a ShareTarget for chaining,
 * and share() starts the share. onActivityResult does nothing unless overridden. ShareManager and
 * ShareDialog2 use the no-argument constructor, so their activity field stays null.
 */
package com.sysadex.sevennujoom.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public abstract class ShareTarget {
    public Activity activity;

    public ShareTarget(Activity activity) {
        this.activity = activity;
    }

    public ShareTarget() {
    }

    public abstract ShareTarget withImage(Uri imgUri);

    public abstract ShareTarget withCallback(ShareCallback callback);

    public abstract ShareTarget withText(String text);

    public abstract void share();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public abstract ShareTarget withLink(String link);

    public abstract ShareTarget withTitle(String title);

}

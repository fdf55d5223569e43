/*
 * Shares a title, text and link as plain text through the Android ACTION_SEND intent. Setters
 * store values and return the instance for chaining. share() builds the intent, launches it and
 * resets the content fields. When a callback is set, the intent is started for a result with
 * REQUEST_CODE, and the host activity must forward onActivityResult here for the callback to run.
 */
package com.sysadex.sevennujoom.share.system;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.share.ShareCallback;
import com.sysadex.sevennujoom.share.ShareTarget;

public class SystemShare extends ShareTarget {
    /**
     * Checked in onActivityResult, so it must not clash with other request codes the host activity
     * handles.
     */
    public static final int REQUEST_CODE = 99;

    private String title;
    private String url;
    private String text;
    private Uri imageUri;
    private ShareCallback callback;
    private SystemShare self;

    @Override
    public ShareTarget withImage(Uri uri) {
        return setImageUri(uri);
    }

    @Override
    public ShareTarget withCallback(ShareCallback callback) {
        return setCallback(callback);
    }

    @Override
    public ShareTarget withText(String text) {
        return setText(text);
    }

    @Override
    public ShareTarget withLink(String url) {
        return setUrl(url);
    }

    @Override
    public ShareTarget withTitle(String title) {
        return setTitle(title);
    }

    public SystemShare(Activity activity) {
        super(activity);
        self = this;
    }

    public void initialize(Activity activity) {
        this.activity = activity;
    }

    public SystemShare setTitle(String title) {
        this.title = title;
        return self;
    }

    public SystemShare setUrl(String url) {
        this.url = url;
        return self;
    }

    public SystemShare setText(String text) {
        this.text = text;
        return self;
    }

    public SystemShare setImageUri(Uri uri) {
        this.imageUri = uri;
        return self;
    }

    public SystemShare setCallback(final ShareCallback callback) {
        this.callback = callback;
        return self;
    }

    @Override
    public void share() {
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The title is put in both EXTRA_TITLE and EXTRA_SUBJECT, so a receiver reading either one
        // gets it.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(android.content.Intent.EXTRA_TITLE, title);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        // With both text and link, EXTRA_TEXT is the text, a space, then the link with share
        // parameter 3 appended. For example, text "Watch" and link u give "Watch " followed by the
        // processed u. A link alone is still processed, text alone is sent as is, and with neither
        // EXTRA_TEXT is not set.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text + " " + TextHelper.appendShareParam(url, 3));
        } else if (!TextUtils.isEmpty(url)) {
            intent.putExtra(Intent.EXTRA_TEXT, TextHelper.appendShareParam(url, 3));
        } else if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // Without a callback the intent gets FLAG_ACTIVITY_NEW_TASK and is started with
        // startActivity, so no result comes back.
        if (callback == null)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (callback != null) {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } else {
            activity.startActivity(intent);
        }
        // Content fields are cleared after launch. The callback stays so the later result can
        // still reach it.
        if (title != null)
            title = null;
        if (url != null)
            url = null;
        if (text != null)
            text = null;
        if (imageUri != null)
            imageUri = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is compared, so any result code, including a cancelled one, calls
        // onShared.
        if (callback != null && requestCode == REQUEST_CODE) {
            callback.onShared();
        }
    }
}

/*
 * Opens a tweet composer built with TweetComposer.Builder from the stored link, image and text. It
 * follows the same pattern as the other share targets here. Chained setters store values, share()
 * creates and launches the composer intent and then clears the fields, and a set callback runs
 * from onActivityResult when the request code is REQUEST_CODE.
 */
package com.sysadex.sevennujoom.share.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.share.ShareCallback;
import com.sysadex.sevennujoom.share.ShareTarget;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.URL;

public class TwitterShare extends ShareTarget {
    /**
     * Differs from SystemShare.REQUEST_CODE (99), so a host activity using both can tell their
     * results apart.
     */
    public static final int REQUEST_CODE = 991;

    private String title;
    private String url;
    private String text;
    private Uri imageUri;
    private ShareCallback callback;
    private TwitterShare self;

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

    public TwitterShare(Activity activity) {
        super(activity);
        self = this;
    }

    public void initialize(Activity activity) {
        this.activity = activity;
    }

    public TwitterShare setTitle(String title) {
        this.title = title;
        return self;
    }

    public TwitterShare setUrl(String url) {
        this.url = url;
        return self;
    }

    public TwitterShare setText(String text) {
        this.text = text;
        return self;
    }

    public TwitterShare setImageUri(Uri uri) {
        this.imageUri = uri;
        return self;
    }

    public TwitterShare setCallback(final ShareCallback callback) {
        this.callback = callback;
        return self;
    }

    @Override
    public void share() {
        TweetComposer.Builder composer = new TweetComposer.Builder(activity);
        if (!TextUtils.isEmpty(this.url)) {
            // If the processed string is not a valid java.net.URL, the exception is swallowed and
            // the composer opens without a link.
            try {
                composer.url(new URL(TextHelper.appendShareParam(this.url, 2)));
            } catch (Exception e) {
            }
        }
        if (imageUri != null) {
            // Exceptions from adding the image are swallowed as well, leaving the composer without
            // it.
            try {
                composer.image(imageUri);
            } catch (Exception e) {
            }
        }
        if (!TextUtils.isEmpty(text))
            composer.text(text);
        Intent intent = composer.createIntent();
        // A callback makes this a for-result launch, so onActivityResult can later report back.
        if (callback != null) {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } else {
            activity.startActivity(intent);
        }
        // Content fields are cleared after each launch. The callback is kept for the pending
        // result.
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
        // resultCode is not checked, so any return with this request code calls onShared.
        if (callback != null && requestCode == REQUEST_CODE) {
            callback.onShared();
        }
    }
}

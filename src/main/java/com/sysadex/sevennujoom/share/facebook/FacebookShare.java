/*
 * Shares a link through the Facebook SDK share dialog. Chained setters store the content, and each
 * returns the same instance. share() then builds a ShareLinkContent from whichever of title, URL
 * and description are non-empty, shows the dialog and clears the content fields. Results come back
 * through the host activity, which must forward onActivityResult here. The static CallbackManager
 * then passes them to the listener that setCallback registered, and only a successful share
 * reaches the ShareCallback.
 */
package com.sysadex.sevennujoom.share.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.share.ShareCallback;
import com.sysadex.sevennujoom.share.ShareTarget;

public class FacebookShare extends ShareTarget {
    private ShareDialog shareDialog;
    /**
     * Static, so it is shared by all instances, and each construction replaces it with a new
     * manager. onActivityResult forwards to whichever manager was created last.
     */
    private static CallbackManager callbackManager;

    private String title;
    private String url;
    private String description;
    private Uri imageUri;
    private ShareCallback callback;
    /**
     * Always this, assigned in the constructor, and returned by every setter so calls can be
     * chained.
     */
    private FacebookShare self;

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
        return setDescription(text);
    }

    @Override
    public ShareTarget withLink(String url) {
        return setUrl(url);
    }

    @Override
    public ShareTarget withTitle(String title) {
        return setTitle(title);
    }

    public FacebookShare(Activity activity) {
        super(activity);
        // The SDK is initialized before initialize() creates the ShareDialog and CallbackManager.
        FacebookSdk.sdkInitialize(activity);
        self = this;
        initialize(activity);
    }

    /**
     * Calling this again makes a new dialog and manager, so setCallback must be called afterwards
     * to register a listener on them.
     */
    public void initialize(Activity activity) {
        this.activity = activity;
        shareDialog = new ShareDialog(activity);
        callbackManager = CallbackManager.Factory.create();
    }

    public FacebookShare setTitle(String title) {
        this.title = title;
        return self;
    }

    public FacebookShare setUrl(String url) {
        this.url = url;
        return self;
    }

    public FacebookShare setDescription(String description) {
        this.description = description;
        return self;
    }

    public FacebookShare setImageUri(Uri uri) {
        this.imageUri = uri;
        return self;
    }

    /**
     * Registers on the current shareDialog with the current callbackManager, so it must run after
     * initialize. onSuccess leads to the ShareCallback, while onError and onCancel leave it
     * uncalled.
     */
    public FacebookShare setCallback(final ShareCallback callback) {
        this.callback = callback;
        shareDialog.registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResult((Sharer.Result) result);
            }

            @Override
            public void onError(FacebookException error) {

            }

            @Override
            public void onCancel() {

            }

            // callback here is the setter's captured argument, not the field.
            public void handleResult(Sharer.Result result) {
                if (callback != null)
                    callback.onShared();
            }
        });
        return self;
    }

    @Override
    public void share() {
        // If the dialog cannot show link content nothing is displayed, but the fields below are
        // still cleared.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
            if (!TextUtils.isEmpty(title))
                builder.setContentTitle(title);
            if (!TextUtils.isEmpty(url))
                builder.setContentUrl(Uri.parse(TextHelper.appendShareParam(url, 1)));
            if (!TextUtils.isEmpty(description))
                builder.setContentDescription(description);
            ShareLinkContent content = builder.build();
            // AUTOMATIC leaves the choice of dialog mode to the SDK.
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        }
        // Content is reset after every call, shown or not, so values set for one share never carry
        // into the next. The callback is kept.
        if (title != null)
            title = null;
        if (url != null)
            url = null;
        if (description != null)
            description = null;
        if (imageUri != null)
            imageUri = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null only until the first FacebookShare has been constructed, because the manager is
        // static.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}

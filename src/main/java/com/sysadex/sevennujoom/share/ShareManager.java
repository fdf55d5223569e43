/*
 * Routes a fluent share request to one of three platform helpers, Twitter, Facebook or the system
 * share, all held in static fields. A forTwitter, forFacebook or forSystem call selects the
 * platform by setting the static shareType; it creates that helper on first use and initializes it
 * with the given activity. The with...2 setters and share() then act only on the helper that
 * shareType names, and all of them return the one singleton. Order matters: a setter called before
 * any for... call targets Twitter, the default, and does nothing while that helper does not exist
 * yet.
 */
package com.sysadex.sevennujoom.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.share.facebook.FacebookShare;
import com.sysadex.sevennujoom.share.system.SystemShare;
import com.sysadex.sevennujoom.share.twitter.TwitterShare;

import java.io.File;

/**
 * 分享功能
 *
 */
public class ShareManager extends ShareTarget {

    /**
     * 0 twitter、1 facebook 、2 system
     */
    private static int shareType = 0;
    /**
     * Log tag used by handleActivityResult.
     */
    public static final String TAG = "FissionShare";
    private static ShareManager instance;
    private static TwitterShare twitterShare;
    private static SystemShare systemShare;
    private static FacebookShare facebookShare;


    /**
     * ShareTarget's setters delegate to the ...2 variants.
     */
    @Override
    public ShareTarget withImage(Uri imgUri) {
        return withImage2(imgUri);
    }

    @Override
    public ShareTarget withCallback(ShareCallback callback) {
        return withCallback2(callback);
    }

    @Override
    public ShareTarget withText(String text) {
        return withText2(text);
    }


    @Override
    public ShareTarget withLink(String link) {
        return withLink2(link);
    }

    @Override
    public ShareTarget withTitle(String title) {
        return withTitle2(title);
    }

    private static ShareManager instance() {
        if (instance == null) {
            instance = new ShareManager();
        }

        return instance;

    }

    static public ShareManager forTwitter(Activity activity) {

        // Each helper is constructed once, with the first activity passed in; later calls reuse it
        // and call initialize with the new activity.
        shareType = 0;
        if (twitterShare == null) {
            twitterShare = new TwitterShare(activity);
        }
        twitterShare.initialize(activity);
        return instance();
    }

    static public ShareManager forFacebook(Activity activity) {
        shareType = 1;
        if (facebookShare == null) {
            facebookShare = new FacebookShare(activity);
        }
        facebookShare.initialize(activity);
        return instance();
    }

    static public ShareManager forSystem(Activity activity) {
        shareType = 2;

        if (systemShare == null) {
            systemShare = new SystemShare(activity);
        }
        systemShare.initialize(activity);
        return instance();
    }

    /**
     * Every ...2 setter switches on shareType and writes only to that platform's helper; a missing
     * helper or an unknown shareType changes nothing. For example, after forFacebook,
     * withLink2("x") calls facebookShare.setUrl("x") and leaves twitterShare untouched.
     */
    public ShareManager withTitle2(String name) {
        switch (shareType) {
            case 0:
                if (twitterShare != null) {
                    twitterShare.setTitle(name);
                }
                break;
            case 1:
                if (facebookShare != null) {
                    facebookShare.setTitle(name);
                }
                break;
            case 2:
                if (systemShare != null) {
                    systemShare.setTitle(name);
                }
                break;
        }

        return instance();
    }

    public ShareManager withLink2(String link) {
        switch (shareType) {
            case 0:
                if (twitterShare != null) {
                    twitterShare.setUrl(link);
                }
                break;
            case 1:
                if (facebookShare != null) {
                    facebookShare.setUrl(link);
                }
                break;
            case 2:
                if (systemShare != null) {
                    systemShare.setUrl(link);
                }
                break;
        }

        return instance();
    }

    public ShareManager withText2(String text) {
        switch (shareType) {
            case 0:
                if (twitterShare != null) {
                    twitterShare.setText(text);
                }
                break;
            case 1:
                if (facebookShare != null) {
                    // Facebook takes the text as its description, while Twitter and the system
                    // share take it as text.
                    facebookShare.setDescription(text);
                }
                break;
            case 2:
                if (systemShare != null) {
                    systemShare.setText(text);
                }
                break;
        }

        return instance();
    }

    public ShareManager withImage2(Uri imageUri) {
        switch (shareType) {
            case 0:
                if (twitterShare != null) {
                    twitterShare.setImageUri(imageUri);
                }
                break;
            case 1:
                if (facebookShare != null) {
                    facebookShare.setImageUri(imageUri);
                }
                break;
            case 2:
                if (systemShare != null) {
                    systemShare.setImageUri(imageUri);
                }
                break;

        }

        return instance();
    }


    public ShareManager withCallback2(ShareCallback callback) {
        switch (shareType) {
            case 0:
                if (twitterShare != null) {
                    twitterShare.setCallback(callback);
                }
                break;

            case 1:
                if (facebookShare != null) {
                    facebookShare.setCallback(callback);
                }
                break;
            case 2:
                if (systemShare != null) {
                    systemShare.setCallback(callback);
                }
                break;
        }
        return instance();
    }

    /**
     * Starts only the helper for the current shareType.
     */
    @Override
    public void share() {
        switch (shareType) {
            case 0:
                if (twitterShare != null) {
                    twitterShare.share();
                }
                break;
            case 1:
                if (facebookShare != null) {
                    facebookShare.share();
                }
                break;

            case 2:
                if (systemShare != null) {
                    systemShare.share();
                }
                break;

        }
    }

    /**
     * Because shareType is static, a result goes to whichever platform was chosen last; choosing
     * another platform before the result arrives sends it there instead.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {

        switch (shareType) {
            case 0:
                if (twitterShare != null) {
                    twitterShare.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 1:
                if (facebookShare != null) {
                    facebookShare.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 2:
                if (systemShare != null) {
                    systemShare.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
        // This message is logged on every call, whatever the type or result code.
        Logger.log(TAG, "---share successed by type = " + shareType);
    }


    /**
     * Returns the absolute path of external storage when its state is mounted, otherwise null; an
     * exception during the check is printed and also gives null.
     */
    public static String getStoragePath() {
        File sdCardDir = null;
        try {
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
            if (sdCardExist) {
                sdCardDir = Environment.getExternalStorageDirectory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sdCardDir != null ? sdCardDir.getAbsolutePath() : null;
    }
}

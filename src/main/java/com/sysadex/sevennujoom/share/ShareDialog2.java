/*
 * Bottom share sheet whose title, link, text, image and callback live on one shared instance.
 * Callers chain from(activity), the with...3 setters and share(); the ShareTarget overrides only
 * forward to those setters. share() shows a full-width dialog offering Facebook, Twitter, copy
 * link and the system share sheet, and each platform button passes the stored values to
 * ShareManager for that platform. Buttons read the fields when tapped, so a setter called after
 * share() still takes effect. Dismissing the dialog clears the stored values.
 */
package com.sysadex.sevennujoom.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.shortvideo.util.SvScreenUtils;

/**
 * 分享弹窗
 *
 */
public class ShareDialog2 extends ShareTarget {

    /**
     * One shared instance. currentActivity is replaced on every from() call, and the share fields stay
     * set across calls until the dialog is dismissed.
     */
    private static ShareDialog2 instance;
    private static Activity currentActivity;
    private ShareCallback callback;
    private String title;
    private String link;
    private String text;
    private Uri imageUri;
    /**
     * Holds the dialog currently shown; the dismiss listener clears it only while it still refers
     * to the dialog being dismissed.
     */
    private Dialog dialog;

    /**
     * ShareTarget's setters forward to the ...3 variants, so both interfaces return the same
     * singleton.
     */
    @Override
    public ShareTarget withImage(Uri imgUri) {
        return withImage3(imgUri);
    }

    @Override
    public ShareTarget withCallback(ShareCallback callback) {
        return withCallback3(callback);
    }

    @Override
    public ShareTarget withText(String text) {
        return withText3(text);
    }


    @Override
    public ShareTarget withLink(String link) {
        return withLink3(link);
    }

    @Override
    public ShareTarget withTitle(String title) {
        return withTitle3(title);
    }

    /**
     * Replaces the static currentActivity before returning the singleton, so the next dialog and
     * its buttons use this activity.
     */
    public static ShareDialog2 from(Activity activity) {
        currentActivity = activity;
        return instance();
    }

    private static ShareDialog2 instance() {
        if (instance == null) {
            instance = new ShareDialog2();
        }

        return instance;

    }

    /**
     * Each ...3 setter stores its value on the singleton and returns it for chaining.
     */
    public ShareDialog2 withTitle3(String title) {
        this.title = title;
        return instance();
    }

    public ShareDialog2 withLink3(String link) {
        this.link = link;
        return instance();
    }

    public ShareDialog2 withText3(String text) {
        this.text = text;
        return instance();
    }

    public ShareDialog2 withImage3(Uri imageUri) {
        this.imageUri = imageUri;
        return instance();
    }

    public ShareDialog2 withCallback3(ShareCallback callback) {
        this.callback = callback;
        return instance();
    }

    @Override
    public void share() {
        showDialog();
    }

    private void showDialog() {

        // Every share() call builds a new Dialog and overwrites the dialog field; this code does
        // not dismiss an earlier dialog that may still be showing.
        dialog = new Dialog(currentActivity, R.style.sv_fullScreendialog);
        View view = LayoutInflater.from(currentActivity).inflate(R.layout.layout_comon_share, null);
        dialog.setContentView(view);
        // configureWindow runs after setContentView and before show(), so the window settings are
        // in place for the first display.
        configureWindow();

        dialog.findViewById(R.id.tv_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.ll_share_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a platform leaves the dialog open; the values passed along are the ones
                // in the fields at tap time.
                ShareManager.forFacebook(currentActivity)
                        .withLink2(link)
                        .withTitle2(title)
                        .withImage2(imageUri)
                        .withText2(text)
                        .withCallback2(callback)
                        .share();

            }
        });

        dialog.findViewById(R.id.ll_share_twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareManager.forTwitter(currentActivity)
                        .withLink2(link)
                        .withTitle2(title)
                        .withImage2(imageUri)
                        .withText2(text)
                        .withCallback2(callback)
                        .share();
            }
        });

        dialog.findViewById(R.id.ll_share_copylink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyLink();
            }
        });
        dialog.findViewById(R.id.ll_share_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The system share receives no title, unlike the Facebook and Twitter buttons.
                ShareManager.forSystem(currentActivity)
                        .withLink2(link)
                        .withText2(text)
                        .withImage2(imageUri)
                        .withCallback2(callback)
                        .share();
            }
        });


        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing these values means any later share() needs its setters called again.
                if (title != null) {
                    title = null;
                }

                if (link != null) {
                    link = null;
                }

                if (text != null) {
                    text = null;
                }

                if (imageUri != null) {
                    imageUri = null;
                }

                // Only the dialog still held in the field resets dialog and currentActivity. If an
                // older dialog is dismissed after a newer share(), the newer dialog keeps its
                // activity.
                if (ShareDialog2.this.dialog == dialog) {
                    ShareDialog2.this.dialog = null;
                    currentActivity = null;
                }
            }
        });

        dialog.show();
    }

    private void copyLink() {
        // With no link set, nothing is copied and no toast is shown.
        if (!TextUtils.isEmpty(link)) {
            ClipboardManager cmb = (ClipboardManager) currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData m = ClipData.newRawUri("Label", Uri.parse(link));
            cmb.setPrimaryClip(m);

            Toast.makeText(currentActivity, currentActivity.getString(R.string.sv_share_copy_desc), Toast.LENGTH_LONG).show();
        }

    }

    private void configureWindow() {
        Window window = dialog.getWindow();

        // The window is full screen, does not dim what is behind it, and is anchored to the bottom
        // edge.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The width is set to the screen width from SvScreenUtils, so the sheet spans the whole
        // screen.
        lp.width = SvScreenUtils.Companion.getScreenWidth();
        dialog.getWindow().setAttributes(lp);

    }


    /**
     * Static pass-through so that callers of this dialog can forward onActivityResult to
     * ShareManager, which routes it by the platform used last.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {

        ShareManager.handleActivityResult(requestCode, resultCode, data);
    }


}

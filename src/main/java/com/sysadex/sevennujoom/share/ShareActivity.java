/*
 * Share screen for a published short video, opened through start() with an SvPublishInfo extra and
 * closed at once when that extra is missing. onCreate builds the share link and text, fetches the
 * video's first frame into the device image store as the share image, and one second later
 * auto-shares to Twitter or Facebook if publishInfo.shareType asks for it. Four buttons share
 * through ShareManager or copy the link. Every completed platform share is reported to
 * VideoManager with the link and video id. Activity results are passed to ShareManager so the
 * platform chosen last receives them.
 */
package com.sysadex.sevennujoom.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.BaseActivity;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.ShareAndPhotoEvents;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.shortvideo.api.VideoManager;
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder;
import com.sysadex.sevennujoom.shortvideo.bean.SvPublishInfo;

import java.util.Iterator;

public class ShareActivity extends AppCompatActivity {

    public static final String EXTRA_PUBLISH_INFO = "publishInfo";

    private FrameLayout backButton;

    private SimpleDraweeView videoPreview;
    private FrameLayout facebookButton;
    private FrameLayout twitterButton;
    private FrameLayout copyLinkButton;
    private FrameLayout systemButton;

    private SvPublishInfo publishInfo;

    private Uri shareImageUri;
    private String shareUrl;
    private String shareText;

    /**
     * The handler is created along with the activity on the UI thread, so the posted auto-share
     * runs there; onDestroy removes it if it is still pending.
     */
    private final Handler autoShareHandler = new Handler();

    public static void start(Context context, SvPublishInfo publishInfo) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(EXTRA_PUBLISH_INFO, publishInfo);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        if (getIntent() != null) {
            publishInfo = (SvPublishInfo) getIntent().getSerializableExtra(EXTRA_PUBLISH_INFO);
        }

        if (publishInfo == null) {
            finish();
            return;
        }

        // The first frame is fetched asynchronously, and shareImageUri stays null until this
        // callback has stored an image URI.
        ImageUtils.fetchBitmap(ApiConstants.resourceBaseUrl + publishInfo.fistFrmeId, new ImageUtils.BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                if (bitmap != null) {
                    // insertImage writes the bitmap to the image store and returns its content URI
                    // string, or null on failure. The content resolver used comes from
                    // BaseActivity.mActivity, not from this activity.
                    String imageUriPath = MediaStore.Images.Media.insertImage(BaseActivity.mActivity.getContentResolver(), bitmap, null, null);
                    if (imageUriPath != null) {
                        shareImageUri = Uri.parse(imageUriPath);
                    }
                }
            }
        });
        // Concatenating showVideoId with "" turns it into the string that UrlBuilder takes.
        shareUrl = UrlBuilder.getShareUrl(publishInfo.showVideoId + "");
        shareText = String.format(getString(R.string.sv_share_text), MyApplication.getLoginInfo(2));

        // When the delay ends, the image URI is whatever the first-frame fetch has set by then,
        // possibly still null. For auto-share, publishInfo.shareType 2 means Twitter, 1 means
        // Facebook, and any other value skips it; this numbering is separate from ShareManager's
        // own shareType.
        autoShareHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (publishInfo.shareType == 2) {
                    shareToTwitter();
                } else if (publishInfo.shareType == 1) {
                    shareToFacebook();
                }
            }
        }, 1000);

        backButton = (FrameLayout) findViewById(R.id.fl_share_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        videoPreview = (SimpleDraweeView) findViewById(R.id.sv_video_post);
        // The preview loads only when videoPic is non-empty; otherwise the view keeps its default.
        if (!TextUtils.isEmpty(publishInfo.videoPic)) {
            ImageUtils.loadUrlNoListener(videoPreview, publishInfo.videoPic);
        }

        facebookButton = (FrameLayout) findViewById(R.id.fl_share_facebook);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToFacebook();
                // The click is logged whether or not the share later completes; completion is
                // reported separately through the share callback.
                ShareAndPhotoEvents.logShareFacebook();
            }
        });

        twitterButton = (FrameLayout) findViewById(R.id.fl_share_twitter);
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToTwitter();
                ShareAndPhotoEvents.logShareTwitter();
            }
        });

        copyLinkButton = (FrameLayout) findViewById(R.id.fl_share_copy_link);
        copyLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyLink();
                ShareAndPhotoEvents.logShareCopyLink();
            }
        });

        systemButton = (FrameLayout) findViewById(R.id.fl_share_system);
        systemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToSystem();
                ShareAndPhotoEvents.logShareMore();
            }
        });
    }

    private void copyLink() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The link is copied as a raw URI clip labelled "Label", and a long toast confirms it.
        ClipData m = ClipData.newRawUri("Label", Uri.parse(shareUrl));
        cmb.setPrimaryClip(m);

        Toast.makeText(this, getString(R.string.sv_share_copy_desc), Toast.LENGTH_LONG).show();
    }

    /**
     * The Twitter and Facebook shares carry the link, the text and the first-frame image; each
     * callback reports the share to VideoManager.
     */
    private void shareToTwitter() {
        ShareManager.forTwitter(this)
                .withLink2(shareUrl)
                .withText2(shareText)
                .withImage2(shareImageUri)
                .withCallback2(new ShareCallback() {
                    @Override
                    public void onShared() {
                        VideoManager.getInstance().reportShare(shareUrl, publishInfo.showVideoId);
                    }
                })
                .share();

    }

    /**
     * Unlike the two platform shares, the system share attaches no image.
     */
    private void shareToSystem() {
        ShareManager.forSystem(this)
                .withLink2(shareUrl)
                .withText2(shareText)
                .withCallback2(new ShareCallback() {
                    @Override
                    public void onShared() {
                        VideoManager.getInstance().reportShare(shareUrl, publishInfo.showVideoId);
                    }
                })
                .share();

    }

    private void shareToFacebook() {
        ShareManager.forFacebook(this)
                .withLink2(shareUrl)
                .withText2(shareText)
                .withImage2(shareImageUri)
                .withCallback2(new ShareCallback() {
                    @Override
                    public void onShared() {
                        VideoManager.getInstance().reportShare(shareUrl, publishInfo.showVideoId);
                    }
                })
                .share();

    }


    /**
     * Finishes every activity in the app's activityList whenever this screen stops being visible.
     * That also happens when a share target's app opens on top of it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (MyApplication.getInstance().activityList != null) {
            Iterator<Activity> iterator = MyApplication.getInstance().activityList.iterator();
            while (iterator.hasNext()) {
                Activity next = iterator.next();
                next.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending auto-share so it cannot fire on a destroyed activity.
        autoShareHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ShareManager passes the result to the helper of the most recently chosen platform.
        ShareManager.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns to the foreground, the saved language is applied again,
        // falling back to ApiConstants.AppPrefs.trCode when none is stored.
        MyApplication.setLanguage(this, MyApplication.appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode), false);
    }
}

/*
 * Shares links, photos and videos through the Facebook ShareDialog and passes successful results
 * to a ShareResultListener. The Activity constructor builds the dialog and registers it with a
 * CallbackManager. The host activity must forward onActivityResult here so the manager can deliver
 * the result. The shared instance from getInstance is built with the no-argument constructor and
 * holds only a CallbackManager, with no activity or dialog.
 */
package com.sysadex.sevennujoom.shortvideo.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;

import java.io.File;

public class FacebookShare {

	public final static int REQUEST_CODE = 273;

	private static FacebookShare instance;
	Activity activity;
	public CallbackManager callbackManager;
	ShareDialog shareDialog;

	public static FacebookShare getInstance() {
		if (instance == null) {
			instance = new FacebookShare();
		}
		return instance;
	}

	public FacebookShare() {
		callbackManager = CallbackManager.Factory.create();
	}

	public FacebookShare(Activity activity, final ShareResultListener listener) {
		this.activity = activity;
		shareDialog = new ShareDialog(activity);
		callbackManager = CallbackManager.Factory.create();
		// Only success reaches the listener; cancel and error are swallowed, so the listener hears
		// nothing in those cases.
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				handleResult(result);
			}

			public void handleResult(Sharer.Result result) {
				listener.onResult(result);
			}

			@Override
			public void onCancel() {}

			@Override
			public void onError(FacebookException error) {}

		});
	}

	public void shareLink(String linkUrl) {
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(linkUrl)).setContentDescription(
					String.format(activity.getString(R.string.sv_share_text), MyApplication.getLoginInfo(2))).build();
			// AUTOMATIC lets the SDK choose between the native app and the web dialog.
			shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
		}
	}

	public void sharePhoto(String filePath) {
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			// decodeFile returns null if the file cannot be read or decoded.
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
			SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
			shareDialog.show(content);
		}
	}

	public void shareVideo(String videoPath) {
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			Uri videoFileUri = Uri.fromFile(new File(videoPath));
			ShareVideo shareVideo = new ShareVideo.Builder().setLocalUrl(videoFileUri).build();
			ShareVideoContent content = new ShareVideoContent.Builder().setVideo(shareVideo).build();
			shareDialog.show(content);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any other request code are ignored, so the dialog callback fires only for
		// REQUEST_CODE.
		if (REQUEST_CODE == requestCode) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	public interface ShareResultListener {
		public void onResult(Sharer.Result result);
	}
}

/*
 * Builds TweetComposer shares from an Activity. shareLink opens a composer with a URL and the
 * formatted share text through startActivityForResult with REQUEST_CODE. shareFile attaches an
 * image file and shows the composer without asking for a result.
 */
package com.sysadex.sevennujoom.shortvideo.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class TwitterShare {

	public final static int REQUEST_CODE = 0x63;

	Activity activity;

	public TwitterShare(Activity activity) {
		this.activity = activity;
	}

	/**
	 * new URL throws before any intent is built if linkUrl is not a valid URL.
	 */
	public void shareLink(String linkUrl) throws MalformedURLException {
		TweetComposer.Builder builder = new TweetComposer.Builder(activity);
		builder.url(new URL(linkUrl));
		builder.text(String.format(activity.getString(R.string.sv_share_text), MyApplication.getLoginInfo(2)));
		Intent intent = builder.createIntent();
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void shareFile(String filePath) {
		TweetComposer.Builder builder = new TweetComposer.Builder(activity);
		Uri uri = Uri.fromFile(new File(filePath));
		builder.image(uri);
		builder.show();
	}
}

/*
 * Rebuilds the gift table from the gift list, then loads each gift's resources through FileUtils.
 * onLoaded clears the table and the gift directories and inserts every gift. It then broadcasts
 * that the list is ready, loads resources for shown gifts before hidden ones, retries the failures
 * once, and broadcasts when finished. Unchanged data is applied only when the table is empty or
 * its query returns null.
 */
package com.sysadex.sevennujoom.optimize.vip;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.android.util.FileUtils;
import com.sysadex.sevennujoom.optimize.loader.BaseLoader;
import com.sysadex.sevennujoom.optimize.loader.DataCache.Converter;

import java.util.ArrayList;
import java.util.List;

public class GiftLoader extends BaseLoader<GiftV3> {

	protected <T> GiftLoader(String name, Class<T> clazz) {
		super(name, clazz,false);
	}

	public GiftLoader() {
		super("gift", GiftV3.class, false);
	}

	@Override
	protected Converter<GiftV3> getConverter() {
		return null;
	}
	
	@Override
	protected boolean needsReload() {
		List<GiftV3> queryAll = new GiftV3().queryAll(MyApplication.getInstance());
		return !(queryAll!=null && queryAll.size()>0) && super.needsReload();
	};
	
	@Override
	protected void onLoaded() {
		new GiftV3().deleteAll(MyApplication.getInstance());
		FileUtils.clearGiftDirs();
		List<GiftV3> showGift = new ArrayList<>();
		List<GiftV3> hideGift = new ArrayList<>();
		for (GiftV3 gift : getData()) {
			gift.setGid(gift.getId());
			// After this step the server id survives only in gid.
			gift.setId(0);
			gift.insert(MyApplication.getInstance());
			if(gift.needLoadRes()){
				if(gift.isShow()){
					showGift.add(gift);
			    }else{
			        hideGift.add(gift);
			    }
			}
		}
		// Sent before any resource loading, so receivers can read the new rows while files are
		// still pending.
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(new Intent("com.sysadex.sevennujoom.android.action.cast.LoadGiftSuccess"));
		List<GiftV3> allFailures = new ArrayList<>();
		List<GiftV3> left = collectFailures(showGift);
		List<GiftV3> right = collectFailures(hideGift);
		allFailures.addAll(left);
		allFailures.addAll(right);
		// retry the resources that failed once
		collectFailures(allFailures);
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(new Intent("com.sysadex.sevennujoom.android.action.cast.DONE"));
	}

	List<GiftV3> collectFailures(List<GiftV3> gifts) {
		List<GiftV3> failures = new ArrayList<>();
		for (GiftV3 giftV3 : gifts) {
			try {
				FileUtils.loadGiftAndBroadcast(giftV3);
			} catch (Exception e) {
				e.printStackTrace();
				failures.add(giftV3);
			}
		}
		return failures;
	}
}

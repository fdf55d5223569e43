/*
 * Rebuilds the local face tag and face model tables from the face list, prefetches each model's
 * icon, then announces completion with a local broadcast. Unchanged data is applied only when the
 * tag table is empty or its query returns null.
 */
package com.sysadex.sevennujoom.optimize.vip;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.FaceModel;
import com.sysadex.sevennujoom.android.models.FaceModelTag;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.optimize.loader.BaseLoader;
import com.sysadex.sevennujoom.optimize.loader.DataCache.Converter;

import java.util.List;

public class FaceLoader extends BaseLoader<FaceModelTag> {

	protected <T> FaceLoader(String name, Class<T> clazz, boolean persist) {
		super(name, clazz, persist);
	}
	
	public FaceLoader(){
		super("face", FaceModelTag.class, false);
	}

	@Override
	protected Converter<FaceModelTag> getConverter() {
		return null;
	}
	
	@Override 
	protected boolean needsReload() {
		List<FaceModelTag> queryAll = new FaceModelTag().queryAll(MyApplication.getInstance());
		return !(queryAll!=null && queryAll.size()>0) && super.needsReload();
	};
	
	@Override
	protected void onLoaded() {
		new FaceModelTag().deleteAll(MyApplication.getInstance());
		new FaceModel().deleteAll(MyApplication.getInstance());
		int index = 0;
		for (FaceModelTag tag : getData()) {
			// Tags are numbered by list position, so the first gets 0 and the third gets 2. Tags
			// without items are numbered too.
			tag.setTag(index);
			tag.insert(MyApplication.getInstance());
			if(tag.getItems()!=null){
				for (FaceModel faceModel : tag.getItems()) {
					// Each model is linked to its tag after the tag has been inserted, and is then
					// inserted itself.
					faceModel.setFaceModelTag(tag);
					faceModel.insert(MyApplication.getInstance());
					String url = ApiConstants.resolveUrl(faceModel.getCanUseIcon());
					ImageUtils.prefetch(url);
					Logger.info("preload", "url" + url);
				}
			}
			index++;
		}
		// Sent once, after every tag and model has been inserted.
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(new Intent("com.sysadex.sevennujoom.android.action.cast.LoadFaceSuccess"));
	}
}

/*
 * Loads the banner campaign list with class-based parsing and reports success or failure to an
 * optional listener on the main thread. needsReload keeps its default, so every parsed response,
 * changed or not, notifies the listener.
 */
package com.sysadex.sevennujoom.optimize.vip;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.Compaign;
import com.sysadex.sevennujoom.optimize.loader.BaseLoader;
import com.sysadex.sevennujoom.optimize.loader.DataCache.Converter;

public class BannerLoader extends BaseLoader<Compaign> {
	Listener<Compaign> listener;
	public BannerLoader(Listener<Compaign> listener) {
		super("banner", Compaign.class, true);
		this.listener = listener;
	}

	@Override
	protected Converter<Compaign> getConverter() {
		return null;
	}
	
	@Override
	protected void onLoaded() {
		super.onLoaded();
		if (listener != null) {
			MyApplication.postToMainThread(new Runnable() {
				@Override
				public void run() {
					// getData() is read when the posted task runs, so it reflects the newest load
					// at that moment.
					listener.notifyUiSucess(getData());
				}
			});
		}
	}
	
	@Override
	protected void onFailed() {
		super.onFailed();
		if (listener != null) {
			MyApplication.postToMainThread(new Runnable() {
				@Override
				public void run() {
					listener.nofityUiFailed();
				}
			});
		}
	}
}

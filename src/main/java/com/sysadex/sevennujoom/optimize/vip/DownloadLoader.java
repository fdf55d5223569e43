/*
 * Loads version data for the "down" set and reports the list, or a failure, to an optional
 * listener on the main thread.
 */
package com.sysadex.sevennujoom.optimize.vip;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.optimize.loader.BaseLoader;
import com.sysadex.sevennujoom.optimize.loader.DataCache.Converter;
import com.sysadex.sevennujoom.optimize.bean.VersionData;

public class DownloadLoader extends BaseLoader<VersionData>  {
	Listener<VersionData> listener;
	public DownloadLoader(Listener<VersionData> listener) {
		super("down", VersionData.class, true);
		this.listener =  listener;
	}

	@Override
	protected void onLoaded() {
		super.onLoaded();
		if (listener != null) {
			MyApplication.postToMainThread(new Runnable() {
				@Override
				public void run() {
					// getData() is evaluated inside run(), so a later load that finishes before
					// this task runs changes what the listener receives.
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

	@Override
	protected Converter getConverter() {
		// Null means VersionData.class drives array parsing.
		return null;
	}
}

/*
 * Loads report host entries and passes them, or a failure, to an optional listener on the main
 * thread. needsReload keeps its default, so every parsed response notifies the listener.
 */
package com.sysadex.sevennujoom.optimize.vip;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.optimize.loader.BaseLoader;
import com.sysadex.sevennujoom.optimize.loader.DataCache.Converter;
import com.sysadex.sevennujoom.optimize.bean.ReportBean;

public class ReportHostLoader extends BaseLoader<ReportBean> {
	Listener<ReportBean> listener;
	public ReportHostLoader(Listener<ReportBean> listener) {
		super("reporthost", ReportBean.class, true);
		this.listener = listener;
	}

	@Override
	protected Converter getConverter() {
		return null;
	}
	
	@Override
	protected void onLoaded() {
		if (listener != null) {
			MyApplication.postToMainThread(new Runnable() {
				@Override
				public void run() {
					// getData() is read when the task runs on the main thread, not when it is
					// posted.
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

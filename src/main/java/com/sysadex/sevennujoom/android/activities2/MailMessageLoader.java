/*
 * Loads a user's mail list page by page from the server and deletes single messages. loadMore
 * requests pageSize items using pageIndex and lastId. handleResult keeps the response's flagNum as
 * the next lastId, clears hasMore on the last page or an empty one, and passes the list to the
 * MailLoadListener. deleteMessage sends one delete request, reports the outcome to the given
 * callback and, on success, sends a local broadcast. Neither request goes out when no user was
 * logged in at construction.
 */
package com.sysadex.sevennujoom.android.activities2;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.sysadex.sevennujoom.android.adapter.MailMessageAdapter;
import com.sysadex.sevennujoom.android.bean.MailMessageBean;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.LogResponseParser;
import com.sysadex.sevennujoom.optimize.response.MailListParser;

import java.util.List;

public class MailMessageLoader {

	/**
	 * This field is static, so the constructor's value applies to every loader, and a negative
	 * argument keeps the current value.
	 */
	public static int pageSize = 20;
	public static int MODE_FIRST = 1;
	public static int MODE_SECOND = 2;

	public int pageIndex = 1;
	public long lastId = 0;
	public boolean hasMore = true;
	private String userId = "";
	public int total = 0;

	private MailLoadListener callback;
	private Activity activity;

	public MailMessageLoader(Activity activity, int pageSize) {
		this.activity = activity;
		if (pageSize >= 0) {
			MailMessageLoader.pageSize = pageSize;
		}
		if (MyApplication.getCurrentUser() != null) {
			userId = MyApplication.getCurrentUser().getUserId();
		}
	}

	public void setCallback(MailLoadListener callback) {
		this.callback = callback;
	}

	public void loadMore() {
		// With no more pages or no user, nothing is sent and no callback fires.
		if (hasMore && !"".equals(userId)) {
			ApiRequests.newsDetail(userId, pageSize, pageIndex, lastId).parseWith(new MailListParser())
					.execute(new ModelCallback<MailListParser>() {

						@Override
						protected void onSuccess(MailListParser result) {
							handleResult(result);
						}

						@Override
						protected void onError() {
							if (callback != null) {
								callback.onLoadFailed();
							}
						}
					});
		}
	}

	void handleResult(MailListParser result) {
		List<MailMessageBean> mails = result.mails;
		lastId = result.flagNum;
		if (mails != null && mails.size() > 0) {
			// Example: page 3 with pageCount 3 ends paging. A null list leaves hasMore unchanged
			// but is still passed to the listener.
			total = result.page;
			if (total == result.pageCount) {
				hasMore = false;
			}
		} else if (mails != null && mails.size() == 0) {
			hasMore = false;
		}
		if (callback != null) {
			callback.onMailsLoaded(mails);
		}
	}

	private MailMessageAdapter.DeleteCallback deleteCallback;
	private MailMessageBean currentMessage;

	public void deleteMessage(final MailMessageBean message, int fromIndex, MailMessageAdapter.DeleteCallback callback) {

		// These are stored in fields, so a second delete issued before the first returns sends
		// both outcomes to the later callback.
		deleteCallback = callback;
		currentMessage = message;

		ApiRequests.deleteMessage(message.getMessageId(), message.getMessageType(), userId, fromIndex)
				.parseWith(new LogResponseParser())
				.execute(new ModelCallback<LogResponseParser>() {

					@Override
					protected void onSuccess(LogResponseParser result) {

						if (deleteCallback != null && message != null) {
							deleteCallback.onDeleted(message);
						}
						// The broadcast is sent on every success, even without a callback, for
						// receivers registered for this action.
						Intent intent = new Intent("delete_message_success");
						LocalBroadcastManager lbi = LocalBroadcastManager.getInstance(MyApplication.getInstance());
						lbi.sendBroadcast(intent);
					}

					@Override
					protected void onError() {
						if (deleteCallback != null && message != null) {
							deleteCallback.onDeleteFailed();
						}
					}
				});
	}

	public interface MailLoadListener {
		public void onMailsLoaded(List<MailMessageBean> list);

		public void onLoadFailed();
	}

}

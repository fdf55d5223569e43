/*
 * Serves channels whose create response carries an HTML page. It loads that page into the supplied
 * WebView and keeps callBackUrl for later lookup through the getters, with no activity result and
 * no native purchase step.
 */
package com.sysadex.sevennujoom.android.recharge.payment;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;

/**
 * 支持回调接口的
 *
 */
public class WebCallbackChannel extends RechargeProcess {

	private WebView webView;

	private String callBackUrl;

	public WebCallbackChannel(WebView webView)
	{
		this.webView = webView;
	}

	public String getCallBackUrl()
	{
		return callBackUrl;
	}

	public String getOrderId()
	{
		return order.tradNo;
	}
	@Override
	public boolean onActivityResult(final int requestCode, final int resultCode, Intent data) {
		return false;
	}

	@Override
	protected void startPurchase() {}

	@Override
	protected void handleCreateResponse(final JSONObject response) {
		final String action = response.getString("action");
		// callBackUrl is stored even on failure. A nonzero code or an empty action reports a
		// creation failure, while code 0 with an action loads it.
		int code = response.getIntValue("code");
		callBackUrl = response.getString("callBackUrl");
		if(code != 0 || TextUtils.isEmpty(action)){
			if (order.callback != null) {
	        	order.callback.onCreateFailed(order);
	        }
		}else{
			webView.post(new Runnable() {

				@Override
				public void run() {
					// Action is loaded as HTML content, not as a URL to navigate to.
					webView.loadDataWithBaseURL(null, action, "text/html", "ios-8859-1", null);
				}
			});
		}
    }
}

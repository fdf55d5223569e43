/*
 * Drives Payssion payments inside a supplied WebView instead of through an activity result. When
 * isCashuOrOnecard is true it stores the track id and success URL and posts an auto-submitting
 * HTML form. When isGooglePay is true and an action URL is present, it loads that URL. The stored
 * values are exposed through the getters and getReceipt.
 */
package com.sysadex.sevennujoom.android.recharge.payment;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.recharge.order.RechargeReceipt;

public class PayssionChannel extends RechargeProcess {

	private WebView webView;
	
	public PayssionChannel(WebView webView){
		this.webView = webView;
	}
	
	@Override
	protected void handleCreateResponse(JSONObject response) {
		// Only the other branch calls initProgress. In this branch extraInfo holds the success
		// URL, which getReturnUrl returns.
		if(order.isCashuOrOnecard())
		{
			order.tradNo = response.getString("track_id");
			order.extraInfo = response.getString("success_url");
			buildAutoSubmitForm(response);
		}
		else
		{
			if(order.isGooglePay())
			{
				final String action = response.getString("action");
				// With an empty action nothing is loaded, but the progress UI is still started.
				if(!TextUtils.isEmpty(action))
				{
					order.extraInfo = response.getString("return_url");
					
					order.redirectUrl = action;
					// The load is posted to the WebView's thread, because WebView calls must run
					// on the UI thread.
					webView.post(new Runnable() {
						
						@Override
						public void run() {
							webView.loadUrl(action);
						}
					});
				}
			}
			initProgress();
		}
	}

	@Override
	public boolean onActivityResult(final int requestCode, final int resultCode, Intent data) {
		return false;
	}

	@Override
	protected void startPurchase() {}

	public String getReturnUrl()
	{
		return order.extraInfo;
	}
	
	public String getTrackId()
	{
		return order.tradNo;
	}

	/**
	 * Every response key except action and code becomes a hidden input, with names and values
	 * HTML-encoded. For example, {action: A, code: 0, track_id: T} yields a form posting to A with
	 * one input track_id=T, and the script submits it by the id form_payssion.
	 */
	private void buildAutoSubmitForm(JSONObject response){

		StringBuilder html = new StringBuilder();

		if(order.isCashuOrOnecard()){
			
			html.append("<form id='form_payssion' action='" + TextUtils.htmlEncode(String.valueOf(response.getString("action"))) + "' method='post'>");
			
		}

		for(String key : response.keySet()){
			if(!key.equals("action") && !key.equals("code")){
				html.append("<input type='hidden' name='" + TextUtils.htmlEncode(key) +"' value='" + TextUtils.htmlEncode(String.valueOf(response.getString(key))) + "'>");
			}		
		}

		html.append("</form>").append("<script  type='text/javascript'>  document.getElementById('form_payssion').submit();</script>");
		
		webView.post(new Runnable() {

			@Override
			public void run() {
				webView.loadDataWithBaseURL(null, html.toString(), "text/html", "ios-8859-1",null);
			}
		});
	}
	
	@Override
	public RechargeReceipt getReceipt(){
		// The receipt uses the local trade number, which is the track_id stored by
		// handleCreateResponse.
		return RechargeReceipt.forLocalTradNo(order.tradNo);
	}
}

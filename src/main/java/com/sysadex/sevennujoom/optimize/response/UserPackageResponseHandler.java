/*
 * Parses the user's package reply. On code 0 it broadcasts action_load_user_package, reads an
 * optional box into giftPack, updates the current user's balances when both are present, and fills
 * awards from award.awardBeans. filterId selects the path: -1, or an empty cached list, keeps
 * every received award and clears GiftPackLoader's award cache; otherwise only cached awards
 * matching a received one are kept. Received types 9, 11 and 14 trigger VIP, car and coupon
 * refreshes.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.bean.AwardBean;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.recharge.CouponManager;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.ActionBroadcaster;
import com.sysadex.sevennujoom.optimize.logic.UserSessionManager;
import com.sysadex.sevennujoom.optimize.bean.GiftPackBean;
import com.sysadex.sevennujoom.optimize.vip.GiftPackLoader;

import java.util.ArrayList;
import java.util.List;

public class UserPackageResponseHandler extends BaseParser {
	/**
	 * -1 means no filter. Any other value is passed to GiftPackLoader.getAwards to get the cached
	 * awards to match against.
	 */
	int filterId;
	public int code;
	public GiftPackBean giftPack;
	public List<AwardBean> awards = new ArrayList<>();

	public UserPackageResponseHandler(int filterId) {
		this.filterId = filterId;
	}
	
	@Override
	protected void parseData(String dataSource) {
		JSONObject json = JsonUtil.parseJsonObject(dataSource);
		if (json != null) {
			code = JsonUtil.getIntField(json, "code");
			if (code == 0) {
                // Sent on every code-0 reply, before and regardless of what dataInfo holds.
                ActionBroadcaster.sendLocalBroadcast("action_load_user_package");

				if (json.containsKey("dataInfo")) {
					JSONObject dataInfo = json.getJSONObject("dataInfo");
					if (dataInfo != null) {
						if (dataInfo.containsKey("box")) {
							giftPack = JSON.parseObject(dataInfo.getString("box"), GiftPackBean.class);
						}
						// Balances change only when both fields arrive and a user is logged in.
						if (dataInfo.containsKey("balance") && dataInfo.containsKey("returnBalance") && MyApplication.getCurrentUser() != null) {
							MyApplication.getCurrentUser().setBalance(dataInfo.getLongValue("balance"));
							MyApplication.getCurrentUser().setReturnBalance(dataInfo.getLongValue("returnBalance"));
						}
						if (dataInfo.containsKey("award")) {
							JSONObject awardobj = dataInfo.getJSONObject("award");
							if (awardobj.containsKey("awardBeans")) {
								List<AwardBean> awardBeans = JSON.parseArray(awardobj.getString("awardBeans"), AwardBean.class);
								List<AwardBean> tmpBeans = new ArrayList<AwardBean>();
								if (filterId != -1) {
									tmpBeans = GiftPackLoader.getInstance().getAwards(filterId);
								}
								// Cleared so a reused handler holds only this reply's awards.
								awards.clear();
								if (tmpBeans == null || tmpBeans.size() == 0) {
									/**数据没有过滤，刷新全部*/
									GiftPackLoader.getInstance().clearAwardCache();
									for (AwardBean awardBean : awardBeans) {
										// Type 9 has no break, so it refreshes VIP status and then
										// also runs the car sync of type 11. Other types trigger
										// nothing.
										switch (awardBean.getType()) {
											case 9:
												UserSessionManager.fetchVipStatus();
											case 11:
												UserSessionManager.syncCars();
												break;
											case 14:
												CouponManager.getInstance().requestCoupons();
												break;
										}
									}
									awards.addAll(awardBeans);
								} else {
									/**数据经过了过滤，获取过滤数据*/
									for (AwardBean awardBean : awardBeans) {
										// The same refreshes as the unfiltered path, run for every
										// received award whether it matches or not.
										switch (awardBean.getType()) {
											case 9:
												UserSessionManager.fetchVipStatus();
											case 11:
												UserSessionManager.syncCars();
												break;
											case 14:
												CouponManager.getInstance().requestCoupons();
												break;
										}
										for (AwardBean receive : tmpBeans) {
											// A match needs equal type, special and number, and
											// the cached bean is added, not the received one. Only
											// the first match counts, so two equal received awards
											// add the same cached bean twice.
											if (awardBean.getType() == receive.getType() && awardBean.getSpecial() == receive.getSpecial() && awardBean.getNumber() == receive.getNumber()) {
												awards.add(receive);
												break;
											}
										}
									}
								}
							}

						}
					}
				}
			}
		}
	}


}

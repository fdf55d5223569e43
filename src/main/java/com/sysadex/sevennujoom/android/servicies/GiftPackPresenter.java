/*
 * Loads a luck box pack and its opening results for one pack id and reports them through a
 * GiftPackListener. It also answers lookups over the user's gift pack items. Those items come from
 * the GiftPackLoader cache at construction. If the cache is empty the loader is asked to load, but
 * this presenter keeps its own empty list, so the lookup methods return their defaults.
 * selectGiftPack records lastSelectedId, which loadAwards hands to the response parser.
 */
package com.sysadex.sevennujoom.android.servicies;

import android.content.Context;

import com.sysadex.sevennujoom.android.bean.AwardBean;
import com.sysadex.sevennujoom.optimize.bean.GiftPackBean;
import com.sysadex.sevennujoom.optimize.bean.GiftPackItem;
import com.sysadex.sevennujoom.optimize.vip.GiftPackLoader;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.GiftPackParser;
import com.sysadex.sevennujoom.optimize.response.UserPackageResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class GiftPackPresenter extends PresenterBase {
	private Context context;
	private GiftPackBean giftPack;
	private GiftPackBean awardPack;
	private List<AwardBean> awardList = new ArrayList<AwardBean>();
	private GiftPackListener listener;
	/**
	 * -1 means no pack; both load methods then return at once without calling the listener.
	 */
	private int packId = -1;

	public int lastSelectedId = -1;

	private List<GiftPackItem> packItems = new ArrayList<GiftPackItem>();//礼物包集合

	public GiftPackPresenter(Context context, int packId, GiftPackListener listener) {
		this.context = context;
		this.packId = packId;
		this.listener = listener;
		if (GiftPackLoader.getInstance().getData() != null && GiftPackLoader.getInstance().getData().size() > 0) {
			packItems = GiftPackLoader.getInstance().getData();
		} else {
			GiftPackLoader.getInstance().load();
		}
	}

	public void loadGiftPack() {
		if (packId == -1) {
			return;
		}
		// A null pack or a failed request ends silently; the listener hears only of success.
		ApiRequests.luckBox(packId).parseWith(new GiftPackParser()).execute(new ModelCallback<GiftPackParser>() {

			@Override
			protected void onSuccess(GiftPackParser model) {
				giftPack = model.giftPack;
				if (giftPack != null) {
					listener.onGiftPackLoaded(giftPack);
				}
			}

			@Override
			protected void onError() {

			}

		});
	}

	public void loadAwards(boolean single) {
		if (packId == -1) {
			return;
		}
		ApiRequests.luckBoxOpen(packId, single).parseWith(new UserPackageResponseHandler(lastSelectedId)).execute(new ModelCallback<UserPackageResponseHandler>() {

			@Override
			protected void onSuccess(UserPackageResponseHandler model) {
				if (model.code == 0) {
					awardList = model.awards;
					awardPack = model.giftPack;
					// A zero code alone is not enough: the pack must be present and at least one
					// award returned, otherwise onError is called.
					if (awardPack == null || awardList.size() <= 0) {
						// 请求失败
						listener.onError();
					} else {
						listener.onAwardsLoaded(awardList, awardPack);
					}

				} else {// 请求失败
					listener.onError();
				}
			}

			@Override
			protected void onError() {
				listener.onError();
			}

		});
	}

	public interface GiftPackListener {
		void onGiftPackLoaded(GiftPackBean giftPack);

		void onAwardsLoaded(List<AwardBean> awardList, GiftPackBean giftPack);

		void onError();
	}

	/**
	 * 获取单次消费礼物豆
	 */
	public int getPerMinuteCost(int giftPackId) {
		int perMinuteCost = 0;

		for (GiftPackItem item : packItems) {
			if (item.giftPackId == giftPackId) {
				// Divides the balance by the leave time in minutes and rounds up. A balance of 300
				// with a leave time of 120 gives 300 / (120 / 60) = 150. An unknown id returns 0.
				perMinuteCost = (int) Math.ceil((item.giftPackBalance) / (item.giftPackLeaveTime / 60));
				break;
			}
		}

		return perMinuteCost;
	}

	/**
	 * 使用礼物包
	 *
	 * @return 使用成功返回礼物包
	 */
	public GiftPackItem selectGiftPack(int giftPackId) {
		GiftPackItem useGiftPack = null;
		// Recorded even when no item matches, so the next loadAwards uses this id anyway.
		lastSelectedId = giftPackId;
		for (GiftPackItem myItem : packItems) {
			if (myItem.giftPackId == giftPackId) {
				useGiftPack = myItem;
				break;
			}

		}
		return useGiftPack;
	}

	public List<AwardBean> getAwardList(int giftPackId) {
		// Returns the matching item's own list, or a new empty list when the id is unknown.
		List<AwardBean> list = new ArrayList<AwardBean>();
		for (GiftPackItem myItem : packItems) {
			if (myItem.giftPackId == giftPackId) {
				list = myItem.awardList;
				break;
			}
		}
		return list;
	}
}

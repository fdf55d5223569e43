/*
 * Keeps comma-separated goods id lists in the private "store" preferences. saveNewGoodsIds records
 * the latest list, hasNewGoods compares a list with the stored goodsIds, and moveNewGoodsToGoods
 * copies the saved list over goodsIds. The store and gift red-dot flags live in ConfigPrefs
 * instead.
 */
package com.sysadex.sevennujoom.android.servicies;

import android.content.Context;
import android.content.SharedPreferences;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.util.TextHelper;

public class GoodsStore {

	public static final String PREFS_NAME = "store";

	private SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

	public void moveNewGoodsToGoods() {
		// This copies rather than moves, so newGoodsIds stays stored; if that list was never
		// saved, goodsIds is left unchanged.
		String ids = prefs.getString("newGoodsIds", null);
		if(ids != null) {
			prefs.edit().putString("goodsIds", ids).apply();
		}
	}

	public void saveNewGoodsIds(String ids) {
		prefs.edit().putString("newGoodsIds", ids).apply();
	}

	/**
	 * 获取到的 newGoodsId 是否是商品里面没有的, 是返回 true, 没有新的 id 返回 false
	 */
	public boolean hasNewGoods(String newGoodsIds) {
		String localGoodsIds = prefs.getString("goodsIds", "");

		// With no stored goodsIds yet, nothing counts as new, so the first list seen never reports
		// true.
		if(TextHelper.isNullOrEmpty(localGoodsIds) || TextHelper.isNullOrEmpty(newGoodsIds)) {
			return false;
		}

		String[] arrNewGoodsIds = newGoodsIds.split(",");
		String[] arrLocalGoodsIds = localGoodsIds.split(",");
		// For example, with local "1,2,3" and new "3,4": 3 breaks at i=2, while 4 runs i up to 3,
		// the array length, so the result is true.
		for (String gifId : arrNewGoodsIds) {
			int i = 0;
			for (String localId : arrLocalGoodsIds) {
				if(localId.equals(gifId)) {
					break;
				}
				i ++;
			}
			if(i == arrLocalGoodsIds.length) {
				return true;
			}
		}
		return false;
	}

	public void setStoreRedDot(boolean on) {
		// Turning the dot on also sets the gift dot; turning it off clears only the store dot.
		if(on) {
			ConfigPrefs.putGuideBooleanAlt(MyApplication.appContext, "key_gift_red_dot", true);
		}
		ConfigPrefs.putGuideBooleanAlt(MyApplication.appContext, "key_store_red_dot", on);
	}

	public boolean hasStoreRedDot() {
		return ConfigPrefs.getGuideBooleanDirect("key_store_red_dot", false);
	}

}

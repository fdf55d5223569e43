/*
 * Loads VIP privilege groups through BaseLoader under the name "vipprivilege" and acts as its own
 * cache converter. convert turns a JSON object that maps string keys to privilege lists into a
 * list of groups. The loaded or failed outcome is posted to the optional listener on the main
 * thread.
 */
package com.sysadex.sevennujoom.optimize.vip;

import com.alibaba.fastjson.TypeReference;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.VipPrivilege;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.loader.BaseLoader;
import com.sysadex.sevennujoom.optimize.loader.DataCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VipPrivilegeRequest extends BaseLoader<List<VipPrivilege>> implements DataCache.Converter<List<VipPrivilege>> {

	private BaseLoader.Listener listener;

	public VipPrivilegeRequest(BaseLoader.Listener listener) {
		super("vipprivilege", VipPrivilege.class, true);
		this.listener = listener;
	}

	@Override
	protected DataCache.Converter<List<VipPrivilege>> getConverter() {
		return this;
	}

	@Override
	protected void onLoaded() {
		// With a null listener nothing is posted.
		if (listener != null) {
			MyApplication.postToMainThread(new Runnable() {

				@Override
				public void run() {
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
	public List<List<VipPrivilege>> convert(String json) {
		Map<String, List<VipPrivilege>> map = JsonUtil.parseMap(json,
				new TypeReference<Map<String, List<VipPrivilege>>>() {
				});
		List<List<VipPrivilege>> list = new ArrayList<List<VipPrivilege>>();
		// A null or empty map yields an empty list rather than null.
		if (map != null && !map.isEmpty()) {
			for (String key : map.keySet()) {
				List<VipPrivilege> privileges = map.get(key);

				// A key that is not an integer leaves postion at 0 and is appended like any other
				// group.
				int postion = 0;
				try {
					postion = Integer.parseInt(key);
				} catch (Exception e) {
				}
				// key 为 1 的分组排在最前
				if (postion == 1) {
					// Groups keep the map's iteration order, except that key 1 is moved to the
					// front. For example, keys 2, 1, 3 give groups 1, 2, 3.
					list.add(0, privileges);
				} else {
					list.add(privileges);
				}
			}
		}
		return list;
	}
}

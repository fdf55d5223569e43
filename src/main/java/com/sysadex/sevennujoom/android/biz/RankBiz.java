/*
 * Loads daily, weekly and union rank data over HTTP and hands each parsed response to a
 * RankCallback, and also keeps an in-memory cache of rank lists grouped under an outer and an
 * inner key. Each load stores its callback in one shared field that the response handlers read
 * when they fire. A second load started before the first answers therefore sends both results to
 * the newer callback.
 */
package com.sysadex.sevennujoom.android.biz;

import com.core.app.http.request.HttpRequestBuilder;
import com.sysadex.sevennujoom.android.bean.RankBean;
import com.sysadex.sevennujoom.android.bean.RankDailyMainInfo;
import com.sysadex.sevennujoom.android.bean.RankWeeklyMainInfo;
import com.sysadex.sevennujoom.android.bean.ResponseDataBase;
import com.sysadex.sevennujoom.android.bean.UnionRankInfo;
import com.sysadex.sevennujoom.android.url.UrlBuilder;
import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.request.HeaderRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankBiz {
	/**
	 * Passed to loadRankList and echoed back as the type argument of onRankLoaded.
	 */
	public static final int TYPE_DAILY = 0;
	public static final int TYPE_WEEKLY = 1;
	public static final String WEEK_RANK_KEY = "week_rank";
	public static final String DAILY_RANK_KEY = "daily_rank";
	private final static String RANK_TYPE_KEY = "rank_type";
	public final String tag = getClass().getSimpleName();
	private static RankBiz	instance;
	/**
	 * The outer key selects a group of rank lists and the inner key a list within it; getRankMap
	 * creates groups and putRanks fills them.
	 */
	private Map<String, Map<String, List<RankBean>>> rankCache = new HashMap<>();
	private RankCallback callback;

	/**
	 * Returns the cached rank lists for the given key, creating an empty map if none exists yet.
	 */
	public Map<String, List<RankBean>> getRankMap(String key) {
		if (!rankCache.containsKey(key)) {
			rankCache.put(key, new HashMap<String, List<RankBean>>());
		}
		return rankCache.get(key);
	}

	/**
	 * When map came from getRankMap, the list goes straight into the cache, because getRankMap
	 * returns the stored map object itself; an existing list under key is replaced.
	 */
	public void putRanks(Map<String, List<RankBean>> map, String key, List<RankBean> value)
	{
		map.put(key, value);
	}

	public static RankBiz getInstance() {
		if (instance == null) {
			synchronized (RankBiz.class) {
				if (instance == null) instance = new RankBiz();
			}
		}
		return instance;
	}

	/**
	 * type also becomes the request tag. Only TYPE_DAILY and TYPE_WEEKLY execute the request; any
	 * other value still replaces the stored callback, but nothing is sent and no callback fires.
	 */
	public void loadRankList(int type, RankCallback callback) {
		this.callback = callback;
		HttpRequestBuilder builder = ApiRequests.roomTypeCounts(type).tag(type);
		switch (type) {
			case TYPE_DAILY:
				builder.execute(new BeanCallback<RankDailyMainInfo>(RankDailyMainInfo.class) {
					@Override
					protected void onSuccess(RankDailyMainInfo response) {
						RankBiz.this.callback.onRankLoaded(response, TYPE_DAILY);
					}

					@Override
					protected void onError() {
						RankBiz.this.callback.onFailure();
					}
				});
				break;
			case TYPE_WEEKLY:
				builder.execute(new BeanCallback<RankWeeklyMainInfo>(RankWeeklyMainInfo.class) {
					@Override
					protected void onSuccess(RankWeeklyMainInfo response) {
						RankBiz.this.callback.onRankLoaded(response, TYPE_WEEKLY);
					}

					@Override
					protected void onError() {
						RankBiz.this.callback.onFailure();
					}
				});
			default:
				break;
		}
	}

	/**
	 * Requests the first 10 entries from /family/rank/qfr through a HeaderRequest and passes the
	 * parsed UnionRankInfo to onUnionRankLoaded.
	 */
	public void loadUnionRank(RankCallback callback) {
		this.callback = callback;
		HttpRequestBuilder builder = new HeaderRequest();
		builder.addParam("size", String.valueOf(10));
		builder.url(UrlBuilder.baseUrl("/family/rank/qfr"));
		builder.execute(new BeanCallback<UnionRankInfo>(UnionRankInfo.class) {
			@Override
			protected void onSuccess(UnionRankInfo response) {
				RankBiz.this.callback.onUnionRankLoaded(response);
			}

			@Override
			protected void onError() {
				RankBiz.this.callback.onFailure();
			}
		});
	}
	
	/**
	 * onRankLoaded receives a RankDailyMainInfo or RankWeeklyMainInfo typed as ResponseDataBase,
	 * and its type argument tells which one; onUnionRankLoaded receives a UnionRankInfo.
	 */
	public interface RankCallback {
		void onFailure();
		void onUnionRankLoaded(ResponseDataBase response);
		void onRankLoaded(ResponseDataBase response, int type);
	}
}

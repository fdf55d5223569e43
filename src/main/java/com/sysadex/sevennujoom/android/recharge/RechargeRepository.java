/*
 * Wraps the recharge page's network calls: loading and opening activity boxes through one endpoint
 * that the type parameter switches, and caching offline recharge country data by country code.
 * Activity results reach callers through the nested callback interfaces, and each activity request
 * ends in exactly one success or failure call.
 */
package com.sysadex.sevennujoom.android.recharge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.core.app.http.request.HttpRequestBuilder;
import com.b.app.http.response.Response;
import com.sysadex.sevennujoom.android.bean.CountryData;
import com.sysadex.sevennujoom.android.bean.RechargeAcJsonBean;
import com.sysadex.sevennujoom.android.bean.RechargeAcUiBean;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.url.UrlBuilder;
import com.sysadex.sevennujoom.optimize.callback.BaseCallback;
import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.sysadex.sevennujoom.optimize.request.AppRequest;
import com.sysadex.sevennujoom.shortvideo.bean.SvStateBean;

import java.util.HashMap;
import java.util.List;

/**
 * 用以远程获取充值页相关的数据
 */

public class RechargeRepository
{

	private static RechargeRepository INSTANCE;

	public static boolean activityLoaded;

	/**
	 * Created on the first call; the instance holds the country cache, so callers must share it.
	 */
	public static RechargeRepository getInstance()
	{
		if(INSTANCE == null)
		{
			synchronized(RechargeRepository.class)
			{
				INSTANCE = new RechargeRepository();
			}
		}
		return INSTANCE;
	}

	/**
	 * Type 1 loads the activity for the logged-in user; onSuccess fires only for code 0 with at
	 * least one box, and every other reply or network error goes to onError.
	 */
	public void fetchRechargeActivity(final RechargeActivityCallback callback)
	{
		String url = UrlBuilder.serviceUrl("/activity/v3/27");
		HttpRequestBuilder request = new AppRequest().url(url);
		request.addParam("type","1");
		request.addParam("userId",MyApplication.getLoginInfo(1));
		request.execute(new BeanCallback<RechargeAcJsonBean>(RechargeAcJsonBean.class)
		{
			@Override
			protected void onSuccess(final RechargeAcJsonBean jsonBean)
			{
				if(jsonBean != null && jsonBean.getCode() == 0 && jsonBean.getDataInfo() != null
						&& jsonBean.getDataInfo().getBoxUiInfos() != null
						&& jsonBean.getDataInfo().getBoxUiInfos().size() > 0)
				{
					callback.onSuccess(jsonBean.getDataInfo());
				}
				else
				{
					callback.onError();
				}
			}

			@Override
			protected void onError()
			{
				callback.onError();
			}
		});
	}

	/**
	 * Type 2 opens one box; code 0 counts as success, and anything else, including a null bean or
	 * a transport error, calls onFailure.
	 */
	public void openActivityBox(String activityId,String boxId,final ActivityBoxCallback callback)
	{
		String url = UrlBuilder.serviceUrl("/activity/v3/27");
		HttpRequestBuilder request = new AppRequest().url(url);
		request.addParam("type","2");
		request.addParam("boxId",boxId);
		request.addParam("activityId",activityId);
		request.execute(new BeanCallback<SvStateBean>(SvStateBean.class)
		{
			@Override
			protected void onSuccess(SvStateBean jsonBean)
			{
				if(jsonBean != null && jsonBean.getCode() == 0)
				{
					callback.onSuccess();
				}
				else
				{
					callback.onFailure();
				}
			}

			@Override
			protected void onError()
			{
				callback.onFailure();
			}
		});
	}

	/**
	 * Filled by fetchOfflineCountries, which adds without clearing, so entries persist across
	 * fetches until clearCountryData; a repeated country code keeps the last entry.
	 */
	HashMap<String,CountryData> countryDataMap = new HashMap<>();

	public void fetchOfflineCountries()
	{
		String url = ApiConstants.baseHost + "/cash/offlinerechargeNew";
		new AppRequest().url(url).execute(new BaseCallback()
		{
			@Override
			public void onResponse(Response response)
			{
				super.onResponse(response);
				// The text from getContentType is treated as the JSON array body; only HTTP 200
				// with non-empty text is parsed.
				String content = response.getContentType();
				int code = response.getCode();
				if(code == 200 && !TextUtils.isEmpty(content))
				{
					try
					{
						// A parse exception is swallowed and nothing is added, leaving the map as
						// it was.
						List<CountryData> countryDataList = JSONArray.parseArray(content,CountryData.class);
						if(countryDataList != null)
						{
							for(CountryData datum : countryDataList)
							{
								countryDataMap.put(datum.getCountryCode(),datum);
							}
						}
					}
					catch(Exception e)
					{
					}
				}
			}
		});
	}

	/**
	 * Returns null for an unknown code or before the fetch has answered.
	 */
	public CountryData getCountryData(String code)
	{
		return countryDataMap.get(code);
	}

	public void clearCountryData()
	{
		if(countryDataMap != null)
			countryDataMap.clear();
	}

	public interface RechargeActivityCallback
	{
		void onSuccess(RechargeAcUiBean data);

		void onError();
	}

	public interface ActivityBoxCallback
	{
		void onSuccess();

		void onFailure();
	}

	public interface ChargeCallback
	{
		void onResult(String info);

		void onCancelled();
	}

}

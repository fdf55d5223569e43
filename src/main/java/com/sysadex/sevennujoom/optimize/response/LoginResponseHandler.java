/*
 * Parses a login reply and, when its code is 0, builds the User from dataInfo. It fills in the
 * login name, a fallback head picture and the loginKey, then saves the user as the current one. It
 * then starts a chain of follow-up work: VIP and news fetches, local and global login_success
 * broadcasts, socket binding, daily sign-in bookkeeping, and recharge, shop, poster, video, stats,
 * chat and family loads. Saving the user must come first, because recordDailySignIn reads it back
 * from MyApplication. Callers read success, code and the user after parsing.
 */
package com.sysadex.sevennujoom.optimize.response;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.b.app.http.response.Response;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.models.UserEveryDaySignInInfo;
import com.sysadex.sevennujoom.android.recharge.ChargeChannelManager;
import com.sysadex.sevennujoom.android.servicies.LevelVipUpdater;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.util.ImageUtils;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.PrefsUtil;
import com.sysadex.sevennujoom.android.util.FileUtils;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.chat.chat.ChatManager;
import com.sysadex.sevennujoom.optimize.ActionBroadcaster;
import com.sysadex.sevennujoom.optimize.logic.UserSessionManager;
import com.sysadex.sevennujoom.optimize.bean.FissionBaseBean;
import com.sysadex.sevennujoom.optimize.bean.LoginParam;
import com.sysadex.sevennujoom.optimize.bean.UserSignInfo;
import com.sysadex.sevennujoom.optimize.callback.BaseCallback;
import com.sysadex.sevennujoom.optimize.manager.ShopManager;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.shortvideo.api.VideoManager;
import com.sysadex.sevennujoom.union.union.service.UnionDetailService;
import com.sysadex.socket.GlobalSocketListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LoginResponseHandler extends BaseParser {

	/**
	 * Set to true only when the reply code is 0. It stays false on unparseable input and on any
	 * other code.
	 */
	public boolean success;
	/**
	 * Server result code, where 0 means success. It also stays 0 when the reply can't be parsed at
	 * all, so check success rather than code alone.
	 */
	public int code;
	private User user;
	/**
	 * Supplies the name, password, source type and profile image from the request. parseData also
	 * writes the server's nickname back into it.
	 */
	private LoginParam loginParam;

	public LoginResponseHandler(LoginParam loginParam) {
		this.loginParam = loginParam;		
	}

	@Override
	protected void parseData(String dataSource) {
		JSONObject json = JsonUtil.parseJsonObject(dataSource);
		if (json != null) {
			code = json.getIntValue("code");
			if (code == 0) {
				success = true;
				String dataInfo = json.getString("dataInfo");
				String loginKey = json.getString("loginKey");
                // Logs only whether a loginKey arrived, never its value.
                EventLogger.logClick("login_get_loginKey", "loginKey:" + (TextUtils.isEmpty(loginKey) ? "empty" : "received") + ",time:" + System.currentTimeMillis());
				user = JsonUtil.parseBean(dataInfo, User.class);
				if (user !=null) {
					// The login name comes from the request, not from the reply.
					user.setLoginName(loginParam.userName);
					// The request's profile image is used only when the server sent no head
					// picture and the request has one.
					if (TextHelper.isNullOrEmpty(user.getHeadPic())&&!TextHelper.isNullOrEmpty(loginParam.profileImage)) {
						user.setHeadPic(loginParam.profileImage);
					}
					user.setLoginKey(loginKey);
					// Writing the nickname back lets whoever holds the same loginParam see the
					// server's value.
					loginParam.nickName = user.getNickName();

					// Persisting and setting the current user must precede the calls below, since
					// recordDailySignIn reads the user back through MyApplication.getCurrentUser.
					MyApplication.saveLoginInfo(user, loginParam.password,loginParam.fromType);
					MyApplication.getInstance().setCurrentUser(user);
					MyApplication application = MyApplication.getInstance();
					new LevelVipUpdater().start();
					UserSessionManager.fetchVipStatus();
					UserSessionManager.fetchSystemNews();
					UserSessionManager.checkLoginInfo();
					// login_success is sent twice, once as a local broadcast and once as a global
					// one.
					ActionBroadcaster.sendLocalBroadcast("login_success");
					EventLogger.logClick("login_send_success", "time:" + System.currentTimeMillis());
					ActionBroadcaster.sendGlobalBroadcast("login_success");
					GlobalSocketListener.getInstance().sendBindLoginKey();
					recordDailySignIn(application);
					loadSignInStatus();
					refreshRecharge();
					ShopManager.getInstance().loadHeadgearOnShelf();
					downloadPoster();
					VideoManager.getInstance().fetchUserInfo();
					UserSessionManager.flushStats();
					ChatManager.getInstance().loadCountries();
					// Family details are fetched only for users whose reply carried familyInfo.
					if (user.familyInfo!=null) {
						new UnionDetailService(null).getUnionDetail(user.familyInfo.getFamilyId());
					}

				}
			}

		}
	}
	
	/**
	 * Blanks the stored recharge response version string before the channel list is reloaded.
	 */
	void refreshRecharge() {
		ConfigPrefs.putResponseVersionString("recharge", "");
		ChargeChannelManager.getInstance().load();
	}

	/**
	 * Static, so it can run outside a login too. It requests the sign-in status asynchronously
	 * and, on a usable reply, stores the days in the month, today's sign flag and the sign index,
	 * then sends the refresh broadcast.
	 */
	public static void loadSignInStatus() {
		ApiRequests.signGet().execute(new BaseCallback() {
			@Override
			public void onResponse(Response response) {
				super.onResponse(response);
				// The string from getContentType is parsed as the JSON envelope. A null at any
				// level silently ends the callback with nothing stored.
				FissionBaseBean baseBean = JsonUtil.parseBean(response.getContentType(), FissionBaseBean.class);
				if(baseBean != null) {
					if (baseBean.dataInfo != null) {
						UserSignInfo info = JsonUtil.parseBean(baseBean.dataInfo
								.toString(), UserSignInfo.class);
						if (info != null) {
							MyApplication application = MyApplication.getInstance();
							Calendar calendar = Calendar.getInstance();
							calendar.setTimeInMillis(info.tm);
							// Gets the number of days in the server time's month: day 1 rolled
							// back by one wraps to the last day of the same month without changing
							// the month. For example, a time in April gives 30, and February of a
							// leap year gives 29.
							calendar.set(Calendar.DATE, 1);
							calendar.roll(Calendar.DATE, -1);
							int daysInMonth = calendar.get(Calendar.DATE);
							Logger.debug("", ">>>>>>>>>>>>>currentDate month:"+calendar.get(Calendar.MONTH)+"1 year:"+calendar.get(Calendar.YEAR)+" daysOfThisMonth:"+daysInMonth);
							ConfigPrefs.putSignInfoInt(application,"currentDate",daysInMonth);
							ConfigPrefs.putSignInfoBoolean(application,"currentSign",info.isSign);
							ConfigPrefs.putSignInfoInt(application,"signIndex",info.sch);
							LocalBroadcastManager.getInstance(application).sendBroadcast(new Intent("com.sysadex.sevennujoom.android.action.refresh.hostslistfrg.status"));
						}
					}
				}
			}
		});
	}

	/**
	 * 记录用户每天签到情况
	 */
	private void recordDailySignIn(Context context) {
		// Without a current user nothing is recorded.
		if (MyApplication.getCurrentUser() != null) {
			String userId = MyApplication.getCurrentUser().getUserId();
			// The key joins the user id with today's date as yyyyMMdd, so user 42 gets 42 followed
			// by the eight date digits; a new key appears each day.
			String userSignInIndex = userId
					+ new SimpleDateFormat("yyyyMMdd").format(new Date());
			UserEveryDaySignInInfo signInInfo = new UserEveryDaySignInInfo();
			List<UserEveryDaySignInInfo> results = signInInfo.query(context,
					"usersigninindex=?",
					new String[] { userSignInIndex }, null);
			ConfigPrefs.getSignInfoBoolean(context,"currentSign");
			// The first log-in or start of a day has no row yet: the daily sign-in is due again.
			// Older rows for the user are deleted first, so only today's remains.
			if (results.size() == 0) {
				// Clears the has-shown-sign-in flag before replacing the user's old rows with
				// today's.
				ConfigPrefs.putGuideBooleanAlt(context, ConfigPrefs.keyHasShowSignInActivity, false);
				signInInfo.delete(context, "userid=?", new String[] { userId });
				signInInfo.setUserId(userId);
				signInInfo.setUserSignInIndex(userSignInIndex);
				// A new day's row always starts at one sign-in.
				signInInfo.setUserSignInTimes(1);
				signInInfo.insert(context);
			}
		}
	}

	/**
	 * 下载海报
	 */
	void downloadPoster(){
		// Runs on a background thread because it downloads a file. It reads the user field, so it
		// only works after parseData has set user.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(user.getPoster())) {
					try {
						// The poster path last saved under userId + "Poster" decides the work:
						// when it equals the current poster, nothing happens.
						String storedPoster = PrefsUtil.get(MyApplication.getInstance(),user.getUserId()+"Poster","").toString();
						if(TextUtils.isEmpty(storedPoster)||!storedPoster.equals(user.getPoster())) {
							// A stale poster's file and both of its prefs keys are removed before
							// the new download.
							if (PrefsUtil.contains(MyApplication.getInstance(), user.getUserId()+"Poster")) {
								String localPosterPath = (String) PrefsUtil.get(MyApplication.getInstance(), MyApplication.getLoginInfo(1) + "Path", "");
								File f = new File(localPosterPath);
								if (f.exists()){
									f.delete();
								}
								PrefsUtil.remove(MyApplication.getInstance(), user.getUserId()+"Poster");
								PrefsUtil.remove(MyApplication.getInstance(), user.getUserId()+"Path");
							}
							File fn = new File(ImageUtils.getExternalStoragePath() + "/fission", user.getUserId() + "@" + user.getPoster().substring(user.getPoster().lastIndexOf("/") + 1));
							fn.getParentFile().mkdirs(); // a new phone has no fission folder yet
							// Prefs are written only after a successful download. Otherwise any
							// file at fn is deleted, and with no stored poster key the next login
							// tries again.
							if (FileUtils.downloadFile(ApiConstants.resourceBaseUrl + user.getPoster(), fn)
									&& !PrefsUtil.contains(MyApplication.getInstance(), user.getUserId()+"Poster")) {
								PrefsUtil.put(MyApplication.getInstance(), user.getUserId()+"Poster", user.getPoster());
								PrefsUtil.put(MyApplication.getInstance(), user.getUserId()+"Path", ImageUtils.getExternalStoragePath() + "/fission/" + user.getUserId() + "@" + user.getPoster().substring(user.getPoster().lastIndexOf("/") + 1));
							} else if (fn.exists()) {
								fn.delete();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}



	/**
	 * Null until a reply with code 0 and a parseable dataInfo has been handled.
	 */
	public User getUser() {
		return user;
	}

}

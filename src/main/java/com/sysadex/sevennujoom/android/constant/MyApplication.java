/*
 * Application class that holds app-wide state in static fields and sets up the app process.
 * onCreate registers socketMessageHandler with MessageDispatcher, so server push messages reach it
 * on the main thread. There they update the cached User, the unread counters or the login state,
 * and are passed on as local broadcasts or dialogs shown on currentActivity. The logged-in User
 * sits in currentUser, is persisted by saveLoginInfo and is cleared by logout. setLanguage sets
 * both the saved locale and a display density scaled to screen width, and getLocalizedString
 * resolves strings under the saved language.
 */
package com.sysadex.sevennujoom.android.constant;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.animated.base.AnimatedDrawableOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.sysadex.debug.DebugLog;
import com.sysadex.haahi.R;
import com.sysadex.image.FrescoConfigFactory;
import com.sysadex.live.room.LiveRoomController;
import com.sysadex.peas.network.NetWorkChangeListener;
import com.sysadex.sevennujoom.android.activities.BaseActivity;
import com.sysadex.sevennujoom.android.activities2.MessageDispatcher;
import com.sysadex.sevennujoom.android.bean.MailMessageBean;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.dialog.ConfirmCallback;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.events.LoginEvents;
import com.sysadex.sevennujoom.android.gcm.DeviceRegistrar;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgHostTask;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgLogout;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgPkStatus;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgUgcStartLive;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgUserBag;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgUserNotice;
import com.sysadex.sevennujoom.android.models.AppConfig;
import com.sysadex.sevennujoom.android.models.CarV3;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.ChannelUtil;
import com.sysadex.sevennujoom.android.util.CoinReporter;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.util.CrashHandler;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.DeviceIdOverride;
import com.sysadex.sevennujoom.android.util.DeviceUtils;
import com.sysadex.sevennujoom.android.util.DialogUtils;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.frescosupport.FrescoHook;
import com.sysadex.sevennujoom.media.model.MediaConfig;
import com.sysadex.sevennujoom.media.manager.MediaConfigManager;
import com.sysadex.sevennujoom.optimize.ActionBroadcaster;
import com.sysadex.sevennujoom.optimize.logic.UserSessionManager;
import com.sysadex.sevennujoom.shortvideo.api.VideoManager;
import com.sysadex.sevennujoom.shortvideo.base.BaseApp;
import com.sysadex.sevennujoom.shortvideo.util.PreferenceStore;
import com.sysadex.sevennujoom.union.UnionAnimations;
import com.sysadex.sevennujoom.union.union.activities.UnionDetailActivity;
import com.sysadex.sevennujoom.union.union.activities.UnionListActivity;
import com.sysadex.sevennujoom.union.union.message.UnionAddMessage;
import com.sysadex.sevennujoom.union.union.message.UnionJobChangeMessage;
import com.sysadex.sevennujoom.union.union.message.UnionKickedMessage;
import com.sysadex.sevennujoom.union.union.message.UnionStatusMessage;
import com.sysadex.sevennujoom.union.union.message.UnionTaskMessage;
import com.sysadex.socket.GlobalSocketListener;
import com.sysadex.videolibrary.IdGenerator;
import com.sysadex.videolibrary.LiveLinkManager;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.tencent.bugly.crashreport.CrashReport;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyApplication extends MultiDexApplication {

	/**
	 * Static flags and strings here are shared by the whole process without synchronization;
	 * fastestStreamerIp is written from a background thread.
	 */
	public static boolean isBackgroundMode = false;

	public static boolean isNetworkAvailable = false;

	public static Context appContext;

	public static SharedPreferences appStatusPrefs;

	public static Class<? extends BaseActivity> activityClass;

	public static BaseActivity currentActivity;

	public static BaseActivity lastActivity;
    /**
     * Weak cache for getAppConfig, so the garbage collector may drop the config and it is queried
     * again on next use.
     */
    public static WeakReference<AppConfig> appConfigRef;

	public static String channelName;

	private static final String TAG = MyApplication.class.getSimpleName();
	public static boolean hasPendingUpdate = false;
	public static long lastPingTime = 0;
	public static String sessionId = "";
	public static String pushToken = "";
	public static String streamerUrl = "";
	public static String userAgent = "";
	public static String lastLoginKey="";
	public static boolean isAppVisible = false;
	/**
	 * 应用程序已创建
	 */
	public static boolean isAppCreated = false;
	/**
	 * 是否支持右到左布局
	 */
	public static boolean isRtlLayout = false;
	/**
	 * 应用程序已准备好
	 */
	public static boolean isProcessReady = false;
	
	
	/**
	 * 未读新闻条数
	 */
	public static int unreadNewsCount = 0;
	public static int unreadSystemCount = 0;
	
	/**
	 * 是否有新闻未读
	 */
	public static boolean hasUnreadNews = true;
	
	public static String appVersionName = "";
	public static boolean isDebugBuild=false;
	/**
	 * 选中的底部条目
	 */
	public static int selectedNavTab = R.id.ll_nav_home;
	
	/**
	 * 消息页面是否打开
	 */
	public static boolean isMailPageOpen = false;
	
	/**
	 * 最优streamer IP 地址
	 */
	public static String fastestStreamerIp = "";
	
	/**
	 * Parsed from the error_code raw resource by loadErrorCodes; stays null if the resource could
	 * not be read.
	 */
	private static JSONObject errorCodeMap;

	/**
	 * Null means logged out: isLoggedIn, getLoginInfo and getRoomType all branch on this.
	 */
	private static User currentUser;

	/**
	 * Zero until the first setLanguage call stores the device's original density; that zero check
	 * is what makes the capture happen once.
	 */
	private static float baseDensity;

	private static float baseScaledDensity;

	public static boolean isNetworkConnected = true;

	public static boolean networkAvailable = true;

	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	public List<Activity> activityList = new ArrayList<>();

	/**
	 * The no-argument Handler binds to the Looper of the thread constructing the application,
	 * which is the main thread, so dialogs can be shown directly from handleMessage.
	 */
	Handler socketMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what selects the push type and msg.obj holds the matching parsed bean; each case
			// casts to its own bean class.
			switch (msg.what) {
			case 500004:
			case 500007:
			    MsgUserNotice msgUserNotice = (MsgUserNotice) msg.obj;
			    // Both codes carry a MsgUserNotice, but 500007 only updates the VIP level and
			    // breaks early, while 500004 falls through to the balance update.
			    if(msg.what == 500007){
			        int newVip = msgUserNotice.getVip();
				    if (MyApplication.getCurrentUser() != null) {
	                    MyApplication.getCurrentUser().setVipValue(newVip);
	                    Intent intentVipChanged = new Intent("user_vip_changed");
	                    intentVipChanged.putExtra("changed_vip_value", newVip);
	                    intentVipChanged.putExtra("changed_room_user_id", MyApplication.getCurrentUser().getUserId());
	                    LocalBroadcastManager.getInstance(MyApplication.appContext)
	                            .sendBroadcast(intentVipChanged);
	                }
				    break;
			    }
			    int balance = msgUserNotice.getBalance();
                int returnBalance = msgUserNotice.getReturnBalance();
                // Balance is only applied when a user is logged in; receivers of
                // user_balance_update read the new values from getCurrentUser.
                if (isLoggedIn()) {
                    getCurrentUser().setBalance(balance);
                    getCurrentUser().setReturnBalance(returnBalance);
                    LocalBroadcastManager.getInstance(MyApplication.getInstance())
                            .sendBroadcast(new Intent("user_balance_update"));
                }
				break;
			case 500002:
				Logger.info("tag_login", "---MyApplication:handleMessage----");
				MsgLogout msgLogout = (MsgLogout) msg.obj;
				switch (msgLogout.getType()) {
				case 1:
					
					// A type 1 logout is ignored when the pushed login key equals this device's
					// key. With no user, getLoginInfo returns an empty string, so a non-empty
					// pushed key forces the logout path.
					if (!(getLoginInfo(0) != null && getLoginInfo(0).equals(msgLogout.getLoginKey()) )) {
						
						// Pending dispatcher messages are dropped before logout so nothing queued
						// for the old session is handled afterwards.
						MessageDispatcher.getInstance().clearPending();
						
						Logger.info("tag_login","---Your account has been signed in on another device!----");
						
						// Without a foreground activity the local session is kept; logout and the
						// dialog both need an activity context.
						if (currentActivity != null) {
							logout(currentActivity);
							DialogUtils.showLoginElsewhereDialog(currentActivity);
						} 
					}
					break;

				default:
					break;
				}
				break;
			case 500009:
				MsgHostTask msgHostTask = (MsgHostTask) msg.obj;
				Intent intentTask = new Intent("user_message_host_task");
				intentTask.putExtra("user_message_bean", msgHostTask);
				LocalBroadcastManager.getInstance(MyApplication.appContext).sendBroadcast(intentTask);
				break;
			case 500011:
				MsgUserBag msgUserBag = (MsgUserBag) msg.obj;
				// Only bag notices with special type 7 are forwarded; other bag notices are
				// dropped here.
				if (msgUserBag.getSpecialType() == 7) {
					Intent intent = new Intent("user_message_diamond");
					intent.putExtra("user_message_bean", msgUserBag);
					LocalBroadcastManager.getInstance(MyApplication.appContext).sendBroadcast(intent);
				}
				break;
			case 500013:
				MsgUgcStartLive msgUgcStartLive = (MsgUgcStartLive) msg.obj;
				if (getCurrentUser() != null && msgUgcStartLive != null) {
					getCurrentUser().setUgcLiveCode(msgUgcStartLive.getUgcLiveCode());
					getCurrentUser().setUgcLiveMessage(msgUgcStartLive.getUgcLiveMessage());
				}
				break;
			case 600001:
				MailMessageBean messageBean = (MailMessageBean) msg.obj;
				Logger.info("updateMailMessage", "-------------message  handler:" + messageBean.getTitle());
				Intent messageIntent = new Intent("system_news_message");
				messageIntent.putExtra("system_mail_message_bean", (java.io.Serializable) messageBean);
				// The unread counter grows only while the mail page is closed, but the broadcast
				// is sent either way so an open page can show the message.
				if(!isMailPageOpen){
					unreadNewsCount++;
					hasUnreadNews = true;
				}
				LocalBroadcastManager.getInstance(MyApplication.appContext).sendBroadcast(messageIntent);
				break;
			case 600005:
				ActionBroadcaster.sendLocalBroadcast("rec_new_you_msg");
				break;
				
			case 700001:
			    MsgPkStatus statusMessage = (MsgPkStatus)msg.obj;
			    Intent intent=new Intent("pk_activites_status");
			    intent.putExtra("pk_activites_status", statusMessage);
			    LocalBroadcastManager.getInstance(MyApplication.appContext)
				.sendBroadcast(intent);
				break;
			    /**************************公会相关******************************/
			case 800001:
			    final UnionStatusMessage unionStatusMessage = (UnionStatusMessage)msg.obj;
			    switch(unionStatusMessage.unionStatus){
			        case 1: //公会创建成功
			            // No dialog when there is no activity or the user already views union
			            // details.
			            if((currentActivity == null) || (currentActivity instanceof UnionDetailActivity)){
                            break;
                        }
                        DialogUtils.showConfirmDialog(currentActivity, 0, "", getString(R.string.union_create_success), getString(R.string.look_around), getString(R.string.cancel),new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // currentActivity is read when the button is pressed, not when the
                                // message arrived, so it may be a different activity by then.
                                IntentLauncher.openUnionDetail(currentActivity, unionStatusMessage.unionId);
                                if (currentActivity instanceof UnionListActivity) {
                                    currentActivity.finish();
                                }
                            }

                            @Override
                            public void onCancel() {
                                if (currentActivity instanceof UnionListActivity) {
                                    currentActivity.finish();
                                }
                            }
                        });
                        break;
                    case 2://创建公会失败
                        if(currentActivity == null){
                            break;
                        }
                        DialogUtils.showConfirmDialog(currentActivity, 0, "", getString(R.string.create_union_failed_response_user_less),
                                getString(R.string.sv_confirm), "",
                                new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                if(currentActivity instanceof UnionDetailActivity) {
                                    currentActivity.finish();
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        break;
                    default:
                        break;
			    }
			    break;
			case 800005:
			    UnionKickedMessage unionKickedMessage = (UnionKickedMessage)msg.obj;
			    // getLoginInfo(1) returns the user id, or an empty string when logged out, so the
			    // comparison never runs on a null receiver.
			    if (getLoginInfo(1).equals(String.valueOf(unionKickedMessage.buid))){
			        if(currentActivity != null) {
                        DialogUtils.showMessageDialog(currentActivity,
                                String.format(getString(R.string.union_expelled), unionKickedMessage.fnickname), getString(R.string.confirm));
                    }
                }
			    break;
			case 800006:
			case 800007:
			    UnionJobChangeMessage unionJobChangeMessage = (UnionJobChangeMessage)msg.obj;
			    if (getLoginInfo(1).equals(String.valueOf(unionJobChangeMessage.buid))){
			        if(currentActivity != null) {
			            // An unknown job key maps to 0, which becomes an empty job name in the
			            // formatted text instead of a failed resource lookup.
			            Integer messageId = UnionAnimations.INSTANCE.getJobNameMap().get(unionJobChangeMessage.userJob);
			            if(messageId == null){
			                messageId = 0;
                        }
                        DialogUtils.showMessageDialog(currentActivity,
                                String.format(getString(R.string.union_appointed), messageId == 0 ? "" : getInstance().getResources().getString(messageId), unionJobChangeMessage.fnickname), getString(R.string.confirm));
                    }
                }
			    break;
			case 800008:
			    if(currentActivity == null) {
                    break;
                }
			    final UnionAddMessage addMessage = (UnionAddMessage)msg.obj;
                // Shown only when the invite acceptance concerns the logged-in user's own id.
                if(String.valueOf(addMessage.joinId).equals(getLoginInfo(1))) {
                    DialogUtils.showConfirmDialog(currentActivity, 0, "",
                            getString(R.string.accept_invite_union_success), getString(R.string.look_around), getString(R.string.cancel),new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            IntentLauncher.openUnionDetail(currentActivity,addMessage.unionId);
                            if (currentActivity instanceof UnionListActivity) {
                                currentActivity.finish();
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (currentActivity instanceof UnionListActivity) {
                                currentActivity.finish();
                            }
                        }
                    });
                }
			    break;
			case 800012:
			    UnionTaskMessage unionTaskMessage = (UnionTaskMessage)msg.obj;
			    if(currentActivity != null){
			        DialogUtils.showMessageDialog(currentActivity, String.format(getString(R.string.union_task_finished), unionTaskMessage.getTaskName(), unionTaskMessage.mas, unionTaskMessage.fas), getString(R.string.confirm));
                }
			    break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate() {
		super.onCreate();
        Logger.info(TAG, " Myapplication onCreate start");
        // Both flags are set before the process check, so secondary processes also report
        // themselves as created and ready.
        isAppCreated = true;
        isProcessReady = true;
		channelName = ChannelUtil.getChannel(getString(R.string.key_channel), MyApplication.this);
		// instance and appContext must be set before the static helpers below, because setLanguage
		// and saveLoginInfo reach the app through them.
		instance = this;
		mainHandler = new Handler();
		appContext = this.getApplicationContext();
		DeviceIdOverride.init(this);
		DeviceUtils.saveVersionInfo(MyApplication.this);

		String processName = DensityUtil.getProcessName(MyApplication.this, 
						android.os.Process.myPid());
		// Any process whose name differs from this literal stops here, so crash handling, sockets,
		// SDKs and image loading are set up only in the process with that name.
		if (!"com.sysadex.haahi".equals(processName)) {
			Logger.info(TAG, "pid:" + android.os.Process.myPid() + " init completed and return!!");
			return;
		}

		CrashHandler.getInstance().init(this);
		if (DebugLog.enabled) {
			DebugLog.getInstance().start();
		}

		EventLogger.initFlushThread();

		// Runs before any network callback so socket pushes already have socketMessageHandler as
		// their target.
		startRemoteService();
		UnionAnimations.INSTANCE.init(this);
        // On reconnect the socket layer is told to reconnect; on loss a no-network dialog is shown
        // over currentActivity. networkAvailable is updated after either action.
        new NetWorkChangeListener(MyApplication.this, isConnected -> {
            if(isConnected){
                GlobalSocketListener.getInstance().onRemoteServiceSocketReconnect();
            }else{
                DensityUtil.showNoNetworkDialog(currentActivity);
            }
            networkAvailable = isConnected;
        });
		measureStreamerLatency();
		
		(new CarV3()).queryById(MyApplication.this, 0);
		// appStatusPrefs must exist before setLanguage, which writes the chosen language into it.
		appStatusPrefs = getSharedPreferences("app_status",Context.MODE_PRIVATE );
		ApiConstants.AppPrefs.trCode = "tr";
		// With no saved language the default code assigned on the line above is used.
		String savedLanguage = appStatusPrefs.getString("language",ApiConstants.AppPrefs.trCode);
		setLanguage(MyApplication.this, savedLanguage, true);

		TwitterAuthConfig authConfig = new TwitterAuthConfig(getResources().getString(R.string.twitter_id), getResources().getString(R.string.twitter_Secret));
		Fabric.with(this, new Twitter(authConfig));
		CoinReporter.init(MyApplication.this);
		ConfigPrefs.increaseApplicationStartCount(MyApplication.this);
		loadErrorCodes();
		(new BaseApp()).init();
		UserSessionManager.init();
		GrowingIO.startWithConfiguration(this, new Configuration().useID().trackAllFragments().setChannel("haahi"));
		LoginEvents.sendAppEvent();

		initStatisticsSdk(MyApplication.this);

        // Written after setLanguage, which runs earlier in this method.
        streamerUrl = PreferenceStore.getInstance().getLocalCountryName();
		initFresco();
		CrashReport.initCrashReport(getApplicationContext(), getString(R.string.bugly_key), false);

		IdGenerator.setAppId(getString(R.string.private_agora_app_id));
		IdGenerator.setProvider("agora");

		LiveLinkManager.getInstance().init(MyApplication.getInstance());
	}
	
	// measure streamer latency speed
	private void measureStreamerLatency() {
		// Pings each address resolved for the streamer host three times and keeps the one whose
		// ping run took least wall time; for runs of 3200 ms and 2100 ms the second address wins.
		// fastestStreamerIp stays empty until a run finishes or if resolving fails.
		Thread measureThread = new Thread() {
			public void run() {
				try {
					InetAddress[] addresses = InetAddress.getAllByName("streamer.example");
					long latency, minLatency = Long.MAX_VALUE;
					for (final InetAddress address : addresses) {
						long startTime = System.currentTimeMillis();
						Logger.debug(TAG, "ping start time："+System.currentTimeMillis());
						Process process = Runtime.getRuntime().exec("/system/bin/ping -c 3 " + address.getHostAddress());
						try {
							process.waitFor();
						} finally {
							// The ping process is destroyed even if waiting is interrupted, so no
							// child process is left running.
							process.destroy();
						}
						latency = System.currentTimeMillis() - startTime;
						Logger.debug(TAG, "ping  end  time："+System.currentTimeMillis());
						if (minLatency > latency) {
							fastestStreamerIp = address.getHostAddress();
							minLatency = latency;
						}
						Logger.debug(TAG, "当前地址："+address.getHostAddress()+" 耗时："+latency);
					}
					Logger.debug(TAG, "最优地址："+fastestStreamerIp);
				} catch (Exception e) {
					Logger.error(TAG, e.getMessage(), e);
				}
			}
		};
		// Daemon thread at lowest priority, so the slow ping loop never keeps the process alive or
		// competes with the UI.
		measureThread.setDaemon(true);
		measureThread.setPriority(Thread.MIN_PRIORITY);
		measureThread.start();
	}

	protected void initFresco(){
	    try {
            // A failed hook is only logged; Fresco is still initialized afterwards.
            FrescoHook.install();
            Logger.info("Freso", "hook success");
        }catch (Exception e){
            e.printStackTrace();
        }
		// Animated image defaults are set before Fresco.initialize so the pipeline created there
		// uses them.
		AnimatedDrawableOptions.DEFAULTS = AnimatedDrawableOptions.newBuilder().setAllowPrefetching(true)
				.setForceKeepAllFramesInMemory(false).setMaximumBytes(0).build();
		ImagePipelineConfig config = FrescoConfigFactory.createImagePipelineConfig(this);
		Fresco.initialize(this, config);
		Logger.info("Freso", "init success");
	}

	public void initStatisticsSdk(Context context) {
		// Uses the media config available now to set up LiveRoomController; the fetch at the end
		// only asks for a newer config.
		MediaConfig mediaConfig = MediaConfigManager.getInstance().getConfig();
		Logger.debug(TAG, JSON.toJSONString(mediaConfig));
		LiveRoomController.init(context, mediaConfig.data.server.host,
				mediaConfig.data.server.appId, mediaConfig.data.server.httpPort,
				mediaConfig.data.server.httpsPort, mediaConfig.data.server.rtmpPort,
				mediaConfig.data.video.width, mediaConfig.data.video.height,
				mediaConfig.data.video.bufferTime, mediaConfig.data.video.gop,
				mediaConfig.data.video.quality, mediaConfig.data.video.bitrate,
				mediaConfig.data.video.fps, mediaConfig.data.video.connectTimeout,
				mediaConfig.data.video.readTimeout, mediaConfig.data.server.domain,
				mediaConfig.data.server.udpPort);

		SharedPreferences prefs = getSharedPreferences("login_status", Context.MODE_PRIVATE);
		// The user is read from saved preferences rather than currentUser, which may not be set
		// yet this early in startup; without a saved user the id "0" is sent.
		User user = JsonUtil.fromJson(prefs.getString("user_info", ""), User.class);
		String userId = user != null ? user.getUserId() : "0";
		MediaConfigManager.getInstance().fetchConfig(userId);
	}

	public void startRemoteService() {
		Logger.info("binder", " start remote service ============================================== MyApplication");
		MessageDispatcher messageDispatcher = MessageDispatcher.getInstance();
		// The handler must be set before the listener is registered, or early push messages would
		// have no target.
		messageDispatcher.setHandler(socketMessageHandler);
		GlobalSocketListener.getInstance().onAddPeasCallBack(messageDispatcher.socketListener);
	}

    public void setCurrentUser(User user) {
        // Only updates the in-memory user; saveLoginInfo is the method that also persists it.
        currentUser = null;
        currentUser = user;
    }

	public static boolean isLoggedIn() {
		return currentUser != null;
	}

	public static User getCurrentUser() throws NullPointerException {
		return currentUser;
	}


	/**
	 * Only code 0 is recognized; any other code, or no logged-in user, yields 0.
	 */
	public static int getRoomType(int code) {
		int roomType = 0;
		if (currentUser != null) {
			switch (code) {
			case 0:
				roomType = currentUser.getRoomType();
				break;
			}
		}
		return roomType;
	}

	/**
	 * Codes 0 to 6 select login key, user id, nickname, user type, surfing, head picture URL and
	 * poster; any other code, or no user, returns an empty string.
	 */
	public static String getLoginInfo(int code) {
		String info = "";
		if (currentUser != null) {
			switch (code) {
			case 0:
				info = currentUser.getLoginKey();
				break;
			case 1:
				info = currentUser.getUserId();
				break;
			case 2:
				info = currentUser.getNickName();
				break;
			case 3:
				info = currentUser.getUserType();
				break;
			case 4:
				info = currentUser.getSurfing();
				break;
			case 5:
				info = currentUser.getHeadPicUrl();
				break;
			case 6:
				info = currentUser.getPoster();
				break;
			}
		}
		return info;
	}

	/**
	 * Order matters: saveLoginInfo(null, ...) clears preferences and currentUser before the logout
	 * broadcast, so receivers already see a logged-out state. The system_news_message broadcast
	 * carries no bean, so receivers only refresh their unread counts.
	 */
	public static void logout(Context context) {
		VideoManager.getInstance().clearCachedLists();
		Logger.info("devtest", "rec sockcet logout");
		saveLoginInfo(null, null, null);

		Intent intent = new Intent("action_user_logout_success");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

		// Registers the device again once the user id has been cleared.
		DeviceRegistrar.registerDevice(context);
		
		unreadNewsCount = 0;
		unreadSystemCount = 0;
		Intent messageIntent = new Intent("system_news_message");
		LocalBroadcastManager.getInstance(context).sendBroadcast(messageIntent);
		
		ConfigPrefs.putGuideBooleanAlt(context, ConfigPrefs.keyHasShowTaskActivity, false);
		ConfigPrefs.putGuideBooleanAlt(context, ConfigPrefs.keyHasShowSignInActivity, false);
		hasUnreadNews = true;
		lastLoginKey = "";
	}

	public static void saveLoginInfo(User user, String pwd, String fromType) {
		// Uses instance, so it may only be called after onCreate.
		SharedPreferences prefs = instance.getSharedPreferences("login_status", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		Logger.info("devtest", "start save info");
		if (user != null) {
			edit.putBoolean("is_login", true);
			edit.putString("user_info", JSONObject.toJSONString(user));
			edit.putString("from_type", fromType);

			// The password is stored only after passing through TextHelper.encrypt.
			edit.putString("user_pwd", TextHelper.encrypt(pwd));

		} else {
			edit.putBoolean("is_login", false);
			edit.putString("user_info", "");
			edit.putString("user_pwd", "");
			edit.putString("from_type", "");
			Logger.info("devtest", " save user info  user is null");

		}
		// apply writes the preferences asynchronously; currentUser is updated right after, so
		// in-memory state changes before the disk write ends.
		edit.apply();
		currentUser = user;
		EventLogger.logClick("login_set_user", "app_loginKey:"+getLoginInfo(0)+",time:"+System.currentTimeMillis());
		// An empty id is passed on logout so later device-id use is not tied to the previous user.
		DeviceIdOverride.setUserId(user != null ? user.getUserId() : "");
	}

	/**
	 * Any failure while reading or parsing the saved JSON is swallowed and returns null, the same
	 * result as no saved user.
	 */
	public static User loadUserFromPrefs() {
		User user = null;
		try {
			SharedPreferences prefs = instance.getSharedPreferences("login_status",Context.MODE_PRIVATE);
			user = JsonUtil.fromJson(prefs.getString("user_info", ""), User.class);
		} catch (Exception e) {
		}
		return user;
	}

	public static void setLanguage(Context context, String localName, boolean load) {
		Resources resources = getInstance().getResources();
		android.content.res.Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();

		// The language is saved before any resources change, so getLanguage and getLocalizedString
		// see it at once.
		appStatusPrefs.edit().putString("language", localName).apply();

		if (baseDensity == 0) {
			baseDensity = dm.density;
			baseScaledDensity = dm.scaledDensity;
			// Registered only once; on the first configuration change with a positive font scale
			// it refreshes baseScaledDensity from the current metrics and unregisters itself.
			getInstance().registerComponentCallbacks(new ComponentCallbacks() {
				@Override
				public void onConfigurationChanged(android.content.res.Configuration configuration) {
					if (configuration != null && configuration.fontScale > 0.0F) {
						baseScaledDensity = getInstance().getResources().getDisplayMetrics().scaledDensity;
						getInstance().unregisterComponentCallbacks(this);
					}
				}

				@Override
				public void onLowMemory() {
				}
			});
		}

		// Density is scaled so the screen is 360 units wide: widthPixels 1080 gives density 3.
		// With base density and scaled density both 2.75, scaledDensity becomes 2.75 / 2.75 * 3 =
		// 3 and densityDpi 160 * 3 = 480.
		float density = dm.widthPixels / 360;
		float scaledDensity = baseScaledDensity / baseDensity * density;
		int densityDpi = (int) (160 * density);

		dm.density = density;
		dm.scaledDensity = scaledDensity;
		dm.densityDpi = densityDpi;

		// Only "ar" switches the app to right-to-left layout.
		if (!TextUtils.isEmpty(localName) && "ar".equals(localName)) {
			isRtlLayout = true;
		} else {
			isRtlLayout = false;
		}
		// The first entry of language_list means following the system locale; any other code
		// becomes a Locale directly.
		if (localName
				.equals(context.getResources().getStringArray(
						R.array.language_list)[0])) {
			config.locale = Locale.getDefault();
		} else {
			config.locale = new Locale(localName);
		}

		resources.updateConfiguration(config, dm);

		// An activity's base context can hold its own Resources, so the same locale and metrics
		// are applied there as well.
		if (context instanceof Activity) {
			Resources activityResources = ((Activity) context).getBaseContext().getResources();
			android.content.res.Configuration activityConfig = activityResources.getConfiguration();
			DisplayMetrics activityMetrics = activityResources.getDisplayMetrics();
			if (localName.equals(context.getResources().getStringArray(R.array.language_list)[0])) {
				activityConfig.locale = Locale.getDefault();
			} else {
				activityConfig.locale = new Locale(localName);
			}

			activityMetrics.density = density;
			activityMetrics.scaledDensity = scaledDensity;
			activityMetrics.densityDpi = densityDpi;
			activityResources.updateConfiguration(activityConfig, activityMetrics);
		}
		// Reloading reads error_code again under the new configuration, so error messages match
		// the language just set.
		if (load) {
		    instance.loadErrorCodes();
		}

	}

	public String getLocalizedString(int id) {
		String localName = appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode);
		Resources resource = MyApplication.getInstance().getResources();
		// If the active configuration already uses the saved language, its resources are used as
		// they are. Otherwise a temporary Resources is built from a copy of the configuration set
		// to the saved locale, leaving the app's own configuration unchanged.
		if (resource.getConfiguration().locale.getLanguage().equals(localName)) {
			Logger.debug("getResourceString", "locale.getLanguage() == localName "+resource.getConfiguration().locale.getLanguage()+" "+localName);
			return resource.getString(id);
		} else {
			Logger.debug("getResourceString", "locale.getLanguage() != localName getLanguage:"+resource.getConfiguration().locale.getLanguage()+" "+localName);
			android.content.res.Configuration configuration = new android.content.res.Configuration(resource.getConfiguration());
			configuration.locale = new Locale(localName);
			Resources res = new Resources(resource.getAssets(), resource.getDisplayMetrics(), configuration);
			return res.getString(id);
		}
	}
	
	 public static AppConfig getAppConfig(Context context) {
	         AppConfig appConfig = null;
	         // The config is queried again when never loaded or already collected; a null query
	         // result is returned and nothing is cached.
	         if ((appConfigRef == null) || (appConfigRef.get() == null)) {
	                 appConfig = (AppConfig) new AppConfig().querySingle(context, "", null);
	                 if (appConfig == null)
	                         return appConfig;
	                 appConfigRef = new WeakReference<>(appConfig);
	         }
	         // The local appConfig keeps a strong reference, so this get cannot return a collected
	         // value.
	         appConfig = appConfigRef.get();
	         return appConfig;
	 }
	 
	 private void loadErrorCodes() {
	     // The raw resource is opened through the current configuration, so the locale set by
	     // setLanguage decides which version is read.
	     String codeJson = DensityUtil.readStream( getResources().openRawResource( R.raw.error_code ) );
         if(codeJson!=null){
        	 errorCodeMap = JSON.parseObject(codeJson);
         }
	 }

	private List<BaseActivity> activeActivities = new ArrayList<BaseActivity>();

	/**
	 * Adding the same activity twice keeps only one entry.
	 */
	public void addActivity(BaseActivity activity) {
		if (!activeActivities.contains(activity)) {
			activeActivities.add(activity);
		}
	}

	public void removeActivity(BaseActivity activity) {
		if (activeActivities.contains(activity)) {
			activeActivities.remove(activity);
		}
	}

	/**
	 * Returns the live list, so callers see later additions and removals and can modify it.
	 */
	public List<BaseActivity> getActivities() {
		return activeActivities;
	}

	public String getLanguage() {
		return appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode);
	}

	/**
	 * "-1" always maps to an empty string, as does any code before the map is loaded. An unknown
	 * code gives whatever JSONObject.getString returns for a missing key, which is null.
	 */
	public static String getErrorMessage(String errorCode) {
		if (errorCode.equals(String.valueOf(-1))) {
			return "";
		} else if (errorCodeMap != null) {
			return errorCodeMap.getString(errorCode);
		}
		return "";
	}

	public static String getResourceString(int id) {
		return getInstance().getLocalizedString(id);
	}

	public Handler mainHandler;

	/**
	 * Does nothing while mainHandler is unset, which is the case until onCreate creates it.
	 */
	public static void postToMainThread(Runnable runnable) {
		if (MyApplication.getInstance().mainHandler != null) {
			MyApplication.getInstance().mainHandler.post(runnable);
		}
	}

}

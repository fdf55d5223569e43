/*
 * Keeps the live room's union entry, countdown and dialog in step with the server and with naming
 * messages. requestUnionInfo fetches the host's FamilyInfo, and onUnionNamed writes one from a
 * socket message. Both then go through applyUnionInfoOnUi on the UI thread. That path derives a
 * status from the current user's family and the naming time, and rebuilds the entry view. It then
 * restarts the countdown and pushes the new state into the reused LiveUnionDialog. Views are
 * looked up from the activity, so the room layout must already be set.
 */
package com.sysadex.sevennujoom.union;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.b.app.http.callback.ResponseCallback;
import com.b.app.http.response.Response;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgUnionNamed;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.optimize.bean.FamilyInfo;
import com.sysadex.sevennujoom.optimize.bean.RoomInfo;
import com.sysadex.sevennujoom.shortvideo.base.CountDownTimer2;

/**
 * 直播间公会helper，管理ui，回调，事件
 */
public class LiveUnionHelper {

	/** 未加入公会 */
	public static final int STATUS_NO_UNION       = 1;
	/** 有待相应公会申请 */
	public static final int STATUS_UNION_PENDING  = 2;
	/** 公会未命名 */
	public static final int STATUS_UNION_UNNAMED  = 3;
	/** 公会申请中 */
	public static final int STATUS_UNION_APPLYING = 4;
	/** 公会已命名 */
	public static final int STATUS_UNION_NAMED	= 5;

	/**
	 * The countdown ticks once per second, so the time text changes each second.
	 */
	private static final int TICK_INTERVAL_MS = 1000;

	private LinearLayout    unionLayout;
	private LiveUnionEnterView enterView;

	private FrameLayout     svgaParent;

	private CountDownTimer2 countdownTimer;
	private FamilyInfo      familyInfo;

	private LiveShow        activity;
	private RoomInfo        roomInfo;
	private boolean         showEntry;
	//剩余时间
	private long            endTime;
	/** 状态 */
	private int             status;
	/** 显示黄豆缺失数量 */
	private int             lackOfBalance;

	private LiveUnionDialog dialog;

	public LiveUnionHelper(LiveShow activity, RoomInfo roomInfo, int showEntry) {
		this.activity = activity;
		this.roomInfo = roomInfo;
		// Only 1 shows the entry. Any other value hides it in refreshUnionState.
		this.showEntry = showEntry == 1 ? true : false;
		requestUnionInfo(false);
	}

	public void update(RoomInfo roomInfo, int showEntry) {
		this.roomInfo = roomInfo;
		this.showEntry = showEntry == 1 ? true : false;
		requestUnionInfo(false);

	}

	private void refreshUnionState() {
		if (activity == null || MyApplication.getCurrentUser() == null) {
			return;
		}

		// titleTime is in seconds, so 3600 becomes 3,600,000 ms for the countdown. When familyInfo
		// is null, endTime and lackOfBalance keep their previous values.
		if (familyInfo != null) {
			lackOfBalance = familyInfo.getLackOfBalance();
			endTime = familyInfo.getTitleTime() * 1000L;
		}

		boolean hasUnion = MyApplication.getCurrentUser().familyInfo != null && MyApplication.getCurrentUser().familyInfo.getFamilyId() > 0;

		//没家族
		if (!hasUnion && endTime == 0) {
			status = STATUS_NO_UNION;
		}
		//有待响应公会申请
		if (!hasUnion && endTime > 0) {
			status = STATUS_UNION_PENDING;
		}
		//有家族，无冠名
		if (hasUnion && endTime == 0) {
			status = STATUS_UNION_UNNAMED;
		}
		//有家族，申请某家族
		if (hasUnion && familyInfo != null && endTime > 0 && MyApplication.getCurrentUser().familyInfo.getFamilyId() != familyInfo.getFamilyId()) {
			status = STATUS_UNION_APPLYING;
		}
		//有家族，已加入某家族
		if (hasUnion && familyInfo != null && endTime > 0 && MyApplication.getCurrentUser().familyInfo.getFamilyId() == familyInfo.getFamilyId()) {

			status = STATUS_UNION_NAMED;
		}

		// A new entry view is built on every refresh. Clearing the container first keeps only one
		// attached, while the dialog is created once and reused.
		svgaParent = (FrameLayout) activity.findViewById(R.id.fl_svag_parent);
		unionLayout = (LinearLayout) activity.findViewById(R.id.ll_union);
		enterView = new LiveUnionEnterView();
		unionLayout.removeAllViews();
		enterView.attachTo(unionLayout);
		enterView.updateFamily(familyInfo);
		if (dialog == null) {
			dialog = new LiveUnionDialog(activity);
		}
		// A tap opens the dialog at once with the current state and also starts a fresh request.
		// The request's result later updates the open dialog through applyUnionInfoOnUi.
		enterView.rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestUnionInfo(false);
				showDialog();

			}
		});
		if (!showEntry) {
			enterView.rootView.setVisibility(View.GONE);
		}
		// Restarts the timer from the full endTime on every refresh.
		startCountdown(endTime);
	}

	/**
	 * 收到公会冠名消息
	 * 
	 * @param msg
	 */
	public void onUnionNamed(MsgUnionNamed msg) {

		// Message fields overwrite the stored family in place, or fill a new one if none exists.
		// Passing true makes the UI pass play the badge animation.
		if (familyInfo == null) {
			familyInfo = new FamilyInfo();
		}
		familyInfo.setBadgeUrl(msg.getFb());
		familyInfo.setTitleTime(msg.getSpt());
		familyInfo.setFamilyId(msg.getFid());
		familyInfo.setLackOfBalance(msg.getNc());
		applyUnionInfoOnUi(true);

	}

	private void showBadge(final String badgeUrl) {
		// Clears any earlier animation so only one plays. When the animation reports loaded, the
		// entry view shows the same badge with its scale-in.
		svgaParent.removeAllViews();
		new UnionAnimDialog(false, badgeUrl, new UnionLoadListener() {

			@Override
			public void onNone() {

			}

			@Override
			public void onLoaded() {
				if (enterView != null) {
					enterView.showBadgeAnimated(badgeUrl);
				}
			}
		}).attachTo(svgaParent);
	}

	private void showDialog() {
		if (dialog != null) {
			dialog.show(status, lackOfBalance, familyInfo);
		}
	}

	public void startCountdown(long milliseconds) {
		endTime = milliseconds;
		// Any running timer is cancelled first, so only one ever ticks. A value of 0 or less
		// starts nothing and leaves the time text as it was.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (milliseconds > 0) {
			countdownTimer = new CountDownTimer2(milliseconds, TICK_INTERVAL_MS) {

				@Override
				public void onTick(long millisUntilFinished) {
					// Stops the ticks from updating views once the activity is finishing.
					if (activity == null || activity.isFinishing()) {
						cancel();
						return;
					}
					if (enterView != null) {
						enterView.updateCountdown(millisUntilFinished);
					}
				}

				@Override
				public void onFinish() {
					onCountdownFinish();
				}
			};
			countdownTimer.start();
		}
	}

	/**
	 * 公会冠名到期
	 */
	private void onCountdownFinish() {
		if (enterView != null) {
			enterView.refresh();
		}
	}

	/**
	 * Every call in this class passes false. Only onUnionNamed reaches applyUnionInfoOnUi with
	 * true.
	 */
	private void requestUnionInfo(final boolean isNamedSocket) {
		FamilyRequests.getLuckOfBalance(roomInfo.hostId, MyApplication.getLoginInfo(1)).execute(new ResponseCallback() {

			@Override
			public void onResponse(Response response) {
				if (!TextUtils.isEmpty(response.getContentType())) {
					Logger.log("LiveUnionHelp", " getUnionInfo: " + response.getContentType());
					try {
						JSONObject body = JSON.parseObject(response.getContentType());
						// Only code 0 replaces familyInfo, taken from the dataInfo object. Other
						// codes, an empty body or a parse error keep the previous value, yet
						// applyUnionInfoOnUi still runs and rebuilds the UI from it.
						if (body.getIntValue("code") == 0) {
							JSONObject jsonObject = body.getJSONObject("dataInfo");
							familyInfo = JsonUtil.fromJson(jsonObject.toJSONString(), FamilyInfo.class);
							if (familyInfo != null) {
								activity.setUnionFid(familyInfo.getFamilyId());
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				applyUnionInfoOnUi(isNamedSocket);

			}
		});
	}

	private void applyUnionInfoOnUi(final boolean isNamedSocket) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Runs before updateData so the dialog receives the freshly derived status and
				// lackOfBalance.
				refreshUnionState();
				Logger.log("LiveUnionHelp", " isNamedSocket:" + isNamedSocket + " mFamilyInfo:" + (familyInfo == null ? "null" : familyInfo.getBadgeUrl()));
				if (isNamedSocket) {
					if (familyInfo != null) {
						showBadge(familyInfo.getBadgeUrl());
					}
				}
                 if (dialog != null) {
                     dialog.updateData(status, lackOfBalance, familyInfo);
                 }
			}
		});
	}

	/**
	 * Callback for the UnionAnimDialog built in showBadge. There, only onLoaded does anything.
	 */
	public interface UnionLoadListener {

        void onLoaded();

        void onNone();
    }
}

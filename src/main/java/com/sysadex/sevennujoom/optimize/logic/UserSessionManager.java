/*
 * Holds static helpers that keep the logged-in user's local state in step with the server: VIP
 * flags, balance, fans gift count, cars, news and first-recharge progress. Most helpers send a
 * request and, on success, write into MyApplication.getCurrentUser(), but only after checking
 * isLoggedIn at that moment, so answers that arrive after logout are dropped. Auto-login reads the
 * saved credentials and takes LoginGate. The call is kept in autoLoginCall so forceLock can cancel
 * it, and both outcomes unlock the gate. submitRecharge reports a purchase and, depending on the
 * server code, credits it locally and removes the pending records.
 */
package com.sysadex.sevennujoom.optimize.logic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.core.app.http.request.HttpRequestBuilder;
import com.b.app.http.response.Response;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.billing.PurchaseInfo;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.models.MyCar;
import com.sysadex.sevennujoom.android.recharge.order.RechargeReceipt;
import com.sysadex.sevennujoom.android.servicies.LoginController;
import com.sysadex.sevennujoom.android.tracking.ResubmitEvent;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.DeviceUtils;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.PurchaseCache;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.optimize.ActionBroadcaster;
import com.sysadex.sevennujoom.optimize.bean.CheckUserVip;
import com.sysadex.sevennujoom.optimize.bean.FissionBaseBean;
import com.sysadex.sevennujoom.optimize.bean.LoginParam;
import com.sysadex.sevennujoom.optimize.callback.BaseCallback;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.LoginResponseHandler;
import com.sysadex.sevennujoom.optimize.response.MailMessageParser;

import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;
import java.util.List;

/**
 * @description :用户会话管理类，用于处理登录会话相关的通用操作。
 */
public class UserSessionManager {

  /**
   * Flags are only ever set here, never cleared, so an expired VIP stays true locally until
   * something else resets it.
   */
  public static void fetchVipStatus() {
    ApiRequests.fetchVipProperty().enqueue(new BaseCallback() {
      @Override
      public void onResponse(Response httpResponse) {
        super.onResponse(httpResponse);

        String content = httpResponse.getContentType();
        if (TextUtils.isEmpty(content)) {
          return;
        }

        JSONObject json = JsonUtil.parseJson(content);
        if (json == null) {
          return;
        }

        JSONObject dataInfo = json.getJSONObject("dataInfo");
        if (dataInfo == null) {
          return;
        }

        // A missing vip field makes vip null; the list is then expected to come back null and
        // nothing changes.
        String vip = dataInfo.getString("vip");
        List<CheckUserVip> vips = JsonUtil.parseType(vip, new TypeReference<List<CheckUserVip>>() {
        });
        if (vips != null) {
          for (CheckUserVip cvip : vips) {
            if (MyApplication.isLoggedIn()) {
              // Runs for every entry, so the last entry decides vipValue:
              // [{vipType:1},{vipType:2}] gives hasVip and hasSVip both true, and vipValue 2.
              MyApplication.getCurrentUser().setVipValue(cvip.vipType);
              // Types other than 1 and 2 only set vipValue.
              switch (cvip.vipType) {
                case 1:
                  MyApplication.getCurrentUser().setHasVip(true);
                  MyApplication.getCurrentUser().setVipExpireTime(cvip.expireTime);
                  break;
                case 2:
                  MyApplication.getCurrentUser().setHasSVip(true);
                  MyApplication.getCurrentUser().setsVipExpireTime(cvip.expireTime);
                  break;
              }
            }
          }
        }
      }
    });
  }

  /**
   * 拉取用户余额
   */
  public static void fetchBalance() {
    ApiRequests.propertyRequest(new String[]{"bl"}).enqueue(new BaseCallback() {
      @Override
      public void onResponse(Response httpResponse) {
        super.onResponse(httpResponse);
        FissionBaseBean bean =
            JsonUtil.parseBean(httpResponse.getContentType(), FissionBaseBean.class);

        // Only an answer with code 0 that includes a balance key changes anything; any other
        // answer leaves the local balance alone.
        if (bean != null && bean.code == 0 && bean.dataInfo != null &&
            bean.dataInfo.containsKey("balance") && MyApplication.isLoggedIn()) {
          // The return balance is zeroed before the new total is set, so the two are never shown
          // added together.
          MyApplication.getCurrentUser().setReturnBalance(0L);
          MyApplication.getCurrentUser().setBalance(bean.dataInfo.getLongValue("balance"));
        }
      }
    });
  }

  public static void fetchFansGift() {
    ApiRequests.propertyRequest(new String[]{"fansgift"}).enqueue(new BaseCallback() {
      @Override
      public void onResponse(Response httpResponse) {
        super.onResponse(httpResponse);
        JSONObject json = JsonUtil.parseJson(httpResponse.getContentType());
        if (json == null) {
          return;
        }
        if (!json.containsKey("dataInfo")) {
          return;
        }
        JSONObject dataInfo = json.getJSONObject("dataInfo");
        if (dataInfo != null) {
          if (dataInfo.containsKey("fansGift")) {
            JSONObject gift = dataInfo.getJSONObject("fansGift");
            if (gift != null) {
              if (MyApplication.isLoggedIn()) {
                // Missing num gives 0 through getIntValue, which overwrites any earlier count.
                MyApplication.getCurrentUser().userDiamodNum = gift.getIntValue("num");
              }
            }
          }
        }
      }
    });
  }

  public static void fetchSystemNews() {
    // Only a successful parse sends the system_news_message local broadcast; errors are ignored.
    ApiRequests.newsRequest().withParser(new MailMessageParser()).enqueue(new ModelCallback<MailMessageParser>() {
      @Override
      protected void onSuccess(MailMessageParser model) {
        Intent intent = new Intent("system_news_message");
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
      }

      @Override
      protected void onError() {
      }
    });
  }

  /**
   * 提交充值订单
   */
  public static void submitRecharge(PurchaseInfo purchase) {
    // When the user is not logged in, nothing is recorded, so no ResubmitEvent exists for this
    // purchase.
    if (!MyApplication.isLoggedIn()) {
      return;
    }

    RechargeReceipt receipt = RechargeReceipt.fromPurchase(purchase);
    // The event is submitted before the request, so the attempt is recorded even if the call then
    // fails.
    ResubmitEvent event = new ResubmitEvent(purchase.getOrderId(), purchase.getSku());
    event.submit();
    ApiRequests.cashSubmit(receipt).execute(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        // A transport failure only records the message; the event and the cached purchase are
        // kept.
        event.submitResult("-99info:" + (e != null ? e.getMessage() : " no exception info"));
      }

      @Override
      public void onResponse(Call call, okhttp3.Response response) {
        try {
          // The body is read once here; a body that is not JSON is caught below and leaves the
          // purchase pending.
          JSONObject json = JSONObject.parseObject(response.body().string());
          if (json != null && json.containsKey("code")) {
            int code = json.getIntValue("code");
            // Code 0 credits the purchase locally, refreshes the real balance and then drops both
            // pending records.
            if (code == 0) {
              deductFirstRecharge(purchase.getDiamondCount());
              fetchBalance();
              event.remove();
              PurchaseCache.remove(purchase.getOrderId());
            } else if (code == 57) {
              PurchaseCache.remove(purchase.getOrderId());
              event.remove();
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * 同步本地座驾缓存
   */
  public static void syncCars() {
    ApiRequests.carProperty().enqueue(new BaseCallback() {
      @Override
      public void onResponse(Response httpResponse) {
        super.onResponse(httpResponse);
        String content = httpResponse.getContentType();
        // Local cars are replaced only when dataInfo.car is a JSON array; any other answer leaves
        // them untouched.
        if (DensityUtil.isJsonObject(content)) {
          JSONObject jsonObject = JSON.parseObject(content);
          // the property answer holds the cars under their name, as GarageActivityNew reads them
          content = JsonUtil.getField(jsonObject.getString("dataInfo"), "car");
          if (DensityUtil.isJsonArray(content)) {
            List<MyCar> cars = JSON.parseArray(content, MyCar.class);
            // Deletes before inserting, so an empty array clears every local car and still sends
            // ACTION_CHECK_CAR_DONE.
            new MyCar().deleteAll(MyApplication.getInstance());
            for (MyCar car : cars) {
              car.insert(MyApplication.getInstance());
            }
            ActionBroadcaster.sendLocalBroadcast(ActionBroadcaster.ACTION_CHECK_CAR_DONE);
          }
        }
      }
    });
  }

  /**
   * 启动时初始化: DomainResolver takes the saved or default API host, asks for the bootstrap data and,
   * once it answers, saves the host, starts the held requests and logs in again (autoLogin).
   */
  public static void init() {
    new DomainResolver();
  }

  /**
   * 自动登录
   */
  public static void autoLogin() {
    Logger.info("autoLogin", "UserLogic.autoLogin");
    performAutoLogin("");
  }

  /**
   * Nothing happens without saved user_info, when it cannot be parsed, or when LoginGate refuses
   * the key.
   */
  public static void performAutoLogin(String loginKey) {

    SharedPreferences prefs =
        MyApplication.getInstance().getSharedPreferences("login_status", Context.MODE_PRIVATE);

    String password = prefs.getString("user_pwd", "");
    String fromType = prefs.getString("from_type", "");
    String userString = prefs.getString("user_info", "");
    if (TextUtils.isEmpty(userString))
      return;
    User user = JsonUtil.parseBean(userString, User.class);

    if (user != null) {
      final LoginParam loginParam =
          LoginParam.normal(user.getLoginName(), TextHelper.decrypt(password), user.getNickName(),
              fromType);
      if (LoginGate.getInstance().tryLock(loginKey)) {
        EventLogger.logClick("login_autoLogin_request",
            "app_loginKey:" + MyApplication.getLoginInfo(0) + ",time:" + System.currentTimeMillis());
        // Kept in a static field so cancelAutoLogin can reach it while the request is in flight.
        autoLoginCall =
            ApiRequests.loginRequest(loginParam).withParser(new LoginResponseHandler(loginParam));
        autoLoginCall.enqueue(new ModelCallback<LoginResponseHandler>() {
          @Override
          protected void onSuccess(LoginResponseHandler response) {
            EventLogger.logClick("login_autoLogin_success",
                "app_loginKey:" + MyApplication.getLoginInfo(0) + ",time:" + System.currentTimeMillis());
            // Unlocking on both paths is what lets the next login take the gate; fansgift is
            // fetched only after success.
            LoginGate.getInstance().unlock();
            fetchFansGift();
          }

          @Override
          protected void onError() {
            EventLogger.logClick("login_autoLogin_failed",
                "app_loginKey:" + MyApplication.getLoginInfo(0) + ",time:" + System.currentTimeMillis());
            LoginGate.getInstance().unlock();
          }
        });
      }
    }
  }

  public static HttpRequestBuilder autoLoginCall;

  /**
   * Does nothing if no auto-login has started yet; the field is not cleared after cancelling.
   */
  public static void cancelAutoLogin() {
    if (autoLoginCall != null) {
      autoLoginCall.cancel();
    }
  }

  public static void checkLoginInfo() {
    // The phone is added only when DeviceUtils.phoneNumber has already been filled in.
    if (!TextUtils.isEmpty(DeviceUtils.phoneNumber)) {
      ApiRequests.addPhone().enqueue(new BaseCallback());
    }
  }

  public static void reportPendingStats() {
    if (MyApplication.isNetworkAvailable) {
      // The first argument is "1" when isNetworkConnected is set and "0" otherwise.
      LoginController.uploadConversion(MyApplication.isNetworkConnected ? "1" : "0", "2");
    }
    // Cleared after every call, so a second call uploads nothing until the flag is set again.
    MyApplication.isNetworkAvailable = false;
  }

  public static void flushStats() {
    LoginController.checkCustomLevelUser();
  }

  public static void deductFirstRecharge(int diamond) {
    // Only runs while an amount is still missing; once lackBalance reaches 0 or less, later
    // deductions are skipped.
    if (MyApplication.getCurrentUser() != null
        && MyApplication.getCurrentUser().firstRechargeInfo != null
        && MyApplication.getCurrentUser().firstRechargeInfo.lackBalance > 0) {
      // For example, lackBalance 100 minus 150 diamonds gives -50, which marks firstCharge as 1. A
      // partial deduction still sends the broadcast.
      MyApplication.getCurrentUser().firstRechargeInfo.lackBalance -= diamond;
      if (MyApplication.getCurrentUser().firstRechargeInfo.lackBalance <= 0) {
        MyApplication.getCurrentUser().firstRechargeInfo.firstCharge = 1;
      }
      ActionBroadcaster.sendLocalBroadcast(ActionBroadcaster.ACTION_COMPLETE_FIRST_RECHARGE_TASK);
    }
  }

}

package com.sysadex.sevennujoom.union.union.views;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.dialog.ConfirmCallback;
import com.sysadex.sevennujoom.android.events.GuildTracker;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.DialogUtils;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.android.util.VipBadgeHelper;
import com.sysadex.sevennujoom.android.views.CustomProgress;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.union.union.activities.UnionDetailActivity;
import com.sysadex.sevennujoom.union.union.event.UnionDetailEvent;
import com.sysadex.sevennujoom.union.union.event.ApplyUnionEvent;
import com.sysadex.sevennujoom.union.union.uibean.UnionDetailBean;
import com.sysadex.sevennujoom.shortvideo.base.PauseAbleCountDownTimer;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Arrays;

public final class UnionDetailGuestResponseView extends UnionDetailView {
 private FrameLayout flRight;
 private View unionDetailClock;
 private TextView tv_president_username;
 private HeadgearAvatarView ivPresidentPhoto;
 private ImageView ivUnionChatRoom;
 private ImageView ivPresidentVip;
 private TextView tvResponseNumber;
 private TextView tv_union_detail_user_count;
 private Button btResponse;
 private View btResponseRoot;
 private TextView tvResponseTime;
 private ImageView iv_response_time;
 private HeadgearAvatarView ivResponsePhoto0;
 private HeadgearAvatarView ivResponsePhoto1;
 private HeadgearAvatarView ivResponsePhoto2;
 private HeadgearAvatarView ivResponsePhoto3;
 private HeadgearAvatarView ivResponsePhoto4;
 private TextView tvResponseProgress;
 private ScrollView svUnionCreateContent;
 private PauseAbleCountDownTimer timer;
 private final int CREATE_UNION_NEED_NUMBER = 5;

 public UnionDetailGuestResponseView(@NotNull UnionDetailActivity context, @NotNull View rootView, @NotNull EventSender eventSender) {
  super(context, rootView, eventSender);
  Intrinsics.checkParameterIsNotNull(context, "context");
  Intrinsics.checkParameterIsNotNull(rootView, "rootView");
  Intrinsics.checkParameterIsNotNull(eventSender, "eventSender");
  initView(rootView);
 }
 
 @NotNull
 public static final TextView getTvResponseTime(UnionDetailGuestResponseView view) {
  TextView tvResponseTime = view.tvResponseTime;
  if (tvResponseTime == null) {
   Intrinsics.throwUninitializedPropertyAccessException("tvResponseTime");
  }
  return tvResponseTime;
 }
 
 public static final void setTvResponseTime(UnionDetailGuestResponseView view, @NotNull TextView textView) {
  view.tvResponseTime = textView;
 }
 
 @Override
 public void initView(@NotNull View rootView) {
  Intrinsics.checkParameterIsNotNull(rootView, "rootView");
  super.initView(rootView);
  View view = rootView.findViewById(R.id.fl_right);
  Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById(R.id.fl_right)");
  this.flRight = (FrameLayout)view;
  view = rootView.findViewById(R.id.bt_response);
  Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById(R.id.bt_response)");
  this.btResponse = (Button)view;
  view = rootView.findViewById(R.id.bt_response_root);
  Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById(R.id.bt_response_root)");
  this.btResponseRoot = view;
  view = rootView.findViewById(R.id.v_union_detail_clock);
  Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById(R.id.v_union_detail_clock)");
  this.unionDetailClock = view;
  view = rootView.findViewById(R.id.iv_president_photo);
  Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById(R.id.iv_president_photo)");
  this.ivPresidentPhoto = (HeadgearAvatarView)view;
  view = rootView.findViewById(R.id.iv_president_vip);
  Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById(R.id.iv_president_vip)");
  this.ivPresidentVip = (ImageView)view;
  view = rootView.findViewById(R.id.iv_union_chatroom);
  Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById(R.id.iv_union_chatroom)");
  this.ivUnionChatRoom = (ImageView)view;
  view = rootView.findViewById(R.id.iv_response_time);
  Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById(R.id.iv_response_time)");
  this.iv_response_time = (ImageView)view;
  view = rootView.findViewById(R.id.tv_response_number);
  Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById(R.id.tv_response_number)");
  this.tvResponseNumber = (TextView)view;
  view = rootView.findViewById(R.id.tv_union_detail_user_count);
  Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById(R.\u2026_union_detail_user_count)");
  this.tv_union_detail_user_count = (TextView)view;
  view = rootView.findViewById(R.id.tv_response_time);
  Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById(R.id.tv_response_time)");
  this.tvResponseTime = (TextView)view;
  view = rootView.findViewById(R.id.tv_president_username);
  Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById(R.id.tv_president_username)");
  this.tv_president_username = (TextView)view;
  view = rootView.findViewById(R.id.iv_response_photo0);
  Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById(R.id.iv_response_photo0)");
  this.ivResponsePhoto0 = (HeadgearAvatarView)view;
  view = rootView.findViewById(R.id.iv_response_photo1);
  Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById(R.id.iv_response_photo1)");
  this.ivResponsePhoto1 = (HeadgearAvatarView)view;
  view = rootView.findViewById(R.id.iv_response_photo2);
  Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById(R.id.iv_response_photo2)");
  this.ivResponsePhoto2 = (HeadgearAvatarView)view;
  view = rootView.findViewById(R.id.iv_response_photo3);
  Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById(R.id.iv_response_photo3)");
  this.ivResponsePhoto3 = (HeadgearAvatarView)view;
  view = rootView.findViewById(R.id.iv_response_photo4);
  Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById(R.id.iv_response_photo4)");
  this.ivResponsePhoto4 = (HeadgearAvatarView)view;
  view = rootView.findViewById(R.id.tv_response_progress);
  Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById(R.id.tv_response_progress)");
  this.tvResponseProgress = (TextView)view;
  view = rootView.findViewById(R.id.sv_union_create_content);
  Intrinsics.checkExpressionValueIsNotNull(view, "rootView.findViewById(R.\u2026.sv_union_create_content)");
  this.svUnionCreateContent = (ScrollView)view;
 }
 
 @Override
 public void setData(@NotNull final UnionDetailBean pageData) {
  Long remainingTime = null;
  Intrinsics.checkParameterIsNotNull(pageData, "pageData");
  super.setData(pageData);
  String userAttr = MyApplication.getLoginInfo(1);
  Intrinsics.checkExpressionValueIsNotNull(userAttr, "MyApplication.getLoginInfo(1)");
  int userId = Integer.parseInt(userAttr);
  UnionDetailBean.UnionData unionData = pageData.unionData;
  UnionDetailBean.PresidentData presidentInfo;
  if (unionData != null && (presidentInfo = unionData.presidentInfo) != null && userId == presidentInfo.userId) {
   // the president cannot respond to his own union
   View responseRoot = this.btResponseRoot;
   if (responseRoot == null) {
    Intrinsics.throwUninitializedPropertyAccessException("btResponseRoot");
   }
   responseRoot.setVisibility(8);
  } else {
   View responseRoot = this.btResponseRoot;
   if (responseRoot == null) {
    Intrinsics.throwUninitializedPropertyAccessException("btResponseRoot");
   }
   responseRoot.setVisibility(0);
   UnionDetailBean.UserUnionData userUnionData = pageData.userUnionData;
   Integer userUnionStatus;
   if (userUnionData != null) {
    userUnionStatus = userUnionData.userUnionStatus;
   } else {
    userUnionStatus = null;
   }
   if (userUnionStatus != null && userUnionStatus.intValue() == 0) {
    Button button = this.btResponse;
    if (button == null) {
     Intrinsics.throwUninitializedPropertyAccessException("btResponse");
    }
    button.setText((CharSequence)this.getContext().getString(R.string.union_list_apply2));
    button = this.btResponse;
    if (button == null) {
     Intrinsics.throwUninitializedPropertyAccessException("btResponse");
    }
    button.setEnabled(true);
    responseRoot = this.btResponseRoot;
    if (responseRoot == null) {
     Intrinsics.throwUninitializedPropertyAccessException("btResponseRoot");
    }
    responseRoot.setAlpha(1.0F);
    button = this.btResponse;
    if (button == null) {
     Intrinsics.throwUninitializedPropertyAccessException("btResponse");
    }
    button.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
     @Override
     @Instrumented
     public final void onClick(View v) {
      VdsAgent.onClick(this, v);
      GuildTracker.trackRespond("GuildDataPage");
      Context context = (Context)UnionDetailGuestResponseView.this.getContext();
      StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
      String format = UnionDetailGuestResponseView.this.getContext().getString(R.string.apply_union_confirm_desc);
      Intrinsics.checkExpressionValueIsNotNull(format, "context.getString(R.stri\u2026apply_union_confirm_desc)");
      Object[] args = new Object[1];
      UnionDetailBean.UnionData clickedUnionData = pageData.unionData;
      args[0] = clickedUnionData != null ? clickedUnionData.unionName : null;
      String message = String.format(format, Arrays.copyOf(args, args.length));
      Intrinsics.checkExpressionValueIsNotNull(message, "java.lang.String.format(format, *args)");
      DialogUtils.showConfirmDialog(context, 0, "", message, UnionDetailGuestResponseView.this.getContext().getString(R.string.sv_confirm), UnionDetailGuestResponseView.this.getContext().getString(R.string.sv_cancel), (ConfirmCallback)(new ConfirmCallback() {
       @Override
       public void onConfirm() {
        CustomProgress.getInstance().createProgress((Context)UnionDetailGuestResponseView.this.getContext());
        EventSender eventSender = UnionDetailGuestResponseView.this.getEventSender();
        UnionDetailBean.UnionData confirmedUnionData = pageData.unionData;
        Integer unionId;
        if (confirmedUnionData != null) {
         unionId = confirmedUnionData.unionId;
        } else {
         unionId = null;
        }
        if (unionId == null) {
         Intrinsics.throwNpe();
        }
        int unionIdValue = unionId;
        eventSender.sendEvent((ChatEvents.Event)(new ApplyUnionEvent(unionIdValue)));
       }
       
       @Override
       public void onCancel() {
       }
      }));
     }
    }));
   } else if (userUnionStatus != null && userUnionStatus.intValue() == 1) {
    Button button = this.btResponse;
    if (button == null) {
     Intrinsics.throwUninitializedPropertyAccessException("btResponse");
    }
    button.setText((CharSequence)this.getContext().getString(R.string.union_list_apply1));
    button = this.btResponse;
    if (button == null) {
     Intrinsics.throwUninitializedPropertyAccessException("btResponse");
    }
    button.setEnabled(false);
    responseRoot = this.btResponseRoot;
    if (responseRoot == null) {
     Intrinsics.throwUninitializedPropertyAccessException("btResponseRoot");
    }
    responseRoot.setAlpha(0.3F);
   } else if (userUnionStatus != null && userUnionStatus.intValue() == 5) {
    Button button = this.btResponse;
    if (button == null) {
     Intrinsics.throwUninitializedPropertyAccessException("btResponse");
    }
    button.setText((CharSequence)this.getContext().getString(R.string.union_list_apply4));
    button = this.btResponse;
    if (button == null) {
     Intrinsics.throwUninitializedPropertyAccessException("btResponse");
    }
    button.setEnabled(false);
    responseRoot = this.btResponseRoot;
    if (responseRoot == null) {
     Intrinsics.throwUninitializedPropertyAccessException("btResponseRoot");
    }
    responseRoot.setAlpha(0.3F);
   } else {
    Button button = this.btResponse;
    if (button == null) {
     Intrinsics.throwUninitializedPropertyAccessException("btResponse");
    }
    button.setText((CharSequence)this.getContext().getString(R.string.union_list_apply2));
    button = this.btResponse;
    if (button == null) {
     Intrinsics.throwUninitializedPropertyAccessException("btResponse");
    }
    button.setEnabled(false);
    responseRoot = this.btResponseRoot;
    if (responseRoot == null) {
     Intrinsics.throwUninitializedPropertyAccessException("btResponseRoot");
    }
    responseRoot.setAlpha(0.3F);
   }
  }

  HeadgearAvatarView presidentPhoto = this.ivPresidentPhoto;
  if(presidentPhoto == null) {
   Intrinsics.throwUninitializedPropertyAccessException("ivPresidentPhoto");
  }

  String userPhoto = pageData.unionData != null && pageData.unionData.presidentInfo != null?pageData.unionData.presidentInfo.userPhoto:null;
  Integer headgearId = pageData.unionData != null && pageData.unionData.presidentInfo != null?pageData.unionData.presidentInfo.headgearId:null;
  if(headgearId == null) {
   Intrinsics.throwNpe();
  }

  presidentPhoto.stillBg(userPhoto, headgearId, R.drawable.icon_union_unresponse_photo);
  Integer vipLevel = pageData.unionData != null && pageData.unionData.presidentInfo != null?pageData.unionData.presidentInfo.vipLevel:null;
  if(vipLevel == null) {
   Intrinsics.throwNpe();
  }

  int vipLevelValue = vipLevel.intValue();
  ImageView presidentVip = this.ivPresidentVip;
  if(presidentVip == null) {
   Intrinsics.throwUninitializedPropertyAccessException("ivPresidentVip");
  }

  VipBadgeHelper.setVipIcon(vipLevelValue, (View)presidentVip);
  TextView userCount = this.tv_union_detail_user_count;
  if(userCount == null) {
   Intrinsics.throwUninitializedPropertyAccessException("tv_union_detail_user_count");
  }

  UnionDetailBean.UnionData countUnionData = pageData.unionData;
  userCount.setText((CharSequence)String.valueOf(countUnionData != null ? Integer.valueOf(countUnionData.unionNumber) : null));
  TextView presidentUsername = this.tv_president_username;
  if(presidentUsername == null) {
   Intrinsics.throwUninitializedPropertyAccessException("tv_president_username");
  }

  String userName = pageData.unionData != null && pageData.unionData.presidentInfo != null?pageData.unionData.presidentInfo.userName:null;
  presidentUsername.setText((CharSequence)userName);
  TextView responseNumber = this.tvResponseNumber;
  if(responseNumber == null) {
   Intrinsics.throwUninitializedPropertyAccessException("tvResponseNumber");
  }

  int needNumber = this.CREATE_UNION_NEED_NUMBER;
  Integer badNumber = pageData.unionData != null && pageData.unionData.responseData != null?pageData.unionData.responseData.badNumber:null;
  if(badNumber == null) {
   Intrinsics.throwNpe();
  }

  responseNumber.setText((CharSequence)String.valueOf(needNumber - badNumber.intValue()));
  TextView responseProgress = this.tvResponseProgress;
  if(responseProgress == null) {
   Intrinsics.throwUninitializedPropertyAccessException("tvResponseProgress");
  }

  StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
  UnionDetailActivity activity = this.getContext();
  Object[] progressArgs = new Object[1];
  progressArgs[0] = pageData.unionData != null && pageData.unionData.responseData != null?pageData.unionData.responseData.badNumber:null;
  String progressFormat = activity.getString(R.string.union_detail_response_progress_desc, progressArgs);
  Intrinsics.checkExpressionValueIsNotNull(progressFormat, "context.getString(R.stri\u2026.responseData?.badNumber)");
  Object[] formatArgs = new Object[0];
  String progressText = String.format(progressFormat, Arrays.copyOf(formatArgs, formatArgs.length));
  Intrinsics.checkExpressionValueIsNotNull(progressText, "java.lang.String.format(format, *args)");
  responseProgress.setText((CharSequence)Html.fromHtml(progressText));
  Long failedTime = pageData.unionData != null && pageData.unionData.responseData != null?pageData.unionData.responseData.failedTime:null;
  if(failedTime == null) {
   Intrinsics.throwNpe();
  }

  // the countdown is only shown during the last day
  if(failedTime > 86400000) {
   TextView responseTime = this.tvResponseTime;
   if(responseTime == null) {
    Intrinsics.throwUninitializedPropertyAccessException("tvResponseTime");
   }

   responseTime.setVisibility(8);
   ImageView responseTimeIcon = this.iv_response_time;
   if(responseTimeIcon == null) {
    Intrinsics.throwUninitializedPropertyAccessException("iv_response_time");
   }

   responseTimeIcon.setVisibility(8);
  } else {
   TextView responseTime = this.tvResponseTime;
   if(responseTime == null) {
    Intrinsics.throwUninitializedPropertyAccessException("tvResponseTime");
   }

   responseTime.setVisibility(0);
   ImageView responseTimeIcon = this.iv_response_time;
   if(responseTimeIcon == null) {
    Intrinsics.throwUninitializedPropertyAccessException("iv_response_time");
   }

   responseTimeIcon.setVisibility(0);
   UnionDetailBean.UnionData timerUnionData = pageData.unionData;
   if(timerUnionData != null) {
    UnionDetailBean.ResponseData timerResponseData = timerUnionData.responseData;
    if(timerResponseData != null) {
     remainingTime = timerResponseData.failedTime;
    }
   }

   if(remainingTime == null) {
    Intrinsics.throwNpe();
   }

   long remainingMillis = remainingTime;
   this.timer = (PauseAbleCountDownTimer)(new PauseAbleCountDownTimer(remainingMillis, 1000L) {
    @Override
    public void onTick(long millisUntilFinished) {
     // A closed screen, or a detail loaded again into a new layout, leaves this countdown behind.
     if (getContext().isFinishing() || getContext().findViewById(R.id.tv_response_time) != getTvResponseTime(UnionDetailGuestResponseView.this)) {
      cancel();
      return;
     }
     UnionDetailBean.UnionData tickUnionData = pageData.unionData;
     if (tickUnionData != null) {
      UnionDetailBean.ResponseData tickResponseData = tickUnionData.responseData;
      if (tickResponseData != null) {
       tickResponseData.failedTime = millisUntilFinished;
      }
     }
     UnionDetailGuestResponseView.getTvResponseTime(UnionDetailGuestResponseView.this).setText((CharSequence)TextHelper.formatDuration(millisUntilFinished));
    }
   
    @Override
    public void onFinish() {
     UnionDetailGuestResponseView.getTvResponseTime(UnionDetailGuestResponseView.this).setText((CharSequence)"00:00:00");
     ToastHelper.showSingleToast(UnionDetailGuestResponseView.this.getContext().getString(R.string.create_union_failed_response_user_less));
    }
   });
   PauseAbleCountDownTimer countDownTimer = this.timer;
   if(countDownTimer != null) {
    countDownTimer.start();
   }
  }

  this.initResponsePhoto(pageData);
 }
 
 @Override
 public void applyOrResponseSuccess() {
  super.applyOrResponseSuccess();
  CustomProgress.getInstance().createProgress((Context)this.getContext());
  EventSender eventSender = this.getEventSender();
  String userAttr = MyApplication.getLoginInfo(1);
  Intrinsics.checkExpressionValueIsNotNull(userAttr, "MyApplication.getLoginInfo(1)");
  int unionId = this.getContext().getUnionId();
  eventSender.sendEvent((ChatEvents.Event)(new UnionDetailEvent(userAttr, unionId)));
 }
 
 private final void initResponsePhoto(UnionDetailBean pageData) {
  ArrayList<String> photoList = pageData.unionData != null && pageData.unionData.responseData != null?pageData.unionData.responseData.photoList:null;
  if(photoList != null) {
   Integer photoCount = pageData.unionData != null && pageData.unionData.responseData != null && pageData.unionData.responseData.photoList != null?Integer.valueOf(pageData.unionData.responseData.photoList.size()):null;
   if(photoCount == null) {
    Intrinsics.throwNpe();
   }

   if(photoCount.intValue() > 0) {
    ArrayList<Integer> headgearList = pageData.unionData != null && pageData.unionData.responseData != null?pageData.unionData.responseData.headgearList:null;
    if(headgearList != null) {
     Integer headgearCount = pageData.unionData != null && pageData.unionData.responseData != null && pageData.unionData.responseData.headgearList != null?Integer.valueOf(pageData.unionData.responseData.headgearList.size()):null;
     if(headgearCount == null) {
      Intrinsics.throwNpe();
     }

     if(headgearCount.intValue() > 0) {
      HeadgearAvatarView photoView = this.ivResponsePhoto0;
      if(photoView == null) {
       Intrinsics.throwUninitializedPropertyAccessException("ivResponsePhoto0");
      }

      String photo = pageData.unionData != null && pageData.unionData.responseData != null && pageData.unionData.responseData.photoList != null?pageData.unionData.responseData.photoList.get(0):null;
      Integer headgearId = pageData.unionData != null && pageData.unionData.responseData != null && pageData.unionData.responseData.headgearList != null?pageData.unionData.responseData.headgearList.get(0):null;
      if(headgearId == null) {
       Intrinsics.throwNpe();
      }

      Intrinsics.checkExpressionValueIsNotNull(headgearId, "pageData.unionData?.resp\u2026a?.headgearList?.get(0)!!");
      photoView.stillBg(photo, headgearId, R.drawable.icon_union_unresponse_photo);
      photoCount = pageData.unionData != null && pageData.unionData.responseData != null && pageData.unionData.responseData.photoList != null?Integer.valueOf(pageData.unionData.responseData.photoList.size()):null;
      if(photoCount == null) {
       Intrinsics.throwNpe();
      }

      if(photoCount.intValue() > 1) {
       headgearCount = pageData.unionData != null && pageData.unionData.responseData != null && pageData.unionData.responseData.headgearList != null?Integer.valueOf(pageData.unionData.responseData.headgearList.size()):null;
       if(headgearCount == null) {
        Intrinsics.throwNpe();
       }

       if(headgearCount.intValue() > 1) {
        photoView = this.ivResponsePhoto1;
        if(photoView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("ivResponsePhoto1");
        }

        photo = pageData.unionData != null && pageData.unionData.responseData != null && pageData.unionData.responseData.photoList != null?pageData.unionData.responseData.photoList.get(1):null;
        headgearId = pageData.unionData != null && pageData.unionData.responseData != null && pageData.unionData.responseData.headgearList != null?pageData.unionData.responseData.headgearList.get(1):null;
        if(headgearId == null) {
         Intrinsics.throwNpe();
        }

        Intrinsics.checkExpressionValueIsNotNull(headgearId, "pageData.unionData?.resp\u2026a?.headgearList?.get(1)!!");
        photoView.stillBg(photo, headgearId, R.drawable.icon_union_unresponse_photo);
        photoCount = pageData.unionData != null && pageData.unionData.responseData != null && pageData.unionData.responseData.photoList != null?Integer.valueOf(pageData.unionData.responseData.photoList.size()):null;
        if(photoCount == null) {
         Intrinsics.throwNpe();
        }

        if(photoCount.intValue() > 2) {
         headgearCount = pageData.unionData != null && pageData.unionData.responseData != null && pageData.unionData.responseData.headgearList != null?Integer.valueOf(pageData.unionData.responseData.headgearList.size()):null;
         if(headgearCount == null) {
          Intrinsics.throwNpe();
         }

         if(headgearCount.intValue() > 2) {
          photoView = this.ivResponsePhoto2;
          if(photoView == null) {
           Intrinsics.throwUninitializedPropertyAccessException("ivResponsePhoto2");
          }

          photo = pageData.unionData != null && pageData.unionData.responseData != null && pageData.unionData.responseData.photoList != null?pageData.unionData.responseData.photoList.get(2):null;
          headgearId = pageData.unionData != null && pageData.unionData.responseData != null && pageData.unionData.responseData.headgearList != null?pageData.unionData.responseData.headgearList.get(2):null;
          if(headgearId == null) {
           Intrinsics.throwNpe();
          }

          Intrinsics.checkExpressionValueIsNotNull(headgearId, "pageData.unionData?.resp\u2026a?.headgearList?.get(2)!!");
          photoView.stillBg(photo, headgearId, R.drawable.icon_union_unresponse_photo);
          photoCount = pageData.unionData != null && pageData.unionData.responseData != null && pageData.unionData.responseData.photoList != null?Integer.valueOf(pageData.unionData.responseData.photoList.size()):null;
          if(photoCount == null) {
           Intrinsics.throwNpe();
          }

          if(photoCount.intValue() > 3) {
           headgearCount = pageData.unionData != null && pageData.unionData.responseData != null && pageData.unionData.responseData.headgearList != null?Integer.valueOf(pageData.unionData.responseData.headgearList.size()):null;
           if(headgearCount == null) {
            Intrinsics.throwNpe();
           }

           if(headgearCount.intValue() > 3) {
            photoView = this.ivResponsePhoto3;
            if(photoView == null) {
             Intrinsics.throwUninitializedPropertyAccessException("ivResponsePhoto3");
            }

            photo = pageData.unionData != null && pageData.unionData.responseData != null && pageData.unionData.responseData.photoList != null?pageData.unionData.responseData.photoList.get(3):null;
            headgearId = pageData.unionData != null && pageData.unionData.responseData != null && pageData.unionData.responseData.headgearList != null?pageData.unionData.responseData.headgearList.get(3):null;
            if(headgearId == null) {
             Intrinsics.throwNpe();
            }

            Intrinsics.checkExpressionValueIsNotNull(headgearId, "pageData.unionData?.resp\u2026a?.headgearList?.get(3)!!");
            photoView.stillBg(photo, headgearId, R.drawable.icon_union_unresponse_photo);
            photoCount = pageData.unionData != null && pageData.unionData.responseData != null && pageData.unionData.responseData.photoList != null?Integer.valueOf(pageData.unionData.responseData.photoList.size()):null;
            if(photoCount == null) {
             Intrinsics.throwNpe();
            }

            if(photoCount.intValue() > 4) {
             headgearCount = pageData.unionData != null && pageData.unionData.responseData != null && pageData.unionData.responseData.headgearList != null?Integer.valueOf(pageData.unionData.responseData.headgearList.size()):null;
             if(headgearCount == null) {
              Intrinsics.throwNpe();
             }

             if(headgearCount.intValue() > 4) {
              photoView = this.ivResponsePhoto4;
              if(photoView == null) {
               Intrinsics.throwUninitializedPropertyAccessException("ivResponsePhoto4");
              }

              photo = pageData.unionData != null && pageData.unionData.responseData != null && pageData.unionData.responseData.photoList != null?pageData.unionData.responseData.photoList.get(4):null;
              headgearId = pageData.unionData != null && pageData.unionData.responseData != null && pageData.unionData.responseData.headgearList != null?pageData.unionData.responseData.headgearList.get(4):null;
              if(headgearId == null) {
               Intrinsics.throwNpe();
              }

              Intrinsics.checkExpressionValueIsNotNull(headgearId, "pageData.unionData?.resp\u2026a?.headgearList?.get(4)!!");
              photoView.stillBg(photo, headgearId, R.drawable.icon_union_unresponse_photo);
              return;
             }
            }

            photoView = this.ivResponsePhoto4;
            if(photoView == null) {
             Intrinsics.throwUninitializedPropertyAccessException("ivResponsePhoto4");
            }

            photoView.setBackgroundResource(R.drawable.icon_union_unresponse_photo);
            return;
           }
          }

          photoView = this.ivResponsePhoto3;
          if(photoView == null) {
           Intrinsics.throwUninitializedPropertyAccessException("ivResponsePhoto3");
          }

          photoView.setBackgroundResource(R.drawable.icon_union_unresponse_photo);
          photoView = this.ivResponsePhoto4;
          if(photoView == null) {
           Intrinsics.throwUninitializedPropertyAccessException("ivResponsePhoto4");
          }

          photoView.setBackgroundResource(R.drawable.icon_union_unresponse_photo);
          return;
         }
        }

        photoView = this.ivResponsePhoto2;
        if(photoView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("ivResponsePhoto2");
        }

        photoView.setBackgroundResource(R.drawable.icon_union_unresponse_photo);
        photoView = this.ivResponsePhoto3;
        if(photoView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("ivResponsePhoto3");
        }

        photoView.setBackgroundResource(R.drawable.icon_union_unresponse_photo);
        photoView = this.ivResponsePhoto4;
        if(photoView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("ivResponsePhoto4");
        }

        photoView.setBackgroundResource(R.drawable.icon_union_unresponse_photo);
        return;
       }
      }

      photoView = this.ivResponsePhoto1;
      if(photoView == null) {
       Intrinsics.throwUninitializedPropertyAccessException("ivResponsePhoto1");
      }

      photoView.setBackgroundResource(R.drawable.icon_union_unresponse_photo);
      photoView = this.ivResponsePhoto2;
      if(photoView == null) {
       Intrinsics.throwUninitializedPropertyAccessException("ivResponsePhoto2");
      }

      photoView.setBackgroundResource(R.drawable.icon_union_unresponse_photo);
      photoView = this.ivResponsePhoto3;
      if(photoView == null) {
       Intrinsics.throwUninitializedPropertyAccessException("ivResponsePhoto3");
      }

      photoView.setBackgroundResource(R.drawable.icon_union_unresponse_photo);
      photoView = this.ivResponsePhoto4;
      if(photoView == null) {
       Intrinsics.throwUninitializedPropertyAccessException("ivResponsePhoto4");
      }

      photoView.setBackgroundResource(R.drawable.icon_union_unresponse_photo);
      return;
     }
    }
   }
  }

  HeadgearAvatarView photoView = this.ivResponsePhoto0;
  if(photoView == null) {
   Intrinsics.throwUninitializedPropertyAccessException("ivResponsePhoto0");
  }

  photoView.setBackgroundResource(R.drawable.icon_union_unresponse_photo);
  photoView = this.ivResponsePhoto1;
  if(photoView == null) {
   Intrinsics.throwUninitializedPropertyAccessException("ivResponsePhoto1");
  }

  photoView.setBackgroundResource(R.drawable.icon_union_unresponse_photo);
  photoView = this.ivResponsePhoto2;
  if(photoView == null) {
   Intrinsics.throwUninitializedPropertyAccessException("ivResponsePhoto2");
  }

  photoView.setBackgroundResource(R.drawable.icon_union_unresponse_photo);
  photoView = this.ivResponsePhoto3;
  if(photoView == null) {
   Intrinsics.throwUninitializedPropertyAccessException("ivResponsePhoto3");
  }

  photoView.setBackgroundResource(R.drawable.icon_union_unresponse_photo);
  photoView = this.ivResponsePhoto4;
  if(photoView == null) {
   Intrinsics.throwUninitializedPropertyAccessException("ivResponsePhoto4");
  }

  photoView.setBackgroundResource(R.drawable.icon_union_unresponse_photo);
 }
}

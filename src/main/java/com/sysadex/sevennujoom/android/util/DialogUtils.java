/*
 * Static helpers that build and show the app's dialogs and route their button presses to the
 * market, the store, the login screen, server calls or caller callbacks. Several show methods
 * first return when the context is null or a finishing BaseActivity. The rest either inflate a
 * layout into a full-screen-styled Dialog that is 77.8% of the screen wide, or delegate to
 * IconTwoButtonDialog or IconTitleDialog with a ConfirmCallback. Shared state is touched along the
 * way: MyApplication.isAppVisible blocks the notice and login-conflict dialogs while the
 * login-conflict dialog is up, ActivityUtil.enabled is set again after the update prompt, and
 * ConfigPrefs records rating prompts.
 */
package com.sysadex.sevennujoom.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.BaseActivity;
import com.sysadex.sevennujoom.android.activities.FeedbackTypeListActivity;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.dialog.ConfirmCallback;
import com.sysadex.sevennujoom.android.dialog.IconTitleDialog;
import com.sysadex.sevennujoom.android.dialog.IconTwoButtonDialog;
import com.sysadex.sevennujoom.android.dialog.LevelUpDialog;
import com.sysadex.sevennujoom.android.dialog.RechargeResultDialog;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgVideo;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.servicies.LevelVipUpdater;
import com.sysadex.sevennujoom.optimize.bean.StoreGood;
import com.sysadex.sevennujoom.optimize.callback.BaseCallback;
import com.sysadex.sevennujoom.optimize.manager.ShopManager;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class DialogUtils {

    /**
     * Neither button dismisses the dialog. Rate opens the market and stores the keyClickRateBtn
     * guide flag, and feedback opens FeedbackTypeListActivity.
     */
    public static void showRateDialog(final Context context) {
        // Skipping a finishing activity avoids attaching a dialog window to an activity that is
        // going away.
        if (context == null || (context instanceof BaseActivity && ((BaseActivity) context).isFinishing())) {
            return;
        }
        final Dialog dlg = new Dialog(context, R.style.fullScreendialog);

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_rate, null);

        View rate_button = contentView.findViewById(R.id.tv_dialog_rate_rate);
        View feedback_button = contentView.findViewById(R.id.tv_dialog_rate_feedback);

        rate_button.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ExitHelper.openMarket(context);
                ConfigPrefs.putGuideBoolean(context, ConfigPrefs.keyClickRateBtn, true);
            }
        });

        feedback_button.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(context, FeedbackTypeListActivity.class);
                context.startActivity(intent);
            }
        });
        // Worked example: a 1080 px wide screen gives (int)(1080 * 0.778) = 840 px; the height
        // wraps the content.
        int dialogWidth = (int) (ScreenUtils.getScreenWidth() * 0.778);
        dlg.setContentView(contentView, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Despite its name, this call only applies the app's RTL or LTR layout direction to the
        // dialog's window.
        DialogUtils.applyDialogScaling(dlg);
        if (dlg instanceof Dialog) {
            VdsAgent.showDialog(dlg);
        } else {
            dlg.show();
        }

        // The count rises each time the dialog is shown, whether or not a button is pressed.
        ConfigPrefs.increaseDialogShowCount(context);

    }

    /**
     * Type 2 acts as a forced update: cancel ends the process and confirm only opens the market.
     * Any other type sets ActivityUtil.enabled and shows the operation dialog after either button.
     */
    public static void showUpdateDialog(final Context context, final int type, String info) {
        if (context == null || (context instanceof BaseActivity && ((BaseActivity) context).isFinishing())) {
            return;
        }

        String message = context.getString(R.string.jiancedaoxinbanben);

        // The info JSON maps language codes to messages. For example, {"en":"New version\\nUpdate
        // now"} with the stored language "en" gives a two-line message. If the current code is
        // absent, the default string stays.
        if (!TextUtils.isEmpty(info)) {

            // Text that is not a JSON object makes fastjson throw here, before any dialog is
            // shown.
            JSONObject jsonObject = JSON.parseObject(info);
            // The language comes from app preferences and falls back to
            // ApiConstants.AppPrefs.trCode when unset.
            String trCode = MyApplication.appStatusPrefs
                    .getString("language", ApiConstants.AppPrefs.trCode);
            if(jsonObject.containsKey(trCode))
            {
                String sysMsg = jsonObject.getString(trCode);
                // Turns the two-character sequence backslash-n from the server text into real line
                // breaks.
                message = sysMsg.replace("\\n","\n");
            }

        }
        String strUpdate = context.getString(R.string.update);
        String strCancel = context.getString(R.string.cancel);

        IconTwoButtonDialog operationDialog = new IconTwoButtonDialog(context);
        operationDialog.showConfirm(R.drawable.icon_dialog_update,message,strUpdate,strCancel);
        // Inside this class, the bare name ConfirmCallback resolves to the nested
        // DialogUtils.ConfirmCallback, not the imported one. The nested type also extends
        // InviteCallback.
        operationDialog.setCallback(new ConfirmCallback() {
            @Override
            public void onConfirm() {
                ExitHelper.openMarket(context);
                if (type != 2) {
                    ActivityUtil.enabled = true;
                    ActivityUtil.showOperationDialog();
                }

            }

            @Override
            public void onCancel() {
                if (type == 2) {
                    // Ends the whole app process when a forced update is declined.
                    System.exit(0);
                } else {
                    ActivityUtil.enabled = true;
                    ActivityUtil.showOperationDialog();
                }
            }
        });


    }

    /**
     * Unlike most show methods here, this one checks only for a null context, not for a finishing
     * activity.
     */
    public static void showBanDialog(Context context, MsgVideo msgVideo, boolean isReportBan) {
        if (context == null) {
            return;
        }
        final MsgVideo message = msgVideo;
        final boolean reportBan = isReportBan;
        final Dialog dlg = new Dialog(context, R.style.fullScreendialog);

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_host_ban, null);
        ViewUtil.applyLayoutDirection(contentView, MyApplication.isRtlLayout);

        TextView tv_current_date = (TextView) contentView.findViewById(R.id.tv_current_date);

        TextView tv_host_ban_notify = (TextView) contentView.findViewById(R.id.tv_host_ban_notify);
        final TextView tv_host_ban_reason = (TextView) contentView.findViewById(R.id.tv_host_ban_reason);
        View ll_host_ban_move_root = contentView.findViewById(R.id.ll_host_ban_move_root);
        View ll_host_stoplive_reason_root = contentView.findViewById(R.id.ll_host_stoplive_reason_root);
        final ImageView iv_host_ban_more_btn = (ImageView) contentView.findViewById(R.id.iv_host_ban_more_btn);
        final View sv_host_ban_more_content_root = contentView.findViewById(R.id.sv_host_ban_more_content_root);
        final TextView tv_host_ban_more_content = (TextView) contentView.findViewById(R.id.tv_host_ban_more_content);

        final TextView btn_host_ban_cancle = (TextView) contentView.findViewById(R.id.btn_host_ban_cancle);

        tv_current_date.setText(DateUtils.getCurrentDate());
        
		// When no branch below matches, for example a room type other than 1 or 2, or a reason
		// group of 0 or above 2, the notice text stays empty.
		String showReason = "";
		// A disabled ban hides every detail row and the date, and shows only the background
		// stop-live text.
		if (message.isDisable()) {
			ll_host_stoplive_reason_root.setVisibility(View.GONE);
            ll_host_ban_move_root.setVisibility(View.GONE);
            sv_host_ban_more_content_root.setVisibility(View.GONE);
            tv_current_date.setVisibility(View.GONE);
			showReason = context.getResources().getString(R.string.host_stoplive_background);
		} else {
			// Room types 1 and 2 differ only in group 2: type 1 formats the star value, and type 2
			// formats the stop count and the ban length in days.
			if (message.getRoomType() == 1) {
				// Any negative reason group means a permanent ban, whatever the room type.
				if (message.getReasonGroup() < 0) {// 永久封
					showReason = context.getResources().getString(R.string.host_forever_stoplive);
				} else {
					switch (message.getReasonGroup()) {
					case 1:
						showReason = context.getResources().getString(R.string.host_stoplive_type_a);
						break;
					case 2:

						showReason = String.format(context.getResources().getString(R.string.host_pgc_stoplive_type_b), message.getStar() + "");
						break;
					}
				}
			} else if (message.getRoomType() == 2) {
				if (message.getReasonGroup() < 0) {// 永久封
					showReason = context.getResources().getString(R.string.host_forever_stoplive);
				} else {
					switch (message.getReasonGroup()) {
					case 1:
						showReason = context.getResources().getString(R.string.host_stoplive_type_a);
						break;
					case 2:
						int day = 0;
						if (message.getStopLiveTime() > 0) {
							// Converts milliseconds to whole days, truncating: 259200000 ms gives
							// 3 days, and 86399999 ms gives 0. A non-positive time stays 0.
							day = (int) (message.getStopLiveTime() / 1000 / 60 / 60 / 24);
						}
						showReason = String.format(context.getResources().getString(R.string.host_ugc_stoplive_type_b), message.getStopNum(), day);
						break;
					}
				} 
			} 
			// The reason row appears only when the message carries a non-empty reason.
			if (!TextHelper.isNullOrEmpty(message.getReason())) {
				ll_host_stoplive_reason_root.setVisibility(View.VISIBLE);
				tv_host_ban_reason.setText(message.getReason());
			} else {
        		ll_host_stoplive_reason_root.setVisibility(View.GONE);
        	}
			// With a prompt, the expand row is shown but its content starts collapsed; the click
			// listener below toggles it.
			if (!TextHelper.isNullOrEmpty(message.getPrompt())) {
				ll_host_ban_move_root.setVisibility(View.VISIBLE);
				sv_host_ban_more_content_root.setVisibility(View.GONE);
				tv_host_ban_more_content.setText(message.getPrompt());
			} else {
				ll_host_ban_move_root.setVisibility(View.GONE);
				sv_host_ban_more_content_root.setVisibility(View.GONE);
            }
			ll_host_ban_move_root.setOnClickListener(new View.OnClickListener() {

		        @Override
		        @Instrumented
		        public void onClick(View v) {
		        	VdsAgent.onClick(this, v);
		        	// isShown is also false when an ancestor is hidden. Each click swaps the arrow
		        	// icon and the content visibility together, so they stay in step.
		        	if (sv_host_ban_more_content_root.isShown()) {
		        		iv_host_ban_more_btn.setBackground(context.getResources().getDrawable(R.drawable.icon_unflod_btn));
		        		sv_host_ban_more_content_root.setVisibility(View.GONE);
		            } else {
		            	iv_host_ban_more_btn.setBackground(context.getResources().getDrawable(R.drawable.icon_packup_btn));
		            	sv_host_ban_more_content_root.setVisibility(View.VISIBLE);
		            }
		        	
		        }
		    });
			
        }

        tv_host_ban_notify.setText(showReason);

        btn_host_ban_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The server report is fire-and-forget: the dialog is dismissed right away,
                // whatever the request's outcome.
                if (reportBan) {
                    // 将该条消息上报给服务器
                    ApiRequests.hostChecked(message.getId())
                            .enqueue(new BaseCallback());
                }
                dlg.dismiss();
            }
        });
        int dialogWidth = (int) (ScreenUtils.getScreenWidth() * 0.778);
        dlg.setContentView(contentView, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Because the dialog is not cancelable, back is routed on key-up to the close button, so
        // it follows the same report-and-dismiss path. Returning false leaves the event
        // unconsumed.
        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    btn_host_ban_cancle.performClick();
                }
                return false;
            }
        });
        // Back and outside touches cannot close the dialog on their own; only the close button
        // path dismisses it.
        dlg.setCancelable(false);
        if (dlg instanceof Dialog) {
            VdsAgent.showDialog(dlg);

        } else {
            dlg.show();
        }

    }

    public static void showInputDialog(final Context context, String margin, String coins, Object document, int type){
        // Uses "$" as the default separator passed to the recharge result dialog.
        showInputDialogWithSeparator(context, margin, coins, document, type, "$");
    }

    public static void showInputDialogWithSeparator(final Context context, String margin, String coins, Object document,
	    int type, String separator) {
	if (context == null || (context instanceof BaseActivity && ((BaseActivity) context).isFinishing())) {
	    return;
	}

	// The type chosen by the caller is handed straight to RechargeResultDialog, which lays out the
	// result.
	RechargeResultDialog rrdialog = new RechargeResultDialog(context, type);
        rrdialog.showRechargeResult(margin, coins, document, separator);
    }


    /**
     * Confirm opens the store purchase screen for the first type-two good. If ShopManager has none
     * yet, it shows a please-wait toast instead. Cancel does nothing.
     */
    public static void showBuyVipDialog(final Context context){
        if (context == null || (context instanceof BaseActivity && ((BaseActivity) context).isFinishing())) {
            return;
        }
        IconTwoButtonDialog operationDialog = new IconTwoButtonDialog(context);
        operationDialog.showConfirm(R.drawable.icon_svip_small,context.getString(R.string.pri_chat_no_permission),context.getString(R.string.Buy),context.getString(R.string.cancel));
        operationDialog.setCallback(new ConfirmCallback() {
            @Override
            public void onConfirm() {
                // Null here means no matching good is available from ShopManager, so the toast
                // branch runs.
                StoreGood good = ShopManager.getInstance().findFirstTypeTwoGood();
                if(good != null)
                {
                    IntentLauncher.openStoreUserBuy(context,good.id, good.type);
                }else{
                    Toast toast = Toast.makeText(context,context.getString(R.string.common_waiting_hint),Toast.LENGTH_SHORT);
                    if (toast instanceof Toast) {
                        VdsAgent.showToast(toast);
                    } else {
                        toast.show();
                    }
                }
                }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 显示确认对话框
     *
     * @param context
     * @param icon
     * @param title
     * @param message
     * @param actionName 确认按钮
     * @param cancelName 取消按钮
     * @param callback
     */
    public static void showConfirmDialog(final Context context, int icon,
                                         String title, String message, String actionName, String cancelName,
                                         final com.sysadex.sevennujoom.android.dialog.ConfirmCallback callback) {
        if (context == null || (context instanceof BaseActivity && ((BaseActivity) context).isFinishing())) {
            return;
        }
        IconTitleDialog iconTitleDialog = new IconTitleDialog(context);
        iconTitleDialog.showConfirm(icon,title,message,actionName,cancelName);
        // The caller's callback is passed through unchanged and receives the button presses.
        iconTitleDialog.setCallback(callback);
    }

    public static void showMessageDialog(final Context context, String title, String message){
        if (context == null || (context instanceof BaseActivity && ((BaseActivity) context).isFinishing())) {
            return;
        }
        IconTitleDialog iconTitleDialog = new IconTitleDialog(context);
        iconTitleDialog.showConfirm(0,"",title,message,"");
        // With a null callback, button presses notify no caller.
        iconTitleDialog.setCallback(null);
    }

    /**
     * Shows a single-button notice. Dismissing it in any way, by the button or otherwise, calls
     * callback.onConfirm through the dismiss listener.
     */
    public static void showNoticeDialog(final Context context, String message, final com.sysadex.sevennujoom.android.dialog.ConfirmCallback callback) {
        // isAppVisible is true while the login-conflict dialog is up, so no notice is stacked on
        // top of it.
        if (context == null || MyApplication.isAppVisible) {
            return;
        }

        IconTwoButtonDialog noticeDialog = new IconTwoButtonDialog(context);
        final String strSure = context.getString(R.string.i_know);
        noticeDialog.setCancelButtonVisibility(View.GONE);
        noticeDialog.showConfirm(R.drawable.icon_dialog_noti,message,strSure,"");
        noticeDialog.setCallback(callback);
        noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(callback != null){
                    callback.onConfirm();
                }
            }
        });
    }

    /**
     * 弹出登录到其它地方
     *
     * @param context
     */
    public static void showLoginElsewhereDialog(final Context context) {
        // The same flag stops a second login-conflict dialog from opening while one is already
        // showing.
        if (context == null || MyApplication.isAppVisible) {
            return;
        }

        final IconTwoButtonDialog confictDialog = new IconTwoButtonDialog(context);
        confictDialog.showConfirm(R.drawable.icon_dialog_noti,context.getString(R.string.detect_login_other),
                context.getString(R.string.chongxindenglu),context.getString(R.string.cancel));
        // The user cannot dismiss this dialog with back or an outside touch, so one of the two
        // buttons must be pressed.
        confictDialog.setCancelable(false);
        confictDialog.setCanceledOnTouchOutside(false);
        confictDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MyApplication.isAppVisible = false;
            }
        });
        // Both buttons do the same thing: open the login screen and finish the calling activity,
        // so neither leaves the user in the current session.
        confictDialog.setCallback(new ConfirmCallback() {
            @Override
            public void onConfirm() {
                IntentLauncher.openLogin(context);
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }

            @Override
            public void onCancel() {
                IntentLauncher.openLogin(context);
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        // Set once the dialog is shown and cleared again in onDismiss above, so the flag spans
        // exactly the dialog's lifetime.
        MyApplication.isAppVisible = true;
    }

    /**
     *
     * 显示升级提示弹框
     *
     * @param context
     * @param vipLevel
     *            用户新等级
     */
    public static Dialog showProgressDialog(final Context context, int vipLevel) {
        // Starts a LevelVipUpdater on every call before the level-up dialog opens. The dialog is
        // returned so the caller can dismiss it. This method does no context check.
        new LevelVipUpdater().start();
        LevelUpDialog dialog = new LevelUpDialog(context, R.style.fullScreendialog);
        dialog.showLevelUp(context, vipLevel);
        return dialog;
    }

    /**
     * SSL认证错误回调
     *
     * @param context
     * @param handler
     */
    public static void showSslErrorDialog(Context context, final SslErrorHandler handler) {
        // Each button settles the WebView's pending SSL decision: the positive button calls
        // proceed, and the negative button calls cancel.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.notification_error_ssl_cert_invalid);
        builder.setPositiveButton(R.string.Continue_other, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                handler.proceed();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                handler.cancel();
            }
        });
        final AlertDialog alertDialog = builder.create();
        if (alertDialog instanceof AlertDialog) {
            VdsAgent.showDialog(alertDialog);

        } else {
            alertDialog.show();
        }

    }
    /**
     * 显示邀请成员确认弹框
     * @param context
     * @param callback
     */
    public static void showInviteDialog(final Context context, final InviteCallback callback) {
        // Each button dismisses the dialog before notifying the callback. A null callback is
        // tolerated.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.invite_members_details);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        final AlertDialog alertDialog = builder.create();
        if (alertDialog instanceof AlertDialog) {
            VdsAgent.showDialog(alertDialog);

        } else {
            alertDialog.show();
        }

    }

    /**
     * Two-outcome callback used by showInviteDialog.
     */
    public interface InviteCallback {
        void onConfirm();

        void onCancel();
    }

    /** A confirm callback that showInviteDialog takes as well. */
    public interface ConfirmCallback extends com.sysadex.sevennujoom.android.dialog.ConfirmCallback, InviteCallback {
    }

    /**
     * Same as createAlertDialogBuilder: a support-library AlertDialog.Builder with the context's
     * default dialog theme.
     */
    public static android.support.v7.app.AlertDialog.Builder createDialogBuilder(Context context) {
        return createAlertDialogBuilder(context);
    }

    /**
     * Builder that uses the given theme resource instead of the default.
     */
    public static android.support.v7.app.AlertDialog.Builder createThemedAlertDialogBuilder(Context context, int themeResId) {
        return new android.support.v7.app.AlertDialog.Builder(context, themeResId);
    }

    public static android.support.v7.app.AlertDialog.Builder createAlertDialogBuilder(Context context) {
        return new android.support.v7.app.AlertDialog.Builder(context);
    }

    /**
     * Only sets the decor view's layout direction from MyApplication.isRtlLayout. The null checks
     * make it a no-op for a dialog without a window.
     */
    public static void applyDialogScaling(Dialog dialog) {
        if (dialog != null && dialog.getWindow() != null && dialog.getWindow().getDecorView() != null) {
            ViewUtil.applyLayoutDirection(dialog.getWindow().getDecorView(), MyApplication.isRtlLayout);
        }
    }

    /**
     * Same body as the Dialog overload; the compiler picks this one when the argument's static
     * type is AlertDialog.
     */
    public static void applyDialogScaling(AlertDialog dialog) {
        if (dialog != null && dialog.getWindow() != null && dialog.getWindow().getDecorView() != null) {
            ViewUtil.applyLayoutDirection(dialog.getWindow().getDecorView(), MyApplication.isRtlLayout);
        }
    }

    /**
     * Builds but does not show a loading dialog that covers the whole display. Outside touches do
     * not close it, but back still cancels it because the dialog stays cancelable. An Activity is
     * needed for its WindowManager.
     */
    public static Dialog createLoadingDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.fullScreendialog);
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);
        // The window takes the display size in pixels, so a 1080x1920 display gives a 1080x1920
        // dialog window.
        lp.width = size.x;
        lp.height = size.y;
        dialog.getWindow().setAttributes(lp);
        dialog.setContentView(R.layout.view_live_end_loding);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}

/*
 * Shows a full-screen dialog for buying the full-vitality card in a room. It has a card page with
 * the price and duration, and a rules page that the top icon swaps in. Tapping the get-card button
 * dismisses the dialog. If the user's balance is short it then opens the activity's recharge
 * panel; otherwise it posts the purchase through OpenFireCardManager, moves the result onto the UI
 * thread and passes it to the caller's BuyCallback. The caller keeps a countdown label current
 * through updateTime and resetTime. dismiss nulls the dialog, so an instance can be shown only
 * until its first dismissal.
 */
package com.sysadex.sevennujoom.android.topcard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.TopCardEvents;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.android.util.ViewUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class OpenFireDialog {

    private LiveShow activity;
    private Dialog dialog;
    private View rootView;
    private TextView timeText;
    private ImageView topImage;
    private LinearLayout cardLayout;
    private TextView descText;
    private TextView cardMoneyText;
    private LinearLayout rulesLayout;
    private TextView rulePriceText;
    private TextView cardTimeText;
    private TextView rule1Text;
    private TextView rule2Text;
    private TextView rule3Text;
    private TextView rule4Text;
    private TextView getCardButton;

    private String roomId;
    private int price;
    private String cardName;
    private int minutes;
    /**
     * False shows the card page and true shows the rules page; only the top icon flips it.
     */
    private boolean expanded;
    /**
     * May be null; buyCard checks it before each use and shows its failure toast either way.
     */
    private OpenFireCardManager.BuyCallback buyCallback;

    public OpenFireDialog(LiveShow activity, String roomId, int price, String cardName, int millis,
                          OpenFireCardManager.BuyCallback callback) {
        this.activity = activity;
        this.roomId = roomId;
        this.price = price;
        this.cardName = cardName;
        // Gives whole minutes, truncated by integer division: 1,800,000 ms gives 30 and 90,000 ms
        // gives 1. This value fills both duration strings.
        this.minutes = millis / 1000 / 60;
        this.buyCallback = callback;
        dialog = new Dialog(activity, R.style.fullScreendialog);
        dialog.setCanceledOnTouchOutside(true);
        // Sizes the window to the display before initViews sets the content view.
        adjustWindowSize();
        initViews();
    }

    private void initViews() {
        dialog.setContentView(R.layout.layout_openfire_ac_dialog);
        rootView = dialog.findViewById(R.id.openfire_dialog);
        // A tap on the root view closes the dialog unless a child with its own click listener,
        // such as the get-card button or top icon, takes the click first.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });

        timeText = (TextView) dialog.findViewById(R.id.tv_openfire_dialog_time);

        // Toggles between the card page and the rules page
        topImage = (ImageView) dialog.findViewById(R.id.iv_openfire_dialog_top);
        topImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                expanded = !expanded;
                cardLayout.setVisibility(expanded ? View.GONE : View.VISIBLE);
                rulesLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
                topImage.setImageResource(expanded ? R.drawable.ic_openfire_dialog_back :
                        R.drawable.ic_openfire_dialog_rule);
                if (expanded) {
                    TopCardEvents.openRules();
                } else {
                    TopCardEvents.clickRulesBack();
                }
                // The visibility swap above has already happened, so the page changes at once. The
                // whole content then shrinks and fades for 200 ms and grows back for 200 ms.
                zoomOut(rootView);
            }
        });

        cardLayout = (LinearLayout) dialog.findViewById(R.id.ll_openfire_card);
        ViewUtil.applyLayoutDirection(cardLayout, MyApplication.isRtlLayout);
        descText = (TextView) dialog.findViewById(R.id.tv_openfire_des);
        // Puts minutes into the format string, e.g. 30 for a 1,800,000 ms card.
        descText.setText(String.format(activity.getString(R.string.openfire_rule_desc), minutes));
        cardMoneyText = (TextView) dialog.findViewById(R.id.tv_openfire_card_money);
        cardMoneyText.setText(price + "");

        rulesLayout = (LinearLayout) dialog.findViewById(R.id.ll_openfire_rules);
        ViewUtil.applyLayoutDirection(rulesLayout, MyApplication.isRtlLayout);
        rulePriceText = (TextView) dialog.findViewById(R.id.tv_openfire_rule_price);
        rulePriceText.setText(price + "");
        cardTimeText = (TextView) dialog.findViewById(R.id.tv_openfire_card_time);
        cardTimeText.setText(String.format(activity.getString(R.string.openfire_prescription_time), minutes));
        rule1Text = (TextView) dialog.findViewById(R.id.tv_openfire_rule1);
        rule2Text = (TextView) dialog.findViewById(R.id.tv_openfire_rule2);
        rule3Text = (TextView) dialog.findViewById(R.id.tv_openfire_rule3);
        rule4Text = (TextView) dialog.findViewById(R.id.tv_openfire_rule4);

        getCardButton = (TextView) dialog.findViewById(R.id.tv_get_card);
        getCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog is dismissed before the purchase starts, so the dismiss in onSuccess
                // later finds dialog null and does nothing.
                dismiss();
                buyCard();
                TopCardEvents.clickConfirm();
            }
        });
    }

    private void buyCard() {
        // Handles a short balance: a price of 100 and a balance of 30 open the recharge panel
        // asking for 70, and no request is sent.
        if (MyApplication.getCurrentUser().getAmountNum() < price && activity != null) {
            int lack = (int) (price - MyApplication.getCurrentUser().getAmountNum());
            activity.showRechargePanel(lack);
        } else {
            // OpenFireCardManager does not move its callback to the UI thread, so both branches
            // below post through runOnUiThread before calling buyCallback or showing a toast.
            OpenFireCardManager.getInstance().buyCard(roomId, new OpenFireCardManager.BuyCallback() {
                @Override
                public void onSuccess() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (buyCallback != null) {
                                buyCallback.onSuccess();
                            }
                            dismiss();

                        }
                    });
                }

                @Override
                public void onFailure() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (buyCallback != null) {
                                buyCallback.onFailure();
                            }
                            ToastHelper.showSingleToastResource(R.string.openfire_buy_card_error);
                        }
                    });
                }
            });
        }
    }

    private void adjustWindowSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Sets width and height to the display size in pixels so the window covers the screen.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        Point point = new Point();
        display.getSize(point);
        params.width = point.x;
        params.height = point.y;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * sec is the number of seconds left. The label takes the warning color while
     * VitalityCardController.sRemainingTime is greater than sec, and white otherwise.
     */
    public void updateTime(int sec) {
        timeText.setText(TextHelper.formatCountdown(sec));
        if (VitalityCardController.sRemainingTime > sec) {
            timeText.setTextColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.open_fire_time_last));
        } else {
            timeText.setTextColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.white));
        }

    }

    /**
     * Puts the label back to a zero countdown in white.
     */
    public void resetTime() {
        timeText.setText(TextHelper.formatCountdown(0));
        timeText.setTextColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.white));
    }

    /**
     * Once dismiss has set dialog to null, this does nothing, so a dismissed instance cannot be
     * reopened.
     */
    public void show() {
        if (dialog != null) {
            VdsAgent.showDialog(dialog);
            onShow();
        }
    }

    /**
     * Also reached from the root view tap, the get-card button and onSuccess; the null check makes
     * repeated calls harmless.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void onShow() {
    }


    /**
     * Runs scale X, scale Y and alpha from 1 to 0 together over 200 ms.
     */
    public void zoomOut(View v) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 0f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        animatorSet.setDuration(200);
        animatorSet.start();
        // On end, zoomIn restores rootView rather than v; the only caller here passes rootView.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                zoomIn(rootView);
            }
        });
    }

    /**
     * Reverses zoomOut, from 0 to 1 over 200 ms, and leaves the view at full size and opacity.
     */
    public void zoomIn(View v) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(v, "scaleX", 0f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(v, "scaleY", 0f, 1.0f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(v, "alpha", 0f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        animatorSet.setDuration(200);
        animatorSet.start();
    }
}

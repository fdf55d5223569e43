/*
 * Builds and drives the full-screen union dialog shown from the live room. LiveUnionHelper passes
 * a status code, a missing-balance number and a FamilyInfo through show or updateData. updateData
 * stores them and then redraws the badge and the state-specific layout. The apply button sends a
 * join request for the shown family and reports the server's result code as a toast. The same
 * instance is reused across states, so each state path resets the views it shares with the others.
 */
package com.sysadex.sevennujoom.union;

import android.app.Dialog;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.b.app.http.callback.ResponseCallback;
import com.b.app.http.response.Response;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.optimize.bean.FamilyInfo;
import com.sysadex.sevennujoom.shortvideo.util.image.ImageLoader;
import com.growingio.android.sdk.agent.VdsAgent;

public class LiveUnionDialog {

    private LiveShow activity;
    private Dialog dialog;
    private FrameLayout applyUnion;
    private TextView nameText;
    private LinearLayout noNameLayout;
    private LinearLayout namedLayout;
    private TextView balanceText;
    /**
     * Holds one of the LiveUnionHelper STATUS_ values. refreshState picks the layout from it, and
     * showNoNameState and showNamedState branch on it again.
     */
    private int state;
    private int lackOfBalance;
    private SimpleDraweeView badgeImage;
    /**
     * Total balance from the last non-null FamilyInfo passed to updateData. A null FamilyInfo
     * leaves the previous value on screen.
     */
    private int balance;
    private TextView applyButton;
    private TextView joinDesc;
    private FamilyInfo familyInfo;
    private FrameLayout animContainer;
    /**
     * The missing-balance number as formatted by TextHelper. It is used both inside the hint
     * sentence and as the key that TextHelper colors, so the two must come from the same string.
     */
    private String lackOfBalanceText;
    private TextView noNameDesc;

    public LiveUnionDialog(final LiveShow activity) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.fullScreendialog);
        dialog.setCanceledOnTouchOutside(true);
        // The content view must be set before bindViews, because every lookup goes through
        // dialog.findViewById and finds nothing until then.
        createDialogView();
        bindViews();
    }

    private void createDialogView() {
        // Inflated with no parent, so the layout params are passed to setContentView explicitly.
        // They size the content to the full width and height of the activity's default display.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_live_union_dialog, null);
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        dialog.setContentView(view, params);
    }

    private void bindViews() {
        // The outer frame dismisses on tap, so a touch on any part of the full-screen content that
        // no child handles closes the dialog.
        applyUnion = (FrameLayout) dialog.findViewById(R.id.union_dialog);
        applyUnion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        animContainer = (FrameLayout) dialog.findViewById(R.id.fl_union_anim);
        badgeImage = (SimpleDraweeView) dialog.findViewById(R.id.iv_live_dialog_union);
        nameText = (TextView) dialog.findViewById(R.id.tv_unnion_name);
        noNameLayout = (LinearLayout) dialog.findViewById(R.id.ll_unnion_noname);
        noNameDesc = (TextView) dialog.findViewById(R.id.tv_unnion_noname_des);
        namedLayout = (LinearLayout) dialog.findViewById(R.id.ll_unnion_named);
        balanceText = (TextView) dialog.findViewById(R.id.tv_unnion_noname_conis);
        joinDesc = (TextView) dialog.findViewById(R.id.tv_unnion_join_des);
        applyButton = (TextView) dialog.findViewById(R.id.tv_apply_union);
        // The apply button is visible only in the pending state. See showNamedState.
        applyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                applyUnion();
            }
        });
    }

    /**
     * A positive family id loads the server badge, with the default guild background as both
     * placeholder and error image. Otherwise the background and the no-guild text are set
     * directly.
     */
    private void refreshBadge() {
        if (familyInfo != null && familyInfo.getFamilyId() > 0) {
            ImageLoader.load(ApiConstants.resolveUrl(familyInfo.getBadgeUrl()), badgeImage, R.drawable.ic_guild_badge_bg, R.drawable.ic_guild_badge_bg);
            nameText.setText(familyInfo.getFamilyName());
        } else {
            badgeImage.setImageResource(R.drawable.ic_guild_badge_bg);
            nameText.setText(R.string.no_guild_named);
        }
    }

    /**
     * States 1 and 3 (no union, unnamed) use the no-name layout, and states 2, 4 and 5 use the
     * named layout. Any other value changes no visibility, so the views keep whatever the previous
     * call left.
     */
    private void refreshState() {
        switch (state) {
        case LiveUnionHelper.STATUS_NO_UNION:

            showNoNameState();

            break;
        case LiveUnionHelper.STATUS_UNION_PENDING:

            showNamedState();

            break;
        case LiveUnionHelper.STATUS_UNION_UNNAMED:

            showNoNameState();

            break;
        case LiveUnionHelper.STATUS_UNION_APPLYING:

            showNamedState();
            break;
        case LiveUnionHelper.STATUS_UNION_NAMED:

            showNamedState();

            break;

        default:
            break;
        }
    }

    /**
     * Shows only the no-name block. In the no-union state the text invites the user to join. In
     * the unnamed state showNamedHint fills the same text view instead.
     */
    private void showNoNameState() {
        noNameLayout.setVisibility(View.VISIBLE);
        namedLayout.setVisibility(View.GONE);
        applyButton.setVisibility(View.GONE);
        if (state == LiveUnionHelper.STATUS_NO_UNION) {
            noNameDesc.setText(R.string.go_to_join_union);
        } else {
            showNamedHint();
        }
    }

    /**
     * When the family status is 0 and the user has a family, this shows "still responding". If the
     * user has no family, the text stays unchanged. Otherwise the message embeds lackOfBalanceText,
     * and keys and colors are parallel arrays that pair that number with union_yellow_text.
     */
    private void showNamedHint() {
        if (familyInfo != null && familyInfo.getStatus() == 0) {
            if (MyApplication.getCurrentUser().familyInfo != null) {
                noNameDesc.setText(MyApplication.getResourceString(R.string.your_guild_still_responding));
            }
        } else {
            String content = String.format(String.format(MyApplication.getResourceString(R.string.you_guild_send), lackOfBalanceText));

            String[] keys = { lackOfBalanceText };
            int[] colors = { R.color.union_yellow_text };
            TextHelper.setColoredText(noNameDesc, content, keys, colors);
        }
    }

    /**
     * Color and typeface are reset to the plain title style first, because the named state
     * switches them to yellow and bold and the dialog is reused. The apply button is hidden unless
     * the state turns out to be pending.
     */
    private void showNamedState() {
        namedLayout.setVisibility(View.VISIBLE);
        balanceText.setText(balance + "");
        applyButton.setVisibility(View.GONE);
        joinDesc.setTextColor(ContextCompat.getColor(activity, R.color.union_title_text));
        joinDesc.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        if (state == LiveUnionHelper.STATUS_UNION_PENDING) {
            noNameLayout.setVisibility(View.GONE);
            applyButton.setVisibility(View.VISIBLE);
            joinDesc.setVisibility(View.VISIBLE);
            joinDesc.setText(MyApplication.getResourceString(R.string.go_to_join_union));
        } else if (state == LiveUnionHelper.STATUS_UNION_APPLYING) {
            noNameLayout.setVisibility(View.VISIBLE);
            joinDesc.setVisibility(View.GONE);
            showNamedHint();
        } else if (state == LiveUnionHelper.STATUS_UNION_NAMED) {
            noNameLayout.setVisibility(View.GONE);
            joinDesc.setVisibility(View.VISIBLE);
            joinDesc.setText(MyApplication.getResourceString(R.string.you_guild_named));
            joinDesc.setTextColor(ContextCompat.getColor(activity, R.color.union_yellow_text));
            joinDesc.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

    }

    /**
     * Does nothing without a family id above 0. The dialog closes before the request is sent, so
     * the result can only be reported by toast.
     */
    private void applyUnion() {
        if (familyInfo != null && familyInfo.getFamilyId() > 0) {
            dismiss();
            FamilyRequests.applyToFamily(familyInfo.getFamilyId()).execute(new ResponseCallback() {

                @Override
                public void onResponse(Response response) {

                    Logger.log("lining", "----body = " + response.getContentType());
                    try {
                        // An empty body shows no toast. A body that fails to parse shows the
                        // generic failure text.
                        if (!TextUtils.isEmpty(response.getContentType())) {
                            // The response text is parsed as JSON and only its integer code is
                            // used. fastjson's getIntValue reads a missing code as 0, which takes
                            // the success branch.
                            final int code = JSON.parseObject(response.getContentType()).getIntValue("code");
                            // The toasts are posted to the UI thread through the activity rather
                            // than shown straight from the network callback.
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Code 0 shows success. Each listed nonzero code has its own
                                    // message, and any other code gets the generic failure text.
                                    switch (code) {
                                    case 0:
                                        ToastHelper.showToastResource(R.string.successfully);
                                        break;
                                    case 70005:
                                        ToastHelper.showToast(MyApplication.getResourceString(R.string.union_code70005_msg));
                                        break;
                                    case 70006:
                                        ToastHelper.showToast(MyApplication.getResourceString(R.string.union_apply_code70006_msg));
                                        break;
                                    case 70007:
                                        ToastHelper.showToast(MyApplication.getResourceString(R.string.union_user_max));
                                        break;
                                    case 70008:
                                        ToastHelper.showToast(MyApplication.getResourceString(R.string.union_apply_code70008_msg));
                                        break;
                                    case 70009:
                                        ToastHelper.showToast(MyApplication.getResourceString(R.string.union_apply_code70009_msg));
                                        break;
                                    case 70017:
                                        ToastHelper.showToast(MyApplication.getResourceString(R.string.union_apply_code70017_msg));
                                        break;
                                    case 70019:
                                        ToastHelper.showToast(MyApplication.getResourceString(R.string.union_code70019_msg));
                                        break;
                                    case 70024:
                                        ToastHelper.showToast(MyApplication.getResourceString(R.string.union_list_apply3));
                                        break;

                                    default:
                                        ToastHelper.showToastResource(R.string.union_code_failed_msg);
                                        break;
                                    }

                                }
                            });
                        }
                    } catch (Exception e) {
                        Logger.log("lining", "----apply parse failed = " + e);
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                ToastHelper.showToastResource(R.string.union_code_failed_msg);
                            }
                        });
                    }
                }
            });
        }

    }

    /**
     * Data is applied before the dialog is shown, so the first frame is already correct.
     */
    public void show(int state, int lackOfBalance, FamilyInfo familyInfo) {
        updateData(state, lackOfBalance, familyInfo);

        if (dialog != null) {
            if ((dialog instanceof Dialog)) {
                VdsAgent.showDialog(dialog);
            } else
                dialog.show();
        }
        // The animation container is cleared before a new animation is attached, so repeated shows
        // replace the animation instead of stacking copies.
        UnionAnimDialog animDialog = new UnionAnimDialog(true, "", null);
        animContainer.removeAllViews();
        animDialog.attachTo(animContainer);
    }

    /**
     * All fields are stored before refreshBadge and refreshState, because both read them.
     * lackOfBalanceText is the second argument formatted by TextHelper, and showNamedHint reads it.
     */
    public void updateData(int state, int lackOfBalance, FamilyInfo familyInfo) {
        this.state = state;
        this.lackOfBalance = lackOfBalance;
        // With a null familyInfo the old balance stays, but the field below is still set to null.
        // refreshBadge then falls back to the default badge and the no-guild text.
        if (familyInfo != null) {
            balance = familyInfo.getTotalBalance();
        }
        lackOfBalanceText = TextHelper.formatNumber(lackOfBalance);
        this.familyInfo = familyInfo;
        refreshBadge();
        refreshState();
    }

    /**
     * Serves as the outer frame's tap handler and also runs before each apply request. It can be
     * called whether or not the dialog is showing.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

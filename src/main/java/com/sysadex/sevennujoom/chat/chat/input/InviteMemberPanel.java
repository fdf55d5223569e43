/*
 * Drives a slide-in invite button in a family chat room that sends a family call-up. init looks up
 * the views and, for a member holding duty level 10, shows the button dimmed and unclickable. It
 * also schedules a collapse after five seconds, wires the click handler and fetches the remaining
 * and maximum invite counts. Clicking the expanded button collapses it and opens a confirmation
 * dialog whose confirm sends the invite; clicking the collapsed button slides it back. Both server
 * replies rewrite the count text and enable the button only while the remaining count is above
 * zero.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.app.Activity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.GetGuildConvoke;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.url.UrlBuilder;
import com.sysadex.sevennujoom.android.util.DialogUtils;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.sysadex.sevennujoom.optimize.request.AppRequest;
import com.sysadex.sevennujoom.optimize.request.HeaderRequest;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class InviteMemberPanel implements EventListener {

    private View inviteLayout;
    private EventSender callback;
    /**
     * Starts true because the layout begins at translation 0; collapsePanel and expandPanel keep
     * it in step with the slide.
     */
    private boolean expanded = true;
    private TextView countText;
    String familyId;
    private Activity activity;

    public InviteMemberPanel(Activity context, EventSender callback, String familyId) {
        this.familyId = familyId;
        this.activity = context;
        this.callback = callback;
        init();
    }

    private void init() {
        inviteLayout = activity.findViewById(R.id.ll_invite_member);
        inviteLayout.setVisibility(View.GONE);

        countText = (TextView) activity.findViewById(R.id.tv_invite_count);

        if (MyApplication.getCurrentUser() != null && MyApplication.getCurrentUser().familyInfo != null && MyApplication.getCurrentUser().familyInfo.getDuties() == 10) {
            // The invite button is shown only for duty level 10
            inviteLayout.setVisibility(View.VISIBLE);
            disableInvite();
        }

        // Runs five seconds after construction whether or not the layout is shown.
        inviteLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                collapsePanel();
            }
        }, 5000);

        // Placeholder text with both counts at 0 until the reply to loadInviteCount arrives.
        countText.setText(String.format(activity.getResources().getString(R.string.invite_count), 0, 0));
        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // An expanded button opens the dialog; a collapsed one only slides back into view.
                if (expanded) {
                    collapsePanel();
                    DialogUtils.showInviteDialog(activity, new DialogUtils.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            sendInvite();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    expandPanel();
                }
            }
        });
        if (inviteLayout.getVisibility() == View.VISIBLE) {
            // setOnClickListener makes the view clickable, so the disabled state is applied again.
            disableInvite();
        }

        loadInviteCount();
    }

    private void loadInviteCount() {
        AppRequest request = new AppRequest();
        // Fills the family id into the count path. A reply with a nonzero code or missing data, or
        // an error, leaves the text and clickability as they were.
        request.url(UrlBuilder.baseUrl(String.format("/family/muster/count/%1$s", familyId))).enqueue(new BeanCallback<GetGuildConvoke>(GetGuildConvoke.class) {
            @Override
            protected void onSuccess(GetGuildConvoke gift) {
                if (gift.getCode() == 0 && gift.getDataInfo() != null) {
                    countText.setText(String.format(activity.getResources().getString(R.string.invite_count), gift.getDataInfo().getRemainingCount(), gift.getDataInfo().getMaxCount()));
                    // E.g. 3 remaining of 5 shows 3 and 5 in the invite_count format and enables
                    // the button; 0 remaining dims and disables it.
                    if (gift.getDataInfo().getRemainingCount() > 0) {
                        enableInvite();
                    } else {
                        disableInvite();
                    }
                }
            }

            @Override
            protected void onError() {
            }
        });
    }

    private void sendInvite() {
        HeaderRequest request = new HeaderRequest();
        // Sends the family id again as the fi parameter, together with the login key from
        // MyApplication.getLoginInfo(0).
        request.url(UrlBuilder.baseUrl(String.format("/family/muster/%1$s", familyId))).param("fi", familyId).param("loginKey", MyApplication.getLoginInfo(0)).enqueue(new BeanCallback<GetGuildConvoke>(GetGuildConvoke.class) {
            @Override
            protected void onSuccess(GetGuildConvoke gift) {
                if (gift.getCode() == 0 && gift.getDataInfo() != null) {
                    ToastHelper.showToastResource(R.string.sent);
                    // The reply carries the counts after this invite, so the last allowed send
                    // (remaining 0) disables the button.
                    countText.setText(String.format(activity.getResources().getString(R.string.invite_count), gift.getDataInfo().getRemainingCount(), gift.getDataInfo().getMaxCount()));

                    if (gift.getDataInfo().getRemainingCount() > 0) {
                        enableInvite();
                    } else {
                        disableInvite();
                    }
                }
            }

            @Override
            protected void onError() {

            }
        });
    }

    private void expandPanel() {
        expanded = true;
        inviteLayout.animate().translationX(ScreenUtils.dipToPxTyped(0.0F)).setInterpolator(new LinearInterpolator()).setDuration(300).start();
    }

    private void collapsePanel() {
        expanded = false;
        // Collapsing shifts the layout 104dp right in left-to-right layouts and 104dp left under
        // RTL; expandPanel returns it to 0.
        if (MyApplication.isRtlLayout) {
            inviteLayout.animate().translationX(ScreenUtils.dipToPxTyped(-104.0F)).setInterpolator(new LinearInterpolator()).setDuration(300).start();
        } else {
            inviteLayout.animate().translationX(ScreenUtils.dipToPxTyped(104.0F)).setInterpolator(new LinearInterpolator()).setDuration(300).start();
        }
    }

    private void enableInvite() {
        // Full opacity plus clickable marks an invite as available; disableInvite uses half
        // opacity and no clicks.
        inviteLayout.setAlpha(1f);
        inviteLayout.setClickable(true);
    }

    private void disableInvite() {
        inviteLayout.setAlpha(0.5f);
        inviteLayout.setClickable(false);
    }

    /**
     * Registered as a listener but acts on no event.
     */
    @Override
    public void onEvent(ChatEvents.Event event) {
    }
}

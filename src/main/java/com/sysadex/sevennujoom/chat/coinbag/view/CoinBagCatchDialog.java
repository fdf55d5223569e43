/*
 * Full-screen dialog for catching a coin bag, sized to about 78% of screen width. Its states are
 * switched by visibility: loading, the catch button, and the uncaught layout, with sender name and
 * avatar filled from the bag. bagId is set by showCaught and showUncaught and read by both click
 * handlers, so a tap acts on the last bag shown. Each show and dismiss call is skipped while the
 * activity is finishing.
 */
package com.sysadex.sevennujoom.chat.coinbag.view;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.coinbag.uibean.CoinBag;
import com.sysadex.sevennujoom.chat.b.IntParser;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CoinBagCatchDialog extends Dialog {

    private Activity activity;
    private EventSender sender;
    private short type;
    private String roomId;

    private String bagId;

    private LinearLayout uncaughtLayout;
    private LinearLayout detailLayout;
    private TextView senderText;
    private ImageView catchButton;
    private ProgressBar loadingBar;
    private HeadgearAvatarView avatarView;


    /**
     * type and roomId are kept only to be sent with the catch request.
     */
    public CoinBagCatchDialog(@NonNull Activity activity, EventSender sender, short type, String roomId) {
        super(activity, R.style.fullScreendialog);
        this.activity = activity;
        this.sender = sender;
        this.type = type;
        this.roomId = roomId;

        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View rootView = inflater.inflate(R.layout.dialog_coin_bag_catch, null);


        uncaughtLayout = (LinearLayout) rootView.findViewById(R.id.ll_coin_bag_uncaught);

        senderText = (TextView) rootView.findViewById(R.id.tv_coin_bag_sender);
        catchButton = (ImageView) rootView.findViewById(R.id.iv_coin_bag_catch);
        catchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // bagId here is whatever showCaught or showUncaught last stored; before either
                // runs it is null.
                sender.sendEvent(ChatEvents.coinBagCatch(type, roomId, bagId));
            }
        });

        loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_coin_bag_loading);

        avatarView = (HeadgearAvatarView) rootView.findViewById(R.id.iv_common_avatar);

        detailLayout = (LinearLayout) rootView.findViewById(R.id.ll_coin_bag_detail);
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The detail action is handled by CoinBagChatPresenter, which opens the detail
                // screen, and the dialog then closes itself.
                sender.sendEvent(ChatEvents.coinBagDetailAction(roomId, bagId));
                dismissDialog();
            }
        });

        // For example, a 1080-pixel-wide screen gives (int)(1080 * 0.778) = 840 pixels; height
        // wraps the content.
        int width = (int) (ScreenUtils.getScreenWidth() * 0.778);
        setContentView(rootView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Hides both content states but keeps any earlier sender text and avatar, because the dialog
     * may show here before a bag is known.
     */
    public void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        uncaughtLayout.setVisibility(View.GONE);
        catchButton.setVisibility(View.GONE);

        if (!activity.isFinishing())
            show();
    }

    /**
     * A null bag changes nothing and does not show the dialog, unlike showUncaught, which still
     * switches layouts and shows.
     */
    public void showCaught(CoinBag coinBag) {
        if (coinBag != null) {
            bagId = coinBag.id;

            loadingBar.setVisibility(View.GONE);
            uncaughtLayout.setVisibility(View.GONE);
            catchButton.setVisibility(View.VISIBLE);

            senderText.setText(coinBag.getSenderName());

            avatarView.setVip(coinBag.vip);
            avatarView.stillBgUI(coinBag.senderPic, coinBag.headgearId, R.drawable.shape_common_user_header_bg, IntParser.parseInt(coinBag.senderId));

            if (!activity.isFinishing())
                show();
        }
    }

    public void showUncaught(CoinBag coinBag) {
        loadingBar.setVisibility(View.GONE);
        uncaughtLayout.setVisibility(View.VISIBLE);
        catchButton.setVisibility(View.GONE);

        if (coinBag != null) {
            bagId = coinBag.id;

            senderText.setText(coinBag.getSenderName());

            avatarView.setVip(coinBag.vip);
            avatarView.stillBgUI(coinBag.senderPic, coinBag.headgearId, R.drawable.shape_common_user_header_bg, IntParser.parseInt(coinBag.senderId));

        }

        if (!activity.isFinishing())
            show();
    }

    /**
     * Does not call show; it only switches the layout of the dialog already open after a catch
     * attempt.
     */
    public void showEmpty() {
        loadingBar.setVisibility(View.GONE);
        uncaughtLayout.setVisibility(View.VISIBLE);
        catchButton.setVisibility(View.GONE);
    }

    public void dismissDialog() {
        if (!activity.isFinishing())
            dismiss();
    }
}

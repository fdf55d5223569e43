/*
 * Binds the private chat panel that already lives in the activity's layout under view_private_chat
 * rather than inflating it. Taps on close, start-chat and the mask go to the caller's click
 * listener. A tap on a row of the conversation-user list passes that user's id to
 * PrivateChatCallBack. The user list is a collapsible drop-down whose toggle view rotates to show
 * its state, and on API 19 and later the top bar is pushed below a translucent status bar.
 */
package com.sysadex.sevennujoom.android.views;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.RoomUser;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class PrivateChatView {

    /**
     * Visibility of root alone decides isShowing.
     */
    public View root;
    private Activity context;
    private View rlTop;

    public TextView tvHostName;
    public SimpleDraweeView headPic;
    public ListView lvPrivateChat;
    public ListView lvPrivateChatUsers;
    public View vUserUpDown;
    public View emptyPrivateExpression;
    public View vMaskView;
    public View redDotTip;
    /**
     * 超级管理员标识
     */
    private View superAdmin;

    View.OnClickListener onClickListener;
    PrivateChatCallBack callBack;

    public PrivateChatView(Activity context, View.OnClickListener lis, PrivateChatCallBack call) {
        super();
        this.context = context;
        this.onClickListener = lis;
        this.callBack = call;
        // All lookups go through the activity, so every id used here must be present in its
        // current content view.
        this.root = context.findViewById(R.id.view_private_chat);

        context.findViewById(R.id.iv_private_chat_close).setOnClickListener(onClickListener);
        context.findViewById(R.id.ll_to_chat_sb).setOnClickListener(onClickListener);

        rlTop = context.findViewById(R.id.rl_top);
        // 透明状态栏，顶部栏下移状态栏的高度
        if (Build.VERSION.SDK_INT >= 19) {
            // The status bar becomes translucent, so the top bar gets a top margin equal to the
            // status bar height to stay out from under it.
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Built from plain ViewGroup params, so only width and height carry over; the new
            // RelativeLayout params expect rl_top's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rlTop.getLayoutParams());
            layoutParams.setMargins(0, ScreenUtils.getStatusBarHeightWithContext(context), 0, 0);
            rlTop.setLayoutParams(layoutParams);
        }
        // A click listener makes the top bar clickable, so it consumes taps instead of letting
        // them reach views behind the panel.
        rlTop.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
        redDotTip = context.findViewById(R.id.view_tip_pri_chat);
        // The unread dot starts hidden.
        redDotTip.setVisibility(View.GONE);
        tvHostName = (TextView) context.findViewById(R.id.tv_private_chat_host_name);
        headPic = (SimpleDraweeView) context.findViewById(R.id.iv_private_chat_head_pic);
        lvPrivateChat = (ListView) context.findViewById(R.id.lv_private_chat);
        lvPrivateChatUsers = (ListView) context.findViewById(R.id.lv_private_chat_user_list);
        vUserUpDown = context.findViewById(R.id.v_pri_users_up_down);
        emptyPrivateExpression = context.findViewById(R.id.v_private_expression_empty);
        vMaskView = context.findViewById(R.id.v_private_mask);
        vMaskView.setOnClickListener(onClickListener);

        lvPrivateChatUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Taps are ignored when there is no adapter or the row has no item.
                if (parent == null || parent.getAdapter() == null) {
                    return;
                }
                Object object = parent.getAdapter().getItem(position);
                if (object == null) {
                    return;
                }
                // Items must be RoomUser instances; anything else throws ClassCastException here.
                RoomUser privateChatUser = (RoomUser) object;
                String userId = privateChatUser.getUserId();

                if (callBack != null) {
                    callBack.onPrivateChatChangeConversation(userId);
                }
            }
        });
        // 超级管理员标识
        superAdmin = context.findViewById(R.id.img_pri_chat_super_admin);
    }

    // 超级管理员标识
    public void showSuperAdmin(boolean isShow) {
        if (isShow) {
            superAdmin.setVisibility(View.VISIBLE);
        } else {
            superAdmin.setVisibility(View.GONE);
        }
    }

    public void initChatingList() {
        // Resets to the collapsed state, with the list hidden and the toggle at 0 degrees.
        lvPrivateChatUsers.setVisibility(View.GONE);
        vUserUpDown.setRotation(0);
    }

    public boolean isShowing() {
        return root.getVisibility() == View.VISIBLE;
    }

    /**
     * Toggles the drop-down; the toggle view is turned 180 degrees while the list is open.
     */
    public void showOrHideChatingList() {
        if (lvPrivateChatUsers.getVisibility() == View.VISIBLE) {
            lvPrivateChatUsers.setVisibility(View.GONE);
            vUserUpDown.setRotation(0);
        } else {
            lvPrivateChatUsers.setVisibility(View.VISIBLE);
            vUserUpDown.setRotation(180);
        }
    }

    /**
     * Receives the user id of the conversation picked from the drop-down list.
     */
    public interface PrivateChatCallBack {
        void onPrivateChatChangeConversation(String userId);
    }
}

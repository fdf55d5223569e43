/*
 * Shows a private conversation as a list of chat bubbles, with the current user's messages on the
 * right and everyone else's on the left. setMessages swaps in a new list, redraws it and scrolls
 * to the last message. getView picks a side with isCurrentUser, shows either text or a face image,
 * and shows a status icon for status 2. Tapping that icon shows the resend indicator and reports
 * the message to the PrivateChatManager.MessageListener given to the constructor.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.jsonbean.MessageBean;
import com.sysadex.sevennujoom.android.servicies.PrivateChatManager;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class PrivateChatAdapter extends BaseAdapter {

    private Context context;
    private List<MessageBean> messages = new ArrayList<>();
    private PrivateChatManager.MessageListener listener;
    private ListView listView;

    public PrivateChatAdapter(Context context, ListView listView, PrivateChatManager.MessageListener listener) {
        this.context = context;
        this.listView = listView;
        this.listener = listener;
    }

    /**
     * The list is kept by reference, so later changes to it show only after another
     * notifyDataSetChanged.
     */
    public void setMessages(List<MessageBean> messages) {
        this.messages = messages;
        notifyDataSetChanged();
        // The scroll waits 300 ms so the list can lay out the new rows. It targets the last index
        // at the time it runs, so 20 messages scroll to position 19.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPosition(getCount() - 1);
            }
        }, 300);
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem gives null for every position; the message has to be taken from the list given
        // to setMessages.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MessageBean message = messages.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pri_chat_layout, null);
            final ChatItemViewHolder holder = new ChatItemViewHolder();
            holder.leftMsgView = convertView.findViewById(R.id.view_pri_chat_msg_left);
            holder.rightMsgView = convertView.findViewById(R.id.view_pri_chat_msg_right);
            holder.rightContentText = (TextView) convertView.findViewById(R.id.text_pri_chat_content_right);
            holder.leftContentText = (TextView) convertView.findViewById(R.id.text_pri_chat_content_left);
            holder.leftFaceView = (SimpleDraweeView) convertView.findViewById(R.id.img_face_view_left);
            holder.rightFaceView = (SimpleDraweeView) convertView.findViewById(R.id.img_face_view_right);
            holder.leftHeadPic = (SimpleDraweeView) convertView.findViewById(R.id.iv_head_pic_left);
            holder.rightHeadPic = (SimpleDraweeView) convertView.findViewById(R.id.iv_head_pic_right);
            holder.statusView = convertView.findViewById(R.id.img_pri_chat_status);
            holder.resendStatusView = convertView.findViewById(R.id.img_pri_chat_resend_status);
            // Both icons start hidden in a new row; later binds set them for each message.
            holder.statusView.setVisibility(View.GONE);
            holder.resendStatusView.setVisibility(View.GONE);
            convertView.setTag(holder);
        }
        final ChatItemViewHolder holder = (ChatItemViewHolder) convertView.getTag();
        // bound on every call so a recycled row acts on its current message
        holder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The switch to the resend indicator lasts only until this row is bound again.
                holder.resendStatusView.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.GONE);
                listener.onMessageRead(message);
            }
        });
        // These point at whichever side's views the message uses, so the text and face code below
        // works for both sides.
        SimpleDraweeView faceView;
        TextView textView;

        // A message with an empty user id, or one shown while nobody is logged in, counts as
        // another user's and goes on the left.
        if (isCurrentUser(message.getUserId())) {
            holder.rightMsgView.setVisibility(View.VISIBLE);
            holder.leftMsgView.setVisibility(View.GONE);
            faceView = holder.rightFaceView;
            textView = holder.rightContentText;
        } else {
            holder.leftMsgView.setVisibility(View.VISIBLE);
            holder.rightMsgView.setVisibility(View.GONE);
            faceView = holder.leftFaceView;
            textView = holder.leftContentText;
        }

        if (isCurrentUser(message.getUserId())) {
            ImageUtils.loadAvatarWithIndex(holder.rightHeadPic, ApiConstants.resolveUrl(message.getHeadPic()), message.getUserId());
        } else {
            // Messages from others with command id "-1" show no head picture. For all other
            // messages the view is made visible again, because rows are recycled.
            if ("-1".equals(message.getCommandId())) {
                holder.leftHeadPic.setVisibility(View.GONE);
            } else {
                holder.leftHeadPic.setVisibility(View.VISIBLE);
                ImageUtils.loadAvatarWithIndex(holder.leftHeadPic, ApiConstants.resolveUrl(message.getHeadPic()), message.getUserId());
            }
        }

        // 0: text message, 1: face image
        switch (message.getMsgShowType()) {
            case 0:
                textView.setVisibility(View.VISIBLE);
                faceView.setVisibility(View.GONE);
                TextHelper.setFaceText(context, textView, message.getMessage());
                break;

            case 1:
                textView.setVisibility(View.GONE);
                faceView.setVisibility(View.VISIBLE);
                ImageUtils.loadUrlOrGif(faceView, ApiConstants.resolveUrl(message.getFaceCanUseIcon()), true);
                break;
        }

        // only status 2 shows the status icon
        switch (message.status) {
            case 0:
            case 1:
                holder.statusView.setVisibility(View.GONE);
                break;
            case 2:
                holder.statusView.setVisibility(View.VISIBLE);
                break;
        }

        // Cleared on every bind so that a resend indicator shown for one message does not carry
        // over to the next message in a recycled row.
        holder.resendStatusView.setVisibility(View.GONE);
        // Both sides' backgrounds are set each time, since a recycled row may switch sides. Admin
        // messages use the blue admin shape on either side.
        if (message.isSuperAdmin()) {
            holder.leftContentText.setBackgroundResource(R.drawable.shape_round_5dp_admin_blue_bg);
            holder.rightContentText.setBackgroundResource(R.drawable.shape_round_5dp_admin_blue_bg);
        } else {
            holder.leftContentText.setBackgroundResource(R.drawable.bg_private_chat_white);
            holder.rightContentText.setBackgroundResource(R.drawable.bg_private_chat_blue);
        }
        return convertView;
    }


    /**
     * True only for a non-empty id that matches the logged-in current user's id; otherwise false.
     */
    private boolean isCurrentUser(String userId) {
        return !TextUtils.isEmpty(userId) && MyApplication.isLoggedIn() && MyApplication.getCurrentUser() != null
                && userId.equals(MyApplication.getCurrentUser().getUserId());
    }

    /**
     * Holds the views for both sides; getView shows one side and hides the other for each message.
     */
    private static class ChatItemViewHolder {

        TextView leftContentText;
        TextView rightContentText;
        SimpleDraweeView leftFaceView;
        SimpleDraweeView rightFaceView;
        View leftMsgView;
        View rightMsgView;
        View statusView;
        View resendStatusView;
        SimpleDraweeView leftHeadPic;
        SimpleDraweeView rightHeadPic;
    }


}

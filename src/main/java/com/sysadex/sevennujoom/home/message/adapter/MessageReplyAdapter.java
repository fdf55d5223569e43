/*
 * Shows comment replies in a RecyclerView, each row with an avatar, a nickname and the reply text.
 * Paging comes from LoadMoreAdapter with a page size of 20, and addReply lets a newly posted reply
 * appear at the top without reloading the list.
 */
package com.sysadex.sevennujoom.home.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.chat.widget.swiperefresh.LoadMoreAdapter;
import com.sysadex.sevennujoom.home.message.model.CommentItem;
import com.sysadex.sevennujoom.image.ImageUtils;

public class MessageReplyAdapter extends LoadMoreAdapter<CommentItem> {

    public MessageReplyAdapter(Context context) {
        super(context);
        setPageSize(20);
    }

    /**
     * Inserts at index 0 so the newest reply comes first, then rebinds the whole list because
     * every existing position shifts down by one.
     */
    public void addReply(CommentItem reply) {
        items.add(0, reply);
        notifyDataSetChanged();
    }

    /**
     * Counts only the stored replies, so each position handed to bindItemViewHolder indexes
     * directly into items.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup parent) {
        return new ReplyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message_reply, parent, false));
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // createItemViewHolder returns only ReplyViewHolder instances, which this cast relies on.
        ReplyViewHolder replyHolder = (ReplyViewHolder)holder;
        CommentItem item = items.get(position);
        ImageUtils.loadDefaultAvatar(replyHolder.avatar, ApiConstants.resolveUrl(item.picUrl));
        replyHolder.userName.setText(item.nickName);
        replyHolder.replyText.setText(item.comment);
    }

    /**
     * Holds the three row views, looked up once per inflated row so that binding does not search
     * the view tree again.
     */
    static class ReplyViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView avatar;

        public TextView userName;

        public TextView replyText;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.img_user_avatar);
            userName = (TextView) itemView.findViewById(R.id.text_user_name);
            replyText = (TextView) itemView.findViewById(R.id.text_user_reply);
        }
    }
}

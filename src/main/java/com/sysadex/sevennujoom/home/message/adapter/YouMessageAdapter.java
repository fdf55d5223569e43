/*
 * Shows interaction notifications (follow, reply, like, comment) in a load-more list with a page
 * size of 20. Binding picks one of four binders by msgType. Each binder sets the trailing picture
 * and the reply block, builds a sentence with a bold, clickable nickname, and attaches the small
 * listener classes that call back into this adapter's package-private handlers. Picture taps open
 * the short video. Avatar and nickname taps open the user center. Comment and reply row taps first
 * query the server and, when the result code is 0, send a ReplyRequest through the inherited
 * listener.
 */
package com.sysadex.sevennujoom.home.message.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.widget.swiperefresh.LoadMoreAdapter;
import com.sysadex.sevennujoom.home.message.model.YouMessageItem;
import com.sysadex.sevennujoom.home.message.packet.ReplyRequest;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.LogResponseParser;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class YouMessageAdapter extends LoadMoreAdapter<YouMessageItem> {

    public YouMessageAdapter(Context context, EventSender activity) {
        super(context, activity);
        setPageSize(20);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup parent) {
        return new YouMessageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message_you, parent, false));
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final YouMessageItem item = items.get(position);
        YouMessageViewHolder viewHolder = (YouMessageViewHolder) holder;
        // The avatar view receives both the head picture and the headgear id for the item.
        viewHolder.avatar.still(item.headPic, item.headgearId);
        viewHolder.timeText.setText(item.getFormattedTime());
        // The reply block is hidden first. Only the comment and reply binders show it again, so
        // follow and like rows never show a recycled row's reply text.
        viewHolder.replyParent.setVisibility(View.GONE);

        // The avatar listener is reattached on every bind so it targets the current item.
        viewHolder.avatar.setOnClickListener(new AvatarClickListener(this, item));

        // Any msgType other than 0 to 3 binds only the avatar, the time and the avatar listener.
        switch (item.msgType) {
            case 0://follow
                bindFollow(viewHolder, item, position);
                break;
            case 1://reply
                bindReply(viewHolder, item);
                break;
            case 2://like
                bindLike(viewHolder, item);
                break;
            case 3://comment
                bindComment(viewHolder, item);
                break;
        }
    }

    /**
     * The view argument is not used; only the item's userId matters.
     */
    final void onAvatarClick(YouMessageItem item, View view) {
        openUserCenter(item.userId);
    }

    /**
     * Comment rows show the static trailing picture and the reply block with just otherReplyText
     * holding the comment. A row tap replies and a picture tap opens the video.
     */
    private void bindComment(YouMessageViewHolder viewHolder, YouMessageItem item) {
        viewHolder.picEnd.setVisibility(View.VISIBLE);
        viewHolder.replyParent.setVisibility(View.VISIBLE);
        viewHolder.userReplyText.setVisibility(View.GONE);
        viewHolder.otherReplyText.setVisibility(View.VISIBLE);
        viewHolder.otherReplyText.setText(item.contentText);
        ImageUtils.loadUrlOrGif(viewHolder.picEnd, ApiConstants.resolveUrl(item.picUrl), false);
        String userActionText = String.format(context.getString(R.string.user_action_comment), item.nickname);
        bindNameText(viewHolder, userActionText, item);

        viewHolder.itemView.setOnClickListener(new CommentClickListener(this, item));
        viewHolder.picEnd.setOnClickListener(new VideoClickListener(this, item));

    }

    final void onCommentClick(YouMessageItem item, View view) {
        replyComment(item);
    }

    final void onVideoClick(YouMessageItem item, View view) {
        IntentLauncher.openShortVideo(context, item.videoId);
    }

    /**
     * Makes the first occurrence of the nickname in the sentence bold and clickable. The nickname
     * must be non-null and appear in the text, because indexOf returns -1 otherwise and the span
     * range becomes invalid. For example, nickname "Sam" in "Sam liked your video" gives index 0
     * and length 3, so the span covers 0 to 3.
     */
    void bindNameText(YouMessageViewHolder viewHolder, String userActionText, YouMessageItem item) {
        String name = item.nickname;
        int index = userActionText.indexOf(name);
        int length = name.length();
        SpannableString span = new SpannableString(userActionText);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        span.setSpan(styleSpan, index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                openUserCenter( item.userId);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.black));
                ds.setUnderlineText(false);
            }
        }, index, index + length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        viewHolder.userActionText.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.userActionText.setText(span);
    }

    /**
     * Reply rows show the user's reply text. otherReplyText appears only when picText is non-empty
     * and is hidden otherwise, so a recycled value never shows.
     */
    private void bindReply(YouMessageViewHolder viewHolder, YouMessageItem item) {
        viewHolder.picEnd.setVisibility(View.VISIBLE);
        ImageUtils.loadUrlOrGif(viewHolder.picEnd, ApiConstants.resolveUrl(item.picUrl), false);
        viewHolder.replyParent.setVisibility(View.VISIBLE);
        viewHolder.userReplyText.setVisibility(View.VISIBLE);
        viewHolder.userReplyText.setText(item.contentText);
        String userActionText = String.format(context.getString(R.string.user_action_reply), item.nickname);
        bindNameText(viewHolder, userActionText, item);
        if (!TextUtils.isEmpty(item.picText)) {
            viewHolder.otherReplyText.setVisibility(View.VISIBLE);
            viewHolder.otherReplyText.setText(item.picText);
        } else {
            viewHolder.otherReplyText.setVisibility(View.GONE);
        }

        viewHolder.itemView.setOnClickListener(new ReplyClickListener(this, item));
        viewHolder.picEnd.setOnClickListener(new ReplyVideoClickListener(this, item));
    }

    final void onReplyClick(YouMessageItem item, View view) {
        replyComment(item);
    }

    final void onReplyVideoClick(YouMessageItem item, View view) {
        IntentLauncher.openShortVideo(context, item.videoId);
    }

    /**
     * Sends the video id, cover URL and user id to the server. A response of any code goes to
     * handleReplyResult, and a transport error shows the generic request-failed toast.
     */
    private void replyComment(final YouMessageItem item) {
        ApiRequests.videoComment(item.videoId, item.coverUrl, item.userId).setModel(new LogResponseParser()).execute(new ModelCallback<LogResponseParser>() {
            @Override
            protected void onSuccess(LogResponseParser response) {
                handleReplyResult(item, response.code);
            }

            @Override
            protected void onError() {
                ToastHelper.showSingleToast(context.getString(R.string.request_failed));
            }
        });
    }

    /**
     * Code 0 sends a ReplyRequest carrying the video id, nickname, user id and cover URL. 6601,
     * 6608 and 6609 each show their own toast. Any other code ends with no feedback.
     */
    private void handleReplyResult(YouMessageItem item, int code) {
        switch (code) {
            case 0:
                listener.sendEvent(new ReplyRequest(new ReplyRequest.ReplyContent(item.videoId, item.nickname, item.userId, item.coverUrl)));
                break;
            case 6601:// video not exists
                ToastHelper.showSingleToastResource(R.string.query_comment_video_not_exist);
                break;
            case 6608:// comment not exists
                ToastHelper.showSingleToastResource(R.string.query_comment_comment_not_exist);
                break;
            case 6609:// user not exists
                ToastHelper.showSingleToastResource(R.string.query_comment_user_not_exist);
                break;
        }
    }

    /**
     * Unlike the comment and reply rows, the like row's trailing picture loads with the animate
     * flag true. The reply block stays hidden because bindItemViewHolder already hid it.
     */
    private void bindLike(YouMessageViewHolder viewHolder, YouMessageItem item) {
        viewHolder.picEnd.setVisibility(View.VISIBLE);
        String userActionText = String.format(context.getString(R.string.user_action_like), item.nickname);
        ImageUtils.loadUrlOrGif(viewHolder.picEnd, ApiConstants.resolveUrl(item.picUrl), true);
        bindNameText(viewHolder, userActionText, item);
        viewHolder.picEnd.setOnClickListener(new LikeClickListener(this, item));
        // the row itself has no tap (a recycled comment row's would check its comment)
        viewHolder.itemView.setOnClickListener(null);
    }

    final void onLikeClick(YouMessageItem item, View view) {
        IntentLauncher.openShortVideo(context, item.videoId);
    }

    /**
     * Follow rows have no trailing picture and no row tap. The position argument is not read.
     */
    private void bindFollow(YouMessageViewHolder viewHolder, final YouMessageItem item, int position) {
        viewHolder.picEnd.setVisibility(View.GONE);
        String userActionText = String.format(context.getString(R.string.user_action_follow), item.nickname);
        bindNameText(viewHolder, userActionText, item);
        viewHolder.itemView.setOnClickListener(null);
    }

    private void openUserCenter(String userId) {
        IntentLauncher.openUserCenter(context, userId);
    }

    /**
     * Holds the row's subviews, looked up once per inflated row. The avatar view is the
     * headgear-aware type that bindItemViewHolder calls still on.
     */
    static class YouMessageViewHolder extends RecyclerView.ViewHolder {
        HeadgearAvatarView avatar;
        TextView userActionText;
        TextView timeText;
        SimpleDraweeView picEnd;
        View replyParent;
        TextView userReplyText;
        TextView otherReplyText;

        YouMessageViewHolder(View view) {
            super(view);
            avatar = (HeadgearAvatarView) view.findViewById(R.id.img_message_avatar);
            userActionText = (TextView) view.findViewById(R.id.text_message_user_action);
            timeText = (TextView) view.findViewById(R.id.text_message_time);
            picEnd = (SimpleDraweeView) view.findViewById(R.id.pic_message_end);
            replyParent = view.findViewById(R.id.ll_replay_parent);
            userReplyText = (TextView) view.findViewById(R.id.text_user_reply);
            otherReplyText = (TextView) view.findViewById(R.id.text_other_reply);
        }
    }
}

/*
 * Shows system mail messages in a load-more list with a page size of 20. Each row has a fixed app
 * icon, a title, a time, content, an optional static or animated picture, and a trailing area that
 * userType chooses. Tapping a row sends the item to handleItemClick, which uses messageType to
 * open a live show, external URL, short video, help page, chat room or video topic. Type 9 instead
 * accepts a family invite through a network request. The result code of that request picks the
 * toast, and on success the family id is stored on the current user.
 */
package com.sysadex.sevennujoom.home.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.ActionTracker;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.ExitHelper;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.android.views.CustomProgress;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.widget.swiperefresh.LoadMoreAdapter;
import com.sysadex.sevennujoom.home.message.model.MailMessageItem;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.optimize.bean.FamilyInfo;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.response.LogResponseParser;
import com.sysadex.sevennujoom.union.FamilyRequests;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class MailMessageAdapter extends LoadMoreAdapter<MailMessageItem> {

    public MailMessageAdapter(Context context, EventSender activity) {
        super(context, activity);
        // The page size goes to the inherited LoadMoreAdapter, the same value YouMessageAdapter
        // uses.
        setPageSize(20);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup parent) {
        return new MailMessageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_messgae_system, parent, false));
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // items is the inherited list, and position indexes straight into it.
        final MailMessageItem item = items.get(position);
        MailMessageViewHolder viewHolder = (MailMessageViewHolder) holder;
        //设置头像，显示固定头像
        ImageUtils.loadResourceLegacy(viewHolder.avatar, R.drawable.icon);
        viewHolder.title.setText(item.title);
        viewHolder.time.setText(item.getFormattedTime());
        viewHolder.content.setText(item.content);

        // The topic icon is set both ways so a recycled row never keeps an earlier item's icon.
        if (item.isActivityType()) {
            viewHolder.topicIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topicIcon.setVisibility(View.GONE);
        }

        // The animated check comes first, so an animated item takes the gif view even if hasPic is
        // also true. Only one of pic and gif is visible inside picParent. The gif view loads with
        // the animate flag true and the static view with false.
        if (item.isAnimatedPic()) {
            viewHolder.picParent.setVisibility(View.VISIBLE);
            viewHolder.gif.setVisibility(View.VISIBLE);
            viewHolder.pic.setVisibility(View.GONE);
            ImageUtils.loadUrlOrGif(viewHolder.gif, ApiConstants.resolveUrl(item.picUrl), true);
        } else if (item.hasPic()) {
            viewHolder.picParent.setVisibility(View.VISIBLE);
            viewHolder.pic.setVisibility(View.VISIBLE);
            viewHolder.gif.setVisibility(View.GONE);
            ImageUtils.loadUrlOrGif(viewHolder.pic, ApiConstants.resolveUrl(item.picUrl), false);
        } else {
            viewHolder.picParent.setVisibility(View.GONE);
        }

        // For userType 0 nothing changes, so the end views keep whatever the recycled row had. 1
        // hides the whole end area. 2 shows the end area with the arrow. 3 shows it with the join
        // view. Any other value also leaves the views as they are.
        switch (item.userType) {
            case 0:
                break;
            case 1:
                viewHolder.end.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.end.setVisibility(View.VISIBLE);
                viewHolder.arrow.setVisibility(View.VISIBLE);
                viewHolder.join.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.end.setVisibility(View.VISIBLE);
                viewHolder.arrow.setVisibility(View.GONE);
                viewHolder.join.setVisibility(View.VISIBLE);
                break;
        }

        // A new listener is made on each bind and captures the final item, so after recycling a
        // tap acts on the row's current item.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                handleItemClick(item);
            }
        });
    }

    private void handleItemClick(MailMessageItem item) {
        // Each branch acts only when its payload field is non-empty. Types 1, 4, 6 and 8 read
        // htmlContent, 3 reads appUrl, 5 reads link, and 9 goes to the invite flow. Any other
        // messageType does nothing.
        switch (item.messageType) {
            case 1:
                if (!TextUtils.isEmpty(item.htmlContent)) {
                    IntentLauncher.openLiveShow(context, item.htmlContent);
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(item.appUrl)) {
                    ExitHelper.openUrl(item.appUrl);
                }
                break;
            case 4:
                if (!TextUtils.isEmpty(item.htmlContent)) {
                    IntentLauncher.openShortVideo(context, item.htmlContent);
                }
                break;

            case 5:
                if (!TextUtils.isEmpty(item.link)) {
                    IntentLauncher.openHelpUrl(context, item.link);
                }
                break;
            case 6:
                if (!TextUtils.isEmpty(item.htmlContent)) {
                    IntentLauncher.openChatRoom(context, item.htmlContent);
                }
                break;
            case 8:
                if (!TextUtils.isEmpty(item.htmlContent)) {
                    // The topic is opened with an empty third argument. The join event is tracked
                    // only when htmlContent was present and the topic was launched.
                    IntentLauncher.openShortVideoTopic(context, item.htmlContent, "");
                    ActionTracker.trackMessagesPageJoin();
                }
                break;
            case 9:
                acceptUnionInvite(item);
                break;
        }
    }

    private void acceptUnionInvite(final MailMessageItem item) {
        // With no invite payload the failure toast shows at once, with no progress dialog and no
        // request.
        if (TextUtils.isEmpty(item.htmlContent)) {
            ToastHelper.showSingleToast(context.getString(R.string.union_code_failed_msg));

            return;
        }

        // The progress dialog opens before the request. Both onSuccess and onError clear it first,
        // so it closes whatever the outcome.
        CustomProgress.getInstance().createProgress(context);

        // htmlContent must hold a decimal family id, because Integer.valueOf throws
        // NumberFormatException on anything else before the request is built.
        FamilyRequests.acceptFamilyInvite(Integer.valueOf(item.htmlContent)).setModel(new LogResponseParser()).execute(new ModelCallback<LogResponseParser>() {
            @Override
            protected void onSuccess(LogResponseParser response) {

                CustomProgress.getInstance().clearProgress();

                // Code 0 means accepted. 70009 and 70010 share one message, as do 70017 and 70021.
                // Any code not listed falls to the generic failure toast.
                switch (response.code) {
                    case 0:
                        ToastHelper.showSingleToast(context.getString(R.string.accept_invite_union_success));

                        // On success a new FamilyInfo holding only the id replaces the current
                        // user's familyInfo. For example, htmlContent "1234" gives familyId 1234.
                        FamilyInfo familyInfo = new FamilyInfo();
                        familyInfo.setFamilyId(Integer.valueOf(item.htmlContent));
                        MyApplication.getCurrentUser().familyInfo = familyInfo;

                        break;
                    case 70005:
                        ToastHelper.showSingleToast(context.getString(R.string.union_code70005_msg));
                        break;
                    case 70006:
                        ToastHelper.showSingleToast(context.getString(R.string.union_apply_code70006_msg));
                        break;
                    case 70009:
                    case 70010:
                        ToastHelper.showSingleToast(context.getString(R.string.union_apply_code70009_msg));
                        break;
                    case 70017:
                    case 70021:
                        ToastHelper.showSingleToast(context.getString(R.string.union_apply_code70017_msg));
                        break;
                    case 70019:
                        ToastHelper.showSingleToast(context.getString(R.string.union_code70019_msg));
                        break;
                    case 70007:
                        ToastHelper.showSingleToast(context.getString(R.string.union_user_max));
                        break;

                    default:
                        ToastHelper.showSingleToast(context.getString(R.string.union_code_failed_msg));
                        break;
                }
            }

            @Override
            protected void onError() {
                // A transport failure shows the same generic message as an unknown result code.
                CustomProgress.getInstance().clearProgress();
                ToastHelper.showSingleToast(context.getString(R.string.union_code_failed_msg));
            }
        });
    }

    /**
     * Holds the row's subviews, looked up once when the row is inflated, so binding does not call
     * findViewById again.
     */
    static class MailMessageViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatar;
        public TextView title;
        public TextView time;
        public ImageView topicIcon;
        public TextView content;
        public View picParent;
        public SimpleDraweeView pic;
        public SimpleDraweeView gif;
        public View end;
        public View arrow;
        public View join;

        public MailMessageViewHolder(View view) {
            super(view);
            avatar = (SimpleDraweeView) view.findViewById(R.id.img_message_avatar);
            title = (TextView) view.findViewById(R.id.text_message_title);
            time = (TextView) view.findViewById(R.id.text_message_time);
            topicIcon = (ImageView) view.findViewById(R.id.img_message_topic_icon);
            content = (TextView) view.findViewById(R.id.text_message_content);
            picParent = view.findViewById(R.id.fl_message_img_parent);
            pic = (SimpleDraweeView) view.findViewById(R.id.img_message_pic);
            gif = (SimpleDraweeView) view.findViewById(R.id.img_message_gif);
            end = view.findViewById(R.id.fl_message_end);
            arrow = view.findViewById(R.id.view_message_arrow);
            join = view.findViewById(R.id.view_message_join);
        }
    }
}

/*
 * Displays mail messages in a RecyclerView, each row showing time, bold title, trimmed content, an
 * optional image and an expand arrow. Until a message is marked measured (isFirstShow), bindHolder
 * waits 200 ms, reads the content's line count and decides whether the arrow is needed, caching
 * the result on the bean. Tapping the arrow posts an ExpandRunnable that changes the content's max
 * lines step by step every expandDelay ms. Taps call ExitHelper.jumpToPlay or open the message's
 * HTML page in HelpActivity, and long presses offer share or delete. Deletion goes through
 * MailMessageLoader and a DeleteCallback that updates the shared list and the fragment.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.HelpActivity;
import com.sysadex.sevennujoom.android.activities2.MailMessageLoader;
import com.sysadex.sevennujoom.android.bean.MailMessageBean;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.fragments.MessageListFrag;
import com.sysadex.sevennujoom.android.util.DialogUtils;
import com.sysadex.sevennujoom.android.util.ExitHelper;
import com.sysadex.sevennujoom.android.util.ShareHelper;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is raw, so onBindViewHolder casts each holder to MailViewHolder, which is the only
 * type onCreateViewHolder creates.
 */
public class MailMessageAdapter extends RecyclerView.Adapter {
    /**
     * Collapsed content limit when the message has a picture; it is also the base of the expand
     * animation and the threshold for showing the arrow.
     */
    public int maxLinesWithImage = 2;
    /**
     * Collapsed content limit when the message has no picture.
     */
    public int maxLinesNoImage = 4;
    /**
     * Caps both the number of expand steps and the lines (targetLines) removed step by step when
     * collapsing.
     */
    public int maxExpandLines = 5;
    /**
     * Milliseconds between animation steps.
     */
    public int expandDelay = 10;
    private List<MailMessageBean> messages = new ArrayList();
    private Context context;
    /**
     * Time of the last link tap that opened a page, shared by every row, so a tap on any row
     * within 500 ms of it is ignored.
     */
    private long lastClickTime;
    /**
     * Performs deletions and reports through hasMore whether more pages remain.
     */
    MailMessageLoader manager;
    /**
     * Receives collapse notices and shows the empty view or refreshes after deletions.
     */
    MessageListFrag fragment;
    /**
     * Keeps the caller's list object, so removals after a delete change that list too.
     */
    public MailMessageAdapter(Context context, MessageListFrag fragment,List<MailMessageBean> messages, MailMessageLoader manager) {
        this.context = context;
        this.messages = messages;
        this.manager = manager;
        this.fragment = fragment;
    }
    /**
     * viewType is ignored because every row uses the same layout; attachToRoot is false because
     * RecyclerView adds the row itself.
     */
    public MailViewHolder inflateHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_frg_message_list, parent, false);
        return new MailViewHolder(view);
    }
    /**
     * Each visibility, limit and listener is set on both branches, because holders are recycled
     * and would otherwise keep another message's state.
     */
    public void bindHolder(final MailViewHolder holder, final int position){
        final MailMessageBean message = messages.get(position);
        // The tag ties the content view to the message it shows; the delayed measure below
        // compares it to detect that the holder was rebound meanwhile.
        holder.contentText.setTag(message);
        holder.timeText.setText(TextHelper.formatRelativeDateTime(message.getTime()));
        holder.titleText.setText(message.getTitle());
        // Content is trimmed before the check, so whitespace-only content hides the view.
        if (!TextUtils.isEmpty(message.getContent().toString().trim())) {
            holder.contentText.setText(message.getContent().toString().trim());
            holder.contentText.setVisibility(View.VISIBLE);
        } else {
            holder.contentText.setVisibility(View.GONE);
            holder.contentText.setText("");
        }
        holder.titleText.getPaint().setFakeBoldText(true);
        // The listener captures this message and position; each bind replaces the previous one.
        holder.expandButton.setOnClickListener(new ExpandClickListener(holder.contentText, holder.expandButton, message, position));
        // A null or empty picture path means no image: 2 lines are shown with an image and 4
        // without.
        if (message.getPic() != null && !message.getPic().equals("")) {
            ImageUtils.loadUrlWithPlaceholder(holder.image, ApiConstants.resolveUrl(message.getPic()),R.drawable.ic_message_deful_image);
            holder.imageFrame.setVisibility(View.VISIBLE);
            holder.contentText.setMaxLines(maxLinesWithImage);
        } else {
            holder.imageFrame.setVisibility(View.GONE);
            holder.contentText.setMaxLines(maxLinesNoImage);
        }
        // An expanded message overrides the collapsed limit with its measured line count, so it
        // stays expanded after scrolling away and back.
        if (message.isExprission()) {
            holder.contentText.setMaxLines(message.textLines);
            holder.expandButton.setImageResource(R.drawable.ic_message_up);
        } else {
            holder.expandButton.setImageResource(R.drawable.ic_message_down);
        }

        // Returning true consumes the long press so no click follows it.
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showItemMenu(message);
                return true;
            }
        });
        holder.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showItemMenu(message);
                return true;
            }
        });
        holder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showItemMenu(message);
                return true;
            }
        });
        // Jump-to-play messages take precedence over a link: the flag is hidden and each tap calls
        // ExitHelper.jumpToPlay with an empty string.
        if (message.isJumpPlayMsg()) {
            holder.flagText.setVisibility(View.GONE);
            holder.flagText.setOnClickListener(null);
            View.OnClickListener playListener = new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (message.isJumpPlayMsg()) {
                        ExitHelper.jumpToPlay("");
                    }
                }
            };
            holder.container.setOnClickListener(playListener);
            holder.image.setOnClickListener(playListener);
            holder.contentText.setOnClickListener(playListener);
        } else {
            // With an HTML page, the flag and all three tappable views open it; each gets its own
            // OpenLinkListener, but all share the adapter's lastClickTime.
            if (!TextUtils.isEmpty(message.getHtmlF())) {
                holder.flagText.setVisibility(View.VISIBLE);
                holder.flagText.setOnClickListener(new OpenLinkListener(message, holder.flagText));
                holder.container.setOnClickListener(new OpenLinkListener(message, holder.container));
                holder.image.setOnClickListener(new OpenLinkListener(message, holder.image));
                holder.contentText.setOnClickListener(new OpenLinkListener(message, holder.contentText));
            } else {
                // No action: listeners are cleared so a recycled holder does not keep the previous
                // message's tap action.
                holder.flagText.setVisibility(View.GONE);
                holder.flagText.setOnClickListener(null);
                holder.container.setOnClickListener(null);
                holder.image.setOnClickListener(null);
                holder.contentText.setOnClickListener(null);
            }
        }
        if (!message.isFirstShow) {
            // Measure the laid-out text once to decide whether the expand arrow is needed
            holder.contentText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The holder may have been recycled for another message during the 200 ms
                    // delay; the tag check skips the measure in that case.
                    if (holder.contentText.getTag() != message) {
                        return;
                    }
                    // Stored on the bean so later binds and ExpandRunnable use it without
                    // measuring again.
                    message.textLines = holder.contentText.getLineCount();
                    // Example: with a picture and 3 lines, 3 > 2 shows the arrow and ellipsizes;
                    // without a picture, 3 lines fit within 4 and the arrow is hidden.
                    if (message.getPic() != null && !message.getPic().equals("")) {
                        if (message.textLines > maxLinesWithImage) {
                            holder.expandButton.setVisibility(View.VISIBLE);
                            holder.contentText.setEllipsize(TextUtils.TruncateAt.END);
                            message.isShowExprission = true;
                        } else {
                            message.isShowExprission = false;
                            holder.expandButton.setVisibility(View.GONE);
                            holder.contentText.setEllipsize(null);
                        }
                    } else if (message.textLines > maxLinesNoImage) {
                        holder.expandButton.setVisibility(View.VISIBLE);
                        holder.contentText.setEllipsize(TextUtils.TruncateAt.END);
                        message.isShowExprission = true;
                    } else {
                        holder.expandButton.setVisibility(View.GONE);
                        holder.contentText.setEllipsize(null);
                        message.isShowExprission = false;
                    }

                    // Marks the bean measured, so later binds take the else branch and reuse
                    // isShowExprission.
                    message.isFirstShow = true;
                }
            }, 200);
        } else {
            // Reuses the stored decision instead of measuring again.
            if (message.isShowExprission) {
                holder.expandButton.setVisibility(View.VISIBLE);
            } else {
                holder.expandButton.setVisibility(View.GONE);
            }
        }
        // Only the last row shows the bottom spacer.
        if (position == getItemCount() - 1) {
            holder.bottomSpace.setVisibility(View.VISIBLE);
        } else {
            holder.bottomSpace.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MailViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }


    /**
     * Looks up the row's views once from the inflated item so binds don't search the hierarchy
     * again.
     */
    public class MailViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView timeText;
        public TextView titleText;
        public TextView flagText;
        public FrameLayout imageFrame;
        public SimpleDraweeView image;
        public ImageView defaultImage;
        public TextView contentText;
        public ImageView expandButton;
        public View bottomSpace;
        public MailViewHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.ll_message);
            timeText = (TextView) view.findViewById(R.id.tv_message_time);
            titleText = (TextView) view.findViewById(R.id.tv_message_title);
            flagText = (TextView) view.findViewById(R.id.tv_message_flag);
            imageFrame = (FrameLayout) view.findViewById(R.id.ff_message_image);
            image = (SimpleDraweeView) view.findViewById(R.id.iv_message_image);
            defaultImage = (ImageView) view.findViewById(R.id.iv_message_default);
            contentText = (TextView) view.findViewById(R.id.tv_message_content);
            expandButton = (ImageView) view.findViewById(R.id.iv_message_expression);
            bottomSpace = view.findViewById(R.id.v_space);
        }
    }

    /**
     * The arrow icon flips at once, while the line change runs as an ExpandRunnable posted to a
     * Handler on the calling thread's looper.
     */
    private class ExpandClickListener implements View.OnClickListener {
        private TextView textView;
        private ImageView arrowView;
        private MailMessageBean message;
        int position;

        public ExpandClickListener(TextView textView, ImageView arrowView, MailMessageBean message, final int position) {
            this.textView = textView;
            this.arrowView = arrowView;
            this.message = message;
            this.position = position;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Collapsed: starts at 0 extra lines and passes false, which makes the runnable grow
            // the text.
            if (!message.isExprission()) {
                arrowView.setImageResource(R.drawable.ic_message_up);
                ExpandRunnable runnable = new ExpandRunnable(textView, 0, message.isExprission(), message, position);
                new Handler().post(runnable);
            } else {
                // Expanded: starts from the full measured count and passes true, which makes the
                // runnable shrink it.
                int currentLines = message.textLines;
                ExpandRunnable runnable = new ExpandRunnable(textView, currentLines, message.isExprission(), message, position);
                new Handler().post(runnable);
                arrowView.setImageResource(R.drawable.ic_message_down);
            }
        }
    }

    // Changes the content's max lines step by step to animate expanding or collapsing
    private class ExpandRunnable implements Runnable {
        /**
         * Collapsed limit for this message: maxLinesWithImage with a picture, maxLinesNoImage
         * without.
         */
        int maxLines = 0;
        /**
         * Number of lines stepped down before the collapse snaps to maxLines.
         */
        int targetLines = 0;
        private TextView textView;
        private int currentLines;
        private boolean expanding;
        private MailMessageBean message;
        int position;

        public ExpandRunnable(TextView textView, int currentLines, boolean expanding, MailMessageBean message, int pos) {
            this.textView = textView;
            this.currentLines = currentLines;
            this.expanding = expanding;
            this.message = message;
            this.position = pos;
            if (message.getPic() != null && !message.getPic().equals("")) {
                maxLines = maxLinesWithImage;
            } else {
                maxLines = maxLinesNoImage;
            }
            // Example: 10 lines with a picture gives 10 - 2 = 8 > 5, so targetLines is 5; 5 lines
            // without a picture gives 5 - 4 = 1.
            if ((message.textLines - maxLines) > maxExpandLines) {
                targetLines = maxExpandLines;
            } else {
                targetLines = message.textLines - maxLines;
            }
        }

        @Override
        public void run() {
            // A true flag means the message was expanded when tapped, so this branch collapses it.
            if (expanding) {
                currentLines--;
                // Example: textLines 10, targetLines 5: the limit goes 9, 8, 7, 6, then at 5 the
                // text snaps back to maxLines.
                if (currentLines > (message.textLines - targetLines)) {
                    textView.setMaxLines(currentLines);
                    textView.postInvalidate();
                    new Handler().postDelayed(this, expandDelay);
                } else {
                    textView.setMaxLines(maxLines);
                    new Handler().removeCallbacks(this);
                    message.setExprission(false);
                    // Only collapsing notifies the fragment, with the position captured at bind
                    // time.
                    fragment.onItemCollapsed(position);
                }
            } else {
                // Expanding sets maxLines plus 1, 2, 3, 4, e.g. 3 to 6 with a picture, then the
                // full count once currentLines reaches maxExpandLines.
                currentLines++;
                if (currentLines < maxExpandLines) {
                    textView.setMaxLines(maxLines + currentLines);
                    textView.postInvalidate();
                    new Handler().postDelayed(this, expandDelay);
                } else {
                    textView.setMaxLines(message.textLines);
                    new Handler().removeCallbacks(this);
                    message.setExprission(true);
                }
            }
        }
    }

    /**
     * Opens the message's HTML page in HelpActivity, passing the title as the screen title.
     */
    private class OpenLinkListener implements View.OnClickListener {
        private MailMessageBean message;
        private View view;

        public OpenLinkListener(MailMessageBean message, View view) {
            this.message = message;
            this.view = view;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Ignore repeated clicks within half a second
            if (System.currentTimeMillis() - lastClickTime >= 500) {
                Intent intent = new Intent(context, HelpActivity.class);
                intent.putExtra("activityTitle", message.getTitle());
                intent.putExtra("url", message.getHtmlF());
                context.startActivity(intent);
                // The time is recorded only when a page opens, so ignored taps don't extend the
                // window.
                lastClickTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Index 0 shares and any other index deletes; Cancel has no listener and only dismisses the
     * dialog.
     */
    void showItemMenu(final MailMessageBean message) {
        AlertDialog.Builder builder = DialogUtils.createAlertDialogBuilder(context);
        String[] items = new String[] {
                context.getString(R.string.share),
                context.getString(R.string.delete)
        };
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                if (which == 0) {
                    shareMessage(message);
                } else {
                    deleteMessage(message);
                }
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        builder.show();
    }
    /**
     * Chooses the share form: a link (sent with getLink) when there is an HTML page, else the
     * picture, else the plain content text.
     */
    private void shareMessage(MailMessageBean bean){
        if (bean.getHtmlF() != null && !bean.getHtmlF().equals("")) {

            ShareHelper.shareLink(context, bean.getTitle() , bean.getTitle(), bean.getLink());

        } else if(bean.getPic() != null && !bean.getPic().equals("")){

            ShareHelper.shareImage(context, bean.getTitle(), bean.getTitle(), bean.getPic());

        }else{

            ShareHelper.shareText(context, bean.getTitle(), bean.getContent());

        }
    }
    /**
     * Deletes through the loader in MODE_SECOND; the list changes only when the callback reports
     * the result.
     */
    private void deleteMessage(MailMessageBean bean){
        manager.deleteMessage(bean, MailMessageLoader.MODE_SECOND,new DeleteCallback(){

            @Override
            public void onDeleted(MailMessageBean bean) {
                // Removes by equality from the shared list, then rebinds every row.
                messages.remove(bean);
                notifyDataSetChanged();
                // When the last message goes: with no more pages the empty view shows; otherwise
                // the fragment shows its spinner and reloads.
                if (messages.size() == 0){
                    if (!manager.hasMore){
                        fragment.showEmptyView();
                    }else{
                        fragment.refreshLayout.setRefreshing(true);
                        fragment.refreshData();
                    }
                }
            }

            @Override
            public void onDeleteFailed() {
                // On failure the list is unchanged and a short toast appears; a Toast always
                // passes the instanceof test, so it is shown through VdsAgent.showToast.
                Toast toast = Toast.makeText(context, context.getString(R.string.delete_failed), Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
        });
    }
    /**
     * Lets MailMessageLoader report the outcome of deleteMessage back to the adapter.
     */
    public interface DeleteCallback{
        void onDeleted(MailMessageBean bean);
        void onDeleteFailed();
    }

}

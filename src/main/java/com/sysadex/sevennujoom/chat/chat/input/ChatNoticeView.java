/*
 * Plays chat-room marquee notices one at a time by sliding a text view or a gift view across
 * noticeRoot. Code 2011 events arrive in onEvent, and while a notice is animating, later ones wait
 * in pendingNotices. Each animation end calls showNextNotice, which plays the next queued notice
 * or hides the root. noticeWidth is set just before each animation and fixes how far off screen
 * the view travels.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.ViewUtil;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.chat.command.MarqueeMessage;
import com.sysadex.sevennujoom.chat.chat.data.GiftCache;
import com.sysadex.sevennujoom.chat.chat.message.ChatItemMessage;
import com.sysadex.sevennujoom.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatNoticeView implements EventListener {
    /**
     * Pixel width of the current notice's text, written by the show methods and read by
     * animateNotice, so it must be set before animateNotice runs.
     */
    int noticeWidth;
    /**
     * FIFO queue: notices are appended while isShowing is true and taken from index 0.
     */
    private List<MarqueeMessage> pendingNotices = new ArrayList<>();
    /**
     * True from animateNotice until the animation ends; it decides whether a new notice plays now
     * or waits.
     */
    private boolean isShowing = false;
    private View rootView;
    private View noticeRoot;

    public ChatNoticeView(View rootView) {
        this.rootView = rootView;
        noticeRoot = rootView.findViewById(R.id.rl_notice_root);
        // Hidden until the first notice is shown.
        ViewUtil.setVisible(noticeRoot, false);
    }

    @Override
    public void onEvent(ChatEvents.Event e) {
        switch (e.getCode()) {
            case 2011: {
                handleNoticeEvent((ChatItemMessage) e);
            }
            break;
            default:
                break;

        }
    }

    private void handleNoticeEvent(ChatItemMessage populated) {
        if (isShowing) {
            // Queued rather than dropped; it plays when the running animation ends.
            this.pendingNotices.add(populated.item);
            return;
        }
        showNotice(populated.item);
    }

    private void showNotice(MarqueeMessage marqueeMessage) {
        // Kind 0 is text and kind 1 is a gift; any other kind is dropped without animating, so
        // isShowing is unchanged.
        switch (marqueeMessage.kind) {
            case 0:
                showTextNotice(marqueeMessage);
                break;
            case 1:
                showGiftNotice(marqueeMessage);
                break;
            default:
                break;
        }
    }

    private void showGiftNotice(MarqueeMessage marqueeMessage) {//显示礼物公告
        noticeRoot.setVisibility(View.VISIBLE);
        GiftV3 giftModel = GiftCache.findGift(marqueeMessage.giftId);
        // When the gift is not in GiftCache, this returns after noticeRoot was made visible
        // but before any animation. No end callback follows for this notice.
        if (giftModel == null)
            return;

        View view = noticeRoot.findViewById(R.id.view_notice_gift);
        TextView tvUserName = (TextView) noticeRoot.findViewById(R.id.tv_cast_user_name);
        TextView tvHostName = (TextView) noticeRoot.findViewById(R.id.tv_cast_host_name);
        Context context = view.getContext();
        SimpleDraweeView iconImage = (SimpleDraweeView) noticeRoot.findViewById(R.id.iv_cast_gift);

        ImageUtils.loadUrlOrGif(iconImage, ApiConstants.resolveUrl(giftModel.getPic()), false);
        if (MyApplication.isRtlLayout) {
            // In RTL the sender nickname and number go into the user line, and the host line's
            // second argument is empty; the LTR branch moves the number into the host line next to
            // the receiver.
            String announcementFromUserStr = String.format(getString(R.string.service_cast_user), marqueeMessage.nickName, marqueeMessage.number);
            tvUserName.setText(announcementFromUserStr);

            String announcementToUserStr = String.format(getString(R.string.service_cast_host), marqueeMessage.toNickName, "");
            tvHostName.setText(announcementToUserStr);

            TextPaint paint = tvUserName.getPaint();
            int users = (int) paint.measureText(announcementFromUserStr);
            int host = (int) paint.measureText(announcementToUserStr);
            // Both lines are measured with the user line's paint and padded by 33 dp, e.g. 200 px
            // + 150 px + 66 px at density 2 gives 416 px.
            noticeWidth = users + host + ScreenUtils.dipToPxWithContext(context, 33.0F);
        } else {
            String announcementFromUserStr = String.format(getString(R.string.service_cast_user), marqueeMessage.nickName, "");
            tvUserName.setText(announcementFromUserStr);

            String announcementToUserStr = String.format(getString(R.string.service_cast_host), marqueeMessage.number, marqueeMessage.toNickName);
            tvHostName.setText(announcementToUserStr);

            TextPaint paint = tvUserName.getPaint();
            int fromUser = (int) paint.measureText(announcementFromUserStr);
            int toUser = (int) paint.measureText(announcementToUserStr);
            noticeWidth = fromUser + toUser + ScreenUtils.dipToPxWithContext(context, 33.0F);

        }
        animateNotice(view);
    }

    private String getString(int string) {
        Resources ressource = noticeRoot.getResources();
        return ressource.getString(string);
    }

    private void showTextNotice(MarqueeMessage marqueeMessage) {
        noticeRoot.setVisibility(View.VISIBLE);
        View view = noticeRoot.findViewById(R.id.view_notice_msg);
        TextView textNotice = (TextView) noticeRoot.findViewById(R.id.text_notice);
        textNotice.setText(marqueeMessage.text);
        // Measures the whole text with the TextView's paint, so the slide can carry the full text
        // past the edge.
        noticeWidth = (int) textNotice.getPaint().measureText(marqueeMessage.text);//用了计算textView中文本的长度
        animateNotice(view);
    }

    private void animateNotice(View view) {
        isShowing = true;
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator;
        if (MyApplication.isRtlLayout) {
            // RTL slides from -noticeWidth to the root's width. LTR does the reverse: it starts at
            // the right edge and ends once the text's full width has passed the left edge. Both
            // take 5000 ms.
            animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -noticeWidth, noticeRoot.getWidth());
        } else {
            animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, noticeRoot.getWidth(), -noticeWidth);
        }
        animator.setDuration(5000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showNextNotice();
            }
        });

        animator.start();

    }

    private void showNextNotice() {
        // Cleared before showNotice so a queued notice can start; animateNotice sets it again.
        isShowing = false;
        if (this.pendingNotices.size() > 0) {
            showNotice(this.pendingNotices.remove(0));
            return;
        }
        // INVISIBLE rather than GONE, so the root keeps its layout space when the queue is empty.
        noticeRoot.setVisibility(View.INVISIBLE);

    }


}

/*
 * Lines of text wait in a FIFO queue and are shown one at a time in a single, lazily built banner.
 * Each line stays SHOW_MILLIS before the shared next runnable shows the following one, and an
 * empty queue hides the banner. The showing flag records whether that chain is running, so enqueue
 * starts it only when idle. Sounds for audio gifts go straight to the SoundPlayer and skip the
 * queue.
 */
package com.sysadex.sevennujoom.android.animation;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgBadgeMarquee;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgBox;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgCardTop;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgGiftRain;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgMarquee;
import com.sysadex.sevennujoom.android.jsonbean.message.RoomMessage;
import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.android.util.SoundPlayer;

import java.util.LinkedList;

/**
 * The live room's effect layer: room-wide news (marquees, top cards, boxes, gift rains) and big
 * gifts are shown one after another as a banner across the top of the room, and audio gifts play
 * their sound.
 */
public class EffectHelper {
    /**
     * Each line stays 3000 ms: three lines queued together show at 0, 3 and 6 s, and the banner
     * hides at 9 s.
     */
    private static final long SHOW_MILLIS = 3000;

    private final Activity activity;
    private final Handler handler;
    private final LinkedList<CharSequence> queue = new LinkedList<>();
    private final SoundPlayer soundPlayer;
    private TextView banner;
    private boolean showing;
    private boolean expanded = true;

    /**
     * A single Runnable instance, so clear can cancel the pending step with removeCallbacks.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    public EffectHelper(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        this.soundPlayer = new SoundPlayer(activity);
    }

    /**
     * Built on first use and added at the top of the activity's content view. Sizes are given in
     * dp, so at density 2 the padding is 16 px and the top margin 240 px.
     */
    private TextView banner() {
        if (banner == null) {
            banner = new TextView(activity);
            banner.setTextColor(Color.WHITE);
            banner.setBackgroundColor(0x99000000);
            banner.setGravity(Gravity.CENTER);
            banner.setSingleLine();
            int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
            banner.setPadding(pad, pad, pad, pad);
            banner.setVisibility(View.GONE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            lp.topMargin = (int) (120 * activity.getResources().getDisplayMetrics().density);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(banner, lp);
        }
        return banner;
    }

    private void enqueue(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        queue.add(text);
        // While a line is showing, the running chain will reach this one, so only an idle helper
        // starts the chain here.
        if (!showing) {
            showNext();
        }
    }

    private void showNext() {
        CharSequence text = queue.poll();
        // An empty queue or a finishing activity ends the chain, clears showing and hides the
        // banner.
        if (text == null || activity.isFinishing()) {
            showing = false;
            if (banner != null) banner.setVisibility(View.GONE);
            return;
        }
        showing = true;
        TextView view = banner();
        view.setText(text);
        // When not expanded, the lines still time out one by one, only without being seen.
        view.setVisibility(expanded ? View.VISIBLE : View.GONE);
        handler.postDelayed(next, SHOW_MILLIS);
    }

    public void show(MsgBadgeMarquee msg) {
        enqueue(activity.getString(R.string.effect_badge_marquee, msg.getNickName(), msg.getBadgeName()));
    }

    public void show(MsgCardTop msg) {
        enqueue(activity.getString(R.string.effect_card_top, msg.getTn(), msg.getRn()));
    }

    public void show(MsgBox msg) {
        // A missing award list counts as 0 awards.
        int count = msg.getAwards() == null ? 0 : msg.getAwards().size();
        enqueue(activity.getString(R.string.effect_box, count));
    }

    /**
     * Only marquee and gift-rain messages produce a line. Other room messages are ignored.
     */
    public void show(RoomMessage msg) {
        if (msg instanceof MsgMarquee) {
            MsgMarquee marquee = (MsgMarquee) msg;
            enqueue(activity.getString(R.string.effect_marquee, marquee.getNickName(), marquee.getToNickName(),
                    marquee.getNumber()));
        } else if (msg instanceof MsgGiftRain) {
            enqueue(activity.getString(R.string.effect_gift_rain));
        }
    }

    /** A big (H5 or SVGA) gift: its name goes across the room. */
    public void playVisualGift(GiftV3 gift) {
        enqueue(gift.getName());
    }

    public void playAudioGift(GiftV3 gift) {
        soundPlayer.playGiftSound(gift);
    }

    /** Drops what is waiting and hides the banner. */
    public void clear() {
        queue.clear();
        handler.removeCallbacks(next);
        showing = false;
        if (banner != null) banner.setVisibility(View.GONE);
    }

    public void stop() {
        clear();
    }

    public void release() {
        clear();
        soundPlayer.release();
    }

    /** Portrait shows the banner, landscape hides it. */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Takes effect at once only while a line is showing. Otherwise showNext reads expanded
        // when it shows the next line.
        if (banner != null && showing) {
            banner.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
    }
}

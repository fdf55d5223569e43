/*
 * Turns room entrance events into a sliding greeting banner and plays the banners one at a time,
 * queueing users who arrive while one is showing. onEvent converts code 2715 messages into
 * RoomUser objects and passes them to enqueue. showWelcome fills in the text, picks a badge and
 * layout for the user's animation kind, and waits for layout so it can measure it. animateSlide
 * moves the shared entrance frame, and playNext, run when the slide out ends, starts the next
 * queued user or clears isPlaying. isPlaying, currentBadge, currentLayout and the three x
 * positions are shared across these steps and rewritten for each banner.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.RoomUser;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.chat.message.StringIntMessage;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.union.UnionAnimations;

import java.util.ArrayList;
import java.util.List;

public class WelcomeAnimator implements EventListener {
    private TextView welcomeText;
    private TextView namingText;
    private TextView numText;
    private SimpleDraweeView badgeView;
    private SimpleDraweeView numBadgeView;
    private SimpleDraweeView namingBadgeView;
    private FrameLayout entranceLayout;
    private View enterNumLayout;
    private View enterAnimLayout;
    private View enterWingLayout;

    private List<RoomUser> pendingUsers;
    private boolean isPlaying = false;
    private float screenWidth;
    /**
     * These are positions along the x axis for the entrance frame, recomputed from the measured
     * layout width before each slide.
     */
    private float startX;
    private float midX;
    private float endX;
    private SimpleDraweeView currentBadge;
    private View currentLayout;
    private Activity activity;

    public WelcomeAnimator(Activity activity) {
        this.activity = activity;
        pendingUsers = new ArrayList<RoomUser>();
        bindViews(activity.getWindow().getDecorView());
    }

    private void bindViews(View view) {
        entranceLayout = (FrameLayout) view.findViewById(R.id.fl_entrance);
        enterAnimLayout = view.findViewById(R.id.layout_live_enter_anim);
        enterNumLayout = view.findViewById(R.id.layout_live_enter_anim_num);
        enterWingLayout = view.findViewById(R.id.layout_live_enter_anim_wing);
        welcomeText = (TextView) view.findViewById(R.id.tv_welcome);
        namingText = (TextView) view.findViewById(R.id.tv_welcome_naming);
        numText = (TextView) view.findViewById(R.id.tv_welcome_num);
        badgeView = (SimpleDraweeView) view.findViewById(R.id.sdv_live_enter_badge);
        numBadgeView = (SimpleDraweeView) view.findViewById(R.id.sdv_live_enter_badge_num);
        namingBadgeView = (SimpleDraweeView) view.findViewById(R.id.sdv_live_enter_badge_naming);
        screenWidth = ScreenUtils.getScreenWidth();
    }

    /**
     * This method is synchronized on this instance, so two callers of enqueue cannot both see
     * isPlaying as false and start two banners at once.
     */
    public synchronized void enqueue(RoomUser user) {
        if (isPlaying) {
            pendingUsers.add(user);
        } else {
            isPlaying = true;
            showWelcome(user);
        }
    }

    private void showWelcome(RoomUser user) {
        final View entrance = entranceLayout;
        // All three text views get the same greeting, so whichever layout is chosen below shows
        // it.
        welcomeText.setText(MyApplication.getInstance().getResources().getString(R.string.pri_chat_dear));
        welcomeText.append(" ");
        welcomeText.append(user.getUserName());
        numText.setText(MyApplication.getInstance().getResources().getString(R.string.pri_chat_dear));
        numText.append(" ");
        numText.append(user.getUserName());
        namingText.setText(MyApplication.getInstance().getResources().getString(R.string.pri_chat_dear));
        namingText.append(" ");
        namingText.append(user.getUserName());

        // If the animation value matches none of the three kinds, the badge and layout chosen for
        // the previous banner are reused, or the default ones when there is no previous banner.
        if (user.animation == UnionAnimations.AnimationKinds.AnimationKind.getWingType()) {
            currentBadge = namingBadgeView;
            currentLayout = enterWingLayout;
        } else if (user.animation == UnionAnimations.AnimationKinds.AnimationKind.getNumType()) {
            currentBadge = numBadgeView;
            currentLayout = enterNumLayout;
        } else if (user.animation == UnionAnimations.AnimationKinds.AnimationKind.getDefaultType()) {
            currentBadge = badgeView;
            currentLayout = enterAnimLayout;
        } else if (currentLayout == null) {
            currentBadge = badgeView;
            currentLayout = enterAnimLayout;
        }
        // The badge address is ApiConstants.resourceBaseUrl followed by the user's familyBadge,
        // with a default badge image as the placeholder.
        ImageUtils.loadUrlWithPlaceholder(currentBadge, ApiConstants.resourceBaseUrl + user.familyBadge, R.drawable.icon_union_badge_default);
        currentLayout.setVisibility(View.VISIBLE);
        currentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed on its first call, so the positions are computed and the
                // slide started once per banner. If it stayed attached, every later layout pass
                // would start another slide.
                currentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // For a 1080 px screen and a 600 px wide layout, right-to-left gives a start of
                // -600, a middle of -600 + 756 = 156 and an end of 1080. Left-to-right gives a
                // start of 1080, a middle of 324 and an end of -600 minus 16 dp, fully off the
                // left edge.
                if (MyApplication.isRtlLayout) {
                    startX = -currentLayout.getWidth();
                    midX = -currentLayout.getWidth() + 0.7F * screenWidth;
                    endX = screenWidth;
                } else {
                    midX = 0.3F * screenWidth;
                    startX = screenWidth;
                    endX = -currentLayout.getWidth();
                    endX = endX - ScreenUtils.dpToPx(16.0F);
                }

                // All three layouts are hidden, including the chosen one, which animateSlide makes
                // visible again. This way a layout left over from an earlier banner of another
                // kind does not show.
                enterWingLayout.setVisibility(View.INVISIBLE);
                enterAnimLayout.setVisibility(View.INVISIBLE);
                enterNumLayout.setVisibility(View.INVISIBLE);
                animateSlide(entrance);
            }
        });
    }

    private void animateSlide(View view) {
        currentLayout.setVisibility(View.VISIBLE);
        // The timing is a 500 ms slide in, a 1000 ms drift from the middle to x 0, a 200 ms pause,
        // then a 500 ms slide out: about 2.2 seconds per banner.
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(view, "x", startX, midX).setDuration(500);
        final ObjectAnimator stay = ObjectAnimator.ofFloat(view, "x", midX, 0).setDuration(1000);
        final ObjectAnimator slideOut = ObjectAnimator.ofFloat(view, "x", 0, endX).setDuration(500);
        stay.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                entranceLayout.postDelayed(new Runnable() {
                    public void run() {
                        slideOut.start();
                    }
                }, 200);
            }
        });
        slideOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // playNext runs on the UI thread because it may call showWelcome, which changes
                // views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playNext();
                    }
                });
            }
        });

        // Only the first two parts run in the set; slideOut is started from stay's end listener
        // after the pause.
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(slideIn, stay);
        set.start();
    }

    private void playNext() {
        if (pendingUsers != null && pendingUsers.size() > 0) {
            showWelcome(pendingUsers.remove(0));
        } else {
            isPlaying = false;
        }
    }

    @Override
    public void onEvent(ChatEvents.Event event) {
        switch (event.getCode()) {
            case 2715:
                handleEnterMessage((StringIntMessage) event);
                break;
        }
    }

    /**
     * The message fields are reused: count carries the animation kind, key carries the user name,
     * and extra carries the badge path.
     */
    private void handleEnterMessage(StringIntMessage msg) {
        RoomUser user = new RoomUser();
        user.animation = msg.count;
        user.setUserName(msg.key);
        user.familyBadge = msg.extra;
        enqueue(user);
    }
}

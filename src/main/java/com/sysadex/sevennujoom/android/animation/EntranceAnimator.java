/*
 * Shows a sliding welcome banner for users entering a room, one at a time, and queues later
 * arrivals. show fills three welcome texts with the same greeting and name, then picks a layout
 * and badge view by the user's animation kind. It waits for a layout pass to measure the banner,
 * then computes start, middle and end x positions for the current layout direction. animateIn
 * slides the entrance container in, drifts it to x 0, pauses 200 ms and slides it out. Then the
 * banner is hidden and playNext shows the next queued user or clears the playing flag. Views are
 * looked up in the activity's decor view, so the activity's layout must already be set when the
 * constructor runs.
 */
package com.sysadex.sevennujoom.android.animation;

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
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.union.UnionAnimations;

import java.util.ArrayList;
import java.util.List;

public class EntranceAnimator {
    private Activity activity;
    private boolean playing = false;
    /**
     * The screen width is read once, at bind time, and is not refreshed on later rotation.
     */
    private float screenWidth;
    /**
     * startX, midX and endX are recomputed for each banner in the layout listener, from the chosen
     * layout's measured width.
     */
    private float startX;
    private float midX;
    private float endX;

    /**
     * This field and currentBadge keep the previous banner's choice if a user's animation kind
     * matches none of the three compared kinds.
     */
    private View currentLayout;

    private List<RoomUser> queue;

    private FrameLayout entranceLayout;
    private View enterAnimLayout;
    private View enterNumLayout;
    private View enterWingLayout;

    private SimpleDraweeView currentBadge;
    private SimpleDraweeView badgeView;
    private SimpleDraweeView badgeNumView;
    private SimpleDraweeView badgeNamingView;

    private TextView welcomeText;
    private TextView welcomeNamingText;
    private TextView welcomeNumText;

    public EntranceAnimator(Activity activity) {
        this.activity = activity;
        queue = new ArrayList<>();
        bindViews(activity.getWindow().getDecorView());
    }

    private void bindViews(View contentView) {
        entranceLayout = contentView.findViewById(R.id.fl_entrance);
        enterAnimLayout = contentView.findViewById(R.id.layout_live_enter_anim);
        enterNumLayout = contentView.findViewById(R.id.layout_live_enter_anim_num);
        enterWingLayout = contentView.findViewById(R.id.layout_live_enter_anim_wing);

        welcomeText = contentView.findViewById(R.id.tv_welcome);
        welcomeNamingText = contentView.findViewById(R.id.tv_welcome_naming);
        welcomeNumText = contentView.findViewById(R.id.tv_welcome_num);

        badgeView = contentView.findViewById(R.id.sdv_live_enter_badge);
        badgeNumView = contentView.findViewById(R.id.sdv_live_enter_badge_num);
        badgeNamingView = contentView.findViewById(R.id.sdv_live_enter_badge_naming);
        screenWidth = ScreenUtils.getScreenWidth();
    }


    /**
     * The first user starts at once when idle; while a banner is running, users wait in arrival
     * order.
     */
    public synchronized void enqueue(RoomUser user) {
        if (playing) {
            queue.add(user);
        } else {
            playing = true;
            show(user);
        }

    }

    private void show(RoomUser roomUser) {
        final View entrance = entranceLayout;
        // All three texts get the same greeting and name, so whichever layout is chosen shows it.
        welcomeText.setText(MyApplication.getInstance().getResources().getString(R.string.pri_chat_dear));
        welcomeText.append(" ");
        welcomeText.append(roomUser.getUserName());

        welcomeNumText.setText(MyApplication.getInstance().getResources().getString(R.string.pri_chat_dear));
        welcomeNumText.append(" ");
        welcomeNumText.append(roomUser.getUserName());

        welcomeNamingText.setText(MyApplication.getInstance().getResources().getString(R.string.pri_chat_dear));
        welcomeNamingText.append(" ");
        welcomeNamingText.append(roomUser.getUserName());

        // The kinds are compared by identity (==) with the three values returned by
        // UnionAnimations.
        if (roomUser.animation == UnionAnimations.AnimationKinds.AnimationKind.wingAnimation()) {
            currentBadge = badgeNamingView;
            currentLayout = enterWingLayout;
        } else if (roomUser.animation == UnionAnimations.AnimationKinds.AnimationKind.numAnimation()) {
            currentBadge = badgeNumView;
            currentLayout = enterNumLayout;
        } else if (roomUser.animation == UnionAnimations.AnimationKinds.AnimationKind.basicAnimation()) {
            currentBadge = badgeView;
            currentLayout = enterAnimLayout;
        }
        ImageUtils.loadUrlWithPlaceholder(currentBadge, ApiConstants.resourceBaseUrl + roomUser.familyBadge, R.drawable.icon_union_badge_default);

        // Made visible so it takes part in the next layout pass and reports a real width to the
        // listener.
        currentLayout.setVisibility(View.VISIBLE);

        currentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on first call, so each show starts the animation
                // only once.
                currentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (MyApplication.isRtlLayout) {
                    // Example, screen 1000 px, layout 400 px, 16 dp as 48 px: in RTL the banner
                    // runs from -448 to 300 to 1000; in LTR it runs from 1000 to 300 to -448.
                    startX = -currentLayout.getWidth() - ScreenUtils.dpToPx(16.0f);
                    midX = screenWidth * 0.7f - currentLayout.getWidth();
                    endX = screenWidth;
                } else {
                    startX = screenWidth;
                    midX = screenWidth * 0.3f;
                    endX = -currentLayout.getWidth() - ScreenUtils.dpToPx(16.0f);
                }

                // All three layouts are hidden, and animateIn then shows only the current one, so
                // a previously used layout does not linger.
                enterWingLayout.setVisibility(View.INVISIBLE);
                enterAnimLayout.setVisibility(View.INVISIBLE);
                enterNumLayout.setVisibility(View.INVISIBLE);
                animateIn(entrance);
            }
        });
    }

    private void animateIn(final View entrance) {
        currentLayout.setVisibility(View.VISIBLE);
        // The animators move the shared entrance container, not the chosen layout: 500 ms in to
        // midX, 1000 ms to x 0, then 500 ms out.
        final ObjectAnimator enterAnimator = ObjectAnimator.ofFloat(entrance, "x", startX, midX).setDuration(500);
        final ObjectAnimator holdAnimator = ObjectAnimator.ofFloat(entrance, "x", midX, 0).setDuration(1000);
        final ObjectAnimator exitAnimator = ObjectAnimator.ofFloat(entrance, "x", 0, endX).setDuration(500);
        // The exit animator is kept out of the set and started 200 ms after the hold ends, giving
        // a short pause at x 0.
        holdAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                entranceLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitAnimator.start();
                    }
                }, 200);
            }
        });
        exitAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hiding the layout and advancing the queue are posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        currentLayout.setVisibility(View.GONE);
                        playNext();
                    }
                });
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(enterAnimator, holdAnimator);
        animatorSet.start();
    }

    /**
     * playing stays true while users remain queued, so enqueue keeps adding to the queue instead
     * of starting a second banner.
     */
    private void playNext() {
        if (queue != null && queue.size() > 0) {
            show(queue.remove(0));
        } else {
            playing = false;
        }
    }

    /**
     * Only waiting users are dropped; the current banner finishes, and playNext then clears
     * playing.
     */
    public void clear() {
        queue.clear();
    }

    public void release() {
    }
}

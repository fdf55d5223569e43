/*
 * Implements vertical swipe-to-switch for a live-show screen. Two full-size image views hold the
 * previous and next rooms' backgrounds and are parked just above and just below the visible area.
 * Dragging slides one of them in at 60% of finger travel. On release, a drag of at least ten touch
 * slops animates that view to cover the screen and then calls the listener's toFront or toNext; a
 * shorter drag animates it back off screen. isAnimationing blocks touches from the start of any
 * animation until a reset ends or stopLoad runs, so after a switch the owner must call stopLoad to
 * re-enable gestures. A release without a drag is reported to the LiveShow as a screen tap.
 */
package com.sysadex.sevennujoom.android.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.image.ImageUtils;

public class ScrollToNextLayout extends FrameLayout {

    private LiveShow context;
    private int screenHeight;
    private float eventDownY;
    private float eventUpY;
    /**
     * Set when animationView starts and cleared only by a finished reset animation or by stopLoad.
     * While it is true, every touch is consumed without effect.
     */
    private boolean isAnimationing;
    /**
     * Becomes true once a move passes touchSlop and stays true for the rest of the gesture, so
     * small moves after that still drag.
     */
    private boolean canMove;
    /**
     * Minimum release distance for a room switch, set in init to ten touch slops.
     */
    private int offsetRange = 0;
    private int touchSlop;
    private SimpleDraweeView topScrollView;
    private SimpleDraweeView bottomScrollView;
    public boolean needScroll = true;// 是否允许滚动切换

    /**
     * Shared by both backdrops. Each fills the layout and is moved off screen by its Y position
     * rather than by margins.
     */
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);

    private final int ANIM_DURATION = 150;

    OnScrollActionListener listener;

    private String topImageUrl; //顶部向下划的背景
    private String bottomImgUrl;//底部向上划的背景

    private LayoutInflater layoutInflater;

    public ScrollToNextLayout(Context context) {
        super(context);
        init();
    }

    public ScrollToNextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollToNextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ScrollToNextLayout(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * 初始化相关常量数据
     */
    void init() {
        screenHeight = ScreenUtils.getScreenHeight();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // For example, with a touch slop of 16 px a swipe must cover 160 px to switch rooms.
        offsetRange = touchSlop * 10;

        layoutInflater = LayoutInflater.from(getContext());

        // init runs from every constructor. The null checks keep each backdrop from being inflated
        // and added more than once.
        if (topScrollView == null) {
            topScrollView = (SimpleDraweeView) layoutInflater.inflate(R.layout.view_boxbulr, null);
            addView(topScrollView, layoutParams);
        }
        if (bottomScrollView == null) {
            bottomScrollView = (SimpleDraweeView) layoutInflater.inflate(R.layout.view_boxbulr, null);
            addView(bottomScrollView, layoutParams);
        }
    }

    public void setContext(Activity context) {
        // The cast throws ClassCastException for any activity other than LiveShow.
        this.context = (LiveShow) context;
    }

    /**
     * 添加屏幕滚动监听
     *
     * @param listener
     */
    public void addOnScrollActionListener(OnScrollActionListener listener) {
        this.listener = listener;
    }

    /**
     * NEXT follows a long upward swipe, FRONT a long downward swipe, and RESET a swipe that fell
     * short.
     */
    static final int MODE_NEXT = 0;
    static final int MODE_FRONT = 1;
    static final int MODE_RESET = -1;
    /**
     * Static, so it is shared by every instance. The animator's end callback reads it to decide
     * which action to report.
     */
    static int currentMode = MODE_NEXT;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Logger.verbose("ScrollToNextLayout", "onLayout changed:" + changed + " left:" + left + " top:" + top + " right:" + right + " bottom:" + bottom);
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // The layout's bottom coordinate becomes the height used everywhere else. The top view
            // is then parked one height above the screen and the bottom view one height below.
            screenHeight = bottom;
            ViewCompat.setY(topScrollView, -bottom);
            ViewCompat.setY(bottomScrollView, bottom);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Logger.verbose("ScrollToNextLayout", "onTouchEvent:" + isAnimationing);
        Log.i("TouchTrace","------------------------MotionEvent.ACTION_UP------------------------");
        if (!isAnimationing) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    eventDownY = event.getY();
                    canMove = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveY = event.getY();
                    // When needScroll is false no drag starts, canMove stays false, and the
                    // release is treated as a tap.
                    if (needScroll && (Math.abs(moveY - eventDownY) > touchSlop || canMove)) {
                        canMove = true;

                        // For example, a 200 px pull down puts the top view at 120 - screenHeight.
                        // Only one backdrop moves while the other is re-parked, so reversing
                        // direction mid-drag swaps which backdrop shows.
                        float offset = (moveY - eventDownY) * 0.6f;
                        if (offset > 0) {
                            ViewCompat.setY(topScrollView, (int) (offset - screenHeight));
                            ViewCompat.setY(bottomScrollView, screenHeight);
                        } else {
                            ViewCompat.setY(topScrollView, -screenHeight);
                            ViewCompat.setY(bottomScrollView, (int) (offset + screenHeight));
                        }

                    }
                    break;
                case MotionEvent.ACTION_UP:
                    eventUpY = event.getY();
                    Logger.debug("ScrollToNextLayout", " up value : " + eventUpY);
                    if (canMove) {
                        // 切换房间
                        if (needScroll) {
                            // An upward swipe (down Y greater than up Y) targets the next room
                            // through the bottom view. A downward swipe targets the previous room
                            // through the top view.
                            if (eventDownY > eventUpY) {
                                // With offsetRange 160, an upward swipe of 200 sets MODE_NEXT and
                                // slides the bottom view to 0. An upward swipe of 100 sets
                                // MODE_RESET and returns the bottom view to screenHeight.
                                if ((eventDownY - eventUpY) >= offsetRange) {
                                    currentMode = MODE_NEXT;
                                    animationView(bottomScrollView, 0, currentMode);
                                } else {
                                    currentMode = MODE_RESET;
                                    animationView(bottomScrollView, screenHeight, currentMode);
                                }
                            } else {
                                Logger.debug("ScrollToNextLayout", " up value : " + (eventUpY - eventDownY) + "  range " + offsetRange);
                                if ((eventUpY - eventDownY) >= offsetRange) {
                                    currentMode = MODE_FRONT;
                                    animationView(topScrollView, 0, currentMode);
                                } else {
                                    currentMode = MODE_RESET;
                                    animationView(topScrollView, -screenHeight, currentMode);
                                }
                            }
                        }
                    } else {
                        // A gesture that never passed touch slop counts as a tap and is forwarded
                        // to LiveShow before default handling.
                        if (context != null) {
                            context.onScreenTapped();
                        }
                        return super.onTouchEvent(event);
                    }
                    break;

                default:
                    break;
            }
            // If the down position and the last recorded release position differ by at least
            // touchSlop, the event is consumed here. Otherwise FrameLayout's own handling decides.
            if (Math.abs(eventDownY - eventUpY) >= touchSlop) {
                return true;
            }
            boolean handled = super.onTouchEvent(event);
            Logger.debug("TouchLog", "onTouch   " + handled);
            return handled;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        return super.onInterceptTouchEvent(event);
    }

    /**
     * 把视图从当前位置滑动到目标位置
     *
     * @param view
     * @param dist
     */
    public void animationView(final View view, int dist, final int mode) {
        // A call made while another animation runs is ignored, so only one backdrop moves at a
        // time.
        if (view != null && !isAnimationing) {
            isAnimationing = true;
            // Starts from the view's current Y within the parent and ends at dist.
            ValueAnimator va = ValueAnimator.ofInt((int) ViewCompat.getY(view), dist);
            va.setTarget(view);
            va.setDuration(ANIM_DURATION);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int y = (Integer) animation.getAnimatedValue();
                    ViewCompat.setY(view, y);
                }
            });
            // The shared listener picks the outcome from the static currentMode, which callers set
            // just before this call.
            va.addListener(list);
            va.start();
        }
    }

    final Animator.AnimatorListener list = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Switch modes leave isAnimationing true, so no new gesture starts until stopLoad.
            // Only a reset clears it here.
            switch (currentMode) {
                case MODE_NEXT:
                    if (listener != null) {
                        Log.i("TouchTrace","listener.toNext()");
                        listener.toNext();
                    }
                    break;
                case MODE_FRONT:
                    if (listener != null) {
                        listener.toFront();
                    }
                    break;
                case MODE_RESET:
                    isAnimationing = false;
                    break;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }
    };

    /**
     * 恢复到原始状态
     */
    public void stopLoad() {
        // Snaps both backdrops back off screen without animation and re-enables touch handling,
        // using the height last seen in onLayout.
        isAnimationing = false;
        if (topScrollView != null) {
            ViewCompat.setY(topScrollView, -screenHeight);
        }
        if (bottomScrollView != null) {
            ViewCompat.setY(bottomScrollView, screenHeight);
        }
    }

    /**
     * 设置前,后一个房间的背景
     *
     * @param bottomUrl 下一个房间背景url  bottomScrollView  向上一划进入下一个房间
     * @param topUrl    前一个房间背景url topScrollView     向下一滑进入前一个房间
     */
    public void setNextAndFrontBg(String bottomUrl, String topUrl) {
            // An image is loaded only when the URL changes. An empty URL is still stored but loads
            // nothing, so the view keeps its previous image.
            if (topImageUrl == null || !topImageUrl.equals(topUrl)) {
                topImageUrl = topUrl;
                if (!TextUtils.isEmpty(topUrl) && topScrollView != null) {
                    Logger.debug("change_roomr", "topScrollView = " + (topScrollView == null) + "  url = " + topImageUrl);
                    ImageUtils.loadUrlThumb(topScrollView, topUrl, R.drawable.icon_def_blur_bg);
                }
            }
            if (bottomImgUrl == null || !bottomImgUrl.equals(bottomUrl)) {
                bottomImgUrl = bottomUrl;
                if (!TextUtils.isEmpty(bottomUrl) && bottomScrollView != null) {
                    Logger.debug("change_roomr", "bottomScrollView = " + (bottomScrollView == null) + "  url = " + bottomImgUrl);
                    ImageUtils.loadUrlThumb(bottomScrollView, bottomUrl, R.drawable.icon_def_blur_bg);
                }

            }

    }

    /**
     * 屏幕滚动到的listener
     */
    public interface OnScrollActionListener {
        /**
         * 滚动到前一个房间
         */
        public void toFront();

        /**
         * 滚动到下一个房间
         */
        public void toNext();
    }

}

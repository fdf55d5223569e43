/*
 * Fragment that draws the PK progress bar: a timer, blue and red names, counts, and two weighted
 * bars whose widths follow the counts. newInstance stores the starting values in the arguments
 * bundle. onViewCreated reads them back, binds the views and calls refresh(), which also sets the
 * root's top margin. Afterwards, update() replaces every value, updateTimer() rewrites the timer,
 * and onExclusiveGift() adds a gift's amount to the matching side and redraws counts and weights.
 * These public methods write to the bound views, so they are meant to run after onViewCreated.
 */
package com.sysadex.sevennujoom.android.pk.newpk;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.bean.PkConfigBean;
import com.sysadex.sevennujoom.android.bean.PkRankBean;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgReciveExclusiveGift;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 直播间PK进度条
 */
@Instrumented
public class PkProgressFragment extends Fragment {

    /**
     * Set in bindViews; refresh() skips the top-margin step while this is null.
     */
    View rootView;

    TextView topTimerText;
    View blueView;
    View redView;
    TextView blueNameText;
    TextView redNameText;
    TextView blueCountText;
    TextView redCountText;
    ImageView cursorImage;


    /**
     * Optional; gifts are still counted when no listener is set.
     */
    private PkGiftListener listener;

    public void setListener(PkGiftListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the gift message's bl as addCount and its num as totalCount.
     */
    public interface PkGiftListener {
        void onBlueGift(int addCount, int totalCount);

        void onRedGift(int addCount, int totalCount);
    }

    /****************************************bundle*************************************************/
    static final String KEY_COUNT_TIME = "count_time";
    static final String KEY_BLUE_COUNT = "blue_count";
    static final String KEY_RED_COUNT = "red_count";
    static final String KEY_BLUE_IS_WE = "blue_is_we";
    static final String KEY_LEFT_NAME = "left_name";
    static final String KEY_RIGHT_NAME = "right_name";

    /**
     * The values travel in the arguments bundle, which the system keeps when it recreates the
     * fragment, and onViewCreated reads them back.
     */
    public static PkProgressFragment newInstance(long countTime, int blueCount, int redCount, boolean blueIsWe, String myMicName, String otherMicName) {
        PkProgressFragment fragment = new PkProgressFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_COUNT_TIME, countTime);
        bundle.putInt(KEY_BLUE_COUNT, blueCount);
        bundle.putInt(KEY_RED_COUNT, redCount);
        bundle.putBoolean(KEY_BLUE_IS_WE, blueIsWe);
        bundle.putString(KEY_LEFT_NAME, myMicName);
        bundle.putString(KEY_RIGHT_NAME, otherMicName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only the text changes here; the stored countTime stays as it was, so a later refresh() shows
     * the stored value again.
     */
    public void updateTimer(long countTime) {
        topTimerText.setText(TextHelper.formatDuration(countTime));
    }


    public void onExclusiveGift(PkConfigBean pkConfigBean, int currentRoomId, MsgReciveExclusiveGift msgReciveExclusiveGift) {
        if (msgReciveExclusiveGift != null) {
            // Index 0 of the ranks is the blue room and index 1 the red room, in the order that
            // PkManager.getRoomRanks produces.
            List<PkRankBean> rankBeans = PkManager.getInstance().getRoomRanks(currentRoomId, pkConfigBean);

            if (rankBeans != null && rankBeans.size() > 1) {
                if (msgReciveExclusiveGift.getRoomId() == rankBeans.get(0).getRoomId()) {
                    // The gift's bl is added to the local count, so blue 40 plus a bl of 10 shows
                    // 50. A message whose room matches neither side changes no count, but
                    // updateCounts still runs.
                    blueCount += msgReciveExclusiveGift.getBl();
                    if (listener != null) {
                        listener.onBlueGift(msgReciveExclusiveGift.getBl(), msgReciveExclusiveGift.getNum());
                    }
                }
                if (msgReciveExclusiveGift.getRoomId() == rankBeans.get(1).getRoomId()) {
                    redCount += msgReciveExclusiveGift.getBl();
                    if (listener != null) {
                        listener.onRedGift(msgReciveExclusiveGift.getBl(), msgReciveExclusiveGift.getNum());
                    }
                }
            }
            updateCounts();
        }
    }

    /**
     * Rewrites both counts and reapplies the bar weights using the same rule as refresh().
     */
    private void updateCounts() {
        blueCountText.setText(blueCount + "");


        redCountText.setText(redCount + "");


        // Equal counts, including 0 and 0, use weights of 1 and 1, so the bar splits in half.
        // Otherwise the raw counts are the weights, so blue 30 against red 10 gives a 3:1 split.
        if (blueCount == redCount) {
            ((LinearLayout.LayoutParams) blueView.getLayoutParams()).weight = 1.0f;
            ((LinearLayout.LayoutParams) redView.getLayoutParams()).weight = 1.0f;
        } else {
            ((LinearLayout.LayoutParams) blueView.getLayoutParams()).weight = blueCount;
            ((LinearLayout.LayoutParams) redView.getLayoutParams()).weight = redCount;
        }
    }

    /**
     * These fields are filled from the bundle in readArguments and replaced by update(); blueCount
     * and redCount also grow in onExclusiveGift.
     */
    private long countTime;
    private int blueCount;
    private int redCount;
    private boolean blueIsWe;
    private String leftName;
    private String rightName;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_pk_progress, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The arguments are read and the views bound before refresh(), which needs both.
        readArguments(getArguments());
        bindViews(view);
        refresh();
    }

    /**
     * Expects the bundle built by newInstance; a missing key reads as 0, false or null.
     */
    private void readArguments(Bundle bundle) {
        countTime = bundle.getLong(KEY_COUNT_TIME);
        blueCount = bundle.getInt(KEY_BLUE_COUNT);
        redCount = bundle.getInt(KEY_RED_COUNT);
        blueIsWe = bundle.getBoolean(KEY_BLUE_IS_WE);
        leftName = bundle.getString(KEY_LEFT_NAME);
        rightName = bundle.getString(KEY_RIGHT_NAME);
    }


    /**
     * Replaces all six values at once and redraws; it needs the views bound by onViewCreated.
     */
    public void update(long countTime, int blueCount, int redCount, boolean blueIsWe, String leftName, String rightName) {
        this.countTime = countTime;
        this.blueCount = blueCount;
        this.redCount = redCount;
        this.blueIsWe = blueIsWe;
        this.leftName = leftName;
        this.rightName = rightName;
        refresh();
    }

    private void bindViews(View rootView) {
        this.rootView = rootView;
        topTimerText = (TextView) rootView.findViewById(R.id.tv_pk_top_timer);
        blueView = rootView.findViewById(R.id.v_blue);
        redView = rootView.findViewById(R.id.v_red);
        blueNameText = (TextView) rootView.findViewById(R.id.tv_blue_name);
        redNameText = (TextView) rootView.findViewById(R.id.tv_red_name);
        blueCountText = (TextView) rootView.findViewById(R.id.tv_blue_count);
        redCountText = (TextView) rootView.findViewById(R.id.tv_red_count);
        cursorImage = (ImageView) rootView.findViewById(R.id.iv_pk_progress_cursor);
    }

    private void refresh() {
        topTimerText.setText(TextHelper.formatDuration(countTime));
        blueCountText.setText(blueCount + "");
        redCountText.setText(redCount + "");
        // blueIsWe decides the sides: the left name, or the "we" string when it is empty, goes on
        // our side. The right name, or the opponent string, goes on the other side.
        if (blueIsWe) {
            String blueName = TextUtils.isEmpty(leftName) ? getString(R.string.pk_mic_we) : leftName;
            blueNameText.setText(blueName);
            String redName = TextUtils.isEmpty(rightName) ? getString(R.string.pk_mic_opponent) : rightName;
            redNameText.setText(redName);
        } else {
            String blueName = TextUtils.isEmpty(rightName) ? getString(R.string.pk_mic_opponent) : rightName;
            blueNameText.setText(blueName);
            String redName = TextUtils.isEmpty(leftName) ? getString(R.string.pk_mic_we) : leftName;
            redNameText.setText(redName);
        }


        if (blueCount == redCount) {
            ((LinearLayout.LayoutParams) blueView.getLayoutParams()).weight = 1.0f;
            ((LinearLayout.LayoutParams) redView.getLayoutParams()).weight = 1.0f;
        } else {
            ((LinearLayout.LayoutParams) blueView.getLayoutParams()).weight = blueCount;
            ((LinearLayout.LayoutParams) redView.getLayoutParams()).weight = redCount;
        }
        // The root's layout params are cast to FrameLayout.LayoutParams, so the fragment's parent
        // must be a FrameLayout.
        if (rootView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            if (!LiveShow.forceShow) {
                layoutParams.topMargin = PkManager.getInstance().getTopMargin();
            } else {
                // This is integer math from left to right: half the screen width less 2 dp, scaled
                // by 240/179, plus 55 dp. Example: with a width of 1080, 2 dp as 6 px and 55 dp as
                // 165 px, (1080 − 6) / 2 = 537, 537 × 240 / 179 = 720, and 720 + 165 = 885 px.
                layoutParams.topMargin = (ScreenUtils.getScreenWidth() - DensityUtil.dpToPx(2)) / 2 * 240 / 179 + DensityUtil.dpToPx(55);

            }

            rootView.setLayoutParams(layoutParams);
        }


    }


    /**
     * After 100 ms on the cursor's queue, and synchronized on the fragment, this moves the cursor
     * to the blue-red boundary of a bar spanning the screen width less 10 dp on each side.
     */
    private void updateCursor() {
        cursorImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (PkProgressFragment.this) {


                    int okWidth = ScreenUtils.getScreenWidth() - ScreenUtils.dipToPxTyped(10) * 2;
                    int totalCount = blueCount + redCount;

                    float blueP;

                    // Equal counts count as half, so 0 against 0 never reaches the division.
                    if (blueCount == redCount) {
                        blueP = 0.5f;
                    } else {
                        blueP = (float) blueCount / (float) totalCount;
                    }

                    // When the red part is 5 dp or less, the cursor is held 5 dp inside the right
                    // end; when the blue part is, it is held 5 dp inside the left end. Example: a
                    // 1020 px bar at 3 px per dp with blueP 0.995 leaves 5 px of red, within 15
                    // px, so the cursor is pinned right.
                    if (okWidth - Math.round(okWidth * blueP) <= ScreenUtils.dipToPxTyped(5)) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cursorImage.getLayoutParams();
                        layoutParams.leftMargin = okWidth + ScreenUtils.dipToPxTyped(10) - ScreenUtils.dipToPxTyped(5) - (cursorImage.getWidth() / 2);
                        cursorImage.setLayoutParams(layoutParams);
                    } else if (okWidth - (okWidth - Math.round(okWidth * blueP)) <= ScreenUtils.dipToPxTyped(5)) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cursorImage.getLayoutParams();
                        layoutParams.leftMargin = ScreenUtils.dipToPxTyped(10) + ScreenUtils.dipToPxTyped(5) - (cursorImage.getWidth() / 2);
                        cursorImage.setLayoutParams(layoutParams);
                    } else {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cursorImage.getLayoutParams();
                        // The cursor's centre lands at the blue width plus the 10 dp inset.
                        // Example: blueP 0.75 on a 1020 px bar with a 30 px inset and a 40 px
                        // cursor gives 765 + 30 − 20 = 775.
                        layoutParams.leftMargin = Math.round(okWidth * blueP + ScreenUtils.dipToPxTyped(10) - (cursorImage.getWidth() / 2));

                        Logger.log("pkprogress", cursorImage.getWidth() / 2 + "");
                        cursorImage.setLayoutParams(layoutParams);
                    }

                }
            }
        }, 100L);

    }


    /**
     * Each lifecycle override calls super first, then reports the event to the VdsAgent analytics
     * agent.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}

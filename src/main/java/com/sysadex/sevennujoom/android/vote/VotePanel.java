/*
 * Acts as the presenter for the vote activity. It draws one gift icon per rank in rankLayout,
 * crowning the highest count, and shows a formatted countdown while the activity is pending. It
 * also keeps a VoteDialog in step with the same data. VoteActivityScreen attaches itself through
 * attachView and then drives every update. A tap on the panel asks that view to load with show
 * set, then opens the dialog.
 */
package com.sysadex.sevennujoom.android.vote;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.ActivitiesRank;
import com.sysadex.sevennujoom.android.bean.SingleActivitiesData;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.views.addone.FloatingText;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VotePanel implements VoteContract.ActivityPresenter {

    RelativeLayout rootLayout;
    private LinearLayout rankLayout; //票数列表
    private View countdownView;
    private TextView countdownText;

    private Activity activity;
    /**
     * Keyed by gift id and filled in bindActivity, so a repeated gift id keeps only its last
     * holder.
     */
    private Map<Integer, VoteItemHolder> itemHolders = new HashMap<>();
    private VoteDialog voteDialog;
    VoteContract.ActivityView activityView;

    public VotePanel(Activity activity) {
        this.activity = activity;
        this.voteDialog = new VoteDialog(this.activity);

        // loadActivity(true) runs before show, so rebindActivity fills the dialog before it
        // appears.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                activityView.loadActivity(true);
                voteDialog.show();
            }
        });
    }

    public void release() {

    }

    public void showMessage(String text) {
    }

    public void showFloatingText(FloatingText text) {
        text.attach2Window();
    }

    public void showFloatingTextAlt(FloatingText text) {
        text.attach2Window();
    }

    /**
     * Switches only between GONE and VISIBLE; an INVISIBLE panel is left as it is in both
     * directions.
     */
    public void setPanelVisible(boolean show) {
        int visibility = rootLayout.getVisibility();

        if (show) {
            if (visibility == View.GONE) {
                rootLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (visibility == View.VISIBLE) {
                rootLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void attachView(VoteContract.ActivityView view) {
        this.activityView = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void detachView() {

    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds and pads each value below 10 to
     * two digits. The modulo keeps hours below 24. For example, 3,725,000 ms gives 0 days and 01,
     * 02, 05, so the hours-only format is used. 90,061,000 ms gives day 01 and the format with
     * days.
     */
    private String formatCountdown(long remainingTime) {
        String timeText;
        int dayCount = (int) (remainingTime / DateUtils.DAY_IN_MILLIS);
        int hourCount = (int) (remainingTime % DateUtils.DAY_IN_MILLIS / DateUtils.HOUR_IN_MILLIS);
        int minuteCount = (int) (remainingTime % DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS);
        int secondCount = (int) (remainingTime % DateUtils.MINUTE_IN_MILLIS / DateUtils.SECOND_IN_MILLIS);

        String hourText, minuteText, secondText;

        if (hourCount < 10) {
            hourText = "0" + hourCount;
        } else {
            hourText = String.valueOf(hourCount);
        }

        if (minuteCount < 10) {
            minuteText = "0" + minuteCount;
        } else {
            minuteText = String.valueOf(minuteCount);
        }

        if (secondCount < 10) {
            secondText = "0" + secondCount;
        } else {
            secondText = String.valueOf(secondCount);
        }

        if (dayCount > 0) {
            String dayText;

            if (dayCount < 10) {
                dayText = "0" + dayCount;
            } else {
                dayText = String.valueOf(dayCount);
            }
            timeText = String.format(activity.getResources().getString(R.string.pk_countdown_time_d), dayText, hourText, minuteText, secondText);
        } else {
            timeText = String.format(activity.getResources().getString(R.string.pk_countdown_time_h), hourText, minuteText, secondText);
        }

        return timeText;
    }

    @Override
    public void bindActivity(SingleActivitiesData data) {
        // The row is left alone unless data, info and the rank list are all present, so a partial
        // update keeps the previous icons.
        if (data != null && data.info != null && data.info.rank != null) {

            List<ActivitiesRank> rankData = data.info.rank;

            // The maximum starts at 0, and every entry equal to it is crowned, so ties all win.
            // With counts 0, 100, 42 and 63, only the 100 entry wins. If every count is 0, all of
            // them are crowned.
            int fistData = 0;

            for (ActivitiesRank item : rankData) {
                fistData = item.num >= fistData ? item.num : fistData;
            }

            // Cleared first so each bind replaces the row instead of adding to it.
            rankLayout.removeAllViews();

            for (ActivitiesRank item : rankData) {
                if (item.num == fistData) {
                    item.isFist = true;
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

                View giftItem = LayoutInflater.from(activity).inflate(R.layout.item_vote, null);
                VoteItemHolder itemHolder = new VoteItemHolder(giftItem);

                itemHolders.put(item.giftId, itemHolder);

                itemHolder.itemLayout.setVisibility(View.VISIBLE);
                ImageUtils.loadUrl(itemHolder.giftImage, ApiConstants.resolveUrl(item.giftPic));

                if (item.isFist) {
                    itemHolder.giftImage.setBackgroundResource(R.drawable.shape_vote_item_crown_bg);
                    itemHolder.crownImage.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.giftImage.setBackgroundResource(R.drawable.shape_vote_item_common_bg);
                    itemHolder.crownImage.setVisibility(View.GONE);
                }

                rankLayout.addView(giftItem, params);
            }
        }

        // The dialog is rebound here only while it is showing; rebindActivity binds it whenever info is present.
        if (data != null && data.info != null && voteDialog != null && voteDialog.isShowing()) {
            voteDialog.bindData(data);
        }
    }

    @Override
    public void rebindActivity(SingleActivitiesData data) {
        bindActivity(data);

        if (voteDialog!=null && data != null && data.info != null){
            voteDialog.bindData(data);
        }
    }

    @Override
    public void refreshDialog() {
        if (voteDialog != null && voteDialog.isShowing()){
        }
    }

    @Override
    public void updateRunningCountdown(long time) {
        // In the running phase the countdown row is hidden.
        String text = formatCountdown(time);

        if (voteDialog != null && voteDialog.isShowing()) {
            voteDialog.release();
        }

        countdownView.setVisibility(View.GONE);
    }

    @Override
    public void updatePendingCountdown(long time) {
        // Made visible on every pending tick, so the row reappears after a running phase once a
        // new pending activity is applied.
        countdownView.setVisibility(View.VISIBLE);
        countdownText.setText(formatCountdown(time));
    }

    /**
     * Holds the three views of one inflated item_vote layout; it is stored in itemHolders under
     * its gift id.
     */
    private class VoteItemHolder {
        public View itemLayout;
        public SimpleDraweeView crownImage;
        public SimpleDraweeView giftImage;

        public VoteItemHolder(View view) {
            itemLayout = view.findViewById(R.id.vote_item);
            crownImage = (SimpleDraweeView) view.findViewById(R.id.vote_crown);
            giftImage = (SimpleDraweeView) view.findViewById(R.id.vote_img);
        }
    }
}

/*
 * Feeds the dialog's rank list. Each row shows a default avatar, the entry's name and vote count,
 * and a progress bar filled by a frame-by-frame animator. Animators are kept per ProgressBar, so
 * when a recycled holder is bound again, the earlier animation's callbacks are removed before a
 * new one starts. setRankList swaps the list and redraws all rows.
 */
package com.sysadex.sevennujoom.android.vote;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.ActivitiesRank;
import com.sysadex.sevennujoom.android.bean.PkDataRankBean;
import com.sysadex.sevennujoom.android.pk.ValueCallback2;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoteRankAdapter extends RecyclerView.Adapter
        implements View.OnClickListener {

    final String defaultImageUrl = "http://img.mp.itc.cn/upload/20170523/553b837efd5d40e1bd9c86367f5d1b7e_th.jpg";

    List<ActivitiesRank> rankList;

    Context context;
    ActivitiesRank selectedRank;
    ValueCallback2<PkDataRankBean> pkRankCallback;

    int lastPosition = 0;
    int animationDuration = 1000;
    int framesPerSecond = 60;

    /**
     * One entry per animated bar. Rebinding removes and cancels the old entry first, so a rebound
     * bar does not keep two tasks.
     */
    private final Map<ProgressBar, ProgressAnimator> animators = new HashMap<>();

    public VoteRankAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_liveshow_votecard, null);
        return new VoteViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VoteViewHolder viewHolder = (VoteViewHolder) holder;

        selectedRank = rankList.get(position);

        viewHolder.headerImage.setBackground(null);
        ImageUtils.loadDefaultAvatar(viewHolder.headerImage, defaultImageUrl);

        viewHolder.userName.setText(selectedRank.name);

        int num = selectedRank.num;
        viewHolder.userTicket.setText(String.valueOf(num));

        ProgressAnimator oldAnimator = animators.remove(viewHolder.progressBar);
        if (oldAnimator != null) {
            oldAnimator.progressBar.removeCallbacks(oldAnimator.progressTask);
        }

        // Zero votes skip the animation and avoid dividing by num in setMax.
        if (num==0){
            viewHolder.progressBar.setProgress(num);
        } else{
            // Integer math: 1000/60 is 16, so max is 16000/num*100. For num 21 that is 761*100 =
            // 76100, and for num 100 it is 16000. The animation stops near 16000, so the bar fills
            // to about num percent.
            viewHolder.progressBar.setMax(1000/framesPerSecond*animationDuration/num*100);
            animators.put(viewHolder.progressBar, new ProgressAnimator(viewHolder.progressBar, num*100));
        }

    }

    @Override
    public int getItemCount() {
        return rankList == null ? 0 : rankList.size();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    public void setRankList(List<ActivitiesRank> dataSet) {
        rankList = dataSet;

        notifyDataSetChanged();
    }

    class ProgressAnimator {
        ProgressBar progressBar;

        int targetProgress;
        int progress;
        float exactProgress;
        int frameDelay;
        float stepPerFrame;

        /**
         * frameDelay is 16 ms, and stepPerFrame is 16*1000/maxProgress, e.g. 1.6 for maxProgress
         * 10000. The first frame is posted from the constructor, so creating the object starts the
         * animation.
         */
        public ProgressAnimator(ProgressBar progressBar, int maxProgress) {
            this.targetProgress = maxProgress;
            this.progressBar = progressBar;
            frameDelay = 1000 / framesPerSecond;
            stepPerFrame = 1f * frameDelay * animationDuration / maxProgress;

            progressBar.postDelayed(progressTask, frameDelay);
        }

        Runnable progressTask = new Runnable() {
            @Override
            public void run() {
                // progress is an int, so the float total is truncated each step.
                exactProgress += stepPerFrame;
                progress = (int) exactProgress;

                // targetProgress*stepPerFrame equals frameDelay*animationDuration, 16000, up to
                // float rounding. The run therefore ends once progress passes 16000, after about
                // targetProgress frames.
                if (progress > targetProgress * stepPerFrame) {
                    progressBar.removeCallbacks(progressTask);
                    return;
                }

                progressBar.setProgress(progress);

                progressBar.postDelayed(this, frameDelay);
            }
        };
    }
}

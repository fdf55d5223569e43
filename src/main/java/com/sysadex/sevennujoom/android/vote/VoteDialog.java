/*
 * Shows a full-screen voting card with two faces: a front with a ranked vote list and a back with
 * the activity rules. bindData fills both faces, hides the loading bar and scales the card in.
 * Tapping the top icon runs scaleOut, whose end callback swaps the faces and scales the card back
 * in. The dialog and every child view are created once in the constructor, so bindData and show
 * can be called repeatedly on the same instance.
 */
package com.sysadex.sevennujoom.android.vote;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.ActivitiesInfo;
import com.sysadex.sevennujoom.android.bean.ActivitiesRank;
import com.sysadex.sevennujoom.android.bean.SingleActivitiesData;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class VoteDialog implements View.OnClickListener {
    Dialog voteDialog;

    View dialogView;
    Activity activity;

    private TextView titleView; //title中心文字
    private View topIcon; //title右侧icon
    private RecyclerView rankList; //票数列表

    //活动规则
    private TextView ruleTitle, ruleContent;

    //投票列表
    private ProgressBar loadingBar;
    private LinearLayout contentLayout;
    private RelativeLayout topLayout;
    private LinearLayout positiveLayout; //正面
    private LinearLayout backgroundLayout; //背面
    private TextView positiveHint; //提示
    private TextView positiveTime;

    VoteRankAdapter rankAdapter;

    public VoteDialog(Activity activity) {
        this.activity = activity;
        initDialog();
    }

    private void initDialog() {
        voteDialog = new Dialog(activity, R.style.fullScreendialog);

        dialogView = LayoutInflater.from(activity).inflate(R.layout.view_liveshow_votecard, null);
        voteDialog.setContentView(dialogView);

        initViews();
    }

    /**
     * Looks up every child once from the inflated dialogView. bindData and the flip methods rely
     * on these fields, so this must run after inflation.
     */
    private void initViews() {
        loadingBar = (ProgressBar) dialogView.findViewById(R.id.vote_pro);
        contentLayout = (LinearLayout) dialogView.findViewById(R.id.ll_vote_parent);
        topLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_vote_top);
        titleView = (TextView) dialogView.findViewById(R.id.tv_vote_top_title);
        topIcon = dialogView.findViewById(R.id.view_vote_top_icon);

        positiveLayout = (LinearLayout) dialogView.findViewById(R.id.ll_vote_positive);
        positiveHint = (TextView) dialogView.findViewById(R.id.ll_vote_positive_hint);
        positiveTime = (TextView) dialogView.findViewById(R.id.ll_vote_positive_time);
        rankList = (RecyclerView) dialogView.findViewById(R.id.rv_vote_positive);

        backgroundLayout = (LinearLayout) dialogView.findViewById(R.id.ll_vote_background);
        ruleTitle = (TextView) dialogView.findViewById(R.id.ll_vote_background_rule_title);
        ruleContent = (TextView) dialogView.findViewById(R.id.ll_vote_background_rule_con);

        // The adapter is attached once; later bindData calls only replace its list.
        rankAdapter = new VoteRankAdapter(activity);

        rankList.setLayoutManager(new LinearLayoutManager(activity));
        rankList.setAdapter(rankAdapter);

        // Only the top icon gets this listener, so onClick handles a single id.
        topIcon.setOnClickListener(this);
    }

    /**
     * Does nothing when voteDialog is null; a non-null dialog is shown through
     * VdsAgent.showDialog.
     */
    public void show() {
        if (voteDialog != null) {
            if (!(voteDialog instanceof Dialog)) {
                voteDialog.show();
            } else {
                VdsAgent.showDialog(voteDialog);
            }
        }
    }

    public void release() {

    }

    /**
     * info is dereferenced at once, so it must not be null; VotePanel checks this before calling.
     * A null rank list reaches the adapter, whose item count treats it as empty.
     */
    public void bindData(SingleActivitiesData activitiesData) {
        ActivitiesInfo info = activitiesData.info;

        ruleTitle.setText(info.title);
        ruleContent.setText(info.description);

        // The hint and time lines get fixed text, not values from the data.
        positiveHint.setText("biaoti");
        positiveTime.setText("时间");
        
        List<ActivitiesRank> rankData = info.rank;

        rankAdapter.setRankList(rankData);

        loadingBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        // Each bind replays the entrance animation from zero scale and alpha, even when the card
        // was already visible.
        scaleIn(contentLayout);
    }

    /**
     * Grows the view from zero to full size on both axes while fading it in, all over 300 ms.
     */
    public void scaleIn(View target) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(target, "scaleX", 0, 1);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(target, "scaleY", 0, 1);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(target, "alpha", 0, 1);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY, animatorAlpha);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * Mirror of scaleIn. The end listener is added after start but still fires, because a 300 ms
     * animation ends on later frames.
     */
    public void scaleOut(View target) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(target, "scaleX", 1, 0);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(target, "scaleY", 1, 0);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(target, "alpha", 1, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY, animatorAlpha);
        animatorSet.setDuration(300);
        animatorSet.start();

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The front layout's visibility picks the new face: if the front is showing, the
                // rules face replaces it, and otherwise the front returns.
                if (positiveLayout.getVisibility() == View.VISIBLE) {
                    showBackView();
                } else {
                    showRuleView();
                }

                // scaleIn always follows, so each tap leaves contentLayout at full size whichever
                // face is shown.
                scaleIn(contentLayout);
            }
        });
    }

    /**
     * Shows the front vote list and sets the rule icon, which marks what the next tap reveals.
     */
    private void showRuleView() {
        positiveLayout.setVisibility(View.VISIBLE);
        backgroundLayout.setVisibility(View.GONE);

        topIcon.setBackground(activity.getResources().getDrawable(R.drawable.icon_vote_top_rule));
    }

    /**
     * Shows the rules face and sets the back icon for the return tap.
     */
    private void showBackView() {
        positiveLayout.setVisibility(View.GONE);
        backgroundLayout.setVisibility(View.VISIBLE);

        topIcon.setBackground(activity.getResources().getDrawable(R.drawable.icon_vote_top_back));
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.view_vote_top_icon:
                scaleOut(contentLayout);
                break;
        }
    }

    /**
     * voteDialog is created in the constructor, so this can be called before show.
     */
    public boolean isShowing() {
        return voteDialog.isShowing();
    }
}

/*
 * Entry view for the room's PK, showing two team avatars with their counts. bindConfig picks the
 * left and right teams from the config, loads both pictures, writes both counts and makes the
 * whole view clickable. onGift later replaces one side's count when a gift message carries that
 * team's id. onGift and updateNumbers read the team fields and counts that bindConfig sets, so
 * gifts are ignored until a config with two or more teams has been bound.
 */
package com.sysadex.sevennujoom.android.pk.newpk;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.affinity.PlugView;
import com.sysadex.sevennujoom.android.bean.PkConfigBean;
import com.sysadex.sevennujoom.android.bean.PkTekBean;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgReciveExclusiveGift;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.shortvideo.util.image.ImageLoader;

/**
 * 直播间PK入口View
 */

public class PkEnterView extends PlugView {

    private LiveShow liveShow;
    private LinearLayout container;
    private SimpleDraweeView leftAvatar;
    private TextView leftNumText;
    private SimpleDraweeView rightAvatar;
    private TextView rightNumText;

    /**
     * These are the last shown totals, kept so that a gift for one side leaves the other side's
     * number unchanged.
     */
    private long leftNum;
    private long rightNum;

    PkConfigBean config;
    PkTekBean myTeam;
    PkTekBean rivalTeam;

    public PkEnterView(LiveShow liveShow) {
        this.liveShow = liveShow;
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.layout_live_pk_enter;
    }

    /**
     * Each looked-up view is checked for null before any later write to it.
     */
    @Override
    protected void initViews(View rootView) {
        container = findView(R.id.ll_live_pk_mic);
        leftAvatar = findView(R.id.iv_pk_enter_left_avatar);
        leftNumText = findView(R.id.tv_pk_enter_left_num);
        rightAvatar = findView(R.id.iv_pk_enter_right_avatar);
        rightNumText = findView(R.id.tv_pk_enter_right_num);
    }


    /**
     * 读取配置
     */
    public void bindConfig(PkConfigBean pkConfigBean, View.OnClickListener clickListener) {

        // Activity states 1 to 3 keep the view attached; any other state detaches it, but the
        // config is still stored and bound below.
        switch (pkConfigBean.getActivityState()) {
            case 1:
            case 2:
            case 3:
                break;
            default:
                detach();
                break;
        }

        config = pkConfigBean;

        if (pkConfigBean != null && pkConfigBean.getTeamlist() != null && pkConfigBean.getTeamlist().size() > 1) {

            // With forceShow, the team whose id equals the current team id goes on the left and
            // any other team goes on the right. With more than two teams, the last non-matching
            // one ends up on the right.
            if (LiveShow.forceShow) {
                for (PkTekBean pkTekBean : pkConfigBean.getTeamlist()) {
                    if (pkConfigBean.getCurrentTeamId() == pkTekBean.getTeamId()) {
                        myTeam = pkTekBean;
                    } else {
                        rivalTeam = pkTekBean;
                    }
                }
            } else {
                // Otherwise the list order decides: entry 0 goes on the left and entry 1 on the
                // right.
                if (pkConfigBean.getTeamlist() != null && pkConfigBean.getTeamlist().size() > 1) {
                    myTeam = pkConfigBean.getTeamlist().get(0);
                    rivalTeam = pkConfigBean.getTeamlist().get(1);
                }
            }

            // Reached when neither this bind nor an earlier one set a left team; then nothing is
            // drawn.
            if (myTeam == null) {
                return;
            }
            leftNum = myTeam.getNum();
            rightNum = rivalTeam.getNum();
            // Picture paths pass through ApiConstants.resolveUrl before loading, and the same
            // default head drawable fills both fallback slots of loadImage.
            String myTeamPic = ApiConstants.resolveUrl(myTeam.getTeamPic());
            String myNumText = TextHelper.formatCompactCount(leftNum);
            String otherTeamPic = ApiConstants.resolveUrl(rivalTeam.getTeamPic());
            String otherNumText = TextHelper.formatCompactCount(rightNum);

            // The listener goes on the root view, so a tap anywhere on the entry reaches the
            // caller.
            rootView.setOnClickListener(clickListener);


            if (leftAvatar != null) {
                ImageLoader.loadImage(myTeamPic, leftAvatar, R.drawable.default_head_1, R.drawable.default_head_1);
            }
            if (rightAvatar != null) {
                ImageLoader.loadImage(otherTeamPic, rightAvatar, R.drawable.default_head_1, R.drawable.default_head_1);
            }
            setNumberTexts(myNumText, otherNumText);
        }
    }

    /**
     * 更新红蓝数量
     */
    private void updateNumbers(int leftNum, int rightNum) {
        // Only positive values replace a count, so a 0 leaves that side as it was, and a new value
        // replaces the total rather than adding to it. Example: with left 120 and right 80,
        // updateNumbers(150, 0) shows 150 and 80.
        if (leftNum > 0) {
            this.leftNum = leftNum;
        }
        if (rightNum > 0) {
            this.rightNum = rightNum;
        }

        String myNumText = TextHelper.formatCompactCount(this.leftNum);
        String otherNumText = TextHelper.formatCompactCount(this.rightNum);
        setNumberTexts(myNumText, otherNumText);
    }


    /**
     * 礼物接收
     */
    public void onGift(MsgReciveExclusiveGift msgReciveExclusiveGift) {
        if (config != null && myTeam != null && rivalTeam != null) {

            // The message's ctd is matched against each team id, and the message's num becomes
            // that side's new total.
            if (msgReciveExclusiveGift.getCtd() == myTeam.getTeamId()) {
                updateNumbers(msgReciveExclusiveGift.getNum(), 0);
            }
            if (msgReciveExclusiveGift.getCtd() == rivalTeam.getTeamId()) {
                updateNumbers(0, msgReciveExclusiveGift.getNum());
            }
        }
    }

    private void setNumberTexts(String myNumText, String otherNumText) {
        if (leftNumText != null) {
            leftNumText.setText(myNumText);
        }
        if (rightNumText != null) {
            rightNumText.setText(otherNumText);
        }
    }

}

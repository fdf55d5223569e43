package com.sysadex.sevennujoom.android.pk.newpk;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.activities2.GiftBagPanel;
import com.sysadex.sevennujoom.android.bean.PkConfigBean;
import com.sysadex.sevennujoom.android.bean.PkDataBean;
import com.sysadex.sevennujoom.android.bean.PkDataRankBean;
import com.sysadex.sevennujoom.android.bean.PkRankBean;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgLink;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgLivingPause;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgPkChangeConfig;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgReciveExclusiveGift;
import com.sysadex.sevennujoom.android.pk.PkCardDialog;
import com.sysadex.sevennujoom.android.pk.ValueCallback2;
import com.sysadex.sevennujoom.android.servicies.LivePushManager;
import com.sysadex.sevennujoom.optimize.bean.RoomInfo;

import java.util.List;

/**
 * The live room's PK between two hosts: loads the room's PK activity, puts its gifts into the gift
 * panel and shows its entry at the top right, whose tap opens the PK card. While the hosts are
 * linked by mic it shows the PK progress bar, fed by the exclusive gifts.
 */
public class PkMicHelper {
    /**
     * True while this room's host is linked by mic to an opponent.
     */
    public boolean isMic;

    private RoomInfo roomInfo;
    private GiftBagPanel controlPanel;
    private Handler uiHandler;
    private LiveShow liveShow;
    private ValueCallback2<PkDataRankBean> rankCallback;
    private PkConfigBean pkConfig;
    private PkEnterView enterView;
    private PkProgressFragment progressFragment;

    /**
     * Called with every room info; whatever the previous room showed is cleared first.
     */
    public void init(RoomInfo roomInfo, GiftBagPanel controlPanel, Handler uiHandler, LiveShow liveShow,
                     LivePushManager streamManager, ValueCallback2<PkDataRankBean> rankCallback) {
        reset();
        this.roomInfo = roomInfo;
        this.controlPanel = controlPanel;
        this.uiHandler = uiHandler;
        this.liveShow = liveShow;
        this.rankCallback = rankCallback;
        loadConfig();
    }

    private void loadConfig() {
        final int roomId = LiveShow.currentRoomId2;
        PkManager.getInstance().requestConfig(roomId, new PkManager.PkConfigCallback() {
            @Override
            public void onError(int error) {
            }

            @Override
            public void onData(long requestTime, int requestPage, PkConfigBean result) {
                // A reply for a room the user has already left is dropped.
                if (liveShow != null && roomId == LiveShow.currentRoomId2) {
                    bindConfig(result);
                }
            }
        });
    }

    private void bindConfig(PkConfigBean config) {
        pkConfig = config;
        if (config == null) {
            return;
        }
        PkManager.getInstance().sendGiftIds(config, controlPanel);
        ViewGroup container = (ViewGroup) liveShow.findViewById(R.id.fl_live_right_top_pk);
        if (container == null) {
            return;
        }
        if (enterView == null) {
            enterView = new PkEnterView(liveShow);
            enterView.attachTo(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        enterView.bindConfig(config, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPkCard();
            }
        });
    }

    private void showPkCard() {
        if (pkConfig == null || liveShow == null || liveShow.isFinishing()) {
            return;
        }
        final PkCardDialog cardDialog = new PkCardDialog(liveShow);
        cardDialog.setRankList(rankCallback);
        cardDialog.showPkCard(isMic ? 1 : 0, pkConfig, pkConfig.getActivityId());
        cardDialog.showDialog();
        // the card's scores and team ranks; it shows the config's first team on the left
        final int leftTeamId = pkConfig.getTeamlist().get(0).getTeamId();
        final int rightTeamId = pkConfig.getTeamlist().get(1).getTeamId();
        PkManager.getInstance().requestData(LiveShow.currentRoomId2, new PkManager.PkDataCallback() {
            @Override
            public void onError(int error) {
            }

            @Override
            public void onData(long requestTime, int requestPage, PkDataBean result) {
                if (cardDialog.isShowing()) {
                    cardDialog.bindPkData(result, leftTeamId, rightTeamId);
                }
            }
        });
    }

    public void setMicMode(boolean mic) {
        isMic = mic;
        if (!mic) {
            hideProgress();
        }
    }

    /**
     * The opponent's stream joined: the PK start dialog is shown and, once it closes, the progress
     * bar.
     */
    public void onOpponentOnline(MsgLink msg) {
        isMic = true;
        if (liveShow == null || liveShow.isFinishing()) {
            return;
        }
        PkAdvanceDialog advanceDialog = new PkAdvanceDialog(liveShow, new PkAdvanceDialog.PkAdvanceListener() {
            @Override
            public void onAdvanceFinished() {
                if (isMic) {
                    showProgress();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPkCard();
            }
        });
        advanceDialog.show(null);
    }

    public void onStop() {
        isMic = false;
        hideProgress();
    }

    public void onExclusiveGift(MsgReciveExclusiveGift msg) {
        if (enterView != null) {
            enterView.onGift(msg);
        }
        if (progressFragment != null && progressFragment.getView() != null) {
            progressFragment.onExclusiveGift(pkConfig, LiveShow.currentRoomId2, msg);
        }
    }

    /**
     * A null message means only that the PK state changed, so the config is loaded again. A
     * change that drops this room ends the PK here.
     */
    public void onConfigChanged(MsgPkChangeConfig msg) {
        if (msg != null && !PkManager.getInstance().checkConfigChange(pkConfig, msg, roomInfo, uiHandler, controlPanel)) {
            pkConfig = null;
            onStop();
            detachEnterView();
            return;
        }
        if (liveShow != null) {
            loadConfig();
        }
    }

    /**
     * While linked, a pause of the linked stream ends the PK bar; a resumed stream leaves it.
     */
    public void onLivingPause(MsgLivingPause msg) {
        if (msg != null && msg.getState() == 0) {
            onStop();
        }
    }

    public void reset() {
        isMic = false;
        pkConfig = null;
        hideProgress();
        detachEnterView();
    }

    private void detachEnterView() {
        if (enterView != null) {
            enterView.detach();
            enterView = null;
        }
    }

    private void showProgress() {
        if (liveShow == null || liveShow.isFinishing() || progressFragment != null) {
            return;
        }
        int roomId = LiveShow.currentRoomId2;
        List<PkRankBean> ranks = PkManager.getInstance().getRoomRanks(roomId, pkConfig);
        boolean blueIsWe = ranks.isEmpty() || ranks.get(0).getRoomId() == roomId;
        progressFragment = PkProgressFragment.newInstance(0, 0, 0, blueIsWe, null, null);
        // each side's gift floats its number over that side of the bar
        progressFragment.setListener(new PkProgressFragment.PkGiftListener() {
            @Override
            public void onBlueGift(int addCount, int totalCount) {
                floatGiftNumber(R.id.fl_pk_blue_gift, true, addCount);
            }

            @Override
            public void onRedGift(int addCount, int totalCount) {
                floatGiftNumber(R.id.fl_pk_red_gift, false, addCount);
            }
        });
        ((FragmentActivity) liveShow).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, progressFragment).commitAllowingStateLoss();
    }

    private void floatGiftNumber(int sideId, boolean blueTeam, int count) {
        new GiftNumberAnim((FrameLayout) progressFragment.getView().findViewById(sideId), blueTeam).show(count);
    }

    private void hideProgress() {
        if (progressFragment != null && liveShow != null && !liveShow.isFinishing()) {
            ((FragmentActivity) liveShow).getSupportFragmentManager().beginTransaction()
                    .remove(progressFragment).commitAllowingStateLoss();
        }
        progressFragment = null;
    }
}

/*
 * Shared helper for the live-room PK features, reached through getInstance(). It wraps PkApi's
 * config and data requests in its own callbacks and pushes the current team's gift ids into the
 * gift panel. It also decides whether a config-change message drops this room from the PK, and
 * orders the room ranking so that index 0 is the blue side and index 1 the red side. Apart from
 * the singleton it holds no fields, so each call works only on the arguments passed in.
 */
package com.sysadex.sevennujoom.android.pk.newpk;

import android.os.Handler;
import android.text.TextUtils;

import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.activities2.GiftBagPanel;
import com.sysadex.sevennujoom.android.bean.PkConfigBean;
import com.sysadex.sevennujoom.android.bean.PkDataBean;
import com.sysadex.sevennujoom.android.bean.PkRankBean;
import com.sysadex.sevennujoom.android.bean.PkTekBean;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgPkChangeConfig;
import com.sysadex.sevennujoom.android.pk.PkApi;
import com.sysadex.sevennujoom.android.pk.PkCallback;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.optimize.bean.RoomInfo;

import java.util.ArrayList;
import java.util.List;

public class PkManager {

    private static PkManager instance;

    /**
     * Creates the single instance on the first call and returns it afterwards.
     */
    public static PkManager getInstance() {
        if (instance == null) {
            synchronized (PkManager.class) {
                instance = new PkManager();
            }
        }
        return instance;
    }

    /**
     * 获取直播间PK相关View的Margin
     */
    public int getTopMargin() {
        // PK views sit at 352/640 of the screen height, less the status bar, with the multiply
        // done before the integer division. Example: a height of 1920 and a status bar of 72 give
        // 1920 × 352 / 640 − 72 = 1056 − 72 = 984.
        return ScreenUtils.getScreenHeight() * 352 / 640 - ScreenUtils.getStatusBarHeight();
    }

    /**
     * PkApi's error code and result go straight to the caller's callback.
     */
    public void requestConfig(int roomId, final PkConfigCallback callback) {
        new PkApi().fetchPkConfig(roomId, new PkCallback<PkConfigBean>() {
            @Override
            public void onError(int error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(long requestTime, int requestPage, PkConfigBean result) {
                callback.onData(requestTime, requestPage, result);
            }
        });
    }

    public interface PkConfigCallback {
        void onError(int error);

        void onData(long requestTime, int requestPage, PkConfigBean result);
    }

    /**
     * A successful result is passed to callback.onData along with its request time and page.
     */
    public void requestData(int roomId, final PkDataCallback callback) {
        new PkApi().fetchPkData(roomId, new PkCallback<PkDataBean>() {
            @Override
            public void onError(int error) {
            }

            @Override
            public void onSuccess(long requestTime, int requestPage, PkDataBean result) {
                callback.onData(requestTime, requestPage, result);
            }
        });
    }

    public interface PkDataCallback {
        void onError(int error);

        void onData(long requestTime, int requestPage, PkDataBean result);
    }


    /**
     * Finds the team whose id equals the config's current team id and whose gift ids are
     * non-empty. It gives the panel the VS picture and those ids, then refreshes its pages. The
     * first such team wins, and nothing changes when none matches.
     */
    public void sendGiftIds(PkConfigBean pkConfigBean, GiftBagPanel giftBagPanel) {
        if (pkConfigBean == null || giftBagPanel == null) return;
        int currentTeamId = pkConfigBean.getCurrentTeamId();
        for (PkTekBean pkTekBean : pkConfigBean.getTeamlist()) {
            if (currentTeamId == pkTekBean.getTeamId()) {
                String giftIds = pkTekBean.getGiftIds();
                if (!TextUtils.isEmpty(giftIds)) {
                    giftBagPanel.setPkGiftPics(pkConfigBean.getVsPic(), giftIds);
                    giftBagPanel.refreshPages();
                    return;
                }
            }
        }

    }



    /**
     * Returns false only when the message targets this config's activity id and its rid list lacks
     * this room's host id. In that case it first clears the panel's PK gift pictures and sends
     * message 5003 to the handler. A missing config, message or room info returns true with no
     * side effects.
     */
    public boolean checkConfigChange(PkConfigBean pkConfigBean, MsgPkChangeConfig msgPkChangeConfig, RoomInfo roomInfo, Handler handler, GiftBagPanel giftBagPanel) {
        if (pkConfigBean != null && msgPkChangeConfig != null && roomInfo != null) {
            if (pkConfigBean.getActivityId() == msgPkChangeConfig.getPid() &&
                    !msgPkChangeConfig.getRids().contains(roomInfo.hostId)) {
                giftBagPanel.clearPkGiftPics();
                handler.sendEmptyMessage(5003);
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Index 0 of the result is the blue side and index 1 the red side. The list is empty when the
     * config or its rank list is missing or empty.
     */
    public List<PkRankBean> getRoomRanks(int currentRoomId, PkConfigBean pkConfigBean) {
        List<PkRankBean> result = new ArrayList<>();
        if (pkConfigBean != null && pkConfigBean.getRoomRank() != null && pkConfigBean.getRoomRank().size() > 0) {


            // With forceShow, the current room moves to the front and the other rooms keep their
            // order behind it. Example: ranks for rooms 10 and 20 with current room 20 give [20,
            // 10].
            if (LiveShow.forceShow) {
                for (PkRankBean pkRankBean : pkConfigBean.getRoomRank()) {
                    if (pkRankBean.getRoomId() == currentRoomId) {
                        result.add(0, pkRankBean);//蓝队

                    } else {
                        result.add(pkRankBean);//红队
                    }
                }
            } else if (pkConfigBean.getRoomRank().size() > 1) {
                // Otherwise only the first two entries are used, and the lower room id becomes
                // blue: rooms 30 and 12 give [12, 30]. A single entry yields an empty list on this
                // path.
                PkRankBean pkOpenRankBean = pkConfigBean.getRoomRank().get(0);
                PkRankBean pkMyOwnBean = pkConfigBean.getRoomRank().get(1);
                if (pkOpenRankBean.getRoomId() < pkMyOwnBean.getRoomId()) {
                    result.add(0, pkOpenRankBean);//蓝队
                    result.add(pkMyOwnBean);//红队

                } else {
                    result.add(0, pkMyOwnBean);//蓝队
                    result.add(pkOpenRankBean);//红队
                }
            }
        }
        return result;
    }

}

/*
 * Wraps three room-scoped requests. Each builds a call from ApiRequests for the room id, attaches
 * a new response handler and executes it with the caller's callback.
 */
package com.sysadex.sevennujoom.android.vote;

import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.PkConfigResponseHandler;
import com.sysadex.sevennujoom.optimize.response.PkDataResponseHandler;

/**
 * 投票数据请求
 */
public class VoteRankApi {

    public void fetchTopRank(int roomId, ModelCallback<PkConfigResponseHandler> callback) {
        ApiRequests.serviceActivityType0(roomId)
                .setResponseHandler(new PkConfigResponseHandler()).execute(callback);
    }


    /**
     * VoteActivityScreen.showVoteResult sends its roomId through this call.
     */
    public void fetchRankList(int roomId, ModelCallback<PkConfigResponseHandler> callback) {
        ApiRequests.serviceActivityType1Alt(roomId)
                .setResponseHandler(new PkConfigResponseHandler()).execute(callback);
    }

    public void fetchPkRank(int roomId, ModelCallback<PkConfigResponseHandler> callback) {
        ApiRequests.serviceActivityType2Alt(roomId)
                .setResponseHandler(new PkDataResponseHandler()).execute(callback);
    }
}

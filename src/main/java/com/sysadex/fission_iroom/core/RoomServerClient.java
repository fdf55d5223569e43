/*
 * Sends membership change, refresh and report-alive requests to the room server as JSON and turns
 * the replies into callback calls. RoomServerClient builds each request from the SDK version and
 * device id fixed at construction plus the group and user ids of the call, then hands it to a
 * private sender. The sender serializes with JsonConverter and posts through LiveBaseApi in a
 * retry loop, where PIiRoomShared supplies the attempt count, timeout and node selection. Each
 * post carries a unique request-id header. Every send blocks until it has a non-empty answer or
 * has used up its attempts, and the callback then runs on the calling thread.
 */
package com.sysadex.fission_iroom.core;

import com.sysadex.fission_iroom.PIiRoomShared;
import com.sysadex.fission_iroom.api.JsonConverter;
import com.sysadex.fission_iroom.api.LiveBaseApi;
import com.sysadex.fission_iroom.api.Logger;
import com.sysadex.fission_iroom.data.ChangeRefreshResult;
import com.sysadex.fission_iroom.data.ChangeRequest;
import com.sysadex.fission_iroom.data.Cmd;
import com.sysadex.fission_iroom.data.RefreshRequest;
import com.sysadex.fission_iroom.data.ReportAliveRequest;
import com.sysadex.fission_iroom.data.ReportAliveResult;
import com.sysadex.fission_iroom.utils.RsCallback;
import com.sysadex.fission_iroom.utils.TextUtils;

import java.util.List;

public class RoomServerClient {
    private static final String LOG_TAG = "RoomServer";
    private static final String HEARTBEAT_PATH = "/rooms/memberships/new_hb/";
    private static final String CHANGE_PATH = "/rooms/memberships/change/";
    private static final String REFRESH_PATH = "/rooms/memberships/refresh/";
    /**
     * Ignores both outcomes. emptyCallback returns this single shared instance for any type
     * argument through an unchecked cast, which works because it never reads the response.
     */
    private static final RsCallback EMPTY_CALLBACK = new RsCallback() {
        @Override
        public void onResponse(Object response) {
        }

        @Override
        public void onFailure(int errorCode) {
        }
    };
    private final String sdkVersion;
    private final String deviceId;
    private final RoomServerSender sender;

    RoomServerClient(String sdkVersion, String deviceId, LiveBaseApi api, JsonConverter jsonConverter, Logger logger, String uinfoId) {
        this.sdkVersion = sdkVersion;
        this.deviceId = deviceId;
        this.sender = new RoomServerSender(api, jsonConverter, logger, uinfoId);
    }

    public static <T> RsCallback<T> emptyCallback() {
        return (RsCallback<T>) EMPTY_CALLBACK;
    }

    /**
     * When false, refresh and report-alive posts that get no answer never call back at all. Change
     * and raw posts always report that failure. The field is volatile, so the next send sees a
     * change made on another thread.
     */
    void setReportFailures(boolean reportFailures) {
        this.sender.reportFailures = reportFailures;
    }

    void changeMembership(String groupId, String uid, boolean reset, List<Cmd> cmds, String mergeInfo, String splitInfo, RsCallback<ChangeRefreshResult> callback) {
        ChangeRequest req = ChangeRequest.change(sdkVersion, deviceId, groupId, uid, reset, cmds, mergeInfo, splitInfo);
        sender.sendChange(req, callback);
    }

    void refreshMembership(String groupId, String uid, RsCallback<ChangeRefreshResult> callback) {
        RefreshRequest request = new RefreshRequest(groupId, deviceId, sdkVersion, uid);
        sender.sendRefresh(request, callback);
    }

    void reportAlive(String groupId, String uid, List<Long> rooms, RsCallback<ReportAliveResult> callback) {
        ReportAliveRequest request = new ReportAliveRequest(groupId, deviceId, sdkVersion, uid, rooms);
        sender.sendReportAlive(request, callback);
    }

    void postRequest(String path, String requestContent, RsCallback<String> callback) {
        sender.sendRaw(path, requestContent, callback);
    }

    private interface RoomServerApi {
        void sendChange(ChangeRequest request, RsCallback<ChangeRefreshResult> callback);

        void sendRefresh(RefreshRequest request, RsCallback<ChangeRefreshResult> callback);

        void sendReportAlive(ReportAliveRequest request, RsCallback<ReportAliveResult> callback);

        void sendRaw(String path, String requestContent, RsCallback<String> callback);
    }

    private static class RoomServerSender implements RoomServerApi {
        private final LiveBaseApi api;
        private final JsonConverter jsonConverter;
        private final Logger logger;
        private final String uinfoId;
        volatile boolean reportFailures;
        private long idCounter = System.currentTimeMillis();

        RoomServerSender(LiveBaseApi api, JsonConverter jsonConverter, Logger logger, String uinfoId) {
            this.api = api;
            this.jsonConverter = jsonConverter;
            this.logger = logger;
            this.uinfoId = uinfoId;
        }

        // 10000: no response from the room server, 10001: response could not be parsed
        @Override
        public void sendChange(ChangeRequest request, RsCallback<ChangeRefreshResult> callback) {
            // Unlike refresh and report-alive, a missing response here reports 10000 whatever
            // reportFailures is, so change callers always get exactly one callback.
            String response = postWithRetry(CHANGE_PATH, jsonConverter.changeRequestToJson(request));
            if (TextUtils.isEmpty(response)) {
                callback.onFailure(10000);
            } else {
                ChangeRefreshResult result = jsonConverter.parseChangeRefreshResult(response);
                if (null != result) {
                    callback.onResponse(result);
                } else {
                    callback.onFailure(10001);
                }
            }
        }

        @Override
        public void sendRefresh(RefreshRequest request, RsCallback<ChangeRefreshResult> callback) {
            String response = postWithRetry(REFRESH_PATH, jsonConverter.refreshRequestToJson(request));
            if (TextUtils.isEmpty(response)) {
                // Without reportFailures a missing response leaves the caller with no callback. A
                // response that cannot be parsed still reports 10001.
                if (reportFailures) {
                    callback.onFailure(10000);
                }
            } else {
                ChangeRefreshResult result = jsonConverter.parseChangeRefreshResult(response);
                if (null != result) {
                    callback.onResponse(result);
                } else {
                    callback.onFailure(10001);
                }
            }
        }

        @Override
        public void sendReportAlive(ReportAliveRequest request, RsCallback<ReportAliveResult> callback) {
            String response = postWithRetry(HEARTBEAT_PATH, jsonConverter.reportRequestToJson(request));
            if (TextUtils.isEmpty(response)) {
                // Same rule as refresh: a missing heartbeat answer is reported only when
                // reportFailures is set.
                if (reportFailures) {
                    callback.onFailure(10000);
                }
            } else {
                ReportAliveResult result = jsonConverter.parseReportAliveResult(response);
                if (null != result) {
                    callback.onResponse(result);
                } else {
                    callback.onFailure(10001);
                }
            }
        }

        @Override
        public void sendRaw(String path, String requestContent, RsCallback<String> callback) {
            // The response is returned as a raw string, and only its emptiness is checked.
            String response = postWithRetry(path, requestContent);
            if (TextUtils.isEmpty(response)) {
                callback.onFailure(10000);
            } else {
                callback.onResponse(response);
            }
        }

        private String postWithRetry(String path, String requestContent) {
            String returnContent = null;
            // Built once per logical request, so every retry sends the same id. If uinfoId is "u1"
            // and the counter was 1000, this gives "UniqueReqId: u1_1001" followed by CRLF.
            String reqId = "UniqueReqId: " + this.uinfoId + "_" + Long.toString(nextId()) + "\r\n";

            logPostContent(path, reqId, requestContent, true);
            // Node selection and timeout are each read once, so all attempts of one request use
            // the same values.
            int ndSelect = PIiRoomShared.getNdSelect();
            // i counts the remaining attempts, and max holds the timeout passed to each post. If
            // the attempt count is zero or less, no post is made and null is returned, which
            // callers treat as no response.
            for (int i = PIiRoomShared.getRsPostMaxTimes(), max = PIiRoomShared.getRSTimeout();
                 i > 0; i--) {
                returnContent = api.postRoomServer(ndSelect, path, reqId, requestContent, max);
                logPostContent(path, reqId, returnContent, false);
                // Stops at the first non-empty response. A null or empty string counts as a failed
                // attempt and is retried at once, with no delay.
                if (!TextUtils.isEmpty(returnContent)) {
                    break;
                }
            }
            return returnContent;
        }

        /**
         * Synchronized so that concurrent sends never draw the same id. The counter starts at the
         * creation-time millis, and the first id is one above that.
         */
        private synchronized long nextId() {
            return ++idCounter;
        }

        private void logPostContent(String path, String reqId, String content, boolean request) {
            // Request and response bodies are logged in full, at severe level.
            logger.severe(LOG_TAG, path + " " + (request ? "request" : "response") + " " + reqId + " " + content);
        }
    }
}

/*
 * Wraps the short-video server calls for follows, likes, comments, reports, deletion, song
 * favorites and usage records, and keeps in-memory id lists of liked videos, followed users and
 * favorite songs. Those lists load lazily from PreferenceStore JSON on the first query or update
 * and change in memory after a successful like, follow or favorite call. clearCachedLists drops
 * them; fetchUserInfo calls it after saving fresh server arrays, so the next access reloads them.
 * The setters change only the in-memory lists, not the stored JSON. Record methods post a typed
 * payload to one shared record endpoint.
 */
package com.sysadex.sevennujoom.shortvideo.api;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.b.app.http.callback.ResponseCallback;
import com.core.app.http.request.HttpRequestBuilder;
import com.b.app.http.response.Response;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.util.DateUtils;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.android.util.LogUtil;
import com.sysadex.sevennujoom.optimize.callback.BaseCallback;
import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.request.AppRequest;
import com.sysadex.sevennujoom.optimize.response.FollowStatusParser;
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder;
import com.sysadex.sevennujoom.shortvideo.bean.RecordShare;
import com.sysadex.sevennujoom.shortvideo.bean.RecordStayBoard;
import com.sysadex.sevennujoom.shortvideo.bean.RecordViewVideo;
import com.sysadex.sevennujoom.shortvideo.bean.SvCommentListBean;
import com.sysadex.sevennujoom.shortvideo.bean.SvReportInfo;
import com.sysadex.sevennujoom.shortvideo.bean.SvStateBean;
import com.sysadex.sevennujoom.shortvideo.util.DeviceInfo;
import com.sysadex.sevennujoom.shortvideo.util.PreferenceStore;
import com.sysadex.sevennujoom.shortvideo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoManager {

    private static final String TAG = VideoManager.class.getSimpleName();

    /**
     * Shared instance, created lazily by getInstance.
     */
    private static VideoManager instance;

    /**
     * Each of these three lists is null until first read or write; null means the next access
     * reloads it from PreferenceStore.
     */
    public List<String> likedVideoIds;    // 喜欢的视频id列表
    public List<String> followedUserIds;  // 关注的用户id列表
    public List<String> favoriteSongIds;  // 收藏的音乐id列表
    /**
     * Filled once by loadReportOptions; reportLabels holds the same texts in the same order, so
     * index i in one matches index i in the other.
     */
    public List<SvReportInfo> reportOptions = new ArrayList<SvReportInfo>();
    public List<String> reportLabels = new ArrayList<String>();
    public static SvReportInfo selectedReport;

    /**
     * The second null check inside the class lock keeps two threads that both saw null from each
     * creating an instance.
     */
    public static VideoManager getInstance() {
        if (instance == null) {
            synchronized (VideoManager.class) {
                if (instance == null) {
                    instance = new VideoManager();
                }
            }
        }
        return instance;
    }

    /**
     * 关注/取消关注用户
     *
     * @param userId   用户id
     * @param isFollow 是否关注
     * @param callback 回调
     */
    public void followUser(final String userId, final boolean isFollow, final StateCallback callback) {
        // The favorite parameter is 0 to follow and 1 to unfollow, the reverse of the like and
        // song calls, where 1 means on.
        int state = isFollow ? 0 : 1;
        // This path is built by the android.url UrlBuilder's serviceUrl, not by the short-video
        // UrlBuilder the other calls use.
        String url = com.sysadex.sevennujoom.android.url.UrlBuilder.serviceUrl(String.format("/room/v3/user/fav/push/state/%1$s", userId));
        HttpRequestBuilder builder = new AppRequest().post(url);
        // state and rte are fixed at 1 and 3 for every call; only favorite changes with isFollow.
        builder.addParam("state", "1");
        builder.addParam("favorite", "" + state);
        builder.addParam("rte", "3");
        builder.execute(new BeanCallback<SvStateBean>(SvStateBean.class) {

            @Override
            protected void onSuccess(SvStateBean result) {
                if (callback != null) {
                    // Only code 0 updates the followed list and shows the success toast; any other
                    // code is reported as a failure. With a null callback nothing runs, including
                    // the local list update.
                    if (result.getCode() == 0) {
                        setUserFollowed(userId, isFollow);
                        callback.onSuccess(result);
                        ToastUtil.showToast(R.string.follow_success);
                    } else {
                        callback.onFailure();
                        ToastUtil.showToast(R.string.follow_failed);
                    }
                }
            }

            @Override
            protected void onError() {
                if (callback != null) {
                    callback.onFailure();
                    ToastUtil.showToast(R.string.send_failed_try_later);
                }
            }
        });
    }

    /**
     * 点赞或取消点赞视频
     *
     * @param visId    视频id
     * @param isLiked  是否点赞
     * @param callback 回调
     */
    public void setVideoThumb(final String visId, final boolean isLiked, final StateCallback callback) {
        // An empty or null id fails at once and sends no request.
        if (TextUtils.isEmpty(visId)) {
            callback.onFailure();
            return;
        }
        // 1 means like and 0 unlike, so liking video 42 requests /video/thumbs/42/1/.
        int state = isLiked ? 1 : 0;
        new AppRequest().get(UrlBuilder.format("/video/thumbs/%1$s/%2$s/", visId, state)).execute(new BeanCallback<SvStateBean>(SvStateBean.class) {
            @Override
            protected void onSuccess(SvStateBean result) {
                if (callback != null) {
                    // The local liked list changes only after the server returns code 0.
                    if (result.getCode() == 0) {
                        setVideoLiked(visId, isLiked);
                        callback.onSuccess(result);
                    } else {
                        callback.onFailure();
                    }
                }
            }

            @Override
            protected void onError() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }


    /**
     * 加载视频的评论列表
     *
     * @param videoId  视频id
     * @param page     分页的页码
     * @param number   每页数量
     * @param callback 回调
     */
    public void loadComments(String videoId, int page, int number, final CommentListCallback callback) {
        // Page and size are sent as the no and size parameters.
        new AppRequest().get(UrlBuilder.format("/video/comment/list/%1$s", videoId)).addParam("no", "" + page).addParam("size", "" + number).execute(new BeanCallback<SvCommentListBean>(SvCommentListBean.class) {

            @Override
            protected void onSuccess(SvCommentListBean result) {
                if (callback != null) {
                    // A null result, a non-zero code, and a missing or empty comment list all go
                    // to onFailure, so the caller cannot tell an empty page from a failed request.
                    if (null == result || result.getCode() != 0 || result.getDataInfo() == null || result.getDataInfo().size() <= 0) {
                        callback.onFailure();
                    } else {
                        callback.onSuccess(result);
                    }
                }
            }

            @Override
            protected void onError() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * 评论视频或者回复评论
     *
     * @param visId      视频id
     * @param content    评论内容
     * @param bci        要回复的评论id
     * @param bui        要回复的用户id
     * @param userId     当前用户id
     * @param nickname   当前用户昵称
     * @param callback   回调
     */
    public void addComment(String visId, String content, String bci, String bui, String userId, String nickname, final StateCallback callback) {
        // All six values are sent as post parameters exactly as given; only a response code of 0
        // counts as success.
        new AppRequest().post(UrlBuilder.format("/video/comment/add")).addParam("vi", visId).addParam("c", content).addParam("bci", bci).addParam("bui", bui).addParam("ui", userId).addParam("nk", nickname).execute(new BeanCallback<SvStateBean>(SvStateBean.class) {
            @Override
            protected void onSuccess(SvStateBean result) {
                if (callback != null) {
                    if (result.getCode() == 0) {
                        callback.onSuccess(result);
                        ToastUtil.showToast(R.string.sv_comment_success);
                    } else {
                        callback.onFailure();
                        ToastUtil.showToast(R.string.sv_comment_failed);
                    }
                }
            }

            @Override
            protected void onError() {
                if (callback != null) {
                    callback.onFailure();
                    ToastUtil.showToast(R.string.sv_comment_failed);
                }
            }
        });
    }

    /**
     * 删除评论
     *
     * @param visId      视频id
     * @param commentId  评论id
     * @param callback   回调
     */
    public void deleteComment(String visId, String commentId, final StateCallback callback) {
        // Unlike addComment, the response code is not checked here: any parsed response reaches
        // onSuccess, so callers must read the code themselves.
        new AppRequest().get(UrlBuilder.format("/video/comment/del")).addParam("vi", visId).addParam("ci", commentId).execute(new BeanCallback<SvStateBean>(SvStateBean.class) {
            @Override
            protected void onSuccess(SvStateBean result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            protected void onError() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * 获取举报分类选项
     *
     * @param callback 回调
     */
    public void loadReportOptions(Context context, final ReportOptionsCallback callback) {
        // Options are built only while the list is empty, so later calls return the same two lists
        // without reading resources again, keeping the texts from the first call's context.
        if (reportOptions == null) {
            reportOptions = new ArrayList<SvReportInfo>();
        }
        if (reportOptions.size() == 0) {
            // The eight options pair their labels with ids 1 to 8 in resource order.
            reportOptions.add(new SvReportInfo(context.getString(R.string.sv_report_1), 1));
            reportOptions.add(new SvReportInfo(context.getString(R.string.sv_report_2), 2));
            reportOptions.add(new SvReportInfo(context.getString(R.string.sv_report_3), 3));
            reportOptions.add(new SvReportInfo(context.getString(R.string.sv_report_4), 4));
            reportOptions.add(new SvReportInfo(context.getString(R.string.sv_report_5), 5));
            reportOptions.add(new SvReportInfo(context.getString(R.string.sv_report_6), 6));
            reportOptions.add(new SvReportInfo(context.getString(R.string.sv_report_7), 7));
            reportOptions.add(new SvReportInfo(context.getString(R.string.sv_report_8), 8));
            // Labels are appended in the same order as the options above so the two lists stay
            // index-aligned.
            reportLabels.add(context.getString(R.string.sv_report_1));
            reportLabels.add(context.getString(R.string.sv_report_2));
            reportLabels.add(context.getString(R.string.sv_report_3));
            reportLabels.add(context.getString(R.string.sv_report_4));
            reportLabels.add(context.getString(R.string.sv_report_5));
            reportLabels.add(context.getString(R.string.sv_report_6));
            reportLabels.add(context.getString(R.string.sv_report_7));
            reportLabels.add(context.getString(R.string.sv_report_8));
        }
        // onLoaded is called synchronously on the caller's thread; this method never calls
        // onFailure.
        callback.onLoaded(reportOptions, reportLabels);
    }

    /**
     * 举报视频
     */
    public void reportVideo(String videoId, String reason, final StateCallback callback) {

        // The reason is placed in the path as given; as with deleteComment, any parsed response
        // reaches onSuccess whatever its code.
        new AppRequest().get(UrlBuilder.format("/video/report/%1$s/%2$s", videoId, reason)).execute(new BeanCallback<SvStateBean>(SvStateBean.class) {

            @Override
            protected void onSuccess(SvStateBean result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            protected void onError() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * 删除视频
     */
    public void deleteVideo(String visId, final StateCallback callback) {
        // Any parsed response reaches onSuccess; the response code is left to the caller.
        new AppRequest().get(UrlBuilder.format("/video/index/del/%1$s", visId)).execute(new BeanCallback<SvStateBean>(SvStateBean.class) {
            @Override
            protected void onSuccess(SvStateBean result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            protected void onError() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * 收藏或取消收藏音乐
     *
     * @param songId    音乐id
     * @param isCollect true收藏，false取消收藏
     * @param callback  回调
     */
    public void collectSong(final String songId, final boolean isCollect, final StateCallback callback) {
        // An empty id returns without invoking the callback at all, whereas setVideoThumb reports
        // a failure in the same case.
        if (TextUtils.isEmpty(songId)) {
            return;
        }
        // 1 adds the song to favorites and 0 removes it; the local favorite list changes only on
        // code 0.
        int state = isCollect ? 1 : 0;
        new AppRequest().get(UrlBuilder.format("/video/song/%1$s/%2$s", songId, state)).execute(new BeanCallback<SvStateBean>(SvStateBean.class) {
            @Override
            protected void onSuccess(SvStateBean result) {
                if (callback != null) {
                    if (result.getCode() == 0) {
                        setSongCollected(songId, isCollect);
                        callback.onSuccess(result);
                    } else {
                        callback.onFailure();
                        ToastUtil.showToast(R.string.send_failed_try_later);
                    }
                }
            }

            @Override
            protected void onError() {
                if (callback != null) {
                    callback.onFailure();
                    ToastUtil.showToast(R.string.send_failed_try_later);
                }
            }
        });
    }

    /**
     * 清除点赞视频、关注用户和收藏音乐列表
     */
    public void clearCachedLists() {
        // Setting the lists to null makes the next query or setter reload them from
        // PreferenceStore.
        if (likedVideoIds != null) {
            likedVideoIds = null;
        }
        if (followedUserIds != null) {
            followedUserIds = null;
        }
        if (favoriteSongIds != null) {
            favoriteSongIds = null;
        }
    }

    /**
     * 请求用户信息
     */
    public void fetchUserInfo() {
        new AppRequest().get(UrlBuilder.format("/video/user/moreinfo/")).execute(new ResponseCallback() {
            @Override
            public void onResponse(Response httpResponse) {


                if (!TextUtils.isEmpty(httpResponse.getContentType())) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(httpResponse.getContentType());
                        int code = jsonObject.getIntValue("code");
                        // Only code 0 is handled: the tvs, fus and fss arrays are stored as JSON
                        // text for liked videos, followed users and favorite songs, and a missing
                        // array leaves its stored value unchanged. A missing dataInfo throws
                        // inside the try, so nothing is saved and the lists are not cleared.
                        if (code == 0) {
                            JSONObject dataInfo = jsonObject.getJSONObject("dataInfo");
                            JSONArray tvs = dataInfo.getJSONArray("tvs");
                            if (tvs != null) {
                                PreferenceStore.getInstance().setLikeVideo(tvs.toJSONString());
                            }
                            JSONArray fus = dataInfo.getJSONArray("fus");
                            if (fus != null) {
                                PreferenceStore.getInstance().setFollowUser(fus.toJSONString());
                            }
                            JSONArray fss = dataInfo.getJSONArray("fss");
                            if (fss != null) {
                                PreferenceStore.getInstance().setAddMusic(fss.toJSONString());
                            }
                            // 保存之后重置缓存的列表
                            clearCachedLists();
                        }
                    } catch (Exception e) {

                    }
                }
            }

            // Failures are ignored; stored lists keep their earlier values.
            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 判断是否喜欢某个视频
     *
     * @param visId 视频id
     * @return 是否喜欢
     */
    public boolean isVideoLiked(String visId) {
        // The first call parses the stored JSON; if nothing is stored it returns false without
        // caching, so preferences are read again on each call until something is stored or a
        // setter creates the list.
        if (likedVideoIds == null) {
            String value = PreferenceStore.getInstance().getLikeVideo();
            if (TextUtils.isEmpty(value)) {
                return false;
            } else {
                likedVideoIds = JsonUtil.parseArray(value, String.class);
            }
        }
        // Ids are compared as strings with equals.
        return likedVideoIds.contains(visId);
    }

    /**
     * 判断是否关注某个用户
     *
     * @param userId 用户
     * @return 是否关注
     */
    public boolean isUserFollowed(String userId) {
        if (followedUserIds == null) {
            String value = PreferenceStore.getInstance().getFollowUser();
            if (TextUtils.isEmpty(value)) {
                return false;
            } else {
                followedUserIds = JsonUtil.parseArray(value, String.class);
            }
        }
        return followedUserIds.contains(userId);
    }

    /**
     * Asks the server rather than the local list; errors and unsuccessful responses both yield
     * false, so false does not distinguish "not following" from "request failed".
     */
    public void queryFollowState(String uid, final BoolCallback callback) {
        ApiRequests.favoriteUser(uid).withParser(new FollowStatusParser()).execute(new ModelCallback<FollowStatusParser>() {
            @Override
            protected void onSuccess(FollowStatusParser parser) {
                if (parser.isSuccess()) {
                    boolean isFollowing = parser.following;
                    callback.onResult(isFollowing);
                } else {
                    callback.onResult(false);
                }
            }

            @Override
            protected void onError() {
                callback.onResult(false);
            }
        });
    }

    /**
     * 判断是否收藏了某个音乐
     *
     * @param songId 音乐id
     * @return 是否收藏
     */
    public boolean isSongCollected(String songId) {
        if (favoriteSongIds == null) {
            String value = PreferenceStore.getInstance().getAddMusic();
            if (TextUtils.isEmpty(value)) {
                return false;
            } else {
                favoriteSongIds = JsonUtil.parseArray(value, String.class);
            }
        }
        return favoriteSongIds.contains(songId);
    }

    /**
     * 设置视频喜欢
     */
    public void setVideoLiked(String visId, boolean like) {
        // Unlike isVideoLiked, an empty store creates an empty list here so the change can be
        // recorded.
        if (likedVideoIds == null) {
            String value = PreferenceStore.getInstance().getLikeVideo();
            if (TextUtils.isEmpty(value)) {
                likedVideoIds = new ArrayList<String>();
            } else {
                likedVideoIds = JsonUtil.parseArray(value, String.class);
            }
        }
        // The id is added at most once and removed once; the list is not written back to
        // PreferenceStore, so the change lasts until clearCachedLists runs or the process ends.
        if (like) {
            if (!likedVideoIds.contains(visId)) {
                likedVideoIds.add(visId);
            }
        } else {
            if (likedVideoIds.contains(visId)) {
                likedVideoIds.remove(visId);
            }
        }
    }

    /**
     * 设置关注的用户
     *
     * @param userId 用户
     * @param follow true 关注
     */
    public void setUserFollowed(String userId, boolean follow) {
        // Same lazy load as setVideoLiked, using the followed-user store.
        if (followedUserIds == null) {
            String value = PreferenceStore.getInstance().getFollowUser();
            if (TextUtils.isEmpty(value)) {
                followedUserIds = new ArrayList<String>();
            } else {
                followedUserIds = JsonUtil.parseArray(value, String.class);
            }
        }
        if (follow) {
            if (!followedUserIds.contains(userId)) {
                followedUserIds.add(userId);
            }
        } else {
            if (followedUserIds.contains(userId)) {
                followedUserIds.remove(userId);
            }
        }
    }

    /**
     * 设置收藏的歌曲id列表
     *
     * @param songId    音乐id
     * @param isCollect true 收藏
     */
    public void setSongCollected(String songId, boolean isCollect) {
        // Same lazy load as setVideoLiked, using the favorite-song store.
        if (favoriteSongIds == null) {
            String value = PreferenceStore.getInstance().getAddMusic();
            if (TextUtils.isEmpty(value)) {
                favoriteSongIds = new ArrayList<String>();
            } else {
                favoriteSongIds = JsonUtil.parseArray(value, String.class);
            }
        }
        if (isCollect) {
            if (!favoriteSongIds.contains(songId)) {
                favoriteSongIds.add(songId);
            }
        } else {
            if (favoriteSongIds.contains(songId)) {
                favoriteSongIds.remove(songId);
            }
        }
    }

    /**
     * 上报视频浏览记录
     *
     * @param videoId 视频id
     */
    public void reportVideoView(final int videoId) {
        // The int id is formatted into the path and DeviceInfo.imei is sent as machineId; both
        // outcomes are ignored.
        new AppRequest().get(UrlBuilder.format("/video/record/v/%1$s", videoId)).addParam("machineId", DeviceInfo.imei).execute(new BeanCallback<SvStateBean>(SvStateBean.class) {

            @Override
            protected void onSuccess(SvStateBean result) {

            }

            @Override
            protected void onError() {

            }
        });
    }

    /**
     * 上报视频浏览时间
     *
     * @param videoId   视频id
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public void reportViewDuration(final int videoId, long startTime, long endTime) {
        LogUtil.d("RecordData", "------recordViewData------videoId = " + videoId);
        // Invalid input is logged and dropped; for example, start 5000 and end 5000 fail the
        // startTime >= endTime test and nothing is sent.
        if (videoId <= 0 || startTime <= 0 || endTime <= 0 || startTime >= endTime) {
            LogUtil.w("RecordData", "------recordViewData------videoId = " + videoId + ",startTime = " + startTime + ",endTime = " + endTime);
            return;
        }
        HttpRequestBuilder builder = new AppRequest().post(UrlBuilder.format("/video/record/data"));
        // Both times are formatted by DateUtils, and the record's toString() becomes the d
        // parameter.
        RecordViewVideo recordViewVideo = new RecordViewVideo(videoId, DateUtils.formatTime(startTime), DateUtils.formatTime(endTime));
        // dt tells the shared endpoint the record type: 1 here for view duration, 2 for board
        // stay, 3 for share; td repeats the video id.
        builder.addParam("dt", "1");
        builder.addParam("td", videoId + "");
        builder.addParam("ov", android.os.Build.VERSION.RELEASE);
        builder.addParam("d", recordViewVideo.toString());
        // BaseCallback is used, so the outcome is not reported to the caller.
        builder.execute(new BaseCallback());
    }

    /**
     * 上报某板块的停留时间
     *
     * @param boardName 板块名称
     * @param boardNo   板块编号
     * @param startTime 停留开始时间
     * @param endTime   停留结束时间
     */
    public void reportStayDuration(String boardName, int boardNo, long startTime, long endTime) {
        // Same time checks as reportViewDuration, but there is no id check and nothing is logged.
        if (startTime <= 0 || endTime <= 0 || startTime >= endTime) {
            return;
        }
        HttpRequestBuilder builder = new AppRequest().post(UrlBuilder.format("/video/record/data"));
        RecordStayBoard recordStayBoard = new RecordStayBoard(boardName, boardNo, DateUtils.formatTime(startTime), DateUtils.formatTime(endTime));
        builder.addParam("dt", "2");
        builder.addParam("ov", android.os.Build.VERSION.RELEASE);
        builder.addParam("d", recordStayBoard.toString());
        builder.execute(new BaseCallback());
    }

    /**
     * 上报分享记录
     *
     * @param channel 分享的应用
     * @param videoId 视频id
     */
    public void reportShare(String channel, int videoId) {
        // Only the video id is checked; channel is passed into RecordShare as given.
        if (videoId <= 0) {
            return;
        }
        HttpRequestBuilder builder = new AppRequest().post(UrlBuilder.format("/video/record/data"));
        RecordShare share = new RecordShare(videoId, channel);
        builder.addParam("dt", "3");
        builder.addParam("ov", android.os.Build.VERSION.RELEASE);
        builder.addParam("d", share.toString());
        builder.execute(new BaseCallback());
    }

    public interface StateCallback {
        void onSuccess(SvStateBean model);

        void onFailure();
    }

    public interface BoolCallback {
        void onResult(boolean result);
    }

    public interface CommentListCallback {
        void onSuccess(SvCommentListBean model);

        void onFailure();
    }

    public interface ReportOptionsCallback {
        void onLoaded(List<SvReportInfo> dataList, List<String> labels);

        void onFailure();
    }
}

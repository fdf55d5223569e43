/*
 * Loads short-video lists and details from the server and tracks whether the following feed has
 * anything new. fetchVideoList and fetchVideoPage request feed pages under different typeIds, and
 * callers merge each page into their own list with mergeVideos. fetchVideoPage stores the id of
 * the newest following video in the short_video preferences. checkFollowingVideos later sends that
 * id as af and asks for one video, to learn whether newer ones exist.
 */
package com.sysadex.sevennujoom.shortvideo.api;

import android.content.Context;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.sysadex.sevennujoom.optimize.request.AppRequest;
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder;
import com.sysadex.sevennujoom.shortvideo.bean.SvSquareInfo;
import com.sysadex.sevennujoom.shortvideo.bean.SvVideoDetail;
import com.sysadex.sevennujoom.shortvideo.bean.SvVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoIndexService {
    private static final String PREF_NAME = "short_video";
    private static VideoIndexService instance;


    /**
     * Static page size shared by every caller; fetchVideoList reads it, while fetchVideoPage's own
     * pageSize argument hides it.
     */
    public static int pageSize = 20;
    public static int startPage = 1;

    public static VideoIndexService getInstance() {
        if (instance == null) {
            synchronized (VideoIndexService.class) {
                if (instance == null) {
                    instance = new VideoIndexService();
                }
            }
        }
        return instance;
    }


    public void fetchVideoList(final VideoListCallback callback) {
        // The URL takes typeIds[0] and 0; af and bf are sent as 0, and no page number is sent.
        String url = UrlBuilder.buildUrl("/video/index/list/%1$s/%2$s",
                UrlBuilder.typeIds[0],
                0);
        Logger.debug("jsmith","  size: "+pageSize+"  url = " + url);
        new AppRequest()
                .addParam("size",""+pageSize)
                .addParam("af","0")
                .addParam("bf","0")
                .setUrl(url).execute(new BeanCallback<SvSquareInfo>(SvSquareInfo.class) {
            @Override
            protected void onSuccess(SvSquareInfo bean) {
                if (bean.code == 0) {
                    callback.onSquareInfo(bean);
                } else {
                    callback.onError();
                }
            }

            @Override
            protected void onError() {
                callback.onError();
            }
        });
    }


    // Adds the videos not yet in src at the head or the tail; returns 0 when src was empty before.
    public int mergeVideos(List<SvVideoInfo> src, List<SvVideoInfo> videoInfos, boolean head) {
        // Membership rests on src.contains and so on SvVideoInfo equality; duplicates inside
        // videoInfos are not checked against each other and are all added.
        List<SvVideoInfo> unique = new ArrayList<>();
        boolean isEmpty = src.size() == 0;
        boolean hasUnique = false;
        for (SvVideoInfo info : videoInfos) {
            if (!src.contains(info)) {
                unique.add(info);
                hasUnique = true;
            }
        }

        // Example with src [A,B] and videoInfos [B,C,D]: unique is [C,D]. With head, src becomes
        // [C,D,A,B] and 2, the count added at the front, is returned. Without head, src becomes
        // [A,B,C,D] and 2, the index of the first appended item, is returned. With nothing new, 0
        // is returned.
        int insertIndex = 0;
        if (hasUnique) {
            if (head) {
                insertIndex = unique.size();
                src.addAll(0, unique);
            } else {
                insertIndex = src.size();
                src.addAll(unique);
            }
        }
        // An empty src yields 0 in either mode, even though with head the added count would
        // otherwise be returned.
        if (isEmpty)
            return 0;
        else
            return insertIndex;
    }


    public void fetchVideoDetail(final String videoId, final VideoDetailCallback callback) {
        String url = UrlBuilder.buildUrl("/video/index/%1$s", videoId);
        new AppRequest().setUrl(url).execute(new BeanCallback<SvVideoDetail>(SvVideoDetail.class) {
            @Override
            protected void onSuccess(SvVideoDetail videoDetail) {
                // A response without svVideoInfo counts as an error, so onDetail never gets null.
                if (videoDetail.svVideoInfo != null) {
                    callback.onDetail(videoDetail.svVideoInfo);
                } else {
                    callback.onError();
                }
            }

            @Override
            protected void onError() {
                callback.onError();
            }
        });
    }


    public void fetchVideoPage(final int pageNo, final int pageSize, final VideoListCallback callback) {
        String url = UrlBuilder.buildUrl("/video/index/list/%1$s/%2$s",
                UrlBuilder.typeIds[3],
                0);
        new AppRequest()
                .addParam("no", "" + pageNo)
                .addParam("size", "" + pageSize)
                .addParam("af","0")
                .addParam("bf","0")
                .setUrl(url).execute(new BeanCallback<SvSquareInfo>(SvSquareInfo.class) {
            @Override
            protected void onSuccess(SvSquareInfo bean) {
                // Only pages with a video list succeed; on a non-empty page the first video's id
                // becomes the saved following marker.
                if (bean != null && bean.videoInfos != null) {
                    if (bean.videoInfos.size() > 0)
                        saveFollowingVideoId(bean.videoInfos.get(0).videoId);
                    callback.onSquareInfo(bean);
                } else {
                    callback.onError();
                }
            }

            @Override
            protected void onError() {
                callback.onError();
            }
        });
    }


    public void checkFollowingVideos(final HasVideosCallback callback) {
        String url = UrlBuilder.buildUrl("/video/index/list/%1$s/%2$s",
                UrlBuilder.typeIds[3],
                0);
        Logger.debug("jsmith","  size: "+pageSize+"  url = " + url);
        // Asks for a single video after the saved id; any result means newer following videos
        // exist.
        new AppRequest()
                .addParam("size", "1")
                .addParam("af",""+getFollowingVideoId())
                .addParam("bf","0")
                .setUrl(url).execute(new BeanCallback<SvSquareInfo>(SvSquareInfo.class) {
            @Override
            protected void onSuccess(SvSquareInfo bean) {
                if(bean != null && bean.videoInfos != null && bean.videoInfos.size()>0)
                    callback.onResult(true);
                else
                    callback.onResult(false);
            }

            // Transport failures are ignored, so onResult is not called at all on error.
            @Override
            protected void onError() {
            }
        });
    }


    /**
     * Kept in the private short_video preferences so the marker survives restarts; apply writes it
     * in the background.
     */
    private void saveFollowingVideoId(int videoId) {
        MyApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit().putInt("followingVid", videoId).apply();
    }

    /**
     * Returns 0 when nothing has been saved, the same af value that the list requests send.
     */
    private int getFollowingVideoId() {
        return MyApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getInt("followingVid", 0);
    }

    public interface VideoListCallback {
        void onSquareInfo(SvSquareInfo squareInfo);

        void onError();
    }

    public interface VideoDetailCallback {
        void onDetail(SvVideoInfo videoInfo);

        void onError();
    }

    public interface HasVideosCallback {
        void onResult(boolean has);
    }
}

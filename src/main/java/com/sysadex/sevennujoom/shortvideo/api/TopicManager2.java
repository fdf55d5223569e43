/*
 * Requests topic data from the server: one topic's base info by id, and a paged list of topics
 * matched by keyword. Both calls go through AppRequest with a bean callback and report only
 * success or failure to a caller-supplied callback. The list call additionally treats a response
 * without dataInfo as a failure.
 */
package com.sysadex.sevennujoom.shortvideo.api;

import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.sysadex.sevennujoom.optimize.request.AppRequest;
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder;
import com.sysadex.sevennujoom.shortvideo.bean.SvTopicBaseInfo;
import com.sysadex.sevennujoom.shortvideo.bean.SvTopicListInfo;

/**
 * 话题管理2
 */

public class TopicManager2 {

    /**
     * Shared instance, created lazily by getInstance.
     */
    private static TopicManager2 instance;

    /**
     * The second null check inside the class lock keeps two threads that both saw null from each
     * creating an instance.
     */
    public static TopicManager2 getInstance() {
        if (instance == null) {
            synchronized (TopicManager2.class) {
                if (instance == null) {
                    instance = new TopicManager2();
                }
            }
        }
        return instance;
    }

    /**
     * 根据话题id获取话题基本信息
     */
    public void getTopicDetail(String uid, final TopicDetailCallback callback) {
        // The id is inserted into the path; no paging parameters are sent.
        new AppRequest().get(UrlBuilder.format("/video/discover/%1$s", uid)).execute(new BeanCallback<SvTopicBaseInfo>(SvTopicBaseInfo.class) {
            @Override
            protected void onSuccess(SvTopicBaseInfo result) {
                callback.onSuccess(result);
            }

            @Override
            protected void onError() {
                callback.onFailure();
            }
        });
    }

    /**
     * 通过话题关键词查找
     */
    public void getTopicList(int page, int number, String keyword, final TopicListCallback callback) {
        // The path is built from the second entry of UrlBuilder.typeIds and the keyword. Paging
        // goes in the no and size parameters.
        new AppRequest().addParam("no", "" + page).addParam("size", "" + number).get(UrlBuilder.format("/video/index/list/%1$s/%2$s", UrlBuilder.typeIds[1], keyword)).execute(new BeanCallback<SvTopicListInfo>(SvTopicListInfo.class) {
            @Override
            protected void onSuccess(SvTopicListInfo result) {
                // onSuccess is reached only when dataInfo is non-null, so a listener never
                // receives a list response whose payload is missing.
                if (result.dataInfo != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure();
                }
            }

            @Override
            protected void onError() {
                // Network or parse errors and a missing dataInfo both end here with no detail.
                callback.onFailure();
            }
        });
    }

    public interface TopicDetailCallback {
        void onSuccess(SvTopicBaseInfo model);

        void onFailure();
    }

    public interface TopicListCallback {
        void onSuccess(SvTopicListInfo model);

        void onFailure();
    }
}

/*
 * Loads pages of discover topics from the server through a lazily created singleton. Each request
 * sends the page number and PAGE_SIZE, and the result goes to a TopicsListener. A null body, a
 * non-zero code, or null or empty dataInfo is reported as onLoadFailed, the same as a request
 * error.
 */
package com.sysadex.sevennujoom.shortvideo.api;

import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.sysadex.sevennujoom.optimize.request.AppRequest;
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder;
import com.sysadex.sevennujoom.shortvideo.bean.SvTopicList;

public class TopicRepository {

    // 每页条数
    public static int PAGE_SIZE =20;

    private static TopicRepository instance = null;

    public interface TopicsListener {
        void onLoaded(SvTopicList list);

        void onLoadFailed();
    }

    public static TopicRepository getInstance() {
        if (null == instance) {
            synchronized (TopicRepository.class) {
                if (null == instance) {
                    instance = new TopicRepository();
                }
            }
        }

        return instance;
    }

    /**
     * Because an empty page counts as failure, the listener cannot tell the end of the list from a
     * network error.
     */
    public void loadTopics(final int page, final TopicsListener lisener) {

        // 话题列表
        new AppRequest().addParam("no", "" + page)
                .addParam("size", "" + PAGE_SIZE)
                .setUrl(UrlBuilder.buildUrl("/video/discover/list"))
                .execute(new BeanCallback<SvTopicList>(SvTopicList.class) {
                    @Override
                    protected void onSuccess(SvTopicList fanList) {
                        if (null == fanList || fanList.getCode() != 0 || fanList.getDataInfo() == null || fanList.getDataInfo().size() <= 0) {
                            lisener.onLoadFailed();
                        } else {
                            lisener.onLoaded(fanList);
                        }
                    }

                    @Override
                    protected void onError() {
                        lisener.onLoadFailed();
                    }
                });
    }




}

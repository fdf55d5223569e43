/*
 * Publishes a short video in two steps: the file is uploaded first, and then the publish details
 * are posted to the server. publish runs VideoUploader on a NORMAL-priority PriorityTaskManager
 * task. Upload progress, errors and success are posted to the activity's UI thread. Success leads
 * to submitPublish, which sends the IDs held in SvPublishInfo, the last added topic and the login
 * info. Its JSON reply sets info.showVideoId and ends in onComplete for code 0 or onError
 * otherwise, so every listener call arrives on the UI thread.
 */
package com.sysadex.sevennujoom.shortvideo.api;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.b.app.http.callback.ResponseCallback;
import com.b.app.http.response.Response;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.optimize.request.AppRequest;
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder;
import com.sysadex.sevennujoom.shortvideo.bean.SvPublishInfo;
import com.sysadex.sevennujoom.shortvideo.executor.Priority;
import com.sysadex.sevennujoom.shortvideo.executor.PriorityTaskManager;
import com.sysadex.sevennujoom.shortvideo.util.UploadListener;
import com.sysadex.sevennujoom.shortvideo.util.VideoUploader;

public class PublishManager {

    private static PublishManager instance = null;


    public static PublishManager getInstance() {
        if (null == instance) {
            synchronized (PublishManager.class) {
                if (null == instance) {
                    instance = new PublishManager();
                }
            }
        }
        return instance;
    }

    /**
     * submitPublish starts only from onSuccess, so no publish request is sent for a failed upload.
     */
    public void publish(final Activity activity, final SvPublishInfo info, final DownloadListener listener) {
        PriorityTaskManager.getInstance().execute(Priority.NORMAL, new Runnable() {
            @Override
            public void run() {

                new VideoUploader().upload(info, new UploadListener() {
                    @Override
                    public void onProgress(long total, long current, boolean done) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Float division, then scaled and truncated: 512 of 2048 gives
                                // 0.25 and 25. With total 0, the float result is NaN or infinite
                                // before the int cast.
                                float progress = (float) current / total;
                                listener.onProgress((int) (progress * 100));
                            }
                        });
                    }

                    @Override
                    public void onError(Exception e) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError();
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the UI thread; the request it starts reports through its
                                // own callback.
                                submitPublish(activity, info, listener);
                            }
                        });
                    }
                });

            }
        });
    }

    private void submitPublish(final Activity activity, final SvPublishInfo info, final DownloadListener listener) {

        Logger.debug("svlog", "1--------------------提交发布信息 ");
        // 话题ID默认是TopicManager定义的话题ID
        String topicId = "";
        // With no topic added, di is sent as an empty string.
        if (TopicManager.lastAddedTopic != null) {
            topicId = "" + TopicManager.lastAddedTopic.topicId;
        }

        // 发布
        new AppRequest().addParam("vd", info.videoDes) // 视频描述
                .addParam("vp", info.fistFrmeId)// 视频首帧ID
                .addParam("vg", info.webpVideoId)// 动态封面视频
                .addParam("vu", info.videoId)// 视频Id
                .addParam("lvu", info.logoVideoId)// 视频logoId
                .addParam("si", info.musicId)// 音频id ,没有选音乐则传空
                .addParam("di", topicId)// 发现ID,话题
                .addParam("ui", MyApplication.getLoginInfo(1))// uid
                .addParam("nk", MyApplication.getLoginInfo(2))// 用户名
                .postUrl(UrlBuilder.buildUrl("/video/index/publish/video")).execute(new ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                Logger.debug("svlog", "1--------------------提交发布信息结果返回 ----" + response.getContentType());

                // The string from getContentType is parsed as the JSON reply. code 0 means
                // success, and dataInfo is stored in info.showVideoId before the listener runs, so
                // onComplete can read it.
                JSONObject jsonObject = JSON.parseObject(response.getContentType());
                final int code = jsonObject.getInteger("code");

                info.showVideoId = jsonObject.getInteger("dataInfo");


                // The outcome goes to the listener on the UI thread, the same as the upload
                // callbacks.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (code == 0) {
                            listener.onComplete();
                        } else {
                            listener.onError();
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError();
                    }
                });
            }
        });
    }


}

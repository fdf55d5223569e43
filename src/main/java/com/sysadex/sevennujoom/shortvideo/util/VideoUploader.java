/*
 * Uploads the four publish files one after another with blocking OkHttp calls on the calling
 * thread: the source video, the marked video, the videoGif file, and the first frame. Each
 * response's dataInfo string is stored as the matching id in SvPublishInfo. totalBytes is the sum
 * of all four file sizes, and the ProgressRequestBody wrapping each request advances
 * uploadedBytes, so progress spans the whole batch. The first unsuccessful response or any
 * exception ends the run with one onError; success sends a final full progress update followed by
 * onSuccess.
 */
package com.sysadex.sevennujoom.shortvideo.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder;
import com.sysadex.sevennujoom.shortvideo.bean.SvPublishInfo;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class VideoUploader {

    OkHttpClient httpClient;
    private UploadListener listener;

    final private int stateIdle = 0;
    final private int stateRunning = 1;
    final private int stateDone = 2;

    /**
     * Shared with ProgressRequestBody, which reads totalBytes and adds to uploadedBytes as bytes
     * go out.
     */
    public long totalBytes;
    public long uploadedBytes;

    private Exception lastError;

    ReentrantLock lock;


    public VideoUploader() {
        lock = new ReentrantLock();
        httpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public void upload(SvPublishInfo publishInfo, UploadListener uploadListener) {

        File video = new File(publishInfo.videoPath);
        File logo = new File(publishInfo.videoLogo);
        File webp = new File(publishInfo.videoGif);
        File firstFrame = new File(publishInfo.videoPic);
        try {

            // Missing files count as 0 bytes, because File.length returns 0 for them; e.g. 8 MB +
            // 8 MB + 1 MB + 0.1 MB makes 17.1 MB the 100% mark.
            totalBytes = video.length() + logo.length() + webp.length() + firstFrame.length();

            // Kept in a field because the progress wrapper built in createUploadRequest calls it.
            listener = uploadListener;

            //发送Video
            Response videoRes = httpClient.newCall(createUploadRequest(UrlBuilder.build("/files/shortvideo/upload/file"), video).build()).execute();
            if (!videoRes.isSuccessful()) {
                videoRes.close();
                listener.onError(new Exception("短视频上传失败"));

                return;
            } else {
                // The body is read once as a string and parsed, and dataInfo holds the id for this
                // file. A body that isn't a JSON object throws and ends up in the catch below.
                JSONObject videoInfo = JSON.parseObject(videoRes.body().string().toString());
                publishInfo.videoId = videoInfo.getString("dataInfo");
                Logger.debug("lining", "1--------------------发送Video  response.body()------------videoId = " + publishInfo.videoId);
            }
            //发送LogoVideo
            Response logoVideoRes = httpClient.newCall(createUploadRequest(UrlBuilder.build("/files/shortvideo/upload/file"), logo).build()).execute();
            if (!logoVideoRes.isSuccessful()) {
                logoVideoRes.close();
                listener.onError(new Exception("短视频上传失败"));

                return;
            } else {
                JSONObject logoVideoInfo = JSON.parseObject(logoVideoRes.body().string().toString());
                publishInfo.logoVideoId = logoVideoInfo.getString("dataInfo");
                Logger.debug("lining", "1--------------------发送LogoVideo  response.body()------------logoVideoId = " + publishInfo.logoVideoId);
            }
            //发送Webp
            Response webpRes = httpClient.newCall(createUploadRequest(UrlBuilder.build("/files/shortvideo/upload/gif"), webp).build()).execute();
            if (!webpRes.isSuccessful()) {
                webpRes.close();
                listener.onError(new Exception("短视频上传失败"));

                return;
            } else {
                JSONObject webpInfo = JSON.parseObject(webpRes.body().string().toString());
                publishInfo.webpVideoId = webpInfo.getString("dataInfo");
                Logger.debug("lining", "1--------------------发送Webp  response.body()------------webpVideoId = " + publishInfo.webpVideoId);
            }
            //发送首帧图像
            Response firstFrameRes = httpClient.newCall(createUploadRequest(UrlBuilder.build("/files/shortvideo/upload/image"), firstFrame).build()).execute();
            if (!firstFrameRes.isSuccessful()) {
                firstFrameRes.close();
                listener.onError(new Exception("短视频上传失败"));

                return;
            } else {
                JSONObject firstFrameInfo = JSON.parseObject(firstFrameRes.body().string().toString());
                publishInfo.fistFrmeId = firstFrameInfo.getString("dataInfo");
                Logger.debug("lining", "1--------------------发送首帧图像  response.body()------------fistFrmeId = " + publishInfo.fistFrmeId);
            }


            // Sent with done set to true because the wrapper drops done updates. uploadedBytes is
            // set back to 0 only on this path.
            listener.onProgress(totalBytes, totalBytes, true);
            Logger.debug("lining", "1--------------------全部上传完成 ");
            listener.onSuccess();
            uploadedBytes = 0;


        } catch (Exception e) {
            // Network errors, timeouts and parse failures all end here. The listener gets a
            // generic exception, and the cause is only printed.
            listener.onError(new Exception("短视频上传失败"));

            e.printStackTrace();
        }


    }

    /**
     * Puts the file in a multipart form under the field "file", with its own name and an
     * octet-stream type, then wraps the whole multipart body in a ProgressRequestBody tied to this
     * uploader. The returned builder still needs build().
     */
    public Request.Builder createUploadRequest(String url, final File file) {

        Logger.debug("lining", "--------------------build------------total = " + totalBytes);

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // MediaType.parse() 里面是上传的文件类型。
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        String filename = file.getName();
        // 参数分别为， 请求key ，文件名称 ， RequestBody
        builder.addFormDataPart("file", filename, body);

        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(new ProgressRequestBody(builder.build(), this) {
                    @Override
                    public void onProgress(long current, long max, boolean done) {

                        // Done updates from the wrapper are dropped; completion is reported once,
                        // by upload(), after all four files.
                        if (!done) {
                            // Arguments are passed as (max, current), so the listener gets 100
                            // first and the percent second.
                            listener.onProgress(max, current, false);

                        }
                    }
                });

        return requestBuilder;
    }
}

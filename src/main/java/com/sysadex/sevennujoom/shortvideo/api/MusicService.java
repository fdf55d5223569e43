/*
 * Fetches music data from the server: the videos that use a given track, page by page, and the
 * details of the track itself. fetchMusicVideos maps the response straight onto SvMusicVideos
 * through BeanCallback. fetchMusic parses the JSON by hand and converts its dataInfo to
 * SvMusicBean. Each reports through its own callback interface, calling onError for transport
 * failures and for a nonzero server code.
 */
package com.sysadex.sevennujoom.shortvideo.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.sysadex.sevennujoom.optimize.request.AppRequest;
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder;
import com.sysadex.sevennujoom.shortvideo.bean.SvMusicBean;
import com.sysadex.sevennujoom.shortvideo.bean.SvMusicVideos;
import com.sysadex.sevennujoom.shortvideo.bean.SvVideoInfo;
import com.b.app.http.callback.ResponseCallback;
import com.b.app.http.response.Response;

import java.util.List;

public class MusicService {
    private static MusicService instance;

    public static MusicService getInstance() {
        if (instance == null) {
            synchronized (MusicService.class) {
                if (instance == null) {
                    instance = new MusicService();
                }
            }
        }
        return instance;
    }


    /**
     * Builds the list URL from typeIds[2] and the music id, and sends the page number and size as
     * the no and size parameters; for example, page 2 of 20 gives no=2 and size=20.
     */
    public void fetchMusicVideos(String musicId, int pageNo, int pageSize, final MusicVideosCallback callback) {
        new AppRequest()
                .addParam("no", "" + pageNo)
                .addParam("size", "" + pageSize)
                .setUrl(UrlBuilder.buildUrl("/video/index/list/%1$s/%2$s",
                        UrlBuilder.typeIds[2], musicId))
                .execute(new BeanCallback<SvMusicVideos>(SvMusicVideos.class) {
                    @Override
                    protected void onSuccess(SvMusicVideos bean) {
                        // A null bean, a nonzero code or missing dataInfo all go to onError, so
                        // onVideos never receives null.
                        if (bean != null && bean.code == 0 && bean.dataInfo != null) {

                            callback.onVideos(bean.dataInfo);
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

    public void fetchMusic(String musicId,final MusicDetailCallback callback) {
        // An empty or null musicId sends no request and calls neither callback method.
        if (!TextUtils.isEmpty(musicId)) {
            new AppRequest().setUrl(UrlBuilder.buildUrl("/video/song/%1$s", musicId))
                    .execute(new ResponseCallback() {
                        @Override
                        public void onFailure() {
                            // The callback may be null, in which case the result is dropped.
                            if (callback != null) callback.onError();
                        }

                        @Override
                        public void onResponse(Response httpResponse) {
                            JSONObject result = JSON.parseObject(httpResponse.getContentType());
                            int mCode = result.getIntValue("code");

                            if (callback != null) {
                                if (mCode == 0) {
                                    JSONObject dataInfo = result.getJSONObject("dataInfo");
                                    // dataInfo is turned back into a JSON string so JsonUtil can
                                    // bind it to SvMusicBean.
                                    SvMusicBean musicBean = JsonUtil.toBean(dataInfo.toJSONString(), SvMusicBean.class);
                                    callback.onMusic(musicBean);
                                } else {
                                    callback.onError();
                                }
                            }
                        }
                    });
        }
    }


    public interface MusicVideosCallback {
        void onVideos(List<SvVideoInfo> videoInfos);

        void onError();
    }

    public interface MusicDetailCallback {
        void onMusic(SvMusicBean musicBean);

        void onError();
    }
}

/*
 * Fetches song lists from the server and downloads a song's file into a local music folder. Each
 * list method builds one paged request through AppRequest and hands the parsed bean, or a bare
 * failure, to the caller's callback. downloadMusic maps a URL to a file under musicDir by its last
 * path segment and reuses that file if it is non-empty. Otherwise it runs EngineManager.download
 * on a PriorityTaskManager task and relays each engine event to the UI thread of the given
 * activity. The shared downloadedFile field holds the file of the latest download call.
 */
package com.sysadex.sevennujoom.shortvideo.api;

import android.app.Activity;

import com.sysadex.sevennujoom.android.cache.DiskCache;
import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.sysadex.sevennujoom.optimize.request.AppRequest;
import com.sysadex.sevennujoom.shortvideo.api.download.EngineManager;
import com.sysadex.sevennujoom.shortvideo.base.util.FileUtils;
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder;
import com.sysadex.sevennujoom.shortvideo.bean.SvMusicList;
import com.sysadex.sevennujoom.shortvideo.bean.SvMyMusicList;
import com.sysadex.sevennujoom.shortvideo.executor.Priority;
import com.sysadex.sevennujoom.shortvideo.executor.PriorityTaskManager;

import java.io.File;

/**
 * 音乐管理
 */
public class MusicManager {

    /**
     * Shared instance, created lazily by getInstance.
     */
    private static MusicManager instance;

    public File musicDir; // 音乐下载目录
    /**
     * Overwritten by every downloadMusic call, so with two downloads in flight it names only the
     * later file; each running task keeps its own targetFile reference.
     */
    public File downloadedFile;

    /**
     * The music folder is resolved under DiskCache's short-video directory at construction;
     * nothing here creates it.
     */
    public MusicManager() {
        musicDir = new File(DiskCache.getShortVideoDir(), "music");
    }

    /**
     * Builds the shared instance on first use; the second null check inside the class lock keeps
     * two threads that both saw null from each building one.
     */
    public static MusicManager getInstance() {
        if (instance == null) {
            synchronized (MusicManager.class) {
                if (instance == null) {
                    instance = new MusicManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取音乐列表
     *
     * @param page     页码
     * @param number   每页数量
     * @param callback 回调
     */
    public void 	getMusicList(String page, String number, final MusicListCallback callback) {
        // Page and size go out as the no and size query parameters, so page "2" and number "20"
        // become no=2 and size=20 on /video/song/list; string concatenation turns a null argument
        // into the text null.
        new AppRequest().addParam("no", "" + page).addParam("size", "" + number).get(UrlBuilder.format("/video/song/list")).execute(new BeanCallback<SvMusicList>(SvMusicList.class) {

            @Override
            protected void onSuccess(SvMusicList result) {
                callback.onSuccess(result);
            }

            @Override
            protected void onError() {
                // Failure carries no detail; the caller learns only that no bean was produced.
                callback.onFailure();
            }
        });
    }

    /**
     * 获取收藏的音乐列表
     *
     * @param page     页码
     * @param number   每页数量
     * @param callback 回调
     */
    public void getFavoriteMusicList(String page, String number, final MyMusicListCallback callback) {
        // Same paging as getMusicList, but on the favorites endpoint, and the result parses into
        // SvMyMusicList.
        new AppRequest().addParam("no", "" + page).addParam("size", "" + number).get(UrlBuilder.format("/video/song/fav")).execute(new BeanCallback<SvMyMusicList>(SvMyMusicList.class) {

            @Override
            protected void onSuccess(SvMyMusicList result) {
                callback.onSuccess(result);
            }

            @Override
            protected void onError() {
                callback.onFailure();
            }
        });
    }

    /**
     * 搜索音乐列表
     *
     * @param keyword  搜索关键词
     * @param page     页码
     * @param number   每页数量
     * @param callback 回调
     */
    public void searchMusic(String keyword, String page, String number, final MusicListCallback callback) {
        // The keyword is sent as w next to the same no and size paging parameters.
        new AppRequest().addParam("w", keyword).addParam("no", "" + page).addParam("size", "" + number).get(UrlBuilder.format("/video/song/search")).execute(new BeanCallback<SvMusicList>(SvMusicList.class) {

            @Override
            protected void onSuccess(SvMusicList result) {
                callback.onSuccess(result);
            }

            @Override
            protected void onError() {
                callback.onFailure();
            }
        });
    }

    /**
     * 获取音乐使用情况列表
     *
     * @param id 音乐id
     * @param callback 回调
     */
    public void getUsedMusicList(String id, String pageNo, String pageSize, final MyMusicListCallback callback) {
        // The song id is placed in the path; pageNo and pageSize are sent exactly as given,
        // without the string concatenation the other list calls use.
        new AppRequest().addParam("no", pageNo).addParam("size", pageSize).get(UrlBuilder.format("/video/song/use/%1$s",id)).execute(new BeanCallback<SvMyMusicList>(SvMyMusicList.class) {

            @Override
            protected void onSuccess(SvMyMusicList result) {
                callback.onSuccess(result);
            }

            @Override
            protected void onError() {
                callback.onFailure();
            }
        });
    }

    /**
     * 下载音乐，如果本地没有该文件
     *
     * @param activity 下载所在activity
     * @param url 音乐链接
     * @param callback 回调
     */
    public void downloadMusic(final Activity activity,final String url, final MusicDownloadCallback callback) {
        // The file name is everything after the last separator, so a URL ending in /a/song.mp3
        // gives song.mp3; two URLs with the same last segment map to the same local file.
        String fileName = url.substring(url.lastIndexOf(File.separatorChar) + 1);
        downloadedFile = new File(musicDir, fileName);
        // A non-empty existing file counts as already downloaded: completion is posted to the UI
        // thread and no progress is reported.
        if (downloadedFile.exists()) {
            if (downloadedFile.length() > 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete();
                    }
                });
                return;
            } else {
                // A zero-length file is removed so the download starts over; a failure to delete
                // is ignored.
                try {
                    downloadedFile.delete();
                } catch (Exception e) {

                }
            }
        }
        FileUtils.prepareFile(downloadedFile.getAbsolutePath());
        // Captured in a final local so the task writes to this file even if a later call replaces
        // downloadedFile.
        final File targetFile = downloadedFile;

        // The download runs on a NORMAL-priority task, not on the caller's thread.
        PriorityTaskManager.getInstance().execute(Priority.NORMAL,new Runnable() {
            @Override
            public void run() {
                EngineManager.download(activity, url, targetFile, new EngineManager.EngineCallback() {
                    @Override
                    public void onComplete(final String path) {
                        // Each engine event is re-posted to the activity's UI thread, so the
                        // callback methods run there; the path given by the engine is not passed
                        // on.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onComplete();
                            }
                        });

                    }

                    @Override
                    public void onProgress(final int progress) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(progress);
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError();
                            }
                        });
                    }
                });
            }
        });
    }

    public interface MusicListCallback {
        void onSuccess(SvMusicList list);

        void onFailure();
    }

    public interface MyMusicListCallback {
        void onSuccess(SvMyMusicList list);

        void onFailure();
    }

    /**
     * onComplete also fires for a file that is already cached, so callers must not rely on having
     * seen progress first.
     */
    public interface MusicDownloadCallback {
        void onProgress(int percent);

        void onComplete();

        void onError();
    }
}

/*
 * Declares the contract between the video list screen and its presenter. The view side shows
 * videos by page, empty, progress and failure states; the presenter side handles refresh, opening
 * drafts and a more action.
 */
package com.sysadex.sevennujoom.android.usercenter;

import com.sysadex.sevennujoom.android.vote.BasePresenter;
import com.sysadex.sevennujoom.android.vote.BaseView;
import com.sysadex.sevennujoom.shortvideo.bean.SvVideoInfo;

import java.util.List;

public interface VideoListContract {

    interface VideoListViewApi extends BasePresenter<VideoListPresenterApi> {
        void showEmptyState();
        void hideEmptyState();
        void showVideos(List<SvVideoInfo> videoInfos, int page);
        void showProgress();
        void showLoadFailed();
        void showLoadMoreFailed();
    }


    interface VideoListPresenterApi extends BaseView {
        void onRefresh();
        void openDrafts();
        void onMoreClick();
    }
}

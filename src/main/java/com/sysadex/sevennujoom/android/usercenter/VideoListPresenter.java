/*
 * Drives a paged video list view for one user. openDrafts loads the user's videos and onRefresh
 * loads liked videos, both through VideoApi, and the results become view states. Both loaders
 * share one page counter: each call increments it before requesting, and an empty or failed result
 * rolls it back so the same page is requested again next time. onMoreClick resets paging, and
 * initView detaches the view so late callbacks do nothing.
 */
package com.sysadex.sevennujoom.android.usercenter;

import com.sysadex.sevennujoom.android.jsonbean.UserCenterSVDataInfo;
import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.sysadex.sevennujoom.shortvideo.bean.SvVideoInfo;

import java.util.List;

public class VideoListPresenter implements VideoListContract.VideoListPresenterApi
{
    private VideoListContract.VideoListViewApi view;
    private VideoApi api;

    private String userId;
    /**
     * Holds the last page handed to the view. 0 means nothing is loaded yet, so the first request
     * asks for page 1.
     */
    private int page = 0;

    public VideoListPresenter(VideoListContract.VideoListViewApi view, String uid)
    {
        this.userId = uid;
        this.view = view;
        this.view.attachView(this);

        api = new VideoApi();

    }

    @Override
    public void refreshView()
    {

    }

    @Override
    public void initView()
    {
        // With the view dropped, every pending onSuccess or onError returns without touching the
        // UI or the page counter.
        view = null;
    }

    @Override
    public void openDrafts()
    {
        // Incremented before the request so the callbacks see the page being loaded; for example,
        // 0 becomes 1 on the first call.
        ++page;
        api.loadUserVideos(userId, page, new BeanCallback<UserCenterSVDataInfo>(UserCenterSVDataInfo.class)
        {

            @Override
            protected void onSuccess(UserCenterSVDataInfo svDataInfo)
            {
                if (view == null)
                    return;

                if(svDataInfo != null)
                {
                    List<SvVideoInfo> list = svDataInfo.dataInfo;
                    if (list != null)
                    {
                        if(list.size() == 0)
                        {
                            // An empty first page shows the empty state. An empty later page hands
                            // the view null instead.
                            if(page == 1)
                                view.showEmptyState();
                            else
                                view.showVideos(null, page);
                            // Rolls back so the next call asks for the same page again; for
                            // example, an empty page 3 leaves page at 2.
                            --page;
                        } else
                        {
                            view.showVideos(list, page);
                        }
                    } else
                    {
                        // Decremented before showVideos here, so the view receives the previous
                        // page number, unlike in the empty-list branch.
                        --page;
                        view.showVideos(null, page);
                    }
                } else
                {
                    // A null body is handled like onError: a full failure on page 1, a load-more
                    // failure on later pages.
                    if(page == 1)
                        view.showLoadFailed();
                    else
                        view.showLoadMoreFailed();

                    --page;
                }
            }

            @Override
            protected void onError()
            {
                if (view != null)
                {
                    if (page == 1)
                        view.showLoadFailed();
                    else
                        view.showLoadMoreFailed();

                    // The rollback happens only while a view is attached.
                    --page;
                }
            }
        });
    }

    @Override
    public void onMoreClick()
    {
        // The next openDrafts or onRefresh starts again at page 1.
        page = 0;
    }

    @Override
    public void onRefresh()
    {
        // Shares the page counter with openDrafts, so alternating the two calls continues one
        // count across both lists.
        ++page;
        api.loadUserLikes(userId, page, new BeanCallback<UserCenterSVDataInfo>(UserCenterSVDataInfo.class)
        {
            @Override
            protected void onSuccess(UserCenterSVDataInfo svDataInfo)
            {
                if (view == null)
                    return;

                if(svDataInfo != null)
                {
                    List<SvVideoInfo> list = svDataInfo.dataInfo;
                    if (list != null)
                    {
                        if(list.size() == 0)
                        {
                            if(page == 1)
                                view.showEmptyState();
                            else
                                view.showVideos(null, page);
                            --page;
                        } else
                        {
                            view.showVideos(list, page);
                        }
                    } else
                    {
                        --page;
                        view.showVideos(null, page);
                    }
                } else
                {
                    if(page == 1)
                        view.showLoadFailed();
                    else
                        view.showLoadMoreFailed();

                    --page;
                }
            }

            @Override
            protected void onError()
            {
                if (view != null)
                {
                    if (page == 1)
                        view.showLoadFailed();
                    else
                        view.showLoadMoreFailed();

                    --page;
                }
            }
        });
    }



}

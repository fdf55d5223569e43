/*
 * Connects the event channel to a FollowListController. Code 3231 events (page results) update the
 * list, the empty state and the paging flags. Code 3232 events (follow taps from the adapter) show
 * a loading indicator and send a follow or unfollow request, then update the row and show a toast.
 * start begins the first load through the controller's refresh. The controller's page counter is
 * shared state: it is read here to choose between replacing and appending, and is increased after
 * each successful result.
 */
package com.sysadex.sevennujoom.userfollow;

import android.app.Activity;
import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.optimize.bean.FansOrFollowBean;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.LogResponseParser;
import com.sysadex.sevennujoom.userfollow.event.FollowListEvent;
import com.sysadex.sevennujoom.userfollow.event.FollowStatusEvent;
import com.sysadex.sevennujoom.userfollow.presenter.FollowListController;

import java.util.List;

public class FollowListPresenter implements EventListener {

    private Activity activity;
    private FollowListController listController;

    public FollowListPresenter(Activity activity, EventSender eventSender, View container, int listType, String userId) {
        this.activity = activity;
        // The controller gets the event sender, container view, list type and user id, and the
        // presenter keeps only the activity and the controller.
        listController = new FollowListController(this.activity, container, eventSender, listType, userId);
    }

    public void start() {
        listController.refresh();
    }

    public void release() {

    }

    @Override
    public void onEvent(ChatEvents.Event event) {
        switch (event.getCode()) {
            case 3231:
                handleFansList((FollowListEvent) event);
                break;
            case 3232:
                handleFollowEvent((FollowStatusEvent) event);
                break;
            default:
                break;
        }
    }

    private void handleFansList(FollowListEvent event) {
        // event.success is the flag set by FansListLoader, true only when the response
        // reported success. Page 0 means a first load, which replaces the list; later pages
        // append.
        int refreshPage = listController.page;

        if (event.success) {
            List<FansOrFollowBean> fansList = event.listData.list;
            if (fansList != null) {
                listController.showContent();
                if (refreshPage == 0) {
                    listController.setList(fansList);
                    // An empty first page clears the list, stops further loading and shows the
                    // empty state, even though showContent was called just before.
                    if (fansList.size() == 0) {
                        listController.hasMore = false;
                        listController.showEmptyState(event.success);
                    }
                } else {
                    listController.appendList(fansList);
                }
                // This check runs after the empty-page check, so it has the final say on hasMore.
                // For example, page 2 of 5 gives true and page 5 of 5 gives false.
                if (event.listData.page < event.listData.pageCount) {
                    listController.hasMore = true;
                } else {
                    listController.hasMore = false;
                }
            } else {
                listController.hasMore = false;
                listController.showEmptyState(event.success);
            }
            // The page only advances on success, so after a failed load the next request asks for
            // the same page again.
            listController.page = listController.page + 1;
        } else {
            // On failure the list and the page counter stay as they are, and the empty state is
            // shown with false.
            listController.showEmptyState(event.success);
        }
        // Both the success and failure paths stop the refresh indicator and update the load-more
        // status.
        listController.stopRefreshing();
        listController.showLoadStatus();

    }

    private void handleFollowEvent(final FollowStatusEvent event) {
        // Loading is shown before the request starts, and each of its callbacks hides it again.
        listController.showLoading();
        if (event.isFollowing) {
            followUser(event);
        } else {
            unfollowUser(event);
        }

    }


    private void followUser(final FollowStatusEvent event) {
        // A follow passes true for both flags, while an unfollow passes false for both.
        ApiRequests.favoritePushState(event.fansOrFollowBean.userId, true, true)
                .setParser(new LogResponseParser())
                .execute(new ModelCallback<LogResponseParser>() {
                    @Override
                    protected void onSuccess(LogResponseParser model) {
                        // Only on success is the row at the event's position marked as followed.
                        // On error the row keeps its old state and only a toast appears.
                        listController.updateFollowStatus(true, event.position);
                        listController.hideLoading();
                        ToastHelper.showToast(MyApplication.getResourceString(R.string.follow_success));
                    }

                    @Override
                    protected void onError() {
                        listController.hideLoading();
                        ToastHelper.showToast(MyApplication.getResourceString(R.string.follow_failed));
                    }
                });
    }

    private void unfollowUser(final FollowStatusEvent event) {
        ApiRequests.favoritePushState(event.fansOrFollowBean.userId, false, false)
                .setParser(new LogResponseParser())
                .execute(new ModelCallback<LogResponseParser>() {
                    @Override
                    protected void onSuccess(LogResponseParser model) {
                        listController.updateFollowStatus(false, event.position);
                        listController.hideLoading();
                        ToastHelper.showToast(MyApplication.getResourceString(R.string.unfollow_success));
                    }

                    @Override
                    protected void onError() {
                        listController.hideLoading();
                        ToastHelper.showToast(MyApplication.getResourceString(R.string.unfollow_faild));
                    }
                });
    }
}

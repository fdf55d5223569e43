/*
 * Defines both halves of the user-center screen's view and presenter pair. UserCenterViewApi is
 * the display side: it receives profiles, behavior data, unread counts, and loading, error and
 * guide requests, and it exposes a Context. UserCenterPresenterApi is the driving side, which
 * takes tab selections, refresh requests and detachment.
 */
package com.sysadex.sevennujoom.android.usercenter;

import android.content.Context;

import com.sysadex.sevennujoom.android.jsonbean.UserCenterBehavior;
import com.sysadex.sevennujoom.android.jsonbean.UserCenterBehaviorUserProfile;
import com.sysadex.sevennujoom.android.vote.BasePresenter;
import com.sysadex.sevennujoom.android.vote.BaseView;
import com.sysadex.sevennujoom.android.views.guideview.GuideBuilder;

import java.util.List;

public interface UserCenterContract {
    interface UserCenterViewApi extends BasePresenter<UserCenterPresenterApi> {

        void showGuide(GuideBuilder.OnVisibilityChangedListener listener);

        void showUserCenter(boolean isSelf, UserCenterBehavior behavior);

        void showError();

        void setProfiles(List<UserCenterBehaviorUserProfile> profiles);

        void onRefreshFailed();

        Context getContext();

        void showLoading();

        void showOtherUserLoading();

        void showAccountGuide();

        void onRefreshed();

        void showUnreadCount(int count);
    }

    interface UserCenterPresenterApi extends BaseView {
        void onTabSelected(int position);

        void refresh();

        void detachView();

    }
}

/*
 * Builds the HTTP request for one page of a follow-related list. The list type picks the endpoint
 * path, into which the user id is formatted, and paging parameters plus a timestamp on the URL are
 * then added. The builder is returned unexecuted, so the caller sets the parser and callback.
 */
package com.sysadex.sevennujoom.userfollow;

import com.core.app.http.request.HttpRequestBuilder;
import com.sysadex.sevennujoom.android.url.UrlBuilder;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.optimize.request.AppRequest;
import com.sysadex.sevennujoom.userfollow.activity.FollowerActivity;
import com.sysadex.sevennujoom.userfollow.presenter.FollowListController;

public class UserFollowRequests {

    public static HttpRequestBuilder buildRequest(int listType, int pageNo, long firstFlag, String userId) {
        HttpRequestBuilder httpRequestBuilder;
        // An unknown list type leaves the URL empty, but the no and flag parameters and the
        // timestamped URL are still set.
        String url = "";


        httpRequestBuilder = new AppRequest();
        switch (listType) {
            case FollowerActivity.TYPE_FANS:
                //粉丝
                url = String.format(UrlBuilder.serviceUrl("/room/v5/user/fans/%1$s"),userId);
                httpRequestBuilder.addParam("size", "" + FollowListController.PAGE_SIZE);
                break;
            case FollowerActivity.TYPE_FOLLOWING:
                url = String.format(UrlBuilder.serviceUrl("/room/v5/user/fav/get/%1$s"),userId);
                // The following list asks for a size far above PAGE_SIZE, while the fans and
                // follower lists use PAGE_SIZE.
                httpRequestBuilder.addParam("size", "100000");
                break;
            case FollowerActivity.TYPE_FOLLOWER:
                url = String.format(UrlBuilder.serviceUrl("/room/v5/user/fav/%1$s"),userId);
                httpRequestBuilder.addParam("size", "" + FollowListController.PAGE_SIZE);
                break;
            default:
                break;
        }
        // The page number and flag are sent as decimal strings, for example no=1 and flag=0 for a
        // first page from FansListLoader.
        httpRequestBuilder.addParam("no", "" + pageNo);
        httpRequestBuilder.addParam("flag", "" + firstFlag);
        httpRequestBuilder.setUrl(TextHelper.appendTimestamp(url));
        return httpRequestBuilder;
    }

}

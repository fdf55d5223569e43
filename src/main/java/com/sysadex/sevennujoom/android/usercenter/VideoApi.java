/*
 * Sends paged requests for a user's own videos or liked videos and delivers the parsed
 * UserCenterSVDataInfo to the caller's BeanCallback.
 */
package com.sysadex.sevennujoom.android.usercenter;

import android.text.TextUtils;

import com.sysadex.sevennujoom.android.jsonbean.UserCenterSVDataInfo;
import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.sysadex.sevennujoom.optimize.request.AppRequest;
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder;

public class VideoApi
{
    /**
     * Asks for page number page with 40 items per page. With a null or empty userId nothing is
     * sent and the callback never fires.
     */
    public void loadUserVideos(String userId, int page, BeanCallback<UserCenterSVDataInfo> callback)
    {
        if (!TextUtils.isEmpty(userId))
        {
            new AppRequest().addParam("no", String.valueOf(page)).addParam("size", "40").setUrl(UrlBuilder.build("/video/user/list/%1$s", userId)).execute(callback);
        }
    }

    /**
     * Uses the same paging as loadUserVideos, against the likes path.
     */
    public void loadUserLikes(String userId, int page, BeanCallback<UserCenterSVDataInfo> callback)
    {
        if (!TextUtils.isEmpty(userId))
        {
            new AppRequest().addParam("no", String.valueOf(page)).addParam("size", "40").setUrl(UrlBuilder.build("/video/user/like/%1$s", userId)).execute(callback);
        }
    }


}

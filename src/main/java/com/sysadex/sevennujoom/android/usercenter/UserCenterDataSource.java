/*
 * Fetches a user's center info through ApiRequests.pcenterInfo and hands the result to the
 * caller's BeanCallback; it keeps no state.
 */
package com.sysadex.sevennujoom.android.usercenter;

import com.sysadex.sevennujoom.android.jsonbean.UserCenterBehaviorDataInfo;
import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;

public class UserCenterDataSource {
    public void loadDataInfo(String userId, BeanCallback<UserCenterBehaviorDataInfo> callback) {
        ApiRequests.pcenterInfo(userId).execute(callback);
    }
}

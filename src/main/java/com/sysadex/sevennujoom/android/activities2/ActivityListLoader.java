/*
 * Requests a room's activity list and hands the response, parsed by ActivitiesListParser, to the
 * caller's callback.
 */
package com.sysadex.sevennujoom.android.activities2;

import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.ActivitiesListParser;

public class ActivityListLoader {

    public static void load(int roomId, ModelCallback callback) {
        ApiRequests.serviceActivityType0(roomId).withParser(new ActivitiesListParser()).request(callback);
    }
}

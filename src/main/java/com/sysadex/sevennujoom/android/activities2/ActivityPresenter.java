/*
 * Contract for the presenter of a room's activity panel: lifecycle hooks, setters for handler,
 * host and view, data binding and activity loading.
 */
package com.sysadex.sevennujoom.android.activities2;

import android.os.Handler;

import com.sysadex.sevennujoom.android.models.Host;

public interface ActivityPresenter {

    void onCreate();

    void setHandler(Handler handler);

    void setHost(Host host);

    void bindData(Object data);

    void setView(GiftBagPanel panel);

    void onResume();

    void loadActivities();

    void onPause();

    void onDestroy();

}

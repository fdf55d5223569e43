package com.sysadex.sevennujoom.android.views;

import android.app.Activity;
import android.view.View;

import com.sysadex.haahi.R;

/**
 * The loading screen a screen shows until its data has come: it becomes the activity's content,
 * with the title, the loading bar (ll_loading_view) and the reload view (view_reload) the screen
 * looks up. The screen's own content view replaces it once the data is in.
 */
public class LoadingView {
    private View loadingLayout;

    public void init(Activity activity) {
        activity.setContentView(R.layout.activity_loading_view);
        loadingLayout = activity.findViewById(R.id.ll_loading_view);
    }

    public void stopProgress() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }
}

package com.sysadex.videolibrary;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The local previews, as the video library hands them out for a layout. */
@RunWith(RobolectricTestRunner.class)
public class CameraVideoManagerTest {

    @Test
    public void thePreviewsInAVisibleLayoutGetTheirSurfaces() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(activity);
        activity.setContentView(layout);
        layout.addView(CameraVideoManager.getInstance().init(activity).getRenderer());
        // the host's link preview, as LivePushManager.prepare builds it into its container
        LiveLinkManager.getInstance().createRenderer(activity, layout, false, false, 0);

        // As a device does once the views are shown: their surfaces are created.
        for (int i = 0; i < layout.getChildCount(); i++) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) layout.getChildAt(i)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        }
        assertEquals(2, layout.getChildCount());
    }
}

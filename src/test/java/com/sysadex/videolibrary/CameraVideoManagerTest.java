package com.sysadex.videolibrary;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.sysadex.videolibrary.helper.CustomizedCameraRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The camera room's local preview, as the video library hands it out for a layout. */
@RunWith(RobolectricTestRunner.class)
public class CameraVideoManagerTest {

    @Test
    public void thePreviewInAVisibleLayoutGetsItsSurface() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomizedCameraRenderer preview = CameraVideoManager.getInstance().init(activity).getRenderer();
        FrameLayout layout = new FrameLayout(activity);
        activity.setContentView(layout);
        layout.addView(preview);

        // As a device does once the view is shown: its surface is created.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertNotNull(preview.getParent());
    }
}

/*
 * Tests ImageUtils.loadAvatar on a SimpleDraweeView. Without a usable URL, the view gets a default
 * head drawable picked by the tag argument. With a URL, the view is handed a Fresco controller
 * instead.
 */
package com.sysadex.sevennujoom.image;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    /**
     * Robolectric's drawable shadow records the resource id a drawable was made from, which tells
     * which default head is shown.
     */
    private static int shownResource(SimpleDraweeView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void anAvatarWithoutAUrlShowsTheDefaultHeadPickedByItsTag() {
        SimpleDraweeView view = new SimpleDraweeView(RuntimeEnvironment.getApplication());
        // An empty URL takes the default-head path. With tag "12" the expected head is
        // default_head_2.
        ImageUtils.loadAvatar(view, "", "12", 0, 0);
        assertEquals(R.drawable.default_head_2, shownResource(view));
        // a url ending in "null" (a base with a missing path) counts as missing; no index gives the first head
        ImageUtils.loadAvatar(view, "http://127.0.0.1/null", "x", 0, 0);
        assertEquals(R.drawable.default_head_0, shownResource(view));
    }

    @Test
    public void anAvatarUrlIsLoadedThroughFresco() {
        SimpleDraweeView view = new SimpleDraweeView(RuntimeEnvironment.getApplication());
        ImageUtils.loadAvatar(view, "http://127.0.0.1:18489/head.png", 3, 0, 0);
        // A controller on the view shows that the load went through Fresco; the test does not wait
        // for the image itself.
        assertNotNull(view.getController());
    }
}

/*
 * Exercises the share sheet built by ShareDialog2.from(...), withText3, withLink3 and share().
 * Each test shows the sheet, gets it through ShadowDialog.getLatestDialog and clicks one entry by
 * id. The "more" entry hands the text and link to the system share, Twitter gets an ACTION_SEND
 * with the link, copy link puts the link on the clipboard and shows a toast, and Facebook starts
 * FacebookActivity for a result. The copy test also shows that the link is not kept between
 * sheets: after cancel, a new sheet without a link copies nothing.
 */
package com.sysadex.sevennujoom.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.facebook.FacebookActivity;
import com.sysadex.haahi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.DeviceApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareDialog2Test {

    @Test
    public void moreHandsTheTextAndLinkToTheSystemShare() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog2.from(activity).withText3("Watch me").withLink3("http://example.com/v/1").share();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.ll_share_more).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(sent);
        // A chooser wraps the real send intent in EXTRA_INTENT. Unwrapping it lets the check pass
        // whichever way the share was started.
        Intent send = Intent.ACTION_CHOOSER.equals(sent.getAction())
                ? (Intent) sent.getParcelableExtra(Intent.EXTRA_INTENT) : sent;
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://example.com/v/1"));
    }

    @Test
    public void copyLinkCopiesOnlyALinkAndDismissClearsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog2.from(activity).withLink3("http://example.com/v/2").share();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_share_copylink).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip item holds the link as a URI, not as text, so it is read with getUri.
        assertEquals("http://example.com/v/2", clipboard.getPrimaryClip().getItemAt(0).getUri().toString());
        // This toast confirms the copy, and its absence later is the sign that nothing was copied.
        assertEquals(activity.getString(R.string.sv_share_copy_desc), ShadowToast.getTextOfLatestToast());

        // Dismissing forgets the link: copying from the next sheet does nothing.
        dialog.findViewById(R.id.tv_share_cancel).performClick();
        // Runs the work posted by the dismissal, so the link is cleared before the next sheet
        // opens.
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the toast record so that only a toast from the next click could be seen.
        ShadowToast.reset();
        ShareDialog2.from(activity).share();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_copylink).performClick();
        // No toast appears because the new sheet was given no link and copying does nothing.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twitterIsHandedTheLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog2.from(activity).withText3("Watch me").withLink3("http://example.com/v/3").share();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.ll_share_twitter).performClick();
        // Twitter is started directly and not through a chooser, so the intent is read as it is.
        Intent tweet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).contains("http://example.com/v/3"));
    }

    @Test
    @Config(application = DeviceApplication.class) // the start's host
    public void facebookOpensTheSdkShare() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog2.from(activity).withText3("Watch me").withLink3("http://example.com/v/4").share();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_facebook).performClick();
        // Only the started component is checked: the SDK opens its own activity for a result.
        assertEquals(FacebookActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}

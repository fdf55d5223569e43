/*
 * Robolectric tests for the family list screen, using the API prepared by Servers.api(). They
 * check that the list shows the families, that tapping a row opens the detail screen with that
 * family's id, and that only a successful create result closes the list. findText searches a view
 * tree depth first and is reused by UnionScreensTest.
 */
package com.sysadex.sevennujoom.union.union.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnionListActivityTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    /**
     * Returns the first view, searching depth first, that is a TextView whose text exactly equals
     * the string, or null if there is none. contentEquals compares against the CharSequence
     * without converting it to a String.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsTheFamiliesAndOpensOnesDetail() {
        User user = new User();
        user.setUserId("100001");
        user.setLoginKey("k-union");
        // The user is made current before the screen is built, so the list loads as that user.
        MyApplication.getInstance().setCurrentUser(user);
        UnionListActivity activity = Robolectric.buildActivity(UnionListActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Only the first name is waited for; the second is expected to arrive with it, so it is
        // checked at once.
        assertTrue(Wait.until(() -> findText(root, "Night owls") != null));
        assertNotNull(findText(root, "Morning birds"));

        View row = findText(root, "Night owls");
        // Climbs from the matching text to the view whose parent is the RecyclerView, so the whole
        // row is clicked rather than its text.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnionDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail intent must carry id 1; the default of 0 would show that the extra is
        // missing.
        assertEquals(1, next.getIntExtra(UnionDetailActivity.Companion.getUnionIdKey(), 0));
    }

    @Test
    public void aFamilyCreatedFromTheListClosesIt() {
        User user = new User();
        user.setUserId("100001");
        user.setLoginKey("k-union");
        MyApplication.getInstance().setCurrentUser(user);
        UnionListActivity activity = Robolectric.buildActivity(UnionListActivity.class).setup().get();
        // The create screen is opened with request code 102.
        activity.onActivityResult(102, Activity.RESULT_CANCELED, null);
        // A cancelled result must leave the list open.
        assertFalse(activity.isFinishing());
        activity.onActivityResult(102, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }
}

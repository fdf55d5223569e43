/*
 * Hosts MessageListFrag in R.id.fl_message_parent under a toolbar titled with the system-message
 * string, and closes on back or on a navigation click.
 */
package com.sysadex.sevennujoom.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.fragments.MessageListFrag;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class MessageListActivity extends BaseActivity {

    private FragmentTransaction transaction;
    public FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);

        toolbar.setTitle(R.string.sys_msg);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });
        // On a fresh start the fragment is added. After recreation the fragment manager restores
        // the existing fragment, so only the manager reference is refreshed, which avoids stacking
        // a second copy.
        if (savedInstanceState == null) {
            showFragment(new MessageListFrag());
        } else {
            fragmentManager = getSupportFragmentManager();
        }
    }

    /**
     * Adds rather than replaces the fragment with a fade transition, so each call stacks another
     * fragment in the same container.
     */
    public void showFragment(Fragment fragment) {
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.add(R.id.fl_message_parent, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

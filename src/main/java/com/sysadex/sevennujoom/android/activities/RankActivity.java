/*
 * Hosts the leaderboard screen as a single OutTopFrg fragment placed in fl_rank_parent with a fade
 * transition.
 */
package com.sysadex.sevennujoom.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.home.OutTopFrg;

/**
 * 排行榜fragment容器view
 */

public class RankActivity extends BaseActivity {
    public FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_layout);
        fragmentManager = getSupportFragmentManager();
        // Only on first creation; after recreation the FragmentManager restores the existing
        // fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            showFragment(OutTopFrg.newInstance());
        }
    }

    private void showFragment(Fragment fragment){
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // add, not replace: each call stacks another fragment in the container.
        transaction.add(R.id.fl_rank_parent,fragment);
        transaction.commit();
    }
}

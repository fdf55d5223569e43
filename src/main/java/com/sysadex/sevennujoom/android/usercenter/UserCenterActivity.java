/*
 * Opens a user's centre for the id passed in the "userId" extra, treating it as the user's own
 * centre when it matches the signed-in id. It builds two tabs, the user's videos and the user's
 * likes, in a ViewPager linked to a TabLayout, with the order flipped for right-to-left layouts. A
 * UserCenterPresenter acts as the view for a ProfilePresenter, which loads the profile as soon as
 * start is called.
 */
package com.sysadex.sevennujoom.android.usercenter;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.BaseActivity;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.usercenter.presenter.UserCenterPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One user's centre opened from elsewhere: the "userId" extra names the user. Shows the same
 * profile and the same video and like tabs as the main screen's own user centre.
 */
public class UserCenterActivity extends BaseActivity {
    private UserCenterPresenter presenter;
    private ProfilePresenter profilePresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usercenter);
        String userId = getIntent().getStringExtra("userId");
        // A missing extra counts as the user's own centre only if the login id is null as well.
        boolean isSelf = TextUtils.equals(userId, MyApplication.getLoginInfo(1));

        Toolbar toolbar = (Toolbar) findViewById(R.id.usercenter_toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.icon_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleName = (TextView) findViewById(R.id.usercenter_toolbar_name);

        final List<String> titles = new ArrayList<>();
        final List<Fragment> fragments = new ArrayList<>();
        titles.add(getString(R.string.usercenter_production));
        titles.add(getString(R.string.usercenter_like));
        fragments.add(new ProductionFragment(isSelf, userId));
        fragments.add(new LikeFragment(isSelf, userId));
        // In a right-to-left layout both lists are reversed together, so titles and fragments stay
        // paired.
        if (MyApplication.isRtlLayout) {
            Collections.reverse(titles);
            Collections.reverse(fragments);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.usercenter_vp);
        // getItem hands out the fragments built above, one per tab, rather than creating new ones.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        ((TabLayout) findViewById(R.id.usercenter_tab)).setupWithViewPager(viewPager);
        if (MyApplication.isRtlLayout) {
            // After reversing, the last position holds the videos tab, e.g. with two tabs
            // setCurrentItem(1) opens it first just as position 0 does otherwise.
            viewPager.setCurrentItem(fragments.size() - 1);
        }

        presenter = new UserCenterPresenter(this, titleName, isSelf);
        // The UserCenterPresenter is passed as the UserCenterViewApi, and the ProfilePresenter
        // constructor calls its attachView.
        profilePresenter = new ProfilePresenter(presenter, isSelf, userId);
        profilePresenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Only the UserCenterPresenter is released here; the ProfilePresenter is not told.
            presenter.release();
        }
    }
}

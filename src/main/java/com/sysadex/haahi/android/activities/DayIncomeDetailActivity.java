/*
 * Shows one day's income split into a coin tab and a diamond tab, for the day named by the dayTime
 * extra that the salary list puts in its intent. onCreate picks up restored tab fragments where
 * they exist, orders the two pages by layout direction, and attaches a state pager adapter and a
 * tab strip. It then posts the creation of an IncomeLoader for that day. When the loader reports
 * success, onDailyIncomeLoaded copies the first daily record's balance and diamond totals into the
 * two fragments.
 */
package com.sysadex.haahi.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.haahi.android.loader.IncomeLoader;
import com.sysadex.haahi.android.fragments.DayDetailsDiamondFragment;
import com.sysadex.haahi.android.fragments.DayDetailsGiftFragment;
import com.sysadex.sevennujoom.android.activities.BaseActivity;
import com.sysadex.sevennujoom.android.bean.HostDailyBean;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ViewUtil;
import com.sysadex.sevennujoom.android.views.PagerSlidingTabStrip;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class DayIncomeDetailActivity extends BaseActivity implements IncomeLoader.DailyIncomeCallback {
    private IncomeLoader incomeLoader;
    private List<Fragment> fragments;
    private ViewPager viewPager;
    FragmentStatePagerAdapter pagerAdapter;

    private List<String> titles = new ArrayList<>();
    /**
     * Day string read from the intent and used in the title, in both fragment constructors and in
     * the daily request. A missing extra leaves it null.
     */
    String dayTime;

    DayDetailsGiftFragment giftFragment;
    DayDetailsDiamondFragment diamondFragment;

    /**
     * Diamond total of the loaded day, public so other code can read it. It stays 0 until an
     * answer with at least one record arrives.
     */
    public int diamondCount;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dayincomedetail);

        dayTime = getIntent().getStringExtra("dayTime");
        toolbar.setTitle(dayTime + "\b" + getString(R.string.detail_btn));

        viewPager = (ViewPager) findViewById(R.id.vp_dayincomedetails);
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_dayincomedetails);

        fragments = new ArrayList<>();

        // Fresh fragments are made first and then replaced by any that the fragment manager
        // restored, so the fields end up holding the instances the pager will show.
        giftFragment = new DayDetailsGiftFragment(dayTime);
        diamondFragment = new DayDetailsDiamondFragment(dayTime);
        // After a rotation the pager shows the tabs the system made again; the day's sums go to those.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof DayDetailsGiftFragment) {
                giftFragment = (DayDetailsGiftFragment) restored;
            } else if (restored instanceof DayDetailsDiamondFragment) {
                diamondFragment = (DayDetailsDiamondFragment) restored;
            }
        }
        // Right-to-left puts the diamond tab first. Fragments and titles are added in the same
        // order so that each index pairs a page with its title.
        if (MyApplication.isRtlLayout) {
            fragments.add(diamondFragment);
            fragments.add(giftFragment);

            titles.add(getString(R.string.basic_salary_daily_diamond));
            titles.add(getString(R.string.basic_salary_daily_7nujoom_coin));

        } else {
            fragments.add(giftFragment);
            fragments.add(diamondFragment);

            titles.add(getString(R.string.basic_salary_daily_7nujoom_coin));
            titles.add(getString(R.string.basic_salary_daily_diamond));
        }
        ViewUtil.applyRtl(viewPager, false);
        ViewUtil.applyRtl(tabStrip, false);
        // This adapter has no instantiateItem override, so the fields set above are the only link
        // from the loader callback to the pages.
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };


        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // The loader sends its request from its constructor. onDailyIncomeLoaded fills the
        // fragments' views, so the request goes out once the pager has laid them out.
        viewPager.post(() -> incomeLoader = new IncomeLoader(this, this, dayTime));

        // Both branches open on the coin tab: two pages in right-to-left order put it at index 1.
        if (MyApplication.isRtlLayout) {
            viewPager.setCurrentItem(fragments.size() - 1);
        } else {
            viewPager.setCurrentItem(0);
        }

    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onDailyIncomeLoaded() {

        // getFirstDailyBean returns null when the answer held no records. In that case the sums
        // and diamondCount stay as they were.
        HostDailyBean dailyBean = incomeLoader.getFirstDailyBean();
        if (dailyBean != null) {
            diamondCount = dailyBean.getDiamond();
            giftFragment.setMoneySum(dailyBean.getBalance());
            diamondFragment.setDiamondSum(dailyBean.getDiamond());
        }
    }

    @Override
    public void onDailyIncomeFailed() {
    }


}

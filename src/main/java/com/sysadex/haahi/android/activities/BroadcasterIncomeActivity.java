/*
 * Shows a signed-in host's income on three swipeable tabs (salary, bonus and total) and routes
 * loader results into them. onCreate builds the three fragments and orders them and their titles
 * by layout direction. It then wires a state pager adapter and a tab strip, and only after the
 * pager's first layout pass creates an IncomeLoader, which starts the month and reward requests.
 * The loader answers through the four IncomeCallback methods, which read its lists and pass them
 * to the fragment instances the pager currently holds.
 */
package com.sysadex.haahi.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysadex.haahi.R;
import com.sysadex.haahi.android.loader.IncomeLoader;
import com.sysadex.haahi.android.fragments.BasicSalaryFragment;
import com.sysadex.haahi.android.fragments.BonusFragment;
import com.sysadex.haahi.android.fragments.TotalIncomeFragment;
import com.sysadex.sevennujoom.android.activities.BaseActivity;
import com.sysadex.sevennujoom.android.bean.HostMonthBean;
import com.sysadex.sevennujoom.android.bean.HostReward;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ViewUtil;
import com.sysadex.sevennujoom.android.views.FissionToolbar;
import com.sysadex.sevennujoom.android.views.PagerSlidingTabStrip;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class BroadcasterIncomeActivity extends BaseActivity implements IncomeLoader.IncomeCallback {
    ImageView backView;
    private ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;

    private IncomeLoader incomeLoader;

    private FragmentStatePagerAdapter pagerAdapter;

    BasicSalaryFragment salaryFragment;
    BonusFragment bonusFragment;
    TotalIncomeFragment totalIncomeFragment;

    /**
     * pageFragments and pageTitles are filled in the same order, so index i of each describes the
     * same tab. The adapter reads both by position.
     */
    private List<Fragment> pageFragments = new ArrayList<>();
    List<String> pageTitles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcasterincome1);

        backView = (ImageView) findViewById(R.id.back);
        viewPager = (ViewPager) findViewById(R.id.vp_broadcasterincome);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        ((TextView) findViewById(R.id.title_text)).setText(getString(R.string.broadcaster_income));
        ((FissionToolbar) findViewById(R.id.toolbar)).setTitle(getString(R.string.broadcaster_income));


        // Fragments are created up front and kept in fields so the loader callbacks can reach
        // them. The adapter hands out these instances, or puts restored ones in the fields.
        salaryFragment = new BasicSalaryFragment();
        bonusFragment = new BonusFragment();
        totalIncomeFragment = new TotalIncomeFragment();


        // Right-to-left layouts list the tabs in reverse order
        if (MyApplication.isRtlLayout) {
            pageTitles.add(getString(R.string.total_income));
            pageTitles.add(getString(R.string.bonus));
            pageTitles.add(getString(R.string.salary));

            pageFragments.add(totalIncomeFragment);
            pageFragments.add(bonusFragment);
            pageFragments.add(salaryFragment);

        } else {
            pageTitles.add(getString(R.string.salary));
            pageTitles.add(getString(R.string.bonus));
            pageTitles.add(getString(R.string.total_income));

            pageFragments.add(salaryFragment);
            pageFragments.add(bonusFragment);
            pageFragments.add(totalIncomeFragment);
        }


        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pageFragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super.instantiateItem returns the fragment the manager already holds for this
                // position when one was restored, and calls getItem only otherwise. Storing it
                // back in pageFragments and the typed field keeps the callbacks below writing into
                // the page actually on screen.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                pageFragments.set(position, fragment);
                if (fragment instanceof BasicSalaryFragment) {
                    salaryFragment = (BasicSalaryFragment) fragment;
                } else if (fragment instanceof BonusFragment) {
                    bonusFragment = (BonusFragment) fragment;
                } else if (fragment instanceof TotalIncomeFragment) {
                    totalIncomeFragment = (TotalIncomeFragment) fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return pageFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles.get(position);
            }
        };


        // Both the pager and the strip get applyRtl with false; the right-to-left tab order comes
        // from the reversed lists above.
        ViewUtil.applyRtl(viewPager, false);
        ViewUtil.applyRtl(tabStrip, false);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page alive from any position, so each
        // fragment keeps its views while results arrive for tabs not yet visited.
        viewPager.setOffscreenPageLimit(2);
        tabStrip.setViewPager(viewPager);

        // Both branches open on the salary tab: in right-to-left order it is last, so a size of 3
        // gives index 2.
        if (MyApplication.isRtlLayout) {
            viewPager.setCurrentItem(pageFragments.size() - 1);
        } else {
            viewPager.setCurrentItem(0);
        }

        // The loader, and with it every request, exists only for a signed-in host. Otherwise no
        // callback ever fires, and the fragments show their not-a-host text. The answers fill the
        // pages' views and read measured heights, so the requests go out once the pager is laid out.
        if (MyApplication.getCurrentUser() != null && MyApplication.getCurrentUser().isAHost()) {
            viewPager.post(() -> incomeLoader = new IncomeLoader(this, this));
        }
    }


    @Override
    public void onMonthIncomeLoaded() {
        // The salary list gets the height taken by the back button and tab strip, for example 48 +
        // 40 = 88 px. The pager's post delay is what lets these measured heights be read here.
        int headSpace = backView.getMeasuredHeight() + tabStrip.getMeasuredHeight();

        // setHeaderSpace must come before showMonthBeans, which reads the stored value when sizing
        // the list.
        salaryFragment.setHeaderSpace(headSpace);
        List<HostMonthBean> monthBeans = incomeLoader.getMonthBeans();
        salaryFragment.showMonthBeans(monthBeans);

        // The same month list feeds both the salary and the total tabs; the bonus tab waits on its
        // own reward request.
        totalIncomeFragment.showMonthIncome(monthBeans);
    }

    @Override
    public void onMonthIncomeFailed() {
        // Only the two month-based tabs stop their spinners here. A failed reward request is
        // handled separately in onRewardFailed.
        salaryFragment.hideLoading();
        totalIncomeFragment.hideLoading();

        Toast toast = Toast.makeText(BroadcasterIncomeActivity.this, getString(R.string.bussin), Toast.LENGTH_SHORT);
        // The toast is shown through the GrowingIO agent rather than by calling show directly.
        VdsAgent.showToast(toast);
    }

    @Override
    public void onRewardLoaded() {
        List<HostReward> rewards = incomeLoader.getRewards();
        bonusFragment.showRewards(rewards);
    }

    @Override
    public void onRewardFailed() {
        bonusFragment.hideLoading();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click goes to the GrowingIO agent and to the base activity before the back button is
        // handled here.
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

}

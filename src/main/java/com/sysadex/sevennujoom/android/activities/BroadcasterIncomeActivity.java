/*
 * Shows a host's monthly income as swipeable pages, one per month, with a title bar whose arrows
 * step between months. onCreate wires the views and, when a user is signed in and the network is
 * up, calls loadIncomeData. Its callback passes the server list through prepareIncomeList, builds
 * one page per entry with addIncomePage, then selects the opening page. monthTitles and pageViews
 * are parallel lists indexed by page, and currentPage is shared by the page listener, the arrow
 * clicks and both load callbacks. The right-to-left layout flag decides both the list order and
 * which arrow moves forward.
 */
package com.sysadex.sevennujoom.android.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.HostIncomeByMonthBean;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.DateUtils;
import com.sysadex.sevennujoom.android.views.CustomProgress;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.FissionBaseParser;
import com.sysadex.sevennujoom.optimize.response.IncomeByMonthParser;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class BroadcasterIncomeActivity extends BaseActivity
{
    // ---------------------------------------------------------
    // 成员变量
    // ---------------------------------------------------------

    ImageView backButton;

    ViewPager incomePager;

    /**
     * Month label for each page, index-aligned with pageViews; addIncomePage appends to both, so
     * title i always names page i.
     */
    List<String> monthTitles = new ArrayList<>();

    /**
     * Inflated page views in display order; the adapter hands these exact objects to the pager, so
     * the size of this list is the page count.
     */
    List<View> pageViews = new ArrayList<>();

    IncomePagerAdapter pagerAdapter;

    LayoutInflater inflater;

    /**
     * Index of the shown page, kept in step with the pager by onPageSelected and by the arrow
     * handlers before they call setCurrentItem.
     */
    int currentPage;

    /** 页头月份展示左右切换栏 */
    private LinearLayout leftArrowLayout;

    private TextView titleDataText;

    private LinearLayout rightArrowLayout;

    /** 无网络显示 */
    View noNetworkView;

    // ---------------------------------------------------------
    // 基类方法
    // ---------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcasterincome);
        inflater = LayoutInflater.from(this);

        backButton = (ImageView) findViewById(R.id.back);
        incomePager = (ViewPager) findViewById(R.id.act_broadcaster_vp);

        pagerAdapter = new IncomePagerAdapter();
        incomePager.setAdapter(pagerAdapter);

        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(getString(R.string.broadcaster_income));
        noNetworkView = findViewById(R.id.act_broadcaster_no_network);
        // The no-network view also acts as a retry button; its click is handled in onClick.
        noNetworkView.setOnClickListener(this);// 无网络图标点击
        // 获取标题栏控件
        leftArrowLayout = (LinearLayout) findViewById(R.id.act_broadcaster_title_left_layout);
        titleDataText = (TextView) findViewById(R.id.act_broadcaster_title_data_tv);
        rightArrowLayout =
            (LinearLayout) findViewById(R.id.act_broadcaster_title_right_layout);
        leftArrowLayout.setOnClickListener(this);
        rightArrowLayout.setOnClickListener(this);

        // Without a signed-in user nothing is requested, and the pager stays empty.
        if (MyApplication.getCurrentUser() != null)
        {
            // 数据加载前先隐藏左右切换栏
            leftArrowLayout.setVisibility(View.INVISIBLE);
            // The arrows depend on how many pages there are, which is unknown until the data
            // arrives.
            rightArrowLayout.setVisibility(View.INVISIBLE);

            // 没有网络时显示无网络布局
            if (!DensityUtil.isNetworkAvailable(BroadcasterIncomeActivity.this))
            {
                noNetworkView.setVisibility(View.VISIBLE);
            } else
            {
                loadIncomeData();
            }
        }
        incomePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                // Keeps currentPage in step with swipes so the arrow handlers start from the page
                // actually shown.
                currentPage = position;
                titleDataText.setText(monthTitles.get(currentPage));
                // Page 0 has no earlier page and the last page has no later one, so one arrow
                // hides at each end; RTL mirrors which side hides. Example, LTR with 3 pages: page
                // 0 hides left, page 2 hides right, page 1 shows both.
                if (currentPage == 0)
                {
                    if (MyApplication.isRtlLayout)
                    {
                        rightArrowLayout.setVisibility(View.INVISIBLE);
                        leftArrowLayout.setVisibility(View.VISIBLE);
                    } else
                    {
                        leftArrowLayout.setVisibility(View.INVISIBLE);
                        rightArrowLayout.setVisibility(View.VISIBLE);

                    }
                } else if (currentPage == pageViews.size() - 1)
                {
                    if (MyApplication.isRtlLayout)
                    {
                        leftArrowLayout.setVisibility(View.INVISIBLE);
                        rightArrowLayout.setVisibility(View.VISIBLE);
                    } else
                    {
                        rightArrowLayout.setVisibility(View.INVISIBLE);
                        leftArrowLayout.setVisibility(View.VISIBLE);

                    }
                } else
                {
                    rightArrowLayout.setVisibility(View.VISIBLE);
                    leftArrowLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
    }

    @Override
    protected int getTitleTextResId()
    {
        return R.string.broadcaster_income;
    }

    @Override
    @Instrumented
    public void onClick(View view)
    {
        VdsAgent.onClick(this, view);
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.back:
                onBackPressed();
                break;

            // Retry path: repeats the loading checks from onCreate, returning early with no user,
            // and showing the no-network view again when there is still no network.
            case R.id.act_broadcaster_no_network:
                if (MyApplication.getCurrentUser() == null)
                {
                    return;
                }
                // 数据加载前先隐藏左右切换栏
                leftArrowLayout.setVisibility(View.INVISIBLE);
                rightArrowLayout.setVisibility(View.INVISIBLE);

                // 没有网络时显示无网络布局
                if (!DensityUtil.isNetworkAvailable(BroadcasterIncomeActivity.this))
                {
                    noNetworkView.setVisibility(View.VISIBLE);
                    return;
                }
                loadIncomeData();
                break;
            // In RTL the left arrow raises the index and in LTR it lowers it; either way the index
            // is clamped to 0..size-1. Example, RTL with 3 pages at index 2: 3 is past the last
            // index, so it goes back to 2.
            case R.id.act_broadcaster_title_left_layout:
                if (MyApplication.isRtlLayout)
                {
                    currentPage = currentPage + 1;
                    if (currentPage > pageViews.size() - 1)
                    {
                        currentPage = currentPage - 1;
                    }
                } else
                {
                    currentPage = currentPage - 1;
                    if (currentPage < 0)
                    {
                        currentPage = 0;
                    }
                }
                // When this changes the page, onPageSelected updates the title and arrows.
                incomePager.setCurrentItem(currentPage);
                break;
            // Mirror of the left arrow: forward in LTR, backward in RTL, with the same clamping.
            case R.id.act_broadcaster_title_right_layout:
                if (MyApplication.isRtlLayout)
                {
                    currentPage = currentPage - 1;
                    if (currentPage < 0)
                    {
                        currentPage = 0;
                    }
                } else
                {
                    currentPage = currentPage + 1;
                    if (currentPage > pageViews.size() - 1)
                    {
                        currentPage = currentPage - 1;
                    }
                }
                incomePager.setCurrentItem(currentPage);
                break;
        }
    }

    // ---------------------------------------------------------
    // 内部类及其他
    // ---------------------------------------------------------

    class IncomePagerAdapter extends PagerAdapter
    {
        /**
         * Each page object is the View itself, which is why isViewFromObject compares by identity.
         */
        @Override
        public int getCount()
        {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object)
        {
            // Removes by position from the same list, so pageViews must not be reordered while
            // pages are attached.
            view.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position)
        {
            view.addView(pageViews.get(position));
            return pageViews.get(position);
        }

    }

    /**
     * 获取主播收益数据
     */
    private void loadIncomeData()
    {
        // 加载页面
        CustomProgress.getInstance().createProgress(BroadcasterIncomeActivity.this);

        String month = DateUtils.currentMonth();

        new FissionBaseParser();
        // Sends a fixed first month string and the current month as the first two arguments; the
        // progress overlay created above is cleared in both callbacks.
        ApiRequests.hostMonthIncomeNew("2017-04",month,
                1).withParser(new IncomeByMonthParser()).enqueue(new ModelCallback<IncomeByMonthParser>(){
            @Override
            protected void onSuccess(IncomeByMonthParser incomeByMonthParser) {
                // incomeList may be null or empty; prepareIncomeList turns either into a single
                // zero-filled page for the current month.
                List<HostIncomeByMonthBean> incomeList = incomeByMonthParser.incomeList;
                List<HostIncomeByMonthBean> processedList = prepareIncomeList(incomeList);

                for (HostIncomeByMonthBean bean : processedList){
                    addIncomePage(bean);
                }
                //加载完后进行初始化,默认展示最近一个月的收益页面
                if (MyApplication.isRtlLayout)
                {
                    // prepareIncomeList reverses only outside RTL, so the server's first entry
                    // sits at index 0 in RTL and at the last index otherwise, and both branches
                    // open on that entry. With one month there is nothing to page to, so both
                    // arrows are hidden.
                    currentPage = 0;
                    if (monthTitles.size() == 1)
                    {
                        leftArrowLayout.setVisibility(View.INVISIBLE);
                        rightArrowLayout.setVisibility(View.INVISIBLE);
                    } else
                    {
                        leftArrowLayout.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    currentPage = pageViews.size() - 1;
                    if (monthTitles.size() == 1)
                    {
                        leftArrowLayout.setVisibility(View.INVISIBLE);
                        rightArrowLayout.setVisibility(View.INVISIBLE);
                    } else
                    {
                        rightArrowLayout.setVisibility(View.VISIBLE);// 有月份可以翻页
                    }
                }
                // ViewPager checks the adapter count it last saw and throws if the count changed
                // without this call, so it must come before setCurrentItem.
                pagerAdapter.notifyDataSetChanged();// 数据更新
                // If this moves to another page, onPageSelected fires and recomputes the arrows.
                incomePager.setCurrentItem(currentPage,false);// 切换到当月收益
                titleDataText.setText(monthTitles.get(currentPage));// 设置标题栏
                // 关闭页面
                CustomProgress.getInstance().clearProgress();
                noNetworkView.setVisibility(View.GONE);
            }
            @Override
            protected void onError() {

                // On failure a zero-filled page for the current month is still built; currentPage
                // keeps its earlier value, which is 0 on a first load.
                List<HostIncomeByMonthBean> processedList = prepareIncomeList(null);

                for (HostIncomeByMonthBean bean : processedList){
                    addIncomePage(bean);
                }

                pagerAdapter.notifyDataSetChanged();
                // Guards the title lookup against an empty list.
                if (monthTitles.size() > 0){
                    titleDataText.setText(monthTitles.get(currentPage));// 设置标题栏
                    incomePager.setCurrentItem(currentPage,false);// 切换到当月收益
                }

                // 关闭页面
                CustomProgress.getInstance().clearProgress();
                noNetworkView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Makes sure there is at least one entry. Null yields a new list holding one zero bean for the
     * current month; an empty list gets that bean appended in place; any other list is used as is.
     * Outside RTL the list is then reversed in place, so the caller's list is changed. Example,
     * LTR with entries [A, B, C]: the pages become C, B, A.
     */
    private List<HostIncomeByMonthBean> prepareIncomeList(List<HostIncomeByMonthBean> datas){
        List<HostIncomeByMonthBean> incomeList;
        if (datas == null){
            incomeList = new ArrayList<>();
            HostIncomeByMonthBean fakeBean = new HostIncomeByMonthBean();
            fakeBean.rewardIncome = 0;
            fakeBean.primaryIncome = 0;
            fakeBean.allIncome = 0;
            fakeBean.balance = 0;
            fakeBean.online = 0;
            fakeBean.monthTime = DateUtils.currentMonth();
            fakeBean.bonusIncomeList = null;
            incomeList.add(fakeBean);
        }else if (datas.size() == 0){
            HostIncomeByMonthBean fakeBean = new HostIncomeByMonthBean();
            fakeBean.rewardIncome = 0;
            fakeBean.primaryIncome = 0;
            fakeBean.allIncome = 0;
            fakeBean.balance = 0;
            fakeBean.online = 0;
            fakeBean.monthTime = DateUtils.currentMonth();
            fakeBean.bonusIncomeList = null;
            incomeList = datas;
            incomeList.add(fakeBean);
        }else {
            incomeList = datas;
        }
        if (!MyApplication.isRtlLayout)
        {
            // 非从右到左布局时倒序展示
            Collections.reverse(incomeList);
        }

        return incomeList;
    }

    /**
     * Inflates one month page, fills it from the bean and appends the title and the view, keeping
     * the two lists aligned. The page is inflated with a null parent because the pager attaches it
     * later in instantiateItem.
     */
    private void addIncomePage(HostIncomeByMonthBean incomeBean){

        // 添加月份标题
        monthTitles.add(incomeBean.monthTime);
        // 初始化布局item_broadcasterincome
        View pageView = inflater.inflate(R.layout.item_broadcasterincome, null);
        // 2.0获取【活动收益】布局
        LinearLayout bonusIncomeLayout =
                (LinearLayout) pageView
                        .findViewById(R.id.act_broadcaster_bonus_activites_income);
        RelativeLayout bonusLayout =
                (RelativeLayout) pageView.findViewById(R.id.act_broadcaster_bonus_layout);
        // 3.0 处理月薪布局数据
        TextView totalBasicTV =
                (TextView) pageView.findViewById(R.id.act_broadcaster_totalIncome_basic);
        TextView totalBonusTV =
                (TextView) pageView.findViewById(R.id.act_broadcaster_totalIncome_bonus);
        TextView totalTV =
                (TextView) pageView.findViewById(R.id.act_broadcaster_totalIncome_total);
        TextView salaryIncomeTV =
                (TextView) pageView.findViewById(R.id.act_broadcaster_salary_income);
        TextView salaryCrystalTV =
                (TextView) pageView.findViewById(R.id.act_broadcaster_salary_crystal);
        TextView crystalTxtView =
                (TextView) pageView.findViewById(R.id.act_broadcaster_salary_crystal_proportion);
        TextView salaryDiamondTV =
                (TextView) pageView.findViewById(R.id.act_broadcaster_salary_diamond);
        TextView liveDurationTV =
                (TextView) pageView.findViewById(R.id.act_broadcaster_live_duration);

        // Money values are in hundredths and go through formatMoney; primaryIncome fills the basic
        // total, the monthly salary and the crystal proportion fields alike.
        totalBasicTV.setText(String.format(getString(R.string.money_display), formatMoney(incomeBean.primaryIncome)));
        totalBonusTV.setText(String.format(getString(R.string.money_display), formatMoney(incomeBean.rewardIncome)));
        totalTV.setText(String.format(getString(R.string.money_display), formatMoney(incomeBean.allIncome)));
        // 本月月薪收益
        salaryIncomeTV.setText(String.format(getString(R.string.money_display), formatMoney(incomeBean.primaryIncome)));
        // 本月水晶结余
        salaryCrystalTV.setText(String.valueOf(incomeBean.balance));
        // 直播时长
        liveDurationTV.setText(String.format(getString(R.string.min_display), incomeBean.online));
        // 本月水晶收益
        crystalTxtView.setText(String.format(getString(R.string.money_display), formatMoney(incomeBean.primaryIncome)));
        // 本月钻石收益
        salaryDiamondTV.setText(String.valueOf(incomeBean.diamomd));
        // 4.0直播时长明细数据
        TextView streamTimeView =
                (TextView) pageView.findViewById(R.id.act_broadcaster_stream_time);
        TextView penaltyTimeView =
                (TextView) pageView.findViewById(R.id.act_broadcaster_penalty_time);

        // Durations (online, exchangeTime, punishTime) go into the min_display format as raw
        // numbers, unlike money values.
        streamTimeView.setText(String.format(getString(R.string.min_display), incomeBean.exchangeTime));

        penaltyTimeView.setText(String.format(getString(R.string.min_display),
                                                             incomeBean.punishTime));
        // 5.0活动收益明细数据
        List<HostIncomeByMonthBean.RewardInfoBean> bonusIncomeList =
                incomeBean.bonusIncomeList;
        // With rewards, one row per entry is added and the section shown; without, the section is
        // emptied and hidden. Each page is freshly inflated, so rows never carry over between
        // months.
        if (bonusIncomeList != null && bonusIncomeList.size() > 0)
        {
            // 奖励列表有数据
            for (HostIncomeByMonthBean.RewardInfoBean bonusIncomeInfo : bonusIncomeList)
            {
                // 遍历处理奖励信息数据
                View bonusItemView = inflater.inflate(R.layout.item_broadcasterincome_actvities, null);
                TextView eventNameTV =
                        (TextView) bonusItemView.findViewById(R.id.act_broadcaster_event_activites_name);
                TextView eventIncomeTV =
                        (TextView) bonusItemView.findViewById(R.id.act_broadcaster_event_activites_income);

                eventNameTV.setText(bonusIncomeInfo.rewardName);

                eventIncomeTV.setText(String.format(getString(R.string.money_display), formatMoney(bonusIncomeInfo.rewardMoney)));
                bonusIncomeLayout.addView(bonusItemView);
            }
            bonusLayout.setVisibility(View.VISIBLE);
        } else
        {
            // 奖励列表没有数据隐藏活动收益布局
            bonusIncomeLayout.removeAllViews();
            bonusLayout.setVisibility(View.GONE);
        }

        // The title was added first; both lists grow by exactly one per call.
        pageViews.add(pageView);
    }

    /**
     * Turns hundredths into a two-decimal string: 12345 becomes 123.45 and 5 becomes 0.05.
     * Locale.ENGLISH keeps the dot separator and Western digits whatever the device locale, for
     * example Arabic.
     */
    private String formatMoney(int money){
        return String.format(Locale.ENGLISH,"%.2f",money/100f);
    }
}

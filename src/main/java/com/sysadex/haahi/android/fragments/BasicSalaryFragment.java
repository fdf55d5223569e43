/*
 * Shows a host's salary month by month as an expandable list inside the income screen.
 * BroadcasterIncomeActivity passes in the header height through setHeaderSpace, then the month
 * records through showMonthBeans. showMonthBeans either shows an empty message or builds one
 * PopupItem per month. Each item binds the month's totals into its group row and, when opened,
 * builds a child list of that month's days; tapping a day starts DayIncomeDetailActivity for it.
 * The fragment works only under BroadcasterIncomeActivity, since onAttach casts its host to that
 * type.
 */
package com.sysadex.haahi.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.haahi.android.activities.BroadcasterIncomeActivity;
import com.sysadex.haahi.android.activities.DayIncomeDetailActivity;
import com.sysadex.haahi.android.adapter.BasicSalaryChildAdapter;
import com.sysadex.haahi.android.views.poplistview.PopupItem;
import com.sysadex.haahi.android.views.poplistview.PopupListView;
import com.sysadex.sevennujoom.android.bean.HostDailyBean;
import com.sysadex.sevennujoom.android.bean.HostMonthBean;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.fragments.BaseFragment;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.util.ViewUtil;
import com.sysadex.sevennujoom.android.views.LoadingViewWithoutTitle;
import com.sysadex.sevennujoom.android.views.listviewanimations.appearance.SwingBottomInAnimationAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class BasicSalaryFragment extends BaseFragment {
    /**
     * Set in onAttach. It is used as the context for the items, for inflation and for starting the
     * day screen.
     */
    BroadcasterIncomeActivity activity;
    private View rootView;

    private static final int ANIMATION_DELAY_MILLIS = 100;
    /**
     * One PopupItem per month. The list is created fresh in onCreateView and filled by
     * buildGroupViews before being handed to the list view.
     */
    ArrayList<PopupItem> groupItems;

    /**
     * Height in pixels above the pager, set by the activity before showMonthBeans; it is 0 until
     * then.
     */
    int headerSpace;

    View headerView;

    TextView emptyView;
    LoadingViewWithoutTitle loadingView;

    PopupListView listView;

    List<HostMonthBean> monthBeans;


    public void showMonthBeans(List<HostMonthBean> monthBeans) {
        // A null or empty month list shows the no-salary text. The loading view is hidden in both
        // cases.
        if (monthBeans == null || monthBeans.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getString(R.string.broadcaster_income_no_basicsalary));
        } else {

            // The list is given the full height above it: the activity's header plus this
            // fragment's own header, for example 88 + 60 = 148.
            listView.setHeightSpace(headerSpace + headerView.getHeight());

            this.monthBeans = monthBeans;

            buildGroupViews();
        }

        loadingView.setVisibility(View.GONE);
    }

    /**
     * Reassigned for each month in buildGroupViews, so after the loop it holds the last item.
     */
    PopupItem groupItem;


    @SuppressWarnings("deprecation")
    private void buildGroupViews() {
        for (int i = 0; i < monthBeans.size(); i++) {
            // monthBean is a final local for each iteration, so each anonymous item binds and
            // expands its own month rather than the last one.
            final HostMonthBean monthBean = monthBeans.get(i);
            groupItem = new PopupItem(activity, R.layout.item_basic_salary_group) {
                @Override
                public void bindView(View first) {
                    // Applies the app's layout direction to the row and fills it. Money fields go
                    // through TextHelper.formatMoney, gift balance and star count are shown as
                    // plain numbers, and online time gets the min suffix.
                    ViewUtil.applyRtl(first, MyApplication.isRtlLayout);
                    TextView text_totalincome = (TextView) first.findViewById(R.id.tv_item_basic_salary_totalincome);
                    TextView text_date = (TextView) first.findViewById(R.id.tv_item_basic_salary_date);
                    TextView text_basicsalary = (TextView) first.findViewById(R.id.tv_item_basic_salary_basicsalary);
                    TextView text_gift = (TextView) first.findViewById(R.id.tv_item_basic_salary_gift);
                    TextView text_star = (TextView) first.findViewById(R.id.tv_item_basic_salary_star);
                    TextView text_commission = (TextView) first.findViewById(R.id.tv_item_basic_salary_commission);

                    TextView text_duration = (TextView) first.findViewById(R.id.tv_item_basic_duration_basicsalary);

                    text_totalincome.setText(TextHelper.formatMoney(monthBean.getPrimaryIncome()));
                    text_date.setText(monthBean.getMonthTime());
                    text_basicsalary.setText(TextHelper.formatMoney(monthBean.getBaseMoney()));
                    text_gift.setText(String.valueOf(monthBean.getBalance()));
                    text_star.setText(String.valueOf(monthBean.getStar()));
                    text_commission.setText(TextHelper.formatMoney(monthBean.getPercentageMoney()));
                    text_duration.setText(monthBean.getOnline() + " " + BasicSalaryFragment.this.getString(R.string.min));
                }

                @Override
                public View createDetailView(View detail) {
                    // The detail view is inflated only when none is passed in. A passed-in view is
                    // returned as it is, with the child list it already holds.
                    if (detail == null) {
                        LayoutInflater inflater = LayoutInflater.from(activity);
                        detail = inflater.inflate(R.layout.view_basic_salary_child_list, null);
                        ViewUtil.applyRtl(detail, MyApplication.isRtlLayout);
                        ListView listView = (ListView) detail.findViewById(R.id.lv_view_basic_salary_child);

                        // The day list is wrapped in a swing-in animation adapter with an initial
                        // delay of ANIMATION_DELAY_MILLIS, which is 100 ms.
                        BasicSalaryChildAdapter adapter = new BasicSalaryChildAdapter(activity, monthBean.getDayIncomeList());
                        SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(
                                adapter);
                        animationAdapter.setAbsListView(listView);
                        assert animationAdapter.getViewAnimator() != null;
                        animationAdapter.getViewAnimator().setInitialDelayMillis(ANIMATION_DELAY_MILLIS);
                        listView.setAdapter(animationAdapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            @Instrumented
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                VdsAgent.onItemClick(this, parent, view, position, id);
                                // The clicked position indexes the month's day list directly, the
                                // same list the child adapter shows. The day's time goes out as
                                // the dayTime extra that DayIncomeDetailActivity reads.
                                HostDailyBean item = monthBean.getDayIncomeList().get(position);

                                Intent intent = new Intent(activity, DayIncomeDetailActivity.class);
                                intent.putExtra("dayTime", item.getTime());
                                activity.startActivity(intent);
                            }
                        });
                    }
                    return detail;
                }
            };

            // Tapping the item's second view closes a detail that is showing. Otherwise it only
            // swaps that view's label text and sets the top-arrow icon.
            groupItem.getSecondView().setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View self) {
                    VdsAgent.onClick(this, self);
                    if (listView.isDetailShowing())
                        listView.hideDetail();
                    else {
                        TextView tv_item_basic_salary_groupto = (TextView) self.findViewById(R.id.tv_item_basic_salary_groupto);
                        ImageView tv_item_basic_salary_arrow = (ImageView) self.findViewById(R.id.tv_item_basic_salary_arrow);
                        tv_item_basic_salary_groupto.setText(activity.getResources().getString(R.string.start_streaming_geo_closed));
                        tv_item_basic_salary_arrow.setBackground(activity.getResources().getDrawable(
                                R.drawable.icon_top_arrow));
                    }

                }
            });
            groupItems.add(groupItem);
        }

        // Clicks on parent rows update the same label and arrow in the clicked row.
        listView.setOnParentItemClickListener(new PopupListView.OnParentItemClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onParentItemClick(View self, int position) {
                TextView tv_item_basic_salary_groupto = (TextView) self.findViewById(R.id.tv_item_basic_salary_groupto);
                ImageView tv_item_basic_salary_arrow = (ImageView) self.findViewById(R.id.tv_item_basic_salary_arrow);
                tv_item_basic_salary_groupto.setText(activity.getResources().getString(R.string.start_streaming_geo_closed));
                tv_item_basic_salary_arrow.setBackground(activity.getResources().getDrawable(
                        R.drawable.icon_top_arrow));

            }
        });

        // Items are handed to the list only after every month is built and the parent click
        // listener is set.
        listView.setItemViews(groupItems);
    }


    public void setHeaderSpace(int space) {
        headerSpace = space;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching under any other activity fails here with a ClassCastException.
        this.activity = (BroadcasterIncomeActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_basic_salary_list, container, false);

        emptyView = (TextView) rootView.findViewById(R.id.text_empty_view);
        listView = (PopupListView) rootView.findViewById(R.id.pl_basicsalary);
        loadingView = (LoadingViewWithoutTitle) rootView.findViewById(R.id.loading_view_broadcasterincome);

        headerView = rootView.findViewById(R.id.vw_broadcasterincome);

        // groupItems is recreated with each new view, so a rebuilt view starts with no month
        // items.
        groupItems = new ArrayList<>();
        listView.setList(null, 0);

        // Non-host users never trigger a request, so the not-host text is set here instead. This
        // happens only while the empty view is still hidden.
        if (MyApplication.getCurrentUser() != null && !MyApplication.getCurrentUser().isAHost() && emptyView.getVisibility() == View.GONE) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getString(R.string.broadcaster_income_isnot_host));
            loadingView.setVisibility(View.GONE);
        }

        return rootView;
    }

    public void hideLoading() {
        // Guards against a failure callback that arrives before onCreateView has found the loading
        // view.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}

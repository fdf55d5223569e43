/*
 * Builds the VIP membership screen inside an Activity, with two tabs (VIP and SVIP) over a
 * two-page ViewPager. Each page is a VipDetailHolder that shows a badge, an optional bought
 * marker, an expiry date and a list of privileges. init must run first: it sets the content view,
 * wires the tabs and pager, and creates both holders. refresh then stores the data and rebinds
 * both pages. Tab clicks move the pager, and onPageSelected updates currentTab, the tab selection
 * states and the buy button, so both paths meet in showTabVip/showTabSVip.
 */
package com.sysadex.sevennujoom.android.views;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.models.VipPrivilege;
import com.sysadex.sevennujoom.android.util.DateUtils;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.optimize.bean.StoreGood;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Date;
import java.util.List;

public class MyVipView {
    private Activity context;

    private View vVip, vSvip;
    private Button btnBuy;
    private ViewPager detailViewPager;

    private VipDetailHolder vipDetailView, svipDetailView;

    private boolean isVip, isSvip;
    private long vipExpireTime, svipExpireTime;
    private StoreGood vip, svip;
    private List<VipPrivilege> vipPrivileges, svipPrivileges;

    private int currentTab;

    /**
     * These are static and non-final, and initView rewrites them on every call, so they are shared
     * by all instances. They map pager positions to tabs: when the language is "ar", VIP is
     * position 1 and SVIP is position 0; otherwise VIP is 0 and SVIP is 1.
     */
    public static int TAB_VIP = 0;
    public static int TAB_SVIP = 1;

    private boolean isRTL;

    public void init(final Activity context, final View.OnClickListener buyListener) {
        this.context = context;
        context.setContentView(R.layout.activity_my_vip);
        initView(context, buyListener);
    }

    private void initView(final Activity context, final View.OnClickListener buyListener) {
        // isRTL is true only when the help_language string is exactly "ar".
        isRTL = context.getString(R.string.help_language).equals("ar");

        if (isRTL) {
            TAB_VIP = 1;
            TAB_SVIP = 0;
        } else {
            TAB_VIP = 0;
            TAB_SVIP = 1;
        }

        vVip = context.findViewById(R.id.tv_tab_vip);
        vSvip = context.findViewById(R.id.tv_tab_svip);
        btnBuy = (Button) context.findViewById(R.id.btn_buy);
        detailViewPager = (ViewPager) context.findViewById(R.id.view_pager_detail);
        detailViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than TAB_VIP is treated as SVIP. With exactly two pages, this
                // covers both positions in either language.
                if (position == MyVipView.TAB_VIP) {
                    showTabVip();
                } else {
                    showTabSVip();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        vVip.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // This only scrolls the pager. The tab state is updated afterwards by
                // onPageSelected when the page actually changes.
                if (currentTab != MyVipView.TAB_VIP) {
                    detailViewPager.setCurrentItem(MyVipView.TAB_VIP, true);
                }
            }
        });

        vSvip.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (currentTab != MyVipView.TAB_SVIP) {
                    detailViewPager.setCurrentItem(MyVipView.TAB_SVIP, true);
                }
            }
        });

        btnBuy.setOnClickListener(buyListener);

        // After the swap above, this is 1 in the Arabic layout, so the first refresh moves the
        // pager to the VIP page.
        currentTab = TAB_VIP;

        // Both holders are built once and reused for the life of the screen; the adapter hands out
        // their root views instead of inflating new ones.
        vipDetailView = new VipDetailHolder(context);
        svipDetailView = new VipDetailHolder(context);

        detailViewPager.setAdapter(detailPagerAdapter);
    }

    public void refresh(boolean isVip, boolean isSvip, long vipExpireTime, long svipExpireTime, StoreGood vip, StoreGood svip,
            List<VipPrivilege> vipPrivileges, List<VipPrivilege> svipPrivileges) {
        this.isVip = isVip;
        this.isSvip = isSvip;
        this.vipExpireTime = vipExpireTime;
        this.svipExpireTime = svipExpireTime;
        this.vip = vip;
        this.svip = svip;
        this.vipPrivileges = vipPrivileges;
        this.svipPrivileges = svipPrivileges;

        // Both pages are rebound on every refresh, whichever tab is visible.
        bindDetail(vipDetailView, R.drawable.img_vip, isVip, vipExpireTime, vipPrivileges);
        bindDetail(svipDetailView, R.drawable.img_svip, isSvip, svipExpireTime, svipPrivileges);

        // ViewPager fires onPageSelected only when the item actually changes. So when the pager
        // already shows currentTab, the tab UI is refreshed directly; otherwise setCurrentItem
        // (without animation) triggers the listener, which does the refresh.
        if (detailViewPager.getCurrentItem() == currentTab) {
            if (currentTab == TAB_VIP) {
                showTabVip();
            } else {
                showTabSVip();
            }
        } else {
            detailViewPager.setCurrentItem(currentTab);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private void showTabVip() {
        currentTab = TAB_VIP;

        vVip.setSelected(true);
        vSvip.setSelected(false);

        // The buy button appears only when a StoreGood exists for the active tab, so a null good
        // hides it.
        if (vip == null) {
            btnBuy.setVisibility(View.GONE);
        } else {
            btnBuy.setVisibility(View.VISIBLE);
        }
    }

    private void showTabSVip() {
        currentTab = TAB_SVIP;

        vVip.setSelected(false);
        vSvip.setSelected(true);

        if (svip == null) {
            btnBuy.setVisibility(View.GONE);
        } else {
            btnBuy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The page count is fixed at 2. instantiateItem picks its holder through TAB_VIP, so page
     * order follows the language swap. The root view is the page key, so isViewFromObject is a
     * plain identity check.
     */
    private PagerAdapter detailPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            VipDetailHolder holder;
            if (position == TAB_VIP) {
                holder = vipDetailView;
            } else {
                holder = svipDetailView;
            }
            container.addView(holder.rootView);
            return holder.rootView;
        }
    };

    /**
     * Fills one page: the badge image, then the bought marker and expiry date when isBought is
     * true, then one inflated row per privilege. privileges must not be null, because size() is
     * called on it; an empty list leaves the container empty.
     */
    private void bindDetail(VipDetailHolder holder, int imgResId, boolean isBought, long expireTime, List<VipPrivilege> privileges) {
        holder.vipImage.setImageResource(imgResId);

        if (isBought) {
            // The bought marker stays hidden when the app name contains the checked substring,
            // even for a bought tier.
            if (DensityUtil.getAppName() != null && DensityUtil.getAppName().contains("Haahi")) {
                holder.boughtImage.setVisibility(View.GONE);
            } else {
                holder.boughtImage.setVisibility(View.VISIBLE);
            }

            holder.expiredLayout.setVisibility(View.VISIBLE);
            // expireTime is taken as epoch milliseconds and wrapped in a Date before formatting.
            holder.expiredText.setText(DateUtils.format(new Date(expireTime), "yyy-MM-dd"));
        } else {
            holder.boughtImage.setVisibility(View.GONE);
            holder.expiredLayout.setVisibility(View.GONE);
        }

        // Clearing first keeps repeated refresh calls from stacking duplicate rows.
        holder.privilegeContainer.removeAllViews();

        for (int i = 0; i < privileges.size(); i++) {
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every row, including the first, gets a 15dp top margin converted to pixels for this
            // screen.
            params.setMargins(0, ScreenUtils.dpToPxWithContext(context, 15.0F), 0, 0);
            // The row is inflated without a parent; its layout params are supplied in addView
            // below.
            View view = LayoutInflater.from(context).inflate(R.layout.item_vip_privilege, null);

            SimpleDraweeView privilegeImage = (SimpleDraweeView) view.findViewById(R.id.id_vip_privilege_image);
            TextView privilegeName = (TextView) view.findViewById(R.id.tv_vip_privilege_name);
            TextView privilegeDetail = (TextView) view.findViewById(R.id.tv_vip_privilege_detail);

            ImageUtils.loadUrl(privilegeImage, ApiConstants.resolveUrl(
                    privileges.get(i).getAndoridPic()));

            privilegeName.setText(privileges.get(i).getName(context));
            privilegeDetail.setText(privileges.get(i).getDesc(context));
            holder.privilegeContainer.addView(view, params);
        }
    }

    /**
     * Holds one page: it inflates page_my_vip once and caches the child views that bindDetail
     * writes to.
     */
    class VipDetailHolder {
        public View rootView;
        public ViewGroup privilegeContainer;

        public ImageView vipImage;
        public ImageView boughtImage;

        public View expiredLayout;
        public TextView expiredText;

        public VipDetailHolder(Context context) {
            rootView = LayoutInflater.from(context).inflate(R.layout.page_my_vip, null);
            privilegeContainer = (ViewGroup) rootView.findViewById(R.id.id_privilege_container);
            vipImage = (ImageView) rootView.findViewById(R.id.iv_vip_image);
            boughtImage = (ImageView) rootView.findViewById(R.id.iv_bought);
            expiredLayout = rootView.findViewById(R.id.id_expired_time);
            expiredText = (TextView) rootView.findViewById(R.id.tv_expired_time);
        }
    }
}

/*
 * Feeds a ViewPager with charge items grouped three per page. loadItems or loadItemsRange replaces
 * the item list from CouponManager, marks the best item and the coupon flags, rebuilds every page
 * and then tells the PagerDataListener. Each page view is built by FastChargeRowBuilder from the
 * slice that getPageItems returns. When MyApplication.isRtlLayout is set, that slice is taken from
 * the end of the list.
 */
package com.sysadex.sevennujoom.android.recharge.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.sysadex.sevennujoom.android.bean.ChargeItem;
import com.sysadex.sevennujoom.android.bean.Coupon;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.recharge.CouponManager;

import java.util.ArrayList;
import java.util.List;

public class FastChargePagerAdapter extends PagerAdapter {
    /**
     * Called after each reload that filled the list, so the owner can re-bind its page indicator.
     */
    PagerDataListener dataListener;

    FastChargeRowBuilder.ChargeItemSelectListener itemListener;

    public FastChargePagerAdapter(PagerDataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void setItemListener(FastChargeRowBuilder.ChargeItemSelectListener l) {
        this.itemListener = l;
    }

    /**
     * Null until the first load; later loads clear and refill the same list instance.
     */
    List<ChargeItem> items;

    final int pageSize = 3;

    public void loadItems(int position) {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }

        // When the manager returns null, the list is left empty and neither notifyDataSetChanged
        // nor the listener is called.
        List<ChargeItem> list = CouponManager.getInstance().getGoogleChargeItems(position);
        if (list != null) {
            items.addAll(list);
            markBestItem();
            notifyDataSetChanged();
            if (dataListener != null) {
                dataListener.onItemsChanged();
            }
        }
    }

    public void loadItemsRange(int min, int max) {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        List<ChargeItem> list = CouponManager.getInstance().sortChargeItemsByCoupon(min, max);
        items.addAll(list);
        markBestItem();
        notifyDataSetChanged();
        if (dataListener != null) {
            dataListener.onItemsChanged();
        }
    }

    /**
     * Rewrites best and hasCoupon on every item from the selected coupon. The first item is always
     * flagged best. hasCoupon is set on every item for a rate coupon, and for an add coupon only
     * on items whose balance equals coupon.money. No item gets hasCoupon when there is no coupon
     * or the coupon is of neither type.
     */
    void markBestItem() {
        Coupon coupon = CouponManager.getInstance().getSelectedCoupon();
        for (ChargeItem item : items) {
            item.best = false;
            item.hasCoupon = false;
        }
        // only first item is best if no coupon
        if (coupon == null) {
            if (!items.isEmpty()) {
                items.get(0).best = true;
            }
            return;
        }

        if (coupon.typeForAdd()) {
            for (ChargeItem item : items) {
                item.best = false;
                if (item.balance == coupon.money) {
                    item.hasCoupon = true;
                } else {
                    item.hasCoupon = false;
                }
            }
        } else if (coupon.typeForRate()) {
            for (ChargeItem item : items) {
                item.best = false;
                item.hasCoupon = true;
            }
        }
        if (!items.isEmpty()) {
            items.get(0).best = true;
        }
    }

    /**
     * The page count is the item count divided by three, rounded up. For example, 7 items give 7 /
     * 3 = 2 with remainder 1, so 3 pages, and 6 items give 2 pages. An empty or unloaded list
     * gives 0.
     */
    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        if (items.size() < 1) {
            return items.size();
        }
        if (items.size() % pageSize > 0) {
            return items.size() / pageSize + 1;
        }
        return items.size() / pageSize;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FastChargeRowBuilder rowBuilder = new FastChargeRowBuilder();
        rowBuilder.setListener(itemListener);
        View v = rowBuilder.createRowView(getPageItems(position));
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Returning POSITION_NONE makes the ViewPager drop and re-create every page on
     * notifyDataSetChanged, so pages are rebuilt from the new items after a reload.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Returns up to three items for a page. In the left-to-right case, page p covers indices 3p to
     * 3p+2, and the last page may be shorter.
     */
    List<ChargeItem> getPageItems(int page) {
        List<ChargeItem> list = new ArrayList<>();
        if (!MyApplication.isRtlLayout) {
            for (int i = 0; i < pageSize; i++) {
                int index = page * pageSize + i;
                if (index >= items.size()) {
                    break;
                }
                list.add(items.get(index));
            }
            return list;
        } else {
            // right-to-left: pages are taken from the end
            for (int i = 0; i < pageSize; i++) {
                // Page numbers are mirrored so that the last page holds the first items. With 7
                // items and 3 pages, page 2 maps to 0 and takes indices 0 to 2. Page 0 maps to 2
                // and yields only index 6, because indices 7 and 8 are skipped.
                int index = Math.abs(page - (getCount() - 1)) * pageSize + i;
                if (index >= items.size()) {
                    continue;
                }
                if (index < 0) {
                    break;
                }
                list.add(items.get(index));
            }
            return list;
        }
    }


    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    /**
     * Implemented by FastChargeView so it can resync its indicator whenever the list is reloaded.
     */
    interface PagerDataListener {
        void onItemsChanged();
    }


}

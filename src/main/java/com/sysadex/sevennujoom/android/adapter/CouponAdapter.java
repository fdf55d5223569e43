/*
 * Binds a list of coupons to list rows. Each row is one inflated item layout, reused through a
 * view holder stored in the view's tag. A row shows the coupon name, a formatted begin–end date
 * range, and either a percentage rate or a balance amount depending on the coupon's use type. The
 * background color depends on whether the coupon can be used. The coupon selected in CouponManager
 * is read once in the constructor, and the row whose ticket id matches it is marked with a flag
 * icon, so a later change of selection shows only in a new adapter.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.Coupon;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.recharge.CouponManager;
import com.sysadex.sevennujoom.android.util.TextHelper;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

	/**
	 * Backing list exactly as passed in; a null list yields zero rows.
	 */
	private List<Coupon> coupons;

	private Coupon selectedCoupon;

	public CouponAdapter(List<Coupon> list) {
		coupons = new ArrayList<Coupon>();
		coupons = list;
		selectedCoupon = CouponManager.getInstance().getSelectedCoupon();
	}

	@Override
	public int getCount() {
		return coupons == null ? 0 : coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponViewHolder viewHolder = null;
		// New rows inflate the layout and cache each child view in a holder kept in the tag.
		// Recycled rows fetch that holder, so every field below must be set on each bind or values
		// from an earlier coupon stay visible.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_coupon_item, null);
			viewHolder = new CouponViewHolder();
			viewHolder.background = (RelativeLayout) convertView.findViewById(R.id.rl_coupon_type_bg);
			viewHolder.rateLayout = (LinearLayout) convertView.findViewById(R.id.ll_coupon_type_rate);
			viewHolder.amountLayout = (LinearLayout) convertView.findViewById(R.id.ll_coupon_type_amount);
			viewHolder.rateText = (TextView) convertView.findViewById(R.id.tv_coupon_list_item_rate);
			viewHolder.numText = (TextView) convertView.findViewById(R.id.tv_coupon_list_item_num);
			viewHolder.descriptionText = (TextView) convertView.findViewById(R.id.tv_coupon_list_item_description);
			viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_coupon_list_item_date_range);
			viewHolder.useFlag = (ImageView) convertView.findViewById(R.id.iv_coupon_list_item_use_flag);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CouponViewHolder) convertView.getTag();
		}
		Coupon coupon = coupons.get(position);
		viewHolder.descriptionText.setText(coupon.ticketName);
		StringBuffer buffer = new StringBuffer();
		buffer.append(TextHelper.formatDate(coupon.beginTime)).append(" - ")
				.append(TextHelper.formatDate(coupon.endTime));
		viewHolder.dateText.setText(buffer);
		// Usable coupons get a yellow (rate) or green (amount) background. The else branch uses
		// gray for both kinds but keeps the same switching between the rate and amount layouts.
		if (coupon.canUse()) {
			// Use type 1 shows the rate as a whole percent: a rate of 0.5 becomes 50 after
			// multiplying by 100 and casting to int, which drops any fraction.
			if (coupon.useType == 1) {
				viewHolder.background.setBackgroundResource(R.drawable.coupon_list_item_bg_yellow);
				viewHolder.rateLayout.setVisibility(View.VISIBLE);
				viewHolder.amountLayout.setVisibility(View.GONE);
				viewHolder.rateText.setText("" + (int) (coupon.rate * 100));
			} else {
				viewHolder.background.setBackgroundResource(R.drawable.coupon_list_item_bg_green);
				viewHolder.rateLayout.setVisibility(View.GONE);
				viewHolder.amountLayout.setVisibility(View.VISIBLE);
				// Text size follows the digit count of the balance: 7 uses size 1, 50 uses size 2
				// and 500 uses size 3. Zero, negatives and values above 999 all fall to size 4.
				if (coupon.balance > 0 && coupon.balance <= 9) {
					viewHolder.numText.setTextSize(MyApplication.getInstance().getResources()
							.getInteger(R.integer.coupon_num_size_1));
				} else if (coupon.balance >= 10 && coupon.balance <= 99) {
					viewHolder.numText.setTextSize(MyApplication.getInstance().getResources()
							.getInteger(R.integer.coupon_num_size_2));
				} else if (coupon.balance >= 100 && coupon.balance <= 999) {
					viewHolder.numText.setTextSize(MyApplication.getInstance().getResources()
							.getInteger(R.integer.coupon_num_size_3));
				} else {
					viewHolder.numText.setTextSize(MyApplication.getInstance().getResources()
							.getInteger(R.integer.coupon_num_size_4));
				}
				viewHolder.numText.setText("" + coupon.balance);
			}
		} else {
			viewHolder.background.setBackgroundResource(R.drawable.coupon_list_item_bg_gray);
			if (coupon.useType == 1) {
				viewHolder.rateLayout.setVisibility(View.VISIBLE);
				viewHolder.amountLayout.setVisibility(View.GONE);
				viewHolder.rateText.setText("" + (int) (coupon.rate * 100));
			} else {
				if (coupon.balance > 0 && coupon.balance <= 9) {
					viewHolder.numText.setTextSize(MyApplication.getInstance().getResources()
							.getInteger(R.integer.coupon_num_size_1));
				} else if (coupon.balance >= 10 && coupon.balance <= 99) {
					viewHolder.numText.setTextSize(MyApplication.getInstance().getResources()
							.getInteger(R.integer.coupon_num_size_2));
				} else if (coupon.balance >= 100 && coupon.balance <= 999) {
					viewHolder.numText.setTextSize(MyApplication.getInstance().getResources()
							.getInteger(R.integer.coupon_num_size_3));
				} else {
					viewHolder.numText.setTextSize(MyApplication.getInstance().getResources()
							.getInteger(R.integer.coupon_num_size_4));
				}
				viewHolder.rateLayout.setVisibility(View.GONE);
				viewHolder.amountLayout.setVisibility(View.VISIBLE);
				viewHolder.numText.setText("" + coupon.balance);
			}
		}
		// Both visibilities are set so a recycled row never keeps the flag from a previously shown
		// coupon.
		if (selectedCoupon != null && selectedCoupon.ticketId == coupon.ticketId) {
			viewHolder.useFlag.setVisibility(View.VISIBLE);
		} else {
			viewHolder.useFlag.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class CouponViewHolder {
		public RelativeLayout background;
		public LinearLayout rateLayout;
		public LinearLayout amountLayout;
		public TextView rateText;
		public TextView numText;// 金额
		public TextView descriptionText;
		public TextView dateText;
		public ImageView useFlag;
	}
}

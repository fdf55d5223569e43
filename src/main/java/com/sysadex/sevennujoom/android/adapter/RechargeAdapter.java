/*
 * Lists recharge amounts with their price, a bonus amount and any running discount. The bonus line
 * comes from the selected coupon when that coupon applies to an item's balance, and otherwise from
 * the item's own otherBalance. notifyDataSetChanged reloads the coupon from CouponManager before
 * redrawing, so a coupon chosen elsewhere shows up on the next refresh.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.ChargeItem;
import com.sysadex.sevennujoom.android.bean.Coupon;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.recharge.CouponManager;
import com.sysadex.sevennujoom.android.util.DateUtils;

import java.util.Date;
import java.util.List;

public class RechargeAdapter extends BaseAdapter{

    private List<ChargeItem> chargeItems=null;

    private Coupon coupon;

	public RechargeAdapter(List<ChargeItem> chargeItems,Coupon coupon){
		this.chargeItems=chargeItems;
		this.coupon=coupon;
	}
	
	@Override
	public int getCount() {
		return chargeItems==null?0:chargeItems.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the position itself, not the ChargeItem, so callers must read the item
		// from their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RechargeViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_recharge_item, null);
			viewHolder = new RechargeViewHolder();
			viewHolder.balanceText = (TextView) convertView.findViewById(R.id.tv_recharge);
			viewHolder.returnText = (TextView) convertView.findViewById(R.id.tv_recharge_return);
			viewHolder.freeText = (TextView) convertView.findViewById(R.id.tv_recharge_free);
			viewHolder.rmbText = (TextView) convertView.findViewById(R.id.recharge_num);
			viewHolder.oldNumText = (TextView) convertView.findViewById(R.id.recharge_old_num);
			// The strike-through is added once, when the row is made, so the old price shows
			// crossed out on every later bind.
			viewHolder.oldNumText.setPaintFlags(viewHolder.oldNumText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.preferentialDateText = (TextView) convertView.findViewById(R.id.tv_preferential_date);
			viewHolder.preferentialLine = convertView.findViewById(R.id.v_preferential_line);
			viewHolder.preferentialDateLayout = (LinearLayout) convertView.findViewById(R.id.ll_preferential_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RechargeViewHolder) convertView.getTag();
		}
		ChargeItem chargeItem=chargeItems.get(position);
		viewHolder.balanceText.setText(chargeItem.balance+"");
		if(MyApplication.isRtlLayout) {
			viewHolder.rmbText.setText(chargeItem.getShowRmb() + " " + chargeItem.getCurrency());
		}else{
			viewHolder.rmbText.setText(chargeItem.getShowRmb() + " " + chargeItem.getCurrency());
		}
		// A coupon with money 0 applies to every item. Otherwise it applies only to the item whose
		// balance equals money, so money 100 matches only the 100 item.
		if(coupon!=null && (coupon.money==0 || coupon.money==chargeItem.balance)){
			int num=0;
			if (coupon != null) {// 使用coupon计算赠送数量
				// useType 1 gives balance times rate, cut to an int: balance 150 with rate 0.1
				// gives 15, and balance 15 gives 1 because 1.5 is truncated. Any other type gives
				// the coupon's fixed balance.
				if(coupon.useType==1){
					num = (int) (chargeItem.balance * coupon.rate);
				}else {
					num=coupon.balance;
				}
			}
			// A zero bonus hides the return line, and the free label stays hidden while a coupon
			// applies.
			if(num>0){
				viewHolder.returnText.setVisibility(View.VISIBLE);
				viewHolder.returnText.setText(String.format(convertView.getContext().getString(R.string.text_return_num),num));
			}else{
				viewHolder.returnText.setVisibility(View.GONE);
			}
			viewHolder.freeText.setVisibility(View.GONE);
		}else{
			// Without a coupon that applies, a nonzero otherBalance shows both the return line and
			// the free label.
			if(chargeItem.otherBalance!=0){
				viewHolder.returnText.setVisibility(View.VISIBLE);
				viewHolder.freeText.setVisibility(View.VISIBLE);
				viewHolder.returnText.setText(String.format(convertView.getContext().getString(R.string.text_return_num),chargeItem.otherBalance));
			}else{
				viewHolder.returnText.setVisibility(View.GONE);
				viewHolder.freeText.setVisibility(View.GONE);
			}
		}
		// 处理充值优惠活动
		if (chargeItem.rechargeActive != null
				&& chargeItem.rechargeActive.endTime >= System.currentTimeMillis()) {
			// The discount shows only while its endTime, in epoch milliseconds, has not passed.
			// The old price is the pre-discount money followed by the currency.
			viewHolder.oldNumText.setVisibility(View.VISIBLE);
			viewHolder.oldNumText.setText(chargeItem.rechargeActive
					.getActivePreMoney() + " " + chargeItem.getCurrency());
			String startTime = DateUtils.formatDate(
					new Date(chargeItem.rechargeActive.beginTime), "dd/MM/yyyy");
			String endTime = DateUtils.formatDate(
					new Date(chargeItem.rechargeActive.endTime), "dd/MM/yyyy");
			// RTL layouts put the end date first, so the range reads in order from right to left.
			if (MyApplication.isRtlLayout) {
				viewHolder.preferentialDateText.setText(endTime + " - "
						+ startTime);
			} else {
				viewHolder.preferentialDateText.setText(startTime + " - "
						+ endTime);
			}

			viewHolder.preferentialLine.setVisibility(View.VISIBLE);
			viewHolder.preferentialDateLayout.setVisibility(View.VISIBLE);

			// The old price line is shown above and then hidden again here when the pre-discount
			// money is not above 0.
			if (chargeItem.rechargeActive.getActivePreMoney() > 0) {
				viewHolder.oldNumText.setVisibility(View.VISIBLE);
			} else {
				viewHolder.oldNumText.setVisibility(View.GONE);
			}
		} else {
			viewHolder.oldNumText.setVisibility(View.GONE);
			viewHolder.preferentialLine.setVisibility(View.GONE);
			viewHolder.preferentialDateLayout.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class RechargeViewHolder{
		public TextView balanceText;
		public TextView returnText;
		public TextView freeText;
		public TextView rmbText;
		public TextView oldNumText;

		public TextView preferentialDateText;
		public View preferentialLine;
		public LinearLayout preferentialDateLayout;
	}

	@Override
	public void notifyDataSetChanged() {
		// Picks up the currently selected coupon, which may be null, so the next getView pass uses
		// it.
		coupon= CouponManager.getInstance().getSelectedCoupon();
		super.notifyDataSetChanged();
	}
}

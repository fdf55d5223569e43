/*
 * RecyclerView adapter that shows one row per HostMonthBean with total, primary and reward income
 * formatted as money, plus the month label. The list starts null and shows zero rows. addMonths
 * appends to it and refreshes the whole list, and nothing here clears it.
 */
package com.sysadex.haahi.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.HostMonthBean;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class TotalIncomeAdapter extends RecyclerView.Adapter{

	Context context;
	List<HostMonthBean> months;
	
	public TotalIncomeAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_totalincome, parent, false);
		return new TotalIncomeViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		TotalIncomeViewHolder totalIncomeHolder = (TotalIncomeViewHolder) holder;
		// The three income amounts pass through TextHelper.formatMoney; the month label is shown
		// as it is.
		totalIncomeHolder.incomeText.setText(TextHelper.formatMoney(months.get(position).getAllIncome()));
		totalIncomeHolder.monthText.setText(months.get(position).getMonthTime());
		totalIncomeHolder.basicSalaryText.setText(TextHelper.formatMoney(months.get(position).getPrimaryIncome()));
		totalIncomeHolder.bonusText.setText(TextHelper.formatMoney(months.get(position).getRewardIncome()));
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows, before the first addMonths call.
		return months == null ? 0 : months.size();
	}	
	
	
	/**
	 * Appends rather than replaces; the first call creates the list, and a null argument throws
	 * NullPointerException.
	 */
	public void addMonths(List<HostMonthBean> months){
		if (this.months == null){
			this.months = new ArrayList<HostMonthBean>();
		}
		this.months.addAll(months);
		notifyDataSetChanged();
	}

	class TotalIncomeViewHolder extends RecyclerView.ViewHolder{
		
		private TextView incomeText;
		private TextView monthText;
		private TextView basicSalaryText;
		private TextView bonusText;
		
		public TotalIncomeViewHolder(View itemView) {
			super(itemView);
			// Layout direction is taken from MyApplication.isRtlLayout once, when the holder is
			// created.
			ViewUtil.applyLayoutDirection(itemView, MyApplication.isRtlLayout);
			incomeText = (TextView) itemView.findViewById(R.id.item_totalincome_menoy);
			monthText = (TextView) itemView.findViewById(R.id.item_totalincome_date);
			basicSalaryText = (TextView) itemView.findViewById(R.id.item_totalincome_basicsalary);
			bonusText = (TextView) itemView.findViewById(R.id.item_totalincome_bonus);
		}
		
	}
	
}

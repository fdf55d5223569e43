/*
 * ListView adapter that shows one row per HostDailyBean with its date, stars and deductions, gift
 * balance, online minutes and diamond count. getView inflates a row only when no recycled view is
 * given, caching its TextViews in a ChildViewHolder kept in the view's tag. The list given to the
 * constructor is used as it is, and a null list shows zero rows.
 */
package com.sysadex.haahi.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.HostDailyBean;

import java.util.List;

public class BasicSalaryChildAdapter extends BaseAdapter{
	List<HostDailyBean> items;
	LayoutInflater inflater;
	Context context;

	public BasicSalaryChildAdapter(Context context, List<HostDailyBean> items) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before data arrives.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		// Inflates with attachToRoot false because the ListView adds the row itself; recycled
		// views reuse the holder from their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_basic_salary_child_list, parent, false);
			holder = new ChildViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ChildViewHolder) convertView.getTag();
		}
		
		HostDailyBean bean = items.get(position);
		
		holder.dateText.setText(bean.getTime());
		// A non-zero deduction is appended in full-width parentheses, so 12 stars with 3 deducted
		// shows "12（3）", while no deduction shows just "12".
		if(bean.getDeductionStars() != 0){
			holder.starText.setText(bean.getStars()+"（"+bean.getDeductionStars()+"）");
		}else{
			holder.starText.setText(String.valueOf(bean.getStars()));
		}
		holder.dailyCoinText.setText(String.valueOf(bean.getGiftBalance()));
		// Shows the online value followed by the R.string.min label in parentheses.
		holder.timeText.setText(bean.getHostOnline()+" ("+context.getString(R.string.min)+")");
		holder.freeCurrencyText.setText(bean.getDiamond()+"");
		return convertView;
	}

	
	/**
	 * Holds the five TextViews looked up once per inflated row, so rebinding skips findViewById.
	 */
	class ChildViewHolder {
		private TextView dateText;
		private TextView starText;
		private TextView dailyCoinText;
		private TextView timeText;
		private TextView freeCurrencyText;
		
		public ChildViewHolder(View view) {
			super();
			dateText = (TextView) view.findViewById(R.id.item_basic_salary_child_list_date);
			starText = (TextView) view.findViewById(R.id.item_basic_salary_child_list_star);
			dailyCoinText = (TextView) view.findViewById(R.id.item_basic_salary_child_list_dailycoin);
			timeText = (TextView) view.findViewById(R.id.item_basic_salary_child_list_time);
			freeCurrencyText = (TextView) view.findViewById(R.id.item_basic_salary_child_list_freecurrency);
		}
		
	}

}

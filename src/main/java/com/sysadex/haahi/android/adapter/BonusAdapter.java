/*
 * RecyclerView adapter that lists HostReward entries with formatted money, reward name and day.
 * The list starts null and shows zero items. addRewards appends to it and refreshes, and nothing
 * here removes entries.
 */
package com.sysadex.haahi.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.HostReward;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class BonusAdapter extends RecyclerView.Adapter{
	
	Context context;
	List<HostReward> rewards;
	
	public BonusAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_bonus, parent,false);
		return new BonusViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		BonusViewHolder bonusHolder = (BonusViewHolder) holder;
		// Money passes through TextHelper.formatMoney; name and day are shown as they are.
		bonusHolder.moneyText.setText(TextHelper.formatMoney(rewards.get(position).getRewardMoney()));
		bonusHolder.activityText.setText(rewards.get(position).getRewardName());
		bonusHolder.dateText.setText(rewards.get(position).getDayTime());
	}
	
	/**
	 * Appends rather than replaces, creating the list on the first call. A null argument throws
	 * NullPointerException from addAll.
	 */
	public void addRewards(List<HostReward> rewards){
		if (this.rewards == null){
			this.rewards = new ArrayList<HostReward>();
		}
		this.rewards.addAll(rewards);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return rewards == null ? 0 : rewards.size();
	}
	
	class BonusViewHolder extends RecyclerView.ViewHolder{
		
		TextView moneyText;
		TextView activityText;
		TextView dateText;

		public BonusViewHolder(View itemView) {
			super(itemView);
			// The layout direction comes from MyApplication.isRtlLayout when the holder is
			// created, so recycled rows keep the direction they were built with.
			ViewUtil.applyLayoutDirection(itemView, MyApplication.isRtlLayout);
			moneyText = (TextView) itemView.findViewById(R.id.item_bonus_money);
			activityText = (TextView) itemView.findViewById(R.id.item_bonus_activity);
			dateText = (TextView) itemView.findViewById(R.id.item_bonus_date);
		}
		
	}

}

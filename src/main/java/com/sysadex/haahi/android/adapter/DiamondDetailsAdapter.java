/*
 * RecyclerView adapter that shows diamond SpecialBean records, each with the shared date label,
 * time, count, "+balance" and a gift image or a diamond icon, plus an optional footer view in the
 * last position. getItemViewType treats the position equal to the item count as the footer (type
 * 1) and all others as items (type 0). getItemCount includes the footer only after setFooterView.
 * Items accumulate through addItems or addItemsWithDate, and the latter also replaces the label
 * every row shows.
 */
package com.sysadex.haahi.android.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.SpecialBean;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.DateUtils;
import com.sysadex.sevennujoom.android.util.ViewUtil;
import com.sysadex.sevennujoom.image.ImageUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiamondDetailsAdapter extends RecyclerView.Adapter {

	List<SpecialBean> items;
	Context context;
	/**
	 * A compile-time constant, so it can be used as a case label in onCreateViewHolder.
	 */
	final int itemViewType = 0;
	View footerView;
	final int footerViewType = 1;
	/**
	 * Shared by every row and replaced by each addItemsWithDate call.
	 */
	String dateLabel;

	public DiamondDetailsAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		switch (viewType) {
		case itemViewType:
			View view = LayoutInflater.from(context).inflate(R.layout.item_details_diamond, parent, false);
			holder = new DiamondViewHolder(view);
			break;
		case footerViewType:
			// Wraps the single footerView, which must have been set first, or setLayoutParams
			// throws NullPointerException.
			holder = new FooterViewHolder(footerView);
			footerView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
			break;
		default:
			break;
		}
		// An unknown view type yields null.
		return holder;
	}

	public void setFooterView(View footerView) {
		this.footerView = footerView;
	}

	static class FooterViewHolder extends RecyclerView.ViewHolder {

		public FooterViewHolder(View itemView) {
			super(itemView);
		}

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int itemViewType = getItemViewType(position);
		switch (itemViewType) {
		// Only item rows are bound; the footer needs no binding.
		case 0:
			DiamondViewHolder diamondViewHolder = (DiamondViewHolder) holder;

			diamondViewHolder.dateText.setText(dateLabel);

			// The record date is read as epoch milliseconds by the Date constructor.
			diamondViewHolder.timeText.setText(DateUtils.formatTime(new Date(items.get(position).getRecordDate())));
			diamondViewHolder.numText.setText(String.valueOf(items.get(position).getNum()));
			diamondViewHolder.incomeText.setText("+" + items.get(position).getBalance());
			// Holders are recycled, so both branches reset the other branch's state. A non-empty
			// pic clears the background and loads the URL. A null or empty pic drops any loaded
			// image and shows icon_diamond_big as the background.
			if (items.get(position).getSpecialPic() != null && !items.get(position).getSpecialPic().equals("")) {
				diamondViewHolder.giftImage.setBackgroundResource(0);
				ImageUtils.loadUrl(diamondViewHolder.giftImage, ApiConstants.resourceBaseUrl + items.get(position).getSpecialPic());
			} else {
				diamondViewHolder.giftImage.setController(null);
				diamondViewHolder.giftImage.setBackgroundResource(R.drawable.icon_diamond_big);
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Appends and refreshes; the first call creates the list, and a null argument throws
	 * NullPointerException.
	 */
	public void addItems(List<SpecialBean> items) {
		if (this.items == null) {
			this.items = new ArrayList<SpecialBean>();
		}
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Sets the label shared by all rows, then appends the batch.
	 */
	public void addItemsWithDate(String dateLabel, List<SpecialBean> items) {
		if (this.items == null) {
			this.items = new ArrayList<SpecialBean>();
		}
		this.dateLabel = dateLabel;
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// For example, with 3 items, position 3 is the footer, and with no items, position 0 is.
		return (items == null ? 0 : items.size()) == position ? 1 : 0;
	}

	@Override
	public int getItemCount() {
		// Adds one position for the footer only when a footer view has been set.
		return footerView == null ? (items == null ? 0 : items.size()) : (items == null ? 0 : items.size()) + 1;
	}

	class DiamondViewHolder extends RecyclerView.ViewHolder {

		private TextView dateText;
		private TextView timeText;
		private TextView numText;
		private TextView incomeText;
		private SimpleDraweeView giftImage;

		public DiamondViewHolder(View itemView) {
			super(itemView);
			ViewUtil.applyLayoutDirection(itemView, MyApplication.isRtlLayout);
			dateText = (TextView) itemView.findViewById(R.id.tv_item_details_diamond_date);
			timeText = (TextView) itemView.findViewById(R.id.tv_item_details_diamond_time);
			numText = (TextView) itemView.findViewById(R.id.tv_item_details_diamond_num);
			incomeText = (TextView) itemView.findViewById(R.id.tv_item_details_dailydiamond_income);
			giftImage = (SimpleDraweeView) itemView.findViewById(R.id.tv_item_details_diamond_gift);
		}

	}
}

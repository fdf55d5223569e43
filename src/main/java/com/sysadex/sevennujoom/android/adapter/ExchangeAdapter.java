/*
 * Lists exchange offers. Each row shows the amount gained, an optional bonus and a button priced
 * in crystals. A row is enabled only when its price (the third balance) does not exceed the
 * balance read from BalanceManager. That balance is cached at construction and re-read in
 * notifyDataSetChanged, so callers must call notifyDataSetChanged after the balance changes for
 * rows to re-enable or dim. Enabled buttons report their row position to the listener set through
 * setListener.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.ExchangeItem;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.servicies.BalanceManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class ExchangeAdapter extends BaseAdapter {

	private OnExchangeClickListener listener;

	private List<ExchangeItem> items = null;

	private int coinBalance;

	/**
	 * 设置兑换点击监听
	 */
	public void setListener(OnExchangeClickListener listener) {
		this.listener = listener;
	}

	public ExchangeAdapter(List<ExchangeItem> args) {
		this.items = args;
		coinBalance = BalanceManager.getInstance().getMgiftBalance();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ExchangeViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_exchange_item, null);
			viewHolder = new ExchangeViewHolder();
			viewHolder.addCoinText = (TextView) convertView.findViewById(R.id.tv_add_coin_num);
			viewHolder.freeCoinText = (TextView) convertView.findViewById(R.id.tv_free_coin_num);
			viewHolder.exchangeButton = (Button) convertView.findViewById(R.id.btn_to_exchange);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ExchangeViewHolder) convertView.getTag();
		}
		ExchangeItem item = items.get(position);
		// Unaffordable rows are dimmed to 20% alpha, hide the bonus text and get a listener that
		// only reports to VdsAgent, replacing any listener left from a recycled row. Example: a
		// price of 100 against a balance of 80 takes this branch.
		if (item.getThirdBalance() > coinBalance) {
			viewHolder.exchangeButton.setAlpha(0.2f);
			viewHolder.freeCoinText.setVisibility(View.GONE);
			viewHolder.exchangeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
				}
			});
		} else {
			viewHolder.exchangeButton.setAlpha(1);
			viewHolder.exchangeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// The listener must be set through setListener before any click, since it is
					// called directly here.
					listener.onExchangeRequested(position);
				}
			});
			viewHolder.freeCoinText.setVisibility(View.VISIBLE);
		}
		// A bonus reads like +20; zero or a negative value clears the text, so recycled rows show
		// nothing.
		if (item.getAddBalance() > 0) {
			viewHolder.freeCoinText.setText("+" + item.getAddBalance());
		} else {
			viewHolder.freeCoinText.setText("");
		}
		viewHolder.addCoinText.setText("" + item.getBalance());
		viewHolder.exchangeButton.setText(item.getThirdBalance() + " "
				+ MyApplication.getInstance().getLocalizedString(R.string.crystals));

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Refreshes the cached balance before rebinding, so every row compares its price against
		// the current value.
		coinBalance = BalanceManager.getInstance().getMgiftBalance();
		super.notifyDataSetChanged();
	}

	class ExchangeViewHolder {
		public TextView addCoinText;
		public TextView freeCoinText;
		public Button exchangeButton;
	}

	public interface OnExchangeClickListener {
		public void onExchangeRequested(int position);

		public void onRechargeRequested();
	}

}

/*
 * Shows one row per SubCoinBag, with avatar, amount, name and formatted time. The list is kept by
 * reference and not copied. Changes the caller makes to it appear after the usual adapter notify
 * call.
 */
package com.sysadex.sevennujoom.chat.coinbag;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.DateUtils;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.chat.coinbag.uibean.SubCoinBag;

import java.util.List;

public class CoinBagListAdapter extends RecyclerView.Adapter {

    List<SubCoinBag> coinBags;
    private LayoutInflater inflater ;

    public CoinBagListAdapter(List<SubCoinBag> coinBags) {
        this.coinBags = coinBags;
        // Built once from the object MyApplication.getInstance() returns, then reused for every
        // row.
        inflater = LayoutInflater.from(MyApplication.getInstance());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the layout's params apply.
        View view = inflater.inflate(R.layout.item_coin_bag_list,parent,false);
        return new CoinBagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder is the only place holders are made here, and it always returns a
        // CoinBagViewHolder, so this cast holds.
        CoinBagViewHolder viewHolder = (CoinBagViewHolder) holder;
        SubCoinBag coinBag = coinBags.get(position);
        viewHolder.avatarView.setVip(coinBag.vip);
        viewHolder.avatarView.stillAd(coinBag.userPic,coinBag.headgearId,R.drawable.default_head);
        // String.valueOf matters here: setText with a bare int would look the number up as a
        // string resource id.
        viewHolder.caughtNumText.setText(String.valueOf(coinBag.robGold));
        viewHolder.catcherNameText.setText(coinBag.userName);
        viewHolder.caughtTimeText.setText(DateUtils.formatTime(coinBag.robTime));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before data arrives.
        return coinBags == null ? 0 : coinBags.size();
    }

    private class CoinBagViewHolder extends RecyclerView.ViewHolder{
        private HeadgearAvatarView avatarView;
        private TextView caughtNumText;
        private TextView catcherNameText;
        private TextView caughtTimeText;

        public View rootView;

        /**
         * Views are looked up once per holder, so binding a recycled row does no findViewById
         * calls.
         */
        public CoinBagViewHolder(View view) {
            super(view);
            rootView = view;
            avatarView = (HeadgearAvatarView) view.findViewById(R.id.iv_catcher_avatar);
            caughtNumText = (TextView) view.findViewById(R.id.tv_caught_num);
            catcherNameText = (TextView) view.findViewById(R.id.tv_catcher_name);
            caughtTimeText = (TextView) view.findViewById(R.id.tv_caught_time);
        }
    }
}

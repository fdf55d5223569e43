/*
 * Lists the countries available for one payment channel, named by the "chargeItemSp" extra and
 * taken from ChargeChannelManager.findCountryChannelsBySp. Each row shows a country code and flag.
 * A tap checks the network first and then opens RechargeSeleterActivity for that channel and
 * country, forwarding the recharge code and source type read with RechargeChannelActivity's keys.
 * A recharge-success broadcast closes the screen.
 */
package com.sysadex.sevennujoom.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.ChargeChannelItem;
import com.sysadex.sevennujoom.android.bean.ChargeCountryChannel;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.recharge.ChargeChannelManager;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class RechargeCountryActivity extends BaseActivity{

    private RecyclerView countryList;
    private List<ChargeCountryChannel> countries = new ArrayList<ChargeCountryChannel>();
    private CountryAdapter adapter;
    /**
     * Stays null when the intent carries no "chargeItemSp" extra.
     */
    private String chargeItemSp=null;
    /**
     * Holds the activity itself so the inner adapter's click handler can start activities and show
     * the no-network dialog.
     */
    private Context context;
    private String rechargeCode;
    private int fromType;

    @Override
    protected void reciveBroadCast(Intent intent) {
        super.reciveBroadCast(intent);
        if("user_recharge_success".equals(intent.getAction())){
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_country);
        context=this;
        chargeItemSp=this.getIntent().getStringExtra("chargeItemSp");
        rechargeCode=this.getIntent().getStringExtra(RechargeChannelActivity.RECHARGE_CODE_KEY);
        fromType=this.getIntent().getIntExtra(RechargeChannelActivity.FROM_TYPE_KEY, 0);
        // Replaces the initial empty list with the manager's result, which may be null. The
        // adapter counts a null list as zero rows, so no row is ever bound in that case.
        countries=ChargeChannelManager.getInstance().findCountryChannelsBySp(chargeItemSp);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.country_list));
        countryList=(RecyclerView)findViewById(R.id.rv_country);
        adapter=new CountryAdapter(this, countries);
        // The list is set once in onCreate and never changes afterwards.
        countryList.setHasFixedSize(true);
        countryList.setAdapter(adapter);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        countryList.setLayoutManager(layoutManager);
    }

    @Override
    protected int getTitleTextResId() {
        return R.string.country_list;
    }

    @Override
    protected void addBroadCastAction(IntentFilter filter) {
        super.addBroadCastAction(filter);
        filter.addAction("user_recharge_success");
    }

    /**
     * Inner, non-static class, so its click handler reads chargeItemSp, rechargeCode, fromType and
     * context from the enclosing activity.
     */
    class CountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private  LayoutInflater inflater;
        private List<ChargeCountryChannel> countries;

        public class CountryViewHolder extends RecyclerView.ViewHolder {

            View rootView;
            SimpleDraweeView flagView;
            TextView countryNameView;

            public CountryViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                flagView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_recharge_flag);
                countryNameView = (TextView) itemView.findViewById(R.id.tv_recharge_country);
            }
        }

        public CountryAdapter(Activity activity, List<ChargeCountryChannel> countries) {
            inflater = LayoutInflater.from(activity);
            this.countries = countries;
        }

        /**
         * A null list and an empty list both count as empty.
         */
        public boolean isEmpty() {
            return getCountryCount() == 0;
        }

        private int getCountryCount() {
            return countries == null ? 0 : countries.size();
        }

        @Override
        public int getItemCount() {
            int size = countries == null ? 0 : countries.size();
            return size;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The row text is the country code, not a display name.
            final ChargeCountryChannel channel =countries.get(position);
            CountryViewHolder countryViewHolder = (CountryViewHolder) holder;
            countryViewHolder.countryNameView.setText(channel.countryCode);
            // The flag path from the country entry is turned into a full URL by
            // ApiConstants.resolveUrl.
            String url = ApiConstants.resolveUrl(channel.countryPic);
            ImageUtils.loadUrl(countryViewHolder.flagView, url);

            // A new listener is set on each bind, capturing the country bound to this row, so
            // recycled rows always open the country now shown.
            countryViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // With no network, only the dialog is shown and no screen is opened.
                    if (!DensityUtil.isNetworkAvailable(context)) {
                        DensityUtil.showNoNetworkDialog(context);
                    }else {
                        List<ChargeChannelItem> items=channel.chargeChannelItems;
                        // Every channel item whose code matches chargeItemSp, ignoring case,
                        // starts its own RechargeSeleterActivity. Two matching items would open
                        // the screen twice, and no match opens nothing.
                        for (int i = 0; i <items.size(); i++) {
                            ChargeChannelItem chargeChannelItem=items.get(i);
                            if(chargeChannelItem.channelSp.equalsIgnoreCase(chargeItemSp)){
                                Intent intent = new Intent(context, RechargeSeleterActivity.class);
                                intent.putExtra("chargeItemSp", chargeItemSp);
                                intent.putExtra("chargeItemCountryId", channel.countryId);
                                intent.putExtra(RechargeChannelActivity.RECHARGE_CODE_KEY, rechargeCode);
                                intent.putExtra(RechargeChannelActivity.FROM_TYPE_KEY, fromType);
                                context.startActivity(intent);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View view = inflater.inflate(R.layout.item_recharge_country, parent, false);
            return new CountryViewHolder(view);
        }
    }
}

/*
 * Shows recharge payment channels as grid cells and starts the matching recharge flow when an
 * enabled cell is tapped. getView binds each ChargeChannelItem: it picks a logo, masks channels
 * that cannot be used, flags channels that have a coupon and wires the tap to startRecharge.
 * startRecharge first requires a logged-in user with a bound phone. It then sends the two special
 * channels to web pages and every other channel to a country or selection screen, passing along
 * the rechargeCode and fromType given to the constructor.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.RechargeCountryActivity;
import com.sysadex.sevennujoom.android.activities.RechargeSeleterActivity;
import com.sysadex.sevennujoom.android.bean.ChargeChannelItem;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.ActionTracker;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class ChargeChannelAdapter extends BaseAdapter {

    Context context;
    List<ChargeChannelItem> channelItems;
    private int columns;
    private int mode;
    /**
     * Used only as an extra for the next recharge screen; nothing else in this adapter reads it.
     */
    private String rechargeCode;
    /**
     * Like rechargeCode, this is only passed on as an extra to the recharge screen that
     * startRecharge opens.
     */
    private int fromType;

    public ChargeChannelAdapter(Context context,List<ChargeChannelItem> channelItems,int mode,String rechargeCode,int fromType){
        this.context=context;
        this.channelItems=channelItems;
        columns=2;
        this.mode=mode;
        this.rechargeCode=rechargeCode;
        this.fromType=fromType;
    }

    @Override
    public int getCount() {
        return channelItems==null ? 0 : channelItems.size();
    }

    @Override
    public Object getItem(int position) {
        return channelItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int v_position, View convertView, ViewGroup parent) {
        final ChargeChannelItem item=channelItems.get(v_position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.charge_channel_grid_item, null);
        }
        View phonePayLayout=convertView.findViewById(R.id.ll_recharge_mobile_pay);
        ImageView couponFlagImageView=(ImageView) convertView.findViewById(R.id.iv_coupon_flag);
        if(item.channelSp != null) {
            // A recycled cell may have been hidden by an earlier item with no channelSp, so both
            // the cell and its pay layout are made visible again here.
            convertView.setVisibility(View.VISIBLE);
            phonePayLayout.setVisibility(View.VISIBLE);
            SimpleDraweeView imageView = (SimpleDraweeView) convertView.findViewById(R.id.sdv_recharge);
            if(TextUtils.equals(item.channelSp,"ECR")){  //ecr，特殊处理
                imageView.setImageResource(R.drawable.bg_recharge_channel_ecr);
            }else if(TextUtils.equals(item.channelSp,"WU")){  //wu，特殊处理
                imageView.setImageResource(R.drawable.bg_recharge_channel_wu);
            }else{
                // Other channels load their picture from the resource base URL plus channelPic.
                // The appended current time makes the URL different on each bind, so a copy cached
                // under an earlier URL is not reused.
                ImageUtils.loadUrl(imageView, ApiConstants.resourceBaseUrl + item.channelPic + "?t=" + System.currentTimeMillis());
            }
            View vMask = convertView.findViewById(R.id.view_mask);
            if (!item.canUse()) {
                vMask.setVisibility(View.VISIBLE);
                // The listener is cleared, not just left alone, because a recycled cell may still
                // carry the tap handler of an enabled channel.
                phonePayLayout.setOnClickListener(null);
            } else {
                vMask.setVisibility(View.GONE);
                phonePayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        startRecharge(item);
                    }
                });
            }
        }else{
            // INVISIBLE rather than GONE keeps the cell's space in the grid while showing nothing.
            phonePayLayout.setVisibility(View.INVISIBLE);
            convertView.setVisibility(View.INVISIBLE);
        }
        // The coupon flag is set for every item, hidden ones included, so a recycled cell never
        // keeps the flag of its previous item.
        if(item.hasCoupon){
            couponFlagImageView.setVisibility(View.VISIBLE);
        }else {
            couponFlagImageView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 开启充值
     */
    void startRecharge(ChargeChannelItem item){
        // Login is checked before phone binding. Either failure opens the matching screen and
        // returns, so nothing is tracked and no recharge screen starts.
        if(!MyApplication.isLoggedIn()){
            DensityUtil.startLoginActivity(context, false);
            return;
        } else if(!DensityUtil.isBindPhone(context)){
            DensityUtil.showBindPhone(context);
            return;
        }
        // Tracking happens only once both checks have passed.
        ActionTracker.trackRechargePageClick(item.channelSp);
        if(TextUtils.equals(item.channelSp,"ECR")){
            IntentLauncher.openHelpUrl(context, ApiConstants.rechargeH5Url);

        }else if(TextUtils.equals(item.channelSp,"WU")){
            IntentLauncher.openHelpUrl(context,ApiConstants.img09Url);
        }else {
            // With needSelectCountry the user picks a country first, so no country id is sent.
            // Otherwise the item's own countryId goes straight to the selection screen.
            if (item.needSelectCountry) {
                Intent intent = new Intent(context, RechargeCountryActivity.class);
                intent.putExtra("chargeItemSp", item.channelSp);
                intent.putExtra("rechargeCode", rechargeCode);
                intent.putExtra("fromType", fromType);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, RechargeSeleterActivity.class);
                intent.putExtra("chargeItemSp", item.channelSp);
                intent.putExtra("chargeItemCountryId", item.countryId);
                intent.putExtra("rechargeCode", rechargeCode);
                intent.putExtra("fromType", fromType);
                context.startActivity(intent);
            }
        }
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}

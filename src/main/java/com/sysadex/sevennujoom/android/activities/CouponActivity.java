/*
 * Lists the user's coupons and returns the chosen ticket id to the calling activity as a result.
 * The two start helpers launch it for a result with separate request codes. The from-live extra
 * changes both the channel set on CouponManager and which coupons may be picked. finishWithCoupon
 * builds the result for both a list pick and the not-use button.
 */
package com.sysadex.sevennujoom.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.CouponAdapter;
import com.sysadex.sevennujoom.android.bean.Coupon;
import com.sysadex.sevennujoom.android.recharge.CouponManager;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class CouponActivity extends BaseActivity {

	/**
	 * Request codes let the caller's onActivityResult tell a plain launch from a launch out of the
	 * live room.
	 */
	public final static int REQUEST_CODE_COUPON = 2000;
	public final static int REQUEST_CODE_FROM_LIVE = 2001;
	
	
	public final static String EXTRA_FROM_LIVE = "from_live";


	private static final String TAG = "CouponActivity";
	
	private Button notUseCouponButton;
	private TextView couponTipText;
	private ListView couponListView;
	private List<Coupon> coupons;
	private CouponAdapter couponAdapter;
	
	/**
	 * Read from the launching intent in onCreate; only startFromLive sets it.
	 */
	boolean fromLive = false;//是否从直播间跳转过来的
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		toolbar.setTitle(getString(R.string.coupon));
		
		notUseCouponButton = (Button)findViewById(R.id.btn_not_use_coupon);
		couponTipText = (TextView)findViewById(R.id.tv_coupon_list_num_tip);
		couponListView = (ListView)findViewById(R.id.lv_coupon_listview);
		
		Intent starter = getIntent();
		fromLive = starter.getBooleanExtra(EXTRA_FROM_LIVE,false);
		if(fromLive) {
			// A fixed channel is set on CouponManager before the sorted list is fetched.
			CouponManager.getInstance().setCurrentChannel("google");
		}
		
		coupons = CouponManager.getInstance().getCouponsSortedByChannel();
		
		// coupons may be null; the tip then shows 0, and the count is highlighted inside the tip
		// text.
		int couponCount = coupons != null ? coupons.size() : 0;
		couponTipText.setText(TextHelper.highlightText(String.format(getString(R.string.coupon_list_view_tip), couponCount), couponCount + "", R.color.common_green,16));
		
		couponAdapter = new CouponAdapter(coupons);
		couponListView.setAdapter(couponAdapter);
		
		notUseCouponButton.setOnClickListener(this);
		couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				
				// A click finishes only for a usable coupon. Outside live it must also belong to
				// the current channel; otherwise the click does nothing.
				Coupon selectedCoupon = coupons.get(position);
				if(selectedCoupon != null && selectedCoupon.canUse()){
					if(fromLive) {
						finishWithCoupon(selectedCoupon.ticketId,true);//返回选中优惠券
					}else {
						if(selectedCoupon.isCurrentChannel){
							finishWithCoupon(selectedCoupon.ticketId,true);//返回只能充值当前推荐渠道的优惠券
						}
					}
				}
			}
		});
		
	}
	
	/**
	 * Result extras: the ticket id and a flag, true with the ticket id after a list pick, false
	 * with id -1 from the not-use button.
	 */
	private void finishWithCoupon(int ticket,boolean isUseCoupon){
		Intent resultIntent = new Intent();
		resultIntent.putExtra(CouponManager.KEY_COUPON_ID, ticket);
		resultIntent.putExtra(CouponManager.KEY_NOT_USE_COUPON, isUseCoupon);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	public static void start(Activity activity){
		activity.startActivityForResult(new Intent(activity,CouponActivity.class),REQUEST_CODE_COUPON);
	}
	
	public static void startFromLive(Activity activity){
		Intent starter = new Intent(activity,CouponActivity.class);
		starter.putExtra(EXTRA_FROM_LIVE,true);
		activity.startActivityForResult(starter,REQUEST_CODE_FROM_LIVE);
	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);
		switch (v.getId()) {
		
		case R.id.btn_not_use_coupon:
			// Clears the manager's selection before returning, so no earlier coupon stays chosen.
			CouponManager.getInstance().setSelectedCoupon(null);
			finishWithCoupon(-1,false);
			break;
		}
	}
	
}

/*
 * Shows the charge items for one payment channel and country named in the launching intent, lets
 * the user pick an item and a coupon, and sends the purchase either to a web pay screen or to a
 * payment handler built for that channel. onCreate resolves the channel item, builds the views and
 * creates the handler. An item click stores the chosen amount, coins and ticket in fields that
 * submitPayment later reads to build a RechargeOrder. The handler reports back through the
 * RechargeCallback methods, and each of them posts its UI work through runOnUiThread. Broadcasts
 * either close the screen after a recharge success or pass billing results to the Fortumo handler,
 * and coupon choices return through onActivityResult.
 */
package com.sysadex.sevennujoom.android.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.ChatBotHelper;
import com.sysadex.sevennujoom.android.adapter.RechargeAdapter;
import com.sysadex.sevennujoom.android.bean.ChargeChannel;
import com.sysadex.sevennujoom.android.bean.ChargeChannelItem;
import com.sysadex.sevennujoom.android.bean.ChargeCountryChannel;
import com.sysadex.sevennujoom.android.bean.ChargeItem;
import com.sysadex.sevennujoom.android.bean.CountryData;
import com.sysadex.sevennujoom.android.bean.Coupon;
import com.sysadex.sevennujoom.android.bean.RechargeAcUiBean;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.RechargeEvents;
import com.sysadex.sevennujoom.android.receiver.PaymentStatusReceiver;
import com.sysadex.sevennujoom.android.recharge.CouponManager;
import com.sysadex.sevennujoom.android.recharge.LastRechargeStore;
import com.sysadex.sevennujoom.android.recharge.ChargeChannelManager;
import com.sysadex.sevennujoom.android.recharge.RechargeCallbackHolder;
import com.sysadex.sevennujoom.android.recharge.RechargeRepository;
import com.sysadex.sevennujoom.android.recharge.PaymentHelperProvider;
import com.sysadex.sevennujoom.android.recharge.order.RechargeOrder;
import com.sysadex.sevennujoom.android.recharge.payment.FortumoRechargeProcess;
import com.sysadex.sevennujoom.android.recharge.payment.GooglePayChannel;
import com.sysadex.sevennujoom.android.recharge.payment.PayPalChannel;
import com.sysadex.sevennujoom.android.recharge.payment.PaymentwallChannel;
import com.sysadex.sevennujoom.android.recharge.payment.RechargeProcess;
import com.sysadex.sevennujoom.android.recharge.view.RechargeActivityView;
import com.sysadex.sevennujoom.android.util.AmountReporter;
import com.sysadex.sevennujoom.android.util.CoinReporter;
import com.sysadex.sevennujoom.android.util.DialogUtils;
import com.sysadex.sevennujoom.android.views.CustomProgress;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.paypal.android.sdk.payments.PayPalService;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值选择界面
 * 
 */
public class RechargeSeleterActivity extends BaseActivity implements RechargeCallbackHolder.RechargeCallback {
	public static final int STATE_DEFAULT = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_CLOSED = 2;
	public static final int REQUEST_CODE_RECHARGE = 10001;
	/**
	 * Copied from RechargeCallbackHolder.sequence in onCreate and passed unchanged to
	 * WebPayActivity and to every RechargeOrder.
	 */
	private int roomId;
	/**
	 * Read from the "chargeItemSp" extra. Any value starting with "paypal" is collapsed to
	 * "paypal", and the result picks both the payment handler and the click branch.
	 */
	private String chargeChannel;
	private int chargeCountryId;
	private ChargeChannelItem chargeChannelItem;
	private String channelProvider;
	/**
	 * balanceId and rmbAmount stay null until an item is clicked. currency and currencySymbol are
	 * then both set to the item's currency.
	 */
	private String balanceId, rmbAmount, currency = "", currencySymbol = "$";
	private List<ChargeItem> chargeItems = new ArrayList<ChargeItem>();
	private int balance;// 金币
	/**
	 * Coins the order grants: the item's balance plus its otherBalance. For example, 100 + 20
	 * gives 120.
	 */
	private long gainCoin;
	private Coupon coupon;
	/**
	 * Set only by doSendSms. Fortumo item clicks are ignored until it is true.
	 */
	private boolean smsSent = false;
	/**
	 * Becomes false when the coupon screen returns "do not use coupon". updateCouponView then
	 * shows the not-use state instead of coupon details.
	 */
	private boolean useCoupon = true;

    @Override
    protected void reciveBroadCast(Intent intent) {
        super.reciveBroadCast(intent);
        // A recharge success broadcast closes this screen.
        if ("user_recharge_success".equals(intent.getAction())) {
            finish();
        }else if (PaymentStatusReceiver.ACTION_BILLING_RESULT.equals(intent.getAction()) && paymentHandler != null && paymentHandler instanceof FortumoRechargeProcess) {
            ((FortumoRechargeProcess) paymentHandler).onBillingStatus(intent);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatBotHelper.showChatBot(this);
        // Taken before any order exists, so every order from this screen carries the same room id.
        roomId = RechargeCallbackHolder.sequence;
        chargeChannel = getIntent().getStringExtra("chargeItemSp");
        chargeCountryId = getIntent().getIntExtra("chargeItemCountryId", 0);
        rechargeCode = getIntent().getStringExtra("rechargeCode");
        fromType = getIntent().getIntExtra("fromType", 0);
        // A null lookup result means the channel or country is unknown. In that case the screen
        // finishes without setting a layout or creating a handler.
        chargeChannelItem = ChargeChannelManager.getInstance().findChannelItem(chargeChannel, chargeCountryId);
        // Gets the channel value before the paypal collapse below.
        CouponManager.getInstance().setCurrentChannel(chargeChannel);
        if (chargeChannelItem != null) {
            channelProvider = chargeChannelItem.channelProvider;
            // Runs after channelProvider was read from the item, so both values are overwritten
            // for paypal variants.
            if (chargeChannel != null && chargeChannel.startsWith("paypal")) {
                chargeChannel = "paypal";
                channelProvider = "paypal";
            }
            setContentView(R.layout.rechar_select);
            initViews();
            // The SMS is requested before the handler exists. Fortumo items stay inert until
            // doSendSms sets smsSent.
            if ("fortumo".equals(chargeChannel)) {
                requestSendSms();
            }
            // Web pay channels match no branch in createPaymentHandler and keep a null handler.
            createPaymentHandler(chargeChannel);
        } else {
            finish();
        }
    }

    @Override
    protected int getTitleTextResId() {
        return R.string.recharge;
    }


	@Override
	protected void addBroadCastAction(IntentFilter intentFilter) {
		super.addBroadCastAction(intentFilter);
		intentFilter.addAction("user_recharge_success");
        intentFilter.addAction(PaymentStatusReceiver.ACTION_BILLING_RESULT);
	}

	
	private FrameLayout rechargeAcParent;
	private RechargeActivityView rechargeAcView;
	private TextView rechargeDescView;
	private RelativeLayout couponDoorView;
	private ImageView couponAddCoinView;
	private TextView couponNumOrRateView;
	private TextView couponTitleView;
	private ListView chargeListView;
	private View loadingView;
	private RechargeAdapter adapter;

	private void initViews() {
		loadingView = findViewById(R.id.id_loading);
		ivBack.setVisibility(View.VISIBLE);
		tvTitle.setText(getString(R.string.recharge));
		chargeListView = (ListView) findViewById(R.id.lv_charge_list);
		rechargeAcParent = (FrameLayout) findViewById(R.id.fl_recharge_ac_parent);
		couponDoorView = (RelativeLayout) findViewById(R.id.ll_coupon_door_view);
		couponDoorView.setVisibility(View.VISIBLE);
		couponAddCoinView = (ImageView) findViewById(R.id.iv_coupon_add_coin);
		couponNumOrRateView = (TextView) findViewById(R.id.tv_coupon_num_or_rate);
		couponTitleView = (TextView) findViewById(R.id.tv_coupon_title);
		// With an empty item list, the field keeps its own empty list instead of sharing the
		// channel's.
		if(chargeChannelItem.chargeItem.size()>0){
			chargeItems = chargeChannelItem.chargeItem;
		}
		// The best coupon is chosen before the adapter is built, so the adapter receives the
		// selected coupon from the start.
		CouponManager.getInstance().selectBestCoupon(chargeChannel, chargeItems);
		coupon = CouponManager.getInstance().getSelectedCoupon();
		updateCouponView();

		adapter = new RechargeAdapter(chargeItems, coupon);
		chargeListView.setAdapter(adapter);
		couponDoorView.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				CouponActivity.start(RechargeSeleterActivity.this);
				RechargeEvents.sendCoupon("BalancePage");
			}
		});
		chargeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
			    // Clicks are dropped while loading or while a progress dialog is open, which
			    // prevents a second order being submitted during a payment.
			    if(loadingView.getVisibility()==View.VISIBLE||CustomProgress.getInstance().isShow()){
			        return;
			    }
				ChargeItem item = chargeItems.get(position);
				balanceId = String.valueOf(item.balanceId);
				// The shown amount with its cents, so 4.99 stays "4.99".
				rmbAmount = String.valueOf(item.getShowRmb());
				gainCoin = item.balance + item.otherBalance;
				balance = item.balance;
				currency = item.getCurrency();
				currencySymbol=item.getCurrency();
				// The coupon's ticket applies only when its money equals the item balance, or when
				// its money is 0 and so fits any item. A coupon with money 500 on a 100-coin item
				// sends ticketId 0.
				if (coupon != null ) {
				    if (coupon.money == item.balance || coupon.money == 0) {
				        ticketId = coupon.ticketId;
				    } else {
				        ticketId = 0;
				    }
				} else {
				    ticketId = 0;
				}
				// Web pay channels bypass the handler. Every chosen value travels as an extra to
				// WebPayActivity.
				if (ChargeChannel.isWebpay(chargeChannel)) {
					Intent intent = new Intent(getApplicationContext(), WebPayActivity.class);
					intent.putExtra("pay_type", chargeChannel);
					intent.putExtra("id", balanceId);
					intent.putExtra("mon", rmbAmount);
					intent.putExtra("provider", channelProvider);
	                intent.putExtra("currency", currency);
	                intent.putExtra("balance", balance);
	                intent.putExtra("roomId", roomId);
	                intent.putExtra("ticketId", ticketId);
	                intent.putExtra("gainCoin", gainCoin);
                    intent.putExtra("rechargeCode", rechargeCode);
	                intent.putExtra("fromType", fromType);
					loadingView.setVisibility(View.GONE);
                    CustomProgress.getInstance().closeProgress();
					startActivity(intent);
				} else if ("google".equals(chargeChannel) || "paypal".equals(chargeChannel) || "paymentWall".equals(chargeChannel)) {
					loadingView.setVisibility(View.GONE);
					CustomProgress.getInstance().createProgress(RechargeSeleterActivity.this);
					submitPayment();
				} else if ("fortumo".equals(chargeChannel)) {
				    // Without smsSent a Fortumo click does nothing at all, not even a loading
				    // state.
				    if(smsSent){
				        loadingView.setVisibility(View.GONE);
                        CustomProgress.getInstance().createProgress(RechargeSeleterActivity.this);
                        submitPayment();
				    }
				}
			}
		});
		rechargeDescView = (TextView) findViewById(R.id.tv_recharge_desc);
		refreshRechargeDesc();
	}
	
	//加载
	private void refreshRechargeDesc() {
		// The banner is rebuilt only on success. onError leaves any banner that was already shown.
		RechargeRepository.getInstance().fetchRechargeActivity(new RechargeRepository.RechargeActivityCallback() {
            @Override
            public void onSuccess(RechargeAcUiBean bean) {
                showRechargeAcView();
                rechargeAcView.bindData(bean);
            }
            @Override
            public void onError() {
            }
        });
		
		ChargeCountryChannel channel = ChargeChannelManager.getInstance().findCountryChannel(chargeChannel, chargeCountryId);
		if (channel != null) {
			CountryData data = RechargeRepository.getInstance().getCountryData(channel.countryCode);
			// Country text is shown only when its switch value is 1. Otherwise the description
			// keeps its current text.
			if(data != null && data.getOnOff() == 1 && rechargeDescView != null){
				rechargeDescView.setText(data.getContent());
			}
		}
	}
	
	private void showRechargeAcView() {
        // The container is cleared first so repeated refreshes never stack copies of the banner.
        rechargeAcParent.removeAllViews();
        // The view is created once. Its boolean depends on the coupon door's visibility at that
        // moment, and later calls reuse the same view.
        if (rechargeAcView == null) {
            if (couponDoorView.getVisibility() == View.VISIBLE) {
                rechargeAcView = new RechargeActivityView(this, false);
            } else {
                rechargeAcView = new RechargeActivityView(this, true);
            }
        }
        rechargeAcView.attachTo(rechargeAcParent);
    }

	@Override
	public void doSendSms() {
		super.doSendSms();
		smsSent = true;
	}

	RechargeProcess paymentHandler;
	private String rechargeCode;
	private int fromType,ticketId=0;
	/**
	 * Only four channel names get a handler. Any other value leaves paymentHandler null, so
	 * submitPayment does nothing and back presses close normally.
	 */
	void createPaymentHandler(String chargeChannel) {
		if ("google".equals(chargeChannel)) {
			GooglePayChannel googleHandler = new GooglePayChannel();
			// Google inventory is queried as soon as the handler is created, before any item is
			// chosen.
			googleHandler.queryInventory();
			this.paymentHandler = googleHandler;
		} else if ("paymentWall".equals(chargeChannel)) {
			this.paymentHandler = new PaymentwallChannel();
		} else if ("fortumo".equals(chargeChannel)) {
			this.paymentHandler = new FortumoRechargeProcess();
		} else if ("paypal".equals(chargeChannel)) {
			this.paymentHandler = new PayPalChannel();
		}
	}
    private void submitPayment() {
        if (paymentHandler != null) {
            // Built from the fields set by the last item click. It must run after onItemClick has
            // filled balanceId, rmbAmount, currency and ticketId.
            RechargeOrder order = new RechargeOrder(roomId, channelProvider, rmbAmount, balanceId, "", currency, ticketId);
            order.activity = this;
            // Coins go as text, so a gain of 120 is sent as "120".
            order.money = "" + gainCoin;
            order.countryId = balance;
            // This activity receives the handler's start, failure and success callbacks.
            order.callback = this;
            order.setRechargeCodeAndState(rechargeCode, fromType);
            paymentHandler.createOrder(order);
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // The description and banner reload after every result, whatever its source.
	    refreshRechargeDesc();
	    // The handler gets the first chance. If it consumes the result, no coupon handling and no
	    // super call happen.
	    if (paymentHandler != null && paymentHandler.onActivityResult(requestCode, resultCode, data)) {
        } else {
            switch (requestCode) {
                case 2000:
                    switch (resultCode) {
                    case Activity.RESULT_OK:
                        // A RESULT_OK coupon result is assumed to carry extras.
                        Bundle bundle = data.getExtras();
                        int couponId = bundle.getInt(CouponManager.KEY_COUPON_ID, -1);
                        useCoupon = bundle.getBoolean(CouponManager.KEY_NOT_USE_COUPON, false);
                        coupon = CouponManager.getInstance().getSelectedCoupon();
                        if (useCoupon) {
                            // An id of -1, or the same ticket as the current coupon, returns
                            // early. Nothing is refreshed and super is skipped.
                            if (couponId == -1 || (coupon != null && couponId == coupon.ticketId)) {
                                return;
                            }
                            coupon = CouponManager.getInstance().findCouponByTicketId(couponId);
                        }else{
                            // Choosing not to use a coupon clears it, and the cleared value is
                            // stored back into CouponManager below.
                            coupon=null;
                        }
                        CouponManager.getInstance().setSelectedCoupon(coupon);
                        RechargeRepository.activityLoaded = true;
                        // Updates the coupon header and redraws the list so items reflect the new
                        // coupon.
                        refreshList();
                        break;
                    default:
                        break;
                    }
                    break;
                default:
                    break;
                }
                super.onActivityResult(requestCode, resultCode, data);
        }
	}

	private void refreshList() {
		updateCouponView();
		adapter.notifyDataSetChanged();
	}

	private void updateCouponView() {
		if (useCoupon) {
			// With useCoupon true but no coupon, the header views keep whatever state they already
			// had.
			if (coupon != null) {
				couponDoorView.setVisibility(View.VISIBLE);
				couponAddCoinView.setVisibility(View.VISIBLE);
				couponNumOrRateView.setVisibility(View.VISIBLE);
				couponTitleView.setText(getString(R.string.coupon));
				couponNumOrRateView.setText(coupon.balance + "");
				// useType 1 shows a rate as a truncated percent, so 0.05 shows "+5%" and 0.125
				// shows "+12%". Other types show a fixed coin bonus.
				if (coupon.useType == 1) {
					couponNumOrRateView.setText("+" + (int) (coupon.rate * 100) + "%");
				} else {
					couponNumOrRateView.setText("+" + coupon.balance);
				}
			}
		}else{
			couponDoorView.setVisibility(View.VISIBLE);
			couponAddCoinView.setVisibility(View.GONE);
			couponNumOrRateView.setVisibility(View.GONE);
			couponTitleView.setText(getString(R.string.not_use_coupon));
		}
	}
	
	@Override
	public void onBackPressed() {
	    // While a handler exists and is unfinished, back asks for confirmation instead of closing.
	    // Once "yes" sets finished, the next back press closes normally.
	    if (paymentHandler != null && !paymentHandler.finished) {
	        // backTipShowing stops repeated back presses from stacking several dialogs.
	        if (!backTipShowing) {
                showExitDialog();
            }
	    } else {
	        super.onBackPressed();
	    }
	}
	
	boolean backTipShowing = false;
	
    void showExitDialog() {
        // Cleared again in the dismiss listener, so the dialog can reappear after either button.
        backTipShowing = true;
        new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.recharge_back_tip)).setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // Only marks the handler finished. The screen stays open until the user presses
                // back again.
                paymentHandler.finished = true;
            }
        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                backTipShowing = false;
            }
        }).create().show();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The PayPal service is stopped only when a PayPal handler was created.
		if (paymentHandler != null && paymentHandler instanceof PayPalChannel) {
			stopService(new Intent(RechargeSeleterActivity.this, PayPalService.class));
		}
		// The shared payment helper is released on every destroy, whatever the channel.
		if (PaymentHelperProvider.getPaymentHelper() != null) {
		    PaymentHelperProvider.getPaymentHelper().release();
		}
	}

    @Override
    public void onRechargeStart() {
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                // UI calls are skipped once the activity is finishing, so a late callback never
                // touches a closing screen.
                if (!isFinishing()) {
                    CustomProgress.getInstance().closeProgress();
                }
            }
        });
    }

    boolean paying=false;
    @Override
    public void onCreateFailed(final RechargeOrder order) {
        paying = false;
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                if(!isFinishing()){
                    loadingView.setVisibility(View.GONE);
                    CustomProgress.getInstance().closeProgress();
                    // Passes 1 for the flag argument, where onSuccess passes 0.
                    DialogUtils.showInputDialogWithSeparator(RechargeSeleterActivity.this, order.tradNo, order.amount, gainCoin, 1,currencySymbol);
                }
            }
        });
    }

    @Override
    public void onSuccess(final RechargeOrder order) {
        // Records the channel and country so the same choice can be recalled later. For paypal
        // variants the stored channel is the collapsed "paypal".
        LastRechargeStore.LastRechargeInfo info = new LastRechargeStore.LastRechargeInfo();
        info.countryId = chargeCountryId;
        info.chargeItemSp = chargeChannel;
        LastRechargeStore.saveLastRecharge(info);
        paying = false;
        

        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                if (!isFinishing()) {
                    // Here the flag argument is 0, unlike the two failure callbacks.
                    DialogUtils.showInputDialogWithSeparator(RechargeSeleterActivity.this, order.tradNo, order.amount, gainCoin, 0,currencySymbol);
                    // rmbAmount holds the shown amount once an item is chosen; null skips
                    // reporting.
                    if(rmbAmount!=null){
                        // Parses the stored amount text, so "4.99" reports as 4.99 to both
                        // reporters.
                        double amount=Double.valueOf(rmbAmount);
                        AmountReporter.trackPurchase(amount,MyApplication.getLoginInfo(1),order.tradNo);
                        CoinReporter.report(amount,MyApplication.getLoginInfo(1));
                    }
                }
            }
        });
        
    }

    @Override
    public void onPurchaseFailed(final RechargeOrder order) {
        paying=false;
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                if(!isFinishing()){
                    loadingView.setVisibility(View.GONE);
                    CustomProgress.getInstance().closeProgress();
                    DialogUtils.showInputDialogWithSeparator(RechargeSeleterActivity.this, order.tradNo, order.amount, gainCoin, 1,currencySymbol);
                }
                
            }
        });
    }
}

/*
 * Builds and drives a purchase dialog that an Activity shows as its whole content. init sets the
 * layout and looks up the views. Then bindData fills a list of selectable buy options, or
 * bindGiftPackData fills a gift-pack screen with a quantity picker. Click handlers and the
 * caller's listeners move the dialog between panels: an optional trigger panel, the main options
 * panel, the gift-pack confirm panel and the success panel. giftNum, giftPackGoods and
 * userCoinAmount are shared by the quantity controls, the price labels and the confirm step. init
 * must run before any bind or show call, and bindGiftPackData must run before the quantity
 * controls are used, since checkPrice and showBuyGiftConfirmView read giftPackGoods.
 */
package com.sysadex.sevennujoom.android.views;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.StoreUserBuyActivity;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.dialog.WaitingDialog;
import com.sysadex.sevennujoom.android.util.DateUtil;
import com.sysadex.sevennujoom.android.util.LogUtil;
import com.sysadex.sevennujoom.android.util.ScreenUtil;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.optimize.bean.StoreGoodDetail;

import java.util.Date;
import java.util.List;

public class StoreUserBuyView {
    private Activity context;
    private SelectListener selectListener;
    private View.OnClickListener buyListener;
    private View.OnClickListener rechargeListener;
    private View.OnClickListener cancelListener;
    private View.OnClickListener triggerListener;
    
    /**
     * Dialog width, 77.8% of the screen width, computed once in init and applied to parentView by
     * both bind methods; e.g. a 1080 px wide screen gives (int) 840.24 = 840.
     */
    int wdith;
    private View parentView;
    private TextView triggerContentText;
    private TextView tvTotalPriceCurrent;
    private TextView tvTotalPriceOriginal;
    private TextView activityTime;
    private TextView btnConfirm;
    private TextView btnBuyOther;
    private TextView btnCancel;
    private TextView textCostInsufficient;
    private LinearLayout mRadioGroup;
    private TextView tvTriggerTitle;
    private TextView tvSuccess;
    private TextView confirmContent;
    private View vTital;
    private View viewTriggerContent;
    private View viewMainRootContent;
    private View vSuccessContent;
    private ImageView ivHeader;
    private ImageView iconPlus;
    private ImageView iconMinus;
    private ImageView oldPriceLine;
    private View vStoreUserBuyContainer;
    private View vGiftPackContainer;
    private View vGiftBuyConfirmView;
    private LinearLayout mGiftPackInfo;
    private WaitingDialog mWaitingDialog;
    private TextView tvBuyBtn;
    private TextView tvCancleBtn;
    private TextView tvConfirmBuy;
    private TextView tvConfirmCancle;
    private EditText giftPackNum;
   
    /**
     * Set to true once the user presses continue on the trigger panel, so later bindData calls
     * skip that panel until a call passes isReset = true.
     */
    private boolean ignoreTrigger;
    /**
     * Gift-pack quantity; the plus and minus buttons keep it between 1 and 999, while typed input
     * reaches it through the text watcher in initViews.
     */
    public int giftNum = 1;
    /**
     * Total coin cost set in showBuyGiftConfirmView as unit price times giftNum.
     */
    public int order_num;
    private StoreGoodDetail giftPackGoods;
    /**
     * User's coin balance from bindGiftPackData, compared with order_num to choose between buying
     * and recharging.
     */
    private long userCoinAmount;
    /**
     * Must be called once before anything else. It replaces the activity's content with the dialog
     * layout so that views can be found by id through the activity. The trigger listener ends up
     * on both the buy-other button and the trigger text.
     */
    public void init(Activity context, SelectListener selectListener, View.OnClickListener buyListener, View.OnClickListener rechargeListener, View.OnClickListener cancelListener, View.OnClickListener triggerListener) {
        this.context = context;
        this.selectListener = selectListener;
        this.buyListener = buyListener;
        this.rechargeListener = rechargeListener;
        this.cancelListener = cancelListener;
        this.triggerListener = triggerListener;
        wdith = (int) (ScreenUtil.getScreenWidth() * 0.778);
        mWaitingDialog = new WaitingDialog(context);
        // The layout must be set before initViews, or every findViewById lookup there finds
        // nothing.
        context.setContentView(R.layout.store_user_buy_dialog);
        parentView = context.findViewById(R.id.layout_store_user_buy_dialog_parent_layout);
        initViews();
        btnBuyOther.setOnClickListener(triggerListener);
    }

    /**
     * Relies on the listener fields init has already assigned, because their current references
     * are attached to views here.
     */
    private void initViews() {
        viewTriggerContent = context.findViewById(R.id.layout_store_user_buy_trigger_content);
        viewMainRootContent = context.findViewById(R.id.layout_store_user_buy_dialog_content);
        triggerContentText = (TextView) context.findViewById(R.id.store_usre_buy_trigger_tital_text);
        tvTotalPriceCurrent = (TextView) context.findViewById(R.id.tv_cost_total_current);
        tvTotalPriceOriginal = (TextView) context.findViewById(R.id.tv_cost_total_original);
        btnConfirm = (TextView) context.findViewById(R.id.bt_store_buy_dialog_confirm);
        btnBuyOther = (TextView) context.findViewById(R.id.bt_store_buy_dialog_buy_other);
        btnCancel = (TextView) context.findViewById(R.id.bt_store_buy_dialog_buy_cancel);
        textCostInsufficient = (TextView) context.findViewById(R.id.store_buy_goods_cost_insufficient);
        mRadioGroup = (LinearLayout) context.findViewById(R.id.store_buy_choose_radiogroup);
        vTital = context.findViewById(R.id.store_usre_buy_main_content_tital);
        tvTriggerTitle = (TextView) context.findViewById(R.id.layout_store_user_buy_dialog_car);
        triggerContentText.setOnClickListener(triggerListener);
        // 购买成功界面
        vSuccessContent = context.findViewById(R.id.layout_store_user_buy_success_content);
        tvSuccess = (TextView) context.findViewById(R.id.tv_store_usre_buy_success);
        confirmContent = (TextView) context.findViewById(R.id.tv_confirm_content);
        activityTime = (TextView) context.findViewById(R.id.tv_activity_time_content);
        ivHeader = (ImageView) context.findViewById(R.id.id_iv_header);
        iconPlus = (ImageView) context.findViewById(R.id.iv_plus);
        iconMinus = (ImageView) context.findViewById(R.id.iv_minus);
        oldPriceLine = (ImageView) context.findViewById(R.id.iv_old_price_line);

        // Minus stops at 1. Setting the text fires afterTextChanged, which re-reads giftNum from
        // the text and calls checkPrice, so prices and icon states follow each click.
        iconMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(giftNum>1){
                    giftNum--;
                    giftPackNum.setText(""+giftNum);
                }
            }
        });
        // Plus stops at 999; e.g. at 998 one click gives 999, and further clicks do nothing.
        iconPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(giftNum!=999){
                    giftNum++;
                    giftPackNum.setText(""+giftNum);
                }
            }
        });
        vStoreUserBuyContainer = context.findViewById(R.id.id_store_user_buy_container);  //根节点
        vGiftPackContainer = context.findViewById(R.id.id_store_gift_package_container);  //第一个礼包界面
        vGiftBuyConfirmView = context.findViewById(R.id.id_store_gift_buy_confirm); //确认界面
        mGiftPackInfo = (LinearLayout) context.findViewById(R.id.ll_gift_pack_info_list); //礼包详情列表
        tvBuyBtn = (TextView) context.findViewById(R.id.tv_ok);
        tvCancleBtn = (TextView) context.findViewById(R.id.tv_cancel);
        tvConfirmBuy = (TextView) context.findViewById(R.id.tv_buy_now);
        tvConfirmCancle = (TextView) context.findViewById(R.id.tv_confirm_cancle);
        // The OK button leaves the gift-pack panel for the confirm panel and works out there
        // whether the balance covers the order.
        tvBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBuyGiftConfirmView();
            }
        });
        tvCancleBtn.setOnClickListener(cancelListener);
        // This listener is replaced in showBuyGiftConfirmView by either buyListener or
        // rechargeListener, depending on the balance.
        tvConfirmBuy.setOnClickListener(rechargeListener);
        tvConfirmCancle.setOnClickListener(cancelListener);
        giftPackNum = (EditText) context.findViewById(R.id.et_gift_pack_num);
        // The quantity field is sized to one third of the screen width; the cast requires its
        // parent to be a RelativeLayout.
        RelativeLayout.LayoutParams paramsEt = (RelativeLayout.LayoutParams) giftPackNum.getLayoutParams();
        paramsEt.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        paramsEt.width =(int) (ScreenUtil.getScreenWidth() * 0.333);
        giftPackNum.setLayoutParams(paramsEt);
        giftPackNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Normalises the typed quantity. Calling setText here runs this watcher again with the
            // new text. A leading zero is stripped, e.g. "05" becomes "5", and the next pass
            // parses 5 and refreshes prices. "00" becomes "0" with giftNum reset to 1. A lone "0"
            // is left as it is, and giftNum is unchanged. Empty text becomes "0", with giftNum 1
            // and a price refresh. Any other text is parsed straight into giftNum.
            @Override
            public void afterTextChanged(Editable s) {
                if (giftPackNum.getText() == null) {
                    giftPackNum.setText("0");
                    giftNum = 1;
                    giftPackNum.setSelection(giftPackNum.getText().length());
                } else {
                    String inputStr = giftPackNum.getText().toString().trim();
                    if (inputStr.startsWith("0")) {
                        if (inputStr.length() > 1) {
                            String sub = inputStr.substring(1, inputStr.length());
                            if (sub.startsWith("0")) {
                                giftPackNum.setText("0");
                                giftNum = 1;
                                giftPackNum.setSelection(giftPackNum.getText().length());
                            } else {
                                giftPackNum.setText(sub);
                                giftPackNum.setSelection(giftPackNum.getText().length());
                            }
                        }

                    } else if ("".equals(inputStr)) {
                        giftPackNum.setText("0");
                        giftNum = 1;
                        checkPrice();
                        giftPackNum.setSelection(giftPackNum.getText().length());
                    } else  {
                    	// The parsed value is not clamped here. For values above 999, checkPrice
                    	// changes no icon state but still multiplies both prices.
                    	giftNum = Integer.parseInt(inputStr);
                    	checkPrice();
                    }
                }

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the waiting dialog is showing, this tap does nothing, so the activity is
                // not closed mid-request.
                if (mWaitingDialog != null && !mWaitingDialog.isShowing()) {
                    context.finish();
                }
            }
        });
    }
    
    /**
     * Sets the plus and minus icons and their clickability for the limits 1 and 999, then shows
     * the totals as unit prices times giftNum. E.g. current 50, original 80 and giftNum 3 show 150
     * and 240.
     */
    private void checkPrice(){
    	if(giftNum==1){
            iconPlus.setBackground(context.getResources().getDrawable(R.drawable.icon_plus_green));
            iconMinus.setBackground(context.getResources().getDrawable(R.drawable.icon_minus_gray));
            iconMinus.setClickable(false);
            iconPlus.setClickable(true);
    	}else if(giftNum>1&&giftNum<999){
            iconPlus.setBackground(context.getResources().getDrawable(R.drawable.icon_plus_green));
            iconMinus.setBackground(context.getResources().getDrawable(R.drawable.icon_minus_green));
            iconMinus.setClickable(true);
            iconPlus.setClickable(true);
    	}else if(giftNum==999){
            iconPlus.setBackground(context.getResources().getDrawable(R.drawable.icon_plus_gray));
            iconMinus.setBackground(context.getResources().getDrawable(R.drawable.icon_minus_green));
            iconMinus.setClickable(true);
            iconPlus.setClickable(false);
    	}
        tvTotalPriceCurrent.setText("" + giftPackGoods.current.current * giftNum);
        tvTotalPriceOriginal.setText("" + giftPackGoods.current.original * giftNum);
    }
    
    /**
     * Swaps the gift-pack panel for the confirm panel. If the order fits the balance, the button
     * reads buy now and calls buyListener; otherwise it calls rechargeListener. E.g. 50 × 3 = 150
     * against a balance of 120 gives the recharge text and listener.
     */
    private void showBuyGiftConfirmView() {
        vGiftPackContainer.setVisibility(View.GONE);
        vGiftBuyConfirmView.setVisibility(View.VISIBLE);
        order_num = giftPackGoods.current.current * giftNum;
        if (order_num <= userCoinAmount) {
            confirmContent.setText(String.format(context.getString(R.string.gift_pack_confirm_sufficent), "" + giftPackGoods.current.current * giftNum));
            tvConfirmBuy.setText(context.getResources().getString(R.string.buy_now));
            tvConfirmBuy.setOnClickListener(buyListener);
        } else {
            confirmContent.setText(String.format(context.getString(R.string.gift_pack_confirm_recharge), "" + giftPackGoods.current.current * giftNum));
            tvConfirmBuy.setText(context.getResources().getString(R.string.go_to_recharge));
            tvConfirmBuy.setOnClickListener(rechargeListener);
        }
    }
    
    /**
     * Rebuilds the option list on every call. goodsType 1 and 2 show the vip or svip card image,
     * and any other type shows the trigger title instead. triggerTip and triggerName change their
     * labels only when non-empty, so earlier text otherwise stays.
     */
    public void bindData(int goodsType, List<StoreUserBuyActivity.BuyOption> dataList, boolean isShowTrigger, boolean isMoneySufficent, boolean isBought,
            String triggerTip,String triggerName, int selectedIndex, boolean isReset) {
        switch (goodsType) {
        case 1:
            ivHeader.setVisibility(View.VISIBLE);
            tvTriggerTitle.setVisibility(View.GONE);
            ivHeader.setBackgroundResource(R.drawable.vip_card);
            break;
        case 2:
            tvTriggerTitle.setVisibility(View.GONE);
            ivHeader.setVisibility(View.VISIBLE);
            ivHeader.setBackgroundResource(R.drawable.svip_card);
            break;
        default:
            ivHeader.setVisibility(View.GONE);
            tvTriggerTitle.setVisibility(View.VISIBLE);
            break;
        }
        
        if (!TextUtils.isEmpty(triggerTip)) {
            triggerContentText.setText(triggerTip);
        }
        
        if(!TextUtils.isEmpty(triggerName)){
            btnBuyOther.setText(String.format(context.getString(R.string.buy_other), triggerName));
        }
        
        
        // Cleared first so that repeated calls do not stack duplicate rows.
        mRadioGroup.removeAllViews();
        for (int i = 0; i < dataList.size(); i++) {
            // Each row is 64.4% of the screen width and 40 dp high; every row after the first gets
            // a 15 dp top margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (ScreenUtil.getScreenWidth() * 0.644), ScreenUtil.dp2px(context, 40));
            if (i > 0) {
                params.setMargins(0, ScreenUtil.dp2px(context, 15), 0, 0);
            }
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_store_buy_radio_button, null);
            TextView price = (TextView) itemView.findViewById(R.id.tv_price);
            TextView itemName = (TextView) itemView.findViewById(R.id.tv_item_name);
            // 现价
            int origianlPriceInt = dataList.get(i).price;
            // The shown price is unit price times count; e.g. price 30 and count 3 show "90".
            price.setText(String.valueOf(origianlPriceInt * dataList.get(i).count));
            itemName.setText(dataList.get(i).label);
            // Makes the rows act as a radio group. Tapping the selected row does nothing.
            // Otherwise every child is walked, only the tapped one is marked selected, its child
            // index is reported to selectListener, and confirm is enabled.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v.isSelected()) {

                    } else {
                        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
                            View child = mRadioGroup.getChildAt(i);

                            if (child == v) {
                                selectListener.onSelected(i);
                                child.setSelected(true);
                                vTital.setVisibility(View.GONE);
                            } else {
                                child.setSelected(false);
                            }
                        }
                        btnConfirm.setEnabled(true);
                    }

                }
            });
            // Preselects from selectedIndex without notifying selectListener. A negative index
            // selects nothing and disables confirm below.
            if (selectedIndex == i) {
                itemView.setSelected(true);
                vTital.setVisibility(View.GONE);
            }
            mRadioGroup.addView(itemView, params);
        }
        if (selectedIndex < 0) {
            btnConfirm.setEnabled(false);
        }

        if (isReset) {
            ignoreTrigger = false;
        }
        // When the trigger panel shows, confirm temporarily reads continue buying. Pressing it
        // sets ignoreTrigger and calls showMain with the flags captured from this call. Confirm is
        // disabled again if this call preselected nothing.
        if (isShowTrigger && !ignoreTrigger) {
            viewTriggerContent.setVisibility(View.VISIBLE);
            viewMainRootContent.setVisibility(View.GONE);
            btnConfirm.setEnabled(true);
            btnConfirm.setText(context.getResources().getString(R.string.store_continue_buying_btn));
            btnConfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ignoreTrigger = true;
                    if (selectedIndex < 0) {
                        btnConfirm.setEnabled(false);
                    }
                    showMain(isMoneySufficent, isBought);
                }
            });
            btnBuyOther.setVisibility(View.VISIBLE);
        } else {
            showMain(isMoneySufficent, isBought);
        }
        
        // The cast requires parentView to sit in a FrameLayout; the width is reapplied on each
        // bind.
        FrameLayout.LayoutParams parentViewParams = (FrameLayout.LayoutParams) parentView.getLayoutParams();
        parentViewParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        parentViewParams.width = wdith;
        parentView.setLayoutParams(parentViewParams);
    }

    /**
     * Switches the root container out for the gift-pack panel and stores the goods and balance
     * that checkPrice and the confirm step read. At most the first three rewards are listed.
     */
    public void bindGiftPackData(StoreGoodDetail goodsItem, long userCoin) {
        giftPackGoods = goodsItem;
        userCoinAmount = userCoin;
        vStoreUserBuyContainer.setVisibility(View.GONE);
        vGiftPackContainer.setVisibility(View.VISIBLE);
        ivHeader.setVisibility(View.GONE);

        mGiftPackInfo.removeAllViews();
        for (int i = 0; i < goodsItem.rewardsList.size() && i < 3; i++) {
            LinearLayout.LayoutParams parseParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

            View itemView = LayoutInflater.from(context).inflate(R.layout.item_store_gift_reward_info, null);
            SimpleDraweeView giftItemImg = (SimpleDraweeView) itemView.findViewById(R.id.tv_gift_info_pic);
            TextView giftItemName = (TextView) itemView.findViewById(R.id.tv_gift_info_num);
            String giftName = null;
            // Reward types 1 to 3 show their expire value through a days format string; other
            // types show the count, e.g. number 5 gives "X5".
            switch (goodsItem.rewardsList.get(i).type) {
            case 1:
            case 2:
            case 3:
                giftName = String.format(context.getResources().getString(R.string.store_expire_button_days_text), goodsItem.rewardsList.get(i).expire);
                break;

            default:
                giftName = "X" + goodsItem.rewardsList.get(i).number;
                break;
            }
            giftItemName.setText(giftName);
            ImageUtils.loadUrl(giftItemImg,ApiConstants.resolveUrl(goodsItem.rewardsList.get(i).pic));

            mGiftPackInfo.setGravity(Gravity.CENTER_HORIZONTAL);
            mGiftPackInfo.addView(itemView, parseParams);
            
        }

        // The first totals use the current giftNum, which is 1 unless it was changed earlier.
        tvTotalPriceCurrent.setText("" + giftPackGoods.current.current * giftNum);
        tvTotalPriceOriginal.setText("" + giftPackGoods.current.original * giftNum);
        // This listener stays registered, so on each layout pass the strike line is resized to the
        // original-price text width plus 22 dp and keeps covering it as the total changes.
        tvTotalPriceOriginal.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int priceWidth = tvTotalPriceOriginal.getWidth();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) oldPriceLine.getLayoutParams();
                params.width = priceWidth + ScreenUtil.dp2px(context, 22);
                oldPriceLine.setLayoutParams(params);
            }
        });

        // The period start and end are millisecond timestamps turned into Date and shown as
        // day/month.
        Date startTime = new Date(goodsItem.period.startTime);
        Date endTime = new Date(goodsItem.period.endTime);
        String startTimeStr = DateUtil.format(startTime, "dd/MM");
        String endTimeStr = DateUtil.format(endTime, "dd/MM");
        activityTime.setText(String.format(context.getString(R.string.gift_pack_activity_time_sub),startTimeStr,endTimeStr));

        FrameLayout.LayoutParams parentViewParams = (FrameLayout.LayoutParams) parentView.getLayoutParams();
        parentViewParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        parentViewParams.width = wdith;
        parentView.setLayoutParams(parentViewParams);
    }

    /**
     * 购买成功，显示成功界面
     */
    public void showSuccess() {
        LogUtil.log("StoreUserBuyView", "show success");
        // Hides the trigger, main and gift confirm panels, shows the success panel inside the root
        // container (which bindGiftPackData hides), and turns confirm into a button that closes
        // the activity.
        viewTriggerContent.setVisibility(View.GONE);
        viewMainRootContent.setVisibility(View.GONE);
        vGiftBuyConfirmView.setVisibility(View.GONE);
        vStoreUserBuyContainer.setVisibility(View.VISIBLE);
        vSuccessContent.setVisibility(View.VISIBLE);
        btnConfirm.setText(context.getResources().getString(R.string.confirm));
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.finish();
            }
        });
        btnBuyOther.setVisibility(View.GONE);
    }

    /**
     * 显示ProgressBar
     */
    public void showProgressBar() {
        mWaitingDialog.show();
    }

    /**
     * 隐藏ProgressBar
     */
    public void dismissProgressBar() {
        mWaitingDialog.dismiss();
    }

    /**
     * Shows the options panel. With enough funds, confirm reads renew if already bought or Buy
     * otherwise, and calls buyListener. Without enough funds, the shortfall message shows and the
     * Buy button calls rechargeListener.
     */
    private void showMain(boolean isMoneySufficent, boolean isBought) {
        viewTriggerContent.setVisibility(View.GONE);
        btnBuyOther.setVisibility(View.GONE);
        viewMainRootContent.setVisibility(View.VISIBLE);
        vSuccessContent.setVisibility(View.GONE);

        if (isMoneySufficent) {
            textCostInsufficient.setVisibility(View.GONE);
            if (isBought) {
                btnConfirm.setText(context.getResources().getString(R.string.store_renew_btn));
            } else {
                btnConfirm.setText(context.getResources().getString(R.string.Buy));
            }
            btnBuyOther.setText(context.getResources().getString(R.string.cancel));
            btnConfirm.setOnClickListener(buyListener);
        } else {
            textCostInsufficient.setVisibility(View.VISIBLE);
            btnConfirm.setText(context.getResources().getString(R.string.Buy));
            btnConfirm.setOnClickListener(rechargeListener);
        }
    }

    /**
     * Receives the child index of the tapped row, which matches the dataList index because rows
     * are added in list order.
     */
    public interface SelectListener {
        void onSelected(int index);
    }


}

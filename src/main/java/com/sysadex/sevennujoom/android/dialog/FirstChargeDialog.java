/*
 * Shows a first-top-up offer dialog whose content arrives from a server request. Until the request
 * succeeds with award data, a loading bar is shown, the front pane is hidden and the help flip is
 * disabled. bindAwardInfo then fills the title price, the count of people who have charged, three
 * gift slots and two of the four help lines, and reveals the front pane. The help control slides
 * the front (offer) and back (help list) panes past each other. The charge button logs an event
 * chosen by the host activity type, then may hand the lacking balance and product id to a
 * caller-set ChargeClickListener.
 */
package com.sysadex.sevennujoom.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.ChatRoomPageEvents;
import com.sysadex.sevennujoom.android.events.LiveRoomEvents;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.android.util.ViewUtil;
import com.sysadex.sevennujoom.chat.chat.ChatRoomActivity;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.optimize.bean.FirstChargeAwardInfo;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.FirstChargeAwardParser;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class FirstChargeDialog extends Dialog implements View.OnClickListener {


    /**
     * Used to inflate views and read resources, and checked with instanceof in onClick to choose
     * which event group to log.
     */
    Context context;
    private TextView alreadyChargeText;
    private TextView titleText;
    private TextView giftCost1Text;
    private TextView giftCost2Text;
    private TextView giftCost3Text;
    private TextView giftNum1Text;
    private TextView giftNum2Text;
    private TextView giftNum3Text;
    private TextView chargeText;
    private SimpleDraweeView giftIcon1;
    private SimpleDraweeView giftIcon2;
    private SimpleDraweeView giftIcon3;

    private HelpAdapter helpAdapter;
    private ListView helpList;
    private FrameLayout helpLayout;
    private ProgressBar loadingBar;

    private ConstraintLayout frontLayout;
    private ConstraintLayout backLayout;
    private ImageView helpIcon;
    /**
     * The same list object the adapter holds, so writing entries in place and then notifying the
     * adapter is enough to redraw the help rows.
     */
    private List<String> helpItems;
    /**
     * Null until a successful response carries award data; onClick tests it before acting on the
     * charge button.
     */
    FirstChargeAwardInfo awardInfo;
    /**
     * Optional; while null, the charge button only dismisses the dialog.
     */
    ChargeClickListener listener;

    public FirstChargeDialog(@NonNull Context context) {
        super(context);
        this.context = context;

        initViews();
    }


    private void initViews() {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_first_charge, null);

        Window window = getWindow();
        if (window != null) {
            // A transparent window background drops the dialog's default frame, so only the
            // inflated layout's own drawing shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        frontLayout = (ConstraintLayout) view.findViewById(R.id.cl_front);
        backLayout = (ConstraintLayout) view.findViewById(R.id.cl_back);
        helpIcon = (ImageView) view.findViewById(R.id.iv_help);
        helpLayout = (FrameLayout) view.findViewById(R.id.fl_help);
        helpList = (ListView) view.findViewById(R.id.lv_help);
        chargeText = (TextView) view.findViewById(R.id.tv_charge);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        loadingBar = (ProgressBar) view.findViewById(R.id.ps_loading);
        alreadyChargeText = (TextView) view.findViewById(R.id.tv_already_num);
        giftCost1Text = (TextView) view.findViewById(R.id.tv_gift_cost_1);
        giftCost2Text = (TextView) view.findViewById(R.id.tv_gift_cost_2);
        giftCost3Text = (TextView) view.findViewById(R.id.tv_gift_cost_3);
        giftNum1Text = (TextView) view.findViewById(R.id.tv_gift_num_1);
        giftNum2Text = (TextView) view.findViewById(R.id.tv_gift_num_2);
        giftNum3Text = (TextView) view.findViewById(R.id.tv_gift_num_3);
        giftIcon1 = (SimpleDraweeView) view.findViewById(R.id.iv_gift_icon_1);
        giftIcon2 = (SimpleDraweeView) view.findViewById(R.id.iv_gift_icon_2);
        giftIcon3 = (SimpleDraweeView) view.findViewById(R.id.iv_gift_icon_3);

        // These three views are told apart by id in onClick.
        chargeText.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        view.findViewById(R.id.fl_back).setOnClickListener(this);

        helpItems = buildHelpItems();
        helpAdapter = new HelpAdapter(helpItems);

        helpList.setAdapter(helpAdapter);
        // A blank placeholder fills the templates until the real number and price are bound.
        alreadyChargeText.setText(String.format(context.getResources().getString(R.string.already_charge_number), " "));
        titleText.setText(String.format(context.getResources().getString(R.string.charge_title), " "));

        // Loading state: bindAwardInfo reverses these three steps; on failure the front pane stays
        // hidden and the help flip stays disabled.
        frontLayout.setVisibility(View.GONE);
        helpLayout.setClickable(false);
        loadingBar.setVisibility(View.VISIBLE);

        // A success with a null awardInfo is handled the same way as onError, with the loading bar
        // hidden and a load-failure toast.
        ApiRequests.firstChargeAward().withTag((Object) "fission_live").parseWith(new FirstChargeAwardParser()).enqueue(new ModelCallback<FirstChargeAwardParser>() {
            @Override
            protected void onSuccess(FirstChargeAwardParser model) {
                // A response without awardInfo is handled like an error.
                if (model.awardInfo != null) {
                    awardInfo = model.awardInfo;

                    bindAwardInfo(model.awardInfo);
                } else {
                    loadingBar.setVisibility(View.GONE);
                    ToastHelper.showSingleToast(context.getResources().getString(R.string.refresh_load_fail));
                }
            }

            @Override
            protected void onError() {
                loadingBar.setVisibility(View.GONE);
                ToastHelper.showSingleToast(context.getResources().getString(R.string.refresh_load_fail));
            }
        });


        // The back pane starts hidden, so the first flip always moves from the front pane to the
        // help pane.
        backLayout.setVisibility(View.GONE);
        // Mirrors the layout when the application flag asks for RTL, before the view becomes the
        // dialog content.
        ViewUtil.applyRtlLayout(view, MyApplication.isRtlLayout);
        setContentView(view);
    }


    /**
     * Dereferences loginVo.activityVo and awardVos without null checks, so the response must carry
     * them or a NullPointerException is thrown.
     */
    private void bindAwardInfo(FirstChargeAwardInfo awardInfo) {

        setAlreadyChargeNumber(String.valueOf(awardInfo.peopleNo));
        // The price is prefixed with a dollar sign, for example an android value of 0.99 gives
        // "$0.99".
        setTitleText(String.valueOf("$" + awardInfo.loginVo.activityVo.android));


        // Each award fills the slot picked by configType 0, 1 or 2; other types are ignored, and a
        // later entry with the same type overwrites an earlier one.
        for (FirstChargeAwardInfo.AwardVos vos : awardInfo.awardVos) {

            String iconPath = vos.configIcon;
            Log.e("devuser",iconPath);

            // Drops one leading slash before resolving, for example "/gift/a.png" becomes
            // "gift/a.png"; a lone "/" is kept because the length must exceed 1.
            if (iconPath.length() > 1 && TextUtils.equals(iconPath.substring(0, 1), "/")) {
                iconPath = iconPath.substring(1, iconPath.length());
            }

            String iconUrl = ApiConstants.resolveUrl(iconPath);
            Log.e("devuser",iconUrl);

            switch (vos.configType) {
                case 0:
                    setGiftCost(giftCost1Text, vos.configPrice);
                    giftNum1Text.setText(String.valueOf("+" + vos.configNum));
                    ImageUtils.loadUrl(giftIcon1, iconUrl);
                    break;
                case 1:
                    setGiftCost(giftCost2Text, vos.configPrice);
                    giftNum2Text.setText(String.valueOf("+" + vos.configNum));
                    ImageUtils.loadUrl(giftIcon2, iconUrl);
                    break;
                case 2:
                    setGiftCost(giftCost3Text, vos.configPrice);
                    giftNum3Text.setText(String.valueOf("+" + vos.configNum));
                    ImageUtils.loadUrl(giftIcon3, iconUrl);
                    break;
            }
        }


        //set help text
        String helpText1 = String.format(context.getResources().getString(R.string.charge_help_1), String.valueOf("$" + awardInfo.loginVo.activityVo.android));
        String helpText3 = String.format(context.getResources().getString(R.string.charge_help_3), String.valueOf("$" + awardInfo.loginVo.activityVo.android));

        // Only entries 0 and 2 are format templates that need the price; entries 1 and 3 keep the
        // raw strings from buildHelpItems.
        helpItems.set(0, helpText1);
        helpItems.set(2, helpText3);
        helpAdapter.notifyDataSetChanged();

        // Only this successful path shows the front pane and enables the help flip.
        frontLayout.setVisibility(View.VISIBLE);
        helpLayout.setClickable(true);
        loadingBar.setVisibility(View.GONE);

    }

    /**
     * A cost of exactly 0.0 hides the label. Any other cost is shown as "$" plus the double's
     * default text, for example 5.0 gives "$5.0" and 4.99 gives "$4.99".
     */
    private void setGiftCost(TextView textView, double cost) {
        if (cost == 0.0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(String.valueOf("$" + cost));
        }
    }


    /**
     * Enlarges the first occurrence of the inserted text to 1.4 times the base size. For example,
     * "$0.99" placed into the title template gets a span over exactly those five characters.
     */
    private void setTitleText(String text) {
        String string = String.format(context.getResources().getString(R.string.charge_title), text);
        SpannableString spannable = new SpannableString(string);
        spannable.setSpan(new RelativeSizeSpan(1.4f), string.indexOf(text), string.indexOf(text) + text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        titleText.setText(spannable);
    }

    /**
     * Paints the first occurrence of the number opaque white (0xffffffff). If the formatted
     * template does not contain the number, the text is set plain instead.
     */
    private void setAlreadyChargeNumber(String number) {

        String string = String.format(context.getResources().getString(R.string.already_charge_number), number);
        if (string.contains(number)) {
            SpannableString spannable = new SpannableString(string);
            spannable.setSpan(new ForegroundColorSpan(0xffffffff), string.indexOf(number), string.indexOf(number) + number.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            alreadyChargeText.setText(spannable);
        } else {
            alreadyChargeText.setText(string);
        }

    }


    /**
     * Returns exactly four entries; bindAwardInfo writes to indexes 0 and 2, so the list must keep
     * at least three.
     */
    private List<String> buildHelpItems() {
        List<String> helpList = new ArrayList<>();
        helpList.add(context.getResources().getString(R.string.charge_help_1));
        helpList.add(context.getResources().getString(R.string.charge_help_2));
        helpList.add(context.getResources().getString(R.string.charge_help_3));
        helpList.add(context.getResources().getString(R.string.charge_help_4));
        return helpList;
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before it is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.fl_back:
                this.dismiss();
                break;

            case R.id.fl_help:

                // A LiveShow host logs to LiveRoomEvents and a ChatRoomActivity host logs to
                // ChatRoomPageEvents; any other context logs nothing.
                if (context instanceof LiveShow) {
                    LiveRoomEvents.clickFirstTopUpHelp();
                } else if (context instanceof ChatRoomActivity) {
                    ChatRoomPageEvents.clickFirstTopUpHelp();
                }

                // Both help clicks and the back-pane return go through the same flip, which works
                // out its direction from the front pane's visibility.
                playFlipAnimation();
                break;

            case R.id.tv_charge:

                if (context instanceof LiveShow) {
                    LiveRoomEvents.clickFirstTopUpGotIt();
                } else if (context instanceof ChatRoomActivity) {
                    ChatRoomPageEvents.clickFirstTopUpGotIt();
                }

                // Before data has loaded, the charge button only logs. Once loaded, it dismisses,
                // and the listener gets lackBalance and balanceId only when firstCharge is 0.
                if (awardInfo != null && awardInfo.loginVo != null) {
                    this.dismiss();
                    if (awardInfo.loginVo.firstCharge == 0) {
                        if (this.listener != null) {
                            this.listener.onChargeRequested(awardInfo.loginVo.lackBalance, awardInfo.loginVo.activityVo.balanceId);
                        }
                    }
                }
                break;
        }

    }

    /**
     * Replaces any earlier listener; passing null turns the charge callback off.
     */
    public void setChargeListener(ChargeClickListener listener) {
        this.listener = listener;
    }

    public interface ChargeClickListener {
        void onChargeRequested(String amount, String productId);
    }

    /**
     * Holds a row's views and the position label's margins as first inflated, so a recycled row
     * can get them back after row 0 has zeroed them.
     */
    private class HelpViewHolder {
        TextView positionText;
        TextView contentText;
        int leftMargin;
        int topMargin;
        int rightMargin;
        int bottomMargin;
    }


    /**
     * Backed by the dialog's helpItems list itself, so in-place edits show after
     * notifyDataSetChanged.
     */
    private class HelpAdapter extends BaseAdapter {

        List<String> items;


        @Override
        public Object getItem(int position) {
            return getItemText(position);
        }

        public HelpAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public String getItemText(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, which holds because the list never changes size.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HelpViewHolder holder;
            if (convertView == null) {
                holder = new HelpViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.first_charge_help_list, parent, false);
                holder.positionText = (TextView) convertView.findViewById(R.id.tv_position);
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_text);
                ConstraintLayout.LayoutParams originalParams = (ConstraintLayout.LayoutParams) holder.positionText.getLayoutParams();
                holder.leftMargin = originalParams.leftMargin;
                holder.topMargin = originalParams.topMargin;
                holder.rightMargin = originalParams.rightMargin;
                holder.bottomMargin = originalParams.bottomMargin;
                convertView.setTag(holder);
            } else {
                holder = (HelpViewHolder) convertView.getTag();
            }

            // The LayoutParams object is changed in place, so a row reused from position 0 would
            // keep zero margins unless the saved originals are applied again here.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.positionText.getLayoutParams();
            if (position == 0) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins(holder.leftMargin, holder.topMargin, holder.rightMargin, holder.bottomMargin);
            }
            holder.positionText.setLayoutParams(layoutParams);

            // Numbers rows from 1, so position 0 shows "1.".
            holder.positionText.setText(String.valueOf(position + 1 + "."));
            holder.contentText.setText(items.get(position));

            return convertView;
        }
    }


    /**
     * When the front pane is showing, the front moves from 0 to -1 of its width (out to the left)
     * and the back moves from 1 to 0 (in from the right). Otherwise the front moves from -1 to 0
     * and the back from 0 to 1, the reverse. Both run for 500 ms.
     */
    private void playFlipAnimation() {

        boolean isFrontShown = frontLayout.getVisibility() == View.VISIBLE;
        int enterStartFromX = isFrontShown ? 0 : -1;
        int leaveStartFromX = isFrontShown ? 1 : 0;

        TranslateAnimation enterAnima = new TranslateAnimation(Animation.RELATIVE_TO_SELF, enterStartFromX, Animation.RELATIVE_TO_SELF,
                -leaveStartFromX, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        TranslateAnimation leaveAnima = new TranslateAnimation(Animation.RELATIVE_TO_SELF, leaveStartFromX, Animation.RELATIVE_TO_SELF,
                -enterStartFromX, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

        enterAnima.setDuration(500);
        leaveAnima.setDuration(500);

        // Only the front animation has a listener. It blocks further help clicks while running and
        // applies the final pane visibility when it ends.
        enterAnima.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                helpLayout.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {


                helpLayout.setClickable(true);
                // isFrontShown was captured before the animation, so the end state is the opposite
                // pane, with the help icon swapped to match.
                frontLayout.setVisibility(isFrontShown ? View.GONE : View.VISIBLE);
                backLayout.setVisibility(isFrontShown ? View.VISIBLE : View.GONE);
                helpIcon.setImageResource(isFrontShown ? R.drawable.icon_room_card_back_default : R.drawable.icon_room_card_about_default);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // Both panes are made visible so they can slide at the same time; the end listener hides
        // one of them again.
        frontLayout.setVisibility(View.VISIBLE);
        frontLayout.startAnimation(enterAnima);

        backLayout.setVisibility(View.VISIBLE);
        backLayout.startAnimation(leaveAnima);

    }

}

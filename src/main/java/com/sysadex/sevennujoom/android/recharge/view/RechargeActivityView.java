/*
 * Displays a recharge campaign: its time, the user's recharged amount, a five-step progress bar,
 * and five reward boxes from bronze to diamond with their dollar thresholds. bindData stores the
 * bean, and applyBoxes maps its five BoxUiInfo entries onto the fixed box views, works out the
 * progress node and redraws. A box that is got but not open shakes; when clicked it opens a
 * BoxOpenDialog whose success callback sets gain to 2 and redraws the states. A box not yet got
 * shows a popup of its gifts and the amount still needed, and the popup is closed when the finger
 * lifts. giftPopup is the one popup shared by these listeners.
 */
package com.sysadex.sevennujoom.android.recharge.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.activities.RechargeSeleterActivity;
import com.sysadex.sevennujoom.android.affinity.PlugView;
import com.sysadex.sevennujoom.android.bean.BoxUiInfo;
import com.sysadex.sevennujoom.android.bean.RechargeAcUiBean;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.RechargeEvents;
import com.sysadex.sevennujoom.android.recharge.RechargeRepository;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.ViewUtil;
import com.sysadex.sevennujoom.android.views.MutiProgress;
import com.sysadex.sevennujoom.chat.chat.ChatRoomActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 充值活动view
 */
public class RechargeActivityView extends PlugView {

    private LinearLayout rootLayout;

    private PopupWindow giftPopup;

    private LinearLayout.LayoutParams itemParams;

    private Activity activity;

    private TextView timeText;

    /**
     * Set by bindData. refreshViews, setMoreText and the open dialog read the activity id, times
     * and recharge amount from it.
     */
    private RechargeAcUiBean uiBean;

    /**
     * 当前宝箱中金额信息
     */
    BoxUiInfo bronzeBox;
    BoxUiInfo silverBox;
    BoxUiInfo goldBox;
    BoxUiInfo platBox;
    BoxUiInfo diamondBox;

    private View giftBoxLayout;

    /**
     * 充值宝箱图标、金额、勾、查看更多组件
     */
    private ImageView bronzeImage;

    private ImageView silverImage;

    private ImageView goldImage;

    private ImageView platImage;

    private ImageView diamondImage;

    private TextView bronzeText;

    private TextView silverText;

    private TextView goldText;

    private TextView platText;

    private TextView diamondText;

    private ImageView bronzeSelect;

    private ImageView silverSelect;

    private ImageView goldSelect;

    private ImageView platSelect;

    private ImageView diamondSelect;

    private TextView currNumText;

    private TextView descText;

    private MutiProgress progress;

    /**
     * Chooses where the popup goes (above the box row, or a drop-down below it) and whether popup
     * gravity is swapped for RTL.
     */
    private boolean liveMode;

    /**
     * The 1-based place of the highest got box, 0 to 5. It stays 0 until data arrives, and that 0
     * is what initViews gives the progress bar.
     */
    private int currNode = 0;

    /**
     * Analytics page name. It stays null when the activity is none of the three types checked.
     */
    private String pageName;

    public RechargeActivityView(Activity activity, boolean isLiveMode) {
        this.activity = activity;
        this.liveMode = isLiveMode;
        // The checks run in order, and a later match overwrites an earlier one.
        if (activity instanceof RechargeSeleterActivity) {
            pageName = "BalancePage";
        }
        if (activity instanceof LiveShow) {
            pageName = "LiveRoomPage";
        }
        if (activity instanceof ChatRoomActivity) {
            pageName = "ChatRoomPage";
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.layout_recharge_activity;
    }

    @Override
    protected void initViews(View rootView) {
        // This listener only reports to the analytics agent, but setting it makes the root
        // clickable, so taps on its empty area are consumed instead of reaching views behind it.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
        rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_recharge_ac_root);
        timeText = (TextView) rootView.findViewById(R.id.tv_recharge_actime);
        giftBoxLayout = rootView.findViewById(R.id.ll_gift_box);
        bronzeImage = (ImageView) rootView.findViewById(R.id.iv_bronze);
        silverImage = (ImageView) rootView.findViewById(R.id.iv_silver);
        goldImage = (ImageView) rootView.findViewById(R.id.iv_gold);
        platImage = (ImageView) rootView.findViewById(R.id.iv_plat);
        diamondImage = (ImageView) rootView.findViewById(R.id.iv_diamond);
        bronzeText = (TextView) rootView.findViewById(R.id.tv_bronze);
        silverText = (TextView) rootView.findViewById(R.id.tv_silver);
        goldText = (TextView) rootView.findViewById(R.id.tv_gold);
        platText = (TextView) rootView.findViewById(R.id.tv_plat);
        diamondText = (TextView) rootView.findViewById(R.id.tv_diamond);
        bronzeSelect = (ImageView) rootView.findViewById(R.id.iv_bronze_select);
        silverSelect = (ImageView) rootView.findViewById(R.id.iv_silver_select);
        goldSelect = (ImageView) rootView.findViewById(R.id.iv_gold_select);
        platSelect = (ImageView) rootView.findViewById(R.id.iv_plat_select);
        diamondSelect = (ImageView) rootView.findViewById(R.id.iv_diamond_select);
        currNumText = (TextView) rootView.findViewById(R.id.tv_curr_num);
        descText = (TextView) rootView.findViewById(R.id.tv_recharge_ac_des);
        progress = (MutiProgress) rootView.findViewById(R.id.mp_recharge);
        progress.setCurrNodeNO(currNode);
        // In RTL the bar is turned 180° so it fills from the right, matching the mirrored layout.
        progress.setRotation(MyApplication.isRtlLayout ? 180 : 0);
        ViewUtil.applyRtl(rootLayout, MyApplication.isRtlLayout);
    }

    public void bindData(RechargeAcUiBean data) {
        // Any exception while applying, for example from a null bean, is swallowed and leaves the
        // views as they were or partly updated.
        try {
            this.uiBean = data;
            applyBoxes(data);
        } catch (Exception e) {
        }
    }

    /**
     * 更新底部5个宝箱
     */
    public void applyBoxes(RechargeAcUiBean uiBean) {
        List<BoxUiInfo> boxInfos = uiBean.getBoxUiInfos();
        // Only a list of exactly five boxes is used; any other size leaves the fields and views
        // untouched. refreshViews reads the uiBean field, not this parameter, so a direct call
        // should come after bindData.
        if (boxInfos.size() == 5) {
            bronzeBox = boxInfos.get(0);
            silverBox = boxInfos.get(1);
            goldBox = boxInfos.get(2);
            platBox = boxInfos.get(3);
            diamondBox = boxInfos.get(4);
            // Each later got box overrides the value, so this is the place of the highest got box,
            // not a count: bronze and gold got with silver not still gives 3.
            currNode = 0;
            if (bronzeBox.isGet()) currNode = 1;
            if (silverBox.isGet()) currNode = 2;
            if (goldBox.isGet()) currNode = 3;
            if (platBox.isGet()) currNode = 4;
            if (diamondBox.isGet()) currNode = 5;
            refreshViews();
        }
    }

    private void refreshViews() {
        timeText.setText(String.format(activity.getString(R.string.recharge_ac_time), uiBean.getActime()));
        // Highlights the "$" plus amount part inside the formatted progress text, e.g. myRecharge
        // 30 puts "$30" in bold in the nav colour.
        highlightText(currNumText, String.format(activity.getString(R.string.recharge_ac_progress), "$" + uiBean.getMyRecharge()), "$" + uiBean.getMyRecharge(), R.color.nav_select_text);
        bronzeText.setText("$" + bronzeBox.boxNum);
        silverText.setText("$" + silverBox.boxNum);
        goldText.setText("$" + goldBox.boxNum);
        platText.setText("$" + platBox.boxNum);
        diamondText.setText("$" + diamondBox.boxNum);
        refreshBoxStates();
        progress.setCurrNodeNO(currNode);
    }

    /**
     * 更新档位宝箱图片
     */
    private void updateBoxImage(BoxUiInfo boxInfo, ImageView imageView, int icon) {
        // Both states use the same lit icon; only alpha differs, 0.5 for gain 0 and full for 1 or
        // 2. Any other gain leaves the image as it was, and a null box is skipped.
        if (boxInfo != null) {
            // 宝箱未激活状态:0不可激活
            switch (boxInfo.gain) {
                case 0:
                    imageView.setAlpha(0.5f);
                    imageView.setImageResource(icon);
                    break;
                case 1:
                case 2:
                    imageView.setAlpha(1f);
                    imageView.setImageResource(icon);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 刷新宝箱状态显示，被点亮或未点亮
     */
    private void refreshBoxStates() {
        // Runs after every data refresh and after a successful open, so it redraws everything that
        // depends on box state: alpha, checkmarks, shake and listeners.
        updateBoxImage(bronzeBox, bronzeImage, R.drawable.ic_bronze_light);
        updateBoxImage(silverBox, silverImage, R.drawable.ic_silver_light);
        updateBoxImage(goldBox, goldImage, R.drawable.ic_gold_light);
        updateBoxImage(platBox, platImage, R.drawable.ic_plat_light);
        updateBoxImage(diamondBox, diamondImage, R.drawable.ic_diamond_light);
        // The checkmark is shown only for opened boxes. INVISIBLE keeps its space so the row does
        // not shift.
        if (bronzeBox != null)
            bronzeSelect.setVisibility(bronzeBox.isOpen() ? View.VISIBLE : View.INVISIBLE);
        if (silverBox != null)
            silverSelect.setVisibility(silverBox.isOpen() ? View.VISIBLE : View.INVISIBLE);
        if (goldBox != null)
            goldSelect.setVisibility(goldBox.isOpen() ? View.VISIBLE : View.INVISIBLE);
        if (platBox != null)
            platSelect.setVisibility(platBox.isOpen() ? View.VISIBLE : View.INVISIBLE);
        if (diamondBox != null)
            diamondSelect.setVisibility(diamondBox.isOpen() ? View.VISIBLE : View.INVISIBLE);
        // Listeners are set again on each refresh. This replaces the earlier ones, so they hold
        // the current BoxUiInfo objects.
        bindBoxTouch(bronzeBox, bronzeImage);
        bindBoxTouch(silverBox, silverImage);
        bindBoxTouch(goldBox, goldImage);
        bindBoxTouch(platBox, platImage);
        bindBoxTouch(diamondBox, diamondImage);
        bronzeImage.setOnLongClickListener(new BoxLongClickListener(bronzeBox));
        silverImage.setOnLongClickListener(new BoxLongClickListener(silverBox));
        goldImage.setOnLongClickListener(new BoxLongClickListener(goldBox));
        platImage.setOnLongClickListener(new BoxLongClickListener(platBox));
        diamondImage.setOnLongClickListener(new BoxLongClickListener(diamondBox));
    }

    private void bindBoxTouch(BoxUiInfo box,
                              ImageView image) {
        // When the finger lifts, the shared popup is closed and cleared. Returning false leaves
        // the event to the view, so click and long click still run.
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 当手指松开的时候让PopupWindow消失
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (giftPopup != null) {
                        giftPopup.dismiss();
                        giftPopup = null;
                    }
                }
                return false;
            }
        });
        image.setOnClickListener(new BoxClickListener(box));
        // A got but unopened box shakes. Any animator already kept in the tag is ended first, so
        // two endless shakes never run on one view.
        if (box.isGet() && !box.isOpen()) {
            if (image.getTag() != null) {
                ((ObjectAnimator) image.getTag()).end();
            }
            startShake(image, 15f);
        } else {
            // Otherwise any running shake is ended; ending an ObjectAnimator applies its last
            // value, so the box rests at 0°.
            if (image.getTag() != null) {
                ObjectAnimator shake = (ObjectAnimator) image.getTag();
                shake.end();
            }
        }
    }

    /**
     * Holds the box it was built with; refreshBoxStates sets a new one on every refresh.
     */
    private class BoxClickListener implements View.OnClickListener {

        private BoxUiInfo box;

        public BoxClickListener(BoxUiInfo box) {
            this.box = box;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Every click is tracked, whatever the box state.
            trackBoxClick(box.index);
            // Got and unopened: open it through the dialog. On success gain becomes 2 and the
            // states are redrawn; on failure nothing changes on screen.
            if (box.isGet() && !box.isOpen()) {
                // 如果宝箱满足条件，点击时，调用open box打开宝箱，展示动画，宝箱状态改为显示状态，
                // 调用刷新界面更新档位状态
                BoxOpenDialog dialog = new BoxOpenDialog(activity, uiBean.getActivityId(), box, new RechargeRepository.ActivityBoxCallback() {
                    @Override
                    public void onSuccess() {
                        box.gain = 2;
                        refreshBoxStates();
                    }

                    @Override
                    public void onFailure() {
                    }
                });
                dialog.show();
            }
            // Not got: show its gift popup. A box that is got and already open is only tracked.
            if (!box.isGet()) {
                giftPopup = showGiftPopup(box);
            }
        }
    }

    private class BoxLongClickListener implements View.OnLongClickListener {

        private BoxUiInfo box;

        public BoxLongClickListener(BoxUiInfo box) {
            this.box = box;
        }

        @Override
        public boolean onLongClick(View v) {
            if (!box.isGet()) {
                giftPopup = showGiftPopup(box);
            }
            // Returns false, so the long press is not marked as consumed.
            return false;
        }
    }

    /**
     * 左右摇摆动画特效
     */
    private ObjectAnimator startShake(View view, float angle) {
        // Twelve keyframes over 800 ms give eleven steps of about 73 ms. The swing 0 → −angle → 0
        // → +angle → 0 takes the first four steps (about 291 ms); the view then rests at 0 for
        // about 509 ms, and this repeats forever.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotation",
                0F, -angle, 0F, angle, 0F, 0F, 0F, 0F, 0F, 0F, 0F, 0F);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(800L);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.start();
        // The animator is kept in the view's tag so bindBoxTouch can end it later.
        view.setTag(anim);
        return anim;
    }

    private void trackBoxClick(int boxType) {
        // Index 1 to 5 maps to sendBox1 to sendBox5 with the page name; any other index sends
        // nothing.
        switch (boxType - 1) {
            case 0:
                RechargeEvents.sendBox1(pageName);
                break;
            case 1:
                RechargeEvents.sendBox2(pageName);
                break;
            case 2:
                RechargeEvents.sendBox3(pageName);
                break;
            case 3:
                RechargeEvents.sendBox4(pageName);
                break;
            case 4:
                RechargeEvents.sendBox5(pageName);
                break;
        }
    }

    /**
     * 显示礼物列表悬浮框
     */
    public PopupWindow showGiftPopup(BoxUiInfo box) {
        View popupView = LayoutInflater.from(activity).inflate(R.layout.popu_recharge_ac_gift, null);
        LinearLayout layout = (LinearLayout) popupView.findViewById(R.id.ll_recharge_ac_gift);
        ViewUtil.applyRtl(layout, MyApplication.isRtlLayout);
        // The content is built before the window exists. It is placed horizontally by the content
        // layout's gravity, not by the window's x.
        setLayoutGravity(box, layout);
        addGiftItems(box, (LinearLayout) popupView.findViewById(R.id.ll_gift_parent));
        setMoreText(box, (TextView) popupView.findViewById(R.id.tv_get_gift_net));
        // Full width, content height, and focusable, so it takes input while shown.
        final PopupWindow popupWindow = new PopupWindow(popupView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);            // 设置popupWindow可获取焦点
        popupWindow.setTouchable(true);            // 设置popupWindow可点击
        popupWindow.setBackgroundDrawable(new BitmapDrawable());    // 设置popupWindow弹出窗体的背景
        // In live mode the popup sits above the box row; otherwise it drops down below it.
        if (liveMode) {
            showPopupAbove(this.giftBoxLayout, popupWindow);
        } else {
            VdsAgent.showAsDropDown(popupWindow, this.giftBoxLayout);
        }
        // Tapping the popup's outer frame closes it.
        popupView.findViewById(R.id.fl_recharge_ac_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                popupWindow.dismiss();
            }
        });
        // Callers store the result in giftPopup so the next finger lift can close it.
        return popupWindow;
    }

    /**
     * 将礼物信息添加到弹框中
     */
    private void addGiftItems(BoxUiInfo uiInfo, LinearLayout mRechargeGiftParent) {
        if (uiInfo.giftBeanList != null && uiInfo.giftBeanList.size() > 0) {
            // Splits 256 dp by integer division over the items shown, at most four. Three gifts at
            // density 2 give 512 / 3 = 170 px each, minus 5 dp (10 px), for tiles 160 px wide and
            // 61 dp high.
            int itemWidth = uiInfo.giftBeanList.size() > 4 ? DensityUtil.dpToPx(256) / 4 : DensityUtil.dpToPx(256) / uiInfo.giftBeanList.size();
            for (int i = 0; i < uiInfo.giftBeanList.size(); i++) {
                if (i < 4) {
                    itemParams = new LinearLayout.LayoutParams(
                            itemWidth - DensityUtil.dpToPx(5), DensityUtil.dpToPx(61));
                    new GiftItemView(activity, uiInfo.giftBeanList.get(i), false).attachTo(mRechargeGiftParent, itemParams);
                }
            }
        }
    }

    /**
     * 设置查看更多文字效果
     */
    private void setMoreText(BoxUiInfo box, TextView text) {
        // getDeffNum gets the user's current recharge, and its result is shown with a dollar sign,
        // highlighted inside the more text.
        String amountNeeded = "$" + box.getDeffNum(uiBean.getMyRecharge());
        highlightText(text, String.format(activity.getString(R.string.recharge_ac_more), amountNeeded), amountNeeded, R.color.nav_select_text);
    }

    private void highlightText(TextView textView, String text, String highlightText, int colorId) {
        SpannableString spannable = new SpannableString(text);
        // Uses the first match, e.g. "Recharged $30" with "$30" gives start 10 and end 13. If
        // there is no match, start and end are both 0, so the spans are empty and the text shows
        // plain.
        int start = text.indexOf(highlightText) == -1 ? -1 : text.indexOf(highlightText);
        int end = start == -1 ? 0 : start + highlightText.length();
        if (start == -1) {
            start = 0;
        }
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, colorId)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    private void setLayoutGravity(BoxUiInfo box, LinearLayout mRechargeGiftLayout) {
        // The cast requires the popup layout to sit in a FrameLayout. The view is freshly inflated
        // for each popup, so margins set here never carry over.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRechargeGiftLayout.getLayoutParams();
        // Boxes 1 and 2 align to the start with a 14 dp start margin, box 3 centres, and boxes 4
        // and 5 align to the end with a 14 dp end margin, so the popup lines up with its box.
        switch (box.index - 1) {
            case 0:
            case 1:
                lp.setMarginStart(DensityUtil.dpToPx(14));
                lp.gravity = Gravity.START;
                // Only live mode swaps the side for RTL; the drop-down path keeps START whatever
                // the direction.
                if (liveMode)
                    lp.gravity = MyApplication.isRtlLayout ? Gravity.END : Gravity.START;
                else
                    lp.gravity = Gravity.START;
                break;
            case 2:
                lp.gravity = Gravity.CENTER;
                break;
            case 3:
            case 4:
                lp.setMarginEnd(DensityUtil.dpToPx(14));
                lp.gravity = Gravity.END;
                // Mirror of the case above: live mode in RTL uses START; every other case keeps
                // END.
                if (liveMode)
                    lp.gravity = MyApplication.isRtlLayout ? Gravity.START : Gravity.END;
                else
                    lp.gravity = Gravity.END;
                break;
            default:
                break;
        }
        mRechargeGiftLayout.setLayoutParams(lp);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * show popup above given target view
     */
    public void showPopupAbove(View anchorView, PopupWindow popup) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Puts the popup's top 111 dp above the anchor's top on screen, at x 0. An anchor top of
        // 1500 px at density 3 gives 1500 − 333 = 1167 px.
        int y = location[1] - DensityUtil.dpToPx(111);
        VdsAgent.showAtLocation(popup, anchorView, Gravity.NO_GRAVITY, 0, y);
    }

    public void setViewsVisible(boolean visible) {
        // The null checks let this run before initViews has found the views.
        if (timeText != null)
            timeText.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (giftBoxLayout != null)
            giftBoxLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (progress != null)
            progress.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (descText != null) {
            // descText stays visible; only its string switches between the two resources.
            descText.setText(visible ? activity.getString(R.string.recharge_ac_des) : activity.getString(R.string.recharge_ac_screen));
        }
    }
}

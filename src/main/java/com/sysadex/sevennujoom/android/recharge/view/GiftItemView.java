/*
 * Renders one gift tile from a RechargeGiftBean: its picture, loaded from the resource base URL
 * plus the bean's pic path, and a count shown as "X" plus num (num 3 gives "X3"). The selected
 * flag switches between a highlighted style (visible background, white 17 sp text) and a plain one
 * (no background, black 13 sp text). The box-open dialog uses the first style and the gift popup
 * the second.
 */
package com.sysadex.sevennujoom.android.recharge.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.affinity.PlugView;
import com.sysadex.sevennujoom.android.bean.RechargeGiftBean;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.image.ImageUtils;

public class GiftItemView extends PlugView {
    private Context context;

    private RechargeGiftBean gift;

    private boolean selected;

    private View giftBg;

    private SimpleDraweeView giftImage;

    private TextView numText;

    public GiftItemView(Context context, RechargeGiftBean gift, boolean selected) {
        this.context = context;
        this.gift = gift;
        this.selected = selected;
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.layout_recharge_gift_item;
    }

    @Override
    protected void initViews(View rootView) {
        giftBg = rootView.findViewById(R.id.recharge_gift_bg);
        giftImage = (SimpleDraweeView) rootView.findViewById(R.id.iv_recharge_gift);
        numText = (TextView) rootView.findViewById(R.id.tv_recharge_gift);
        numText.setTextColor(
                selected ? ContextCompat.getColor(context, R.color.white) : ContextCompat.getColor(context, R.color.black));
        numText.setTextSize(selected ? 17 : 13);
        giftBg.setVisibility(selected ? View.VISIBLE : View.GONE);
        // A null gift keeps the styling but leaves the image and the count unset.
        if (gift != null) {
            ImageUtils.loadUrlWithPlaceholder(giftImage, ApiConstants.resourceBaseUrl + gift.pic, R.drawable.default_head_0);
            numText.setText("X" + gift.num);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false so back presses are not taken by this view.
        return false;
    }
}

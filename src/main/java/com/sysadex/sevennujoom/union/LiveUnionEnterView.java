/*
 * Shows the live-room union entry: a badge image and a text that holds either a default label or a
 * countdown. LiveUnionHelper attaches it and passes the family through updateFamily. The helper
 * then feeds each countdown tick to updateCountdown, calls refresh when the countdown ends, and
 * calls showBadgeAnimated when a naming message arrives.
 */
package com.sysadex.sevennujoom.union;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.affinity.PlugView;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.optimize.bean.FamilyInfo;
import com.sysadex.sevennujoom.shortvideo.util.image.ImageLoader;

/**
 * 直播间入口：公会徽章、主播公会剩余时间
 */
public class LiveUnionEnterView extends PlugView {

	private SimpleDraweeView badgeImage;
	private TextView		 timeText;
	private FamilyInfo		 familyInfo;
	private LinearLayout	 enterLayout;

	@Override
	protected int getLayoutId2() {
		return R.layout.layout_live_union_enter;
	}

	@Override
	protected void initViews(View rootView) {
		enterLayout = (LinearLayout) rootView.findViewById(R.id.ll_uniton_enter);
		badgeImage = (SimpleDraweeView) rootView.findViewById(R.id.iv_live_enter_union);
		timeText = (TextView) rootView.findViewById(R.id.tv_live_enter_time);
	}

	/**
	 * 刷新公会信息
	 * 
	 * @param familyInfo
	 */
	public void updateFamily(FamilyInfo familyInfo) {
		this.familyInfo = familyInfo;
		if (familyInfo == null || familyInfo.getFamilyId() <= 0) {
			//未加入公会
			showDefault();
		} else {
			//加入公会了
			showBadge();
		}
	}

	/**
	 * 未加入公会的默认展示样式
	 */
	private void showDefault() {
		if (badgeImage != null) {
			// An empty url leaves only the placeholder and failure drawables, so the not-named
			// icon is what appears.
			ImageLoader.load("", badgeImage, R.drawable.ic_live_union_notnamed, R.drawable.ic_live_union_notnamed);
		}
		if (timeText != null) {
			timeText.setText(R.string.live_union_name_defaul);
		}
	}

	/**
	 * 刷新徽章
	 */
	private void showBadge() {
		// Only the badge changes here. The time text is left for updateCountdown to fill on the
		// next tick.
		if (familyInfo != null) {
			ImageLoader.load(ApiConstants.resolveUrl(familyInfo.getBadgeUrl()), badgeImage, R.drawable.ic_live_union_notnamed, R.drawable.ic_live_union_notnamed);
		}
	}

	/**
	 * 更新公会剩余时间
	 * 
	 * @param time
	 */
	public void updateCountdown(long time) {
		if (timeText != null) {
			timeText.setText(TextHelper.formatCountdown((int) time));
		}
	}

	/**
	 * 刷新页面（如公会冠名到期）
	 */
	public void refresh() {
		// Returns to the no-union look no matter what family is stored. familyInfo itself is not
		// cleared.
		showDefault();
	}

	/**
	 * 刷新徽章
	 */
	public void showBadgeAnimated(String badge) {
		if (badgeImage != null) {
			ImageLoader.load(ApiConstants.resolveUrl(badge), badgeImage, R.drawable.ic_live_union_notnamed, R.drawable.ic_live_union_notnamed);

			// Both axes grow from 0 to a 1.1 overshoot and settle at 1, while alpha fades in, out
			// and in again, all within 400 ms. The whole entry layout animates, not only the
			// image.
			PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1.1f, 1f);
			PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1.1f, 1f);
			PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f, 0f, 1f);
			final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(enterLayout, scaleX, scaleY,alpha);
			animator.setDuration(400);
			animator.start();
		}
	}

}

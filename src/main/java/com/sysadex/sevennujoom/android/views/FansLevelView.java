/*
 * A TextView that shows a fan level as a badge. setLevel picks a background drawable from the
 * range of five levels that the value falls in. It then formats the level into a string resource
 * and combines that text with a 7dp heart bitmap through ImageSpanUtil. Levels of zero and below
 * hide the view instead.
 */
package com.sysadex.sevennujoom.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.ImageSpanUtil;

public class FansLevelView extends TextView {

	/**
	 * Kept so setLevel can hand it to ImageSpanUtil when it builds the text.
	 */
	private Context context;

	public FansLevelView(Context context) {
		super(context);
		this.context = context;
	}

	public FansLevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setLevel(int level) {
		if (level > 0) {
			setVisibility(View.VISIBLE);
			// Ranges of five: level 7 falls in 6..10 and gets bg_fans_level2, and every level from
			// 21 up shares bg_fans_level5.
			if (level >= 1 && level <= 5) {
				setBackgroundResource(R.drawable.bg_fans_level1);
			} else if (level >= 6 && level <= 10) {
				setBackgroundResource(R.drawable.bg_fans_level2);
			} else if (level >= 11 && level <= 15) {
				setBackgroundResource(R.drawable.bg_fans_level3);
			} else if (level >= 16 && level <= 20) {
				setBackgroundResource(R.drawable.bg_fans_level4);
			} else if (level >= 21) {
				setBackgroundResource(R.drawable.bg_fans_level5);
			} else if (level < 1) {
				setBackgroundResource(R.drawable.bg_fans_level);
			}
			
			String strLevel =  String.format(getResources().getString(R.string.fans_level), level + "");
			
			final Bitmap bmHeart = BitmapFactory.decodeResource(getResources(), R.drawable.fans_level_heart);
			// The heart is 7dp square, converted to pixels, whatever size the bitmap is decoded
			// at.
			int heartwidth = DensityUtil.dpToPx( 7);
			int heartheight = DensityUtil.dpToPx( 7);
			
			// level text with the heart icon drawn into it
			SpannableString strLevelIcon = ImageSpanUtil.buildImageText(context, strLevel, bmHeart, heartwidth, heartheight) ;
			setText(strLevelIcon);
		} else {
			// A zero or negative level removes the badge from layout entirely.
			setVisibility(View.GONE);
		}
	}
}

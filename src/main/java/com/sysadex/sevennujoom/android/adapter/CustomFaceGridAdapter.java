/*
 * Feeds one face tag's items into a grid of custom faces. Each cell is an image loaded from a
 * resolved URL, possibly animated, with an optional lock icon. The constructor decides once
 * whether the current user owns this tag's face package by scanning the user's faceList for the
 * tag's face id. That flag drives the lock icon for tag type 3 and is passed along when a face is
 * sent. Clicks go through CustomFaceClickListener to sendFace, which forwards to the
 * ExpressionPage.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.FaceModel;
import com.sysadex.sevennujoom.android.models.FaceModelTag;
import com.sysadex.sevennujoom.android.views.ExpressionPage;
import com.sysadex.sevennujoom.image.ImageUtils;

public class CustomFaceGridAdapter extends BaseAdapter {

	private static final String TAG = "ExpressionGridAdapter";
	private FaceModelTag tag;
	private int columnCount;
	private ExpressionPage page;
	private boolean unlocked = false;// 表示是否已经解锁表情套餐
	
	private Activity activity;

	public CustomFaceGridAdapter(ExpressionPage page, FaceModelTag tag) {
		this.tag = tag;
		this.page = page;
		activity = page.getActivity();
		columnCount = activity.getResources().getInteger(R.integer.expression_column_num_custom);
		
		// The unlocked flag is fixed here; if the user's face list changes later, only a newly
		// built adapter reflects it.
		if (MyApplication.getCurrentUser() != null && MyApplication.getCurrentUser().faceList != null
				&& MyApplication.getCurrentUser().faceList.size() > 0) {
			for (Integer faceId : MyApplication.getCurrentUser().faceList) {
				if (faceId == tag.getFaceid()) {
					unlocked = true;
					break;
				}
			}
		}
	}

	@Override
	public int getCount() {
		if (tag == null || tag.getItems() == null) {
			return 0;
		} else {
			return tag.getItems().size();
		}
	}

	@Override
	public Object getItem(int position) {
		return tag.getItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final FaceModel model = tag.getItems().get(position);
		CustomFaceViewHolder holder;
		if (view==null) {
			 view = LayoutInflater.from(activity).inflate(R.layout.room_face_custom_grid_item, null); 
			 holder = new CustomFaceViewHolder();
			 holder.faceImage = (SimpleDraweeView) view.findViewById(R.id.emote_item_iv_image);
			 holder.lockIcon = (ImageView) view.findViewById(R.id.emote_item_iv_lock);
			 view.setTag(holder);
		}else{
			holder = (CustomFaceViewHolder) view.getTag();
		}
		
		if (model != null && !TextUtils.isEmpty(model.getCode())) {
			holder.faceImage.setVisibility(View.VISIBLE);
			ImageUtils.loadUrlOrGif(holder.faceImage,ApiConstants.resolveUrl( model.getIconUrl()),false);
			// Server tag 1 locks a face when there is no user or the user's level is below the
			// face's value, unless LiveShow.forceShow is set. Tag 3 locks by package ownership.
			// Other tags leave the lock icon as it was.
			switch (tag.getServerTag()) {
			case 1:
				if (!LiveShow.forceShow
						&& (MyApplication.getCurrentUser() == null || MyApplication.getCurrentUser().getUserLevel() < model
								.getVal())) {
					holder.lockIcon.setVisibility(View.VISIBLE);
				} else {
					holder.lockIcon.setVisibility(View.GONE);
				}
				break;
			case 3:
				holder.lockIcon.setVisibility(unlocked ? View.GONE : View.VISIBLE);
				break;
			default:
				break;
			}
			view.setOnClickListener(new CustomFaceClickListener(this, model));
		} else {
			holder.lockIcon.setVisibility(View.GONE);
			holder.faceImage.setVisibility(View.GONE);
			view.setOnClickListener(null);
		}
		return view;
	}

	final void sendFace(FaceModel facePicBean, View parent) {
		// A face is sent only when it has a non-empty pic; otherwise the click does nothing.
		if (tag != null && !TextUtils.isEmpty(facePicBean.getPic())) {
			page.sendFaceDirectly(facePicBean, tag, unlocked);
		}
	}
	
	class CustomFaceViewHolder {
		SimpleDraweeView faceImage;
		ImageView lockIcon;
	}

}

/*
 * Feeds one face tag's items into a grid of normal faces. Each cell shows a static image or, for
 * the entry coded expression_del, a delete icon. The constructor decides once whether the user
 * owns the tag's face package by scanning the current user's faceList. That flag drives the lock
 * icon for tag type 3 and is passed with each click to the ExpressionPage's onNormalFaceItemClick.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.content.Context;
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
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 表情页grid的adapter
 */
public class FaceGridAdapter extends BaseAdapter {

	private FaceModelTag tag;
	private ExpressionPage page;
	Context context;
	private boolean unlocked = false;// 表示是否已经解锁表情套餐

	public FaceGridAdapter(ExpressionPage page, FaceModelTag tag) {
		this.page = page;
		this.context = page.getActivity();
		this.tag = tag;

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
		// No view holder is used: child views are looked up on each bind, and a recycled cell
		// keeps any state this bind does not set.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.room_face_grid_item, null);
		}
		// Items with a null code hide the whole cell.
		if (model.getCode() != null) {
			view.setVisibility(View.VISIBLE);
			SimpleDraweeView faceImage = (SimpleDraweeView) view.findViewById(R.id.emote_item_iv_image);
			ImageView del_image = (ImageView) view.findViewById(R.id.img_del_expression);
			ImageView lockImg = (ImageView) view.findViewById(R.id.emote_item_iv_lock);

			// The delete entry shows the delete icon instead of the face image; its click still
			// goes to onNormalFaceItemClick like any other face.
			if ("expression_del".equals(model.getCode())) {
				faceImage.setVisibility(View.GONE);
				del_image.setVisibility(View.VISIBLE);
			} else {
				faceImage.setVisibility(View.VISIBLE);
				del_image.setVisibility(View.GONE);
				ImageUtils.loadUrl(faceImage, ApiConstants.resolveUrl(model.getStaticPic()));
				// Tag 1 locks by comparing the user's level against the face's value, unless
				// LiveShow.forceShow is set. Tag 3 locks by package ownership. Other tags leave
				// the lock icon unchanged.
				switch (tag.getServerTag()) {
				case 1:
					if (!LiveShow.forceShow
							&& (MyApplication.getCurrentUser() == null || MyApplication.getCurrentUser().getUserLevel() < model
									.getVal())) {
						lockImg.setVisibility(View.VISIBLE);
					} else {
						lockImg.setVisibility(View.GONE);
					}
					break;
				case 3:
					lockImg.setVisibility(unlocked ? View.GONE : View.VISIBLE);
					break;
				default:
					break;
				}
			}
			// The listener captures this cell's model, so each click reports the face currently
			// bound to the view.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					page.onNormalFaceItemClick(model, tag, unlocked);
				}
			});
		} else {
			view.setVisibility(View.GONE);
		}
		return view;
	}
}

/*
 * Shows face tags as a horizontal tab strip and tracks the selected tab by position and by view.
 * It runs in one of two modes set by the constructor. In chat mode, a tab click sends a
 * RoomIdMessage with the position through the EventSender. In expression-page mode, selecting a
 * tab refreshes LiveShow's face red dot and moves the ExpressionPage's pager to that tag.
 * Selecting a tab also clears the tag's red-dot flags and saves them with update, so the dot stays
 * off after rebinding.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.FaceModelTag;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.views.ExpressionPage;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.message.RoomIdMessage;
import com.sysadex.sevennujoom.image.ImageUtils;

import java.util.List;

public class ExpressionTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final String TAG = "ExpressionTabListAdapter";
	/**
	 * Read in onBindViewHolder to set each tab's selected state. setSelectedPosition changes it
	 * without rebinding, so callers must refresh the adapter to see the change.
	 */
	public int selectedPosition = 0;// 当前选中项
	/**
	 * Set to the first view created, so selectTab always has a view to deselect; afterwards it
	 * holds the layout of the last selected tab.
	 */
	private View selectedItemView;
	private List<FaceModelTag> tags;
	private Context context;
	private EventSender chatListener;
	private ExpressionPage page;

	private int type;

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public ExpressionTabAdapter(Context context, List<FaceModelTag> data, EventSender listener) {
		this.context = context;
		tags = data;
		chatListener = listener;
		type = TYPE_CHAT;
	}

	public ExpressionTabAdapter(ExpressionPage page, List<FaceModelTag> data) {
		this.page = page;
		context = page.getActivity();
		tags = data;
		type = TYPE_EXPRESSION_PAGE;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		// 获取屏幕分辨率
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);

		// Each tab gets a fixed width and height from dimension resources.
		int height = context.getResources().getDimensionPixelOffset(R.dimen.expression_recycler_view_height);
		int width = context.getResources().getDimensionPixelOffset(R.dimen.expression_recycler_view_width);

		View view = LayoutInflater.from(context).inflate(R.layout.item_expression_tab_list, null);
		view.setLayoutParams(new RecyclerView.LayoutParams(width, height));
		if (selectedItemView == null) {
			selectedItemView = view;
		}
		return new TabViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return tags == null ? 0 : tags.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder recyHolder, int position) {

		FaceModelTag tabBean = tags.get(position);

		TabViewHolder holder = (TabViewHolder) recyHolder;
		Logger.d(TAG, "onBindViewHolder selectedPosition,position:" + selectedPosition +","+position);
		// The first tab has no divider before it.
		if (position == 0) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		if (selectedPosition == position) {
			holder.tabLayout.setSelected(true);
		} else {
			holder.tabLayout.setSelected(false);
		}

		switch (tabBean.getServerTag()) {

		// Tag 2 shows the VIP icon. Tag 3 is locked unless the user's faceList contains the tag's
		// face id. Any other tag shows neither icon.
		case 2:
			holder.vipIcon.setVisibility(View.VISIBLE);
			holder.lockIcon.setVisibility(View.GONE);
			break;
		case 3:
			holder.vipIcon.setVisibility(View.GONE);
			if (MyApplication.getCurrentUser() == null || MyApplication.getCurrentUser().faceList == null
					|| MyApplication.getCurrentUser().faceList.size() <= 0) {
				holder.lockIcon.setVisibility(View.VISIBLE);
			} else {

				boolean owned = false;
				List<Integer> faceid = MyApplication.getCurrentUser().faceList;
				for (int i = 0; i < faceid.size(); i++) {
					if (tabBean.getFaceid() == faceid.get(i)) {
						owned = true;
						break;
					}
				}
				holder.lockIcon.setVisibility(owned ? View.GONE : View.VISIBLE);
			}
			break;

		default:
			holder.vipIcon.setVisibility(View.GONE);
			holder.lockIcon.setVisibility(View.GONE);
			break;
		}

		ImageUtils.loadUrlOrGif(holder.icon,ApiConstants.resolveUrl( tabBean.getTagIconUrl()),false);

		// A red dot shows when either flag equals 1; selectTab resets both to 0.
		if (tabBean.getFlag() == 1 || tabBean.getShowLevelRedDot() == 1) {
			holder.redDot.setVisibility(View.VISIBLE);
		} else {
			holder.redDot.setVisibility(View.GONE);
		}

		// A new listener on each bind captures the current position and holder, so recycled
		// holders route clicks for the tag they now show.
		holder.tabLayout.setOnClickListener(new ItemClickListener( this,position,holder) );
	}

	final void onTabClicked(int position,TabViewHolder holder,View v) {

		// Clicking the tab that is already selected does nothing and sends no message.
		if (selectedPosition != position) {
			selectTab(holder,position, true);

			if (chatListener != null && type == TYPE_CHAT) {
				chatListener.sendEvent(new RoomIdMessage(position));
			}
		}
	}

	public static final int TYPE_EXPRESSION_PAGE = 101;
	public static final int TYPE_CHAT = 102;

	// 选中表情分类后，更新选中tag状态，并切换表情ViewPager
	public void selectTab(RecyclerView.ViewHolder viewHolder,int position, boolean focus) {

		// A null holder leaves the selection and the flags unchanged.
		if (viewHolder == null) {
			return;
		}
		TabViewHolder holder = (TabViewHolder) viewHolder;
		FaceModelTag model = tags.get(position);
		holder.redDot.setVisibility(View.GONE);
		model.setFlag(0);
		model.setShowLevelRedDot(0);
		model.update(context);

		holder.tabLayout.setSelected(true);
		// Only the stored previous view is deselected; other bound tabs keep their state until
		// they are rebound.
		selectedItemView.setSelected(false);

		if (context instanceof LiveShow && (type == TYPE_EXPRESSION_PAGE)) {
			((LiveShow) context).updateFaceRedDot(page.pageList);
		}
		selectedItemView = holder.tabLayout;
		selectedPosition = position;
		// 切换表情ViewPager
		if (focus && type == TYPE_EXPRESSION_PAGE) {
			// The pager is moved only when focus is true, which lets callers update the strip
			// without moving the pager.
			page.setExpressionViewPagerCurrentItem(model.getTag());
		}
	}
	
	class TabViewHolder extends RecyclerView.ViewHolder{

		public TabViewHolder(View itemView) {
			super(itemView);
			
			tabLayout = (RelativeLayout) itemView.findViewById(R.id.rl_expression);
			icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_expression);
			divider = itemView.findViewById(R.id.view_line);
			redDot = (ImageView) itemView.findViewById(R.id.iv_expression_dot);

			
			lockIcon = (ImageView) itemView.findViewById(R.id.iv_lock);
			vipIcon = (ImageView) itemView.findViewById(R.id.expression_tab_vip);
		}
		public RelativeLayout tabLayout;
		public SimpleDraweeView icon;
		public ImageView redDot;
		public View divider;
		public ImageView vipIcon;
		public ImageView lockIcon;
	}

}

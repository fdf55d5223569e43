/*
 * Feeds a RecyclerView with one row per follower and, optionally, a footer row after them.
 * getItemCount adds one slot for the footer only when a footer view has been set. getItemViewType
 * marks the slot at index followers.size() as the footer, and onCreateViewHolder and
 * onBindViewHolder switch on that type. Follower rows show avatar, name, level, two counts, gender
 * background and badge icons; the footer view is used as given and never bound.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat.LayoutParams;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.holder.RoomUserViewHolder;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.android.util.VipBadgeHelper;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.optimize.bean.HostFollower;

import java.util.List;

public class FollowerListAdapter extends Adapter {

	/**
	 * View type codes; being final with constant values, they can serve as case labels in the
	 * switches below.
	 */
	final int itemType = 0;
	final int footerType = 1;
	/**
	 * Null means there is no footer row; setFooterView sends no change notification to the
	 * RecyclerView.
	 */
	View footerView;

	private Context context;
	List<HostFollower> followers;
	Badge badge;

	public FollowerListAdapter(Context context, List<HostFollower> followers) {
		this.context = context;
		this.followers = followers;
		badge = new Badge();
	}

	public void setFooterView(View view) {
		footerView = view;
	}

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        switch (viewType) {
            case itemType:
                View v = LayoutInflater.from(context).inflate(R.layout.item_followed_layout, null);
                holder = new RoomUserViewHolder(v);
                break;

            case footerType:
                // The footer holder wraps the single footerView instance, so footerView must be
                // non-null whenever this type is requested; the full-width, wrap-content params
                // make it span the row.
                holder = new FooterViewHolder(footerView);
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                footerView.setLayoutParams(lp);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case itemType:
                RoomUserViewHolder viewholder = (RoomUserViewHolder) holder;
                // Positions map one-to-one onto list indexes because the footer, if any, comes
                // after the last follower.
                HostFollower member = followers.get(position);
                // The avatar URL is the resource base URL with member.pic appended as is.
                String url = ApiConstants.resourceBaseUrl + member.pic;

                ImageUtils.loadDefaultAvatar(viewholder.avatar, url);

                viewholder.nameText.setText(member.nk);
                viewholder.levelView.setLevel(member.ul);
                // Concatenating with an empty string turns cst and cg into text for setText.
                viewholder.coinsText.setText(member.cst + "");
                viewholder.flowersText.setText("" + member.cg);
                VipBadgeHelper.setGenderBackground(viewholder.sexView, member.sex);
                viewholder.iconList.setBadgeList(badge.queryUserBadgeList(context, member.ub));
                break;
        }

    }

    @Override
    public int getItemCount() {
        int count = 0;
        // For example, 5 followers with a footer give 6 rows: positions 0 to 4 are followers and 5
        // is the footer. A null list gives 0 rows even with a footer set, so the footer is not
        // shown then.
        if (footerView == null) {
            if (followers == null) {
                count = 0;
            } else {
                count = followers.size();
            }
        } else {
            if (followers == null) {
                count = 0;
            } else {
                count = followers.size() + 1;
            }
        }

        return count;

    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // The position right after the last follower is the footer.
        if (followers.size() == position) {
            type = footerType;
        } else {
            type = itemType;
        }
        return type;
    }

    /**
     * Holds no fields of its own; it only carries the footer view.
     */
    static class FooterViewHolder extends ViewHolder {
        public FooterViewHolder(View v) {
            super(v);
        }
    }
}

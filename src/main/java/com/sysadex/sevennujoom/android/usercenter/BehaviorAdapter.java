/*
 * Backs a RecyclerView of user-center entries, each drawn from a UserCenterBehaviorUserProfile as
 * an icon, a title, a badge text and an optional fire icon. setProfiles replaces the list, while
 * setMessageCount and setUnreadCount change counts in place and trigger a redraw. Each bound item
 * view carries its adapter position as a tag. The adapter is the click listener for every item, so
 * a tap is turned back into a position and passed to the OnItemClickListener.
 */
package com.sysadex.sevennujoom.android.usercenter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.biz.DailyRecordManager;
import com.sysadex.sevennujoom.android.jsonbean.UserCenterBehaviorUserProfile;
import com.sysadex.sevennujoom.home.HomeState;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class BehaviorAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private List<UserCenterBehaviorUserProfile> profiles = new ArrayList<>();
    OnItemClickListener itemClickListener;
    /**
     * Holds the profile bound most recently. It is overwritten on every bind and is only read
     * inside bindViewHolder.
     */
    private UserCenterBehaviorUserProfile currentProfile;
    /**
     * Fixed item width in pixels; 0 keeps the width from the inflated layout.
     */
    int itemWidth;

    public BehaviorAdapter(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public class BehaviorViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView msgCountText;
        TextView titleText;
        ImageView fireIcon;


        public BehaviorViewHolder(View itemView) {
            super(itemView);
            // Relies on the item view already having layout params, which inflating against the
            // parent in createItemViewHolder provides.
            if (itemWidth != 0) {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.width = itemWidth;
                itemView.setLayoutParams(params);
            }
            icon = itemView.findViewById(R.id.img_item_usercenter_behavior_userprofile);
            fireIcon = itemView.findViewById(R.id.iv_fire);
            titleText = itemView.findViewById(R.id.txt_item_usercenter_behavior_userprofile);
            msgCountText = itemView.findViewById(R.id.txt_item_usercenter_behavior_userprofile_msgcount);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BehaviorViewHolder) holder, position);
    }

    public BehaviorViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_usercenter_behavior_userprofile, parent, false);
        view.setOnClickListener(this);
        return new BehaviorViewHolder(view);
    }

    public void bindViewHolder(BehaviorViewHolder holder, int position) {
        // onClick reads this tag back. It is set again on each bind because a recycled view gets a
        // new position.
        holder.itemView.setTag(position);
        currentProfile = profiles.get(position);
        holder.icon.setImageResource(currentProfile.drawableResource);
        holder.titleText.setText(currentProfile.txtResource);
        int msgCount = currentProfile.messageCount;
        // Default badge rule: shown only for a positive message count. The two action checks below
        // can override it.
        holder.msgCountText.setVisibility(msgCount > 0 ? View.VISIBLE : View.GONE);
        // For this entry the badge depends only on HomeState.unionBadgeState, whatever
        // messageCount is: a value of 2 shows it and 1 hides it.
        if ("UnionDetailActivity".equals(currentProfile.action)) {
            if (HomeState.unionBadgeState > 1) {
                holder.msgCountText.setVisibility(View.VISIBLE);
            } else {
                holder.msgCountText.setVisibility(View.GONE);
            }
        }
        // For this entry the badge and the fire icon are opposites: recorded today shows the
        // badge, otherwise the fire icon. Every other entry hides the fire icon, which also clears
        // it on recycled views.
        if ("ShopActivity".equals(currentProfile.action)) {
            if (DailyRecordManager.getInstance().isRecordedToday()) {
                holder.msgCountText.setVisibility(View.VISIBLE);
                holder.fireIcon.setVisibility(View.GONE);
            } else {
                holder.msgCountText.setVisibility(View.GONE);
                holder.fireIcon.setVisibility(View.VISIBLE);
            }
        } else {
            holder.fireIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }

    public UserCenterBehaviorUserProfile getItem(int pos) {
        return profiles.get(pos);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        if (itemClickListener != null) {
            // Unboxes the Integer position stored by bindViewHolder.
            int position = (int) v.getTag();
            itemClickListener.onClick(position);
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Copies the entries into the adapter's own list, so later adds or removals on the caller's
     * list do not show. A null argument leaves the current list and skips the redraw.
     */
    public void setProfiles(List<UserCenterBehaviorUserProfile> profiles) {
        if (profiles != null) {
            if (this.profiles.size() > 0) {
                this.profiles.clear();
            }
            this.profiles.addAll(profiles);
            notifyDataSetChanged();
        }
    }

    /**
     * Only the first profile whose action is MessageActivity is updated. The redraw happens even
     * when no such profile exists.
     */
    public void setMessageCount(int msgCount) {
        if (profiles != null) {
            for (UserCenterBehaviorUserProfile profile : profiles) {
                if (profile.action.equals("MessageActivity")) {
                    profile.messageCount = msgCount;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Targets the first profile with index 0 and redraws only when its count really changes; going
     * from 5 to 5 does nothing.
     */
    public void setUnreadCount(int totalCount) {
        if (profiles != null) {
            for (UserCenterBehaviorUserProfile profile : profiles) {
                if (profile.index == 0) {
                    if (profile.messageCount != totalCount) {
                        profile.messageCount = totalCount;
                        notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

}

/*
 * Binds a family's member rows in a load-more list and decides, row by row, which actions the
 * viewer sees. The viewer's post comes from setPostId, and each row compares it with the member's
 * post taken from uif.fd. Taps on a row's avatar or buttons go to one OnClickButtonListener,
 * chosen by which view was hit, and do nothing while no listener is set. setData replaces the
 * items with a copy of the given list.
 */
package com.sysadex.sevennujoom.union.union.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.chat.widget.swiperefresh.LoadMoreAdapter;
import com.sysadex.sevennujoom.union.UnionAnimations;
import com.sysadex.sevennujoom.union.union.uibean.MemberListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A family's members. The viewer's own row offers leaving; rows of lower posts offer muting and
 * removal to elders and up, and appointing to the president.
 */
public class MemberListAdapter extends LoadMoreAdapter<MemberListBean.MemberBean> {

    /**
     * Post values as in uif.fd: elder is the lowest post that may manage others, and only the
     * president may appoint.
     */
    private static final int POST_ELDER = 4;
    private static final int POST_PRESIDENT = 10;

    private OnClickButtonListener listener;
    /** The viewer's post. */
    private int postId;

    public MemberListAdapter(Context context) {
        super(context);
    }

    public interface OnClickButtonListener {
        void onClickAppoint(MemberListBean.MemberBean bean);

        void onClickKick(MemberListBean.MemberBean bean);

        /** The mute button. */
        void onClickIcon(MemberListBean.MemberBean bean);

        void onClickOut(MemberListBean.MemberBean bean);

        void scrollBottom();

        /** The avatar, which opens the member's profile. */
        void onClickProhibit(MemberListBean.MemberBean bean);
    }

    public void setOnClickButtonListener(OnClickButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the listener; null stops the rows from answering, as after leaving the family.
     */
    public void setCallback(OnClickButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds every row because each row's buttons depend on the viewer's post; before the first
     * call postId is 0, below elder, so no management button shows.
     */
    public void setPostId(int postId) {
        this.postId = postId;
        notifyDataSetChanged();
    }

    public void setData(List<MemberListBean.MemberBean> members) {
        // Copies the list, so later changes to the caller's list don't reach the rows; a null list
        // throws.
        replaceItems(new ArrayList<MemberListBean.MemberBean>(members));
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup parent) {
        return new MemberViewHolder(LayoutInflater.from(context).inflate(R.layout.item_union_member, parent, false));
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MemberViewHolder) holder).bind(items.get(position), position);
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {
        HeadgearAvatarView avatar;
        TextView name;
        ImageView post;
        TextView appoint;
        TextView mute;
        TextView kick;
        TextView quit;

        MemberViewHolder(View itemView) {
            super(itemView);
            avatar = (HeadgearAvatarView) itemView.findViewById(R.id.sdv_union_item);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            post = (ImageView) itemView.findViewById(R.id.iv_post);
            appoint = (TextView) itemView.findViewById(R.id.tv_appoint);
            mute = (TextView) itemView.findViewById(R.id.tv_mute);
            kick = (TextView) itemView.findViewById(R.id.tv_kick);
            quit = (TextView) itemView.findViewById(R.id.tv_quit);
        }

        void bind(final MemberListBean.MemberBean bean, final int position) {
            avatar.still(bean.icon, bean.headgearId);
            name.setText(bean.nickName);
            // A member without uif counts as post 0, an ordinary member, both for the icon and for
            // the comparison below.
            int memberPost = bean.uif == null ? 0 : bean.uif.fd;
            // When the post has no icon entry, resource 0 is set, which clears the image left by
            // an earlier bind of this recycled view.
            Integer postIcon = UnionAnimations.dutyIcons().get(memberPost);
            post.setImageResource(postIcon == null ? 0 : postIcon);

            // The member's uid is compared as decimal text with getLoginInfo(1).
            boolean self = String.valueOf(bean.uid).equals(MyApplication.getLoginInfo(1));
            // Management needs the viewer to be elder or higher and strictly above the member: a
            // vice president (8) sees it on an elder (4) but not on another vice president (8),
            // and an elder (4) sees it only on ordinary members (0).
            boolean above = !self && postId >= POST_ELDER && postId > memberPost;
            quit.setVisibility(self ? View.VISIBLE : View.GONE);
            mute.setVisibility(above ? View.VISIBLE : View.GONE);
            kick.setVisibility(above ? View.VISIBLE : View.GONE);
            // Appointing shows only when the viewer is the president (10), on any other member
            // below 10.
            appoint.setVisibility(above && postId == POST_PRESIDENT ? View.VISIBLE : View.GONE);
            // A muted member (mu 1) gets the unban text; everyone else, including members without
            // uif, gets the ban text.
            mute.setText(bean.uif != null && bean.uif.mu == 1 ? R.string.union_member_unban : R.string.union_member_ban);

            // One listener per row serves all five views and dispatches on the view that was
            // tapped.
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at tap time, so clearing the listener with setCallback(null)
                    // silences rows already on screen without rebinding them.
                    if (listener == null) {
                        return;
                    }
                    if (v == avatar) {
                        listener.onClickProhibit(bean);
                    } else if (v == appoint) {
                        listener.onClickAppoint(bean);
                    } else if (v == mute) {
                        listener.onClickIcon(bean);
                    } else if (v == kick) {
                        listener.onClickKick(bean);
                    } else if (v == quit) {
                        listener.onClickOut(bean);
                    }
                }
            };
            // Set again on each bind, so a recycled holder reports the bean it shows now and not
            // the one it showed before.
            avatar.setOnClickListener(click);
            appoint.setOnClickListener(click);
            mute.setOnClickListener(click);
            kick.setOnClickListener(click);
            quit.setOnClickListener(click);
        }
    }
}

/*
 * Binds SearchUser search results into RecyclerView rows on top of BaseSearchAdapter, which
 * supplies the items list and the search keyword. Each row shows the nickname, truncated and with
 * keyword matches highlighted in green, the fans count, an avatar with headgear and a live badge.
 * Tapping a row opens that user's center.
 */
package com.sysadex.sevennujoom.search.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.search.jsonbean.SearchUser;

import java.util.List;

public class SearchUserAdapter extends BaseSearchAdapter<SearchUser> {
    private LayoutInflater inflater;
    private Context context;

    public SearchUserAdapter(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup parent) {
        // The layout is inflated with a null parent, so the inflater does not apply the item
        // root's layout_ attributes here.
        View view = inflater.inflate(R.layout.item_search_user, null);
        return new UserViewHolder(view);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SearchUser user = items.get(position);
        UserViewHolder viewHolder = (UserViewHolder) holder;
        // Each bind creates a new listener that captures this position's final user, so a recycled
        // holder never opens the user of an earlier row.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentLauncher.openUserCenter(context, user.userId);
            }
        });
        String nickname = user.nickname;
        int nLen = context.getResources().getInteger(R.integer.search_name_max_length);
        // The nickname is truncated before highlighting so that match spans are computed on the
        // text that is actually shown; the length limit comes from the search_name_max_length
        // integer resource.
        nickname = TextHelper.truncate(nickname, nLen);
        viewHolder.nameText.setText(TextHelper.highlightMatches(R.color.common_green, nickname, keyword));
        viewHolder.numberText.setText(String.valueOf(user.fansCount));
        viewHolder.avatar.stillBg(user.headPic, user.headgearId, R.drawable.default_head);
        // A live user gets a red badge when recommended and a blue badge otherwise.
        if (user.state) {
            if (user.isRecommend()) {
                viewHolder.liveIcon.setBackgroundResource(R.drawable.icon_search_live_red);
            } else {
                viewHolder.liveIcon.setBackgroundResource(R.drawable.icon_search_live_blue);
            }
        } else {
            // The badge is cleared explicitly because holders are reused; without this a non-live
            // row could keep the badge of an earlier live row.
            viewHolder.liveIcon.setBackground(null);
        }
    }

    @Override
    protected void replaceItems(List<SearchUser> list) {
        super.replaceItems(list);
    }

    /**
     * The holder looks up its four child views once, so binding does no view lookups.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView nameText;
        TextView numberText;
        HeadgearAvatarView avatar;
        ImageView liveIcon;

        public UserViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.tv_user_name);
            numberText = (TextView) itemView.findViewById(R.id.tv_search_user_number);
            avatar = (HeadgearAvatarView) itemView.findViewById(R.id.iv_search_avatar);
            liveIcon = (ImageView) itemView.findViewById(R.id.iv_search_live);
        }
    }
}

/*
 * Binds music search results into rows showing the track name, its play count and a cover picture.
 * The name is truncated to search_name_max_length and then highlighted with the inherited keyword.
 * Each row gets a MusicClickListener that holds this adapter and the row's item and calls back
 * into onMusicClick, which opens SvMusicVideoActivity with the music's id, picture, name and
 * singer.
 */
package com.sysadex.sevennujoom.search.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.search.jsonbean.SearchMusic;
import com.sysadex.sevennujoom.shortvideo.activity.SvMusicVideoActivity;

import java.util.List;

public class MusicAdapter extends BaseSearchAdapter<SearchMusic> {

    /**
     * Kept for resource lookups while binding and for starting the activity from onMusicClick.
     */
    private Context context;
    private LayoutInflater inflater;

    public MusicAdapter(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_search_music, null);
        return new MusicViewHolder(itemView);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SearchMusic music = items.get(position);

        MusicViewHolder viewHolder = (MusicViewHolder) holder;
        // A fresh listener per bind captures the item for this position, so a recycled row never
        // opens a previous item.
        viewHolder.root.setOnClickListener(new MusicClickListener(this, music));

        String name = TextHelper.truncate(music.musicName, context.getResources().getInteger(R.integer.search_name_max_length));
        viewHolder.name.setText(TextHelper.highlightMatches(R.color.common_green, name, keyword));
        // String.valueOf picks the text overload of setText rather than the int resource-id
        // overload.
        viewHolder.playNum.setText(String.valueOf(music.number));
        // The picture path is resolved by ApiConstants.resolveUrl; icon_search_music_default_head
        // is the resource given in its place.
        ImageUtils.loadUrlOrResource(viewHolder.cover, ApiConstants.resolveUrl(music.musicPic), R.drawable.icon_search_music_default_head);
    }

    /**
     * Package-private so MusicClickListener can call it; musicId is turned into a string because
     * that is the type the start call takes.
     */
    final void onMusicClick(SearchMusic music, View view) {
        SvMusicVideoActivity.Companion.start(context, String.valueOf(music.musicId), music.musicPic, music.musicName, music.singer);
    }

    @Override
    protected void replaceItems(List<SearchMusic> items) {
        super.replaceItems(items);
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView cover;
        TextView name;
        TextView playNum;
        View root;

        public MusicViewHolder(View itemView) {
            super(itemView);

            root = itemView;
            name = (TextView) itemView.findViewById(R.id.tv_music_name);
            playNum = (TextView) itemView.findViewById(R.id.tv_search_play_num);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.iv_search_avatar);
        }
    }
}

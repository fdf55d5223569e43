/*
 * Feeds a pager of videos while keeping exactly three player views, however long the list. Callers
 * set the list with setVideoInfos and start or stop the whole pool with setPlay. They reach a
 * single player through getPlugViews, using the same index rule as the pages.
 */
package com.sysadex.sevennujoom.shortvideo.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sysadex.sevennujoom.shortvideo.bean.SvVideoInfo;
import com.sysadex.sevennujoom.shortvideo.plugview.SvVideoShowPlugView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of videos shown by a pool of three players: page n uses player n % 3, which is moved into
 * the page and given its video when the page is made.
 */
public class VideoPagerAdapter extends PagerAdapter {

    /**
     * These are made once, in the constructor. With three of them, pages p-1, p and p+1 always get
     * different players. Position 4 uses plugViews[1], as position 1 does.
     */
    private final SvVideoShowPlugView[] plugViews = new SvVideoShowPlugView[3];
    private List<SvVideoInfo> videoInfos = new ArrayList<>();

    public VideoPagerAdapter(Activity activity, SvVideoShowPlugView.OnDeleteVideoListener listener, boolean deletable) {
        for (int i = 0; i < plugViews.length; i++) {
            plugViews[i] = new SvVideoShowPlugView(activity, listener, deletable);
        }
    }

    public SvVideoShowPlugView[] getPlugViews() {
        return plugViews;
    }

    public void setPlay(boolean play) {
        for (SvVideoShowPlugView plugView : plugViews) {
            plugView.setPlay(play);
        }
    }

    public void setVideoInfos(List<SvVideoInfo> videoInfos) {
        // The list is copied, so later changes to the caller's list reach neither getCount nor
        // instantiateItem before this notify.
        this.videoInfos = new ArrayList<>(videoInfos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videoInfos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(container.getContext());
        container.addView(page);
        SvVideoShowPlugView plugView = plugViews[position % plugViews.length];
        plugView.setContainer(page);
        plugView.setVideoInfo(videoInfos.get(position));
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as gone on each notifyDataSetChanged. After a delete or a reload, each
        // live page is re-made and its player is re-bound to the video now at that position.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

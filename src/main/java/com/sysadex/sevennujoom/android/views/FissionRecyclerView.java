/*
 * A RecyclerView that asks its listener for more data when scrolling stops at the end of the list.
 * init inflates one footer that holds loading, no-more-data and progress views. showFootView and
 * canLoadMore attach or detach that footer on the three adapter types that accept one, and they
 * set the needLoadmore flag that gates loading. When the list comes to rest on its last item,
 * onScrollStateChanged sets isLoadingData, shows the footer and calls the listener. No further
 * request follows until setLoadMoreComplete clears the flag and hides the footer.
 */
package com.sysadex.sevennujoom.android.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.FollowerListAdapter;
import com.sysadex.sevennujoom.android.adapter.HostFansAdapter;
import com.sysadex.sevennujoom.chat.room.AudioRoomAdapter;

/**
 * 带加载更多功能的 RecyclerView loadingbar
 */
public class FissionRecyclerView extends RecyclerView {
    public View loadingView;
    public View footView;
    public View noMoreDataView;
    public View loadingbar;
    public interface OnLoadMoreListener{
        void onLoadMore();
    }

    OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the moment a load is requested until setLoadMoreComplete, so repeated stops at the
     * bottom don't ask twice.
     */
    boolean isLoadingData = false ;
    public FissionRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public FissionRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FissionRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Gates onScrollStateChanged. It stays false until showFootView(true) or canLoadMore(true) is
     * called.
     */
    boolean needLoadmore = false;
    void init(Context ctx){
        footView = LayoutInflater.from(ctx).inflate(R.layout.item_loading,null);
        loadingView = footView.findViewById(R.id.loading);
        noMoreDataView = footView.findViewById(R.id.no_more_data);
        loadingbar = footView.findViewById(R.id.loadingbar);
    }

    /**
     * Passing true only turns loading on. Passing false changes nothing, so an attached footer
     * stays and needLoadmore keeps its value. Adapters other than the three listed get no footer,
     * but loading is still enabled for them.
     */
    public void showFootView(boolean show){
        if (show){
            needLoadmore = true ;
            RecyclerView.Adapter adapter= getAdapter();
            if (adapter instanceof FollowerListAdapter){
                ((FollowerListAdapter)adapter).setFooterView(footView);
            }
            if (adapter instanceof HostFansAdapter){
                ((HostFansAdapter)adapter).setFooterView(footView);
            }
            if (adapter instanceof AudioRoomAdapter){
                ((AudioRoomAdapter)adapter).setFooterView(footView);
            }
        }
    }

    /**
     * Passing false gives each matching adapter a null footer and disables loading, while passing
     * true reattaches the shared footer and enables it.
     */
    public void canLoadMore(boolean may){
        needLoadmore = may;
        RecyclerView.Adapter adapter= getAdapter();
        if (!may){
            if (adapter instanceof FollowerListAdapter){
                ((FollowerListAdapter)adapter).setFooterView(null);
            }
            if (adapter instanceof HostFansAdapter){
                ((HostFansAdapter)adapter).setFooterView(null);
            }
            if (adapter instanceof AudioRoomAdapter){
                ((AudioRoomAdapter)adapter).setFooterView(null);
            }
        }else {
            if (adapter instanceof FollowerListAdapter){
                ((FollowerListAdapter)adapter).setFooterView(footView);
            }
            if (adapter instanceof HostFansAdapter){
                ((HostFansAdapter)adapter).setFooterView(footView);
            }
            if (adapter instanceof AudioRoomAdapter){
                ((AudioRoomAdapter)adapter).setFooterView(footView);
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        if(!needLoadmore) return;
        switch (state){
            case SCROLL_STATE_IDLE:{
                if (onLoadMoreListener!=null&&!isLoadingData) {
                    LayoutManager lm = getLayoutManager();
                    // This stays -1 unless the layout manager is a LinearLayoutManager
                    // (GridLayoutManager extends it), so no other layout manager ever triggers a
                    // load.
                    int lastItemCompletelyVisiblePos = -1;

                    if (lm instanceof LinearLayoutManager) {
                        // This counts a row even if it is only partly on screen, so a footer just
                        // peeking in already counts as the end.
                        lastItemCompletelyVisiblePos = ((LinearLayoutManager)lm).findLastVisibleItemPosition();
                    }

                    // More than one child must be laid out, and the last visible position must
                    // equal the last adapter index: with 20 items, position 19 must be on screen.
                    // An empty list or a single row never triggers.
                    if (lm.getChildCount() > 1 &&
                            lastItemCompletelyVisiblePos ==
                                    lm.getItemCount() - 1) {
                        // The flag is set before the callback, so a synchronous
                        // setLoadMoreComplete inside onLoadMore is not overwritten.
                        isLoadingData = true ;
                        footView.setVisibility(VISIBLE);
                        onLoadMoreListener.onLoadMore();
                    }
                }
                break;
            }
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener){
        onLoadMoreListener = listener ;
    }

    /**
     * This must be called after every load, whether it succeeds or fails, or the list never asks
     * for more again.
     */
    public void setLoadMoreComplete(){
        isLoadingData = false ;
        footView.setVisibility(GONE);
    }
}

package com.sysadex.sevennujoom.chat.widget.swiperefresh;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.sysadex.sevennujoom.android.views.FissionRecyclerView;

import java.util.List;

/**
 * The load-more RecyclerView of android/views, fed page by page through its LoadMoreAdapter: a
 * full page keeps loading more on, a short one ends it.
 */
public class FissionRecylerView2<T> extends FissionRecyclerView {

    private boolean needPauseFresco;

    public FissionRecylerView2(Context context) {
        super(context);
    }

    public FissionRecylerView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FissionRecylerView2(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces the adapter's items with the first page.
     */
    public void setData(List<T> items) {
        LoadMoreAdapter<T> adapter = loadMoreAdapter();
        if (adapter != null && items != null) {
            adapter.replaceItems(items);
            loaded(adapter);
        }
    }

    /**
     * Adds the next page to the adapter's items.
     */
    public void appendData(List<T> items) {
        LoadMoreAdapter<T> adapter = loadMoreAdapter();
        if (adapter != null && items != null) {
            adapter.appendItems(items);
            loaded(adapter);
        }
    }

    public void setItems(List<T> items) {
        setData(items);
    }

    public void replaceItems(List<T> items) {
        setData(items);
    }

    public void appendItems(List<T> items) {
        appendData(items);
    }

    public void addData(List<T> items) {
        appendData(items);
    }

    /**
     * While set, Fresco stops fetching images during a scroll and resumes when it comes to rest.
     */
    public void setNeedPauseFresco(boolean needPauseFresco) {
        this.needPauseFresco = needPauseFresco;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (needPauseFresco) {
            if (state == SCROLL_STATE_IDLE) {
                Fresco.getImagePipeline().resume();
            } else {
                Fresco.getImagePipeline().pause();
            }
        }
        super.onScrollStateChanged(state);
    }

    private void loaded(LoadMoreAdapter<T> adapter) {
        setLoadMoreComplete();
        canLoadMore(adapter.hasMore());
    }

    @SuppressWarnings("unchecked")
    private LoadMoreAdapter<T> loadMoreAdapter() {
        Adapter adapter = getAdapter();
        return adapter instanceof LoadMoreAdapter ? (LoadMoreAdapter<T>) adapter : null;
    }
}

/*
 * Shows one user's short videos in a three-column grid and asks for more whenever the grid is
 * scrolled down to its last cell. A VideoListPresenter is built with this fragment as its view,
 * and presenter calls come back through the VideoListViewApi methods, which add pages to the
 * adapter and switch the progress bar and empty text. The loading flag keeps the scroll listener
 * from sending a second request while one is pending; every reply method except showVideos with a
 * null list clears it.
 */
package com.sysadex.sevennujoom.android.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.shortvideo.bean.SvVideoInfo;

import java.util.List;

/**
 * The user centre's grid of one user's short videos, 40 to a page; the next page loads when the
 * grid is scrolled to its end. The user's own grid also counts views and shows the draft cover.
 */
public class ProductionFragment extends Fragment implements VideoListContract.VideoListViewApi {
    protected boolean isSelf;
    protected String userId;
    /**
     * Assigned only through attachView and cleared in detachView; no page is requested while it is
     * null.
     */
    protected VideoListContract.VideoListPresenterApi presenter;
    protected VideoAdapter adapter;
    private TextView emptyText;
    private ProgressBar progressBar;
    /**
     * Set by loadNextPage and cleared by the reply methods; a null page from showVideos leaves it
     * set, so scrolling asks for nothing more.
     */
    private boolean loading;

    public ProductionFragment() {
    }

    public ProductionFragment(boolean isSelf, String userId) {
        this.isSelf = isSelf;
        this.userId = userId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_usercenter_video, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyText = view.findViewById(R.id.tv_usercenter_video_empty);
        progressBar = view.findViewById(R.id.pb_usercenter_video);
        final RecyclerView recyclerView = view.findViewById(R.id.rv_usercenter_video);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Only downward scrolls count; with 40 items, last visible position 39 triggers a
                // load. An empty adapter makes the bound -1, so any downward scroll asks.
                if (dy > 0 && !loading && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadNextPage();
                }
            }
        });
        // The new presenter is not stored here, so the first load goes out only if attachView has
        // set presenter by the time start runs.
        new VideoListPresenter(this, userId);
        start();
    }

    protected VideoAdapter createAdapter() {
        // Subclasses swap the adapter here; LikeFragment passes false for both flags.
        return new VideoAdapter(getContext(), true, isSelf);
    }

    /**
     * Asks the presenter for the next page of the user's videos.
     */
    protected void loadPage() {
        presenter.openDrafts();
    }

    private void loadNextPage() {
        // Requires an attached presenter and a non-empty userId; otherwise loading stays false and
        // nothing is requested.
        if (presenter != null && !TextUtils.isEmpty(userId)) {
            loading = true;
            loadPage();
        }
    }

    /**
     * Reloads from the first page when the shown user changed.
     */
    public void updateUser(String uid) {
        // The same id, including null against null, changes nothing.
        if (TextUtils.equals(uid, userId)) {
            return;
        }
        userId = uid;
        // Without a presenter only the id is stored, and the next onViewCreated loads for it.
        if (presenter != null) {
            presenter.initView();
            // The grid is emptied before the new presenter loads, so no videos of the old user
            // remain.
            adapter.resetVideos();
            adapter.notifyDataSetChanged();
            new VideoListPresenter(this, userId);
            start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        detachView();
    }

    @Override
    public void attachView(VideoListContract.VideoListPresenterApi presenter) {
        this.presenter = presenter;
    }

    @Override
    public void detachView() {
        if (presenter != null) {
            // The presenter drops this view, so late replies touch no released widget.
            presenter.initView();
            presenter = null;
        }
    }

    @Override
    public void start() {
        // Unlike the scroll listener, this path ignores loading and always asks.
        showProgress();
        loadNextPage();
    }

    @Override
    public void showEmptyState() {
        loading = false;
        progressBar.setVisibility(View.GONE);
        emptyText.setText(R.string.usercenter_video_empty);
        // The empty text shows only when the grid holds no items at all; a later page that comes
        // back empty leaves the videos on screen.
        emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideEmptyState() {
        emptyText.setVisibility(View.GONE);
    }

    /**
     * A null list marks the end of the pages; the grid keeps what it shows.
     */
    @Override
    public void showVideos(List<SvVideoInfo> videoInfos, int page) {
        progressBar.setVisibility(View.GONE);
        if (videoInfos != null) {
            hideEmptyState();
            // The page number goes to the adapter along with the list.
            adapter.addVideos(videoInfos, page);
            loading = false;
        }
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadFailed() {
        loading = false;
        progressBar.setVisibility(View.GONE);
        // The failure text replaces the empty text and is shown whether or not the grid has items.
        emptyText.setText(R.string.usercenter_video_load_failed);
        emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadMoreFailed() {
        loading = false;
        // Only the loading flag and spinner are reset, so the next downward scroll at the end asks
        // again.
        progressBar.setVisibility(View.GONE);
    }
}

/*
 * Wraps an SvVideoListFollow player list in a pull-to-refresh layout with an empty placeholder,
 * and toggles between showing the list and the placeholder. The constructor builds the views,
 * attaches the list and starts its first refresh. refresh and the swipe gesture copy the current
 * isHidden flag into the list before refreshing it. The list reports each load result through
 * onStateChanged, which stops the swipe indicator, updates isEmpty and the two parent frames, and
 * passes the new empty state to stateListener.
 */
package com.sysadex.sevennujoom.home.attention;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities2.EmptyViewFactory;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.home.OnStateChangedListener;
import com.sysadex.sevennujoom.shortvideo.plugview.SvVideoListFollow;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class VideoAttentionView implements AttentionView, OnTabSelectListener, OnStateChangedListener {

    private Activity activity;

    private OnTabSelectListener listener;

    private OnStateChangeListener stateListener;

    private FrameLayout contentParent;

    private FrameLayout emptyParent;

    private SwipeRefreshLayout refreshLayout;

    private View rootView;

    /**
     * Registered with setSvVideoCallBack(this), so its load results arrive in onStateChanged.
     */
    SvVideoListFollow videoPlayerList;

    /**
     * Starts true; it reaches the list only when it is copied in before a refresh or in onResume,
     * so calling setHidden alone changes nothing in the list.
     */
    private boolean isHidden = true;

    /**
     * Starts true so updateVisibility shows the placeholder until the first successful load.
     */
    private boolean isEmpty = true;

    public VideoAttentionView(Activity activity) {
        this.activity = activity;
        initView();
    }

    public void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
        Logger.debug("devtag", "----------setHidden-----------isHidden = " + isHidden);
    }

    public void setStateListener(OnStateChangeListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setRefreshing(boolean refreshing) {
        if (videoPlayerList != null)
            videoPlayerList.setIsPlay(refreshing);
    }

    @Override
    public void refresh() {
        if (videoPlayerList != null) {
            Logger.debug("devtag", "----------refershData-----------isHidden = " + isHidden);
            videoPlayerList.setHidden(isHidden);
            videoPlayerList.refresh();
        }
    }

    @Override
    public void setListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void initView() {
        Logger.debug("devtag", "----------ShortVideoAttentionView-----------initView-");
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_attention_video, null);
        contentParent = (FrameLayout) rootView.findViewById(R.id.fl_video_parent);
        emptyParent = (FrameLayout) rootView.findViewById(R.id.fl_video_empty_parent);
        // The placeholder view is added to this layout at the end of initView, so the swipe
        // gesture works on the placeholder.
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fl_video_empty_refersh);
        refreshLayout.setColorSchemeResources(R.color.nav_select_text);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (videoPlayerList != null) {
                    Logger.debug("devtag", "----------setOnRefreshListener-----------isHidden = " + isHidden);
                    videoPlayerList.setHidden(isHidden);
                    videoPlayerList.refresh();
                }
            }

        });
        // The callback is set before the first refresh so that result reaches onStateChanged;
        // attaching into contentParent puts the list in the frame that updateVisibility and
        // onStateChanged show or hide.
        videoPlayerList = new SvVideoListFollow(activity);
        videoPlayerList.setSvVideoCallBack(this);
        videoPlayerList.attachTo(contentParent);
        if (videoPlayerList != null) {
            Logger.debug("devtag", "----------addView-----------isHidden = " + isHidden);
            videoPlayerList.setHidden(isHidden);
            videoPlayerList.refresh();
        }
        // Tapping the placeholder asks the listener, if one is set, to open the video tab.
        View view = EmptyViewFactory.getInstance().createView(activity, 4,
                new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (listener != null) {
                            listener.onTabSelected(OnTabSelectListener.TYPE_VIDEO);
                        }
                    }
                },
                R.string.no_follow_sv_host);
        refreshLayout.addView(view);
    }

    @Override
    public View getView() {
        return rootView;
    }

    public void pause() {
        if (videoPlayerList != null) {
            videoPlayerList.onResume();
        }
    }

    public void release() {
        if (videoPlayerList != null) {
            videoPlayerList.onStop();
        }
    }

    public void onResume() {
        if (videoPlayerList != null) {
            Logger.debug("devtag", "----------onResume-----------isHidden = " + isHidden);
            videoPlayerList.setHidden(isHidden);
            videoPlayerList.onPause();
        }
    }

    public void onPause() {
        if (videoPlayerList != null) {
            videoPlayerList.onDestroy();
        }
    }

    @Override
    public void onTabSelected(int type) {
    }

    /**
     * Reapplies the frame visibility from isEmpty without loading, and returns the flag to the
     * caller. The list frame uses INVISIBLE, keeping its size, while the placeholder frame uses
     * GONE.
     */
    public boolean updateVisibility() {
        if (isEmpty) {
            contentParent.setVisibility(View.INVISIBLE);
            emptyParent.setVisibility(View.VISIBLE);
        } else {
            contentParent.setVisibility(View.VISIBLE);
            emptyParent.setVisibility(View.GONE);
        }
        return isEmpty;
    }

    /**
     * The argument means success, not emptiness: true shows the list, and false clears the list's
     * videos and shows the placeholder. stateListener receives isEmpty, the inverse of isSuccess.
     */
    @Override
    public void onStateChanged(boolean isSuccess) {
        refreshLayout.setRefreshing(false);
        if (isSuccess) {
            isEmpty = false;
            contentParent.setVisibility(View.VISIBLE);
            emptyParent.setVisibility(View.GONE);
        } else {
            videoPlayerList.onResume();
            videoPlayerList.clearVideos();
            contentParent.setVisibility(View.INVISIBLE);
            emptyParent.setVisibility(View.VISIBLE);
            isEmpty = true;
        }
        if (stateListener != null)
            stateListener.onStateChanged(isEmpty);
    }

}

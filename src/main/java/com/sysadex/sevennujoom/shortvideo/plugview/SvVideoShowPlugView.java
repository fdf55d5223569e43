package com.sysadex.sevennujoom.shortvideo.plugview;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.shortvideo.api.VideoManager;
import com.sysadex.sevennujoom.shortvideo.base.SvBasePlugView;
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder;
import com.sysadex.sevennujoom.shortvideo.bean.SvStateBean;
import com.sysadex.sevennujoom.shortvideo.bean.SvVideoInfo;
import com.sysadex.sevennujoom.shortvideo.util.image.ImageLoader;

/**
 * Plays one video of a paged list, looping, under its cover and description. The pager moves the
 * view from page to page: it is put in the page's container, given the page's video, and shown.
 * The owner of the video can delete it.
 */
public class SvVideoShowPlugView extends SvBasePlugView {

    public interface OnDeleteVideoListener {
        void onDelete(SvVideoInfo videoInfo);
    }

    private final Activity activity;
    private final OnDeleteVideoListener deleteListener;
    private final boolean deletable;
    private ViewGroup container;
    private SvVideoInfo videoInfo;
    private boolean play = true;
    private boolean showPending;

    private VideoView videoView;
    private SimpleDraweeView coverView;
    private TextView descView;
    private View deleteView;

    public SvVideoShowPlugView(Activity activity, OnDeleteVideoListener deleteListener, boolean deletable) {
        this.activity = activity;
        this.deleteListener = deleteListener;
        this.deletable = deletable;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sv_plugview_video_show;
    }

    @Override
    protected void initView(View view) {
        videoView = view.findViewById(R.id.vv_video_show);
        coverView = view.findViewById(R.id.iv_video_show_cover);
        descView = view.findViewById(R.id.tv_video_show_des);
        deleteView = view.findViewById(R.id.iv_video_show_delete);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                coverView.setVisibility(View.GONE);
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteVideo();
            }
        });
        if (videoInfo != null) {
            setVideoInfo(videoInfo);
        }
        if (showPending) {
            show();
        }
    }

    /**
     * Puts the view in this page's container, inflating it there the first time.
     */
    public void setContainer(ViewGroup container) {
        this.container = container;
        if (v_root == null) {
            attachTo(container);
        } else {
            addView(v_root);
        }
    }

    /**
     * Moves the root into the current page's container.
     */
    public void addView(View root) {
        if (container == null || root.getParent() == container) {
            return;
        }
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        container.addView(root);
    }

    public void setPlay(boolean play) {
        this.play = play;
        if (!play) {
            onStop();
        }
    }

    public void setVideoInfo(SvVideoInfo info) {
        if (info != videoInfo) {
            onStop();
        }
        videoInfo = info;
        if (v_root == null || info == null) {
            return;
        }
        coverView.setVisibility(View.VISIBLE);
        ImageLoader.load(UrlBuilder.getFullUrl(info.vidoPic), coverView, R.drawable.sv_ic_test_blur);
        descView.setText(info.videoDes);
        deleteView.setVisibility(deletable ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts the video and records the view; before the view is inflated, once it is.
     */
    public void show() {
        showPending = v_root == null;
        if (v_root == null || videoInfo == null || !play || TextUtils.isEmpty(videoInfo.videoUrl)) {
            return;
        }
        videoView.setVideoURI(Uri.parse(UrlBuilder.getFullUrl(videoInfo.videoUrl)));
        videoView.start();
        VideoManager.getInstance().reportVideoView(videoInfo.videoId);
    }

    private void deleteVideo() {
        final SvVideoInfo info = videoInfo;
        if (info == null) {
            return;
        }
        VideoManager.getInstance().deleteVideo(String.valueOf(info.videoId), new VideoManager.StateCallback() {
            @Override
            public void onSuccess(SvStateBean model) {
                if (model.getCode() == 0 && deleteListener != null) {
                    activity.sendBroadcast(new android.content.Intent("sv_delete_video_success"));
                    deleteListener.onDelete(info);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * A page's view stays when back is pressed; the screen handles it.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Its callers call it where the video comes back into sight: the shown video plays again,
     * opened anew as show() opens it, since onStop's stopPlayback leaves nothing to start.
     */
    @Override
    public void onPause() {
        if (videoView != null && !videoView.isPlaying()) {
            show();
        }
    }

    @Override
    public void onResume() {
        if (videoView != null && play && videoInfo != null) {
            videoView.start();
        }
    }

    @Override
    public void onStop() {
        if (videoView != null) {
            videoView.stopPlayback();
            coverView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        onStop();
    }
}

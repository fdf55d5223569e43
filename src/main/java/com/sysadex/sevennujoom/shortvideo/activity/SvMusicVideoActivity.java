/*
 * Shows one music's page from the id, picture, name and singer in the intent. It toggles the
 * music's favourite state through VideoManager and fills a three-column grid with the first page
 * of its videos from MusicService. The header is set straight from the extras without any request.
 * The favourite icon starts from VideoManager's current state and changes only after a successful
 * collect call. The Companion object only forwards to the static start, giving callers a
 * Companion.start entry point.
 */
package com.sysadex.sevennujoom.shortvideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.shortvideo.adapter.SvTopicAdapter;
import com.sysadex.sevennujoom.shortvideo.api.MusicService;
import com.sysadex.sevennujoom.shortvideo.api.VideoManager;
import com.sysadex.sevennujoom.shortvideo.base.SvBaseActivity;
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder;
import com.sysadex.sevennujoom.shortvideo.bean.SvStateBean;
import com.sysadex.sevennujoom.shortvideo.bean.SvVideoInfo;
import com.sysadex.sevennujoom.shortvideo.util.image.ImageLoader;

import java.util.List;

/**
 * A music's page: its cover, name and singer, a favourite button, and the videos made with it.
 */
public class SvMusicVideoActivity extends SvBaseActivity {

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_PIC = "pic";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_SINGER = "singer";
    /**
     * Only page 1 is ever requested, so the grid shows at most this many videos.
     */
    private static final int PAGE_SIZE = 30;

    public static final Companion Companion = new Companion();

    private String musicId;
    private ImageView collectView;

    public static final class Companion {
        private Companion() {
        }

        public void start(Context context, String id, String pic, String name, String singer) {
            SvMusicVideoActivity.start(context, id, pic, name, singer);
        }
    }

    public static void start(Context context, String id, String pic, String name, String singer) {
        Intent intent = new Intent(context, SvMusicVideoActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_PIC, pic);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_SINGER, singer);
        // Needed when the caller is not an Activity, since Android requires a new task to start an
        // activity from any other context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_activity_music_video);
        musicId = getIntent().getStringExtra(EXTRA_ID);
        // The pic extra is passed through UrlBuilder.getFullUrl before loading, and the same
        // blurred drawable is given for both of the loader's fallback images.
        ImageLoader.loadImage(UrlBuilder.getFullUrl(getIntent().getStringExtra(EXTRA_PIC)),
                (SimpleDraweeView) findViewById(R.id.iv_music_album), R.drawable.sv_ic_test_blur, R.drawable.sv_ic_test_blur);
        ((TextView) findViewById(R.id.tv_music_name)).setText(getIntent().getStringExtra(EXTRA_NAME));
        ((TextView) findViewById(R.id.tv_music_author)).setText(getIntent().getStringExtra(EXTRA_SINGER));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        collectView = findViewById(R.id.iv_collected);
        // collectView must be assigned before this call, since showCollected writes to it.
        showCollected(VideoManager.getInstance().isSongCollected(musicId));
        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read again at tap time rather than taken from the icon, so the
                // request always asks for the opposite of what VideoManager holds now: collected
                // becomes uncollected, and the reverse.
                final boolean collect = !VideoManager.getInstance().isSongCollected(musicId);
                VideoManager.getInstance().collectSong(musicId, collect, new VideoManager.StateCallback() {
                    @Override
                    public void onSuccess(SvStateBean model) {
                        // The icon follows the request's answer only; on failure nothing changes
                        // on screen.
                        showCollected(collect);
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        });

        RecyclerView recyclerView = findViewById(R.id.rv_music_videos);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        final SvTopicAdapter adapter = new SvTopicAdapter(this, false);
        recyclerView.setAdapter(adapter);
        MusicService.getInstance().fetchMusicVideos(musicId, 1, PAGE_SIZE, new MusicService.MusicVideosCallback() {
            @Override
            public void onVideos(List<SvVideoInfo> videoInfos) {
                // Replaces the grid's rows, and a null list becomes an empty grid through the
                // adapter's setData. On error the grid simply stays as it was.
                adapter.setData(videoInfos);
            }

            @Override
            public void onError() {
            }
        });
    }

    private void showCollected(boolean collected) {
        collectView.setImageResource(collected ? R.drawable.sv_ic_collected : R.drawable.sv_ic_uncollected);
    }
}

/*
 * Lets the user pick a music. A SelectMusicPlugView fills the container at once, and a search
 * typed in the edit box adds a SearchMusicPlugView to the same container and runs the query on it.
 * The back button releases the background music player before closing. onMusicSelected packs a
 * chosen music into the result intent and finishes.
 */
package com.sysadex.sevennujoom.shortvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.shortvideo.api.BackgroundMusicPlayer;
import com.sysadex.sevennujoom.shortvideo.base.SvBaseActivity;
import com.sysadex.sevennujoom.shortvideo.bean.SvMusicBean;
import com.sysadex.sevennujoom.shortvideo.plugview.SearchMusicPlugView;
import com.sysadex.sevennujoom.shortvideo.plugview.SelectMusicPlugView;

import java.io.File;

/**
 * The music picker: the hot and favourite musics with their types, and a search. The music chosen
 * here, or on a type's page opened from here, goes back to the caller as the result.
 */
public class SvPortalVideosActivity extends SvBaseActivity {

    private SearchMusicPlugView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_activity_portal_videos);
        new SelectMusicPlugView(this, true).attachTo((ViewGroup) findViewById(R.id.fl_music_container));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases the shared background player before the screen closes, so its playback
                // does not outlive this page.
                BackgroundMusicPlayer.getInstance().release();
                finish();
            }
        });
        ((EditText) findViewById(R.id.et_search_music)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String keyword = v.getText().toString().trim();
                // Only the keyboard's search action with a non-blank keyword is handled. Returning
                // false in every other case leaves the event to the default handling; for example,
                // "  " trims to empty and is ignored.
                if (actionId != EditorInfo.IME_ACTION_SEARCH || TextUtils.isEmpty(keyword)) {
                    return false;
                }
                // The search view is built once and reused for later searches; it is built again
                // only if it is missing or its root view is null.
                if (searchView == null || searchView.rootView == null) {
                    searchView = new SearchMusicPlugView(SvPortalVideosActivity.this, true);
                    searchView.attachTo((ViewGroup) findViewById(R.id.fl_music_container));
                }
                searchView.search(keyword);
                return true;
            }
        });
    }

    /**
     * A music chosen on a type's page: handed back like one chosen here.
     */
    public void onMusicSelected(SvMusicBean music, File file) {
        Intent data = new Intent();
        data.putExtra("intent_select_music_id", String.valueOf(music.id));
        data.putExtra("intent_select_music_name", music.name);
        // The path is null when no file came with the music. The id is passed through
        // String.valueOf so that extra is always a String.
        data.putExtra("intent_select_music_path", file == null ? null : file.getAbsolutePath());
        data.putExtra("intent_select_music_pic", music.imgUrl);
        data.putExtra("intent_select_music_singer", music.author);
        setResult(0, data);
        finish();
    }
}

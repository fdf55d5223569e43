/*
 * Click listener for a music search row: it reports the click to the analytics agent, then passes
 * the music item it was built with to MusicAdapter.onMusicClick.
 */
package com.sysadex.sevennujoom.search.ui.adapter;

import android.view.View;

import com.sysadex.sevennujoom.search.jsonbean.SearchMusic;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class MusicClickListener implements View.OnClickListener {
    private final MusicAdapter adapter;
    private final SearchMusic music;

    MusicClickListener(MusicAdapter adapter, SearchMusic music) {
        this.adapter = adapter;
        this.music = music;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        adapter.onMusicClick(music, v);
    }
}

/*
 * Plug-in view that inflates the audio room list layout and, once its view exists, hands the
 * activity, event sender and root view to a LiveRoomListPresenter, which getListFragment then
 * returns.
 */
package com.sysadex.sevennujoom.home.live.tabs;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.Level1Tag;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.home.live.presenter.LiveRoomListPresenter;
import com.sysadex.sevennujoom.shortvideo.base.SvBasePlugView;

public class AudioRoomListFragment extends SvBasePlugView {
    private Level1Tag tag;
    private Context context;
    private EventSender chatManager;
    public LiveRoomListPresenter listFragment;

    public AudioRoomListFragment(Context context, Level1Tag tag, EventSender chatManager) {
        this.context = context;
        this.tag = tag;
        this.chatManager = chatManager;
    }

    public LiveRoomListPresenter getListFragment() {
        return listFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_room_list;
    }

    @Override
    protected void initView(View view) {
        // The context is cast to Activity, so the constructor must receive an Activity;
        // listFragment stays null until this runs.
        listFragment = new LiveRoomListPresenter((Activity) context,
                chatManager,view);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}

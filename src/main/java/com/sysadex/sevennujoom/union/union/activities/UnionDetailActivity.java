package com.sysadex.sevennujoom.union.union.activities;

import android.content.Intent;
import android.os.Bundle;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.union.BaseEventActivity;
import com.sysadex.sevennujoom.union.union.presenters.UnionDetailPresenter;
import com.sysadex.sevennujoom.union.union.service.UnionDetailService;

/**
 * A family's detail page, opened with the family's id. The presenter picks the layout once the
 * detail arrives; a successful application answers RESULT_OK with the family's id.
 */
public final class UnionDetailActivity extends BaseEventActivity {

    public static final String UNION_ID = "unionId";
    public static final Companion Companion = new Companion();

    private static final int REQUEST_CODE_CHAT_ROOM = 203;

    private int unionId;
    /**
     * The time of the family chat's last message as known before this page loaded, so the master
     * page marks newer ones.
     */
    private String lastReadTime;
    private UnionDetailPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unionId = getIntent().getIntExtra(UNION_ID, 0);
        // Read before the first detail request, which stores the newest message time.
        readLastReadTime();
        presenter = new UnionDetailPresenter(this, mEventSender);
        registerEventListeners(new EventListener[]{presenter, new UnionDetailService(mEventSender)});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the chat room, the family's edits or donations: the page is loaded again.
        if (requestCode == REQUEST_CODE_CHAT_ROOM || resultCode == RESULT_OK) {
            readLastReadTime();
            presenter.initPage();
        }
    }

    public final int getUnionId() {
        return unionId;
    }

    public final String getLastReadTime() {
        return lastReadTime;
    }

    private void readLastReadTime() {
        lastReadTime = ConfigPrefs.getUnionString(this, ConfigPrefs.keyUnionChatRoomLastMessageTime + MyApplication.getLoginInfo(1));
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getUnionIdKey() {
            return UNION_ID;
        }
    }
}

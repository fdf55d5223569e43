/*
 * Shows one of three follow lists (fans, following or followers) for a user, choosing the list
 * type and user id from the launching intent's extras. A presenter and a loader share one
 * EventSender built on the base activity's handler, are registered as event handlers, and then the
 * presenter is started. The presenter is started again whenever a "login_success" broadcast
 * arrives and is released when the activity is destroyed.
 */
package com.sysadex.sevennujoom.userfollow.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.chat.BaseEventActivity;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.userfollow.FansListLoader;
import com.sysadex.sevennujoom.userfollow.FollowListPresenter;

public class FollowerActivity extends BaseEventActivity {
    public static String EXTRA_TYPE = "type_value";
    public static String EXTRA_USER_ID = "type_userid";
    /**
     * 粉丝
     */
    public static final int TYPE_FANS = 1;
    /**
     * 关注
     */
    public static final int TYPE_FOLLOWING = 2;
    /**
     * 关注者
     */
    public static final int TYPE_FOLLOWER = 3;

    private EventSender messageSender;

    private FollowListPresenter listPresenter;

    private FansListLoader dataLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing type extra falls back to TYPE_FANS; a value outside the three constants
        // reaches the default branch and leaves the toolbar title empty.
        int type = getIntent().getExtras().getInt(EXTRA_TYPE, TYPE_FANS);
        String userId = getIntent().getExtras().getString(EXTRA_USER_ID, "");

        setContentView(R.layout.activity_fans_or_follow_list);

        String titleString = "";
        switch (type) {
            case TYPE_FANS:
                // 粉丝
                titleString = getString(R.string.usercenter_fans);
                break;
            case TYPE_FOLLOWING:
                // 关注
                titleString = getString(R.string.following);
                break;
            case TYPE_FOLLOWER:
                // 关注者
                titleString = getString(R.string.follower);
                break;
            default:
                break;
        }

        toolbar.setTitle(titleString);

        // One sender is shared by the presenter and the loader, so events from either pass through
        // the same activity handler.
        messageSender = new EventSender(handler);

        listPresenter = new FollowListPresenter(this, messageSender, getWindow().getDecorView(),
                type, userId);
        dataLoader = new FansListLoader(messageSender, type);
        // Both handlers are registered before start() is called, so they are in place before the
        // presenter begins its work.
        registerEventHandlers(listPresenter, dataLoader);
        listPresenter.start();
    }

    @Override
    protected void addBroadCastAction(IntentFilter filter) {
        super.addBroadCastAction(filter);
        // Adding this action is what lets reciveBroadCast below receive the login broadcast.
        filter.addAction("login_success");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        listPresenter.release();
    }

    @Override
    protected void reciveBroadCast(Intent intent) {
        super.reciveBroadCast(intent);

        // The presenter is restarted after a login, so the list is requested again under the new
        // session.
        if (intent != null && intent.getAction().equals("login_success")) {
            if (listPresenter != null) {
                listPresenter.start();
            }
        }
    }
}

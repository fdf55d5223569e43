/*
 * The message centre screen. It answers the tabs' list and next-page requests by sending a new
 * reply event on the same bus. Every load first checks that the user is logged in, then runs an
 * HTTP request with a fresh parser. A missing or unsuccessful answer, or a network error, produces
 * the same reset reply, so each request gets exactly one answer event.
 */
package com.sysadex.sevennujoom.home.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.core.app.http.request.HttpRequestBuilder;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.chat.BaseEventActivity;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.ChatItemList;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.home.jsonbean.MsgSystemJsonBean;
import com.sysadex.sevennujoom.home.jsonbean.MsgYouJsonBean;
import com.sysadex.sevennujoom.home.message.adapter.MessageTabsAdapter;
import com.sysadex.sevennujoom.home.message.json.SystemMsgJsonParser;
import com.sysadex.sevennujoom.home.message.json.YouMsgJsonParser;
import com.sysadex.sevennujoom.home.message.packet.ReplyRequest;
import com.sysadex.sevennujoom.home.message.packet.SystemListResponse;
import com.sysadex.sevennujoom.home.message.packet.SystemLoadMoreRequest;
import com.sysadex.sevennujoom.home.message.packet.SystemMoreResponse;
import com.sysadex.sevennujoom.home.message.packet.YouListResponse;
import com.sysadex.sevennujoom.home.message.packet.YouLoadMoreRequest;
import com.sysadex.sevennujoom.home.message.packet.YouMoreResponse;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.BaseParser;

/**
 * The message centre: the system and "you" tabs of MessageTabsAdapter over this screen's event
 * bus. The system tab's requests (3104 list, 3106 next page) are answered from the user's mail
 * list (news/s/d), the "you" tab's (3108, 3110) from the user's notices (news/n/d), one 20-item
 * page at a time, continuing from the reply's ext.flag_num. A reply to a comment notice (3112) opens
 * MessageReplyActivity.
 */
public class MessageCenterActivity extends BaseEventActivity implements EventListener {

    private static final String TAG = "MessageCenterActivity";
    /**
     * The page size goes only into the system list request; the "you" request is built from the
     * flag alone.
     */
    private static final int PAGE_SIZE = 20;
    private static final String EXTRA_FOLLOW_GIFT = "has_follow_gift";
    private static final String EXTRA_FOLLOW_VIDEO = "has_follow_video";

    private MessageTabsAdapter tabsAdapter;
    /**
     * This is the page number sent with each system request. 3104 resets it to 1. After each
     * successful page it becomes 2 following a first page, and otherwise goes up by one, so list,
     * more, more asks for pages 1, 2 and 3.
     */
    private int systemPage = 1;

    public static void start(Context context) {
        start(context, false, false);
    }

    /**
     * New likes or videos from followed users open the "you" tab first.
     */
    public static void start(Context context, boolean hasFollowGift, boolean hasFollowVideo) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        intent.putExtra(EXTRA_FOLLOW_GIFT, hasFollowGift);
        intent.putExtra(EXTRA_FOLLOW_VIDEO, hasFollowVideo);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_message_center);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_message_center);
        tabsAdapter = new MessageTabsAdapter(mEventSender, this);
        // This activity is registered before refreshTab runs, so it already receives any request
        // the tabs send straight away.
        addEventListeners(tabsAdapter, this);
        viewPager.setAdapter(tabsAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Either extra alone makes the "you" tab the first one shown. Both tabs are still
        // refreshed, whichever is shown.
        boolean youFirst = getIntent().getBooleanExtra(EXTRA_FOLLOW_GIFT, false)
                || getIntent().getBooleanExtra(EXTRA_FOLLOW_VIDEO, false);
        viewPager.setCurrentItem(youFirst ? MessageTabsAdapter.YOU_TAB : MessageTabsAdapter.SYSTEM_TAB);
        tabsAdapter.refreshTab(MessageTabsAdapter.SYSTEM_TAB);
        tabsAdapter.refreshTab(MessageTabsAdapter.YOU_TAB);
    }

    @Override
    protected int getTitleTextResId() {
        return R.string.message_center;
    }

    @Override
    public void onEvent(ChatEvents.Event event) {
        switch (event.getCode()) {
            case 3104:
                systemPage = 1;
                loadSystemPage(0, new SystemListResponse());
                break;
            case 3106:
                // The request's flag must be a decimal string, because Long.parseLong throws on
                // anything else. A flag of 0 would be taken as a first page.
                loadSystemPage(Long.parseLong(((SystemLoadMoreRequest) event).flag), new SystemMoreResponse());
                break;
            case 3108:
                // The "you" list always starts from the flag "0". Only 3110 continues from a
                // reply's cursor.
                loadYouPage("0", new YouListResponse());
                break;
            case 3110:
                loadYouPage(((YouLoadMoreRequest) event).flag, new YouMoreResponse());
                break;
            case 3112:
                MessageReplyActivity.start(this, ((ReplyRequest) event).content);
                break;
        }
    }

    private void loadSystemPage(long flag, ChatItemList<MsgSystemJsonBean> reply) {
        // A zero flag marks a first page, which decides how systemPage moves once the answer
        // arrives.
        final boolean first = flag == 0;
        final SystemMsgJsonParser parser = new SystemMsgJsonParser();
        load(ApiRequests.newsDetail(MyApplication.getLoginInfo(1), PAGE_SIZE, systemPage, flag), parser, reply, () -> {
            // The page counter moves only when an answer has parsed successfully, so a failed load
            // asks for the same page again.
            systemPage = first ? 2 : systemPage + 1;
            return parser.bean;
        });
    }

    private void loadYouPage(String flag, ChatItemList<MsgYouJsonBean> reply) {
        final YouMsgJsonParser parser = new YouMsgJsonParser();
        load(ApiRequests.newsNext(flag), parser, reply, () -> parser.bean);
    }

    /** Reads a page out of its parsed answer. */
    private interface Page<T> {
        T read();
    }

    private <T> void load(HttpRequestBuilder request, BaseParser parser, final ChatItemList<T> reply, final Page<T> page) {
        // When logged out, no request is sent, but the tab is still answered with a failed reply.
        if (!MyApplication.isLoggedIn()) {
            answerFailed(reply);
            return;
        }
        request.parseWith(parser)
                .execute(new ModelCallback<BaseParser>() {
                    @Override
                    protected void onSuccess(BaseParser result) {
                        if (result == null || !result.isSuccess()) {
                            answerFailed(reply);
                            return;
                        }
                        // The state is set to 0 before the item is filled in, and page.read() only
                        // runs after the parser has reported success.
                        reply.setState(0);
                        reply.setItem(page.read());
                        mEventSender.sendEvent(reply);
                    }

                    @Override
                    protected void onError() {
                        Logger.warn(TAG, "messages failed");
                        answerFailed(reply);
                    }
                });
    }

    private void answerFailed(ChatItemList<?> reply) {
        // The reply is reset before it is sent, so a failure reaches the tab as the same event
        // type that it asked for.
        reply.reset();
        mEventSender.sendEvent(reply);
    }
}

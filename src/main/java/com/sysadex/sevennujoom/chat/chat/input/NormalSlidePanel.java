/*
 * Drives the tabbed pager in the normal slide frame, backed by ChatPagerAdapter2. Building the
 * panel requests the list at once by sending event 2500. Online-user results later come in through
 * ChatPanelController as onOnlineListUpdated and are appended to the adapter. The close button
 * sends 2508, and page-selection calls are passed to the adapter as mic-state updates.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.views.PagerSlidingTabStrip;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.adapter.ChatPagerAdapter2;
import com.sysadex.sevennujoom.chat.chat.roomlist.OnlineUserList;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class NormalSlidePanel implements ChatPanelController.SlideListener {
    private View normalFrame;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager pager;
    private ChatPagerAdapter2 pagerAdapter;
    private EventSender dispatcher;

    public NormalSlidePanel(View container, EventSender dispatcher, String roomId) {
        normalFrame = container.findViewById(R.id.frame_slide_normal);
        tabStrip = (PagerSlidingTabStrip) container.findViewById(R.id.tab_chat_slide);
        pager = (ViewPager) container.findViewById(R.id.pager_chat_slide);
        // The tab strip is forced to left-to-right whatever the locale's direction is.
        tabStrip.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        pagerAdapter = new ChatPagerAdapter2(container.getContext(), dispatcher, roomId);
        pager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(pager);

        // The dispatcher must be stored before requestSlideList runs, because that method reads
        // this field.
        this.dispatcher = dispatcher;
        requestSlideList();
        container.findViewById(R.id.view_close_drawer)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        dispatcher.sendEvent(ChatEvents.newEvent(2508));
                    }
                });
    }

    public void requestSlideList() {
        dispatcher.sendEvent(ChatEvents.newEvent(2500));
    }

    public void onOnlineListUpdated(OnlineUserList list) {
        if (list.hasData()) {
            // Appends rather than replaces, so repeated results pile up until refreshList clears
            // the adapter.
            pagerAdapter.appendUsers(list.getList());
        } else if (!list.isNetworkError() && !list.isSuccess()) {
            list.getErrorCode();
        }
    }

    public void refreshList() {
        pagerAdapter.clearChatPanel();
    }

    public void showFirstPage() {
        pager.setCurrentItem(0);
    }

    @Override
    public void onPageSelected(int position) {
        // The position is the admin type that ChatPanelController passes on event 2506.
        pagerAdapter.updateMicState(position);
    }

    public void showSecondPage() {
        // Selects the pager's second page, if the pager exists.
        if (pager != null) {
            pager.setCurrentItem(1);
        }
    }

}

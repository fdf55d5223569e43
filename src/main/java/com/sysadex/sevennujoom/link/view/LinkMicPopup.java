/*
 * The host's link popup. It holds the invitation view and the waiting view, and a two-page pager
 * reuses the same two view instances instead of inflating new ones. Tabs switch pages by click,
 * and show reloads both lists before the popup is displayed at the bottom of the room.
 */
package com.sysadex.sevennujoom.link.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.chat.EventSender;

/**
 * The host's link popup at the bottom of the live room: page 0 lists the users to invite, page 1
 * the users waiting to link, whose tab carries a dot for new applicants.
 */
public class LinkMicPopup extends PopupWindow {
    public ViewPager viewPager;

    private LiveShow liveShow;
    private InvitetionView invitationView;
    private LinkWaitingView waitingView;
    private View dotView;

    public LinkMicPopup(LiveShow liveShow, EventSender messageSender) {
        // The last argument makes the popup focusable, so it takes input while it is open.
        super(LayoutInflater.from(liveShow).inflate(R.layout.popup_link_mic, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.liveShow = liveShow;
        setOutsideTouchable(true);
        // PopupWindow needs a background for touches outside it to dismiss it; a transparent one
        // keeps the look unchanged.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View root = getContentView();
        invitationView = new InvitetionView(liveShow);
        waitingView = new LinkWaitingView(liveShow, messageSender);
        dotView = root.findViewById(R.id.v_link_waiting_dot);
        viewPager = (ViewPager) root.findViewById(R.id.vp_link_mic);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's object is its view, so an identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same view objects come back on every instantiate, so destroyItem has to
                // remove a page before the pager can add it again.
                View page = position == 0 ? invitationView : waitingView;
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        root.findViewById(R.id.tv_link_tab_invite).setOnClickListener(v -> viewPager.setCurrentItem(0));
        root.findViewById(R.id.tv_link_tab_waiting).setOnClickListener(v -> viewPager.setCurrentItem(1));
    }

    /**
     * Reloads both lists and shows the popup at the bottom of the room.
     */
    public void show() {
        // Both lists are reloaded every time the popup opens, not only once at construction.
        invitationView.loadInvites();
        waitingView.loadApplicants();
        // The popup is anchored on the activity's content view and placed at the bottom with no
        // offset.
        showAtLocation((View) liveShow.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    public void setDotVisible(boolean visible) {
        dotView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public InvitetionView getInvitationView() {
        return invitationView;
    }

    public LinkWaitingView getWaitingView() {
        return waitingView;
    }
}

/*
 * The audience link panel. It only looks up views inside the root it is given and drives them from
 * outside calls. A single idle flag, set by every state method through updateButton, decides both
 * the button's text and which listener method a click calls. The waiting list is one list object
 * shared with the adapter.
 */
package com.sysadex.sevennujoom.link.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.link.adapter.WaitingUserAdapter;
import com.sysadex.sevennujoom.link.model.LinkUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The audience's link panel in the live room (layout link_apply_panel, included in the room's
 * layout): the users waiting to link, their count, and one button that applies while idle and
 * cancels the apply or ends the link otherwise.
 */
public class LinkApplyPanel implements View.OnClickListener {

    private View panel;
    private RecyclerView waitingList;
    private TextView countText;
    private TextView applyButton;
    private View linkingText;
    private View loadingView;

    private ApplyListener listener;
    /**
     * The adapter is built on this same list object, so the list must be changed in place and
     * never replaced.
     */
    private List<LinkUser> waitingUsers = new ArrayList<>();
    private WaitingUserAdapter adapter = new WaitingUserAdapter(waitingUsers);
    /**
     * The panel starts idle, so the first click applies until some state method changes it.
     */
    private boolean idle = true;

    public LinkApplyPanel(View root, ApplyListener listener) {
        this.listener = listener;
        panel = root.findViewById(R.id.ll_link_apply_panel);
        waitingList = (RecyclerView) root.findViewById(R.id.rv_link_waiting);
        countText = (TextView) root.findViewById(R.id.tv_link_waiting_count);
        applyButton = (TextView) root.findViewById(R.id.tv_link_apply);
        linkingText = root.findViewById(R.id.tv_link_linking);
        loadingView = root.findViewById(R.id.pb_link_loading);

        waitingList.setLayoutManager(new LinearLayoutManager(root.getContext(), LinearLayoutManager.HORIZONTAL, false));
        waitingList.setAdapter(adapter);
        applyButton.setOnClickListener(this);
    }

    /**
     * Being audience only shows or hides the whole panel; it does not touch the button state.
     */
    public void setAudience(boolean audience) {
        setApplyPanelVisible(audience);
    }

    public void setApplyPanelVisible(boolean visible) {
        panel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showApplyButton(boolean show) {
        applyButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showLinkingState(boolean linking) {
        linkingText.setVisibility(linking ? View.VISIBLE : View.GONE);
        // While linking, the button is switched out of idle, so a click ends the link instead of
        // applying.
        updateButton(!linking);
    }

    /**
     * No one waits: the list and the count are hidden.
     */
    public void setIdleState(boolean idle) {
        waitingList.setVisibility(View.GONE);
        countText.setVisibility(View.GONE);
        // The idle argument only sets the button. The list and the count are hidden either way.
        updateButton(idle);
    }

    /**
     * The list shows the users from setWaitingUsers, with their count.
     */
    public void setWaitingState(boolean idle, int count) {
        waitingList.setVisibility(View.VISIBLE);
        countText.setVisibility(View.VISIBLE);
        // The count comes from the caller and is not taken from the list's size.
        countText.setText(countText.getContext().getString(R.string.link_waiting_count, count));
        updateButton(idle);
    }

    public void setWaitingUsers(List<LinkUser> users) {
        // The list is cleared and refilled, rather than reassigned, because the adapter holds a
        // reference to this same list.
        waitingUsers.clear();
        waitingUsers.addAll(users);
        adapter.notifyDataSetChanged();
    }

    private void updateButton(boolean idle) {
        this.idle = idle;
        applyButton.setText(idle ? R.string.link_apply : R.string.link_apply_cancel);
    }

    @Override
    public void onClick(View v) {
        // The flag stored by the last updateButton call decides which listener method is called.
        if (idle) {
            listener.onClickLink();
        } else {
            listener.onClickEndLink();
        }
    }

    public interface ApplyListener {
        void onClickLink();

        void onClickEndLink();
    }
}

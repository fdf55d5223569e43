package com.sysadex.sevennujoom.link.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.events.HostLiveRoomPageEvents;
import com.sysadex.sevennujoom.android.events.LiveRoomEvents;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.link.dialog.LinkFinishDialog;
import com.sysadex.sevennujoom.optimize.callback.BaseCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;

/**
 * The running link inside LiveShow's drag view: the linked user's avatar and name, the voice
 * animation of a voice link (type 1; 0 is video), the pause and state hints, and, while expanded,
 * the buttons that switch the camera and end the link. linkCount is 1 for the host, 2 for the
 * linked user and 3 for any other viewer.
 */
public class LinkingView extends FrameLayout implements View.OnClickListener {
    private static final int TYPE_VOICE = 1;

    public int userId;
    public boolean isExpanded;

    private LiveShow liveShow;
    private int linkCount;
    private int roomId;

    private SimpleDraweeView avatarView;
    private SimpleDraweeView voiceView;
    private TextView nameText;
    private TextView stateText;
    private View pauseText;
    private View controlLayout;
    private View switchButton;
    private LinkFinishDialog finishDialog;

    public LinkingView(LiveShow liveShow, int linkType, int linkCount, int userId, int roomId, String headPic,
            String nickName) {
        super(liveShow);
        this.liveShow = liveShow;
        this.linkCount = linkCount;
        this.userId = userId;
        this.roomId = roomId;
        LayoutInflater.from(liveShow).inflate(R.layout.view_linking, this);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_linking_avatar);
        voiceView = (SimpleDraweeView) findViewById(R.id.iv_linking_voice);
        nameText = (TextView) findViewById(R.id.tv_linking_name);
        stateText = (TextView) findViewById(R.id.tv_linking_state);
        pauseText = findViewById(R.id.tv_linking_pause);
        controlLayout = findViewById(R.id.ll_linking_control);
        switchButton = findViewById(R.id.tv_linking_switch);
        switchButton.setOnClickListener(this);
        findViewById(R.id.tv_linking_end).setOnClickListener(this);

        ImageUtils.loadAvatarWithIndex(avatarView, ApiConstants.resolveUrl(headPic), userId);
        nameText.setText(nickName);
        updateLinkType(linkType);
        collapse();
    }

    /**
     * Starts the voice animation. LiveShow posts this once the view is attached.
     */
    public void loadGif() {
        ImageUtils.loadResource(voiceView, R.drawable.anim_voice);
    }

    public void expand() {
        isExpanded = true;
        controlLayout.setVisibility(VISIBLE);
    }

    public void collapse() {
        isExpanded = false;
        controlLayout.setVisibility(GONE);
    }

    /**
     * 1 linking, 2 the connection is lost, 0 the link has ended.
     */
    public void updateState(int state) {
        switch (state) {
            case 0:
                stateText.setVisibility(VISIBLE);
                stateText.setText(R.string.link_has_ended);
                break;
            case 2:
                stateText.setVisibility(VISIBLE);
                stateText.setText(R.string.link_state_lost);
                break;
            default:
                stateText.setVisibility(GONE);
                break;
        }
    }

    public void updatePauseState(boolean paused) {
        pauseText.setVisibility(paused ? VISIBLE : GONE);
    }

    /**
     * A voice link shows the avatar and its animation. Only the host and the linked user, whose
     * camera is in the link, can switch a video link's camera.
     */
    public void updateLinkType(int linkType) {
        boolean voice = linkType == TYPE_VOICE;
        avatarView.setVisibility(voice ? VISIBLE : GONE);
        voiceView.setVisibility(voice ? VISIBLE : GONE);
        switchButton.setVisibility(!voice && linkCount != 3 ? VISIBLE : GONE);
    }

    /**
     * Ends the link: after the finish dialog with confirm 1, at once with 0. A viewer outside the
     * link gets the room's exit dialog instead.
     */
    public void closeLink(int confirm) {
        if (linkCount == 3) {
            liveShow.showExitDialog();
        } else if (confirm == 1) {
            if (linkCount == 1) {
                HostLiveRoomPageEvents.clickEndLink();
            }
            finishDialog = new LinkFinishDialog(getContext(), this::endLink);
            finishDialog.show();
        } else {
            endLink();
        }
    }

    private void endLink() {
        if (linkCount == 1) {
            HostLiveRoomPageEvents.clickEndLinkOk();
        }
        // The server answers with MsgLinkEnd, which closes this view through LinkManager.
        ApiRequests.roomEnd(roomId).enqueue(new BaseCallback());
    }

    public void release() {
        if (finishDialog != null && finishDialog.isShowing()) {
            finishDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_linking_switch:
                LiveRoomEvents.switch01();
                liveShow.eventSender.sendEvent(new ChatEvents.Event(3819));
                break;
            case R.id.tv_linking_end:
                LiveRoomEvents.endLinkIcon();
                closeLink(1);
                break;
        }
    }
}

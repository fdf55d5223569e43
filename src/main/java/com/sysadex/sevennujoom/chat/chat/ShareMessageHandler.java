/*
 * Handles three room events for an activity. One shows a name in a VipWelcomeView attached to the
 * window's decor view. One applies a room-open result. One shares the current room. Sharing builds
 * text from the owner's name and a link from the room id, then opens the share dialog. It fetches
 * the owner's picture asynchronously to attach as an image, and reports a finished share to the
 * server.
 */
package com.sysadex.sevennujoom.chat.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.BaseActivity;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.input.VipWelcomeView;
import com.sysadex.sevennujoom.chat.chat.message.NameMessage;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.chat.room.events.AudioRoomOpenMessage;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.optimize.callback.BaseCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.share.ShareCallback;
import com.sysadex.sevennujoom.share.ShareDialog2;
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder;

public class ShareMessageHandler implements EventListener {
    private Activity activity;

    private EventSender chatMessenger;

    private VipWelcomeView shareHelper;

    /**
     * Holds the link built by the most recent shareRoom call; the share callback reads this field
     * rather than a local copy.
     */
    String shareUrl;

    public ShareMessageHandler(Activity activity, EventSender chatMessenger) {
        this.activity = activity;
        this.chatMessenger = chatMessenger;
        // The view is attached to the activity's decor view, so the activity must already have a
        // window when this handler is constructed.
        shareHelper = new VipWelcomeView(activity.getWindow().getDecorView());
    }

    @Override
    public void onEvent(ChatEvents.Event event) {
        switch (event.getCode()) {
            case 2714:
                updateShareView((NameMessage) event);
                break;
            case 1012:
                handleRoomResult((AudioRoomOpenMessage) event);
                break;
            case 2613:
                shareRoom();
                break;
            default:
                break;
        }
    }

    private void handleRoomResult(AudioRoomOpenMessage message) {
        // The room is stored in RoomStore before event 2208 is sent, so listeners of that event
        // already see the new room.
        if (message.isOpen) {
            RoomStore.setRoom(message.room);
            chatMessenger.sendEvent(ChatEvents.create(2208));
        }
        else {
            ToastHelper.showToastResource(R.string.request_failed);
        }
    }

    /**
     * Share this room
     */
    public void shareRoom() {
        // The owner's name fills the placeholder in the localized share text.
        String shareContent = String.format(activity.getString(R.string.audio_room_share_content), RoomStore.getOwnerName());

        final String roomId = RoomStore.getRoomId();

        MyApplication.appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode);
        shareUrl = UrlBuilder.build(roomId);

        // The image URL is the resource base URL joined directly with the owner's picture path;
        // the callback runs whenever the bitmap arrives.
        ImageUtils.fetchBitmap(ApiConstants.resourceBaseUrl + RoomStore.getOwnerPic(), new ImageUtils.BitmapCallback
                () {
            @Override
            public void onBitmap(Bitmap bitmap) {
                if (bitmap != null) {
                    // insertImage returns a content URI string, or null when the insert fails, in
                    // which case no image is attached.
                    String path = MediaStore.Images.Media.insertImage(BaseActivity.mActivity.getContentResolver(),
                            bitmap, null, null);
                    if (path != null) {
                        Uri uri = Uri.parse(path);
                        ShareDialog2.from(ShareMessageHandler.this.activity).withImage3(uri); // 个人主播头像
                    }
                }
            }
        });

        ShareDialog2.from(activity).withText3(shareContent).withLink3(shareUrl).withCallback3(new ShareCallback() {
            @Override
            public void onShared() {
                try {
                    // The room id must parse as an int. A null or non-numeric id throws, and the
                    // catch then skips the report without affecting the share itself.
                    ApiRequests.roomShareDetail(Integer.parseInt(roomId), shareUrl, "2")
                            .enqueue(new BaseCallback());
                } catch (Exception e) {

                }
            }
        }).share();
    }

    private void updateShareView(NameMessage message) {
        // Each name event plays the welcome view once with the sender's name.
        shareHelper.play(message.name);
    }

}

/*
 * Every three minutes on the given Handler, asks VideoIndexService.checkFollowingVideos for a
 * yes/no answer, stores it in HomeState.hasFollowingVideos and reports it as a 3117 chat event
 * through the EventSender. The first run is posted from the constructor.
 */
package com.sysadex.sevennujoom.home;

import android.os.Handler;

import com.sysadex.sevennujoom.chat.ChatTextMessage;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.shortvideo.api.VideoIndexService;

public class HeartbeatPoller {
    private Handler handler;
    private EventSender chatSender;
    private Runnable pollTask = new Runnable() {
        public void run() {
            // run again after 3 minutes
            handler.postDelayed(this, 180000L);
            // Skipped while the flag is already true or a room is active.
            if (!HomeState.hasFollowingVideos && !HomeState.isRoomActive) {
                VideoIndexService.getInstance().checkFollowingVideos(new VideoIndexService.HasVideosCallback() {
                    @Override
                    public void onResult(boolean hasVideos) {
                        HomeState.hasFollowingVideos = hasVideos;

                        // A 1 event reports videos. A 0 event is sent only if no room became
                        // active while the check ran.
                        if (hasVideos) {
                            ChatTextMessage textMessage = new ChatTextMessage(3117, 1);
                            chatSender.sendEvent(textMessage);
                        } else if (!HomeState.isRoomActive) {
                            // clear if video list is empty
                            ChatTextMessage textMessage = new ChatTextMessage(3117, 0);
                            chatSender.sendEvent(textMessage);
                        }
                    }
                });
            }
        }
    };

    public HeartbeatPoller(Handler handler, EventSender chatSender) {
        this.handler = handler;
        this.chatSender = chatSender;
        handler.post(pollTask);
    }
}

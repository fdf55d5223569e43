package com.sysadex.sevennujoom.home;

import android.content.Context;
import android.content.Intent;

import com.sysadex.sevennujoom.android.activities.HelpActivity;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.activities.MainActivity;
import com.sysadex.sevennujoom.chat.chat.ChatRoomActivity;
import com.sysadex.sevennujoom.shortvideo.activity.SvIntentVideoActivity;
import com.sysadex.sevennujoom.shortvideo.activity.SvTopicActivity;

/**
 * Utility class to start external activities
 */
public class IntentRouter {

    // types for external intents
    static final int TYPE_NONE = 0;
    /**
     * Each type picks the target activity and the extra key that carries data in buildRouteIntent.
     */
    static final int TYPE_HELP = 1;
    static final int TYPE_LIVE_SHOW = 2;
    static final int TYPE_CHAT_ROOM = 3;
    static final int TYPE_SHORT_VIDEO = 4;
    static final int TYPE_TOPIC = 5;
    /**
     * TYPE_NONE and TYPE_RESERVED have no case, so for them only MainActivity2 starts.
     */
    static final int TYPE_RESERVED = 6;

    /**
     * Starts the main activity with data of the type specified.
     *
     * @param activity to provide context
     * @param type     filter type specified in this class
     * @param data     data, could be a url, host sid, roomId, video id or topic id depending on type
     */
    public static void startWithRoute(MainActivity activity, int type, String data) {
        Intent mainActivityIntent = new Intent(activity, MainActivity2.class);
        Intent externalIntent = buildRouteIntent(activity, type, data);

        if (externalIntent != null) {
            // The main screen comes first in the array, so it sits under the routed activity.
            // Leaving the target returns to MainActivity2.
            activity.startActivities(new Intent[]{mainActivityIntent, externalIntent});
            // The launching activity finishes on both paths, so it never stays in the back stack.
            activity.finish();
        } else {
            activity.startActivity(mainActivityIntent);
            activity.finish();
        }
    }

    /**
     * Returns null for any type without a case. data is put into the extra as given, including
     * null.
     */
    private static Intent buildRouteIntent(Context context, int type, String data) {
        Intent externalIntent = null;

        switch (type) {
            case TYPE_HELP:
                externalIntent = new Intent(context, HelpActivity.class);
                externalIntent.putExtra("url", data);
                break;
            case TYPE_LIVE_SHOW:
                externalIntent = new Intent(context, LiveShow.class);
                externalIntent.putExtra("host_sid", data);
                break;
            case TYPE_CHAT_ROOM:
                externalIntent = new Intent(context, ChatRoomActivity.class);
                externalIntent.putExtra("roomId", data);
                break;
            case TYPE_SHORT_VIDEO:
                externalIntent = new Intent(context, SvIntentVideoActivity.class);
                externalIntent.putExtra("video_id", data);
                break;
            case TYPE_TOPIC:
                externalIntent = new Intent(context, SvTopicActivity.class);
                externalIntent.putExtra("topicID", data);
                break;
        }
        return externalIntent;
    }
}

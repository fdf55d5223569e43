/*
 * Loads campaign data through BaseLoader under the key "bannerchat" and reports each outcome to an
 * EventSender as a CampaignListMessage. Both outcomes are posted to the main thread before being
 * sent, and a failure carries null in place of data. Nothing is sent when no listener was given. A
 * load starts when this object, as an event listener, receives code 2711.
 */
package com.sysadex.sevennujoom.chat.room;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.Compaign;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.room.events.CampaignListMessage;
import com.sysadex.sevennujoom.optimize.loader.BaseLoader;
import com.sysadex.sevennujoom.optimize.loader.DataCache;

public class BannerChatLoader extends BaseLoader<Compaign> implements EventListener {

    EventSender listener;

    public BannerChatLoader(EventSender listener) {
        super("bannerchat", Compaign.class, true);
        this.listener = listener;
    }

    @Override
    protected DataCache.Converter<Compaign> getConverter() {
        return null;
    }

    @Override
    protected void onLoaded() {
        super.onLoaded();
        if (listener != null) {
            MyApplication.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    // getData() is read inside the posted runnable, so it returns whatever the
                    // loader holds when the main thread runs it.
                    CampaignListMessage message = new CampaignListMessage(getData());
                    listener.sendEvent(message);
                }
            });
        }
    }

    @Override
    protected void onFailed() {
        super.onFailed();
        if (listener != null) {
            MyApplication.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    CampaignListMessage message = new CampaignListMessage(null);
                    listener.sendEvent(message);
                }
            });
        }
    }

    @Override
    public void onEvent(ChatEvents.Event event) {
        switch (event.getCode()) {
            case 2711:
                load();
                break;
            default:
                break;
        }
    }
}

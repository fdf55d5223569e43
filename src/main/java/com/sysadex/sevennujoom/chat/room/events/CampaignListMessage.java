/*
 * Event with the fixed code 2712 that carries a list of Compaign objects for a campaign banner.
 */
package com.sysadex.sevennujoom.chat.room.events;

import com.sysadex.sevennujoom.android.models.Compaign;
import com.sysadex.sevennujoom.chat.ChatEvents;

import java.util.List;

public class CampaignListMessage extends ChatEvents.Event {

    public List<Compaign> campaigns;

    public CampaignListMessage(List<Compaign> campaigns) {
        super(2712);
        this.campaigns = campaigns;
    }
}

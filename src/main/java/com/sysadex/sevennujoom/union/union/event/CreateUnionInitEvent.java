/*
 * Event holding a union id and a CreateUnionInitBean in public, reassignable fields; its
 * constructor always passes the fixed event id 3402 to the base class.
 */
package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.union.union.uibean.CreateUnionInitBean;

public class CreateUnionInitEvent extends ChatEvents.Event{
    public int unionId;
    public CreateUnionInitBean initBean;


    public CreateUnionInitEvent(int unionId, CreateUnionInitBean initBean) {
        super(3402);
        this.unionId = unionId;
        this.initBean = initBean;
    }
}

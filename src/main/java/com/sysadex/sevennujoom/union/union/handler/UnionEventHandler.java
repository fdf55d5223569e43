/*
 * Turns three bonus-related chat events into HTTP requests and answers each with a result event on
 * the same EventSender. onEvent picks a handler by event code and casts the event to the matching
 * type. Each handler builds a request through FamilyRequests and attaches a parser that reads the
 * response. Its ModelCallback then sends a success result when the parser produced data, or a
 * failure result otherwise. The eventSender given to the constructor is shared by the handler and
 * by every parser it creates.
 */
package com.sysadex.sevennujoom.union.union.handler;

import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.union.FamilyRequests;
import com.sysadex.sevennujoom.union.union.event.BonusBagDetailEvent;
import com.sysadex.sevennujoom.union.union.event.BonusBagDetailListResultEvent;
import com.sysadex.sevennujoom.union.union.event.BonusCoinHomeDataEvent;
import com.sysadex.sevennujoom.union.union.event.BonusCoinHomeDataResultEvent;
import com.sysadex.sevennujoom.union.union.event.OpenBonusBagEvent;
import com.sysadex.sevennujoom.union.union.event.OpenBonusBagResultEvent;
import com.sysadex.sevennujoom.union.union.request.BonusBagDetailParser;
import com.sysadex.sevennujoom.union.union.request.BonusCoinHomeParser;
import com.sysadex.sevennujoom.union.union.request.OpenBonusBagParser;
import com.sysadex.sevennujoom.union.union.uibean.BonusCoinHomeData;
import com.sysadex.sevennujoom.union.union.uibean.OpenBonusBagData;

public class UnionEventHandler implements EventListener {
    private EventSender eventSender;
    private static final String tag = UnionEventHandler.class.getSimpleName();

    public UnionEventHandler(EventSender eventSender) {
        this.eventSender = eventSender;

    }

    @Override
    public void onEvent(ChatEvents.Event event) {
        // Codes other than 3600, 3602 and 3604 are ignored. Each cast assumes the event object's
        // class matches its code; a mismatch throws ClassCastException.
        switch (event.getCode()) {
            case 3600:
                handleBonusCoinHome((BonusCoinHomeDataEvent) event);
                break;
            case 3602:
                handleOpenBonusBag((OpenBonusBagEvent) event);
                break;
            case 3604:
                handleBonusBagDetailList((BonusBagDetailEvent) event);
                break;
        }

    }

    private void handleBonusCoinHome(BonusCoinHomeDataEvent event) {
        FamilyRequests.getFamilyExpInfo(event.getUnionId())
                .setParser(new BonusCoinHomeParser(eventSender))
                .execute(new ModelCallback<BonusCoinHomeParser>() {
                    @Override
                    protected void onSuccess(BonusCoinHomeParser bonusCoinHomeParser) {
                        // The logged code comes from the parser's base class. The branch below
                        // looks only at whether a bean was produced.
                        Logger.log(tag, "handleBonusCoinHomeData code:" + bonusCoinHomeParser.code);
                        // The parser leaves bonusCoinHomeData null when the body is not JSON, its
                        // code is not 0 or dataInfo yields no bean. In those cases a response that
                        // arrived still ends in the failure path.
                        if (bonusCoinHomeParser.bonusCoinHomeData == null) {
                            onError();
                        } else {
                            eventSender.sendEvent(new BonusCoinHomeDataResultEvent(true, bonusCoinHomeParser.bonusCoinHomeData));
                        }
                    }

                    @Override
                    protected void onError() {
                        Logger.log(tag, "handleBonusCoinHomeData failed");
                        // A failure still carries a new, empty BonusCoinHomeData rather than null,
                        // so receivers can read the payload without a null check.
                        BonusCoinHomeData data = new BonusCoinHomeData();
                        eventSender.sendEvent(new BonusCoinHomeDataResultEvent(false, data));
                    }
                });
    }

    private void handleOpenBonusBag(OpenBonusBagEvent event) {
        FamilyRequests.openFamilyExp(event.getBagId())
                .setParser(new OpenBonusBagParser(eventSender))
                .execute(new ModelCallback<OpenBonusBagParser>() {
                    @Override
                    protected void onSuccess(OpenBonusBagParser openBonusBagParser) {
                        Logger.log(tag, "handleOpenBonusBag code:" + openBonusBagParser.code);
                        if (openBonusBagParser.data == null) {
                            onError();
                        } else {
                            OpenBonusBagData data = openBonusBagParser.data;
                            // The requested bag id is copied onto the parsed data so the receiver
                            // can tell which bag the result belongs to. The failure path sends a
                            // fresh OpenBonusBagData without it.
                            data.bagId = event.getBagId();
                            eventSender.sendEvent(new OpenBonusBagResultEvent(true, data));
                        }
                    }

                    @Override
                    protected void onError() {
                        Logger.log(tag, "handleOpenBonusBag failed");
                        OpenBonusBagData data = new OpenBonusBagData();
                        eventSender.sendEvent(new OpenBonusBagResultEvent(false, data));
                    }
                });
    }

    private void handleBonusBagDetailList(BonusBagDetailEvent event) {
        // Page and page size are taken from the event and passed on unchecked.
        FamilyRequests.getFamilyExpIndex(event.getUnionId(), event.getPage(), event.getPageSize())
                .setParser(new BonusBagDetailParser(eventSender))
                .execute(new ModelCallback<BonusBagDetailParser>() {
                    @Override
                    protected void onSuccess(BonusBagDetailParser bonusBagDetailParser) {
                        Logger.log(tag, "handleGetBonusBagDetailList code:" + bonusBagDetailParser.code);
                        if (bonusBagDetailParser.result == null) {
                            onError();
                        } else {
                            eventSender.sendEvent(new BonusBagDetailListResultEvent(true, bonusBagDetailParser.result));
                        }
                    }

                    @Override
                    protected void onError() {
                        Logger.log(tag, "handleGetBonusBagDetailList failed");
                        // Unlike the other two failure paths, this one sends null as the payload,
                        // so receivers of BonusBagDetailListResultEvent must handle a null result.
                        eventSender.sendEvent(new BonusBagDetailListResultEvent(false, null));
                    }
                });
    }
}

/*
 * Turns two chat event codes into family network requests and reports each outcome back through
 * the same EventSender. onEvent sends 3401 to an info request and 3403 to a create request built
 * from the submit event's fields. Each request gets a parser listener and a callback, and the
 * callback emits a CreateUnionInitEvent or a CreateUnionEvent. A null parser is handled like a
 * failure, so success and failure both produce a result event, with code 1 and no data on failure.
 */
package com.sysadex.sevennujoom.union.union.service

import com.sysadex.sevennujoom.android.util.Logger
import com.sysadex.sevennujoom.chat.ChatEvents
import com.sysadex.sevennujoom.chat.EventListener
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.chat.coinbag.CoinBagCommandHandler
import com.sysadex.sevennujoom.optimize.callback.ModelCallback
import com.sysadex.sevennujoom.union.FamilyRequests
import com.sysadex.sevennujoom.union.union.event.CreateUnionEvent
import com.sysadex.sevennujoom.union.union.event.CreateUnionInitEvent
import com.sysadex.sevennujoom.union.union.event.CreateUnionSubmitEvent
import com.sysadex.sevennujoom.union.union.request.CreateUnionInitParser
import com.sysadex.sevennujoom.union.union.request.CreateUnionParser

/**
 * The sender is handed to each parser when a request is built, and the callbacks use it to emit
 * the result events.
 */
class CreateUnionService(private var eventSender: EventSender) : EventListener {

    private val tag = CoinBagCommandHandler::class.java.simpleName

    override fun onEvent(event: ChatEvents.Event?) {
        // A null event or any other code matches no branch and is ignored; for 3403 the event must
        // be a CreateUnionSubmitEvent or the cast throws.
        when (event?.code) {
            3401 -> handleUnionCreateInit()
            3403 -> handleUnionCreateSubmit(event as CreateUnionSubmitEvent)
        }
    }

    private fun handleUnionCreateInit() {
        FamilyRequests.createGetInfoRequest()
                .listener(CreateUnionInitParser(eventSender))
                .callback(object : ModelCallback<CreateUnionInitParser>() {
                    override fun onSuccess(parser: CreateUnionInitParser?) {
                        // A success with no parser is routed to onError so listeners still get a
                        // result, with code 1 and null data.
                        if (parser == null) {
                            onError()
                        } else {
                            Logger.log(tag, "创建公会初始化成功 code:${parser.code}")
                            eventSender.sendEvent(CreateUnionInitEvent(parser.code, parser.initData))
                        }
                    }

                    override fun onError() {
                        Logger.log(tag, "创建公会初始化失败 failed")
                        // Code 1 with null init data marks failure; on success the parser's own
                        // code and data are forwarded instead.
                        eventSender.sendEvent(CreateUnionInitEvent(1, null))
                    }
                })
    }

    private fun handleUnionCreateSubmit(event: CreateUnionSubmitEvent) {
        // Badge id, name and description are passed on from the submit event as they are, with no
        // checks here.
        FamilyRequests.createFamilyRequest(event.badgeId, event.unionName, event.unionDesc)
                .listener(CreateUnionParser(eventSender))
                .callback(object : ModelCallback<CreateUnionParser>() {
                    override fun onSuccess(parser: CreateUnionParser?) {
                        if (parser == null) {
                            onError()
                        } else {
                            Logger.log(tag, "申请创建公会成功 code:${parser.code}")
                            eventSender.sendEvent(CreateUnionEvent(parser.code, parser.unionData))
                        }
                    }

                    override fun onError() {
                        Logger.log(tag, "申请创建公会失败")
                        eventSender.sendEvent(CreateUnionEvent(1, null))
                    }
                })
    }


}

/*
 * Handles two union request events from the event bus and answers each with a result event through
 * the same EventSender. Code 3511 fetches a page of join applications and replies with 3512. Code
 * 3513 sends a decision on one application and replies with 3514. Each handler starts an
 * asynchronous FamilyRequests call, and every path in its callback sends one reply, with code 1
 * when the request fails.
 */
package com.sysadex.sevennujoom.union.union.handler

import com.sysadex.sevennujoom.android.util.Logger
import com.sysadex.sevennujoom.chat.ChatEvents
import com.sysadex.sevennujoom.chat.EventListener
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.optimize.callback.ModelCallback
import com.sysadex.sevennujoom.union.FamilyRequests
import com.sysadex.sevennujoom.union.union.event.ApplyListRequestEvent
import com.sysadex.sevennujoom.union.union.event.ApplyListResultEvent
import com.sysadex.sevennujoom.union.union.event.DisposeApplyEvent
import com.sysadex.sevennujoom.union.union.event.DisposeApplyResultEvent
import com.sysadex.sevennujoom.union.union.request.ApplyListParser
import com.sysadex.sevennujoom.union.union.request.DisposeListParser

class ApplyListService(var eventSender: EventSender) : EventListener {
    private val TAG = ApplyListService::class.java.simpleName

    override fun onEvent(event: ChatEvents.Event?) {
        // Dispatches on the event code alone. The cast assumes the sender pairs each code with its
        // event class, and any other code is ignored.
        when (event?.code) {
            3511 -> handleGetApplyList(event as ApplyListRequestEvent)
            3513 -> handlerApply(event as DisposeApplyEvent)
        }
    }

    private fun handlerApply(event: DisposeApplyEvent) {
        val applyBean = event.applyBean
        // Needs a non-null applyBean with a non-null id, since the !! throws otherwise.
        // operationId is passed through unchanged and echoed in the reply.
        FamilyRequests.handleJoinApply(applyBean?.id!!, event.operationId)
                .parser(DisposeListParser(eventSender))
                .execute(object : ModelCallback<DisposeListParser>() {

                    override fun onSuccess(parser : DisposeListParser?) {
                        if (parser == null) {
                            // A null parser is treated as a failure, so the listener still gets a
                            // 3514 reply.
                            onError()
                        } else {
                            Logger.d(TAG, "处理申请 请求成功 code:" + parser.code)
                            eventSender.sendEvent(DisposeApplyResultEvent(parser.code, applyBean, event.operationId, 3514))
                        }
                    }

                    override fun onError() {
                        Logger.d(TAG, "处理申请请求失败 failed")
                        // The reply keeps applyBean and operationId so the receiver can match it
                        // to the application it acted on.
                        eventSender.sendEvent(DisposeApplyResultEvent(1, applyBean, event.operationId, 3514))
                    }
                })
    }

    /**
     * 请求申请列表
     * @param applyListEvent
     */
    private fun handleGetApplyList(applyListEvent: ApplyListRequestEvent) {
        FamilyRequests.getJoinApplyList(applyListEvent.page, applyListEvent.size, applyListEvent.unionId)
                .parser(ApplyListParser(eventSender))
                .execute(object : ModelCallback<ApplyListParser>() {
                    override fun onSuccess(applyListParser: ApplyListParser) {
                        Logger.d(TAG, "请求申请列表:" + applyListParser.code)
                        eventSender.sendEvent(ApplyListResultEvent(applyListParser.code, applyListParser.data, 3512))
                    }

                    override fun onError() {
                        Logger.d(TAG, "请求申请列表 failed")
                        // On failure the receiver sees result code 1 and a null list.
                        eventSender.sendEvent(ApplyListResultEvent(1, null, 3512))
                    }
                })
    }

}

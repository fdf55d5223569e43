/*
 * Handles two union requests that arrive as chat events: code 3509 fetches a page of unions
 * through FamilyRequests.getFamilyList, and code 3409 applies to join a union through
 * FamilyRequests.applyToFamily. Each request parses its response with a parser built on the shared
 * eventSender. Its callback then reports on that sender as a result event with the paired reply
 * code, 3510 for the list and 3410 for the application. A failure is reported with code 1 and no
 * payload.
 */
package com.sysadex.sevennujoom.union.union.service

import com.sysadex.sevennujoom.android.util.Logger
import com.sysadex.sevennujoom.chat.ChatEvents
import com.sysadex.sevennujoom.chat.EventListener
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.optimize.callback.ModelCallback
import com.sysadex.sevennujoom.union.FamilyRequests
import com.sysadex.sevennujoom.union.union.event.ApplyUnionEvent
import com.sysadex.sevennujoom.union.union.event.UnionApplyResultEvent
import com.sysadex.sevennujoom.union.union.event.UnionListRequestEvent
import com.sysadex.sevennujoom.union.union.event.UnionListResultEvent
import com.sysadex.sevennujoom.union.union.request.UnionInfoParser
import com.sysadex.sevennujoom.union.union.request.UnionListParser

class UnionListService(var eventSender: EventSender) : EventListener {
    private val TAG = UnionListService::class.java.simpleName

    /**
     * A null event or an unknown code is ignored; if an event's class does not match its code, the
     * casts below throw ClassCastException.
     */
    override fun onEvent(event: ChatEvents.Event?) {
        when (event?.code) {
            3509 -> //请求公会列表
                handleGetUnionList(event as UnionListRequestEvent)
            3409 -> {
                //申请入会
                handlerApplyUnion(event as ApplyUnionEvent)
            }
        }
    }

    /**
     * 处理获取公会列表
     */
    private fun handleGetUnionList(unionListEvent: UnionListRequestEvent) {
        // page and pageSize are passed through unchanged; they are not checked here.
        FamilyRequests.getFamilyList(unionListEvent.page, unionListEvent.pageSize)
                .listener(UnionListParser(eventSender))
                .callback(object : ModelCallback<UnionListParser>() {

                    // This override declares a non-null parser, so it makes no null check, unlike
                    // the apply handler below.
                    override fun onSuccess(unionListParser: UnionListParser) {
                        Logger.debug(TAG, "SendCoinBag code:${unionListParser.code}")
                        // The success flag is always true here while the parser's own code is
                        // forwarded, so a non-zero server code still arrives flagged as a success.
                        eventSender.sendEvent(UnionListResultEvent(true, unionListParser.code, unionListParser.unionList, 3510))
                    }

                    override fun onError() {
                        Logger.debug(TAG, "SendCoinBag failed")
                        // A failure sends false, code 1 and a null list, so receivers of 3510 must
                        // handle a missing list.
                        eventSender.sendEvent(UnionListResultEvent(false, 1, null, 3510))
                    }

                })

    }

    /**
     * 申请公会
     */
    private fun handlerApplyUnion(applyUnionEvent: ApplyUnionEvent) {
        FamilyRequests.applyToFamily(applyUnionEvent.unionId)
                .listener(UnionInfoParser(eventSender))
                .callback(object : ModelCallback<UnionInfoParser>() {
                    override fun onSuccess(parser: UnionInfoParser?) {
                        // A null parser is routed through onError, so the caller gets code 1 and
                        // null union info.
                        if (parser == null) {
                            onError()
                            return
                        }
                        Logger.debug(TAG, "《申请入会/响应公会》请求成功 code:${parser.code}")
                        // The parser's code and union info are forwarded as they are, with no
                        // check of the code here.
                        eventSender.sendEvent(UnionApplyResultEvent(parser.code, parser.unionInfo, 3410))
                    }

                    override fun onError() {
                        Logger.debug(TAG, "《申请入会/响应公会》请求失败 failed")
                        // Failure carries code 1 and null union info under reply code 3410.
                        eventSender.sendEvent(UnionApplyResultEvent(1, null, 3410))
                    }
                })
    }


}

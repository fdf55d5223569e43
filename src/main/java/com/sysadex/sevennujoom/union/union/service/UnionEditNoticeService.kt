/*
 * Listens for chat events with code 3411 and sends the event's union id and notice to
 * FamilyRequests.updateAnnouncement. It answers by sending a UnionCodeEvent with reply code 3412
 * back through the same EventSender. The response parser and the callback share that sender. A
 * null or failed response becomes result code 1.
 */
package com.sysadex.sevennujoom.union.union.service

import com.sysadex.sevennujoom.android.util.Logger
import com.sysadex.sevennujoom.chat.ChatEvents
import com.sysadex.sevennujoom.chat.EventListener
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.chat.coinbag.CoinBagCommandHandler
import com.sysadex.sevennujoom.optimize.callback.ModelCallback
import com.sysadex.sevennujoom.union.ChatTextCallback
import com.sysadex.sevennujoom.union.FamilyRequests
import com.sysadex.sevennujoom.union.union.event.UnionCodeEvent
import com.sysadex.sevennujoom.union.union.event.UnionEditNoticeEvent

/**
 * eventSender is nullable; when it is null, every result is dropped without error because each
 * send uses a safe call.
 */
class UnionEditNoticeService(private var eventSender: EventSender?) : EventListener {
    private val TAG = CoinBagCommandHandler::class.java.simpleName

    override fun onEvent(event: ChatEvents.Event?) {
        // A null event or any other code is ignored; if a code 3411 event is not a
        // UnionEditNoticeEvent, the cast throws ClassCastException.
        when (event?.code) {
            3411 -> {
                editNotice(event as UnionEditNoticeEvent)
            }
        }
    }

    /**
     * 处理修改公会公告请求
     */
    private fun editNotice(event: UnionEditNoticeEvent) {
        FamilyRequests.updateAnnouncement(event.unionId, event.notice)
                .listener(ChatTextCallback(eventSender))
                .callback(object : ModelCallback<ChatTextCallback>() {
                    override fun onSuccess(data: ChatTextCallback?) {
                        // A null parse result is reported exactly like a failed request, so
                        // listeners only ever receive a code.
                        if (data == null) {
                            onError()
                            return
                        }
                        Logger.debug(TAG, "《修改公会公告》请求成功 code:${data.code}")
                        eventSender?.sendEvent(UnionCodeEvent(data.code, 3412))
                    }

                    override fun onError() {
                        Logger.debug(TAG, "《修改公会公告》请求失败 failed")
                        // Code 1 signals failure to whoever listens for reply 3412.
                        eventSender?.sendEvent(UnionCodeEvent(1, 3412))
                    }
                })
    }

}

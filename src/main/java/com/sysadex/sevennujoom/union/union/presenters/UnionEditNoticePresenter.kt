/*
 * Drives the notice-editing screen. It builds the view over the activity's decor view, and when
 * the result event with code 3412 arrives it shows success or failure.
 */
package com.sysadex.sevennujoom.union.union.presenters

import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.util.ToastHelper
import com.sysadex.sevennujoom.chat.ChatEvents
import com.sysadex.sevennujoom.chat.EventListener
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.union.union.activities.UnionEditNoticeActivity
import com.sysadex.sevennujoom.union.union.event.UnionCodeEvent
import com.sysadex.sevennujoom.union.union.views.UnionEditNoticeView

class UnionEditNoticePresenter (val activity: UnionEditNoticeActivity, val eventSender: EventSender ) : EventListener {

    /**
     * Created during construction, so the activity's window must already exist when the presenter
     * is made.
     */
    private var view = UnionEditNoticeView(activity, activity.window.decorView, eventSender)

    override fun onEvent(event: ChatEvents.Event?) {
        // Every other event code is ignored here. The cast assumes 3412 always arrives as a
        // UnionCodeEvent.
        if(event?.code == 3412) {
            handlerEditNoticeResult(event as UnionCodeEvent)
        }
    }

    private fun handlerEditNoticeResult(event: UnionCodeEvent) {
        // A resultCode of 0 counts as success. Any other value shows the failed view plus a toast.
        when (event.resultCode) {
            0 -> view.showSuccess()
            else -> {
                view.showFailed()
                ToastHelper.showSingleToastResource(R.string.edit_notice_failed)
            }
        }
    }
}

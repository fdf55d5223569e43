/*
 * Loads the union's bonus-coin detail list: building it shows the view's progress and requests
 * page 1 with 20 entries for the activity's unionId. The reply with code 3605 either binds the
 * data or shows a failed view with a toast, and every other event is ignored.
 */
package com.sysadex.sevennujoom.union.union.presenters

import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.util.ToastHelper
import com.sysadex.sevennujoom.chat.ChatEvents
import com.sysadex.sevennujoom.chat.EventListener
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.union.union.activities.BonusCoinsDetailActivity
import com.sysadex.sevennujoom.union.union.event.BonusBagDetailEvent
import com.sysadex.sevennujoom.union.union.event.BonusBagDetailListResultEvent
import com.sysadex.sevennujoom.union.union.views.BonusCoinsDetailView

/**
 * 存金币明细
 */
class BonusCoinsDetailPresenter(activity: BonusCoinsDetailActivity, eventSender: EventSender) : EventListener {

    private val bonusCoinsDetailView: BonusCoinsDetailView = BonusCoinsDetailView(activity, activity.window.decorView, eventSender, activity.unionId)


    init {
        bonusCoinsDetailView.showProgress()
        eventSender.sendEvent(BonusBagDetailEvent(activity.unionId, 1, 20))
    }


    override fun onEvent(event: ChatEvents.Event?) {
        when (event?.code) {
            3605 -> {//红包明细
                handleBonusBagDetailListResult(event as BonusBagDetailListResultEvent)
            }
        }
    }

    private fun handleBonusBagDetailListResult(event: BonusBagDetailListResultEvent) {
        // The progress is closed before success is checked, so it goes away whatever the outcome.
        // The cast in onEvent assumes code 3605 always carries a BonusBagDetailListResultEvent.
        bonusCoinsDetailView.closeProgress()
        if (event.success) {
            bonusCoinsDetailView.bindUnionData(event.data)
        } else {
            bonusCoinsDetailView.showFailedView()
            ToastHelper.showToastResource(R.string.request_failed)
        }
    }

}

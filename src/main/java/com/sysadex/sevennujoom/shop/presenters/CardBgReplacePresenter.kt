/*
 * Drives a screen for switching among bought card backgrounds. It loads the bought list on start
 * and handles two result events: 3754 carries the list, and 3756 reports a replace attempt. The
 * presenter never sends a replace request itself; it only handles the outcome. A successful
 * replace shows a toast, sets the activity result to OK and reloads the list through initPage.
 */
package com.sysadex.sevennujoom.shop.presenters

import android.app.Activity
import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.util.ToastHelper
import com.sysadex.sevennujoom.chat.ChatEvents
import com.sysadex.sevennujoom.chat.EventListener
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.shop.activities.CardBgReplaceActivity
import com.sysadex.sevennujoom.shop.event.CardBgReplaceListResultEvent
import com.sysadex.sevennujoom.shop.event.CardBgReplaceResultEvent
import com.sysadex.sevennujoom.shop.views.CardBgReplaceView

class CardBgReplacePresenter(val activity: CardBgReplaceActivity, val eventSender: EventSender) : EventListener {
    private var view: CardBgReplaceView

    init {
        view = CardBgReplaceView(activity, activity.window.decorView, eventSender)
        initPage()
    }

    fun initPage() {
        view.startRefresh()
        // 3753: request the list of bought card backgrounds
        eventSender.sendEvent(ChatEvents.createEvent(3753))
    }

    override fun onEvent(event: ChatEvents.Event?) {
        when (event?.code) {
            3754 -> handleBuyList(event as CardBgReplaceListResultEvent)
            // Code 3756 is the outcome of a replace; other codes and a null event are ignored.
            3756 -> handleReplaceResult(event as CardBgReplaceResultEvent)
        }
    }

    private fun handleBuyList(event: CardBgReplaceListResultEvent) {
        view.stopRefresh()
        when (event.resultCode) {
            // 0 means success
            0 -> {
                val data = event.data
                // On success, null data is treated as empty rather than as an error.
                if (data == null) {
                    view.showEmptyView()
                } else {
                    view.setData(data)
                }
            }
            else -> view.showErrorView()
        }
    }

    private fun handleReplaceResult(event: CardBgReplaceResultEvent) {
        // Refresh state is not touched here because this handler starts none; only a toast reports
        // the outcome.
        when (event.resultCode) {
            0 -> {
                ToastHelper.showSingleToastResource(R.string.successfully)
                // The OK result is recorded now, so the caller of this activity still gets it
                // later, when the activity finishes.
                activity.setResult(Activity.RESULT_OK)
                // Reloading restarts the refresh indicator, which stays on until the next 3754
                // result stops it.
                initPage()
            }
            else -> ToastHelper.showSingleToastResource(R.string.request_failed)
        }
    }
}

package com.sysadex.sevennujoom.union.union.views

import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.events.GuildTracker
import com.sysadex.sevennujoom.android.util.NumberFormatter
import com.sysadex.sevennujoom.android.util.TextHelper
import com.sysadex.sevennujoom.android.util.ToastHelper
import com.sysadex.sevennujoom.android.views.CustomProgress
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.shortvideo.base.PauseAbleCountDownTimer
import com.sysadex.sevennujoom.union.union.activities.BonusCoinsHomeActivity
import com.sysadex.sevennujoom.union.union.event.BonusCoinHomeDataEvent
import com.sysadex.sevennujoom.union.union.event.OpenBonusBagEvent
import com.sysadex.sevennujoom.union.union.uibean.BonusCoinHomeData
import com.sysadex.sevennujoom.union.union.uibean.OpenBonusBagData

/**
 * Binds the bonus-coin home screen to its data: updateData fills the counters and, when bags
 * exist, runs a one-second countdown for the first bag, while the retry tap, a successful bag open
 * and an expired countdown each send BonusCoinHomeDataEvent to request the data again.
 */
class BonusCoinsHomeView(var context: BonusCoinsHomeActivity, rootView: View, var eventSender: EventSender, var unionId: Int) {

    private val toolBar: Toolbar = rootView.findViewById<View>(R.id.bonus_coins_toolbar) as Toolbar
    private val tvDetachableNum: TextView = rootView.findViewById<View>(R.id.tv_detachable_num) as TextView
    private val tvBonusCoinsNum: TextView = rootView.findViewById<View>(R.id.tv_bonus_conis_num) as TextView
    private val tvTotalMoney: TextView = rootView.findViewById<View>(R.id.tv_total_money) as TextView
    private val btOpenView: View = rootView.findViewById(R.id.bt_open_view)
    private val btOpen: Button = rootView.findViewById<View>(R.id.bt_open) as Button
    private val tvCountDown: TextView = rootView.findViewById<View>(R.id.tv_count_down) as TextView
    private val tvDifferNum: TextView = rootView.findViewById<View>(R.id.tv_differ_num) as TextView
    private val llCountDown: LinearLayout = rootView.findViewById<View>(R.id.ll_count_down) as LinearLayout
    private val llNeedCoins: LinearLayout = rootView.findViewById<View>(R.id.ll_need_coins) as LinearLayout
    private val loadFailed: LinearLayout = rootView.findViewById<View>(R.id.ll_load_failure) as LinearLayout
    private val llContent: LinearLayout = rootView.findViewById<View>(R.id.ll_content) as LinearLayout
    /**
     * Null until updateData sees a non-empty bag list; it is cancelled on toolbar back and before
     * the refresh that follows a bag open.
     */
    private var timer: PauseAbleCountDownTimer? = null
    /**
     * Holds the last non-empty bag list; only its first element drives the countdown and the open
     * button.
     */
    private var bonusBagList: ArrayList<BonusCoinHomeData.BonusBagData>? = null

    init {
        // Cancelling first keeps onTick from writing to the views of a closing screen.
        toolBar.setNavigationOnClickListener {
            timer?.cancel()
            context.finish()
        }
        // The retry tap shows the progress indicator and requests the data again, using the
        // activity's getUnionId rather than the unionId field.
        loadFailed.setOnClickListener {
            CustomProgress.getInstance().createProgress(context)
            eventSender.sendEvent(BonusCoinHomeDataEvent(context.getUnionId()))
        }
    }

    /**
     * Stops the running countdown, requests fresh home data so the counts and timer are rebuilt,
     * then shows the open result in a dialog.
     */
    fun openBagSuccess(data: OpenBonusBagData){
        timer?.cancel()
        eventSender.sendEvent(BonusCoinHomeDataEvent(this.unionId))
        DialogOpenBonusBag(context).show(data, unionId)
    }

    /**
     * Hides the content and shows the failure panel, whose tap starts a reload.
     */
    fun showFailedView() {
        loadFailed.visibility = View.VISIBLE
        llContent.visibility = View.GONE
    }

    fun updateData(data: BonusCoinHomeData) {
        llContent.visibility = View.VISIBLE
        loadFailed.visibility = View.GONE
        // todayBonusCoin is unwrapped with !!, so a null bonusCoinData throws here, while a null
        // bonusTimes on the next line is shown as the text "null".
        tvTotalMoney.text = NumberFormatter.format(data.bonusCoinData?.todayBonusCoin!!)
        tvDetachableNum.text = data.bonusCoinData?.bonusTimes.toString()
        tvBonusCoinsNum.text = data.bonusBagNumber.toString()

        // A non-empty list sets up the enabled open state and returns early; a null or empty list
        // falls through to the need-coins state below.
        data.bonusBagList?.let{
            if (it.size>0){
                btOpenView.visibility = View.VISIBLE
                llCountDown.visibility = View.VISIBLE
                llNeedCoins.visibility = View.GONE
                tvDifferNum.visibility = View.GONE
                // Restores the alpha and enabled state that the empty-list branch may have set on
                // an earlier update.
                btOpenView.alpha = 1.0f
                btOpen.isEnabled = true

                bonusBagList = data.bonusBagList
                val firstBag = bonusBagList?.get(0)
                // Counts down from the first bag's leftTime in one-second steps; a null leftTime
                // throws because of !!.
                timer = object : PauseAbleCountDownTimer(firstBag?.leftTime!!, 1000) {
                    override fun onTick(leftTime: Long) {
                        // Leaving by the system back key ends the screen without the toolbar.
                        if (context.isFinishing) {
                            cancel()
                            return
                        }
                        // Writing the remaining time back into the bag keeps the stored list in
                        // step with what is shown.
                        firstBag?.leftTime = leftTime
                        tvCountDown.text = TextHelper.formatDuration(leftTime)
                    }

                    // On expiry the display is zeroed, a toast is shown and the home data is
                    // requested again to refresh the bag list.
                    override fun onFinish() {
                        tvCountDown.text = "00:00:00"
                        ToastHelper.showSingleToast(context.getString(R.string.create_union_failed_response_user_less))
                        eventSender.sendEvent(BonusCoinHomeDataEvent(unionId))
                    }
                }
                timer?.start()
                // The listener captures firstBag, so a tap asks to open the same bag whose
                // countdown is shown.
                btOpen.setOnClickListener {
                    CustomProgress.getInstance().createProgress(context)
                    eventSender.sendEvent(OpenBonusBagEvent(firstBag!!.bonusBagId))
                    GuildTracker.trackTask("GuildHomePage")
                }
                return
            }
        }

        // No bonus bag available (list missing or empty)
        llCountDown.visibility = View.GONE
        llNeedCoins.visibility = View.VISIBLE
        tvDifferNum.visibility = View.VISIBLE
        // differNum is only shown in this branch, where no bag is available.
        tvDifferNum.text = NumberFormatter.format(data.differNum)
        btOpen.isEnabled = false
        // The button is dimmed to 0.3 and disabled, so no open request can be sent without a bag.
        btOpenView.alpha = 0.3f
    }

}

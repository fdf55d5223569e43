/*
 * Drives a screen for creating a union: it binds views from the root view, splits the badge list
 * into ViewPager pages of eight, and enables the create button only when a badge is picked and
 * both name and notice have non-blank text. On create, the base cost held in tvCreateCost is added
 * to the picked badge's num and compared with the current user's amountNum. The user is then
 * offered a recharge, or asked to confirm, in which case a CreateUnionSubmitEvent goes out through
 * eventSender. setPageData fills pageBadge and the cost text that the create tap reads, and
 * createUnionSuccess later records the new FamilyInfo on the current user.
 */
package com.sysadex.sevennujoom.union.union.views

import android.app.Activity
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Build
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.constant.MyApplication
import com.sysadex.sevennujoom.android.constant.ApiConstants
import com.sysadex.sevennujoom.android.dialog.ConfirmCallback
import com.sysadex.sevennujoom.android.events.GuildTracker
import com.sysadex.sevennujoom.android.navigation.IntentLauncher
import com.sysadex.sevennujoom.android.util.DialogUtils
import com.sysadex.sevennujoom.android.util.KeyboardUtil
import com.sysadex.sevennujoom.android.util.ScreenUtils
import com.sysadex.sevennujoom.android.util.ToastHelper
import com.sysadex.sevennujoom.android.util.ViewUtil
import com.sysadex.sevennujoom.android.views.CustomProgress
import com.sysadex.sevennujoom.android.views.XCircleIndicator
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.image.ImageUtils
import com.sysadex.sevennujoom.optimize.bean.FamilyInfo
import com.sysadex.sevennujoom.union.union.adapters.BadgeGrideAdapter
import com.sysadex.sevennujoom.union.union.adapters.BadgePagerAdapter
import com.sysadex.sevennujoom.union.union.event.CreateUnionSubmitEvent
import com.sysadex.sevennujoom.union.union.uibean.CreateUnionBean
import com.sysadex.sevennujoom.union.union.uibean.CreateUnionInitBean
import com.sysadex.sevennujoom.union.union.uibean.UnionBadge

import java.util.ArrayList

class CreateUnionView(context: Activity, rootView: View, eventSender: EventSender) {

    /**
     * Badges per ViewPager page; initBadgePageData slices the list by this count.
     */
    private val PAGE_SHOW_NUMBER = 8

    private lateinit var toolBar: Toolbar
    private lateinit var tvBadgeTitle: TextView
    private lateinit var tvBadgePrice: TextView
    private lateinit var tvCreateCost: TextView
    private lateinit var ivUnionIcon: SimpleDraweeView
    private lateinit var et_union_name: EditText
    private lateinit var et_union_notice: EditText
    private lateinit var tv_union_name_num: TextView
    private lateinit var tv_union_notice_num: TextView
    private lateinit var btCreateUnion: Button

    private lateinit var btCreateUnionRoot: View
    private lateinit var vpBadge: ViewPager
    private lateinit var llIndicatorContainer: LinearLayout

    var context: Activity
    var eventSender: EventSender

    private lateinit var badgePagerAdapter: PagerAdapter
    /**
     * Stays null until a badge is tapped, and nothing here sets it back to null; verifyIsSubmit
     * and the submit path depend on it.
     */
    private var selectBadge: UnionBadge? = null
    /**
     * Shared backing list for BadgePagerAdapter; setPageData clears and refills this same instance
     * so the adapter sees the new pages, and changeIndicator uses its size as the page count.
     */
    private var pageBadge = ArrayList<List<UnionBadge>>()
    private lateinit var svContent: View

    init {
        this.context = context
        this.eventSender = eventSender
        initView(rootView)
    }

    private fun initView(rootView: View) {
        svContent = rootView.findViewById(R.id.sv_union_create_content)

        toolBar = rootView.findViewById(R.id.union_toolbar) as Toolbar
        tvBadgeTitle = rootView.findViewById(R.id.tv_union_badge_title) as TextView
        tvCreateCost = rootView.findViewById(R.id.tv_create_cost) as TextView
        ivUnionIcon = rootView.findViewById(R.id.iv_union_icon) as SimpleDraweeView
        tvBadgePrice = rootView.findViewById(R.id.tv_union_badge_price) as TextView
        vpBadge = rootView.findViewById(R.id.vp_badge) as ViewPager
        llIndicatorContainer = rootView.findViewById(R.id.ll_indicator_container) as LinearLayout
        btCreateUnion = rootView.findViewById(R.id.bt_create_union) as Button
        btCreateUnionRoot = rootView.findViewById(R.id.bt_create_union_root)
        et_union_name = rootView.findViewById(R.id.et_union_name) as EditText
        et_union_notice = rootView.findViewById(R.id.et_union_notice) as EditText
        tv_union_name_num = rootView.findViewById(R.id.tv_union_name_num) as TextView
        tv_union_notice_num = rootView.findViewById(R.id.tv_union_notice_num) as TextView

        // The button starts disabled and dimmed to 0.3 alpha, the same pair of states that
        // verifyIsSubmit toggles.
        btCreateUnion.isEnabled = false
        btCreateUnionRoot.alpha = 0.3f
        //设置文字渐变色
        val shader = LinearGradient(0f, (ScreenUtils.dpToPx(22f) / 4).toFloat(), 0f, ScreenUtils.dpToPx(22f).toFloat(), intArrayOf(-0xa1aa8, -0x2afc, -0x5176d6, -0xf156b, -0x4366cf, -0xa1aa8), floatArrayOf(0.0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f), Shader.TileMode.CLAMP)
        // The shader runs vertically from a quarter of 22dp down to 22dp with six evenly spaced
        // colour stops, and CLAMP repeats the end colours outside that band; it is set on the
        // title's paint so only that text is tinted.
        val paint = tvBadgeTitle.paint
        paint.shader = shader
        //设置字体
        val application = MyApplication.getInstance()
        val from = Typeface.createFromAsset(application.assets, "fonts/Copperplate Gothic Bold.ttf")
        tvBadgeTitle.typeface = from

        // On API 19 and up the toolbar is pushed down by the status bar height through its top
        // margin.
        if (Build.VERSION.SDK_INT >= 19) {
            val statusBarHeightWithContext = ScreenUtils.getStatusBarHeightWithContext(context)
            val layoutParams = toolBar.layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = statusBarHeightWithContext
        }
        // Back navigation finishes the activity and also hides the soft keyboard.
        toolBar.setNavigationOnClickListener {
            context.finish()
            KeyboardUtil.hideSoftKeyboard(toolBar)
        }

        // Returning false hides the keyboard without consuming the touch, so the content still
        // scrolls.
        svContent.setOnTouchListener { v, event ->
            KeyboardUtil.hideSoftKeyboard(svContent)
            false
        }


        // A badge tap stores the selection, shows either the free label (badgeType 0) or the
        // badge's num as the price, loads its picture into the icon, and then rechecks whether
        // create can be enabled.
        badgePagerAdapter = BadgePagerAdapter(pageBadge, object : BadgeGrideAdapter.BadgeItemCallback {
            override fun onItemClick(badge: UnionBadge) {
                selectBadge = badge
                if (badge.badgeType == 0) {
                    tvBadgePrice.setText(R.string.union_badge_free)
                } else {
                    tvBadgePrice.setText(badge.badgeData?.num.toString())
                }
                GuildTracker.trackMedals("GreateGuildPage")
                ImageUtils.loadUrl(ivUnionIcon, ApiConstants.resolveUrl(badge.badgePic))
                verifyIsSubmit()
            }
        })


        // Name input drops emoji and is capped at the create_chat_room_max_name length, the same
        // resource the counter below counts down from.
        et_union_name.filters = arrayOf(ViewUtil.getEmojiFilter(), InputFilter.LengthFilter(context.resources.getInteger(R.integer.create_chat_room_max_name)))

        et_union_name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Shows the remaining characters; if the limit were 20 and 5 are typed, the counter
            // reads 15.
            override fun afterTextChanged(s: Editable) {
                val length = s.toString().length
                val max = context.resources.getInteger(R.integer.create_chat_room_max_name)
                tv_union_name_num.text = (max - length).toString()
                verifyIsSubmit()
            }
        })

        et_union_notice.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Same countdown as the name field, but against the create_chat_room_max_desc limit.
            override fun afterTextChanged(s: Editable) {
                val length = s.toString().length
                val max = context.resources.getInteger(R.integer.create_chat_room_max_desc)
                tv_union_notice_num.text = (max - length).toString()
                verifyIsSubmit()
            }
        })

        et_union_notice.setOnEditorActionListener(EditorActionListener())

        vpBadge.adapter = badgePagerAdapter


        vpBadge.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Each page change rebuilds the dot indicator on the new position.
            override fun onPageSelected(position: Int) {
                changeIndicator(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Total cost is the base cost from tvCreateCost plus the badge's num; a free badge with no
        // num adds 0, while any other type requires num to be present. Example: base 100 with a
        // badge num of 50 gives 150.
        btCreateUnion.setOnClickListener {
            //判断该钻石是否 足够
            var totalCost = tvCreateCost.text.toString().toInt() + (if (selectBadge?.badgeType == 0) selectBadge?.badgeData?.num ?: 0 else selectBadge?.badgeData?.num!!)
            GuildTracker.trackCreateMyGuild("GreateGuildPage")
            val user = MyApplication.getCurrentUser()
            // Only a strictly smaller balance triggers the recharge prompt, so a balance of 150
            // against a total of 150 goes on to the confirm dialog.
            if (user.amountNum < totalCost) {
                DialogUtils.showConfirmDialog(
                        this@CreateUnionView.context,
                        0,
                        "",
                        this@CreateUnionView.context.getString(R.string.store_money_insufficient),
                        this@CreateUnionView.context.getString(R.string.recharge),
                        this@CreateUnionView.context.getString(R.string.sv_cancel),
                        object : ConfirmCallback {
                            override fun onConfirm() {
                                IntentLauncher.openRechargeChannel(this@CreateUnionView.context)
                            }

                            override fun onCancel() {}
                        })
            } else {
                val totalAmount = totalCost//钻石总消耗
                // The confirm text has the total formatted into it, so the user sees the full
                // diamond charge before agreeing.
                DialogUtils.showConfirmDialog(
                        this@CreateUnionView.context,
                        0,
                        "",
                        String.format(this@CreateUnionView.context.getString(R.string.create_union_confirm_desc), totalAmount),
                        this@CreateUnionView.context.getString(R.string.sv_confirm),
                        this@CreateUnionView.context.getString(R.string.sv_cancel),
                        object : ConfirmCallback {
                            override fun onConfirm() {

                                // The progress indicator is shown before the event is sent; the
                                // name is trimmed, but the notice is sent exactly as typed.
                                CustomProgress.getInstance().createProgress(context)
                                // The create button is enabled only once a badge has been picked,
                                // so the selection is present by the time this runs.
                                val badgeId = selectBadge?.badgeId!!
                                val submitEvent = CreateUnionSubmitEvent(badgeId, et_union_name.text.toString().trim(), et_union_notice.text.toString())
                                eventSender.sendEvent(submitEvent)
                            }

                            override fun onCancel() {

                            }
                        })

            }
        }
    }

    /**
     * 更新提交按钮状态
     */
    private fun verifyIsSubmit() {
        // Trimming means text made only of spaces does not count as filled in.
        if (selectBadge != null
                && !TextUtils.isEmpty(et_union_name.text.trim())
                && !TextUtils.isEmpty(et_union_notice.text.trim())) {
            btCreateUnionRoot.alpha = 1f
            btCreateUnion.isEnabled = true
        } else {
            btCreateUnion.isEnabled = false
            btCreateUnionRoot.alpha = 0.3f
        }

    }


    /**
     * Sets the content's bottom margin to the keyboard height so the content sits above it;
     * passing 0 removes the margin.
     */
    fun showKeyBoard(height: Int) {
        val layoutParams = svContent.layoutParams as LinearLayout.LayoutParams
        layoutParams.bottomMargin = height
        svContent.layoutParams = layoutParams
    }


    /**
     * Rebuilds the badge pages from the init data and shows the base creation cost; a null or
     * empty badge list only raises the failure toast.
     */
    fun setPageData(pageData: CreateUnionInitBean) {
        pageBadge.clear()
        val badgeList = pageData.badgeList
        if (badgeList != null && !badgeList.isEmpty()) {
            pageBadge.addAll(initBadgePageData(badgeList))
            badgePagerAdapter.notifyDataSetChanged()
            // In RTL the pages are reversed, so asking for index count makes ViewPager clamp to
            // the last page, which holds the first badges; the page listener then redraws the
            // indicator.
            if (MyApplication.isRtlLayout) {
                vpBadge.currentItem = badgePagerAdapter.count
            } else {
                changeIndicator(0)
            }

            tvCreateCost.text = pageData.spendPrice.toString()
        } else {
            setNullData()
        }

    }

    fun setNullData() {
        ToastHelper.showToastResource(R.string.request_failed)
    }


    /**
     * Builds a fresh indicator on each call, replaces the old one in the container, sizes it to
     * the current number of pages and highlights index.
     */
    fun changeIndicator(index: Int) {
        val indicator = View.inflate(MyApplication.getInstance(), R.layout.xcircleindicator_union_badge, null) as XCircleIndicator
        llIndicatorContainer.removeAllViews()
        indicator.initData(pageBadge.size, 0, false)
        indicator.setCurrentPage(index)
        llIndicatorContainer.addView(indicator)
    }

    private fun initBadgePageData(badgeList: ArrayList<UnionBadge>): List<List<UnionBadge>> {
        // Ceiling division: 17 badges give 17 / 8 = 2 plus 1 for the remainder, so 3 pages; 16
        // badges give exactly 2.
        val pageSize = badgeList.size / PAGE_SHOW_NUMBER + if (badgeList.size % PAGE_SHOW_NUMBER == 0) 0 else 1
        val pages = ArrayList<List<UnionBadge>>()
        for (i in 0..pageSize - 1) {
            val pageBackgrounds = ArrayList<UnionBadge>()
            // Full pages take eight consecutive badges, while the last page takes whatever
            // remains, e.g. index 16 alone when there are 17.
            if (i == pageSize - 1) {
                for (j in PAGE_SHOW_NUMBER * i..badgeList.size - 1) {
                    pageBackgrounds.add(badgeList[j])
                }
            } else {
                for (j in PAGE_SHOW_NUMBER * i..PAGE_SHOW_NUMBER * i + (PAGE_SHOW_NUMBER - 1)) {
                    pageBackgrounds.add(badgeList[j])
                }
            }
            pages.add(pageBackgrounds)
        }

        // Page order is reversed for RTL layouts, matching the jump to the last page in
        // setPageData.
        if (MyApplication.isRtlLayout) {
            pages.reverse()
        }
        return pages
    }

    /**
     * Marks the activity result as OK, stores a FamilyInfo built from the server data (status 1)
     * on the current user, and shows the success dialog with the picked badge's picture.
     */
    fun createUnionSuccess(unionData: CreateUnionBean) {
        context.setResult(Activity.RESULT_OK)
        val familyInfo = FamilyInfo()
        familyInfo.familyId = unionData.unionId
        familyInfo.familyName = unionData.unionName
        familyInfo.status = 1
        familyInfo.badgeUrl = unionData.unionBadge
        familyInfo.createUserId = unionData.presidentId
        MyApplication.getCurrentUser().familyInfo = familyInfo
        val createUnionSuccessDialog = CreateUnionSuccessDialog(context, unionData.unionId, selectBadge?.badgePic)
        createUnionSuccessDialog.show()
    }


}

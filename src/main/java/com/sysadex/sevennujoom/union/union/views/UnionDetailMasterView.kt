/*
 * Fills the master section of the union detail screen: level, rank, member count, the experience
 * bar between the current and next level, an unread chat-room marker, two count badges and up to
 * three featured anchors. Construction runs initView, which binds every view and wires click
 * handlers that open other screens through IntentLauncher and log GuildTracker events. setData
 * then fills all views from a UnionDetailBean, delegating to changeApplyNumber, setLevelContent,
 * refreshBlastNum and initAnchorView. addOrMinusBlastNum and changeApplyNumber can also be called
 * later to update badges on the UI thread, and they work from the pageData held by the base class.
 */
package com.sysadex.sevennujoom.union.union.views

import android.app.Activity
import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.activities.BaseActivity
import com.sysadex.sevennujoom.android.events.GuildTracker
import com.sysadex.sevennujoom.android.constant.MyApplication
import com.sysadex.sevennujoom.android.navigation.IntentLauncher
import com.sysadex.sevennujoom.android.util.ScreenUtils
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.union.union.activities.UnionDetailActivity
import com.sysadex.sevennujoom.union.union.level.LevelManager
import com.sysadex.sevennujoom.union.union.uibean.UnionDetailBean
import com.sysadex.sevennujoom.union.views.UnionLinearGradient
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.opensource.svgaplayer.SVGAImageView

/**
 * The context is the hosting UnionDetailActivity; its unionId and lastReadTime are read by the
 * handlers and setData, and the casts to Activity, BaseActivity or Context for IntentLauncher need
 * that object to be one.
 */
class UnionDetailMasterView(context: UnionDetailActivity, rootView: View, eventSender: EventSender) : UnionDetailView(context, rootView, eventSender) {
    private lateinit var tvLevel: TextView
    private lateinit var tv_union_named_title: TextView
    private lateinit var llUnionTask: LinearLayout
    private lateinit var llUnionBlast: LinearLayout
    private lateinit var iv_edit_notice: ImageView
    private lateinit var rlUnionChatRoom: RelativeLayout
    /**
     * The chat-room red tip and arrow are kept mutually exclusive: wherever one is made VISIBLE,
     * the other is set GONE.
     */
    private lateinit var iv_chatroom_red_tip: View
    private lateinit var iv_chatroom_arrow: View
    private lateinit var llUnionMember: LinearLayout
    private lateinit var tvUnionUserCount: TextView
    private lateinit var tvRankNum: TextView
    private lateinit var llRankNum: LinearLayout
    private lateinit var tvStartLevel: TextView
    private lateinit var tvEndLevel: TextView
    private lateinit var tvStartExp: TextView
    private lateinit var tvEndExp: TextView
    private lateinit var tvProgressHint: TextView

    private lateinit var ll_union_detail_progress: LinearLayout
    private lateinit var ll_union_detail_level_start: LinearLayout
    private lateinit var ll_union_donation: LinearLayout

    private lateinit var ulgProgress: UnionLinearGradient
    private lateinit var vMemberDot: View
    /**
     * Badge for the count that refreshBlastNum shows, capped at 99.
     */
    private lateinit var tvBlastDot: TextView
    private lateinit var tvChatUsername: TextView
    private lateinit var tvChatMsg: TextView

    /**
     * Three fixed anchor slots: entry n of anchorList fills photo n, online animation n and name
     * n.
     */
    private lateinit var sdvPhoto1: HeadgearAvatarView
    private lateinit var sdvPhoto2: HeadgearAvatarView
    private lateinit var sdvPhoto3: HeadgearAvatarView
    private lateinit var svgaName1: SVGAImageView
    private lateinit var svgaName2: SVGAImageView
    private lateinit var svgaName3: SVGAImageView
    private lateinit var tvName1: TextView
    private lateinit var tvName2: TextView
    private lateinit var tvName3: TextView
    private lateinit var tvNoName: TextView


    /**
     * Every lateinit view is bound here, so setData and the update methods must run only after
     * construction has finished.
     */
    init {
        initView(rootView)
    }

    override fun initView(rootView: View) {
        // The base class binds its own views first; tvNotice, read by the notice-edit handler,
        // comes from there.
        super.initView(rootView)

        tvLevel = rootView.findViewById(R.id.tv_union_detail_level)
        tv_union_named_title = rootView.findViewById(R.id.tv_union_named_title)
        llUnionMember = rootView.findViewById(R.id.ll_union_member)
        llUnionBlast = rootView.findViewById(R.id.ll_union_blast)
        llUnionTask = rootView.findViewById(R.id.ll_union_task)
        iv_edit_notice = rootView.findViewById(R.id.iv_edit_notice)

        rlUnionChatRoom = rootView.findViewById(R.id.rl_union_chat_room)
        iv_chatroom_red_tip = rootView.findViewById(R.id.iv_chatroom_red_tip)
        iv_chatroom_arrow = rootView.findViewById(R.id.iv_chatroom_arrow)
        tvUnionUserCount = rootView.findViewById(R.id.tv_union_detail_user_count)
        tvRankNum = rootView.findViewById(R.id.tv_union_detail_rank)
        llRankNum = rootView.findViewById(R.id.ll_union_detail_rank)
        tvStartLevel = rootView.findViewById(R.id.tv_union_detail_start_level)
        tvEndLevel = rootView.findViewById(R.id.tv_union_detail_end_level)
        tvStartExp = rootView.findViewById(R.id.tv_union_detail_start_exp)
        tvEndExp = rootView.findViewById(R.id.tv_union_detail_end_exp)
        tvProgressHint = rootView.findViewById(R.id.tv_union_detail_progress_hint)
        ll_union_detail_progress = rootView.findViewById(R.id.ll_union_detail_progress)
        ll_union_detail_level_start = rootView.findViewById(R.id.ll_union_detail_level_start)
        ll_union_donation = rootView.findViewById(R.id.ll_union_donation)
        ulgProgress = rootView.findViewById(R.id.ulg_progress)
        vMemberDot = rootView.findViewById(R.id.v_union_detail_member_dot)
        tvBlastDot = rootView.findViewById(R.id.tv_union_detail_blast_dot)
        tvChatUsername = rootView.findViewById(R.id.tv_union_detail_username)
        tvChatMsg = rootView.findViewById(R.id.tv_union_detail_chat_msg)

        sdvPhoto1 = rootView.findViewById(R.id.sdv_union_photo1)
        sdvPhoto2 = rootView.findViewById(R.id.sdv_union_photo2)
        sdvPhoto3 = rootView.findViewById(R.id.sdv_union_photo3)
        svgaName1 = rootView.findViewById(R.id.svga_host_online1)
        svgaName2 = rootView.findViewById(R.id.svga_host_online2)
        svgaName3 = rootView.findViewById(R.id.svga_host_online3)
        tvName1 = rootView.findViewById(R.id.tv_union_name1)
        tvName2 = rootView.findViewById(R.id.tv_union_name2)
        tvName3 = rootView.findViewById(R.id.tv_union_name3)
        tvNoName = rootView.findViewById(R.id.tv_union_no_name)
        // vertical gradient shader for the title text
        val titleHeight = ScreenUtils.dpToPxFloat(22f)
        val shader = LinearGradient(0f, titleHeight / 4, 0f, titleHeight, intArrayOf(0xFFF5E558.toInt(), 0xFFFFD504.toInt(), 0xFFAE892A.toInt(), 0xFFF0EA95.toInt(), 0xFFBC9931.toInt(), 0xFFF5E558.toInt()),
                floatArrayOf(0f, 0.2f, 0.4f, 0.6f, 0.8f, 1f),
                Shader.TileMode.CLAMP)
        // A shader on the paint replaces the plain text colour when the title is drawn; CLAMP
        // repeats the end colours outside the gradient range.
        tv_union_named_title.paint.shader = shader
        val mgr = MyApplication.getInstance().assets
        // Typeface.createFromAsset throws if the asset path is not found, so the font file must
        // ship in the app's assets.
        val tf = Typeface.createFromAsset(mgr, "fonts/Copperplate Gothic Bold.ttf")
        tv_union_named_title.typeface = tf
        rlUnionChatRoom.setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View) {
                VdsAgent.onClick(this, v)
                // Started for result with request code 203, so the outcome comes back to the
                // hosting activity.
                IntentLauncher.openGuildChatRoomForResult(context as BaseActivity, context.unionId.toString(), 203)
                GuildTracker.trackChatRoom("GuildHomePage")
                // The unread marker is cleared at once on tap, the same state setData shows when
                // there is no unread message.
                iv_chatroom_red_tip.visibility = View.GONE
                iv_chatroom_arrow.visibility = View.VISIBLE
            }
        })
        llUnionMember.setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View) {
                VdsAgent.onClick(this, v)
                IntentLauncher.openMemberList(context as Context, context.unionId)
                GuildTracker.trackMember("GuildHomePage")
            }
        })

        iv_edit_notice.setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View) {
                VdsAgent.onClick(this, v)
                // The current notice text is passed so the editor opens with it; the result
                // returns under request code 202.
                IntentLauncher.openUnionEditNotice(context as Activity, context.unionId, tvNotice.text.toString(), 202)
            }
        })

        llUnionTask.setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View) {
                VdsAgent.onClick(this, v)
                // The page path carries the app's help language as a query parameter.
                var url = "/201804H5GuildTasks.shtml?lg=" + context.getString(R.string.help_language)
                // The login key is appended only when the user is logged in and a current user
                // object exists; otherwise the page opens without it.
                if (MyApplication.isLoggedIn() && null != MyApplication.getCurrentUser()) {
                    val user = MyApplication.getCurrentUser()
                    url += "&login_key=" + user.loginKey
                }
                IntentLauncher.openHelpPageWithColor(context.getString(R.string.union_detail_task), url, R.drawable.bg_union_bg_gradient)
                GuildTracker.trackTask("GuildHomePage")
            }
        })
        llUnionBlast.setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View) {
                VdsAgent.onClick(this, v)
                IntentLauncher.openBonusCoinsHome(context as Context, context.unionId)
                GuildTracker.trackBoom("GuildHomePage")
            }
        })

        ll_union_donation.setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View) {
                VdsAgent.onClick(this, v)
                // Request code 201 lets the activity tell the donation result apart from the
                // chat-room and notice results.
                IntentLauncher.openUnionDonateForResult(context as BaseActivity, context.unionId, 201)
                GuildTracker.trackDonate("GuildHomePage")
            }
        })
    }

    override fun setData(pageData: UnionDetailBean) {
        super.setData(pageData)
        // setData requires unionData, replyNumber, unionRank and moneyNumber to be non-null; the
        // non-null assertions throw otherwise.
        changeApplyNumber(pageData.unionData!!.replyNumber!!)
        if (pageData.userUnionData != null) {
            // The notice-edit icon is shown only when the user's job code is 10; with no user
            // union data it stays hidden.
            if (pageData.userUnionData!!.userJob == 10) {
                iv_edit_notice.visibility = View.VISIBLE
            } else {
                iv_edit_notice.visibility = View.GONE
            }
        } else {
            iv_edit_notice.visibility = View.GONE
        }
        tvLevel.text = String.format(MyApplication.getResourceString(R.string.lv_space), pageData.unionData!!.unionLevel)
        // A rank of zero or below has no rank to show, so a placeholder is displayed instead of
        // the number.
        if (pageData.unionData!!.unionRank!! <= 0) {
            tvRankNum.text = "--"
        } else
            tvRankNum.text = pageData.unionData!!.unionRank!!.toString()
        // Appending an empty string turns the count into text, so setText(CharSequence) is called
        // and not the resource-id overload.
        tvUnionUserCount.text = pageData.unionData!!.unionNumber.toString() + ""
        setLevelContent(pageData)
        refreshBlastNum(pageData.moneyNumber!!)
        // The chat room counts as unread when its last send time is non-empty and differs from the
        // activity's lastReadTime; for example, a send time that matches lastReadTime shows the
        // arrow instead of the red tip.
        if (!TextUtils.isEmpty(pageData.unionData?.chatRoomData?.lastSendTime) && !pageData.unionData?.chatRoomData?.lastSendTime.equals(context.lastReadTime)) {
            iv_chatroom_red_tip.visibility = View.VISIBLE
            iv_chatroom_arrow.visibility = View.GONE
        } else {
            iv_chatroom_red_tip.visibility = View.GONE
            iv_chatroom_arrow.visibility = View.VISIBLE
        }
        // A missing chat room leaves these null, and TextView shows null text as empty.
        tvChatUsername.text = pageData.unionData?.chatRoomData?.lastUserName
        tvChatMsg.text = pageData.unionData?.chatRoomData?.lastContent
        initAnchorView(pageData)
    }

    /**
     * Sets the badge: 150 shows "99", 5 shows "5", and 0 or a negative value hides it.
     */
    fun refreshBlastNum(number: Int) {
        if (number > 99) {
            tvBlastDot.visibility = View.VISIBLE
            tvBlastDot.text = "99"
        } else if (number > 0) {
            tvBlastDot.visibility = View.VISIBLE
            tvBlastDot.text = number.toString() + ""
        } else {
            tvBlastDot.visibility = View.GONE
        }
    }

    /**
     * Applies a signed delta to the stored count, so a negative number decrements; it does nothing
     * while pageData is null.
     */
    fun addOrMinusBlastNum(number: Int) {
        context.runOnUiThread(object : Runnable {
            override fun run() {
                if (null != pageData) {
                    // For example, a stored 5 plus a delta of -2 stores and shows 3.
                    pageData!!.moneyNumber = pageData!!.moneyNumber!! + number
                    refreshBlastNum(pageData!!.moneyNumber!!)
                }
            }
        })
    }

    private fun setLevelContent(bean: UnionDetailBean) {
        // Levels are looked up by the string form of the current level and of the level above it.
        val levelStart = LevelManager.getInstance().getLevel(bean.unionData!!.unionLevel.toString())
        val levelEnd = LevelManager.getInstance().getLevel((bean.unionData!!.unionLevel!! + 1).toString())
        if (levelStart != null) {
            tvStartLevel.text = String.format(MyApplication.getResourceString(R.string.lv_point), levelStart.level)
            tvStartExp.text = levelStart.s.toString() + ""
        } else {
            // Without an entry for the current level, the start side falls back to level 1 with an
            // experience of 1.
            tvStartLevel.text = "Lv 1"
            tvStartExp.text = "1"
        }
        if (levelEnd != null) {
            tvEndLevel.text = String.format(MyApplication.getResourceString(R.string.lv_point), levelEnd.level)
            tvEndExp.text = levelEnd.s.toString() + ""
        } else {
            // Without an entry for the next level, the end side mirrors the start side and the
            // progress below is forced to 1.
            tvEndLevel.text = tvStartLevel.text
            tvEndExp.text = tvStartExp.text
        }
        tvProgressHint.text = bean.unionData!!.unionExperience.toString() + ""
        // Progress is read back from the experience text just set; with a start of 100, an end of
        // 300 and an experience of 200, it is (200 - 100) / (300 - 100) = 0.5.
        val progress = if (levelEnd == null) 1f else (bean.unionData!!.unionExperience!!.toFloat() - (tvStartExp.text.toString().toFloat())) / (tvEndExp.text.toString().toFloat() - tvStartExp.text.toString().toFloat())
        // The callback is registered before setProgress, so it is already in place when the bar
        // reports where it drew the progress end.
        ulgProgress.setDrawSuccessCallback(object : UnionLinearGradient.DrawProgressCallback {

            override fun onDrawProgress(x: Float, y: Float) {
                // Measuring with UNSPECIFIED gives the label its natural width, whatever the
                // current layout.
                val spec = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED)
                // center the progress label over the drawn progress position
                ll_union_detail_progress.measure(spec, spec)
                val measuredWidth = ll_union_detail_progress.measuredWidth
                val layoutParams = ll_union_detail_progress.layoutParams as RelativeLayout.LayoutParams
                // Centres the label over the progress end: with a level-start width of 40, x of
                // 120 and a label width of 61, the margin is 40 + 120 - 30 = 130 px, since the
                // halving is integer division.
                layoutParams.marginStart = (ll_union_detail_level_start.measuredWidth + x - measuredWidth / 2).toInt()
                ll_union_detail_progress.layoutParams = layoutParams
            }
        })
        ulgProgress.setProgress(progress)
    }

    /**
     * Fills up to three anchor slots from the list; entries past the third are ignored.
     */
    private fun initAnchorView(pageData: UnionDetailBean) {
        val anchorList = pageData.unionData?.anchorList
        if (anchorList != null && anchorList.size > 0) {
            tvNoName.visibility = View.GONE
            // headgearId must be non-null for each entry used, because of the non-null assertion.
            sdvPhoto1.stillBg(anchorList[0].anchorPhoto, anchorList[0].headgearId!!, R.drawable.union_named_default)
            tvName1.text = anchorList[0].anchorName
            // The online animation is shown only when the anchor status is exactly 1.
            if (anchorList[0].anchorStatus == 1) {
                svgaName1.visibility = View.VISIBLE
            } else {
                svgaName1.visibility = View.GONE

            }
            sdvPhoto1.setOnClickListener(object : View.OnClickListener {
                @Instrumented
                override fun onClick(v: View) {
                    VdsAgent.onClick(this, v)
                    // The anchor id is read from the captured pageData when the tap happens, not
                    // when the listener is set.
                    IntentLauncher.openLiveShow(context as Context, pageData.unionData?.anchorList?.get(0)?.anchorId.toString())
                }
            })
            if (anchorList.size > 1) {
                sdvPhoto2.stillBg(anchorList[1].anchorPhoto, anchorList[1].headgearId!!, R.drawable.union_named_default)
                tvName2.text = anchorList[1].anchorName
                if (anchorList[1].anchorStatus == 1) {
                    svgaName2.visibility = View.VISIBLE
                } else {
                    svgaName2.visibility = View.GONE
                }
                sdvPhoto2.setOnClickListener(object : View.OnClickListener {
                    @Instrumented
                    override fun onClick(v: View) {
                        VdsAgent.onClick(this, v)
                        IntentLauncher.openLiveShow(context as Context, pageData.unionData?.anchorList?.get(1)?.anchorId.toString())
                    }
                })
            } else {
                // With one anchor, both remaining slots get the default background.
                sdvPhoto2.setBackgroundResource(R.drawable.union_named_default)
                sdvPhoto3.setBackgroundResource(R.drawable.union_named_default)
            }
            if (anchorList.size > 2) {
                sdvPhoto3.stillBg(anchorList[2].anchorPhoto, anchorList[2].headgearId!!, R.drawable.union_named_default)
                tvName3.text = anchorList[2].anchorName
                if (anchorList[2].anchorStatus == 1) {
                    svgaName3.visibility = View.VISIBLE
                } else {
                    svgaName3.visibility = View.GONE
                }
                sdvPhoto3.setOnClickListener(object : View.OnClickListener {
                    @Instrumented
                    override fun onClick(v: View) {
                        VdsAgent.onClick(this, v)
                        IntentLauncher.openLiveShow(context as Context, pageData.unionData?.anchorList?.get(2)?.anchorId.toString())
                    }
                })
            } else
                sdvPhoto3.setBackgroundResource(R.drawable.union_named_default)
        } else {
            // With a null or empty list, the placeholder text is shown and all three slots get the
            // default background.
            tvNoName.visibility = View.VISIBLE
            sdvPhoto1.setBackgroundResource(R.drawable.union_named_default)
            sdvPhoto2.setBackgroundResource(R.drawable.union_named_default)
            sdvPhoto3.setBackgroundResource(R.drawable.union_named_default)
        }
    }

    /**
     * Runs on the UI thread, so it can be called from any thread; Activity.runOnUiThread runs the
     * block at once when already there.
     */
    fun changeApplyNumber(applyNumber: Int) {
        context.runOnUiThread(object : Runnable {
            override fun run() {
                // The member dot shows only for a positive count and a user job code of 4, 8 or
                // 10; for example, 3 with code 8 shows it, and 3 with no user union data hides it.
                if (applyNumber > 0 && (pageData?.userUnionData?.userJob == 4 || pageData?.userUnionData?.userJob == 8 || pageData?.userUnionData?.userJob == 10))
                    vMemberDot.visibility = View.VISIBLE
                else
                    vMemberDot.visibility = View.GONE
            }
        })
    }
}

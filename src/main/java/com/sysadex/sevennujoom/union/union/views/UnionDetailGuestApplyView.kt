/*
 * Fills in a union's detail page for a viewer who may apply to join it. The page shows an apply
 * button whose state depends on the user's family and the union status, the union's level and
 * experience progress bar, the president's profile and up to three anchors. The constructor binds
 * every view through initView, so setData can only read views that are already bound. setData
 * fills the page, and setLevelContent also moves the experience hint whenever the bar reports its
 * drawn width. After a successful apply, applyOrResponseSuccess sets the button to the same
 * disabled state that status 3 shows.
 */
package com.sysadex.sevennujoom.union.union.views

import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.sysadex.haahi.R
import com.sysadex.sevennujoom.android.events.GuildTracker
import com.sysadex.sevennujoom.android.constant.MyApplication
import com.sysadex.sevennujoom.android.dialog.ConfirmCallback
import com.sysadex.sevennujoom.android.util.DialogUtils
import com.sysadex.sevennujoom.android.util.ScreenUtils
import com.sysadex.sevennujoom.android.util.VipBadgeHelper
import com.sysadex.sevennujoom.android.views.CustomProgress
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView
import com.sysadex.sevennujoom.chat.EventSender
import com.sysadex.sevennujoom.union.union.activities.UnionDetailActivity
import com.sysadex.sevennujoom.union.union.level.LevelManager
import com.sysadex.sevennujoom.union.union.event.ApplyUnionEvent
import com.sysadex.sevennujoom.union.union.uibean.UnionDetailBean
import com.sysadex.sevennujoom.union.views.UnionLinearGradient
import com.opensource.svgaplayer.SVGAImageView

/**
 * Extends UnionDetailView, passing the activity, root view and event sender on to it; eventSender
 * is the channel the apply request goes out on.
 */
class UnionDetailGuestApplyView(context: UnionDetailActivity, rootView: View, eventSender: EventSender) :
  UnionDetailView(context, rootView, eventSender) {

  private lateinit var tvLevel: TextView
  private lateinit var tvUnionUserCount: TextView

  private lateinit var btApply: Button
  private lateinit var btApplyRoot: View
  private lateinit var tvStartLevel: TextView
  private lateinit var tvEndLevel: TextView
  private lateinit var tvStartExp: TextView
  private lateinit var tvEndExp: TextView
  private lateinit var ulgProgress: UnionLinearGradient
  private lateinit var ll_union_detail_progress: LinearLayout
  private lateinit var ll_union_detail_level_start: LinearLayout
  private lateinit var tvProgressHint: TextView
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
  private lateinit var tv_union_named_title: TextView

  private lateinit var tv_president_username: TextView
  private lateinit var ivPresidentPhoto: HeadgearAvatarView
  private lateinit var ivPresidentVip: ImageView

  /**
   * Runs during construction, so every lateinit view is assigned before any other method can read
   * it.
   */
  init {
    initView(rootView)
  }

  override fun initView(rootView: View) {
    // The base class binds its own views first, then this class looks up the ones it adds to the
    // same root.
    super.initView(rootView)
    tvLevel = rootView.findViewById(R.id.tv_union_detail_level)
    tvUnionUserCount = rootView.findViewById(R.id.tv_union_detail_user_count)

    btApply = rootView.findViewById(R.id.bt_apply)
    btApplyRoot = rootView.findViewById(R.id.bt_apply_root)
    tvStartLevel = rootView.findViewById(R.id.tv_union_detail_start_level)
    tvEndLevel = rootView.findViewById(R.id.tv_union_detail_end_level)

    tvStartExp = rootView.findViewById(R.id.tv_union_detail_start_exp)
    tvEndExp = rootView.findViewById(R.id.tv_union_detail_end_exp)
    ulgProgress = rootView.findViewById(R.id.ulg_progress)
    ll_union_detail_progress = rootView.findViewById(R.id.ll_union_detail_progress)
    ll_union_detail_level_start = rootView.findViewById(R.id.ll_union_detail_level_start)
    tvProgressHint = rootView.findViewById(R.id.tv_union_detail_progress_hint)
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
    tv_union_named_title = rootView.findViewById(R.id.tv_union_named_title)
    // add Shader
    val lg = LinearGradient(
      0f, ScreenUtils.dpToPxFloat(22f) / 4, 0f, ScreenUtils.dpToPxFloat(22f), intArrayOf(
        0xFFF5E558.toInt(), 0xFFFFD504.toInt(),
        0xFFAE892A.toInt(), 0xFFF0EA95.toInt(), 0xFFBC9931.toInt(), 0xFFF5E558.toInt()
      ), floatArrayOf(
        0f, 0.2f, 0.4f, 0.6f, 0.8f, 1f
      ), Shader.TileMode.CLAMP
    )

    // The shader paints the title text with a vertical gradient of six colors at evenly spaced
    // stops. It runs from a quarter of 22dp down to 22dp, and CLAMP repeats the end colors above
    // and below that range.
    tv_union_named_title.paint.shader = lg

    // Loads the typeface from the application's assets every time initView runs; createFromAsset
    // throws if the asset file is missing.
    val fromAsset = Typeface.createFromAsset(MyApplication.getInstance().assets, "fonts/Copperplate Gothic Bold.ttf")
    tv_union_named_title.typeface = fromAsset
    ivPresidentPhoto = rootView.findViewById(R.id.iv_president_photo)
    ivPresidentVip = rootView.findViewById(R.id.iv_president_vip)
    tv_president_username = rootView.findViewById(R.id.tv_president_username)
  }

  override fun setData(pageData: UnionDetailBean) {
    // The base class handles its part of the data first; this method then fills only the views it
    // added.
    super.setData(pageData)

    val familyInfo = MyApplication.getCurrentUser()?.familyInfo
    // A user whose familyInfo has a nonzero familyId is already in a union, so the apply button is
    // hidden. A missing user, missing familyInfo or familyId 0 counts as not in a union.
    if (familyInfo != null && familyInfo.familyId != 0) {
      btApplyRoot.visibility = View.GONE
    } else {
      btApplyRoot.visibility = View.VISIBLE
      // Status 2 enables applying and status 3 shows a disabled button at 0.3 alpha. Status 5
      // hides the button, and any other value, including null, disables it without changing its
      // text.
      when (pageData.userUnionData?.userUnionStatus) {
        2 -> {
          btApply.text = context.getString(R.string.apply)
          btApply.isEnabled = true
          btApplyRoot.alpha = 1f
          // Clicking records a tracking event and then asks for confirmation; the apply event is
          // sent only from onConfirm.
          btApply.setOnClickListener {
            GuildTracker.trackApply("GuildDataPage")

            DialogUtils.showConfirmDialog(context, 0, "",
                String.format(context.getString(R.string.apply_union_confirm_desc),
                    pageData.unionData?.unionName), context.getString(R.string.sv_confirm),
                context.getString(R.string.sv_cancel), object : ConfirmCallback {
              override fun onConfirm() {
                // The progress indicator is shown before the event is sent; nothing in this file
                // dismisses it.
                CustomProgress.getInstance().createProgress(context)
                // unionId!! throws if unionData or unionId is null, so the event is never sent
                // without an id.
                eventSender.sendEvent(ApplyUnionEvent(pageData.unionData?.unionId!!))
              }

              override fun onCancel() {}
            })
          }
        }
        3 -> {
          btApply.text = context.getString(R.string.union_list_apply3)
          btApply.isEnabled = false
          btApplyRoot.alpha = 0.3f
        }
        5 -> {
          btApplyRoot.visibility = View.GONE
        }
        else -> {
          btApply.isEnabled = false
          btApplyRoot.alpha = 0.3f
        }
      }
    }

    tvLevel.text = String.format(MyApplication.getResourceString(R.string.lv_space),
        pageData.unionData?.unionLevel)
    // A null unionData makes the count read "null", because toString on a nullable value returns
    // that text.
    tvUnionUserCount.text = pageData.unionData?.unionNumber.toString()
    setLevelContent(pageData)

    // headgearId!! throws if unionData or presidentInfo is null, so the page requires president
    // data.
    ivPresidentPhoto.stillBg(
        pageData.unionData?.presidentInfo?.userPhoto, pageData.unionData?.presidentInfo?.headgearId!!,
        R.drawable.icon_union_unresponse_photo)
    tv_president_username.text = pageData.unionData?.presidentInfo?.userName
    val vipLevel = pageData.unionData?.presidentInfo?.vipLevel

    // vipLevel!! also requires presidentInfo to be present.
    VipBadgeHelper.showVipLevel(vipLevel!!, ivPresidentVip)

    // show union anchors
    initAnchorView(pageData)
  }

  override fun applyOrResponseSuccess() {
    // The base class handles the success first; then the button is disabled with the same text and
    // alpha that status 3 shows.
    super.applyOrResponseSuccess()

    btApply.isEnabled = false
    btApplyRoot.alpha = 0.3f
    btApply.text = context.getString(R.string.union_list_apply3)
  }

  private fun setLevelContent(bean: UnionDetailBean) {
    // The current level and the next level are both looked up by their numbers as strings. For
    // example, unionLevel 4 looks up "4" and "5".
    val startLevel = LevelManager.getInstance().getLevel(bean.unionData?.unionLevel.toString())
    // unionLevel!! throws here if it is null, so the progress bar needs a known level.
    val endLevel = LevelManager.getInstance().getLevel((bean.unionData?.unionLevel!! + 1).toString())
    if (startLevel != null) {
      tvStartLevel.text = String.format(MyApplication.getResourceString(R.string.lv_point),
          startLevel.level)
      tvStartExp.text = startLevel.s.toString()
    } else {
      // A level that is not found falls back to "Lv.1" with experience "1".
      tvStartLevel.text = "Lv.1"
      tvStartExp.text = "1"
    }
    if (endLevel != null) {
      tvEndLevel.text = String.format(MyApplication.getResourceString(R.string.lv_point),
          endLevel.level)
      tvEndExp.text = endLevel.s.toString()
    } else {
      tvEndLevel.text = "Lv.1"
      tvEndExp.text = "1"
    }
    // The hint shows the raw experience total, not the computed fraction.
    tvProgressHint.text = bean.unionData?.unionExperience.toString()
    // Progress is the fraction of the way from this level's start exp to the next level's start
    // exp. For example, start 100, end 300 and experience 200 give 0.5. Both bounds are parsed
    // back from the TextViews, so a "1" start fallback feeds into this value. With no next level
    // the bar is drawn full.
    val progress = if (endLevel == null) 1f else
      (bean.unionData?.unionExperience!!.toFloat() - tvStartExp.text.toString().toFloat()) / (tvEndExp.text.toString().toFloat() - tvStartExp.text.toString().toFloat())

    // The callback receives the width the bar drew, so the hint can be placed after the bar has
    // been drawn.
    ulgProgress.setDrawSuccessCallback(object : UnionLinearGradient.DrawProgressCallback {
      override fun onDrawProgress(progressWidth: Float, progressHeight: Float) {
        // Both specs are UNSPECIFIED, so measure reports the hint container's natural size.
        val w = View.MeasureSpec
            .makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED)
        val h = View.MeasureSpec
            .makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED)
        ll_union_detail_progress.measure(w, h)
        val measuredWidth = ll_union_detail_progress.measuredWidth
        // The cast assumes the hint's parent is a RelativeLayout and throws ClassCastException if
        // it is not.
        val layoutParams = (ll_union_detail_progress.layoutParams as RelativeLayout.LayoutParams)
        // The hint's center is placed at the end of the progress, shifted right by the width of
        // the start-level block. For example, progress 120, start block 40 and hint width 60 give
        // a margin of 120 + 40 - 30 = 130. The start block's measuredWidth comes from its most
        // recent measure.
        layoutParams.marginStart = (progressWidth + ll_union_detail_level_start.measuredWidth - measuredWidth / 2).toInt()
        ll_union_detail_progress.layoutParams = layoutParams
      }
    })
    // The callback is registered before the progress is set, so it is already in place when the
    // bar draws.
    ulgProgress.setProgress(progress)
  }

  /**
   * Fills the three anchor slots from the start of the list, in order. A status of 1 shows a
   * slot's animated online indicator, and any other value hides it.
   */
  private fun initAnchorView(bean: UnionDetailBean) {
    val anchorNum = bean.unionData?.anchorList
    // A null or empty list shows the no-anchor label and puts the default background in all three
    // slots.
    if (anchorNum != null && anchorNum.isNotEmpty()) {
      tvNoName.visibility = View.GONE

      // headgearId!! throws if the first anchor entry is null.
      sdvPhoto1.stillBg(anchorNum[0]?.anchorPhoto, anchorNum[0]?.headgearId!!,
          R.drawable.union_named_default)
      tvName1.text = anchorNum[0]?.anchorName
      if (anchorNum[0]?.anchorStatus == 1) {
        svgaName1.visibility = View.VISIBLE
      } else {
        svgaName1.visibility = View.GONE
      }

      if (anchorNum.size > 1) {
        sdvPhoto2.stillBg(anchorNum[1]?.anchorPhoto, anchorNum[1]?.headgearId!!,
            R.drawable.union_named_default)
        tvName2.text = anchorNum[1]?.anchorName
        if (anchorNum[1]?.anchorStatus == 1) {
          svgaName2.visibility = View.VISIBLE
        } else {
          svgaName2.visibility = View.GONE
        }
      } else {
        // With only one anchor, slots 2 and 3 get the default background, and slot 3 is set again
        // below.
        sdvPhoto2.setBackgroundResource(R.drawable.union_named_default)
        sdvPhoto3.setBackgroundResource(R.drawable.union_named_default)
      }
      if (anchorNum.size > 2) {
        sdvPhoto3.stillBg(anchorNum[2]?.anchorPhoto, anchorNum[2]?.headgearId!!,
            R.drawable.union_named_default)
        tvName3.text = anchorNum[2]?.anchorName
        if (anchorNum[2]?.anchorStatus == 1) {
          svgaName3.visibility = View.VISIBLE
        } else {
          svgaName3.visibility = View.GONE
        }
      } else {
        // Covers the case of exactly two anchors, where only slot 3 is empty.
        sdvPhoto3.setBackgroundResource(R.drawable.union_named_default)
      }
    } else {
      tvNoName.visibility = View.VISIBLE
      sdvPhoto1.setBackgroundResource(R.drawable.union_named_default)
      sdvPhoto2.setBackgroundResource(R.drawable.union_named_default)
      sdvPhoto3.setBackgroundResource(R.drawable.union_named_default)
    }
  }
}

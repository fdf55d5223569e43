/*
 * Provides app-wide screen measurements and unit conversions, reading the display, resources and
 * theme through the application instance from BaseApp. Screen width and height are re-read from
 * the default display on every call and kept in companion fields that start at -1. Status bar and
 * navigation bar heights come from system dimension resources looked up by name. The toolbar
 * helpers combine the theme's action bar height with the status bar height and screen width to
 * resize a view, so that view must already have layout params.
 */
package com.sysadex.sevennujoom.shortvideo.util

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.TypedValue
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import com.sysadex.sevennujoom.shortvideo.base.BaseApp

class SvScreenUtils {

    companion object {

        /**
         * Marker value that the size fields hold before the first display read.
         */
        private val noValue = -1

        private var screenWidth = noValue

        private var screenHeight = noValue

        /**
         * Both size getters call this first, so they return the display size at call time rather
         * than an earlier cached value.
         */
        private fun updateDisplaySize() {
            val windowManager = BaseApp.getInstance().getSystemService(Context.WINDOW_SERVICE)
            val ds = (windowManager as WindowManager).defaultDisplay
            screenWidth = ds.width
            screenHeight = ds.height
        }

        fun getScreenWidth(): Int {
            updateDisplaySize()
            return screenWidth
        }

        fun getScreenHeight(): Int {
            updateDisplaySize()
            return screenHeight
        }

        /**
         * Only heights are compared, so this detects a bar that reduces the usable height.
         */
        fun isNavigationBarShow() : Boolean{
            if (Build.VERSION.SDK_INT >= 17) {
                val windowManager = BaseApp.getInstance().getSystemService(Context.WINDOW_SERVICE)
                val ds = (windowManager as WindowManager).defaultDisplay

                var point = Point()
                var realPoint = Point()

                ds.getSize(point)
                ds.getRealSize(realPoint)
                // The real size covers the whole panel and getSize excludes system decorations,
                // e.g. real height 2340 against usable 2214 gives true.
                return realPoint.y != point.y
            } else {
                // Below API 17 a navigation bar is assumed only when there is neither a permanent
                // menu key nor a hardware back key.
                var hasMenuKey = ViewConfiguration.get(BaseApp.getInstance()).hasPermanentMenuKey()
                var hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
                return !hasMenuKey && !hasBackKey
            }
        }

        fun getStatusBarHeight(): Int {
            // Stays -1 when the platform has no status_bar_height dimension, so callers should
            // treat a negative result as unknown.
            var statusBarHeight = -1
            val resourceId = BaseApp.getInstance().getResources().getIdentifier(
                    "status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                statusBarHeight = BaseApp.getInstance().getResources().getDimensionPixelSize(resourceId)
            }
            return statusBarHeight
        }

        fun getNavigationBarHeight() : Int{
            val res = BaseApp.getInstance().resources
            val resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android")
            return res.getDimensionPixelSize(resourceId)
        }

        /**
         * 对toolbar布局输出的微调
         */
        fun setToolBarLayout(view: View){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val tv = TypedValue()
                // Resolves the theme's actionBarSize attribute to a resource id, which is then
                // read as a pixel dimension, falling back to -1.
                BaseApp.getInstance().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)

                val mAttrs = intArrayOf(android.R.attr.actionBarSize)
                val ta = BaseApp.getInstance().obtainStyledAttributes(tv.resourceId, mAttrs)
                val actionBarHeight = ta.getDimensionPixelSize(0, -1)
                // The TypedArray must not be read after recycle, so the height is taken first.
                ta.recycle()

                // The view must already have layout params, for example from being inflated inside
                // a parent.
                var actionBarParams = view.getLayoutParams()
                actionBarParams.width = SvScreenUtils.getScreenWidth()
                actionBarParams.height = SvScreenUtils.getStatusBarHeight() + actionBarHeight
                view.setLayoutParams(actionBarParams)
                // The height includes the status bar and the top padding equals it, so the
                // background extends under the status bar while the content sits below it.
                view.setPadding(0, SvScreenUtils.getStatusBarHeight(), 0, 0)
            }
        }

        /**
         * 对toolbar布局输出的微调
         */
        fun setToolBarLayoutMargp(view: View){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val tv = TypedValue()
                BaseApp.getInstance().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)

                val mAttrs = intArrayOf(android.R.attr.actionBarSize)
                val ta = BaseApp.getInstance().obtainStyledAttributes(tv.resourceId, mAttrs)
                val actionBarHeight = ta.getDimensionPixelSize(0, -1)
                ta.recycle()

                var actionBarParams = view.getLayoutParams()
                actionBarParams.width = SvScreenUtils.getScreenWidth()
                actionBarParams.height = actionBarHeight + SvScreenUtils.getStatusBarHeight()
                view.setLayoutParams(actionBarParams)
                // Same size as setToolBarLayout, but with zero padding the content is not pushed
                // below the status bar.
                view.setPadding(0, 0, 0, 0)
            }
        }

        fun setToolBarLayoutNoStatus(view: View){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            }
        }

        /**
         * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
         */
        fun px2dip(pxValue: Float): Int {
            val scale = BaseApp.getInstance().getResources().displayMetrics.density
            // Adding 0.5 before truncating rounds positive values to the nearest integer, e.g.
            // 45px at density 2.0 gives 22.5 + 0.5 = 23.
            return (pxValue / scale + 0.5f).toInt()
        }

        /**
         * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
         */
        fun dip2px(dipValue: Float): Int {
            val scale = BaseApp.getInstance().getResources().displayMetrics.density
            // e.g. 10dp at density 3.0 gives 30 + 0.5 = 30.5, truncated to 30.
            return (dipValue * scale + 0.5f).toInt()
        }

        /**
         * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
         */
        fun px2sp(pxValue: Float): Int {
            // scaledDensity includes the user's font size setting, so sp conversions change with
            // it while dp conversions do not.
            val fontScale = BaseApp.getInstance().getResources().displayMetrics.scaledDensity
            return (pxValue / fontScale + 0.5f).toInt()
        }

        /**
         * 根据手机的分辨率从 sp 的单位 转成为 px
         */
        fun sp2px(spValue: Float): Int {
            val fontScale = BaseApp.getInstance().getResources().displayMetrics.scaledDensity
            return (spValue * fontScale + 0.5f).toInt()
        }

    }
}

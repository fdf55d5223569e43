/*
 * Fetches the headgear list from the shop and, only when it is non-empty, replaces the locally
 * stored headgear rows with it. It then stores the raw response under the key "headgear" in
 * ConfigPrefs, clears the headgear resource folders and starts a download for each item. The order
 * matters: rows are deleted before the new ones are inserted, and folders are cleared before
 * downloads begin so new files are not wiped. An empty or missing list, or a failed request,
 * leaves stored rows, prefs and files as they were. Nothing is reported to callers; failures are
 * only logged.
 */
package com.sysadex.sevennujoom.shop.service

import android.text.TextUtils
import com.b.app.http.response.Response
import com.sysadex.sevennujoom.android.constant.MyApplication
import com.sysadex.sevennujoom.android.util.ConfigPrefs
import com.sysadex.sevennujoom.android.util.Logger
import com.sysadex.sevennujoom.android.util.ResourceLoader
import com.sysadex.sevennujoom.optimize.callback.BaseCallback
import com.sysadex.sevennujoom.shop.ShopApi
import com.sysadex.sevennujoom.shop.bean.Headgear
import com.sysadex.sevennujoom.shop.parser.HeadgearParser

/**
 * 头饰加载服务，主要从shop处加载。
 */
class HeadgearLoadService{

    private val TAG = HeadgearLoadService::class.java.simpleName
    /**
     * The same parser instance is reused across load calls; onBody reads its data and rawData
     * right after parse.
     */
    var headgearParser: HeadgearParser? = HeadgearParser()

    /**
     * 请求头饰列表数据
     */
    fun load() {
        ShopApi.headgearListRequest().execute(object: BaseCallback(){
            override fun onBody(resp: Response) {
                headgearParser?.parse(resp)
                if (headgearParser != null) {
                    val headgears = headgearParser?.data
                    if (headgears != null && headgears.size > 0) {
                        val headgearModel = Headgear()
                        // A blank Headgear serves only to delete all stored rows, once, before any
                        // insert.
                        headgearModel.deleteAll(MyApplication.getInstance())
                        for (headgear in headgears) {
                            headgear.headgearId = headgear.id
                            // The server id is kept in headgearId, and id is zeroed before the row
                            // is inserted.
                            headgear.id = 0
                            if (!TextUtils.isEmpty(headgear.pic)) {
                                val itemPic = headgear.pic
                                // The file name is taken after the last slash: "a/b/c.png" gives
                                // "c.png". With no slash, lastIndexOf returns -1, so +1 keeps the
                                // whole string.
                                val picName = itemPic.substring(itemPic.lastIndexOf("/") + 1)
                                headgear.picName = (picName)
                            }
                            if (!TextUtils.isEmpty(headgear.gifPic)) {
                                val itemGifPic = headgear.gifPic
                                val gifPicName = itemGifPic.substring(itemGifPic.lastIndexOf("/") + 1)
                                headgear.gifPicName = gifPicName
                            }

                            headgear.insert(MyApplication.getInstance())
                        }

                        // The raw response is saved only after every row has been inserted.
                        ConfigPrefs.putResponseVersionString("headgear", headgearParser!!.rawData)

                        // 删除旧的
                        ResourceLoader.clearHeadgearDirs()

                        // 加载最新
                        for (headgear in headgears) {
                            // Each download gets the same object that was just stored, with its
                            // picName and gifPicName already set.
                            ResourceLoader.downloadHeadgearRes(headgear)
                        }
                    }
                }
            }
            override fun onFailure() {
                Logger.log(TAG, "处理申请请求失败 failed")
            }
        })
    }
}

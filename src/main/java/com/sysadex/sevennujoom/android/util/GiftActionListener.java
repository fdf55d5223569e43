/*
 * Callback pair through which selection and deselection of a gift are reported, each passing the
 * affected GiftV3.
 */
package com.sysadex.sevennujoom.android.util;

import com.sysadex.sevennujoom.android.models.GiftV3;

public interface GiftActionListener {

    /**
     * 选中gift的回调函数
     * */
    void onGiftSelected(GiftV3 information);

    /**
     * 取消选中gift的回调函数
     * */
    void onGiftDeselected(GiftV3 information);
}

/*
 * On a response with code 55, sends a local "enter_room" broadcast through the application
 * context, but only while MessageDispatcher reports a logged-in state; other codes do nothing.
 */
package com.sysadex.sevennujoom.optimize.response;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.sysadex.sevennujoom.android.activities2.MessageDispatcher;
import com.sysadex.sevennujoom.android.constant.MyApplication;

public class EnterRoomParser extends BaseParser {
    @Override
    protected void parseData(String s) {
        if(code == 55) {
            if(MessageDispatcher.getInstance().isLoggedIn()) {
                Intent intent = new Intent("enter_room");
                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
            }
        }
    }
}

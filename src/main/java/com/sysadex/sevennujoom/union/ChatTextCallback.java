/*
 * Handles the reply to a chat text request by ignoring its data, and stores the EventSender passed
 * to the constructor.
 */
package com.sysadex.sevennujoom.union;

import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.optimize.response.BaseParser;

public class ChatTextCallback extends BaseParser
{
    private EventSender chatManager;

    public ChatTextCallback(EventSender chatManager)
    {
        this.chatManager = chatManager;
    }

    @Override
    protected void parseData(String response)
    {
        // 返回数据不做处理
    }
}

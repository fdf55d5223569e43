/*
 * Listens on the chat event stream for a request to load the expression (emoji) list, fetches it
 * through ShopApi, and answers with an ExpressionListResultEvent sent through the same
 * EventSender. onEvent filters events by code and calls handleExpressionList. That method's
 * callback turns either outcome into exactly one result event, so callers learn the result only
 * through that event.
 */
package com.sysadex.sevennujoom.shop.service;

import com.b.app.http.callback.ResponseCallback;
import com.b.app.http.listener.ResponseListener;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.coinbag.CoinBagCommandHandler;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.shop.ShopApi;
import com.sysadex.sevennujoom.shop.event.ExpressionListResultEvent;
import com.sysadex.sevennujoom.shop.response.ExpressionListParser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExpressionListService implements EventListener {
  private final String TAG = CoinBagCommandHandler.class.getSimpleName();
  
  @NotNull
  private EventSender eventSender;
  
  public ExpressionListService(@NotNull EventSender eventSender) {
    this.eventSender = eventSender;
  }
  
  @Override
  public void onEvent(@Nullable ChatEvents.Event event) {
    Integer i;
    if (event != null) {
      i = event.getCode();
    } else {
      i = null;
    } 
    // Null events and every code other than 3702 are ignored; the null check comes first so
    // unboxing the Integer never sees null.
    if (i != null && i == 3702)
      handleExpressionList(); 
  }
  
  private final void handleExpressionList() {
    // The ExpressionListParser is set before execute so that the callback receives it typed as
    // that parser.
    ShopApi.faceListRequest().setParser((ResponseListener)new ExpressionListParser()).execute((ResponseCallback)new ModelCallback<ExpressionListParser>() {
          @Override
          protected void onSuccess(@Nullable ExpressionListParser parser) {
            // A null parser goes down the error path, so a result event is still sent.
            if (parser == null) {
              onError();
              return;
            } 
            Logger.info(ExpressionListService.this.TAG, "获取表情列表 请求成功 code:" + parser.code);
            // The result carries the server's own code together with the parsed list.
            ExpressionListService.this.eventSender.sendEvent((ChatEvents.Event)new ExpressionListResultEvent(parser.code, parser.getData()));
          }
          
          @Override
          protected void onError() {
            Logger.info(ExpressionListService.this.TAG, "获取表情列表 请求失败 failed");
            // Failures report code 1 with null data; listeners must not assume the list is
            // present.
            ExpressionListService.this.eventSender.sendEvent((ChatEvents.Event)new ExpressionListResultEvent(1, null));
          }
        });
  }
}

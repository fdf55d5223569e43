/*
 * Listens on the chat event stream for a request to load the card-background shop list, fetches
 * that list through ShopApi, and answers by sending a CardBgListResultEvent through the same
 * EventSender. onEvent filters events by code and calls handleCardBgShopList. That method's
 * callback turns either success or failure into one result event, so callers read the outcome from
 * that event rather than from a return value.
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
import com.sysadex.sevennujoom.shop.event.CardBgListResultEvent;
import com.sysadex.sevennujoom.shop.response.CardBgShopListParser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CardBgListService implements EventListener {
  private final String TAG = CoinBagCommandHandler.class.getSimpleName();
  
  @NotNull
  private EventSender eventSender;
  
  public CardBgListService(@NotNull EventSender eventSender) {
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
    // Null events and every code other than 3751 are ignored; the null check comes first so
    // unboxing the Integer never sees null.
    if (i != null && i == 3751)
      handleCardBgShopList(); 
  }
  
  private final void handleCardBgShopList() {
    // The parser is attached before execute so that the callback receives a CardBgShopListParser.
    ShopApi.fileCardListRequest().setParser((ResponseListener)new CardBgShopListParser()).execute((ResponseCallback)new ModelCallback<CardBgShopListParser>() {
          @Override
          protected void onSuccess(@Nullable CardBgShopListParser parser) {
            // A null parser is treated as a failure so that listeners still get a result event.
            if (parser == null) {
              onError();
              return;
            } 
            Logger.info(CardBgListService.this.TAG, "获取卡片背景在售列表 请求成功 code:" + parser.code);
            // The server's code is passed on unchanged along with the parsed data.
            CardBgListService.this.eventSender.sendEvent((ChatEvents.Event)new CardBgListResultEvent(parser.code, parser.getData()));
          }
          
          @Override
          protected void onError() {
            Logger.info(CardBgListService.this.TAG, "获取卡片背景在售列表 请求失败 failed");
            // Failures report code 1 with null data, so listeners must cope with a missing list.
            CardBgListService.this.eventSender.sendEvent((ChatEvents.Event)new CardBgListResultEvent(1, null));
          }
        });
  }
}

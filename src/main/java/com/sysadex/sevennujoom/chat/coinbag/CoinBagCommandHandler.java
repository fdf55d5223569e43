/*
 * Turns coin-bag command events into network requests and reports each outcome back through one
 * EventSender. onEvent picks a method by event code. Each method builds a ChatRequests call,
 * attaches a response parser that shares the sender, and enqueues it with a ModelCallback. Each of
 * that callback's two branches sends one result event. A failure is reported with success false
 * and result code -1, plus a null bag where the result carries one.
 */
package com.sysadex.sevennujoom.chat.coinbag;

import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.ChatHeartbeat;
import com.sysadex.sevennujoom.chat.ChatRequests;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.coinbag.command.CatchCoinBagCommand;
import com.sysadex.sevennujoom.chat.coinbag.command.CoinBagQueryCommand;
import com.sysadex.sevennujoom.chat.coinbag.command.SendCoinBagCommand;
import com.sysadex.sevennujoom.chat.coinbag.response.CoinBagCheckResponse;
import com.sysadex.sevennujoom.chat.coinbag.response.CoinBagDetailResponse;
import com.sysadex.sevennujoom.chat.coinbag.uibean.CoinBag;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;

public class CoinBagCommandHandler implements EventListener{

    private static final String TAG = CoinBagCommandHandler.class.getSimpleName();

    /**
     * Given to every parser built here as well, and results leave this class only through it.
     */
    private EventSender resultNotifier;

    public CoinBagCommandHandler(EventSender resultNotifier){
        this.resultNotifier = resultNotifier;
    }

    @Override
    public void onEvent(ChatEvents.Event event) {
        // Codes not listed are ignored. Each cast assumes the event with that code was built as
        // the matching command class, and any other class throws ClassCastException. Both query
        // codes carry a CoinBagQueryCommand and differ only in the method that runs.
        switch (event.getCode()) {
            case ChatEvents.COIN_BAG_DETAIL_QUERY: {
                getCoinBagDetail((CoinBagQueryCommand) event);
                break;
            }
            case ChatEvents.COIN_BAG_CATCH: {
                catchCoinBag((CatchCoinBagCommand) event);
                break;
            }
            case ChatEvents.COIN_BAG_SEND: {
                sendCoinBag((SendCoinBagCommand) event);
                break;
            }
            case ChatEvents.COIN_BAG_QUERY: {
                checkCoinBag((CoinBagQueryCommand) event);
                break;
            }
        }
    }

    private void sendCoinBag(final SendCoinBagCommand command) {
        // Fields are forwarded in the command's own order. A plain ChatHeartbeat parser is used
        // because only the response code is reported.
        ChatRequests.sendRedPacket(command.type, command.userId, command.goldAmount, command.count)
                .setParser(new ChatHeartbeat(resultNotifier))
                .enqueue(new ModelCallback<ChatHeartbeat>() {
                    @Override
                    protected void onSuccess(ChatHeartbeat response) {
                        Logger.info(TAG, "SendCoinBag code:" + response.code);
                        resultNotifier.sendEvent(ChatEvents.coinBagSendResult(true,response.code));
                    }
                    @Override
                    protected void onError() {

                        Logger.info(TAG, "SendCoinBag failed");
                        resultNotifier.sendEvent(ChatEvents.coinBagSendResult(false,-1));
                    }
                });
    }

    private void checkCoinBag(CoinBagQueryCommand command) {
        // The leading (short)1 is the only request argument that differs from getCoinBagDetail,
        // which passes (short)2 and parses with CoinBagDetailResponse instead.
        ChatRequests.queryRedPacket((short)1,command.coinBagId,command.userId)
                .setParser(new CoinBagCheckResponse(resultNotifier))
                .enqueue(new ModelCallback<CoinBagCheckResponse>() {
                    @Override
                    protected void onSuccess(CoinBagCheckResponse response) {
                        Logger.info(TAG, "CheckCoinBag code:" + response.code);
                        // response.coinBag is null when the reply's code was not 0, because
                        // CoinBagCheckResponse fills it only on code 0.
                        resultNotifier.sendEvent(ChatEvents.coinBagQueryResult(true,response.code,response.coinBag));
                    }

                    @Override
                    protected void onError() {

                        Logger.info(TAG, "CheckCoinBag failed");
                        resultNotifier.sendEvent(ChatEvents.coinBagQueryResult(false,-1,null));
                    }
                });
    }

    private void getCoinBagDetail(CoinBagQueryCommand command) {
        ChatRequests.queryRedPacket((short)2,command.coinBagId,command.userId)
                .setParser(new CoinBagDetailResponse(resultNotifier))
                .enqueue(new ModelCallback<CoinBagDetailResponse>() {
                    @Override
                    protected void onSuccess(CoinBagDetailResponse response) {
                        Logger.info(TAG, "GetCoinBagDetail code:" + response.code);
                        resultNotifier.sendEvent(ChatEvents.coinBagDetailResult(true,response.code,response.coinBag));
                    }
                    @Override
                    protected void onError() {

                        Logger.info(TAG, "GetCoinBagDetail failed");
                        resultNotifier.sendEvent(ChatEvents.coinBagDetailResult(false,-1,null));
                    }
                });
    }

    private void catchCoinBag(final CatchCoinBagCommand command) {
        // Reuses CoinBagDetailResponse, so a successful catch yields the same bag shape as a
        // detail query.
        ChatRequests.robRedPacket(command.type,command.userId,command.coinBagId)
                .setParser(new CoinBagDetailResponse(resultNotifier))
                .enqueue(new ModelCallback<CoinBagDetailResponse>() {
                    @Override
                    protected void onSuccess(CoinBagDetailResponse response) {
                        Logger.info(TAG, "CatchCoinBag code:" + response.code);
                        // The parser leaves coinBag null on a non-zero code, so an empty CoinBag
                        // stands in. The id is then always copied from the command: catching bag
                        // "abc" with reply code 3 still sends a CoinBag whose id is "abc".
                        CoinBag coinBag = response.coinBag;
                        if(coinBag == null){
                            coinBag = new CoinBag();
                        }
                        coinBag.id = command.coinBagId;
                        resultNotifier.sendEvent(ChatEvents.coinBagCatchResult(true,response.code,coinBag));
                    }

                    @Override
                    protected void onError() {

                        Logger.info(TAG, "CatchCoinBag failed");
                        // Unlike onSuccess, this sends a null bag, so receivers must check success
                        // before reading it.
                        resultNotifier.sendEvent(ChatEvents.coinBagCatchResult(false,-1,null));
                    }
                });
    }
}

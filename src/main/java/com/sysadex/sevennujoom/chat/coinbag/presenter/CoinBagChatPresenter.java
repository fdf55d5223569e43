/*
 * Routes coin-bag events in a chat room to other screens and to the catch dialog. onEvent
 * dispatches by event code. The bottom view's send request opens the send screen or login. A bag
 * click either opens the detail screen or shows the dialog loading and sends a query. Query and
 * catch results then pick the dialog state. robGoldMap is the state shared across these steps: a
 * catch result records gold per bag, and later clicks and detail launches look entries up in it to
 * choose a path and to add the robGold extra.
 */
package com.sysadex.sevennujoom.chat.coinbag.presenter;

import android.app.Activity;
import android.content.Intent;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.coinbag.activities.CoinBagDetailActivity;
import com.sysadex.sevennujoom.chat.coinbag.activities.SendCoinBagActivity;
import com.sysadex.sevennujoom.chat.coinbag.command.CoinBagActionCommand;
import com.sysadex.sevennujoom.chat.coinbag.command.CoinBagQueryResult;
import com.sysadex.sevennujoom.chat.coinbag.uibean.CoinBag;
import com.sysadex.sevennujoom.chat.coinbag.view.CoinBagBottomView;
import com.sysadex.sevennujoom.chat.coinbag.view.CoinBagCatchDialog;

import java.util.HashMap;
import java.util.Map;

public class CoinBagChatPresenter implements EventListener {

    private Activity activity;
    private EventSender sender;
    private String roomId;

    private CoinBagBottomView bottomView;
    private CoinBagCatchDialog catchDialog;

    // coin bag id -> gold the current user robbed from it
    private Map<String, Integer> robGoldMap;

    /**
     * Both views are built here, and CoinBagBottomView looks up its button in the decor view. The
     * activity's content must therefore already contain that layout. actorType and roomId only
     * pass through to the dialog for catch requests.
     */
    public CoinBagChatPresenter(Activity activity, EventSender sender, short actorType, String roomId) {
        this.activity = activity;
        this.sender = sender;
        this.roomId = roomId;

        this.bottomView = new CoinBagBottomView(activity.getWindow().getDecorView(), sender);
        this.catchDialog = new CoinBagCatchDialog(activity, sender, actorType, roomId);

        this.robGoldMap = new HashMap<>();
    }

    @Override
    public void onEvent(ChatEvents.Event event) {
        // Each case casts the event to the class its code carries, so an event of another class
        // under one of these codes would throw ClassCastException. Codes not listed are ignored.
        switch (event.getCode()) {
            // 1013 is the code CoinBagBottomView sends when its money button is tapped.
            case 1013:
                openSendCoinBag();
                break;
            case ChatEvents.COIN_BAG_ACTION:
                handleCoinBagClick((CoinBagActionCommand) event);
                break;
            case ChatEvents.COIN_BAG_QUERY_RESULT:
                handleDetailResponse((CoinBagQueryResult) event);
                break;
            case ChatEvents.COIN_BAG_CATCH_RESULT:
                handleRobResponse((CoinBagQueryResult) event);
                break;
            case ChatEvents.COIN_BAG_DETAIL_ACTION:
                openCoinBagDetail((CoinBagActionCommand) event);
                break;
            default:
                break;
        }
    }

    private void openSendCoinBag() {
        // Guests go to login instead; the send screen reads the room from this "roomId" extra.
        if (MyApplication.isLoggedIn()) {
            Intent intent = new Intent(activity, SendCoinBagActivity.class);
            intent.putExtra("roomId", roomId);
            activity.startActivity(intent);
        } else {
            IntentLauncher.openLogin(activity);
        }
    }

    private void handleCoinBagClick(CoinBagActionCommand event) {
        // A non-null entry means an amount was already recorded, so the detail screen opens with
        // no round trip. Otherwise the dialog shows its loading state, and the query result
        // replaces it through handleDetailResponse.
        Integer rob = robGoldMap.get(event.userId);
        if (rob != null) {
            openCoinBagDetail(event);
        } else {
            catchDialog.showLoading();
            sender.sendEvent(ChatEvents.coinBagQuery(event.coinBagId, event.userId));
        }
    }

    private void handleDetailResponse(CoinBagQueryResult event) {
        if (event.success) {
            CoinBag coinBag = event.coinBag;
            // With resultCode 0, coinBag.status picks the dialog state: status 0 shows the catch button
            // and any other status shows the uncaught layout. 5104 also shows the uncaught layout.
            // 5103 and all other codes close the dialog with a toast.
            if (event.resultCode == 0) {
                if (coinBag.status == 0) {
                    catchDialog.showCaught(coinBag);
                } else {
                    catchDialog.showUncaught(coinBag);
                }
            } else if (event.resultCode == 5103) {
                catchDialog.dismissDialog();
                ToastHelper.showToastResource(R.string.coin_bag_expired);
            } else if (event.resultCode == 5104) {
                catchDialog.showUncaught(coinBag);
            } else {
                catchDialog.dismissDialog();
                ToastHelper.showToastResource(R.string.request_failed);
            }
        } else {
            // A failed request also closes the dialog, so it is not left showing the loading bar
            // from handleCoinBagClick.
            catchDialog.dismissDialog();
            ToastHelper.showToastResource(R.string.request_failed);
        }
    }

    /**
     * With resultCode 0, the server's userGold becomes robGold and is recorded under the bag id.
     * For example, userGold 25 records 25 and opens the detail screen with that amount, while
     * userGold 0 records 0 and shows the empty state. Code 5104 records the bag's existing robGold
     * and shows the empty state. Other failures only toast and leave the dialog as it is.
     */
    private void handleRobResponse(CoinBagQueryResult event) {
        if (event.success) {
            CoinBag coinBag = event.coinBag;
            if (event.resultCode == 0) {
                coinBag.robGold = coinBag.userGold;
                // Recording happens before the zero check, so a catch that yields 0 gold still
                // leaves an entry in robGoldMap.
                robGoldMap.put(coinBag.id, coinBag.robGold);
                if (coinBag.robGold > 0) {
                    catchDialog.dismissDialog();
                    Intent intent = new Intent(activity, CoinBagDetailActivity.class);
                    // Passing the whole bag lets CoinBagDetailPresenter bind it at once instead of
                    // querying details.
                    intent.putExtra("coinBag", coinBag);
                    intent.putExtra("robGold", coinBag.robGold);
                    activity.startActivity(intent);
                } else {
                    catchDialog.showEmpty();
                }
            } else if (event.resultCode == 5104) {
                robGoldMap.put(coinBag.id, coinBag.robGold);
                catchDialog.showEmpty();
            } else {
                ToastHelper.showToastResource(R.string.request_failed);
            }
        } else {
            ToastHelper.showToastResource(R.string.request_failed);
        }
    }

    /**
     * No bag object is passed, so CoinBagDetailPresenter sends its own detail query. robGold is
     * added only when an entry exists; otherwise the detail screen reads its default of 0.
     */
    private void openCoinBagDetail(CoinBagActionCommand event) {
        Intent intent = new Intent(activity, CoinBagDetailActivity.class);
        intent.putExtra("coinBagId", event.userId);
        intent.putExtra("roomId", event.coinBagId);
        Integer rob = robGoldMap.get(event.userId);
        if (rob != null) {
            intent.putExtra("robGold", rob);
        }
        activity.startActivity(intent);
    }
}

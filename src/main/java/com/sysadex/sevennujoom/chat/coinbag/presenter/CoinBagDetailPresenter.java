/*
 * Drives the coin-bag detail screen from the launching intent. If a serialized bag is in the
 * intent, it is shown at once. Otherwise an empty view is built and a detail query is sent with
 * the roomId and coinBagId extras, and the result event fills the view. robGold from the intent
 * defaults to 0 and is copied onto a bag that comes from a query result.
 */
package com.sysadex.sevennujoom.chat.coinbag.presenter;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.coinbag.activities.CoinBagDetailActivity;
import com.sysadex.sevennujoom.chat.coinbag.command.CoinBagQueryResult;
import com.sysadex.sevennujoom.chat.coinbag.uibean.CoinBag;
import com.sysadex.sevennujoom.chat.coinbag.view.CoinBagDetailView;

public class CoinBagDetailPresenter implements EventListener {

    private CoinBagDetailActivity activity;
    private String roomId;
    private String coinBagId;
    private CoinBag coinBag;
    private int robGold;

    private CoinBagDetailView detailView;

    public CoinBagDetailPresenter(CoinBagDetailActivity activity, EventSender sender) {
        this.activity = activity;

        roomId = activity.getIntent().getStringExtra("roomId");
        coinBagId = activity.getIntent().getStringExtra("coinBagId");
        coinBag = (CoinBag) activity.getIntent().getSerializableExtra("coinBag");
        robGold = activity.getIntent().getIntExtra("robGold", 0);

        if (coinBag != null) {
            detailView = new CoinBagDetailView(activity.getWindow().getDecorView(), coinBag);
        } else {
            detailView = new CoinBagDetailView(activity.getWindow().getDecorView());
            sender.sendEvent(ChatEvents.coinBagDetailQuery(roomId, coinBagId));
        }
    }

    @Override
    public void onEvent(ChatEvents.Event event) {
        switch (event.getCode()) {
            case ChatEvents.COIN_BAG_DETAIL_RESULT:
                handleDetailResponse((CoinBagQueryResult) event);
                break;
            default:
                break;
        }
    }

    /**
     * Loading is hidden first on every outcome. A success with a null bag leaves the view empty
     * with no toast. A 5103 code toasts the expiry message and closes the screen, whatever success
     * says. Any other failure toasts but keeps the screen open.
     */
    private void handleDetailResponse(CoinBagQueryResult event) {
        detailView.hideLoading();
        if (event.success && event.resultCode == 0) {
            CoinBag coinBag = event.coinBag;
            if (coinBag != null) {
                // The intent's value overwrites whatever robGold the response held. For example,
                // an intent value of 12 shows 12 in the caught row, and 0 hides that row.
                coinBag.robGold = robGold;
                detailView.bindCoinBag(coinBag);
            }
        } else if (event.resultCode == 5103) {
            ToastHelper.showToastResource(R.string.coin_bag_expired);
            activity.finish();
        } else {
            ToastHelper.showToastResource(R.string.request_failed);
        }
    }
}

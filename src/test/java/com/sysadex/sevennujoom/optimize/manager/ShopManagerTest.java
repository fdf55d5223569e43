/*
 * Tests ShopManager, a singleton whose goods and details lists are filled from OkHttp answers. The
 * first test starts the shop load and polls until the dispatcher has no running calls and the
 * expected lookups succeed, then checks particular goods and details. The headgear tests count
 * castLoadGoodsSuccess broadcasts to know when each load has landed. They check that reloading the
 * headgear shelf, or loading the shop types after it, still leaves exactly two headgear goods at
 * the front. The singleton is shared, so state from an earlier test stays in place.
 */
package com.sysadex.sevennujoom.optimize.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.b.app.http.client.HttpUtils;
import com.sysadex.sevennujoom.optimize.bean.StoreGood;
import com.sysadex.sevennujoom.optimize.bean.StoreGoodDetail;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The store goods the gift panel, the VIP screen and the buy screen read from ShopManager. */
@RunWith(RobolectricTestRunner.class)
public class ShopManagerTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    /**
     * Iterates over a copy of goods, so a write from a network thread during the loop does not
     * throw ConcurrentModificationException.
     */
    private static int headgear(ShopManager shop) {
        int count = 0;
        for (StoreGood good : new ArrayList<>(shop.goods)) {
            count += good.isHeadgearData ? 1 : 0;
        }
        return count;
    }

    @Test
    public void loadShopDataFillsTheGoodsAndTheirDetails() {
        ShopManager shop = ShopManager.getInstance();
        shop.loadShopData();
        // the three answers fill the lists on OkHttp's threads: read them once all three are done
        assertTrue(Wait.until(() -> HttpUtils.httpClient.dispatcher().runningCallsCount() == 0
                && shop.findGoodByIdAndType(21, ShopManager.TYPE_CAR) != null && shop.findDetailById(21) != null
                && !shop.getDetailsByType(2).isEmpty()));
        // The first goods of type one and type two are expected to have ids 1 and 2.
        assertEquals(1, shop.findFirstTypeOneGood().id);
        assertEquals(2, shop.findFirstTypeTwoGood().id);
        assertEquals(100, shop.findGoodByIdAndType(21, ShopManager.TYPE_CAR).price);
        StoreGoodDetail detail = shop.findDetailById(21);
        // The detail's nested current object holds 100, the same figure as the car good's price.
        assertEquals(100, detail.current.current);
        List<StoreGoodDetail> svip = shop.getDetailsByType(2);
        assertEquals(12, svip.get(0).id);
    }

    @Test
    public void headgearGoesInFrontOnceAfterAReload() {
        ShopManager shop = ShopManager.getInstance();
        AtomicInteger loaded = new AtomicInteger();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loaded.incrementAndGet();
            }
        }, new IntentFilter("com.sysadex.sevennujoom.android.action.castLoadGoodsSuccess"));

        shop.loadHeadgearOnShelf();
        // Waiting for the first broadcast keeps the two shelf loads from overlapping.
        assertTrue(Wait.until(() -> loaded.get() == 1));
        shop.loadHeadgearOnShelf();
        assertTrue(Wait.until(() -> loaded.get() == 2));
        // Two loads of a two-item shelf still give two headgear goods, so the reload does not add
        // the shelf a second time.
        assertEquals(2, headgear(shop)); // the shelf's two, once each
        // The front entry must be headgear good 5, priced 200.
        assertEquals(5, shop.goods.get(0).id);
        assertEquals(200, shop.goods.get(0).price);
    }

    @Test
    public void headgearStaysWhenTheShopTypesArriveAfterIt() {
        ShopManager shop = ShopManager.getInstance();
        AtomicInteger loaded = new AtomicInteger();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loaded.incrementAndGet();
            }
        }, new IntentFilter("com.sysadex.sevennujoom.android.action.castLoadGoodsSuccess"));

        shop.loadHeadgearOnShelf();
        assertTrue(Wait.until(() -> loaded.get() == 1));
        shop.loadShopData(); // gift, VIP and car: one broadcast each
        // Four broadcasts: one from the shelf load and three from loadShopData. The headgear count
        // must still be 2.
        assertTrue(Wait.until(() -> loaded.get() == 4 && headgear(shop) == 2));
        // The shop types that arrived later did not push the headgear out of first place.
        assertEquals(5, shop.goods.get(0).id);
    }
}

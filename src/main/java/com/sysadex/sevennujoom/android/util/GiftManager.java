/*
 * Keeps one process-wide cache of gift records and the subset flagged for display. loadAllGifts
 * runs on a new background thread. Under the instance lock, it reloads every record through
 * GiftV3.queryAll when the cache is empty or a reload is flagged, rebuilds the display subset and
 * sends a local broadcast. Then, on every call, it asks ResourceLoader to fetch assets for H5 or
 * SVGA gifts whose local path is empty. getShowGifts takes the same lock, so a lazy fill never
 * interleaves with a rebuild.
 */
package com.sysadex.sevennujoom.android.util;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.GiftV3;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GiftManager {

    private static GiftManager instance = null;
    /**
     * Copy-on-write lists let UI readers iterate a snapshot while the loader thread clears and
     * refills them.
     */
    private List<GiftV3> allGifts = new CopyOnWriteArrayList<>();
    private List<GiftV3> showGifts = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so a flag set by forceReload on the caller's thread is seen by the loader thread.
     */
    private volatile boolean needsReload = false;

    public static GiftManager getInstance() {
        if (instance == null) {
            synchronized (GiftManager.class) {
                if (instance == null) {
                    instance = new GiftManager();
                }
            }
        }
        return instance;
    }

    public void loadAllGifts() {
        new Thread(
                () -> {
                    synchronized (GiftManager.this) {
                        // Skips the query when gifts are already cached and no reload was asked
                        // for; the asset check below still runs.
                        if (allGifts.size() <= 0 || needsReload) {
                            allGifts.clear();
                            allGifts.addAll(new GiftV3().queryAll(MyApplication.appContext));
                            // Rebuilds showGifts from the reloaded list.
                            showGifts.clear();
                            // getShowGifts only fills an empty list, so it refills here only
                            // because of the clear above.
                            getShowGifts();
                            needsReload = false;
                            LocalBroadcastManager.getInstance(MyApplication.getInstance())
                                    .sendBroadcast(new Intent("com.sysadex.sevennujoom.android.action.cast.GetGiftCacheSuccess"));
                        }
                    }
                    // Runs outside the lock on every call; the copy-on-write iterator walks a
                    // snapshot, so a concurrent reload cannot disturb it.
                    for (GiftV3 giftV3 : allGifts) {
                        if (
                                (giftV3.isH5Gift() && TextUtils.isEmpty(giftV3.getJs_path()))
                                        || (giftV3.isSvgaGift() && TextUtils.isEmpty(giftV3.getSvga_path()))
                                ) {
                            Logger.info("FJP", "loadAllGifts check load fail gift[" + giftV3.getId() + "]");
                            ResourceLoader.loadGiftAndBroadcast(giftV3);
                        }
                    }
                }
        ).start();
    }

    /**
     * Hands out the live cache list itself, not a copy.
     */
    public List getGifts() {
        return allGifts;
    }

    public void forceReload() {
        needsReload = true;
        loadAllGifts();
    }

    /**
     * If no gift has isShow set, the list stays empty and the scan repeats on every call.
     */
    public synchronized List getShowGifts() {
        if (showGifts.isEmpty()) {
            for (GiftV3 gift : allGifts) {
                if (gift.isShow()) {
                    Logger.error("Gift=======", "getCanShowGifts：" + gift.getName());
                    showGifts.add(gift);
                }
            }
        }
        return showGifts;
    }

    public List getAudioGifts() {
        List<GiftV3> audioGifts = new ArrayList<>();
        for (GiftV3 gift : allGifts) {
            if (gift.isAudioGift()) {
                audioGifts.add(gift);
            }
        }
        return audioGifts;
    }

    public void preload() {
        loadAllGifts();
    }

    public void refreshGifts() {
        forceReload();
    }
}

/*
 * Process-wide static list of gifts; setGifts replaces the whole contents, while a null list
 * leaves the previous gifts in place.
 */
package com.sysadex.sevennujoom.chat.chat.data;

import com.sysadex.sevennujoom.android.models.GiftV3;

import java.util.ArrayList;
import java.util.List;

public class GiftCache {
    private static ArrayList<GiftV3> gifts = new ArrayList<>();

    public static void resetGifts() {
        if (gifts == null) {
            gifts = new ArrayList<>();
        } else {
            gifts.clear();
        }
    }

    public static void setGifts(List<GiftV3> data) {
        if (data != null) {
            gifts.clear();
            gifts.addAll(data);
        }
    }

    /**
     * Returns the first cached gift with that gid, the instance held in the list, or null when
     * none matches; findGiftCopy returns a GiftV3.copy instead, so changes to it stay out of the
     * cache.
     */
    public static GiftV3 findGift(int gid) {
        for (GiftV3 gift : gifts) {
            if (gift.getGid() == gid) {
                return gift;
            }
        }
        return null;
    }

    public static GiftV3 findGiftCopy(int gid) {
        for (GiftV3 gift : gifts) {
            if (gift.getGid() == gid) {
                return GiftV3.copy(gift);
            }
        }
        return null;
    }

    /**
     * Hands out the live list, so callers see later setGifts and clearGifts changes; getShownGifts
     * builds a new filtered list instead.
     */
    public static List<GiftV3> getGifts() {
        return gifts;
    }

    public static List<GiftV3> getShownGifts() {
        List<GiftV3> list = new ArrayList<>();
        for (GiftV3 gift : gifts) {
            if (gift.isShow()) {
                list.add(gift);
            }
        }
        return list;
    }

    public static void clearGifts() {
        gifts.clear();
    }
}

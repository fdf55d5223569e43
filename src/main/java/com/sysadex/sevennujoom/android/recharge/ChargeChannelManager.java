/*
 * Loads the recharge channel list, grouped by country, through BaseLoader under the "recharge"
 * key, and keeps one shared instance. convert parses the JSON into countryChannels, clears the
 * cached selection and asks for coupons. getAvailableItems then builds the channels to show, in
 * this order: default channels (countryId 0), channels of the SIM card's country, and channels of
 * other countries that need a country picked. Each step keeps only the sps listed in the
 * sp_available_channel resource array. onLoaded tells listeners through a local broadcast that
 * loading has finished.
 */
package com.sysadex.sevennujoom.android.recharge;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.ChargeChannelItem;
import com.sysadex.sevennujoom.android.bean.ChargeCountryChannel;
import com.sysadex.sevennujoom.android.bean.ChargeItem;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.loader.BaseLoader;
import com.sysadex.sevennujoom.optimize.loader.DataCache;

import java.util.ArrayList;
import java.util.List;

public class ChargeChannelManager extends BaseLoader<ChargeCountryChannel> implements DataCache.Converter {
    /**
     * Created eagerly when the class loads; the constructor is private, so getInstance always
     * returns this object.
     */
    private static ChargeChannelManager INSTANCE = new ChargeChannelManager();
    /**
     * Replaced as a whole each time convert runs; every lookup in this class reads it.
     */
    List<ChargeCountryChannel> countryChannels = new ArrayList<>();
    /**
     * Lazily built cache of the channels to show; convert clears it so that the next
     * getAvailableItems call rebuilds it from the new data.
     */
    List<ChargeChannelItem> selectedItems = new ArrayList<>();

    public static final String KEY_CHARGE_ITEM_SP = "chargeItemSp";
    public static final String KEY_CHARGE_ITEM_COUNTRY_ID = "chargeItemCountryId";

    private ChargeChannelManager() {
        super("recharge", ChargeCountryChannel.class, true);
    }

    public static ChargeChannelManager getInstance() {
        return INSTANCE;
    }

    @Override
    protected DataCache.Converter<ChargeCountryChannel> getConverter() {
        return this;
    }

    public List<ChargeChannelItem> getAvailableItems() {
        // Rebuilds only when the cache is empty, so if no channel matched, every call scans again.
        // The order of the three add calls sets the display order.
        if (selectedItems == null || selectedItems.size() < 1) {
            selectedItems = new ArrayList<>();
            addDefaultChannels();
            addSimCountryChannels();
            addSelectableCountryChannels();
        }
        return selectedItems;
    }

    void addDefaultChannels() {
        // The resource array both filters and orders the channels, and sps are compared ignoring
        // case; for example "Gpay" in the array matches an item whose channelSp is "GPAY".
        String[] spArray = MyApplication.getInstance().getResources().getStringArray(R.array.sp_available_channel);
        ChargeCountryChannel country = null;
        for (ChargeCountryChannel c : countryChannels) {
            // countryId 0 marks the default group, whose channels are not tied to a country; only
            // the first such group is used.
            if (c.countryId == 0) {
                country = c;
                break;
            }
        }
        if (country != null) {
            // The outer loop runs over the resource array, so results follow its order; the break
            // keeps only the first item per sp.
            for (String sp : spArray) {
                for (ChargeChannelItem item : country.chargeChannelItems) {
                    if (sp.toUpperCase().equals(item.channelSp.toUpperCase())) {
                        selectedItems.add(item);
                        break;
                    }
                }
            }
        }

    }

    private void banFirstItem() {
        if (selectedItems != null && selectedItems.size() > 0) {
            selectedItems.get(0).ban = 1;
        }
    }

    /**
     * countryId不为0的sp
     */
    void addSelectableCountryChannels() {
        String[] spArray = MyApplication.getInstance().getResources().getStringArray(R.array.sp_available_channel);

        List<String> addedSps = new ArrayList<>();

        for (String sp : spArray) {
            for (ChargeCountryChannel c : countryChannels) {
                // Country 0 is skipped here because addDefaultChannels already covers it;
                // countries without an item list are skipped too.
                if (c.countryId != 0 && c.chargeChannelItems != null) {
                    for (ChargeChannelItem item : c.chargeChannelItems) {
                        if (sp.toUpperCase().equals(item.channelSp.toUpperCase())) {
                            // 找到了指定的channel，并且因为指定国家，所以需要填入国家代码
                            item.needSelectCountry = true;
                            // Only the first country in countryChannels that offers a given sp
                            // adds it; with sp "x" in countries 5 and then 7, only country 5's
                            // item is shown.
                            if (!addedSps.contains(sp)) {  //防止相同的sp被添加了多个
                                selectedItems.add(item);
                                addedSps.add(sp);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 跟SIM卡国家有关的渠道
     */
    void addSimCountryChannels() {
        TelephonyManager tm = (TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the SIM country's ISO code, or an empty string without a SIM; in that case no
        // SIM channels are added.
        String simCountry = tm.getSimCountryIso();

        if (TextUtils.isEmpty(simCountry)) {
            return;
        }

        ChargeCountryChannel countryChannel = null;
        for (ChargeCountryChannel c : countryChannels) {
            if (c.countryCode.equalsIgnoreCase(simCountry)) {
                countryChannel = c;
                break;
            }
        }
        if (countryChannel == null) {
            return;
        }

        if (countryChannel.chargeChannelItems.size() > 0) {
            String[] spArray = MyApplication.getInstance().getResources().getStringArray(R.array.sp_available_channel);
            for (String sp : spArray) {
                for (ChargeChannelItem item : countryChannel.chargeChannelItems) {
                    // There is no break here, so every item in this country with a listed sp is
                    // added. Writing countryId onto the item records which country it came from.
                    if (sp.toUpperCase().equals(item.channelSp.toUpperCase())) {
                        item.countryId = countryChannel.countryId;
                        selectedItems.add(item);
                    }
                }
            }
        }
    }

    /**
     * Returns the first item in the given country whose channelSp matches sp ignoring case, or
     * null. sp must not be null.
     */
    public ChargeChannelItem findChannelItem(String sp, int countryId) {
        if (countryChannels != null) {
            for (ChargeCountryChannel c : countryChannels) {
                if (c.countryId == countryId && c.chargeChannelItems != null) {
                    for (ChargeChannelItem item : c.chargeChannelItems) {
                        if (sp.toUpperCase().equals(item.channelSp.toUpperCase())) {
                            return item;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns the first country with this id that has an item list, or null.
     */
    public ChargeCountryChannel findCountryChannel(String sp, int countryId) {
        if (countryChannels != null) {
            for (ChargeCountryChannel c : countryChannels) {
                if (c.countryId == countryId && c.chargeChannelItems != null) {
                    return c;
                }
            }
        }

        return null;
    }

    /**
     * Returns the countries that offer sp, in countryChannels order; an empty or null sp gives an
     * empty list.
     */
    public List<ChargeCountryChannel> findCountryChannelsBySp(String sp) {
        List<ChargeCountryChannel> list = new ArrayList<>();
        if (!TextUtils.isEmpty(sp)) {
            for (ChargeCountryChannel c : countryChannels) {
                List<ChargeChannelItem> chargeItems = c.chargeChannelItems;
                if (chargeItems != null && chargeItems.size() > 0) {
                    for (ChargeChannelItem item : chargeItems) {
                        if (sp.toUpperCase().equals(item.channelSp.toUpperCase())) {
                            list.add(c);
                        }
                    }
                }
            }
        }

        return list;
    }

    /**
     * Each sp with a coupon is upper-cased and followed by ", "; items "a" and "b" with coupons
     * give "A, B, ". The result is empty when none has a coupon.
     */
    public String getCouponChannelSps() {
        StringBuffer sb = new StringBuffer();
        for (ChargeChannelItem item : selectedItems) {
            if (item.hasCoupon && !TextUtils.isEmpty(item.channelSp)) {
                sb.append(item.channelSp.toUpperCase()).append(", ");
            }
        }
        return sb.toString();
    }

    public List<ChargeItem> getGoogleChargeItems() {
        // Looks only in the default group (countryId 0); returns null when it has no "google"
        // item.
        ChargeChannelItem item = findChannelItem("google", 0);
        return item != null ? item.chargeItem : null;
    }

    /**
     * 是否有可用的渠道
     *
     * @return 是否有可用渠道
     */
    public boolean hasAvailableItems() {
        // Makes sure the lazy selection has been built before it is checked.
        getAvailableItems();
        if (selectedItems == null || selectedItems.size() < 1) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public List convert(String value) {
        // Clearing the selection here makes the next getAvailableItems use the newly parsed
        // channels.
        selectedItems.clear();
        countryChannels = JsonUtil.parseList(value, ChargeCountryChannel.class);
        // Coupons are requested only when at least one country was parsed.
        if (countryChannels != null && countryChannels.size() > 0) {
            // 如果有渠道，初始化红包列表
            CouponManager.getInstance().requestCoupons();
        }
        return countryChannels;
    }

    // true when at least one selected channel cannot be used
    public boolean allChannelsUsable() {
        // A null selection gives false.
        if (selectedItems == null) {
            return false;
        }

        for (ChargeChannelItem item : selectedItems) {
            if (!item.canUse()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onLoaded() {
        super.onLoaded();
        // Listeners for this action can reread getAvailableItems once the load has completed.
        Intent intent = new Intent("action_load_recharge_channel_success");
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);

    }

    @Override
    protected void onFailed() {
        super.onFailed();
    }
}

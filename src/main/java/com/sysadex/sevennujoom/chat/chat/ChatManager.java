/*
 * Keeps a process-wide cache of chat-room countries fetched from a service endpoint, and resolves
 * the current selection against that cache. loadCountries fills the cache in the background and
 * tells no one. getCountryList serves a non-empty cache at once; otherwise it fetches, and it
 * reports back on both success and error. getSelectedCountry matches MyApplication.streamerUrl
 * against country names in a high-priority task, so it only sees whatever list is cached when that
 * task runs.
 */
package com.sysadex.sevennujoom.chat.chat;

import android.text.TextUtils;

import com.sysadex.sevennujoom.android.bean.ChatRoomCountry;
import com.sysadex.sevennujoom.android.bean.CountryInfo;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.url.UrlBuilder;
import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.sysadex.sevennujoom.optimize.request.AppRequest;
import com.sysadex.sevennujoom.shortvideo.executor.Priority;
import com.sysadex.sevennujoom.shortvideo.executor.PriorityTaskManager;

import java.util.List;

public class ChatManager {

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static ChatManager instance;

    public CountryInfo selectedCountry;
    /**
     * Written by network callbacks and read inside the priority task. It stays null until a
     * response with code 0 and non-null data arrives, and a later failure keeps the previous list.
     */
    private List<CountryInfo> countries;
    private String countryName;

    /**
     * The outer null test skips locking once the instance exists. The inner test stops a second
     * thread that also passed the first test from building another instance.
     */
    public static ChatManager getInstance() {
        if (instance == null) {
            synchronized (ChatManager.class) {
                if (instance == null) {
                    instance = new ChatManager();
                }
            }
        }

        return instance;
    }

    public void loadCountries() {
        new AppRequest().url(UrlBuilder.serviceUrl("/chat/room/v3/country/info"))
                .enqueue(new BeanCallback<ChatRoomCountry>(ChatRoomCountry.class) {

                    @Override
                    protected void onSuccess(ChatRoomCountry bean) {
                        // Any other code, or null data, leaves the cache as it was, possibly null,
                        // and nothing is reported.
                        if (bean.getCode() == 0) {
                            if (bean.getDataInfo() != null) {
                                countries = bean.getDataInfo();
                            }
                        }
                    }

                    @Override
                    protected void onError() {

                    }
                });
    }

    public void getCountryList(final CountryListCallback callback) {
        // An empty list counts as not cached, so it triggers a fetch.
        if (countries != null && countries.size() > 0) {
            // Runs synchronously on the caller's thread with the cached list, and no refresh is
            // made.
            callback.onCountriesLoaded(countries);
        } else {
            new AppRequest().url(UrlBuilder.serviceUrl("/chat/room/v3/country/info"))
                    .enqueue(new BeanCallback<ChatRoomCountry>(ChatRoomCountry.class) {

                        @Override
                        protected void onSuccess(ChatRoomCountry bean) {
                            // A non-zero code or null data hands on the list as it was (none), as
                            // onError does, so callers are not left waiting.
                            if (bean.getCode() == 0) {
                                if (bean.getDataInfo() != null) {
                                    countries = bean.getDataInfo();
                                }
                            }
                            callback.onCountriesLoaded(countries);
                        }

                        @Override
                        protected void onError() {
                            // This can pass null when nothing was cached before, so
                            // implementations must accept a null list.
                            callback.onCountriesLoaded(countries);
                        }
                    });
        }
    }

    /**
     * 获取选中的国家
     */
    public void getSelectedCountry(final CountryInfoCallback callback) {
        // Read when this method is called, not when the task runs. Each task keeps its own copy.
        final String name = MyApplication.streamerUrl;
        countryName = name;
        PriorityTaskManager.getInstance().execute(Priority.HIGH, new Runnable() {

            @Override
            public void run() {
                CountryInfo match = null;
                if (countries != null && countries.size() > 0) {
                    for (CountryInfo country : countries) {
                        // TextUtils.equals treats two nulls as equal, so a null streamerUrl
                        // matches a country whose name is null.
                        if (TextUtils.equals(name, country.getName())) {
                            // The first match in list order wins, because of the break below.
                            match = country;
                            selectedCountry = country;
                            break;
                        }
                    }
                }
                // selectedCountry is never cleared, but the callback gets null when nothing
                // matches this call.
                if (callback != null) {
                    callback.onCountryInfoLoaded(match);
                }
            }
        });
    }

    public interface CountryInfoCallback {
        /**
         * Receives the first country whose name matches, or null, and is called from inside the
         * submitted task.
         */
        void onCountryInfoLoaded(CountryInfo info);
    }

    public interface CountryListCallback {
        void onCountriesLoaded(List<CountryInfo> countries);
    }

}

/*
 * Loads the tag list through BaseLoader, converting raw data with TagListParser, and reports each
 * outcome to an EventSender as a TagListEvent posted to the main thread. A successful load sends
 * the loader's data. A failed load falls back to cached response text, sending it as a success if
 * it parses to a list, and otherwise sends a failure event with null tags.
 */
package com.sysadex.sevennujoom.home.live.presenter;

import android.text.TextUtils;

import com.sysadex.sevennujoom.android.bean.Level1Tag;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.home.live.event.TagListEvent;
import com.sysadex.sevennujoom.optimize.loader.BaseLoader;
import com.sysadex.sevennujoom.optimize.loader.DataCache;

import java.util.List;

public class LiveTagsLoader extends BaseLoader<Level1Tag> {

    DataCache.Converter parser;
    EventSender listener;

    public LiveTagsLoader(EventSender listener) {
        super("roomtag", Level1Tag.class, true);
        this.listener = listener;
        // One parser instance serves both the base loader's conversions and the cache fallback in
        // onFailed.
        this.parser = new TagListParser();
    }
    
    @Override
    protected DataCache.Converter<Level1Tag> getConverter() {
        return parser;
    }
    
    /**
     * Posts the loaded tags to the listener on the main thread.
     */
    @Override
    protected void onLoaded() {
        super.onLoaded();
        
        if (listener != null) {
            MyApplication.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    // getData() is read when the runnable runs on the main thread, not when the
                    // load finishes.
                    TagListEvent event = new TagListEvent(true, getData());
                    listener.sendEvent(event);
                }
            });
        }
    }
    
    /**
     * Falls back to the cached tags, or reports a failure when there are none.
     */
    @Override
    protected void onFailed() {
        super.onFailed();
        
        // Cached text that is empty, or that parses to null, falls through to the failure event
        // below.
        String cacheData = ConfigPrefs.getResponseCache(name);
        if (!TextUtils.isEmpty(cacheData) && parser != null) {
            final List<Level1Tag> tags = parser.convert(cacheData);
            if (tags != null && listener != null) {
                MyApplication.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A cache hit is reported with success true, so receivers cannot tell it
                        // from a fresh load.
                        TagListEvent event = new TagListEvent(true, tags);
                        listener.sendEvent(event);
                    }
                });
                // Returning here keeps the failure event from also being sent after a cache hit.
                return;
            }
        }
        if (listener != null) {
            MyApplication.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    TagListEvent event = new TagListEvent(false, null);
                    listener.sendEvent(event);
                }
            });
        }
    }
}

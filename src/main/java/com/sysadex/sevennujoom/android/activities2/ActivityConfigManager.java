/*
 * Keeps activity configuration entries in a single shared instance, parsed from a JSON object
 * string and keyed by that object's top-level keys. parseConfigData replaces the whole map. When
 * at least one entry was stored and the application instance exists, it then sends a local
 * broadcast so listeners know fresh data is ready. getConfig and getConfigByKey read entries back
 * by their string key.
 */
package com.sysadex.sevennujoom.android.activities2;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.jsonbean.ActivityCommonConfig;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.android.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class ActivityConfigManager {

    private final static String TAG = ActivityConfigManager.class.getSimpleName();

    public static final String ACTION_CONFIG_DATA_SUCCESS = "action_init_config_data_success";

    private static ActivityConfigManager instance;

    private Map<String, ActivityCommonConfig> configs = new HashMap<>();

    public static ActivityConfigManager getInstance() {
        // Created lazily on the first call; later calls return the same object.
        if (instance == null) {
            synchronized (ActivityConfigManager.class) {
                if (instance == null) {
                    instance = new ActivityConfigManager();
                }
            }
        }
        return instance;
    }

    private ActivityConfigManager() {

    }

    public void parseConfigData(String result) {
        Logger.debug(TAG, "------initActivityConfigData-----data:" + result);
        JSONObject jsonObject = JSONObject.parseObject(result, Feature.OrderedField);
        if (jsonObject != null) {
            // Old entries are cleared only after the input parsed to an object, so a null parse
            // leaves the previous configuration in place.
            clearConfigs();
            for (String key : jsonObject.keySet()) {
                // Each value is turned back into a string and parsed into the bean; a value that
                // parses to null is still stored under its key.
                ActivityCommonConfig moduleConfig = JsonUtil.parseObject(jsonObject.getString(key), ActivityCommonConfig.class);
                configs.put(key, moduleConfig);
            }
            // An input of "{}" clears the map but sends no broadcast, since nothing was stored.
            if (configs != null && configs.size() > 0 && MyApplication.getInstance() != null) {
                Intent intent = new Intent(ACTION_CONFIG_DATA_SUCCESS);
                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
            }
        }
    }

    public void clearConfigs() {
        if (configs != null) {
            configs.clear();
        }
    }

    public ActivityCommonConfig getConfig(int key) {
        // An int key such as 12 is looked up as the string "12".
        return getConfigByKey(String.valueOf(key));
    }

    public ActivityCommonConfig getConfigByKey(String key) {
        return configs != null ? configs.get(String.valueOf(key)) : null;
    }

}

/*
 * Loads a level table by passing "familyuserlevel" to BaseLoader and acts as its own converter, so
 * parsing fills a lookup map as a side effect. convert reads a JSON object keyed by level number,
 * stamps each Level with its parsed key, and stores it both in the returned list and in levels.
 * getLevel, getExpGap and getExpDiff read only that map, so they fall back to null, 0 or the raw
 * score until convert has run.
 */
package com.sysadex.sevennujoom.union.union.level;

import com.alibaba.fastjson.TypeReference;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.loader.BaseLoader;
import com.sysadex.sevennujoom.optimize.loader.DataCache;
import com.sysadex.sevennujoom.optimize.bean.Level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilyUserLevelManager extends BaseLoader<Level> implements DataCache.Converter<Level> {

    private static FamilyUserLevelManager instance;

    private Map<String, Level> levels = new HashMap<>();

    private FamilyUserLevelManager() {
        super("familyuserlevel", Level.class, true);
    }

    /**
     * Lazy singleton created on the first call, with no locking.
     */
    public static FamilyUserLevelManager getInstance() {
        if (instance == null) {
            instance = new FamilyUserLevelManager();
        }
        return instance;
    }

    @Override
    protected DataCache.Converter<Level> getConverter() {
        return this;
    }

    @Override
    public List<Level> convert(String data) {
        List<Level> result = new ArrayList<>();
        Map<String, Level> map = JsonUtil.parseObjectByType(data, new TypeReference<Map<String, Level>>() {
        });

        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, Level> entry : map.entrySet()) {
                String key = entry.getKey();
                Level level = entry.getValue();
                // A key that is not a decimal integer throws NumberFormatException here, and the
                // entries already handled stay in levels.
                level.level = Integer.parseInt(key);

                // Entries are only ever added, so a later convert overwrites keys it shares with
                // earlier data and keeps the others.
                levels.put(key, level);
                result.add(level);
            }
            // Clearing the parsed map leaves result and levels intact, because they hold the Level
            // objects themselves.
            map.clear();
        }
        return result;
    }

    public Level getLevel(String lv) {
        return levels == null ? null : levels.get(lv);
    }

    public long getExpGap(int lv) {
        Level cur = getLevel(lv + "");
        Level next = getLevel((lv + 1) + "");
        // With s of 100 at level 2 and 250 at level 3, getExpGap(2) is 150; with no next entry it
        // returns the current s, and it returns 0 when lv is unknown.
        return cur != null ? next != null ? next.s - cur.s : cur.s : 0;
    }

    public long getExpDiff(int lv, int sc) {
        Level cur = getLevel(lv + "");
        // With sc 180 at a level whose s is 100 the result is 80; for an unknown level sc is
        // returned unchanged.
        return cur != null ? sc - cur.s : sc;
    }
}

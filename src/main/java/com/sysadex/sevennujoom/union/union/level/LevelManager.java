/*
 * Same loader and converter pattern as the user level table, but passing "familylevel" to
 * BaseLoader. convert parses a JSON object of level-number keys into Level objects, sets each
 * one's level field from its key, and records it in levels. The lookup and experience helpers
 * depend on that map, so before any convert they return null, 0 or the unchanged score.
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

public class LevelManager extends BaseLoader<Level> implements DataCache.Converter<Level> {

    private static LevelManager instance;

    private Map<String, Level> levels = new HashMap<>();

    private LevelManager() {
        super("familylevel", Level.class, true);
    }

    /**
     * Created on the first call and reused afterwards; there is no locking.
     */
    public static LevelManager getInstance() {
        if (instance == null) {
            instance = new LevelManager();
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
                // Integer.parseInt throws on a non-numeric key, which aborts the loop and leaves
                // earlier entries already stored.
                level.level = Integer.parseInt(key);

                // Never cleared here, so repeated converts merge: a matching key is replaced and
                // every other key remains.
                levels.put(key, level);
                result.add(level);
            }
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
        // Example: s of 0 at level 1 and 40 at level 2 give getExpGap(1) = 40; the last known
        // level returns its own s, and an unknown level gives 0.
        return cur != null ? next != null ? next.s - cur.s : cur.s : 0;
    }

    public long getExpDiff(int lv, int sc) {
        Level cur = getLevel(lv + "");
        // Example: sc 55 at a level with s 40 returns 15; when the level is missing, sc itself is
        // returned.
        return cur != null ? sc - cur.s : sc;
    }
}

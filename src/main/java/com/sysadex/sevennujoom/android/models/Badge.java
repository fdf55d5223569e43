/*
 * Stores badge definitions in the badge table and serves lookups by badge id from an in-memory
 * map. The map is static, so every Badge instance shares it. queryUserBadgeList fills the map from
 * the table on first use, and updateBadgeMap rebuilds it after the table changes. Each badge
 * carries a default name and optional per-language data. The short JSON field names are the keys
 * fastjson uses when it maps incoming data onto a badge.
 */
package com.sysadex.sevennujoom.android.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Badge extends BaseModel {

    /** 勋章个数上限-3个 */
    static final int          COUNT_LIMIT      = 3;

    /** 徽章Id-数据库对应字段名 */
    public static final String KEY_ID = "id";

    /** 徽章name-数据库对应字段名 */
    public static final String KEY_NAME = "name";

    /** 徽章pic-数据库对应字段名 */
    public static final String KEY_PIC = "pic";

    /** 存储徽章信息所需静态变量 */
    private static Map<String, Badge> badgeMap         = new HashMap<>();

    /** 徽章Id-数据库记录列编号 */
    private final int          INDEX_ID         = 1;

    /** 徽章name-数据库记录列编号 */
    private final int          INDEX_NAME       = 2;

    /** 徽章pic-数据库记录列编号 */
    private final int          INDEX_PIC        = 3;

    /** 徽章link-数据库记录列编号 */
    private final int          INDEX_LINK_URL   = 4;

    /** 多语言徽章描述数据-数据库记录列编号 */
    private final int          INDEX_LANGUAGE_DATA = 5;

    /** 徽章link(跳转链接) */
    public static final String KEY_LINK_URL = "link";
    
    /** 多语言数据 */
    public static final String KEY_LANGUAGE_DATA = "language_data";
    
    /** 徽章名称 */
    @JSONField(name = "n")
    private String             name;

    /** 徽章图片 */
    @JSONField(name = "p")
    private String             pic;

    /** 徽章链接地址 */
    @JSONField(name = "l")
    private String             link;
    
    /** 徽章多语言包 */
    @JSONField(name = "lg")
    private JSONObject         languageData;

    /**
     * Sets the table used by the inherited persistence methods. This public no-argument
     * constructor is also what BaseModel's queries call to build each row.
     */
    public Badge() {
        table = "badge";
    }

    public void setThisId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The stored pic is relative, and each call prefixes it with ApiConstants.resourceBaseUrl. The
     * raw relative value is what goes into the database and into toString.
     */
    public String getPic() {
        return ApiConstants.resourceBaseUrl + this.pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
    
    public JSONObject getLanguageData() {
        return languageData;
    }

    public void setLanguageData(JSONObject languageData) {
        this.languageData = languageData;
    }

    /**
     * 根据当前语言环境获取对应勋章名称（多语言）
     */
    public String getName(Context context) {
        // Falls back to the default name when there is no language data, no entry for the current
        // language, or no n key in that entry.
        String name = this.name;
        // The language code comes from the help_language string resource, so it follows the
        // resource locale. It must match the keys used in languageData.
        String currentLang = context.getResources().getString(R.string.help_language);
        if (languageData != null && languageData.containsKey(currentLang)) {
            // Each language entry is read as text and parsed again with JsonUtil. Only its n key
            // is used.
            String langData = languageData.getString(currentLang);
            JSONObject language = JsonUtil.parseObject(langData);
            if (language != null && language.containsKey("n")) {
                name = language.getString("n");
            }
        }
        return name;
    }

    @Override
    public String toString() {
        return "badge : " + id + " name : " + name + " pic: " + pic + " linkUrl:" + link;
    }

    @Override
    protected ContentValues getValues() {
        ContentValues values = new ContentValues();
        // The id column holds the badge id itself, which is separate from the auto-increment _id
        // that BaseModel declares.
        values.put(KEY_ID, id);
        values.put(KEY_NAME, name);
        values.put(KEY_PIC, pic);
        values.put(KEY_LINK_URL, link);
        // When languageData is null the column is left out of the values. An insert then leaves it
        // NULL, and an update leaves the stored value as it was.
        if (languageData != null) {
            values.put(KEY_LANGUAGE_DATA, languageData.toJSONString());
        }

        return values;
    }

    @Override
    protected void setValues(Cursor cursor) {
        super.setValues(cursor);
        // Overwrites the _id value that super.setValues just read with the badge id column. After
        // loading, getId and the map keys therefore refer to the badge id.
        id = cursor.getInt(INDEX_ID);
        name = cursor.getString(INDEX_NAME);
        pic = cursor.getString(INDEX_PIC);
        link = cursor.getString(INDEX_LINK_URL);
        String languageData = cursor.getString(INDEX_LANGUAGE_DATA);
        if (DensityUtil.isStringValid(languageData)) {
            this.languageData = JSONObject.parseObject(languageData);
        }
    }

    @Override
    protected String getColumns() {
        StringBuilder columns = new StringBuilder();
        columns.append(super.getColumns());
        // The column order _id, id, name, pic, link, language_data gives the positions 1 to 5 that
        // the INDEX constants rely on.
        columns.append(",").append(KEY_ID).append(" INTEGER");
        columns.append(",").append(KEY_NAME).append(" VARCHAR(256)");
        columns.append(",").append(KEY_PIC).append(" TEXT");
        columns.append(",").append(KEY_LINK_URL).append(" TEXT");
        columns.append(",").append(KEY_LANGUAGE_DATA).append(" TEXT");
        return columns.toString();
    }

    /**
     * 查询要显示的勋章信息
     * @param context 上下文
     * @param badges 勋章id列表
     * @return 需要显示的勋章流
     */
    public List<Badge> queryUserBadgeList(Context context, List<String> badges) {
        List<Badge> showBadges = new ArrayList<>();
        // All access to the shared map locks on the map itself, so a reload in updateBadgeMap
        // cannot interleave with a lookup.
        synchronized (badgeMap) {
            // Loads lazily. If the table has no rows, the map stays empty and every call queries
            // the table again.
            if (badgeMap.size() == 0) {
                initBadgeMap(context);
            }
            if (badges != null) {
                // The result keeps the order of the given ids and skips empty ids and ids with no
                // stored badge. A repeated id adds the same Badge object twice, and a null list
                // gives an empty result.
                for (String badge_id : badges) {
                    if (TextUtils.isEmpty(badge_id)) {
                        continue;
                    }
                    Badge badge = badgeMap.get(badge_id);
                    if (badge != null) {
                        showBadges.add(badge);
                    }
                }
            }
        }
        return showBadges;
    }

    /**
     * 查询要显示的勋章信息
     * @param badges 勋章id列表
     * @return 需要显示的勋章流
     */
    public List<Badge> queryUserBadgeList(List<String> badges) {
        return queryUserBadgeList(MyApplication.getInstance(), badges);
    }

    /**
     * 刷新勋章内存存储数据
     */
    public void updateBadgeMap(Context context) {
        synchronized (badgeMap) {
            badgeMap.clear();
            initBadgeMap(context);
        }
    }

    /**
     * Keys are the badge id as a decimal string (badge id 12 is stored under "12"), matching the
     * strings passed to queryUserBadgeList. Rows come in _id order, so a later row with the same
     * badge id replaces an earlier one. The lock is reentrant, so taking it again while already
     * held does not block.
     */
    private void initBadgeMap(Context context) {
        synchronized (badgeMap) {
            List<Badge> badges = queryAll(context);
            for (Badge badge : badges) {
                badgeMap.put("" + badge.getId(), badge);
            }
        }
    }
}

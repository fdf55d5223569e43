/*
 * Turns JSON text into a list of Level1Tag. It drops tags whose isr is 0 and puts an entry with id
 * 0, titled from R.string.small_tab_all, at the front of each remaining tag's non-empty sn list.
 * Input rejected by DensityUtil.isNotEmpty returns null.
 */
package com.sysadex.sevennujoom.home.live.presenter;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.Level1Tag;
import com.sysadex.sevennujoom.android.bean.Level2Tag;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.loader.DataCache;

import java.util.List;

public class TagListParser implements DataCache.Converter<Level1Tag> {

    @Override
    public List convert(String data) {
        List list = null;
        if (DensityUtil.isNotEmpty(data)) {
            list = JsonUtil.parseArray(data, Level1Tag.class);
            if (list != null && list.size() > 0) {
                // Walks backwards so a removal does not shift elements still to visit. Example:
                // [A(isr 1, sn [x, y]), B(isr 0), C(isr 1, sn null)] becomes [A(sn [all, x, y]),
                // C].
                for (int i = list.size() - 1; i >= 0; i--) {
                    Level1Tag tag = (Level1Tag) list.get(i);
                    if (tag.isr == 0) {
                        list.remove(tag);
                    } else {
                        List<Level2Tag> subTags = tag.sn;
                        // Tags whose sn is null or empty get no added entry.
                        if (subTags != null && subTags.size() > 0) {
                            // Add All Tag
                            Level2Tag allTag = new Level2Tag();
                            allTag.id = 0;
                            allTag.v = MyApplication.appContext.getString(R.string.small_tab_all);
                            allTag.count = 10000;
                            subTags.add(0, allTag);
                        }
                    }
                }
            }
        }
        return list;
    }
}

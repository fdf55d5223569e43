/*
 * Shows a host level as text, formatted by the host_level string, on a background drawable chosen
 * by level band. Levels outside 1–49 leave the previous background in place.
 */
package com.sysadex.sevennujoom.android.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.sysadex.haahi.R;

public class LevelBgColorView extends AppCompatTextView {

    /**
     * Kept to look up the host_level string in setLevel.
     */
    private Context context;

    public LevelBgColorView(Context context) {
        super(context);
        this.context = context;
    }

    public LevelBgColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    /**
     * 设置 不同等级对应的文本背景色
     */
    private void setTextBgColor(int level) {
        // Bands run in tens. For example, level 25 falls in 20–29 and gets shape_level_bg3, while
        // 0 or 50 match no band.
        if (level >= 1 && level <= 9) {
            this.setBackgroundResource(R.drawable
                    .shape_level_bg1);
        } else if (level >= 10 && level <= 19) {
            this.setBackgroundResource(R.drawable
                    .shape_level_bg2);
        } else if (level >= 20 && level <= 29) {
            this.setBackgroundResource(R.drawable
                    .shape_level_bg3);
        } else if (level >= 30 && level <= 39) {
            this.setBackgroundResource(R.drawable
                    .shape_level_bg4);
        } else if (level >= 40 && level <= 49) {
            this.setBackgroundResource(R.drawable
                    .shape_level_bg5);
        }
    }

    /**
     * 设置文本信息
     */
    public void setLevel(int host_level) {
        setTextBgColor(host_level);
        // getString substitutes host_level into the resource's format arguments.
        this.setText(String.format(context.getString(R.string.host_level, host_level)));
    }

}

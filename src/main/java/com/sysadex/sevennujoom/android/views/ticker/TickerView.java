package com.sysadex.sevennujoom.android.views.ticker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A number that rolls to its new value: the new text slides in from below when it changes.
 */
public class TickerView extends TextView {
    private char[] characterList;

    public TickerView(Context context) {
        super(context);
    }

    public TickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCharacterList(char[] characterList) {
        this.characterList = characterList;
    }

    public void setText(String text) {
        boolean changed = !TextUtils.equals(getText(), text);
        super.setText(text);
        if (changed && isShown()) {
            setTranslationY(getHeight());
            animate().translationY(0f).setDuration(300).start();
        }
    }
}

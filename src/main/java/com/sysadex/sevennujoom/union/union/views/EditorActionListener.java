package com.sysadex.sevennujoom.union.union.views;

import android.view.KeyEvent;
import android.widget.TextView;

import com.sysadex.sevennujoom.android.util.KeyboardUtil;

/**
 * Closes the keyboard when the editor's action key is pressed, as on the family's notice, which
 * is the last field of its form.
 */
public class EditorActionListener implements TextView.OnEditorActionListener {

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        KeyboardUtil.hideSoftKeyboard(v);
        return true;
    }
}

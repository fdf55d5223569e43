/*
 * Base presenter whose attach and release hooks do nothing unless overridden.
 */
package com.sysadex.sevennujoom.android.servicies;

import android.content.Context;

public class PresenterBase {
    public PresenterBase() {

    }

    public void attach(Context context) {

    }

    public void release() {

    }
}

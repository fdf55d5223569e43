/*
 * Wraps a LiveShowGuidePop in a Runnable that dismisses it when run; instances come only from
 * create.
 */
package com.sysadex.sevennujoom.home;

import com.sysadex.sevennujoom.android.views.LiveShowGuidePop;

final class DismissTask implements Runnable {

    private final LiveShowGuidePop popup;

    private DismissTask(LiveShowGuidePop popup){
        this.popup = popup;
    }
    static Runnable create(LiveShowGuidePop liveShowGuidePop){
        return new DismissTask(liveShowGuidePop);
    }

    @Override
    public void run() {
        popup.dismiss();
    }
}

/*
 * Hosts the family-founding form. onCreate inflates the layout and registers a presenter and a
 * CreateUnionService on the activity's event sender. It then attaches a soft keyboard listener
 * that forwards each keyboard change as an event carrying the keyboard's height: UnionPacket3300
 * when it is shown, UnionPacket3301 when it is hidden.
 */
package com.sysadex.sevennujoom.union.union.activities;

import android.os.Bundle;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.union.BaseEventActivity;
import com.sysadex.sevennujoom.union.SoftKeyboardListener;
import com.sysadex.sevennujoom.union.message.UnionPacket3300;
import com.sysadex.sevennujoom.union.message.UnionPacket3301;
import com.sysadex.sevennujoom.union.union.presenters.CreateUnionPresenter;
import com.sysadex.sevennujoom.union.union.service.CreateUnionService;

/**
 * Founding a family: badge, name and notice. The keyboard's height goes to the presenter as event
 * 3300 (shown) or 3301 (hidden) so the form stays above it.
 */
public final class CreateUnionActivity extends BaseEventActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_union);
        registerEventListeners(new EventListener[]{new CreateUnionPresenter(this, mEventSender), new CreateUnionService(mEventSender)});
        // Attached after registerEventListeners, so the presenter is already registered when the
        // first keyboard event is sent; the height is passed on unchanged.
        SoftKeyboardListener.attach(this, new SoftKeyboardListener.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                mEventSender.sendEvent(new UnionPacket3300(height));
            }

            @Override
            public void onKeyboardHidden(int height) {
                mEventSender.sendEvent(new UnionPacket3301(height));
            }
        });
    }
}

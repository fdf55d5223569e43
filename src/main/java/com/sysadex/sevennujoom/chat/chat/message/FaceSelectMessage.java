/*
 * An Event with the fixed type code 2008 that bundles a FaceModel, its FaceModelTag and a selected
 * flag. The constructor takes the flag first, which differs from the field order.
 */
package com.sysadex.sevennujoom.chat.chat.message;

import com.sysadex.sevennujoom.android.models.FaceModel;
import com.sysadex.sevennujoom.android.models.FaceModelTag;
import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class FaceSelectMessage extends Event {
    public FaceModel face;
    public boolean selected;
    public FaceModelTag tag;

    public FaceSelectMessage(boolean selected, FaceModel face, FaceModelTag tag) {
        super(2008);
        this.face = face;
        this.selected = selected;
        this.tag = tag;
    }
}

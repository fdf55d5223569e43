/*
 * Starts or stops the frame animation of an ImageView's drawable when it is an AnimationDrawable.
 * Any other drawable is left alone.
 */
package com.sysadex.sevennujoom.chat.chat;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Plays the frame animation of an on-mic indicator (an animation-list drawable).
 */
public class MicAnimHelper {

    public static void startAnim(ImageView view) {
        Drawable drawable = view.getDrawable();
        // instanceof is false for null, so a view with no drawable does nothing.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    public static void stopAnim(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }
}

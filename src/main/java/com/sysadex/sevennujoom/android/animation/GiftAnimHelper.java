package com.sysadex.sevennujoom.android.animation;

import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.android.util.SoundPlayer;
import com.sysadex.sevennujoom.android.views.PeriscopeLayout;

/**
 * Keeps the live room's gift effects ready: the gift sounds as gifts and their resources load, and
 * the rising hearts of the guide.
 */
public class GiftAnimHelper {
    private static final int GUIDE_HEARTS = 10;

    private final SoundPlayer soundPlayer;
    private final PeriscopeLayout periscopeLayout;

    public GiftAnimHelper(SoundPlayer soundPlayer, PeriscopeLayout periscopeLayout) {
        this.soundPlayer = soundPlayer;
        this.periscopeLayout = periscopeLayout;
    }

    public void startBubbleAnim() {
        periscopeLayout.addOtherHeart(0, GUIDE_HEARTS);
    }

    public void stopBubbleAnim() {
        periscopeLayout.stopBubbleAnimation();
    }

    /** The gift list was loaded again: load all their sounds. */
    public void refreshGifts() {
        soundPlayer.loadAllSounds();
    }

    /** One gift's resources arrived: load its sound. */
    public void applyGiftRes(GiftV3 gift) {
        soundPlayer.loadSound(gift);
    }
}

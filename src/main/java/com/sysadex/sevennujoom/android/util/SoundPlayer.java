/*
 * Loads gift sounds into a single-stream SoundPool and plays them by gift id. The constructor
 * loads every gift from GiftManager whose audio file exists, and loadSound adds one more. Each
 * sound id is stored on the gift and in soundIdMap, keyed by the gift id as text. playGiftSound
 * plays a mapped sound, or loads an unmapped one so a later call can play it.
 */
package com.sysadex.sevennujoom.android.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.sysadex.sevennujoom.android.models.GiftV3;

import java.util.List;

public class SoundPlayer {

	private static final String TAG = SoundPlayer.class.getName();

	private SoundPool soundPool;
	private int playingStreamId;

	private ArrayMap<String, Integer> soundIdMap;

	private float volume = 0.4f;
	private Context context;

	private AudioManager audioManager;

	public SoundPlayer(Context activity) {
		this.context = activity;
		soundIdMap = new ArrayMap<String, Integer>();

		audioManager = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			Logger.debug("jdoe",
					"当前音量是：" + audioManager.getStreamVolume(3));
		}
		// The pool holds at most one stream, so a new gift sound can stop one that is still
		// playing.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool soundPool, int sid, int status) {
				Logger.debug("jdoe", "sampleId " + sid + "  status " + status);
			}
		});

		loadAllSounds();
	}

	/**
	 * load all sounds
	 */
	public void loadAllSounds() {
		Logger.info(TAG, "loadAllSound");
		List<GiftV3> gifts = GiftManager.getInstance().getGifts();
		if (gifts != null) {
			for (GiftV3 gift : gifts) {
				if (ResourceLoader.fileExists(gift.getAudio_path())) {
					int soundId = soundPool.load(gift.getAudio_path(), 0);
					gift.soundId = soundId;
					Logger.debug(TAG, gift.getName() + " == " + gift.soundId);
					soundIdMap.put(gift.getGid() + "", soundId);
				} else {
					Logger.debug(TAG, gift.getName()
							+ " audio file is not existed");
				}
			}
		}
	}

	public void loadSound(GiftV3 giftV3) {
		if (giftV3 != null) {
			if (!TextUtils.isEmpty(giftV3.getAudio_path())) {
				if (ResourceLoader.fileExists(giftV3.getAudio_path())) {
					int soundId = soundPool.load(giftV3.getAudio_path(), 0);
					giftV3.soundId = soundId;
					Logger.debug(TAG, giftV3.getName() + " == "
							+ giftV3.soundId);
					soundIdMap.put(giftV3.getGid() + "", soundId);
				} else {
					Logger.debug(TAG, giftV3.getName()
							+ " audio file is not existed");
				}
			}
		}
	}

	/**
	 * play gift sound
	 *
	 * @param giftV3
	 */
	public void playGiftSound(GiftV3 giftV3) {
		String m = "play";
		Logger.info(TAG, m);
		Integer soundIdI = soundIdMap.get(giftV3.getGid() + "");
		if (soundIdI != null) {
			int soundId = soundIdI;
			Logger.info(TAG, m + " soundId:" + soundId);
			// Plays at volume 0.4 on both channels, with priority 1, no loop and normal rate.
			playingStreamId = soundPool.play(soundId, volume, volume, 1, 0,
					1f);
		} else {
			// Nothing plays on this call; the sound becomes playable once its load completes.
			if (ResourceLoader.fileExists(giftV3.getAudio_path())) {
				int soundId = soundPool.load(giftV3.getAudio_path(), 0);
				giftV3.soundId = soundId;
				Logger.debug("jdoe", giftV3.getName() + " == "
						+ giftV3.soundId);
				soundIdMap.put(giftV3.getGid() + "", soundId);
			} else {
				Logger.debug("jdoe", giftV3.getName()
						+ " audio file is not existed");
			}
		}
	}

	/**
	 * Once released, the pool is not recreated, so a new SoundPlayer is needed to play again.
	 */
	public void release() {

		if (soundIdMap != null) {
			soundIdMap.clear();
		}
		if (soundPool != null) {
			soundPool.release();
		}
	}

}

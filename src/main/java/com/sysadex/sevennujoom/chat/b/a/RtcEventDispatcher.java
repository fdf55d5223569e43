/*
 * Fans engine callbacks from the Agora RTC SDK out to every registered RtcEventListener.
 * RtcWorkerThread passes engineHandler to RtcEngine.create, so the engine calls these methods.
 * Each forwarding callback loops over the listener set and calls either a typed listener method
 * (offline, join, rejoin) or onEvent with an EVENT_ code and payload. Several callbacks are only
 * logged or left empty and reach no listener.
 */
package com.sysadex.sevennujoom.chat.b.a;

import com.sysadex.sevennujoom.android.util.Logger;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class RtcEventDispatcher {
    private static String TAG = RtcEventDispatcher.class.getSimpleName();

    /**
     * Used as a concurrent set: the Integer value is a placeholder, and adding the same listener
     * twice keeps one entry. Being concurrent, listeners can be added or removed while a callback
     * iterates keySet() without a ConcurrentModificationException.
     */
    private final ConcurrentMap<RtcEventListener, Integer> listeners = new ConcurrentHashMap<RtcEventListener, Integer>();

    public void addListener(RtcEventListener listener) {
        listeners.put(listener, 0);
    }

    public void removeListener(RtcEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Package-private so RtcWorkerThread, in the same package, can register it with the engine.
     */
    final IRtcEngineEventHandler engineHandler = new IRtcEngineEventHandler() {
        @Override
        public void onUserJoined(int uid, int elapsed) {
          }

        @Override
        public void onUserOffline(int uid, int reason) {
            // Masking with 0xFFFFFFFFL logs the uid as unsigned: an int uid of -1 prints as
            // 4294967295. Listeners still receive the raw signed int.
            Logger.d(TAG, "onUserOffline " + (uid & 0xFFFFFFFFL) + " " + reason);
            for (RtcEventListener listener : listeners.keySet()) {
                listener.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onRtcStats(RtcStats stats) {
        }

        @Override
        public void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] speakerInfos, int totalVolume) {
            // A null speaker array is dropped instead of being delivered as payload.
            if (speakerInfos == null) {
              return;
            }
            for (RtcEventListener listener : listeners.keySet()) {
                // The array is wrapped in an Object[] so onEvent's varargs data has one element,
                // the whole speaker array, rather than one element per speaker.
                listener.onEvent(RtcEventListener.EVENT_AUDIO_VOLUME, new Object[]{speakerInfos});
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
        }

        @Override
        public void onLastmileQuality(int quality) {
            Logger.d(TAG, "onLastmileQuality " + quality);
        }

        @Override
        public void onError(int error) {
            Logger.info(TAG, "onError " + error);
            for (RtcEventListener listener : listeners.keySet()) {
                // Payload is two elements: the numeric error code (boxed) and the SDK's text
                // description of it.
                listener.onEvent(RtcEventListener.EVENT_ERROR, new Object[]{error, RtcEngine.getErrorDescription(error)});
            }
        }

        @Override
        public void onAudioQuality(int uid, int quality, short delay, short lost) {
            for (RtcEventListener listener : listeners.keySet()) {
                // These arguments go straight into the varargs, so data holds four boxed elements
                // in order: uid, quality, delay, lost.
                listener.onEvent(RtcEventListener.EVENT_AUDIO_QUALITY, uid, quality, delay, lost);
            }
        }

        @Override
        public void onConnectionLost() {
            Logger.d(TAG, "onConnectionLost");
            for (RtcEventListener listener : listeners.keySet()) {
                listener.onEvent(RtcEventListener.EVENT_CONNECTION_LOST, new Object[]{RtcEventListener.CONNECTION_LOST_CODE});
            }
        }

        @Override
        public void onConnectionInterrupted(){
            Logger.d(TAG, "onConnectionInterrupted");
            // An interruption is reported exactly like a full loss, with the same event code and
            // CONNECTION_LOST_CODE.
            for (RtcEventListener listener : listeners.keySet()) {
                listener.onEvent(RtcEventListener.EVENT_CONNECTION_LOST, new Object[]{RtcEventListener.CONNECTION_LOST_CODE});
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            Logger.d(TAG, "onJoinChannelSuccess " + channel + " " + (uid & 0xFFFFFFFFL) + " " + elapsed);
            for (RtcEventListener listener : listeners.keySet()) {
                listener.onJoinChannel(channel, uid, elapsed);
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            Logger.d(TAG, "onRejoinChannelSuccess "+ channel + " " + (uid & 0xFFFFFFFFL) + " " + elapsed);
            for (RtcEventListener listener : listeners.keySet()) {
                listener.onRejoinChannel(channel,uid,elapsed);
            }
        }

        @Override
        public void onWarning(int warn) {
            Logger.d(TAG, "onWarning " + warn);
           }

        @Override
        public void onAudioRouteChanged(int routing) {
            Logger.d(TAG, "onAudioRouteChanged " + routing);
            for (RtcEventListener listener : listeners.keySet()) {
                 // Payload is a single boxed int, the new route value from the SDK.
                 listener.onEvent(RtcEventListener.EVENT_AUDIO_ROUTE, new Object[]{routing});
            }
        }
    };
}

package com.sysadex.transcoder;

import android.util.SparseArray;

/**
 * Where the native packer's events for a sink go: a sink registers its callback and gives the id
 * to the packer, which reports through onNativeEvent.
 */
public final class PslStreamingCallback {
    private static final SparseArray<Callback> CALLBACKS = new SparseArray<>();
    private static int nextId = 0;

    private PslStreamingCallback() {
    }

    /** Event 4 asks for a key frame, 5 for new encode params (in the string), 6 says connected. */
    public interface Callback {
        void onPslEvent(int event, int errCode, Params parameters);
    }

    /** Extra data of an event. */
    public static class Params {
        private final String str;

        public Params(String str) {
            this.str = str;
        }

        public String getStr() {
            return str;
        }

        @Override
        public String toString() {
            return "Params{" + str + "}";
        }
    }

    public static synchronized int register(Callback callback) {
        int id = ++nextId;
        CALLBACKS.put(id, callback);
        return id;
    }

    public static synchronized void unregister(int id) {
        CALLBACKS.remove(id);
    }

    /** Called by the native packer. An event for an id no longer registered is dropped. */
    public static void onNativeEvent(int id, int event, int errCode, String str) {
        Callback callback;
        synchronized (PslStreamingCallback.class) {
            callback = CALLBACKS.get(id);
        }
        if (callback != null) {
            callback.onPslEvent(event, errCode, str == null ? null : new Params(str));
        }
    }
}

/*
 * Keeps a thread-safe list of listeners for subclasses to iterate; registering one listener twice
 * stores it twice, and unregister removes one copy.
 */
package com.sysadex.transcoder.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class CallbackRegistry<I> {
    /**
     * Copy-on-write lets subclasses iterate this list while other threads register or unregister,
     * without locking.
     */
    protected final List<I> listeners = new CopyOnWriteArrayList<I>();

    public void register(I listener) {
        listeners.add(listener);
    }

    public void unregister(I listener) {
        listeners.remove(listener);
    }

    public void clear(){
        listeners.clear();
    }
}

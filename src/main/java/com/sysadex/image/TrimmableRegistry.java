/*
 * Keeps the MemoryTrimmable objects registered through the pipeline config in one shared instance
 * from getInstance. Registration and removal lock the same object around the shared set.
 */
package com.sysadex.image;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TrimmableRegistry implements MemoryTrimmableRegistry {

    private static TrimmableRegistry instance = null;
    private Object lock = new Object();

    public static TrimmableRegistry getInstance() {
        // The instance is created on the first call and returned on every later call.
        if (instance == null) {
            instance = new TrimmableRegistry();
        }

        return instance;
    }

    /**
     * A HashSet, so registering an equal trimmable twice stores it once.
     */
    private final Set<MemoryTrimmable> trimmables = new HashSet<>();

    public TrimmableRegistry() {
    }

    @Override
    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        // Null is ignored instead of being added.
        if (trimmable != null) {
            synchronized(this.lock) {
                this.trimmables.add(trimmable);
            }
        }

    }

    // 注销时从集合中移除该对象
    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
        // Removal goes through the iterator, so the set is not changed behind the loop's back.
        synchronized(this.lock) {
            Iterator<MemoryTrimmable> iterator = this.trimmables.iterator();

            while(iterator.hasNext()) {
                MemoryTrimmable t = iterator.next();
                // Matching uses equals, so a distinct but equal object is removed too.
                if (t.equals(trimmable)) {
                    iterator.remove();
                }
            }

        }
    }
}

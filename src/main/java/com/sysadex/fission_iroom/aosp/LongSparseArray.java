package com.sysadex.fission_iroom.aosp;

import java.util.TreeMap;

/**
 * Maps long keys to values; get returns null for a key never put.
 */
public class LongSparseArray<E> {
    private final TreeMap<Long, E> values = new TreeMap<>();

    public LongSparseArray() {
    }

    public LongSparseArray(int initialCapacity) {
    }

    public synchronized E get(long key) {
        return values.get(key);
    }

    public synchronized void put(long key, E value) {
        values.put(key, value);
    }

    public synchronized void remove(long key) {
        values.remove(key);
    }

    public synchronized int size() {
        return values.size();
    }
}

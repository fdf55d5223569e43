package com.sysadex.fission_iroom.aosp;

import java.util.TreeMap;

/**
 * Maps int keys to values; get returns null for a key never put.
 */
public class SparseArrayCompat<E> {
    private final TreeMap<Integer, E> values = new TreeMap<>();

    public synchronized E get(int key) {
        return values.get(key);
    }

    public synchronized void put(int key, E value) {
        values.put(key, value);
    }

    public synchronized void remove(int key) {
        values.remove(key);
    }

    public synchronized int size() {
        return values.size();
    }
}

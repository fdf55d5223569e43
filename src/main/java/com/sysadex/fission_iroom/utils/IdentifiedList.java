/*
 * Groups screenshot entries under an id that is unique within the process, counted from 1 across
 * all instances.
 */
package com.sysadex.fission_iroom.utils;

import java.util.ArrayList;
import java.util.List;

public class IdentifiedList {

    private static int idCounter = 0;

    /**
     * Synchronized so that instances built on different threads get distinct ids.
     */
    private static synchronized int allocateId() {
        return ++idCounter;
    }

    private final int id = allocateId();
    private final List<ScreenshotEntry> entries = new ArrayList<>();

    public int getId() {
        return id;
    }

    public List<ScreenshotEntry> getEntries() {
        return entries;
    }

    public void addEntry(String path, int sourceType) {
        entries.add(new ScreenshotEntry(path, sourceType));
    }
}

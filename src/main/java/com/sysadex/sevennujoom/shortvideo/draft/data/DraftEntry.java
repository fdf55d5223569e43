package com.sysadex.sevennujoom.shortvideo.draft.data;

/**
 * A saved draft in the list: its time and the file that holds it.
 */
public class DraftEntry {
    public long draftInfoTimestamp;
    public String draftFilePath;

    public DraftEntry(long draftInfoTimestamp, String draftFilePath) {
        this.draftInfoTimestamp = draftInfoTimestamp;
        this.draftFilePath = draftFilePath;
    }
}

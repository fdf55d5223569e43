package com.sysadex.sevennujoom.shortvideo.draft.data;

import java.io.Serializable;

/**
 * One draft: when it was begun and what the capture left.
 */
public class DraftInfo implements Serializable {
    public long timestamp;
    public DraftCaptureInfo draftCaptureInfo;

    public DraftInfo(long timestamp) {
        this.timestamp = timestamp;
    }
}

package com.sysadex.fission_iroom.utils;

/**
 * One scheduled screenshot of a group: the peer it was taken from and that source's task id.
 */
public class ScreenshotEntry {
    private final String peerId;
    private final int taskId;

    public ScreenshotEntry(String peerId, int taskId) {
        this.peerId = peerId;
        this.taskId = taskId;
    }

    public String getPeerId() {
        return peerId;
    }

    public int getTaskId() {
        return taskId;
    }
}

package com.miraro.chatbot.model;

/**
 * One entry of a chat history: its time, its text and who wrote it ("-1" for the user, else the
 * agent's name).
 */
public class SessionRecord {
    private long timestamp;
    private String label;
    private String description;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

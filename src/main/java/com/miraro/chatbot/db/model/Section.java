package com.miraro.chatbot.db.model;

/**
 * A FAQ section as stored in a sections table.
 */
public class Section {
    private long id;
    private String sectionId;
    private String title;
    private int isValid;

    public Section() {
    }

    public Section(long id, String sectionId, String title, int isValid) {
        this.id = id;
        this.sectionId = sectionId;
        this.title = title;
        this.isValid = isValid;
    }
}

package com.miraro.chatbot.db.model;

/**
 * A section that groups other sections, read from their parent columns.
 */
public class ParentSection extends Section {

    public ParentSection(long id, String sectionId, String title, int isValid) {
        super(id, sectionId, title, isValid);
    }
}

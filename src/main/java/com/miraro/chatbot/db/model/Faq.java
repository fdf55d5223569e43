/*
 * Holds one FAQ row as a plain value: constructors fill it and getters read it, and there are no
 * setters. The eight-argument form covers a basic faqs row, and the eleven-argument form adds
 * update time, update date and image URL, which stay null otherwise.
 */
package com.miraro.chatbot.db.model;

/**
 * One FAQ entry as stored in a faqs table. isHelpFull is 0 until rated, then 1 or -1.
 */
public class Faq {
    /**
     * The row's _id; no getter reads it.
     */
    private long id;
    private String faqId;
    private String publishId;
    private String sectionId;
    private String title;
    private String body;
    /**
     * Kept as the int stored in the table rather than as a boolean.
     */
    private int isValid;
    private int isHelpFull;
    private String lastUpdateTime;
    private String lastUpdateDate;
    private String imgUrl;

    public Faq() {
    }

    public Faq(long id, String faqId, String publishId, String sectionId, String title, String body, int isValid,
               int isHelpFull) {
        this.id = id;
        this.faqId = faqId;
        this.publishId = publishId;
        this.sectionId = sectionId;
        this.title = title;
        this.body = body;
        this.isValid = isValid;
        this.isHelpFull = isHelpFull;
    }

    public Faq(long id, String faqId, String publishId, String sectionId, String title, String body, int isValid,
               int isHelpFull, String lastUpdateTime, String lastUpdateDate, String imgUrl) {
        // Chains to the shorter constructor so the eight shared fields are set in one place.
        this(id, faqId, publishId, sectionId, title, body, isValid, isHelpFull);
        this.lastUpdateTime = lastUpdateTime;
        this.lastUpdateDate = lastUpdateDate;
        this.imgUrl = imgUrl;
    }

    public String getFaqId() {
        return faqId;
    }

    public String getPublishId() {
        return publishId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public int getIsValid() {
        return isValid;
    }

    public int getIsHelpFull() {
        return isHelpFull;
    }

    // FaqDaoImpl's name for isHelpFull
    public int getIsHelpful() {
        // Returns the same field as getIsHelpFull, so either name reads 0, 1 or -1.
        return isHelpFull;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}

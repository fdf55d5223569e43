package com.miraro.chatbot.db.faq;

/**
 * The faqs table's columns read for a summary, without _id and body, in the order the DAOs read
 * them.
 */
public class FaqColumns {
    public static final String[] BASIC_COLUMNS = {"faqId", "publishId", "sectionId", "title", "isValid", "isHelpFull"};

    // the faqs table of FaqDbHelper2, which also keeps update times and an image
    public static final String[] EXTENDED_COLUMNS = {"faqId", "publishId", "sectionId", "title", "isValid", "isHelpFull",
            "lastUpdateTime", "lastUpdateDate", "imgUrl"};
}

/*
 * Storage contract shared by FaqDao and FaqFormDao, letting each facade work against one interface
 * whichever database backs it.
 */
package com.miraro.chatbot.db;

import com.miraro.chatbot.db.filter.Condition;
import com.miraro.chatbot.db.model.Faq;

import java.util.List;

public interface FaqStore {
   /**
    * Takes the flag first and the id second, the reverse order of the facades' setHelpful.
    */
   void setHelpful(boolean helpful, String faqId);

   void saveFaq(Faq faq);

   void deleteFaq(String faqId);

   Faq getFaqById(String faqId);

   Faq getFaqByPublishId(String publishId);

   List<Faq> getFaqsBySection(String sectionId);

   List<Faq> getFaqsBySectionFiltered(String sectionId, Condition condition);

   List<Faq> getFaqSummariesBySection(String sectionId);

   List<Faq> getValidFaqSummaries();

   List<Faq> getValidFaqs();

   List<Faq> filterFaqs(List<Faq> faqs, Condition condition);
}

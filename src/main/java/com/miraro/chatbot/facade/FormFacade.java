/*
 * Gives callers access to form faqs and sections through a FaqFormDao and a SectionDaoImpl, gated
 * on ChatManager's faqFormLoaded flag. The stores are built in the constructor. If that fails,
 * initialized stays false, and once the flag is set, isAvailable rebuilds them on each call until
 * one attempt succeeds.
 */
package com.miraro.chatbot.facade;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.miraro.chatbot.config.ChatManager;
import com.miraro.chatbot.db.FaqFormDao;
import com.miraro.chatbot.db.FaqStore;
import com.miraro.chatbot.db.SectionDao;
import com.miraro.chatbot.db.SectionDaoImpl;
import com.miraro.chatbot.db.model.Faq;
import com.miraro.chatbot.db.model.Section;

import java.util.List;

import org.json.JSONArray;

public class FormFacade {
   private FaqStore faqStore;
   private SectionDao sectionStore;
   /**
    * Stays false while building the stores has failed; isAvailable updates it after each retry.
    */
   private boolean initialized;

   public FormFacade() {
      this.initialized = this.initStores();
   }

   /**
    * Catches any Exception from the store constructors and returns false, so the facade's own
    * constructor does not fail.
    */
   private boolean initStores() {
      boolean result = false;

      try {
         faqStore = new FaqFormDao();
         sectionStore = new SectionDaoImpl();
         result = true;
      } catch (Exception e) {
         ThrowableExtension.printStackTrace(e);
      }

      return result;
   }

   /**
    * Needs ChatManager's faqFormLoaded flag. Until that flag is set, every getter below returns
    * null.
    */
   private boolean isAvailable() {
      boolean result = false;
      if (ChatManager.getInstance().faqFormLoaded) {
         if (!this.initialized) {
            this.initialized = this.initStores();
         }

         if (this.initialized) {
            result = true;
         }
      }

      return result;
   }

   public List<Section> getSections() {
      return !this.isAvailable() ? null : this.sectionStore.getAllSections();
   }

   public Section getSection(String sectionId) {
      return !this.isAvailable() ? null : this.sectionStore.getSectionById(sectionId);
   }

   public List<Faq> getFaqSummariesBySection(String sectionId) {
      return !this.isAvailable() ? null : this.faqStore.getFaqSummariesBySection(sectionId);
   }

   public List<Faq> getValidFaqSummaries() {
      return !this.isAvailable() ? null : this.faqStore.getValidFaqSummaries();
   }

   public List<Faq> getValidFaqs() {
      return !this.isAvailable() ? null : this.faqStore.getValidFaqs();
   }

   public Faq getFaqById(String faqId) {
      return !this.isAvailable() ? null : this.faqStore.getFaqById(faqId);
   }

   public Faq getFaqByPublishId(String publishId) {
      return !this.isAvailable() ? null : this.faqStore.getFaqByPublishId(publishId);
   }

   /**
    * Does not go through isAvailable, so it writes even before the loaded flag is set.
    */
   public void setHelpful(String faqId, boolean status) {
      this.faqStore.setHelpful(status, faqId);
   }

   /**
    * Also bypasses isAvailable and passes on whatever saveSections of the section store returns.
    */
   public boolean importSections(JSONArray sectionsJsonArray) {
      return this.sectionStore.saveSections(sectionsJsonArray);
   }
}

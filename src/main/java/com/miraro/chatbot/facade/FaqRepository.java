/*
 * Read-side facade over the FAQ and section stores: every query first asks isAvailable, which
 * needs the chat manager's faqLoaded flag and both stores opened, and returns null when either is
 * missing. Store opening is retried lazily on later queries if the constructor's attempt failed.
 * updateFaqFlag and importSections call the stores directly, without that check.
 */
package com.miraro.chatbot.facade;

import com.miraro.chatbot.config.ChatManager;
import com.miraro.chatbot.db.FaqDao;
import com.miraro.chatbot.db.FaqStore;
import com.miraro.chatbot.db.ParentSectionDaoImpl;
import com.miraro.chatbot.db.SectionDao;
import com.miraro.chatbot.db.model.Faq;
import com.miraro.chatbot.db.model.Section;

import java.util.List;

import org.json.JSONArray;

public class FaqRepository {

	/**
	 * True once both stores were built; stays false after a failed open until a later isAvailable
	 * retries.
	 */
	private boolean ready;
	private FaqStore faqStore;
	private SectionDao sectionStore;
	
	public FaqRepository() {
		ready = openStores();
	}

	/**
	 * Yields true only if both store constructors finish without throwing; any exception is
	 * printed and yields false.
	 */
	private boolean openStores() {
		try {
			faqStore = new FaqDao();
			sectionStore = new ParentSectionDaoImpl();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * The retry happens only after faqLoaded is set, so queries made before FAQ data is loaded
	 * never open the stores.
	 */
	private boolean isAvailable() {
		if (ChatManager.getInstance().faqLoaded) {
			if (!ready) {
				ready = openStores();
			}
			return ready;
		}
		return false;
	}

	public List<Section> getSections() {
		return isAvailable() ? sectionStore.getAllSections() : null;
	}

	public List<Section> getSubSections(String parentId) {
		return isAvailable() ? sectionStore.getChildSections(parentId) : null;
	}

	public Section getSection(String sectionId) {
		return isAvailable() ? sectionStore.getSectionById(sectionId) : null;
	}

	public List<Faq> getFaqsInSection(String sectionId) {
		return isAvailable() ? faqStore
				.getFaqSummariesBySection(sectionId) : null;
	}

	public List<Faq> getFaqs() {
		return isAvailable() ? faqStore.getValidFaqSummaries() : null;
	}

	public List<Faq> getDefaultFaqs() {
		return isAvailable() ? faqStore.getValidFaqs() : null;
	}

	public Faq getFaqById(String faqId) {
		return isAvailable() ? faqStore.getFaqById(faqId) : null;
	}

	public Faq getFaqByKey(String faqKey) {
		return isAvailable() ? faqStore.getFaqByPublishId(faqKey) : null;
	}

	public void updateFaqFlag(String faqId, boolean helpful) {
		faqStore.setHelpful(helpful, faqId);
	}

	public boolean importSections(JSONArray sectionsInfo) {
		return sectionStore.saveSections(sectionsInfo);
	}
}

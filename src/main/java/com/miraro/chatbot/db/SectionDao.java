/*
 * Contract shared by the section DAOs: replace stored sections from JSON, clear them, and read one
 * section, all sections, or the children of a section.
 */
package com.miraro.chatbot.db;

import com.miraro.chatbot.db.model.Section;

import java.util.List;

import org.json.JSONArray;

public abstract interface SectionDao {
  public abstract void clearSections();

  public abstract List<Section> getAllSections();

  public abstract List<Section> getChildSections(String sectionId);

  public abstract Section getSectionById(String sectionId);

  public abstract boolean saveSections(JSONArray sections);
}

/*
 * Saves server sections and their FAQs into the FaqDbHelper database and reads sections back with
 * a parent level. Sections that name a parent are grouped into one entry per parent, and the rest
 * form the top level. Each public method locks the helper singleton, opens a handle into the
 * database field, queries or writes, and closes the helper. saveSections does a full replace
 * inside one transaction and hands the FAQ rows to FaqDao.importFaqs.
 */
package com.miraro.chatbot.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.miraro.chatbot.db.model.ParentSection;
import com.miraro.chatbot.db.model.Section;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentSectionDaoImpl implements SectionDao {
    private SQLiteDatabase database;
    /**
     * Singleton shared with other DAOs on FaqDbHelper and used as their common lock.
     */
    private final FaqDbHelper dbHelper = FaqDbHelper.getInstance();

    private static Section cursorToSection(Cursor cursor) {
        // Reads the first four columns of a full-row cursor in table order.
        return new Section(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3));
    }

    private static ParentSection cursorToParentSection(Cursor cursor) {
        // Uses columns 4 and 5 of the full row instead of 1 and 2, relying on those positions
        // holding parentSectionId and parentSectionTitle in the FaqDbHelper table.
        return new ParentSection(cursor.getLong(0), cursor.getString(4), cursor.getString(5), cursor.getInt(3));
    }

    private static ContentValues toContentValues(JSONObject sectionJsonObject) throws JSONException {
        ContentValues values = new ContentValues();
        values.put("sectionId", sectionJsonObject.getString("sectionId"));
        values.put("title", sectionJsonObject.getString("sectionName"));
        values.put("isValid", sectionJsonObject.getInt("isValid"));
        // Sections without sectionBId are stored with empty parent fields, which getAllSections
        // treats as top level.
        if (!sectionJsonObject.has("sectionBId")) {
            values.put("parentSectionId", "");
            values.put("parentSectionTitle", "");
        } else {
            values.put("parentSectionId", sectionJsonObject.getString("sectionBId"));
            values.put("parentSectionTitle", sectionJsonObject.getString("sectionBName"));
        }
        return values;
    }

    public void openWritable() {
        database = dbHelper.getWritableDatabase();
    }

    public void openReadable() {
        database = dbHelper.getReadableDatabase();
    }

    public void closeDb() {
        dbHelper.close();
    }

    @Override
    public boolean saveSections(JSONArray sections) {
        boolean hasSections = false;
        synchronized (dbHelper) {
            openWritable();
            try {
                database.beginTransaction();
                // Tables are dropped only when the first section with a non-empty faqs array is
                // reached, so input with no FAQs anywhere leaves existing data untouched. For
                // example, with section A having no faqs and section B having two, the wipe
                // happens at B and A is skipped.
                boolean isInitialized = false;
                for (int i = 0; i < sections.length(); i++) {
                    JSONObject section = sections.getJSONObject(i);
                    JSONArray faqsSimple = section.optJSONArray("faqs");

                    if ((faqsSimple != null) && (faqsSimple.length() > 0)) {
                        if (!isInitialized) {
                            dbHelper.dropTables(database);
                            dbHelper.onCreate(database);
                            isInitialized = true;
                        }
                        String sectionId = section.getString("sectionId");
                        boolean hasInsert = FaqDao.importFaqs(database, sectionId, faqsSimple);
                        if (hasInsert) {
                            // 有获取到faq再保存section
                            database.insert("sections", null, toContentValues(section));
                            hasSections = true;
                        }
                    }
                }
                // Reached only when no JSONException occurs; otherwise endTransaction rolls back
                // the wipe and all inserts, and false is returned.
                database.setTransactionSuccessful();
            } catch (JSONException e) {
                hasSections = false;
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
            // The helper is closed only after endTransaction has committed or rolled back.
            closeDb();
            return hasSections;
        }
    }

    @Override
    public Section getSectionById(String sectionId) {
        Section section = null;
        // A null or empty id gives a blank Section; no match gives null; several matches give the
        // first.
        if ((sectionId == null) || (sectionId.equals(""))) {
            section = new Section();
        } else {
            synchronized (dbHelper) {
                openReadable();
                Cursor cursor = database.query("sections", null, "sectionId = ?", new String[] { sectionId }, null, null,
                        null);
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    section = cursorToSection(cursor);
                }
                cursor.close();
                closeDb();
            }
        }
        return section;
    }

    @Override
    public List<Section> getAllSections() {
        List<Section> sections = new ArrayList<>();
        String selectString = "isValid = 1";
        Log.e("elva", "查找菜单");
        synchronized (dbHelper) {
            openReadable();
            try {
                // Grouping by parentSectionId gives one row per distinct parent and excludes rows
                // whose parent fields are empty or '(null)'; the other columns come from one row
                // of each group.
                Cursor cursor = database.query("sections", null,
                        "isValid = 1 and parentSectionId !='' and parentSectionId != '(null)' and parentSectionTitle !=''",
                        null, "parentSectionId", null, null);
                if (cursor.moveToFirst()) {
                    Log.e("elva", "找到父级菜单");
                    while (!cursor.isAfterLast()) {
                        sections.add(cursorToParentSection(cursor));
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            } catch (Exception e) {
                // Older tables have no parent columns: list all valid sections
                Cursor cursor = database.query("sections", null, "isValid = 1", null, null, null, null);
                cursor.moveToFirst();
                Log.e("elva", "老逻辑，找到非父级菜单");
                while (!cursor.isAfterLast()) {
                    sections.add(cursorToSection(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
                closeDb();
                return sections;
            }
            // Top-level entries are valid rows whose parent id is empty or '(null)', or whose parent title is empty.
            String tempString = selectString + " and "
                    + "(parentSectionId = 0 or parentSectionId = '' or parentSectionId = '(null)' or parentSectionTitle = '')";
            // Top-level sections are appended after the parent entries, so the list holds the
            // parents first.
            Cursor cursor = database.query("sections", null, tempString, null, null, null, null);
            if (cursor.moveToFirst()) {
                Log.e("elva", "找到非父级菜单");
                while (!cursor.isAfterLast()) {
                    sections.add(cursorToSection(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
            closeDb();
            return sections;
        }
    }

    @Override
    public List<Section> getChildSections(String parentSectionId) {
        List<Section> sections = new ArrayList<>();
        // Matches on the parent column with no isValid filter, so invalid children are returned
        // too; a null or empty id gives an empty list.
        if ((parentSectionId != null) && (!parentSectionId.equals(""))) {
            synchronized (dbHelper) {
                openReadable();
                Cursor cursor = database.query("sections", null, "parentSectionId = ?",
                        new String[] { parentSectionId }, null, null, null);
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    Section section = cursorToSection(cursor);
                    sections.add(section);
                }
                cursor.close();
                closeDb();
            }
        }
        return sections;
    }

    @Override
    public void clearSections() {
        synchronized (dbHelper) {
            openWritable();
            // Recreates the tables through the helper, discarding what they held.
            dbHelper.dropTables(database);
            dbHelper.onCreate(database);
            closeDb();
        }
    }
}

/*
 * Saves server sections and their FAQs into the FaqDbHelper2 database and reads sections back as a
 * flat list; each FAQ without its own image gets its section's image. It shares the FaqDbHelper2
 * singleton and its lock with FaqDaoImpl, so section writes and FAQ reads from the two classes
 * never overlap. saveSections runs one transaction that wipes both tables at the first section
 * with FAQs, then calls FaqDaoImpl.insertFaqs for each section on the same handle.
 */
package com.miraro.chatbot.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miraro.chatbot.db.model.Section;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionImageDaoImpl
    implements SectionDao
{
    private SQLiteDatabase database;
    private final FaqDbHelper2 dbHelper = FaqDbHelper2.getInstance();

    private static Section cursorToSection(Cursor cursor)
    {
        // Positions 0 to 3 match _id, sectionId, title and isValid in the sections table created
        // by FaqDbHelper2.
        return new Section(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3));
    }

    private static ContentValues toContentValues(JSONObject sectionJson)
            throws JSONException
    {
        // Fills exactly the three data columns of that sections table.
        ContentValues values = new ContentValues();
        values.put("sectionId", sectionJson.getString("sectionId"));
        values.put("title", sectionJson.getString("sectionName"));
        values.put("isValid", Integer.valueOf(sectionJson.getInt("isValid")));
        return values;
    }

    public void openWritable()
    {
        this.database = this.dbHelper.getWritableDatabase();
    }

    public void openReadable()
    {
        this.database = this.dbHelper.getReadableDatabase();
    }

    public void closeDb()
    {
        this.dbHelper.close();
    }

    @Override
    public boolean saveSections(JSONArray sections)
    {
        boolean hasSections = false;
        synchronized (this.dbHelper)
        {
            openWritable();
            try
            {
                this.database.beginTransaction();
                boolean isInitialized = false;
                for (int i = 0; i < sections.length(); i++)
                {
                    JSONObject section = sections.getJSONObject(i);
                    // Defaults to an empty string so that insertFaqs, which calls isEmpty on it,
                    // always gets a non-null value; an empty value means no fallback image.
                    String secImgUrl="";
                    if (section.has("secImgUrl"))
                    {
                        secImgUrl = section.getString("secImgUrl");
                    }
                    JSONArray faqs = section.optJSONArray("faqs");
                    if ((faqs != null) && (faqs.length() > 0))
                    {
                        if (!isInitialized)
                        {
                            this.dbHelper.dropTables(this.database);
                            this.dbHelper.onCreate(this.database);
                            isInitialized = true;
                        }
                        String sectionId = section.getString("sectionId");
                        // insertFaqs inserts every FAQ of the section even when it returns false,
                        // so a section with no valid FAQ leaves its FAQ rows in the table without
                        // a section row. insertFaqs also catches its own JSONException, so a bad
                        // FAQ stops that section's loop without rolling back this transaction.
                        if (FaqDaoImpl.insertFaqs(this.database, sectionId, faqs, secImgUrl))
                        {
                            this.database.insert("sections", null, toContentValues(section));
                            hasSections = true;
                        }
                    }
                }
                // Skipped only when a section-level JSONException escapes; in that case
                // endTransaction undoes the wipe and all inserts.
                this.database.setTransactionSuccessful();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                hasSections = false;
            }
            finally
            {
                this.database.endTransaction();
            }
            closeDb();
            return hasSections;
        }
    }

    @Override
    public Section getSectionById(String sectionId)
    {
        // A null or empty id gives a blank Section; no matching row gives null.
        if ((sectionId == null) || (sectionId.equals(""))) {
            return new Section();
        }
        synchronized (this.dbHelper)
        {
            openReadable();
            Cursor cursor = this.database.query("sections", null, "sectionId = ?", new String[] { sectionId }, null, null, null);
            cursor.moveToFirst();
            Section section = null;
            if (!cursor.isAfterLast()) {
                section = cursorToSection(cursor);
            }
            cursor.close();
            closeDb();
            return section;
        }
    }

    @Override
    public List<Section> getAllSections()
    {
        ArrayList sections = new ArrayList();
        synchronized (this.dbHelper)
        {
            openReadable();
            // Returns only sections with isValid=1; an empty result gives an empty list, since
            // isAfterLast is true at once.
            Cursor cursor = this.database.query("sections", null, "isValid=1", null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                sections.add(cursorToSection(cursor));
                cursor.moveToNext();
            }
            cursor.close();
            closeDb();
            return sections;
        }
    }

    @Override
    public List<Section> getChildSections(String sectionId)
    {
        ArrayList sections = new ArrayList();
        if ((sectionId != null) && (!sectionId.equals(""))) {
            synchronized (this.dbHelper)
            {
                openReadable();
                // Matches the section's own id, not its children, and ignores isValid.
                Cursor cursor = this.database.query("sections", null, "sectionId = ?", new String[] { sectionId }, null, null, null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    sections.add(cursorToSection(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
                closeDb();
            }
        }
        return sections;
    }

    @Override
    public void clearSections()
    {
        synchronized (this.dbHelper)
        {
            openWritable();
            // Drops and recreates both the faqs and sections tables, so FaqDaoImpl loses its data
            // too.
            this.dbHelper.dropTables(this.database);
            this.dbHelper.onCreate(this.database);
            closeDb();
            return;
        }
    }
}

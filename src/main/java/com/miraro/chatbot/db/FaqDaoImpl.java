/*
 * Stores FAQ rows in the faqs table of the FaqDbHelper2 database, reads them back as Faq objects
 * (full rows or summaries), and filters loaded lists in memory by a Condition tree. Each database
 * method locks the shared helper singleton, opens a handle into the database field, runs one
 * statement and closes the helper before leaving the lock, so DAO objects on the same helper never
 * interleave. The static insertFaqs is the bulk loader: it works on a handle and transaction that
 * the caller owns, and turns server JSON into rows through jsonToContentValues.
 */
package com.miraro.chatbot.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.miraro.chatbot.db.faq.FaqColumns;
import com.miraro.chatbot.db.filter.Condition;
import com.miraro.chatbot.db.model.Faq;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqDaoImpl implements FaqStore {
    /**
     * Handle set by openWritable or openReadable; it is only valid between one of those calls and
     * closeDb inside the same locked block.
     */
    private SQLiteDatabase database;
    /**
     * Process-wide singleton that also serves as the lock object, so it is shared with any other
     * DAO built on FaqDbHelper2.
     */
    private final FaqDbHelper2 dbHelper = FaqDbHelper2.getInstance();

    /**
     * Inserts one row per JSON element on the caller's handle, without opening, locking or closing
     * anything. It returns true once any element has isValid equal to 1; for example, elements
     * with isValid 0, 1, 0 insert three rows and return true. A JSONException is caught here, so
     * the loop stops at the bad element, rows already inserted stay, and the flag gathered so far
     * is returned. secImgUrl must be non-null because jsonToContentValues calls isEmpty on it.
     */
    public static boolean insertFaqs(SQLiteDatabase database, String sectionId, JSONArray faqJsons, String secImgUrl) {
        boolean hasValidFaq = false;
        try {
            for (int i = 0; i < faqJsons.length(); i++) {
                JSONObject faqJson = faqJsons.getJSONObject(i);
                ContentValues values = jsonToContentValues(sectionId, faqJson, secImgUrl);
                database.insert("faqs", null, values);
                // Once the flag is true it is never read again, so later elements are not checked.
                if (!hasValidFaq) {
                    hasValidFaq = faqJson.getInt("isValid") == 1;
                }
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return hasValidFaq;
    }

    private static Faq cursorToFaq(Cursor cursor) {
        // Positions 0 to 10 follow the column order of the faqs table created in FaqDbHelper2,
        // from _id through imgUrl, so the cursor must come from a query with a null projection.
        return new Faq(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getInt(6),
                cursor.getInt(7), cursor.getString(8), cursor.getString(9), cursor.getString(10));
    }

    private static Faq cursorToFaqSummary(Cursor cursor) {
        // The row id is fixed at 0, and null is passed where cursorToFaq passes the body column.
        // The other nine values come from cursor positions 0 to 8, so the projection used must
        // list its columns in exactly that order.
        return new Faq(0L, cursor.getString(0), cursor.getString(1), cursor.getString(2),
                cursor.getString(3), null, cursor.getInt(4), cursor.getInt(5), cursor.getString(6), cursor.getString(7), cursor.getString(8));
    }

    private static ContentValues toContentValues(Faq faq) {
        // Maps every column except _id, so the same values serve both an insert and an update by
        // faqId.
        ContentValues values = new ContentValues();
        values.put("faqId", faq.getFaqId());
        values.put("publishId", faq.getPublishId());
        values.put("sectionId", faq.getSectionId());
        values.put("title", faq.getTitle());
        values.put("body", faq.getBody());
        values.put("isValid", faq.getIsValid());
        values.put("isHelpFull", faq.getIsHelpful());
        values.put("lastUpdateTime", faq.getLastUpdateTime());
        values.put("lastUpdateDate", faq.getLastUpdateDate());
        values.put("imgUrl", faq.getImgUrl());
        return values;
    }

    /**
     * Converts one server FAQ object and reads the required keys with get methods, so a missing
     * key throws JSONException. isHelpFull always starts at 0, which setHelpful later replaces
     * with 1 or -1. The optional lastUpdateTime, lastUpdateDate and imgUrl default to an empty
     * string when absent.
     */
    private static ContentValues jsonToContentValues(String sectionId, JSONObject facade, String secImgUrl) throws JSONException {
        ContentValues values = new ContentValues();
        values.put("faqId", facade.getString("kmContentId"));
        values.put("publishId", facade.getString("kmMainid"));
        values.put("sectionId", sectionId);
        values.put("title", facade.getString("question"));
        values.put("body", facade.getString("content"));
        values.put("isValid", facade.getInt("isValid"));
        values.put("isHelpFull", 0);

        String lastUpdateTime = "";
        if (facade.has("lastUpdateTime")) {
            lastUpdateTime = facade.getString("lastUpdateTime");
        }

        String lastUpdateDate = "";
        if (facade.has("lastUpdateDate")) {
            lastUpdateDate = facade.getString("lastUpdateDate");
        }

        String imgUrl = "";
        if (facade.has("imgUrl")) {
            imgUrl = facade.getString("imgUrl");
        }
        // Fall back to the section image when the faq has none
        if ((imgUrl.isEmpty()) && (!secImgUrl.isEmpty())) {
            // For example, an FAQ with no imgUrl in a section whose secImgUrl is "a.png" stores
            // "a.png"; an FAQ's own non-empty imgUrl always wins.
            imgUrl = secImgUrl;
        }
        values.put("lastUpdateTime", lastUpdateTime);
        values.put("lastUpdateDate", lastUpdateDate);
        values.put("imgUrl", imgUrl);

        return values;
    }

    public void openWritable() {
        // Replaces the field without closing an earlier handle; callers pair it with closeDb
        // inside the same synchronized block.
        database = dbHelper.getWritableDatabase();
    }

    public void openReadable() {
        database = dbHelper.getReadableDatabase();
    }

    public void closeDb() {
        // Closes the helper's database, which ends the handle in the database field and also any
        // other DAO's handle on the same helper; this is why every use happens under the helper
        // lock.
        dbHelper.close();
    }

    public void rebuildTables() {
        // Drops and recreates both the faqs and the sections tables, discarding every stored FAQ
        // and section.
        synchronized (dbHelper) {
            openReadable();
            dbHelper.dropTables(database);
            dbHelper.onCreate(database);
            closeDb();
        }
    }

    private void insertFaq(Faq faq) {
        ContentValues values = toContentValues(faq);
        synchronized (dbHelper) {
            openWritable();
            database.insert("faqs", null, values);
            closeDb();
        }
    }

    private void updateFaq(Faq faq) {
        ContentValues values = toContentValues(faq);
        synchronized (this.dbHelper) {
            openWritable();
            this.database.update("faqs", values, "faqId = ?", new String[] { faq.getFaqId() });
            closeDb();
        }
    }

    @Override
    public void setHelpful(boolean isHelpful, String faqId) {
        // Stores 1 for helpful and -1 for not helpful, distinct from the 0 that imported rows
        // start with.
        int value = isHelpful ? 1 : -1;
        ContentValues values = new ContentValues();
        values.put("isHelpFull", value);
        synchronized (dbHelper) {
            openWritable();
            // Updates every row with this faqId; an unknown id changes nothing.
            database.update("faqs", values, "faqId = ?", new String[] { faqId });
            closeDb();
        }
    }

    @Override
    public void saveFaq(Faq faq) {
        // The lookup and the write each take the lock separately. An empty faqId makes getFaqById
        // return a blank Faq rather than null, so the update path runs.
        Faq existingFaq = getFaqById(faq.getFaqId());
        if (existingFaq == null) {
            insertFaq(faq);
        } else {
            updateFaq(faq);
        }
    }

    @Override
    public void deleteFaq(String faqId) {
        String where = "faqId=?";
        // A null or empty id returns before any database work.
        if (TextUtils.isEmpty(faqId)) {
            return;
        }
        synchronized (dbHelper) {
            openWritable();
            String[] whereArgs = new String[] { faqId };
            database.delete("faqs", where, whereArgs);
            closeDb();
        }
    }

    @Override
    public Faq getFaqById(String faqId) {
        Faq faq;
        // A null or empty id gives a new blank Faq without a query; a non-empty id with no
        // matching row gives null; several matches give the first row.
        if (TextUtils.isEmpty(faqId)) {
            faq = new Faq();
        } else {
            synchronized (dbHelper) {
                openReadable();
                Cursor cursor = database.query("faqs", null, "faqId = ?",
                        new String[]{faqId}, null, null, null);
                faq = cursor.moveToFirst() ? cursorToFaq(cursor) : null;
                cursor.close();
                closeDb();
            }
        }
        return faq;
    }

    @Override
    public Faq getFaqByPublishId(String publishId) {
        Faq faq;
        // Same contract as getFaqById, but matched on publishId.
        if (TextUtils.isEmpty(publishId)) {
            faq = new Faq();
        } else {
            synchronized (dbHelper) {
                openReadable();
                Cursor cursor = database.query("faqs", null, "publishId = ?",
                        new String[]{publishId}, null, null, null);
                faq = cursor.moveToFirst() ? cursorToFaq(cursor) : null;
                cursor.close();
                closeDb();
            }
        }
        return faq;
    }
    
    @Override
    public List<Faq> getFaqsBySection(String sectionId) {
        List<Faq> faqs = null;
        // Both branches give a fresh list, so callers never get null; only rows with isValid=1 are
        // returned.
        if (TextUtils.isEmpty(sectionId)) {
            faqs = new ArrayList<>();
        } else {
            faqs = new ArrayList<>();
            synchronized (dbHelper) {
                openReadable();
                Cursor cursor = database.query("faqs", null, "sectionId = ? and isValid=1",
                        new String[] { sectionId }, null, null, null);
                // moveToFirst returns false on an empty result, which leaves the list empty.
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        Faq faq = cursorToFaq(cursor);
                        faqs.add(faq);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
                closeDb();
            }
        }
        return faqs;
    }

    @Override
    public List<Faq> getValidFaqSummaries() {
        // Uses the summary projection and cursorToFaqSummary, so the returned Faqs carry row id 0
        // and null where full rows hold the body.
        List<Faq> faqs = new ArrayList<>();
        synchronized (dbHelper) {
            openReadable();
            Cursor cursor = database.query("faqs", FaqColumns.EXTENDED_COLUMNS, "isValid=1", null, null, null, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Faq faq = cursorToFaqSummary(cursor);
                    faqs.add(faq);
                    cursor.moveToNext();
                }
            }
            cursor.close();
            closeDb();
            return faqs;
        }
    }

    @Override
    public List<Faq> getValidFaqs() {
        List<Faq> faqs = new ArrayList<>();
        synchronized (this.dbHelper) {
            openReadable();
            // Returns full rows from every section, valid ones only.
            Cursor cursor = database.query("faqs", null, "isValid=1", null, null, null, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Faq faq = cursorToFaq(cursor);
                    faqs.add(faq);
                    cursor.moveToNext();
                }
            }
            cursor.close();
            closeDb();
            return faqs;
        }
    }

    @Override
    public List<Faq> getFaqSummariesBySection(String sectionId) {
        List<Faq> faqs = null;
        if (TextUtils.isEmpty(sectionId)) {
            faqs = new ArrayList<>();
        } else {
            faqs = new ArrayList<>();
            synchronized (dbHelper) {
                openReadable();
                Cursor cursor = database.query("faqs", FaqColumns.EXTENDED_COLUMNS,
                        "sectionId = ? and isValid=1", new String[] { sectionId }, null, null, null);
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        Faq faq = cursorToFaqSummary(cursor);
                        faqs.add(faq);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
                closeDb();
            }
        }
        return faqs;
    }

    @Override
    public List<Faq> filterFaqs(List<Faq> faqs, Condition filters){
        // A null condition returns the input list object unchanged; an operator other than AND,
        // NOT or OR also passes the list through, since the switch has no default.
        if (filters != null) {
            switch (filters.getOperator()) {
                case AND:
                    faqs = filterAll(faqs, filters);
                    break;
                case NOT:
                    faqs = filterNone(faqs, filters);
                    break;
                case OR:
                    faqs = filterAny(faqs, filters);
                    break;
            }
        }
        return faqs;
    }

    @Override
    public List<Faq> getFaqsBySectionFiltered(String sectionId, Condition filters)
    {
        // Filtering happens in memory after the section's valid rows are loaded.
        return filterFaqs(getFaqsBySection(sectionId),filters);
    }

    /**
     * Keeps a faq only if all operands keep it. The operand list is copied for each faq and the
     * keeping operands are removed, so an empty remainder means none failed. For example, operands
     * A and B where only A keeps the faq leave [B], and the faq is dropped. With no operands every
     * faq is kept.
     */
    private List<Faq> filterAll(List<Faq> source, Condition conditions)
    {
        List<Faq> output = new ArrayList<>();
        for (Faq faq : source) {
            ArrayList<Condition> operands = new ArrayList<>(Arrays.asList(conditions.getOperands()));
            operands.removeAll(operandsKeeping(faq, conditions));
            if (operands.isEmpty()) {
                output.add(faq);
            }
        }
        return output;
    }

    /**
     * Keeps a faq when at least one operand keeps it; with no operands nothing is kept.
     */
    private List<Faq> filterAny(List<Faq> source, Condition condition)
    {
        List<Faq> output = new ArrayList<>();
        for (Faq faq : source) {
            if (!operandsKeeping(faq, condition).isEmpty()) {
                output.add(faq);
            }
        }
        return output;
    }

    /**
     * Keeps a faq only when no operand keeps it; with no operands every faq is kept.
     */
    private List<Faq> filterNone(List<Faq> source, Condition condition)
    {
        List<Faq> output = new ArrayList<>();
        for (Faq faq : source) {
            if (operandsKeeping(faq, condition).isEmpty()) {
                output.add(faq);
            }
        }
        return output;
    }

    // the operands of the condition that keep this faq
    private List<Condition> operandsKeeping(Faq faq, Condition condition)
    {
        List<Condition> keeping = new ArrayList<>();
        for (Condition operand : condition.getOperands()) {
            // Each operand is tested by running filterFaqs on a one-element list, which recurses
            // through nested AND, NOT and OR conditions; a non-empty result means that operand
            // keeps the faq.
            if (!filterFaqs(Collections.singletonList(faq), operand).isEmpty()) {
                keeping.add(operand);
            }
        }
        return keeping;
    }
}

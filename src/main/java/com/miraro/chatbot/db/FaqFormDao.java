/*
 * Stores form faqs exactly as FaqDao does, but in the database opened by the shared
 * FaqFormDbHelper. Each instance method locks on that helper, opens the database into the database
 * field, runs its statement and closes the helper again. The shared lock therefore also orders
 * calls made through separate instances. importFaqs instead writes through a database the caller
 * passes in, without locking or closing it. filterFaqs narrows read results in memory by walking a
 * Condition tree recursively.
 */
package com.miraro.chatbot.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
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

public class FaqFormDao implements FaqStore {
	private final FaqFormDbHelper dbHelper = FaqFormDbHelper.getInstance();
	/**
	 * Set by openWritable or openReadable and used until closeDb, so it only points at an open
	 * database inside the locked block that opened it.
	 */
	private SQLiteDatabase database;

	public FaqFormDao() {
	}

	// Inserts every faq of the array; returns true once any of them is valid.
	public static boolean importFaqs(SQLiteDatabase database, String sectionId, JSONArray faqsJsonArray) {
		boolean result = false;

		// A JSONException from any element ends the loop. Rows inserted before it remain, and the
		// flag gathered so far is returned.
		try {
			for (int i = 0; i < faqsJsonArray.length(); ++i) {
				JSONObject faqJson = faqsJsonArray.getJSONObject(i);
				ContentValues faqRow = jsonToContentValues(sectionId, faqJson);
				// insert returns -1 for a rejected row instead of throwing, so the import goes on.
				database.insert("faqs", null, faqRow);

				// The flag stays true once set: isValid values 0, 1, 0 give false, true, true.
				if (!result) {
					if (faqJson.getInt("isValid") == 1) {
						result = true;
					} else {
						result = false;
					}
				}
			}
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}

		return result;
	}

	private static Faq cursorToFaq(Cursor cursor) {
		// Positions match the faqs table order from FaqFormDbHelper: _id, faqId, publishId,
		// sectionId, title, body, isValid, isHelpFull. This needs a null column list in the query.
		return new Faq(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getInt(6), cursor.getInt(7));
	}

	// Builds a faq without id and body from the basic columns.
	private static Faq cursorToSummary(Cursor cursor) {
		// Positions follow FaqColumns.BASIC_COLUMNS, four text columns then two integers, so the
		// array and this mapping must change together.
		return new Faq(0L, cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), null, cursor.getInt(4), cursor.getInt(5));
	}

	/**
	 * _id is left out, so the table assigns it on insert and an update keeps it.
	 */
	private static ContentValues toContentValues(Faq faq) {
		ContentValues faqRow = new ContentValues();
		faqRow.put("faqId", faq.getFaqId());
		faqRow.put("publishId", faq.getPublishId());
		faqRow.put("sectionId", faq.getSectionId());
		faqRow.put("title", faq.getTitle());
		faqRow.put("body", faq.getBody());
		faqRow.put("isValid", faq.getIsValid());
		faqRow.put("isHelpFull", faq.getIsHelpFull());
		return faqRow;
	}

	/**
	 * Translates the server's field names into column names. A missing or mistyped key throws
	 * JSONException. isHelpFull starts at 0 until setHelpful writes 1 or -1.
	 */
	private static ContentValues jsonToContentValues(String sectionId, JSONObject faqJson) throws JSONException {
		ContentValues faqRow = new ContentValues();
		faqRow.put("faqId", faqJson.getString("kmContentId"));
		faqRow.put("publishId", faqJson.getString("kmMainid"));
		faqRow.put("sectionId", sectionId);
		faqRow.put("title", faqJson.getString("question"));
		faqRow.put("body", faqJson.getString("content"));
		faqRow.put("isValid", faqJson.getInt("isValid"));
		faqRow.put("isHelpFull", 0);
		return faqRow;
	}

	public void openWritable() {
		database = dbHelper.getWritableDatabase();
	}

	public void openReadable() {
		database = dbHelper.getReadableDatabase();
	}

	/**
	 * Closes the shared helper together with the database object it handed out.
	 */
	public void closeDb() {
		dbHelper.close();
	}

	/**
	 * Empties both form tables by dropping and recreating them.
	 */
	public void recreateTables() {
		synchronized (dbHelper) {
			openReadable();
			// Dropping must come first, since CREATE TABLE fails on an existing table.
			dbHelper.dropTables(database);
			dbHelper.onCreate(database);
			closeDb();
		}
	}

	private void insertFaq(Faq faq) {
		ContentValues faqRow = toContentValues(faq);
		synchronized (dbHelper) {
			openWritable();
			database.insert("faqs", null, faqRow);
			closeDb();
		}
	}

	/**
	 * faqId has no unique constraint, so every row carrying it is overwritten.
	 */
	private void updateFaq(Faq faq) {
		ContentValues values = toContentValues(faq);
		synchronized (dbHelper) {
			openWritable();
			database.update("faqs", values, "faqId = ?", new String[]{faq.getFaqId()});
			closeDb();
		}
	}

	@Override
	public void setHelpful(boolean helpfull, String faqId) {
		// 1 means helpful and -1 not helpful; 0 remains for unrated faqs.
		int status = helpfull ? 1 : -1;
		ContentValues values = new ContentValues();
		values.put("isHelpFull", status);
		synchronized (dbHelper) {
			openWritable();
			database.update("faqs", values, "faqId = ?", new String[]{faqId});
			closeDb();
		}
	}

	@Override
	public void saveFaq(Faq faq) {
		// An empty faqId returns a new Faq rather than null, which sends the faq to updateFaq. The
		// lookup and the write lock separately.
		Faq existedFaq = getFaqById(faq.getFaqId());
		if (existedFaq == null) {
			insertFaq(faq);
		} else {
			updateFaq(faq);
		}

	}

	@Override
	public void deleteFaq(String faqId) {
		// Null or empty ids are skipped without touching the database.
		if (!TextUtils.isEmpty(faqId)) {
			synchronized (dbHelper) {
				openWritable();
				String[] args = new String[]{faqId};
				database.delete("faqs", "faqId=?", args);
				closeDb();
			}
		}
	}

	@Override
	public Faq getFaqById(String faqId) {
		Faq result;
		// A null or empty id gives a fresh Faq, while an unknown id gives null.
		if (TextUtils.isEmpty(faqId)) {
			result = new Faq();
		} else {
			synchronized (dbHelper) {
				openReadable();
				Cursor cursor = database.query("faqs", null, "faqId = ?", new String[]{faqId}, null, null, null);
				// Only the first of several rows with the same id is returned.
				result = cursor.moveToFirst() ? cursorToFaq(cursor) : null;
				cursor.close();
				closeDb();
			}
		}

		return result;
	}

	@Override
	public Faq getFaqByPublishId(String publishId) {
		Faq result;
		// Behaves like getFaqById, but matches publishId.
		if (TextUtils.isEmpty(publishId)) {
			result = new Faq();
		} else {
			synchronized (dbHelper) {
				openReadable();
				Cursor cursor = database.query("faqs", null, "publishId = ?", new String[]{publishId}, null, null, null);
				result = cursor.moveToFirst() ? cursorToFaq(cursor) : null;
				cursor.close();
				closeDb();
			}
		}

		return result;
	}

	@Override
	public List<Faq> getFaqsBySection(String sectionId) {
		List<Faq> result;
		// A null or empty section id returns an empty list without a query.
		if (TextUtils.isEmpty(sectionId)) {
			result = new ArrayList<>();
		} else {
			result = new ArrayList<>();
			synchronized (dbHelper) {
				openReadable();
				String[] selectionArgs = new String[]{sectionId};
				// Returns only rows with isValid equal to 1, in no defined order because there is
				// no ORDER BY.
				Cursor cursor = database.query("faqs", null, "sectionId = ? and isValid=1", selectionArgs, null, null, null);
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						Faq faq = cursorToFaq(cursor);
						result.add(faq);
						cursor.moveToNext();
					}
				}
				cursor.close();
				closeDb();
			}
		}
		return result;
	}

	@Override
	public List<Faq> getValidFaqSummaries() {
		List<Faq> result = new ArrayList<>();
		synchronized (dbHelper) {
			openReadable();
			// Covers valid rows from every section with the short projection.
			Cursor cursor = database.query("faqs", FaqColumns.BASIC_COLUMNS, "isValid=1", null, null, null, null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Faq faq = cursorToSummary(cursor);
					result.add(faq);
					cursor.moveToNext();
				}
			}
			cursor.close();
			closeDb();
		}

		return result;
	}

	@Override
	public List<Faq> getValidFaqs() {
		List<Faq> result = new ArrayList<>();
		synchronized (dbHelper) {
			openReadable();
			// Covers valid rows from every section as full rows.
			Cursor cursor = database.query("faqs", null, "isValid=1", null, null, null, null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Faq faq = cursorToFaq(cursor);
					result.add(faq);
					cursor.moveToNext();
				}
			}
			cursor.close();
			closeDb();
		}

		return result;
	}

	@Override
	public List<Faq> getFaqSummariesBySection(String sectionId) {
		List<Faq> result;
		if (TextUtils.isEmpty(sectionId)) {
			result = new ArrayList<>();
		} else {
			result = new ArrayList<>();
			synchronized (dbHelper) {
				openReadable();
				String[] selectionArgs = new String[]{sectionId};
				// Uses getFaqsBySection's filter with the short projection.
				Cursor cursor = database.query("faqs", FaqColumns.BASIC_COLUMNS, "sectionId = ? and isValid=1", selectionArgs, null, null, null);
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						Faq faq = cursorToSummary(cursor);
						result.add(faq);
						cursor.moveToNext();
					}
				}
				cursor.close();
				closeDb();
			}
		}

		return result;
	}

	@Override
	public List<Faq> filterFaqs(List<Faq> faqs, Condition condition) {
		// A null condition, or an operator other than AND, OR and NOT, returns the input list
		// itself; otherwise a new list comes back. Nested conditions recurse through
		// operandsKeeping.
		if (condition != null) {
			switch (condition.getOperator()) {
				case AND:
					faqs = this.filterAllMatching(faqs, condition);
					break;
				case OR:
					faqs = this.filterAnyMatching(faqs, condition);
					break;
				case NOT:
					faqs = this.filterNoneMatching(faqs, condition);
					break;
				default:
					break;
			}
		}

		return faqs;
	}

	@Override
	public List<Faq> getFaqsBySectionFiltered(String sectionId, Condition condition) {
		// Filtering happens after the read, so only valid faqs of the section are candidates.
		List<Faq> faqs = this.getFaqsBySection(sectionId);
		faqs = this.filterFaqs(faqs, condition);
		return faqs;
	}

	/**
	 * A faq survives only if every operand keeps it; with no operands, all faqs survive.
	 */
	private List<Faq> filterAllMatching(List<Faq> faqs, Condition condition) {
		List<Faq> result = new ArrayList<>();

		for (Faq faq : faqs) {
			List<Object> remainingOperands = new ArrayList<>(Arrays.asList(condition.getOperands()));
			// removeAll compares by equals, leaving the operands that rejected the faq. If only A
			// of A and B keeps it, B remains and the faq is dropped.
			remainingOperands.removeAll(this.operandsKeeping(faq, condition));
			boolean foundAll = remainingOperands.isEmpty();
			if (foundAll) {
				result.add(faq);
			}
		}

		return result;
	}

	/**
	 * A faq survives if any operand keeps it; with no operands, none survive.
	 */
	private List<Faq> filterAnyMatching(List<Faq> faqs, Condition condition) {
		List<Faq> result = new ArrayList<>();

		for (Faq faq : faqs) {
			if (!this.operandsKeeping(faq, condition).isEmpty()) {
				result.add(faq);
			}
		}

		return result;
	}

	/**
	 * A faq survives only if no operand keeps it, which negates a single operand and keeps
	 * everything when there are no operands.
	 */
	private List<Faq> filterNoneMatching(List<Faq> faqs, Condition condition) {
		List<Faq> result = new ArrayList<>();

		for (Faq faq : faqs) {
			if (this.operandsKeeping(faq, condition).isEmpty()) {
				result.add(faq);
			}
		}

		return result;
	}

	// the operands of the condition that keep this faq
	private List<Condition> operandsKeeping(Faq faq, Condition condition) {
		List<Condition> keeping = new ArrayList<>();
		for (Condition operand : condition.getOperands()) {
			// An operand with an operator other than AND, OR or NOT leaves the singleton
			// unchanged, so it counts as keeping the faq.
			if (!this.filterFaqs(Collections.singletonList(faq), operand).isEmpty()) {
				keeping.add(operand);
			}
		}
		return keeping;
	}
}

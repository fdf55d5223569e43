/*
 * Stores one user's daily sign-in progress in the "user_sign_in_record" table: the user id, a
 * sign-in index kept as text and a count of sign-ins. getColumns declares the three columns after
 * the base columns, and getValues and setValues write and read them in that order, at cursor
 * positions 1 to 3. clone gives a copy of the record.
 */
package com.sysadex.sevennujoom.android.models;

import android.content.ContentValues;
import android.database.Cursor;

public class UserEveryDaySignInInfo extends BaseModel implements Cloneable {

	private static final long serialVersionUID = -1495435428786645194L;

	public static final String COLUMN_NAME_USERID = "userid";

	public static final String COLUMN_NAME_USERSIGNININDEX = "usersigninindex";

	public static final String COLUMN_NAME_USERSIGNINTIMES = "usersignintimes";

	private static final int INDEX_USERID = 1;

	private static final int INDEX_USERSIGNININDEX = 2;

	private static final int INDEX_USERSIGNINTIMES = 3;

	private String userId;

	/**
	 * Kept as a String in a TEXT column, so any ordering or arithmetic on it is up to the caller.
	 */
	private String userSignInIndex;

	/**
	 * Stored in an INTEGER column and read back with getInt.
	 */
	private int userSignInTimes;

	public UserEveryDaySignInInfo() {
		table = "user_sign_in_record";
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserSignInIndex() {
		return userSignInIndex;
	}

	public void setUserSignInIndex(String userSignInIndex) {
		this.userSignInIndex = userSignInIndex;
	}

	public int getUserSignInTimes() {
		return userSignInTimes;
	}

	public void setUserSignInTimes(int userSignInTimes) {
		this.userSignInTimes = userSignInTimes;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("userId:").append(userId).append("|userSignInIndex:")
				.append(userSignInIndex).append("|userSignInTimes:")
				.append(userSignInTimes);
		return sb.toString();
	}

	@Override
	protected ContentValues getValues() {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_USERID, userId);
		values.put(COLUMN_NAME_USERSIGNININDEX, userSignInIndex);
		values.put(COLUMN_NAME_USERSIGNINTIMES, userSignInTimes);
		return values;
	}

	@Override
	protected void setValues(Cursor cursor) {
		// Base fields are filled before the three columns at positions 1 to 3.
		super.setValues(cursor);
		userId = cursor.getString(INDEX_USERID);
		userSignInIndex = cursor.getString(INDEX_USERSIGNININDEX);
		userSignInTimes = cursor.getInt(INDEX_USERSIGNINTIMES);
	}

	@Override
	protected String getColumns() {
		String pkColumns = super.getColumns();
		StringBuffer createTableSql = new StringBuffer();
		createTableSql.append(pkColumns);
		createTableSql.append("," + COLUMN_NAME_USERID + " TEXT");
		createTableSql.append("," + COLUMN_NAME_USERSIGNININDEX + " TEXT");
		createTableSql.append("," + COLUMN_NAME_USERSIGNINTIMES + " INTEGER");
		return createTableSql.toString();
	}

	/**
	 * Copies via super.clone, and on CloneNotSupportedException prints the trace and returns null.
	 * The fields here are Strings and an int, so the copy shares no state that can be changed in
	 * place.
	 */
	@Override
	public UserEveryDaySignInInfo clone() {
		UserEveryDaySignInInfo copy = null;
		try {
			copy = (UserEveryDaySignInInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return copy;
	}

}

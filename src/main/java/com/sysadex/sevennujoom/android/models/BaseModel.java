/*
 * Base for SQLite-backed models. Each subclass names its table in its constructor, extends
 * getColumns to add columns after the _id key, turns its fields into ContentValues in getValues,
 * and reads a cursor row back in setValues. Write methods pass the table name and values to the
 * DatabaseHelper singleton. Query methods run the query, build a fresh instance of the runtime
 * subclass for each row through its public no-argument constructor, and fill it with setValues.
 * Because setValues reads by position, the column order in getColumns is the contract between
 * writing and reading.
 */
package com.sysadex.sevennujoom.android.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sysadex.sevennujoom.android.db.DatabaseHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseModel implements Serializable {
    
    /** 自增主键 */
    protected static final String COLUMN_NAME_ID   = "_id";
    
    /** 自增主键在Cursor中的序号 */
    private static final int      COLUMN_INDEX_ID  = 0;
    
    /** 序列号 */
    private static final long     serialVersionUID = 1L;
    
    /** 表名称 */
    protected String              table;
    
    /** 自增主键id */
    protected int                 id;
    
    /** 分隔符 */
    protected final String symbol = ",";
    
    /**
     * Subclasses call this first and append their own columns, which keeps _id at cursor position
     * 0.
     */
    protected String getColumns() {
        return COLUMN_NAME_ID + " integer primary key autoincrement";
    }
    
    protected abstract ContentValues getValues();
    
    /**
     * Subclass overrides call this first. Position 0 is _id because getColumns declares it first.
     */
    protected void setValues(Cursor cursor) {
        id = cursor.getInt(COLUMN_INDEX_ID);
    }
    
    /**
     * @return the id
     */
    public int getId() {
        return id;
    }
    
    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }
    
    /**
     * @return the table
     */
    public String getTable() {
        return table;
    }
    
    /**
     * Does nothing when the table already exists, so an existing table keeps its old columns even
     * after getColumns changes.
     */
    public final void createTable(SQLiteDatabase database) {
        database.execSQL("create table if not exists " + table + " (" + getColumns() + ");");
    }
    
    public final void dropTable(SQLiteDatabase database) {
        // Has no if-exists clause, so execSQL throws when the table is absent.
        database.execSQL("drop table " + table);
    }
    
    public final void insert(Context context) {
        DatabaseHelper.getInstance(context).insert(table, getValues());
    }
    
    public final void replace(Context context) {
        DatabaseHelper.getInstance(context).replace(table, getValues());
    }
    
    public final void delete(Context context) {
        // Deletes the row whose _id equals this instance's id field.
        delete(context, COLUMN_NAME_ID + "=?", new String[] { String.valueOf(id) });
    }
    
    public final void delete(Context context, String where, String[] whereArgs) {
        DatabaseHelper.getInstance(context).delete(table, where, whereArgs);
    }
    
    public final void deleteAll(Context context) {
        delete(context, null, null);
    }
    
    public final void update(Context context) {
        // Writes every column from getValues to the row whose _id equals id, so id must already be
        // set, for example by a prior query.
        DatabaseHelper.getInstance(context).update(table, getValues(), COLUMN_NAME_ID + "=?",
                new String[] { String.valueOf(id) });
    }
    
    @SuppressWarnings("unchecked")
    public final <T> T queryById(Context context, int id) {
        // Returns the first matching row or null. T is cast unchecked, so assigning the result to
        // the wrong type fails at the caller with ClassCastException.
        return (T) querySingle(context, COLUMN_NAME_ID + "=?", new String[] { String.valueOf(id) });
    }
    
    public final <T> List<T> queryAll(Context context) {
        return queryAll(context, COLUMN_NAME_ID + " asc");
    }
    
    public final <T> List<T> queryAll(Context context, String orderBy) {
        return queryAll(context, orderBy, null);
    }
    
    public final <T> List<T> queryAll(Context context, String orderBy, String limit) {
        return query(context, null, null, orderBy, limit);
    }
    
    public final <T> List<T> query(Context context, String selection, String[] selectionArgs) {
        return query(context, selection, selectionArgs, COLUMN_NAME_ID + " asc");
    }
    
    public final <T> List<T> query(Context context, String selection, String[] selectionArgs, String orderBy) {
        return query(context, selection, selectionArgs, orderBy, null);
    }
    
    @SuppressWarnings("unchecked")
    public final <T> List<T> query(Context context, String selection, String[] selectionArgs, String orderBy,
            String limit) {
        List<T> list = new ArrayList<T>();
        // A null column list returns every column in table order, which the positional reads in
        // setValues depend on.
        Cursor cursor = DatabaseHelper.getInstance(context).getReadableDatabase()
                .query(table, null, selection, selectionArgs, null, null, orderBy, limit);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Uses getClass(), so a query on a Badge yields Badges. A subclass without a
                    // public no-argument constructor throws here, and the catch below turns that
                    // into a printed stack trace.
                    BaseModel model = getClass().getConstructor().newInstance();
                    model.setValues(cursor);
                    list.add((T) model);
                }
            }
        } catch (Exception e) {
            // Failures are printed, not rethrown. Rows built before the failure stay in the
            // returned list, so the caller may receive a partial or empty list.
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
    
    @SuppressWarnings("unchecked")
    public final <T> List<T> rawQuery(Context context, String sql, String[] selectionArgs) {
        List<T> list = new ArrayList<T>();
        // Rows are handled the same way as in query. The caller's SQL must return columns in the
        // order setValues reads them, for example SELECT * on this table.
        Cursor cursor = DatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(sql, selectionArgs);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BaseModel model = getClass().getConstructor().newInstance();
                    model.setValues(cursor);
                    list.add((T) model);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
    
    @SuppressWarnings("unchecked")
    public final <T> T querySingle(Context context, String selection, String[] selectionArgs) {
        T result = null;
        Cursor cursor = DatabaseHelper.getInstance(context).getReadableDatabase()
                .query(table, null, selection, selectionArgs, null, null, null);
        try {
            if (cursor != null) {
                // Only the first row is used. No ORDER BY is given, so when several rows match,
                // SQLite decides which comes first.
                if (cursor.moveToNext()) {
                    BaseModel model = getClass().getConstructor().newInstance();
                    model.setValues(cursor);
                    result = (T) model;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
    
    @Override
    public boolean equals(Object object) {
        boolean equals = false;
        // Objects are equal when they have the same class and the same id, and hashCode returns id
        // to stay consistent with this. Two unsaved instances of one class both have id 0 and so
        // compare equal.
        if (this == object) {
            equals = true;
        } else if (object != null && getClass() == object.getClass()) {
            BaseModel model = (BaseModel) object;
            if (id == model.id) {
                equals = true;
            }
        }
        return equals;
    }
    
    @Override
    public int hashCode() {
        return id;
    }
}

/*
 * Owns the SQLite database holding the faqs and sections tables, handed out as one lazily created
 * instance. Any version change, up or down, resets a SettingsStore value and then drops and
 * recreates both tables, so stored data is discarded rather than migrated.
 */
package com.miraro.chatbot.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miraro.chatbot.facade.SettingsStore;
import com.miraro.chatbot.view.ActivityTracker;

public class FaqDbHelper2 extends SQLiteOpenHelper {
    private static final String DB_NAME = "__elva__db_faqyymodule";
    private static final int DB_VERSION = 3;
    
    public static FaqDbHelper2 getInstance() {
        return SingletonHolder.INSTANCE;
    }
    
    private FaqDbHelper2(Context context) {
        super(context, "__elva__db_faqyymodule", null, DB_VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase database) {
        // The column order here fixes the cursor positions the DAOs read; for example, faqs
        // position 10 is imgUrl and sections position 3 is isValid.
        database.execSQL("CREATE TABLE faqs (_id INTEGER PRIMARY KEY AUTOINCREMENT,faqId TEXT NOT NULL,publishId TEXT NOT NULL,sectionId TEXT NOT NULL,title TEXT NOT NULL,body TEXT NOT NULL,isValid INTEGER NOT NULL,isHelpFull INTEGER NOT NULL,lastUpdateTime TEXT,lastUpdateDate TEXT,imgUrl TEXT);");
        database.execSQL("CREATE TABLE sections (_id INTEGER PRIMARY KEY AUTOINCREMENT,sectionId TEXT NOT NULL,title TEXT NOT NULL,isValid INTEGER NOT NULL);");
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, final int oldV, final int newV){
        SettingsStore.getInstance().resetFaqYYDbKey();
        this.dropTables(sqLiteDatabase);
        this.onCreate(sqLiteDatabase);
    }

    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldV, int newV) {
        SettingsStore.getInstance().resetFaqYYDbKey();
        this.dropTables(sqLiteDatabase);
        this.onCreate(sqLiteDatabase);
    }
    
    public void dropTables(SQLiteDatabase database) {
        // IF EXISTS lets this run on a fresh or partly built database without failing.
        database.execSQL("DROP TABLE IF EXISTS faqs");
        database.execSQL("DROP TABLE IF EXISTS sections");
    }
    
    private static class SingletonHolder {
        /**
         * Built on the first getInstance call from the application context of the activity that
         * ActivityTracker returns at that moment; the holder class delays construction until then.
         */
        private static final FaqDbHelper2 INSTANCE = new FaqDbHelper2(ActivityTracker.getCurrentActivity().getApplicationContext());
    }
}

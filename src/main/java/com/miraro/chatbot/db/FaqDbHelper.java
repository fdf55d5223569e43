/*
 * Creates the SQLite database that holds the faqs and sections tables used by FaqDao, and hands it
 * out as one shared instance. Any change of dbVersion, up or down, resets the faq key in
 * SettingsStore and rebuilds both tables empty, dropping all stored rows.
 */
package com.miraro.chatbot.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miraro.chatbot.facade.SettingsStore;
import com.miraro.chatbot.view.ActivityTracker;

public class FaqDbHelper extends SQLiteOpenHelper {
   private static final String dbName = "__elva__db_faq";
   /**
    * Raising or lowering this value makes the next open run onUpgrade or onDowngrade.
    */
   private static final int dbVersion = 3;

   private FaqDbHelper(Context context) {
      super(context, "__elva__db_faq", null, dbVersion);
   }

   public static FaqDbHelper getInstance() {
      return InstanceHolder.instance;
   }

   @Override
   public void onCreate(SQLiteDatabase db) {
      db.execSQL("CREATE TABLE faqs (_id INTEGER PRIMARY KEY AUTOINCREMENT,faqId TEXT NOT NULL,publishId TEXT NOT NULL,sectionId TEXT NOT NULL,title TEXT NOT NULL,body TEXT NOT NULL,isValid INTEGER NOT NULL,isHelpFull INTEGER NOT NULL);");
      // This sections table also has parentSectionId and parentSectionTitle columns, which
      // FaqFormDbHelper's version lacks.
      db.execSQL("CREATE TABLE sections (_id INTEGER PRIMARY KEY AUTOINCREMENT,sectionId TEXT NOT NULL,title TEXT NOT NULL,isValid INTEGER NOT NULL, parentSectionId TEXT, parentSectionTitle TEXT);");
   }

   @Override
   public void onUpgrade(SQLiteDatabase database, int oldVer, int newVer) {
      SettingsStore.getInstance().resetFaqDbKey();
      this.dropTables(database);
      this.onCreate(database);
   }

   @Override
   public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      SettingsStore.getInstance().resetFaqDbKey();
      this.dropTables(db);
      this.onCreate(db);
   }

   public void dropTables(SQLiteDatabase database) {
      // IF EXISTS lets this run on a fresh or partly built database without an error.
      database.execSQL("DROP TABLE IF EXISTS faqs");
      database.execSQL("DROP TABLE IF EXISTS sections");
   }

   private static class InstanceHolder {
      /**
       * Built by class initialisation on the first getInstance call, so ActivityTracker must have
       * a current activity at that moment. The application context is kept rather than the
       * activity.
       */
      private static final FaqDbHelper instance = new FaqDbHelper(ActivityTracker.getCurrentActivity().getApplicationContext());
   }
}

/*
 * Creates the SQLite database that holds the faqs and sections tables behind FaqFormDao, handed
 * out as one shared instance. A change of dbVersion in either direction resets the form faq key in
 * SettingsStore and recreates both tables empty.
 */
package com.miraro.chatbot.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miraro.chatbot.facade.SettingsStore;
import com.miraro.chatbot.view.ActivityTracker;

public class FaqFormDbHelper extends SQLiteOpenHelper {
   private static final String dbName = "__elva__db_faqForm";
   /**
    * Changing this value runs onUpgrade or onDowngrade on the next open.
    */
   private static final int dbVersion = 3;

   private FaqFormDbHelper(Context context) {
      super(context, "__elva__db_faqForm", null, dbVersion);
   }

   public static FaqFormDbHelper getInstance() {
      return InstanceHolder.instance;
   }

   @Override
   public void onCreate(SQLiteDatabase db) {
      db.execSQL("CREATE TABLE faqs (_id INTEGER PRIMARY KEY AUTOINCREMENT,faqId TEXT NOT NULL,publishId TEXT NOT NULL,sectionId TEXT NOT NULL,title TEXT NOT NULL,body TEXT NOT NULL,isValid INTEGER NOT NULL,isHelpFull INTEGER NOT NULL);");
      // This sections table lacks the parentSectionId and parentSectionTitle columns that
      // FaqDbHelper's version has.
      db.execSQL("CREATE TABLE sections (_id INTEGER PRIMARY KEY AUTOINCREMENT,sectionId TEXT NOT NULL,title TEXT NOT NULL,isValid INTEGER NOT NULL);");
   }

   @Override
   public void onUpgrade(SQLiteDatabase database, int oldVer, int newVer) {
      SettingsStore.getInstance().resetFaqDbKeyForm();
      this.dropTables(database);
      this.onCreate(database);
   }

   @Override
   public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      SettingsStore.getInstance().resetFaqDbKeyForm();
      this.dropTables(db);
      this.onCreate(db);
   }

   public void dropTables(SQLiteDatabase database) {
      // IF EXISTS avoids an error when a table has not been created yet.
      database.execSQL("DROP TABLE IF EXISTS faqs");
      database.execSQL("DROP TABLE IF EXISTS sections");
   }

   private static class InstanceHolder {
      /**
       * Created during class initialisation on the first getInstance call, so a current activity
       * must exist then. The helper keeps the application context, not the activity.
       */
      private static final FaqFormDbHelper instance = new FaqFormDbHelper(ActivityTracker.getCurrentActivity().getApplicationContext());
   }
}

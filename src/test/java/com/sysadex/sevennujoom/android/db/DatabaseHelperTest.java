/*
 * Checks the local database from two sides. One test shows stored LevelUp rows in the level-up
 * dialog and then removes one. The others run DatabaseHelper.onUpgrade on in-memory databases that
 * hold an old schema. Those tests build only the tables an old version had, call onUpgrade with
 * the old and new version numbers, and inspect the result with raw queries.
 */
package com.sysadex.sevennujoom.android.db;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.models.AppConfig;
import com.sysadex.sevennujoom.android.models.FaceModelTag;
import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.models.LevelUp;
import com.sysadex.sevennujoom.android.util.DialogUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    /**
     * Builds a LevelUp row from the given level, type, number and time, with the same url on every
     * row.
     */
    private static LevelUp reward(int level, int type, int number, int time) {
        LevelUp reward = new LevelUp();
        reward.setLevel(level);
        reward.setType(type);
        reward.setNumber(number);
        reward.setTime(time);
        reward.setUrl("/face/1.png");
        return reward;
    }

    /** The level-up dialog lists the stored rewards of the new level, a flower adding its time. */
    @Test
    public void levelUpDialogListsTheStoredRewards() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing all rows first means the dialog sees only the three rows inserted below.
        new LevelUp().deleteAll(activity);
        reward(9, LevelUp.TYPE_FLOWER, 3, 20).insert(activity);
        reward(9, LevelUp.TYPE_EXPRESSION, 1, 0).insert(activity);
        // A level 10 row is stored too, so the dialog for level 9 has to filter by level.
        reward(10, LevelUp.TYPE_EXPRESSION, 1, 0).insert(activity);

        Dialog dialog = DialogUtils.showProgressDialog(activity, 9);
        LinearLayout items = dialog.findViewById(R.id.ll_level_up_item_parent);
        // The flower row yields two items, its count x3 and its time 20', and the expression row
        // adds one, giving 3; the level 10 row is left out.
        assertEquals(3, items.getChildCount());
        assertEquals("x3", ((TextView) items.getChildAt(0).findViewById(R.id.text_level_up_tip)).getText().toString());
        assertEquals("20'", ((TextView) items.getChildAt(1).findViewById(R.id.text_level_up_tip)).getText().toString());

        // The where clause with argument "10" finds the level 10 row; deleting it must leave
        // queryByLevel for 10 empty.
        LevelUp stored = new LevelUp().<LevelUp>query(activity, "level=?", new String[]{"10"}).get(0);
        stored.delete(activity);
        assertTrue(new LevelUp().queryByLevel(activity, 10).isEmpty());
    }

    /** An upgrade repeats columns without failing, adds the later tables and columns and empties the gifts. */
    @Test
    public void upgradeFromVersionNineEndsWithTheCurrentSchema() {
        // Passing null opens an in-memory database, so each test starts from nothing on disk.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        new AppConfig().createTable(db);
        new FaceModelTag().createTable(db);
        new GiftV3().createTable(db);
        ContentValues gift = new ContentValues();
        gift.put("_id", 1);
        // One gift row is inserted, so a count of 0 afterwards shows the upgrade emptied the
        // table.
        db.insert(new GiftV3().getTable(), null, gift);

        // Runs the upgrade from 9 to 16 against this database; the activity only supplies the
        // context for getInstance.
        DatabaseHelper.getInstance(Robolectric.buildActivity(Activity.class).get()).onUpgrade(db, 9, 16);

        try (Cursor gifts = db.rawQuery("select * from " + new GiftV3().getTable(), null)) {
            assertEquals(0, gifts.getCount());
        }
        // Selecting a missing column would fail, so a column count of 1 confirms the upgrade added
        // it.
        try (Cursor config = db.rawQuery("select roomtext_placeholder from " + new AppConfig().getTable(), null)) {
            assertEquals(1, config.getColumnCount());
        }
        // sqlite_master lists the database's tables; a count of 2 means both barrage and headgear
        // exist.
        try (Cursor tables = db.rawQuery("select name from sqlite_master where name in ('barrage','headgear')", null)) {
            assertEquals(2, tables.getCount());
        }
    }

    /** An install of version 5 gets the hosts' live columns and the tags' server columns. */
    @Test
    public void upgradeFromVersionFiveAddsTheLiveColumns() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The tables hold only _id, so every column selected below must have been added by the
        // upgrade.
        db.execSQL("create table " + new Host().getTable() + " (_id INTEGER PRIMARY KEY)");
        db.execSQL("create table " + new FaceModelTag().getTable() + " (_id INTEGER PRIMARY KEY)");

        DatabaseHelper.getInstance(Robolectric.buildActivity(Activity.class).get()).onUpgrade(db, 5, 16);

        // Both cursors are opened in one try-with-resources, so each is closed after the checks.
        try (Cursor hosts = db.rawQuery("select video_address, follow_num, screen_orientation, status from " + new Host().getTable(), null);
             Cursor tags = db.rawQuery("select serverTag, serverType from " + new FaceModelTag().getTable(), null)) {
            assertEquals(4, hosts.getColumnCount());
            assertEquals(2, tags.getColumnCount());
        }
    }
}

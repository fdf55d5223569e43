/*
 * Opens and migrates the app's local SQLite database "haahi" through one shared SQLiteOpenHelper.
 * A fresh install builds every model table in onCreate. An older schema runs onUpgrade, where each
 * block checks the stored version and creates tables or adds columns that version lacks, so
 * several blocks can run in a single upgrade. Writes go through the Locked methods, which
 * serialize on DB_LOCK, and close() drops the shared instance so the next getInstance builds a new
 * helper.
 */
package com.sysadex.sevennujoom.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sysadex.sevennujoom.android.models.AppConfig;
import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.android.models.Barrage;
import com.sysadex.sevennujoom.android.models.CarV3;
import com.sysadex.sevennujoom.android.models.FaceModel;
import com.sysadex.sevennujoom.android.models.FaceModelTag;
import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.models.LevelUp;
import com.sysadex.sevennujoom.android.models.MyCar;
import com.sysadex.sevennujoom.android.models.Rewards;
import com.sysadex.sevennujoom.android.models.StoreGoodIdsRelation;
import com.sysadex.sevennujoom.android.models.UserEveryDaySignInInfo;
import com.sysadex.sevennujoom.android.models.VIP;
import com.sysadex.sevennujoom.android.models.VipPrivilege;
import com.sysadex.sevennujoom.android.util.LogUtil;
import com.sysadex.sevennujoom.shop.bean.Headgear;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Shared helper built by getInstance and reset to null by close().
	 */
	private static DatabaseHelper instance;
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, with the stored version
	 * as oldVersion; a new database gets onCreate instead.
	 */
	private static final int DB_VERSION = 16;
	/**
	 * Guards creation of the instance and every write made through the Locked methods.
	 */
	private static final Object DB_LOCK = new Object();
	private Context context;

	/**
	 * Builds the helper with the given context on the first call; later calls ignore their context
	 * until close() clears the instance.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
            synchronized (DB_LOCK) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
		return instance;
	}

	private DatabaseHelper(Context context) {
		super(context, "haahi", null, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.debug("SQLiteDBHelper", "onCreate");
		Host host = new Host();
		host.createTable(db);
		// Along with the five tables created directly here, this covers every table that onUpgrade
		// creates or alters.
		createAllTables(db);
		
		CarV3 car = new CarV3();
		car.createTable(db);
		
		GiftV3 gift = new GiftV3();
		gift.createTable(db);
		
		Headgear headgear=new Headgear();
		headgear.createTable(db);
		
		Barrage barrage=new Barrage();
		barrage.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.debug("SQLiteDBHelper", "onUpgrade oldVersion" + oldVersion + ", newVersion" + newVersion);
		String table = "";
		// This compares two equal literals, so isLocal is always true. The first block therefore
		// runs only for oldVersion -100, and the CarV3 block below runs for oldVersion 1 as well
		// as 5.
		boolean isLocal = "tr".equals("tr");
		if ((oldVersion == 1 && !isLocal) || (oldVersion == -100 && isLocal)) {
			createAllTables(db);

			table = new Host().getTable();
			addColumn(db, table, "recommend_icon", "VARCHAR(256)");
			addColumn(db, table, "show_type", "VARCHAR(50)");
			addColumn(db, table, "video_address", "VARCHAR(256)");
			addColumn(db, table, "follow_num", "INTEGER");
			addColumn(db, table, "screen_orientation", "INTEGER");
			addColumn(db, table, "status", "INTEGER");
		}
		// Versions 2 and 3 get the same steps: create the tables added since, then add FaceModel
		// and Host columns.
		if (oldVersion == 2) {
			new LevelUp().createTable(db);
			new Rewards().createTable(db);
			new UserEveryDaySignInInfo().createTable(db);
			new FaceModelTag().createTable(db);
			new MyCar().createTable(db);
			new VipPrivilege().createTable(db);
			new VIP().createTable(db);
			new StoreGoodIdsRelation().createTable(db);
			table = new FaceModel().getTable();
			addColumn(db, table, "tag", "INTEGER");
			addColumn(db, table, "sendFlag", "INTEGER");
			table = new Host().getTable();
			addColumn(db, table, "show_type", "VARCHAR(50)");
			addColumn(db, table, "video_address", "VARCHAR(256)");
			addColumn(db, table, "follow_num", "INTEGER");
			addColumn(db, table, "screen_orientation", "INTEGER");
			addColumn(db, table, "status", "INTEGER");
		}

		if (oldVersion == 3) {
			new LevelUp().createTable(db);
			new Rewards().createTable(db);
			new UserEveryDaySignInInfo().createTable(db);
			new FaceModelTag().createTable(db);
			new MyCar().createTable(db);
			new VipPrivilege().createTable(db);
			new VIP().createTable(db);
			new StoreGoodIdsRelation().createTable(db);
			table = new FaceModel().getTable();
			addColumn(db, table, "tag", "INTEGER");
			addColumn(db, table, "sendFlag", "INTEGER");
			table = new Host().getTable();
			addColumn(db, table, "show_type", "VARCHAR(50)");
			addColumn(db, table, "video_address", "VARCHAR(256)");
			addColumn(db, table, "follow_num", "INTEGER");
			addColumn(db, table, "screen_orientation", "INTEGER");
			addColumn(db, table, "status", "INTEGER");
		}

		if (oldVersion == 4) {
			new MyCar().createTable(db);
			new VipPrivilege().createTable(db);
			new VIP().createTable(db);
			new StoreGoodIdsRelation().createTable(db);
			table = new FaceModel().getTable();
			addColumn(db, table, "sendFlag", "INTEGER");
			table = new Host().getTable();
			addColumn(db, table, "video_address", "VARCHAR(256)");
			addColumn(db, table, "follow_num", "INTEGER");
			addColumn(db, table, "screen_orientation", "INTEGER");
			addColumn(db, table, "status", "INTEGER");
			table = new FaceModelTag().getTable();
			addColumn(db, table, "serverTag", "INTEGER");
			addColumn(db, table, "serverType", "INTEGER");
		}

		if (oldVersion == 5 || (isLocal && oldVersion == 1)) {
			new CarV3().createTable(db);
			table = new Host().getTable();
			addColumn(db, table, "video_address", "VARCHAR(256)");
			addColumn(db, table, "follow_num", "INTEGER");
			addColumn(db, table, "screen_orientation", "INTEGER");
			addColumn(db, table, "status", "INTEGER");
			table = new FaceModelTag().getTable();
			addColumn(db, table, "serverTag", "INTEGER");
			addColumn(db, table, "serverType", "INTEGER");
		}
		
		if(oldVersion == 6){
			table = new Host().getTable();
			addColumn(db, table, "video_address", "VARCHAR(256)");
			addColumn(db, table, "follow_num", "INTEGER");
			addColumn(db, table, "screen_orientation", "INTEGER");
			addColumn(db, table, "status", "INTEGER");
			table = new FaceModelTag().getTable();
			addColumn(db, table, "serverTag", "INTEGER");
			addColumn(db, table, "serverType", "INTEGER");
		}
		if(oldVersion < 7){
			new CarV3().createTable(db);
			new GiftV3().createTable(db);
		}
		// Ranges that start at 1 leave out the −100 case handled by the first block.
		if (oldVersion <= 7 && oldVersion >= 1) {
			table = new AppConfig().getTable();
			addColumn(db, table, "login_placeholder", " VARCHAR(256)");
		}

		if (oldVersion <= 8 && oldVersion >= 1) {
			table = new Host().getTable();
			addColumn(db, table, "recommend", "INTEGER");
		}
		if (oldVersion <= 8 && oldVersion >= 1) {
			table = new AppConfig().getTable();
			addColumn(db, table, "chat_address", " VARCHAR(256)");
		}
		// The GiftV3 column blocks start at version 7, because every version below 7 creates
		// GiftV3 in the block above.
		if (oldVersion >= 7 && oldVersion < 9) {
			table = new GiftV3().getTable();
			addColumn(db, table, "giftTag", "INTEGER");
		}
		if (oldVersion >= 7 && oldVersion < 10) {
			table = new GiftV3().getTable();
			addColumn(db, table, "giftLableStr", "TEXT");
		}
		if (oldVersion >= 7 && oldVersion < 11) {
			table = new GiftV3().getTable();
			addColumn(db, table, "isUpOrDown", "INTEGER");
			addColumn(db, table, "payType", "INTEGER");
		}
		if (oldVersion >= 7 && oldVersion < 12) {
			table = new GiftV3().getTable();
			addColumn(db, table, "gifttype", "INTEGER");
			addColumn(db, table, "no", "INTEGER");
		}
		if (oldVersion < 13) {
			table = new AppConfig().getTable();
			addColumn(db, table, "roomtext_placeholder", " VARCHAR(256)");
		}
		
		if (oldVersion < 14) {
		    Headgear headgear=new Headgear();
		    headgear.createTable(db);
		}

		if (oldVersion < 15) {
			table = new FaceModelTag().getTable();
			addColumn(db, table, "faceid", "INTEGER");
			addColumn(db, table, "isOnShelf", "INTEGER");
		}

		// Every version below 16 drops and recreates GiftV3, so its rows are lost and its columns
		// end up exactly as createTable defines them, whatever the earlier GiftV3 blocks added.
		if (oldVersion < 16) {
			new Barrage().createTable(db);
			GiftV3 gift = new GiftV3();
			gift.dropTable(db);
			gift.createTable(db);
		}
	}

	/**
	 * Builds an ALTER TABLE ... ADD statement; any failure, such as a column that already exists
	 * or a missing table, is logged and swallowed so the rest of the upgrade still runs.
	 */
	public void addColumn(SQLiteDatabase db, String tbName, String newName, String newType) {
		try {
			String alterSql = new StringBuffer().append("alter table ").append(tbName).append(" add ").append(newName)
					.append(" ").append(newType).toString();
			LogUtil.info("devtag","SQLiteDBHelper ALTER SQL : " + alterSql);
			db.execSQL(alterSql);
		} catch (Exception e) {
			LogUtil.info("SQLiteDBHelper", "alterTableAddColumn---error:" + e);
		}
	}

	/**
	 * Creates the model tables shared by onCreate and the −100 upgrade path.
	 */
	public void createAllTables(SQLiteDatabase db) {
		new AppConfig().createTable(db);
		new FaceModel().createTable(db);
		new Badge().createTable(db);
		new LevelUp().createTable(db);
		new Rewards().createTable(db);
		new UserEveryDaySignInInfo().createTable(db);
		new FaceModelTag().createTable(db);
		new MyCar().createTable(db);
		new VipPrivilege().createTable(db);
		new StoreGoodIdsRelation().createTable(db);
		new VIP().createTable(db);
	}

	/**
	 * Each write gets the writable database and holds DB_LOCK for the call; the plain insert,
	 * update, replace and delete methods below only delegate here.
	 */
	public void insertLocked(String table, ContentValues values) {
		synchronized (DB_LOCK) {
			getWritableDatabase().insert(table, null, values);
		}
	}

	public void updateLocked(String table, ContentValues values, String whereClause, String[] whereArgs) {
		synchronized(DB_LOCK){
			getWritableDatabase().update(table, values, whereClause, whereArgs);
		}
	}

	/**
	 * Uses SQLite's INSERT OR REPLACE, so a row that conflicts on a unique key is overwritten.
	 */
	public void replaceLocked(String table, ContentValues values) {
		synchronized(DB_LOCK){
			getWritableDatabase().replace(table, null, values);
		}
	}

	public void deleteLocked(String table, String whereClause, String[] whereArgs) {
		synchronized(DB_LOCK){
			getWritableDatabase().delete(table, whereClause, whereArgs);
		}
	}

	@Override
	public void close() {
		// After both handles close, the instance is cleared so the next getInstance opens a new
		// helper.
		getReadableDatabase().close();
		getWritableDatabase().close();
		instance = null;
	}

	public void insert(String table, ContentValues values) {
		insertLocked(table, values);
	}

	public void update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		updateLocked(table, values, whereClause, whereArgs);
	}

	public void replace(String table, ContentValues values) {
		replaceLocked(table, values);
	}

	public void delete(String table, String whereClause, String[] whereArgs) {
		deleteLocked(table, whereClause, whereArgs);
	}
}

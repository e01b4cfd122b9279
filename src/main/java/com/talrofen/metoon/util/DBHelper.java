/*
 * Manages a prebuilt SQLite file instead of creating a schema, which is why onCreate and onUpgrade
 * are empty. copyDbToInternalStorage passes the external-files copy and the internal database path
 * to FileOps.unpack, then deletes the external copy. checkDataBase tests whether the internal file
 * opens. openDataBase must run before query, update or insert, because all three use the one
 * mDataBase handle it sets. SERVER_DB_URL names a zip archive of this database.
 */
package com.talrofen.metoon.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class DBHelper extends SQLiteOpenHelper {

	// Server App URL; the setting metoon.server points it at another host
	static final String SERVER_DB_URL = System.getProperty("metoon.server", "http://203.0.113.10") + "/appdata/database.zip";

	private static String DB_NAME = "Nokhba-Alfekr.db"; // Data Base Name

	private String DB_INTERNAL_PATH; // Data Base Internal Dir
	private String DB_EXTERNAL_PATH; // Data Base External Dir

	private SQLiteDatabase mDataBase;

	private final Context myContext;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.DB_INTERNAL_PATH = context.getDatabasePath(DB_NAME).getPath();

		this.DB_EXTERNAL_PATH = context.getExternalFilesDir(null) + "/"
				+ DB_NAME;

		this.myContext = context;
	}

	public String getServerDbUrl() {
		return SERVER_DB_URL;
	}

	public String getDbName() {
		return DB_NAME;
	}

	public String getLocalExternalDbPath() {
		return this.DB_EXTERNAL_PATH;
	}

	/**
	 * Returns true only when the internal file opens read-write; any exception is swallowed and
	 * reported as false, and a handle that did open is closed at once.
	 */
	public boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			checkDB = SQLiteDatabase.openDatabase(DB_INTERNAL_PATH, null,
					SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
		}

		if (checkDB != null) {
			checkDB.close();
		}

		return checkDB != null;
	}

	public void copyDbToInternalStorage() {
		File source = new File(DB_INTERNAL_PATH);
		File destination = new File(DB_EXTERNAL_PATH);
		FileOps.unpack(destination, source);
		destination.delete();
	}

	public void openDataBase() throws SQLException {
		String myPath = DB_INTERNAL_PATH;
		// This flag opens the file read-write without setting up the localized collator.
		this.mDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	@Override
	public synchronized void close() {
		if (this.mDataBase != null) {
			this.mDataBase.close();
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Each entry in args binds to a ? placeholder in order; with no args, an empty array is
	 * passed.
	 */
	public Cursor query(String query, String... args) {
		return mDataBase.rawQuery(query, args);
	}

	public void update(String query) {
		mDataBase.execSQL(query);
	}

	public void insert(String query) {
		mDataBase.execSQL(query);
	}

	public void DeleteDB() {
		this.myContext.deleteDatabase(DB_NAME);
	}

}

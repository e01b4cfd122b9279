/*
 * Provides a process-wide singleton over one DBHelper, whose database is opened when the instance
 * is first created. Queries and statements pass straight through to it. queryStatic also keeps
 * cursors that have rows in a map keyed by their SQL text, so later code can fetch them with
 * getCursor.
 */
package com.talrofen.metoon.util;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;

public class DBManager {

	private static DBManager sInstance = null;

	private DBHelper mDBHelper;

	private HashMap<String, Cursor> mMapQueryCursor = new HashMap<String, Cursor>();

	private DBManager(Context c) {
		mDBHelper = new DBHelper(c);
		mDBHelper.openDataBase();
	}

	public static DBManager get(Context c) {
		// Only the first caller's context is used; later contexts are ignored once the instance
		// exists.
		if (sInstance == null) {
			sInstance = new DBManager(c);
		}
		return sInstance;
	}

	public int queryStatic(String query) {
		Cursor c = mDBHelper.query(query);
		int count = c.getCount();
		// An empty result is closed and not stored; storing the same query text again replaces the
		// earlier cursor in the map.
		if (count > 0) {
			mMapQueryCursor.put(query, c);
		} else c.close();
		return count;
	}

	public Cursor getCursor(String query) {
		return mMapQueryCursor.get(query);
	}

	public void removeCursor(String query) {
		// Drops the map entry without closing the cursor.
		Cursor c = mMapQueryCursor.get(query);
		if (c != null) {
			mMapQueryCursor.remove(query);
		}
	}

	public Cursor query(String query, String... args) {
		return mDBHelper.query(query, args);
	}

	public void update(String query) {
		mDBHelper.update(query);
	}

	public void insert(String query) {
		mDBHelper.insert(query);
	}

	/**
	 * The singleton survives closedb; opendb reopens the same helper's file.
	 */
	public void closedb() {
		mDBHelper.close();
	}

	public void opendb() {
		mDBHelper.openDataBase();
	}

}

/*
 * Opens and creates download.db with a single thread_info table that holds each download thread's
 * range and progress.
 */
package com.oblabex.autoupdate.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite helper for download.db, which keeps the download threads' progress.
 */
public class DBHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "download.db";
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Lookups go by url plus thread_id. _id is only a row key, and start, end and finished are
		// plain integers.
		db.execSQL("CREATE TABLE thread_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "thread_id INTEGER, url TEXT, start INTEGER, end INTEGER, finished INTEGER)");
	}

	/**
	 * This method is empty, so a schema change needs both a higher DATABASE_VERSION and matching
	 * code here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}

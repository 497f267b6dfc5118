/*
 * Stores and reads per-thread download progress in thread_info, keyed by url and thread id. Every
 * method is synchronized on the instance and opens and closes its own database, so calls from
 * several threads through one instance run one at a time.
 */
package com.oblabex.autoupdate.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblabex.autoupdate.entity.ThreadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * ThreadDAO on the thread_info table of download.db.
 */
public class ThreadDAOImpl implements ThreadDAO
{
	/**
	 * One helper per DAO instance. Each method gets a database from it and closes it before
	 * returning.
	 */
	private DBHelper helper;

	public ThreadDAOImpl(Context context)
	{
		helper = new DBHelper(context);
	}

	@Override
	public synchronized void insertTread(ThreadInfo threadInfo)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		// Nothing here prevents a second row for the same url and thread id, and isExists can tell
		// beforehand whether one is already there.
		db.execSQL("INSERT INTO thread_info(thread_id, url, start, end, finished) VALUES(?, ?, ?, ?, ?)",
				new Object[]{threadInfo.getId(), threadInfo.getUrl(), threadInfo.getStart(),
						threadInfo.getEnd(), threadInfo.getFinished()});
		db.close();
	}

	@Override
	public synchronized void deleteTread(String url, int thread_id)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		// Removes every row matching both url and thread_id, duplicates included.
		db.execSQL("DELETE FROM thread_info WHERE url = ? AND thread_id = ?", new Object[]{url, thread_id});
		db.close();
	}

	@Override
	public synchronized void updateTread(String url, int thread_id, int finished)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		// Only finished changes, while start and end keep their inserted values. If no row
		// matches, nothing is updated and no error is raised.
		db.execSQL("UPDATE thread_info SET finished = ? WHERE url = ? AND thread_id = ?",
				new Object[]{finished, url, thread_id});
		db.close();
	}

	@Override
	public synchronized List<ThreadInfo> getThreads(String url)
	{
		List<ThreadInfo> list = new ArrayList<>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// The column order in this SELECT fixes the indexes 0 to 4 read below, which reach the
		// ThreadInfo constructor in that same order.
		Cursor cursor = db.rawQuery("SELECT thread_id, url, start, end, finished FROM thread_info WHERE url = ?",
				new String[]{url});
		while (cursor.moveToNext())
		{
			list.add(new ThreadInfo(cursor.getInt(0), cursor.getString(1), cursor.getInt(2),
					cursor.getInt(3), cursor.getInt(4)));
		}
		cursor.close();
		db.close();
		// An unknown url gives an empty list, never null.
		return list;
	}

	@Override
	public synchronized boolean isExists(String url, int thread_id)
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		// rawQuery binds only strings, so thread_id goes in as text. SQLite's INTEGER affinity on
		// the column still compares it as a number.
		Cursor cursor = db.rawQuery("SELECT 1 FROM thread_info WHERE url = ? AND thread_id = ?",
				new String[]{url, String.valueOf(thread_id)});
		// This is true as soon as one matching row exists.
		boolean exists = cursor.moveToNext();
		cursor.close();
		db.close();
		return exists;
	}
}

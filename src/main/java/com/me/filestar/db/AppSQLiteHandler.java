/*
 * Reads and writes the download and playback_log tables of the local SQLite file through
 * AppSQLiteOpenHelper. Download rows are keyed by the autoincrement idx and deduplicated by md5Sum
 * on insert. Each row carries a complete state of 0, 1 or -1 from DOWNLOAD_COMPLETE_STATE, which
 * the list queries filter on. Playback rows map one md5sum to a saved time. Each method opens the
 * database, runs its query, closes the cursor and database, and returns plain objects, so no
 * cursor or connection outlives a call.
 */
package com.me.filestar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.me.filestar.data_source.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class AppSQLiteHandler {
	
	/**
	 * Reassigned at the start of every method and closed at its end, so it holds no meaning
	 * between calls.
	 */
	SQLiteDatabase db;
	AppSQLiteOpenHelper helper;
	
	Context context;
	
	/**
	 * The int from get() is what the complete column stores and what the queries compare against.
	 */
	public static enum DOWNLOAD_COMPLETE_STATE {
		not_yet(0),
		complete(1),
		error(-1);
		
		private int value;
		
		private DOWNLOAD_COMPLETE_STATE(int value) { this.value = value; }
		
		public int get() { return value; }
	}
	
	public AppSQLiteHandler(Context context) {
		this.context = context;
		// Version 2 here drives the helper: raising it runs onUpgrade, which drops both tables
		// with their rows.
		this.helper = new AppSQLiteOpenHelper(context, "download.sqlite", null, 2);
	}
	
	/**
	 * Only builds the handler; the file is opened lazily by the first query.
	 */
	public static AppSQLiteHandler open(Context context) {
		return new AppSQLiteHandler(context);
	}
	
	public void close() {
		helper.close();
	}
	
	public void insertDownloadDB(DownloadInfo downloadInfo) {
		// checkDownloadFile answers true when no row has this md5Sum. With isComplete false, rows
		// in any state count, so a second insert of the same checksum is dropped silently.
		if(checkDownloadFile(downloadInfo.getMd5Sum(), false) == false) {
			return;
		}
		
		db = helper.getWritableDatabase();
		
		ContentValues contentValues = new ContentValues();
		
		contentValues.put("boardNo", downloadInfo.getBoardNo());
		contentValues.put("fileNo", downloadInfo.getFileNo());
		contentValues.put("screenShot", downloadInfo.getScreenShot());
		contentValues.put("title", downloadInfo.getTitle());
		contentValues.put("fileName", downloadInfo.getFileName());
		contentValues.put("md5Sum", downloadInfo.getMd5Sum());
		contentValues.put("size", downloadInfo.getSize());
		contentValues.put("savedSize", downloadInfo.getSavedSize());
		contentValues.put("ip", downloadInfo.getIp());
		// Insert only writes 0 or 1. The error state (-1) is set only through
		// updateDownloadFileState.
		contentValues.put("complete", downloadInfo.isDownloadCompleted()
				? DOWNLOAD_COMPLETE_STATE.complete.get() : DOWNLOAD_COMPLETE_STATE.not_yet.get());
		
		db.insert(AppSQLiteOpenHelper.TBL_DOWNLOAD, null, contentValues);
		
		db.close();
	}

	/**
	 * Returns true when the checksum is absent, not when it is found. With isComplete true, only
	 * finished rows count. For a single row with md5Sum X and complete 0, the call (X, false)
	 * gives false and (X, true) gives true.
	 */
	public boolean checkDownloadFile(String md5Sum, boolean isComplete) {
		db = helper.getReadableDatabase();

		String strSql =
				"select " +
				"     idx " +
				"  from " + AppSQLiteOpenHelper.TBL_DOWNLOAD +
				" where md5Sum = ? " +
				(!isComplete ? "" : " and complete = 1 ");

		Cursor cursor = db.rawQuery(strSql, new String[] { md5Sum });

		boolean checked = (cursor.getCount() > 0) ? false : true;

		cursor.close();
		db.close();

		return checked;
	}
	
	/**
	 * Lists unfinished rows by ascending idx; complete != 1 keeps both not_yet (0) and error (-1)
	 * rows.
	 */
	public List<DownloadInfo> getAllDownloadList() {
		db = helper.getReadableDatabase();
		
		Cursor cursor = db.query(AppSQLiteOpenHelper.TBL_DOWNLOAD,
				null, "complete != 1", 
				null, null, null, "idx");
		
		List<DownloadInfo> downloadList = new ArrayList<DownloadInfo>();
		while(cursor.moveToNext()) {
			// Columns are looked up by name, so their order in the table does not matter.
			// savedSize is read as a long and complete as an int.
			DownloadInfo downloadInfo = new DownloadInfo(
					cursor.getLong(cursor.getColumnIndex("idx")), 
					cursor.getString(cursor.getColumnIndex("boardNo")),
					cursor.getString(cursor.getColumnIndex("fileNo")),
					cursor.getString(cursor.getColumnIndex("screenShot")),
					cursor.getString(cursor.getColumnIndex("title")),
					cursor.getString(cursor.getColumnIndex("fileName")),
					cursor.getString(cursor.getColumnIndex("md5Sum")),
					cursor.getString(cursor.getColumnIndex("size")),
					cursor.getLong(cursor.getColumnIndex("savedSize")),
					cursor.getInt(cursor.getColumnIndex("complete")),
					cursor.getString(cursor.getColumnIndex("ip")));
			downloadList.add(downloadInfo);
		}
		
		cursor.close();
		db.close();
		return downloadList;
	}
	
	/**
	 * Returns the first row the cursor yields for this checksum, or null when none matches.
	 * Passing complete as true limits the match to finished rows.
	 */
	public DownloadInfo getDownloadFile(String md5Sum, boolean complete) {
		db = helper.getReadableDatabase();
		
		String strSql =
			"select * from " + AppSQLiteOpenHelper.TBL_DOWNLOAD +
			" where md5Sum = ? " +
			(!complete ? "" : " and complete = 1 ");
		
		Cursor cursor = db.rawQuery(strSql, new String[] { md5Sum });
		if(cursor.getCount() <= 0) {
			cursor.close();
			db.close();
			return null;
		}
		
		// A fresh cursor sits before the first row, so this move is needed before any column read.
		cursor.moveToNext();

		DownloadInfo downloadInfo = new DownloadInfo(
				cursor.getLong(cursor.getColumnIndex("idx")),
				cursor.getString(cursor.getColumnIndex("boardNo")),
				cursor.getString(cursor.getColumnIndex("fileNo")),
				cursor.getString(cursor.getColumnIndex("screenShot")),
				cursor.getString(cursor.getColumnIndex("title")),
				cursor.getString(cursor.getColumnIndex("fileName")),
				cursor.getString(cursor.getColumnIndex("md5Sum")),
				cursor.getString(cursor.getColumnIndex("size")),
				cursor.getLong(cursor.getColumnIndex("savedSize")),
				cursor.getInt(cursor.getColumnIndex("complete")),
				cursor.getString(cursor.getColumnIndex("ip")));
		
		cursor.close();
		db.close();
		
		return downloadInfo;
	}
	
	/**
	 * Finds the pending row with the smallest idx above curIdx. Unlike getAllDownloadList it needs
	 * complete = 0, so error rows are passed over. With rows 3 (0), 5 (-1) and 7 (0), curIdx 3
	 * yields row 7 and curIdx 7 yields null.
	 */
	public DownloadInfo getNextDownload(long curIdx) {
		db = helper.getReadableDatabase();
		
		String strSql =
			"select * from " + AppSQLiteOpenHelper.TBL_DOWNLOAD +
			" where idx > ? and complete = 0 " +
			" order by idx limit 1 ";
		
		Cursor cursor = db.rawQuery(strSql, new String[] { String.valueOf(curIdx) });
		if(cursor.getCount() <= 0) {
			cursor.close();
			db.close();
			return null;
		}
		
		cursor.moveToNext();
		
		DownloadInfo downloadInfo = new DownloadInfo(
				cursor.getLong(cursor.getColumnIndex("idx")), 
				cursor.getString(cursor.getColumnIndex("boardNo")),
				cursor.getString(cursor.getColumnIndex("fileNo")),
				cursor.getString(cursor.getColumnIndex("screenShot")),
				cursor.getString(cursor.getColumnIndex("title")),
				cursor.getString(cursor.getColumnIndex("fileName")),
				cursor.getString(cursor.getColumnIndex("md5Sum")),
				cursor.getString(cursor.getColumnIndex("size")),
				cursor.getLong(cursor.getColumnIndex("savedSize")),
				cursor.getInt(cursor.getColumnIndex("complete")),
				cursor.getString(cursor.getColumnIndex("ip")));
		
		cursor.close();
		db.close();
		
		return downloadInfo;
	}
	
	/**
	 * Removes one download row by idx; an unknown idx deletes nothing. The playback time stored
	 * for the same file is kept.
	 */
	public void deleteDownloadFile(long idx) {
		db = helper.getWritableDatabase();
		
		String strWhere = "idx = ?";
		String[] args = new String[] { String.valueOf(idx) };
		
		db.delete(AppSQLiteOpenHelper.TBL_DOWNLOAD, strWhere, args);
		
		db.close();
	}
	
	/**
	 * The only place that writes the error state -1. Once a row is set to anything but 0,
	 * getNextDownload no longer returns it.
	 */
	public void updateDownloadFileState(long idx, DOWNLOAD_COMPLETE_STATE state) {
		db = helper.getWritableDatabase();
		
		ContentValues contentValues = new ContentValues();
		
		String strWhere = "idx = ?";
		String[] args = new String[] { String.valueOf(idx) };

		contentValues.put("complete", state.get());
		
		db.update(AppSQLiteOpenHelper.TBL_DOWNLOAD, contentValues, strWhere, args);
		
		db.close();
	}
	
	/**
	 * Matches finished rows whose file name contains the text anywhere, because the argument is
	 * wrapped in % on both sides; results come in idx order.
	 */
	public List<DownloadInfo> searchDownloadFile(String fileName) {
		db = helper.getReadableDatabase();
		
		String strWhere = "fileName like ? and complete = 1";
		String[] args = new String[] { "%"+fileName+"%" };

		Cursor cursor = db.query(AppSQLiteOpenHelper.TBL_DOWNLOAD,
				null, strWhere, 
				args, null, null, "idx");
		
		List<DownloadInfo> downloadList = new ArrayList<DownloadInfo>();
		while(cursor.moveToNext()) {
			DownloadInfo downloadInfo = new DownloadInfo(cursor.getLong(cursor.getColumnIndex("idx")), 
					cursor.getString(cursor.getColumnIndex("boardNo")),
					cursor.getString(cursor.getColumnIndex("fileNo")),
					cursor.getString(cursor.getColumnIndex("screenShot")),
					cursor.getString(cursor.getColumnIndex("title")),
					cursor.getString(cursor.getColumnIndex("fileName")),
					cursor.getString(cursor.getColumnIndex("md5Sum")),
					cursor.getString(cursor.getColumnIndex("size")),
					cursor.getLong(cursor.getColumnIndex("savedSize")),
					cursor.getInt(cursor.getColumnIndex("complete")),
					cursor.getString(cursor.getColumnIndex("ip")));
			downloadList.add(downloadInfo);
		}
		
		cursor.close();
		db.close();
		
		return downloadList;
	}
	
	/**
	 * Uses the same row mapping as getAllDownloadList, but keeps only rows with complete = 1.
	 */
	public List<DownloadInfo> getDownloadCompleteFileList() {
		db = helper.getReadableDatabase();
		
		Cursor cursor = db.query(AppSQLiteOpenHelper.TBL_DOWNLOAD,
				null, "complete = 1", 
				null, null, null, "idx");
		
		List<DownloadInfo> downloadList = new ArrayList<DownloadInfo>();
		while(cursor.moveToNext()) {
			DownloadInfo downloadInfo = new DownloadInfo(
					cursor.getLong(cursor.getColumnIndex("idx")), 
					cursor.getString(cursor.getColumnIndex("boardNo")),
					cursor.getString(cursor.getColumnIndex("fileNo")),
					cursor.getString(cursor.getColumnIndex("screenShot")),
					cursor.getString(cursor.getColumnIndex("title")),
					cursor.getString(cursor.getColumnIndex("fileName")),
					cursor.getString(cursor.getColumnIndex("md5Sum")),
					cursor.getString(cursor.getColumnIndex("size")),
					cursor.getLong(cursor.getColumnIndex("savedSize")),
					cursor.getInt(cursor.getColumnIndex("complete")),
					cursor.getString(cursor.getColumnIndex("ip")));
			downloadList.add(downloadInfo);
		}
		
		cursor.close();
		db.close();
		return downloadList;
	}
	
	// == Playback Log
	
	public void updatePlaybackTime(String md5sum, int time) {
		// Reads first to choose between insert and update. getPlaybackTime closes the database, so
		// it must run before the writable handle below is taken.
		int lastTime = getPlaybackTime(md5sum);
		
		db = helper.getWritableDatabase();
		
		ContentValues contentValues = new ContentValues();
		
		// A result of -1 from getPlaybackTime means there is no row yet. Example: a first call
		// with time 120 inserts (X, 120), and a later call with 300 updates the same row to 300.
		if(lastTime < 0) {
			contentValues.put("md5sum", md5sum);
			contentValues.put("time", time);
			
			db.insert(AppSQLiteOpenHelper.TBL_PLAYBACK_LOG, null, contentValues);
		} else {
			contentValues.put("time", time);

			db.update(AppSQLiteOpenHelper.TBL_PLAYBACK_LOG, 
					contentValues, 
					"md5sum = ?", 
					new String[] { md5sum });
		}
		
		db.close();
		
	}
	
	/**
	 * Returns the stored time, or -1 when the checksum has none. md5sum is the table's primary
	 * key, so at most one row matches.
	 */
	public int getPlaybackTime(String md5sum) {
		db = helper.getReadableDatabase();
		
		Cursor cursor = db.query(AppSQLiteOpenHelper.TBL_PLAYBACK_LOG, 
				null, "md5sum = ?", new String[] { md5sum }, 
				null, null, null);
		
		int lastTime = cursor.moveToNext() ? cursor.getInt(cursor.getColumnIndex("time")) : -1;
		
		cursor.close();
		db.close();
		
		return lastTime;
	}
	
	/**
	 * Deleting a checksum that has no row changes nothing; a later getPlaybackTime returns -1.
	 */
	public void deletePlaybackTime(String md5sum) {
		
		db = helper.getWritableDatabase();
		
		db.delete(AppSQLiteOpenHelper.TBL_PLAYBACK_LOG, "md5sum = ?", new String[] { md5sum });
		
		db.close();
	}
}

/*
 * Defines the schema of the local database: a download table with an autoincrement idx and three
 * lookup indexes, and a playback_log table keyed by md5sum. onCreate builds all of it, and
 * onUpgrade discards both tables and rebuilds them.
 */
package com.me.filestar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppSQLiteOpenHelper extends SQLiteOpenHelper {
	
	public static final String TBL_DOWNLOAD = "download";
	public static final String TBL_PLAYBACK_LOG = "playback_log";
	
	public static final String CREATE_TBL_DOWNLOAD = "create table " + TBL_DOWNLOAD + " ( " + 
			"idx integer primary key autoincrement, " +
			"boardNo numeric, " +
			"fileNo numeric, " +
			"screenShot text, " +
			"title text, " +
			"fileName text, " +
			"md5Sum text, " +
			"size numeric, " +
			"savedSize text, " +
			"ip text, " +
			"complete integer " +
	")";

	/**
	 * The indexes use if not exists, so running them again on an existing table leaves it
	 * unchanged.
	 */
	public static final String IDX_FILE_NO = "create index if not exists idx_file_no " +
			"    on " + TBL_DOWNLOAD + "(fileNo)";

	public static final String IDX_FILE_NAME = "create index if not exists idx_file_name " +
			"  on " + TBL_DOWNLOAD + "(fileName)";

	public static final String IDX_MD5_SUM = "create index if not exists idx_md5_sum " +
			"    on " + TBL_DOWNLOAD + "(md5Sum)";

	/**
	 * The primary key lets each checksum hold one saved time.
	 */
	public static final String CREATE_TBL_PLAYBACK_LOG = "create table " + TBL_PLAYBACK_LOG + " ( " +
			"md5sum text primary key , " +
			"time integer " +
	")";
	
	public AppSQLiteOpenHelper(Context context, String fileName, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, fileName, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TBL_DOWNLOAD);
		db.execSQL(IDX_FILE_NO);
		db.execSQL(IDX_FILE_NAME);
		db.execSQL(IDX_MD5_SUM);

		db.execSQL(CREATE_TBL_PLAYBACK_LOG);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		db.execSQL("drop table if exists " + TBL_DOWNLOAD);
		db.execSQL("drop table if exists " + TBL_PLAYBACK_LOG);
		
		onCreate(db);
	}

}

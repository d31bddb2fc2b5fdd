/*
 * Gives the app one shared facade over AppSQLiteHandler. Each method checks that a handler exists
 * and then passes the call through unchanged. getInstance creates the shared object on first use
 * and returns that same object afterwards.
 */
package com.me.filestar.db;

import android.content.Context;

import com.me.filestar.data_source.DownloadInfo;

import java.util.List;

public class DBManager {
	AppSQLiteHandler mDB = null;
	
	public static DBManager manager;
	
	public DBManager(Context context) {
		mDB = AppSQLiteHandler.open(context);
	}
	
	/**
	 * Only the first caller's context is used to build the handler; later contexts are ignored
	 * while manager stays set.
	 */
	public static DBManager getInstance(Context context) {
		if(manager == null) {
			manager = new DBManager(context);
		}
		
		return manager;
	}
	
	/** 해당 md5sum이 데이터베이스 상에 등록되어있지 않은 경우 true, 이미 등록된 경우 false 반환  */
	public boolean checkDownloadFile(String md5Sum, boolean isComplete) {
		// Without a handler this answers false, the same answer given for an already registered
		// checksum.
		if(mDB == null) return false;
		
		return mDB.checkDownloadFile(md5Sum, isComplete);
	}
	
	/**
	 * Returns true once the loop ends, even if insertDownloadDB skipped some entries as duplicate
	 * checksums.
	 */
	public boolean insertDownloadInfoList(List<DownloadInfo> list) {
		if(mDB == null) return false;
		
		for(DownloadInfo downloadInfo : list) {
			mDB.insertDownloadDB(downloadInfo);
		}
		
		return true;
	}
	
	public boolean insertDownloadInfo(DownloadInfo downloadInfo) {
		if(mDB == null) return false;
		
		mDB.insertDownloadDB(downloadInfo);
		
		return true;
	}
	
	public List<DownloadInfo> getDownloadList() {
		if(mDB == null) return null;
		
		return mDB.getAllDownloadList();
	}
	
	public DownloadInfo getDownloadInfo(String md5Sum, boolean complete) {
		if(mDB == null) return null;
		
		return mDB.getDownloadFile(md5Sum, complete);
	}
	
	public DownloadInfo getNextDownload(long curIdx) {
		if(mDB == null) return null;
		
		return mDB.getNextDownload(curIdx);
	}
	
	public void updateDownloadFileState(long idx, AppSQLiteHandler.DOWNLOAD_COMPLETE_STATE state) {
		if(mDB == null) return ;
		
		mDB.updateDownloadFileState(idx, state);
	}
	
	public void deleteDownloadFile(long idx) {
		if(mDB == null) return ;
		
		mDB.deleteDownloadFile(idx);
	}
	
	public List<DownloadInfo> searchDownloadFile(String fileName) {
		if(mDB == null) return null;
		
		return mDB.searchDownloadFile(fileName);
	}
	
	public List<DownloadInfo> getDownloadCompleteFileList() {
		if(mDB == null) return null;
		
		return mDB.getDownloadCompleteFileList();
	}
	
	// Playback Log
	
	public void updatePlaybackTime(String md5sum, int time) {
		if(mDB == null) return ;
		
		mDB.updatePlaybackTime(md5sum, time);
	}
	public int getPlaybackTime(String md5sum) {
		// Returns 0 when there is no handler, while the handler itself returns -1 when no time is
		// stored.
		if(mDB == null) return 0;
		return mDB.getPlaybackTime(md5sum);
	}
	public void deletePlaybackTime(String md5sum) {
		if(mDB == null) return ;
		mDB.deletePlaybackTime(md5sum);
	}
}

/*
 * Runs downloads for bound clients and reports their progress back over Binder. A client registers
 * an IRemoteCallbackDownloader and calls down(), which stops any running transfer, stores the
 * DownInfo and starts an AsyncTaskMGridDownloader. That task reports state strings to
 * onDownFileCallback, which turns each into a broadcast to every registered callback. On
 * completion the database row is marked complete and, when the download screen is not shown, a
 * subtitle download runs whose callback moves on to the next queued row. mCurDownInfo is the
 * current item that every one of these steps reads.
 */
package com.me.filestar.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.me.filestar.GlobalApplication;
import com.me.filestar.data_source.DownloadInfo;
import com.me.filestar.db.AppSQLiteHandler;
import com.me.filestar.db.DBManager;
import com.me.filestar.downloader.AsyncTaskMGridDownloader;
import com.me.filestar.downloader.DownloadCallback;
import com.me.filestar.downloader.DownloadErrorInfo;
import com.me.filestar.downloader.SubtitleDownloadCallback;
import com.me.filestar.downloader.SubtitleDownloader;
import com.me.filestar.extension.CustomThreadPoolExecutor;
import com.me.filestar.global.LoginState;
import com.me.filestar.utility.CommonUtils;

import java.util.List;

public class ServiceDownloader extends Service implements DownloadCallback {

	/**
	 * Selects which client callback broadcast() invokes: update, stop, complete or error.
	 */
	enum BROADCAST_METHOD {
		update,
		stop,
		complete,
		error
	}

	/**
	 * Id of the download notification that onUnbind cancels.
	 */
	public static final int DOWNLOAD_NOTIFICATION_ID = 11023;
	/**
	 * Running download task; it is null when nothing runs, which makes _stopDownload do nothing.
	 */
	private AsyncTaskMGridDownloader mGridDownloader = null;
	/**
	 * Current item; the same DownInfo object is reused across queued downloads, and _nextDownload
	 * only replaces its inner info.
	 */
	private DownInfo mCurDownInfo;
	/**
	 * True only while broadcast() is looping over callbacks; clients read it through
	 * isBroadcasting().
	 */
	private boolean mIsBroadcasting = false;

	Handler mDeleteHandler = new Handler();

	private SubtitleDownloader mSubtitleDownloader = null;
	/**
	 * Reached after a subtitle download ends with any result; only the complete state is logged,
	 * and every result continues the queue after the current database index.
	 */
	private SubtitleDownloadCallback mSubtitleDownloadCallback = new SubtitleDownloadCallback() {
		@Override
		public void onDownloadResult(SubtitleDownloadCallback.DOWN_STATE errorCode) {
			if (errorCode == SubtitleDownloadCallback.DOWN_STATE.complete) {
				Log.d("DEBUG", "subtitle download complete");				
			}
			_nextDownload(mCurDownInfo.getInfo().getDBIdx());	    			
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mServiceBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Stops the transfer, removes the notification and drops pending handler messages, so no
		// transfer keeps running once clients unbind.
		_stopDownload();
		( (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE) ).cancel(DOWNLOAD_NOTIFICATION_ID);
		mDeleteHandler.removeCallbacksAndMessages(null);
		return super.onUnbind(intent);
	}

	/**
	 * Registered client callbacks, which broadcast() walks on each state change.
	 */
	final RemoteCallbackList<IRemoteCallbackDownloader> mRemoteCallbacks = new RemoteCallbackList<IRemoteCallbackDownloader>();
	final IBinder mServiceBinder = new IDownloader.Stub() {

		@Override
		public void registerCallback(IRemoteCallbackDownloader cb) throws RemoteException {
			// A null callback is ignored rather than registered.
			if (cb == null) {
				return;
			}
			mRemoteCallbacks.register(cb);
		}

		@Override
		public void unregisterCallback(IRemoteCallbackDownloader cb) throws RemoteException {
			if (cb == null) {
				return;
			}
			mRemoteCallbacks.unregister(cb);
		}

		@Override
		public void order(DownInfo info) throws RemoteException {
		}

		@Override
		public void addInfo(DownInfo info) throws RemoteException {
		}

		@Override
		public void down(DownInfo info) throws RemoteException {
			// Stopping first keeps at most one task running; a new down() replaces the current
			// item instead of queueing it.
			_stopDownload();
			mCurDownInfo = info;			
			_startDownload();
		}

		@Override
		public void stop() throws RemoteException {
			_stopDownload();
		}

		@Override
		public void getPeerList(String strInfoHash) throws RemoteException {
		}

		@Override
		public void del(DownInfo info, int nWhat) throws RemoteException {
		}

		@Override
		public void getFileInfo(DownInfo info) throws RemoteException {
		}

		@Override
		public void delAll(int[] nIndex) throws RemoteException {
		}

		@Override
		public void load() throws RemoteException {
		}

		@Override
		public void sync() throws RemoteException {
		}

		@Override
		public List<DownInfo> getDownInfoList() throws RemoteException {
			return null;
		}

		@Override
		public int getDownInfoCount() throws RemoteException {
			return 0;
		}

		@Override
		public DownInfo getDownInfo(int index) throws RemoteException {
			return null;
		}

		@Override
		public boolean isDownloading() throws RemoteException {
			// No current item, or an item without inner info, counts as not downloading; otherwise
			// the stored download state decides.
			if (mCurDownInfo == null) {
				return false;
			}
			if (mCurDownInfo.getInfo() == null) {
				return false;
			}
			return mCurDownInfo.getInfo().getDownloadState() == DownloadInfo.DOWN_STATE.downloading;
		}

		@Override
		public boolean isBroadcasting() throws RemoteException {
			return mIsBroadcasting;
		}

		@Override
		public void setDownInfo(long downInfo_id, String szFilePath,
				String szSubtitlePath, String szURL, String szUID,
				String szInfoHash, String szServerUID, String szServerPK,
				long nRemainTime, boolean bDownload) throws RemoteException {
		}
	};	

	@Override
	public void SendMessage(int what, Object... objArr) {
	}	
	@Override
	public void onDownFileCallback(String state) {
		// The downloader reports states as strings, so each is compared with the string form of a
		// DownloadInfo state; any other string is ignored, and pause is sent to clients as stop.
		if (state.equals(DownloadInfo.DOWN_STATE.downloading.get())) {
			_onProgress(BROADCAST_METHOD.update);
		}
		else if (state.equals(DownloadInfo.DOWN_STATE.complete.get())) {
			_completeDownload();
		}
		else if (state.equals(DownloadInfo.DOWN_STATE.pause.get())) {
			_onProgress(BROADCAST_METHOD.stop);
		}
		else if (state.equals(DownloadInfo.DOWN_STATE.error.get())) {
			_errorDownload();
		}
	}
	@Override
	public void onDownFileError(DownloadErrorInfo e, DownloadInfo info) {
	}

	void setNotification(DownInfo info) {
	}

	/**
	 * With no current item nothing starts. Each start builds a new task and a new executor, and
	 * keeps the task so _stopDownload can end it.
	 */
	private void _startDownload() {
		if (mCurDownInfo == null) {
			return;
		}
		mGridDownloader = new AsyncTaskMGridDownloader(this);
		CustomThreadPoolExecutor executor = new CustomThreadPoolExecutor();
		mGridDownloader.executeOnExecutor(executor, mCurDownInfo.getInfo());		
	}

	private void _stopDownload() {
		if (mGridDownloader == null) {
			return;
		}
		// Clearing the reference after stop makes repeated stops harmless.
		mGridDownloader.stop();
		mGridDownloader = null;
	}
	private void _completeDownload() {
		// The task is stopped and its reference released before the row is marked complete and
		// clients are told.
		_stopDownload();

		DBManager.getInstance(getApplicationContext()).updateDownloadFileState(
				mCurDownInfo.getInfo().getDBIdx(), 
				AppSQLiteHandler.DOWNLOAD_COMPLETE_STATE.complete);
		_onProgress(BROADCAST_METHOD.complete);

		// 프로그램 실행중이면 자막 다운로드를 하지 않음
		if (!GlobalApplication.isShownDownloadScreen()) {
			// The subtitle downloader is made once and reused; its callback starts the next
			// download, so while the download screen is shown the queue does not advance from
			// here.
			if (mSubtitleDownloader == null) {
				mSubtitleDownloader = new SubtitleDownloader(mSubtitleDownloadCallback);
			}
			mSubtitleDownloader.startDownload(
					mCurDownInfo.getInfo().getSubTitleSavedPath(), 
					mCurDownInfo.getInfo().getFileName(),
					mCurDownInfo.getInfo().getMd5Sum()
					);			
		}
	}

	private void _errorDownload() {
		_stopDownload();

		// An error marks the row as error and broadcasts it; unlike completion, it does not move
		// on to the next item.
		DBManager.getInstance(getApplicationContext()).updateDownloadFileState(
				mCurDownInfo.getInfo().getDBIdx(), 
				AppSQLiteHandler.DOWNLOAD_COMPLETE_STATE.error);
		_onProgress(BROADCAST_METHOD.error);
	}

	private void _nextDownload( long endDBIdx) {
		// The current item is cleared before the network check, so it stays cleared even when that
		// check returns early.
		clearCompleteDownloadFile();
		// 다운로드 기능이 off 되어 있고, wifi 환경이 아니면 다운로드 중지
		if (LoginState.getInstance().getConfigInfo().getNetwork() == false) {
			if (CommonUtils.isWifiState(getApplicationContext()) == false) {
				return;
			}
		}
		// Asks the database for the row after endDBIdx; null means nothing is left and nothing
		// starts. A found row is put into the same DownInfo object before starting.
		DownloadInfo info = DBManager.getInstance(getApplicationContext())
		.getNextDownload(endDBIdx);
		if (info == null) {
			return;
		}
		mCurDownInfo.setDownloadInfo(info);			
		_startDownload();
	}

	private void _onProgress(BROADCAST_METHOD method) {
		broadcast(mCurDownInfo, method, false);
	}
	private void clearDownloadInfo() {
		mCurDownInfo.clearDownInfo();
	}

	private void clearCompleteDownloadFile() {
		clearDownloadInfo();
	}

	private void broadcast(DownInfo downInfo, BROADCAST_METHOD method, boolean sync) {

		// beginBroadcast must be paired with finishBroadcast below; N is the number of callbacks
		// in this snapshot.
		int N = mRemoteCallbacks.beginBroadcast();
		int i = 0;
		mIsBroadcasting = true;

		for (i = 0; i < N; i++) {
			// A RemoteException from one client is caught on its own, so the remaining callbacks
			// still get the event.
			try {
				if (method == BROADCAST_METHOD.update) {
					mRemoteCallbacks.getBroadcastItem(i).updateDownInfo(downInfo, sync);
				}
				else if (method == BROADCAST_METHOD.stop) {
					mRemoteCallbacks.getBroadcastItem(i).downloadStop(downInfo);
				}
				else if (method == BROADCAST_METHOD.complete) {
					mRemoteCallbacks.getBroadcastItem(i).downloadComplete(downInfo);
				}
				else if (method == BROADCAST_METHOD.error) {
					// Errors are sent with code 0 and an empty message.
					mRemoteCallbacks.getBroadcastItem(i).updateError(downInfo, 0, "");					
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}				
		}
		mRemoteCallbacks.finishBroadcast();			
		mIsBroadcasting = false;
	}
}

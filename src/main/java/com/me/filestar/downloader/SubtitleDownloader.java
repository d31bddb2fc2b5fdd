/*
 * Fetches a subtitle for a video unless one already exists on disk. startDownload checks the
 * candidate subtitle paths first; if none exists, it asks the API for subtitle details by the
 * video's md5 sum. A reply whose real size is "0" counts as complete; otherwise an
 * AsyncTaskMGridDownloader is started on a new executor. That task's state strings come back
 * through mSubtitleDownCallback, and each final state stops the task and reports complete or error
 * to the owner's callback.
 */
package com.me.filestar.downloader;

import android.util.Log;

import com.me.filestar.api.InterfaceRequestAPI;
import com.me.filestar.api.RequestDownloadInfo;
import com.me.filestar.data_source.DownloadInfo;
import com.me.filestar.data_source.ResponseData;
import com.me.filestar.data_source.SubtitleInfo;
import com.me.filestar.extension.CustomThreadPoolExecutor;
import com.me.filestar.utility.FileUtil;

import java.util.List;

public class SubtitleDownloader {
    private SubtitleDownloadCallback mCallback = null;
    private AsyncTaskMGridDownloader mSubtitleDownloader = null;
    private String                  mVideoFileMd5Sum;
    private String                  mVideoFileName;

    public SubtitleDownloader(SubtitleDownloadCallback callback) {
        mCallback = callback;
    }

    /**
     * The video name and md5 sum are stored before the request because _startSubtitleDownload
     * reads them later, from inside the API callback.
     */
    public void startDownload(List<DownloadInfo.SUBTITLE_INFO> subtitleList, String videoFileName, String videoFileMd5Sum) {
        if(!checkSubTitle(subtitleList).equals("")) {
            //자막 파일이 이미 존재할 경우 완료 처리
            _completeSubtitleDownload();
        } else {
            mVideoFileMd5Sum = videoFileMd5Sum;
            mVideoFileName = videoFileName;
            requestSubtitleInfo(videoFileMd5Sum);
        }
    }

    /**
     * 자막 파일 체크. 자막 파일이 존재하면 존재하는 자막 ext값 반환.
     */
    private String  checkSubTitle(List<DownloadInfo.SUBTITLE_INFO> subtitleList) {
        // Returns at the first path that exists, so list order decides which extension is
        // returned. An empty list returns "".
        for(DownloadInfo.SUBTITLE_INFO info : subtitleList) {
            if(FileUtil.exist(info.path)) {
                return info.ext;
            }
        }
        return "";
    }

    void _startSubtitleDownload(SubtitleInfo subtitleInfo) {
        DownloadInfo downloadInfo = null;
        String serverId;

        // Joins the subtitle md5 and real size with an underscore; for example, md5 "abc" with
        // size "1200" gives "abc_1200".
        serverId = subtitleInfo.getMd5sum()+"_"+subtitleInfo.getRealSize();
        downloadInfo = new DownloadInfo(subtitleInfo.getIp(), subtitleInfo.getPort(), subtitleInfo.getFtpId(), subtitleInfo.getFtpPwd(),
                serverId, mVideoFileName, mVideoFileMd5Sum, subtitleInfo.getRealSize(), 0L, subtitleInfo.getExt());

        mSubtitleDownloader = new AsyncTaskMGridDownloader(mSubtitleDownCallback);
        // Each subtitle download gets its own new executor.
        CustomThreadPoolExecutor customThreadPoolExecutor = new CustomThreadPoolExecutor();
        mSubtitleDownloader.executeOnExecutor(customThreadPoolExecutor, downloadInfo);
    }

    /**
     * Does nothing when no task is held. Otherwise it sets the task's stop flag and drops the
     * reference.
     */
    private void    _stopDownload() {
        if(mSubtitleDownloader == null)
            return;

        mSubtitleDownloader.stop();
        mSubtitleDownloader = null;
    }

    void    _completeSubtitleDownload() {
        _stopDownload();

        if(mCallback != null)
            mCallback.onDownloadResult(SubtitleDownloadCallback.DOWN_STATE.complete);
    }

    /**
     * A paused subtitle task is reported as error, because the owner's callback has only complete
     * and error.
     */
    void    _stopSubtitleDownload() {
        _stopDownload();

        if(mCallback != null)
            mCallback.onDownloadResult(SubtitleDownloadCallback.DOWN_STATE.error);
    }

    void    _errorSubtitleDownload() {
        _stopDownload();

        if(mCallback != null)
            mCallback.onDownloadResult(SubtitleDownloadCallback.DOWN_STATE.error);
    }

    private void requestSubtitleInfo(String md5sum) {
        RequestDownloadInfo request = new RequestDownloadInfo();
        request.requestSubtitleInfo(md5sum, new InterfaceRequestAPI.Response<SubtitleInfo>() {
            @Override
            public void onSuccess(ResponseData<SubtitleInfo> data) {
                if (!data.getResult()) {
                    _errorSubtitleDownload();
                    return;
                }

                SubtitleInfo subtitleInfo = data.getData();

                Log.d("DEBUG", "subtitle_info = "+subtitleInfo.getMd5sum());

                // A real size of exactly the string "0" ends as complete without starting a
                // download.
                if(subtitleInfo.getRealSize().equals("0")) {
                    _completeSubtitleDownload();
                } else
                    _startSubtitleDownload(subtitleInfo);
            }

            @Override
            public void onFailed(int code, String message) {
                _errorSubtitleDownload();
            }
        });
    }

    private final DownloadCallback  mSubtitleDownCallback = new DownloadCallback() {
        @Override
        public void onDownFileCallback(String state) {
            // Progress updates (downloading) are ignored; only final states reach the owner.
            if(state.equals(DownloadInfo.DOWN_STATE.downloading.get())) {

            } else if(state.equals(DownloadInfo.DOWN_STATE.complete.get())) {
                _completeSubtitleDownload();
            } else if (state.equals(DownloadInfo.DOWN_STATE.pause.get())) {
                _stopSubtitleDownload();
            } else if (state.equals(DownloadInfo.DOWN_STATE.error.get())) {
                _errorSubtitleDownload();
            }
        }

        @Override
        public void onDownFileError(DownloadErrorInfo ErrInfo, DownloadInfo downloadInfo) {
            // Any error report from the task ends the subtitle download as error.
            _errorSubtitleDownload();
        }

        @Override
        public void SendMessage(int what, Object... data) {

        }
    };
}

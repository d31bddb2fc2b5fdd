/*
 * Runs one download through the external mgrid Downloader instead of copying bytes itself.
 * download builds a JSON request from the DownloadInfo, starts the library download, and polls its
 * status every half second. Each poll copies the reported state, size and speed into the
 * DownloadInfo and publishes the state, until the state leaves downloading or stop() is called.
 * After the loop the library download is stopped and a final state is published to the callback.
 */
package com.me.filestar.downloader;

import android.os.AsyncTask;
import android.util.Log;

import com.me.filestar.data_source.DownloadInfo;
import com.me.filestar.define.Define;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import kr.co.icoxs.mgrid.Downloader;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTaskMGridDownloader extends AsyncTask<DownloadInfo, String, DownloadInfo> {
    private static int       mTest;
    private final int        DEFAULT_TIMEOUT = 1000*5;
    private final int        BUFFER_SIZE = 1024*1204;
    /**
     * Assigned by startDownload from Downloader.getInstance("filestar"), then used by the poll
     * loop and the final stopDownload.
     */
    protected Downloader     mDownloader = null;
    private volatile boolean mIsStop = false;
    /**
     * Holds a GRID_ERROR value, or the library's raw start code after a failed start.
     */
    private int              mErrCode = Define.GRID_ERROR.OK.get();
    private DownloadCallback mCallback = null;

    public AsyncTaskMGridDownloader(DownloadCallback callback) {
        mCallback = callback;
    }

    public void stop() {
        mIsStop = true;
    }

    @Override
    protected DownloadInfo doInBackground(DownloadInfo... downloadInfos) {
        if(downloadInfos.length > 0) {
            DownloadInfo info = downloadInfos[0];
            download(info);
        }
        return downloadInfos[0];
    }

    private void    download(DownloadInfo downloadInfo) {
        int     param_result = -1;
        String  param = "";
        param = makeDownloadParam(downloadInfo);
        param_result = startDownload(param);

        // Any start code other than OK ends the task at once. ErrAlreadyFileExist is published as
        // complete; every other code is published as error.
        if(param_result != Downloader.StartCode.OK.value()) {
            mErrCode = param_result;
            if(param_result == Downloader.StartCode.ErrAlreadyFileExist.value()) {
                downloadInfo.setDownloadState(DownloadInfo.DOWN_STATE.complete);
            } else {
                downloadInfo.setDownloadState(DownloadInfo.DOWN_STATE.error);
            }
            publishProgress(downloadInfo.getDownloadState().get());
            return;
        }

        // Polls twice a second, so a stop request is noticed up to about 500 ms later.
        while(mIsStop == false) {
            try {
                Thread.sleep(1000 / 2);
            } catch (InterruptedException e) {
                e.printStackTrace();
                mErrCode = Define.GRID_ERROR.ETC.get();
                return;
            }
            // downState updates the state, saved size and speed in place. Only downloading keeps
            // the loop going, so complete, pause and error all leave it.
            downState(mDownloader.getDownInfo(), downloadInfo);
            if(downloadInfo.getDownloadState() == DownloadInfo.DOWN_STATE.downloading){
                publishProgress(downloadInfo.getDownloadState().get());
            }else{
                break;
            }
        }

        // Called on every exit from the loop, including after complete or error.
        mDownloader.stopDownload();

        // A stop request overrides whatever the last poll reported, so a download that just
        // completed is still published as pause.
        if(mIsStop)
            downloadInfo.setDownloadState(DownloadInfo.DOWN_STATE.pause);

        if(downloadInfo.getDownloadState() == DownloadInfo.DOWN_STATE.error) {
            mErrCode = Define.GRID_ERROR.WRITE.get();
        }

        publishProgress(downloadInfo.getDownloadState().get());
    }

    protected void onProgressUpdate(String... values) {
        if(values[0] != null)
            mCallback.onDownFileCallback(values[0]);
    }

    /**
     * Builds the start request JSON; server is the file's IP with ":5588" appended. For a
     * subtitle, the second put of hash replaces the first and serverfilename comes from the FTP
     * info. A JSONException returns an empty string.
     */
    private String  makeDownloadParam(DownloadInfo downloadInfo) {
        String server = "";
        JSONObject jsonObject = new JSONObject();

        server = downloadInfo.getIp()+":5588";

        try{
            jsonObject.put("site", "filestar");
            jsonObject.put("user_name", "filestar");
            jsonObject.put("user_pwd", "USER_PWD_PLACEHOLDER");
            jsonObject.put("hash", downloadInfo.getHash());
            jsonObject.put("index", downloadInfo.getFileNo());
            jsonObject.put("filesize", downloadInfo.getSize());
            jsonObject.put("server", server); //aa.bb.cc.dd:5588
            if(downloadInfo.isSubtitle()) {
                jsonObject.put("hash", downloadInfo.getFtpInfo().getHash());
                jsonObject.put("serverfilename", downloadInfo.getFtpInfo().getRemoteFullFilePath());
            }
            else {
                jsonObject.put("serverfilename", downloadInfo.getRemoteFullFilePath());
            }
            jsonObject.put("localfilename", downloadInfo.getSavedPath());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return jsonObject.toString();
    }

    /**
     * Returns the "err" field of the library's JSON reply, or -99 if the reply cannot be parsed or
     * has no integer "err".
     */
    private int     startDownload(String param) {
        JSONObject jsonObject = null;
        int err = -99;
        String result;
        //1. Get Instance with Svr ID
        mDownloader = Downloader.getInstance("filestar");

        //2. Start downloader for multi file
        result = mDownloader.startDownload(0,param);
        try {
            jsonObject = new JSONObject(result);
            Log.d("DEBUG", jsonObject.toString());
            err = jsonObject.getInt("err");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return err;
    }

    /**
     * States 0–2 map to downloading, 3 to complete, 4 to pause, and 5 and 6 to error; any other
     * value keeps the current state. If "state" is missing or the reply cannot be parsed, nothing
     * is changed.
     */
    public void downState(String result, DownloadInfo downloadInfo) {
        JSONObject obj ;

        try {
            obj = new JSONObject(result);
            int state = obj.getInt("state");
            switch (state) {
                case 0: Log.d("DEBUG", "ready download");
                    downloadInfo.setDownloadState(DownloadInfo.DOWN_STATE.downloading);
                    break;
                case 1: Log.d("DEBUG", "dsConnecting download");
                    downloadInfo.setDownloadState(DownloadInfo.DOWN_STATE.downloading);
                    break;
                case 2:
                    downloadInfo.setDownloadState(DownloadInfo.DOWN_STATE.downloading);
                    break;
                case 3: Log.d("DEBUG", "dsComplete download");
                    downloadInfo.setDownloadState(DownloadInfo.DOWN_STATE.complete);
                    break;
                case 4: Log.d("DEBUG", "dsAbort download");
                    downloadInfo.setDownloadState(DownloadInfo.DOWN_STATE.pause);
                    break;
                case 5 :Log.d("DEBUG", "dsError download");
                    downloadInfo.setDownloadState(DownloadInfo.DOWN_STATE.error);
                    break;
                case 6 :Log.d("DEBUG", "dsNetworkError download");
                    downloadInfo.setDownloadState(DownloadInfo.DOWN_STATE.error);
                    break;
            }
            downloadInfo.setSavedSize(obj.getLong("current_file_size"));
            // The reported speed is multiplied by 1024, so 250 becomes 256,000.
            downloadInfo.setTransferInfo(obj.getInt("speed")*1024);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens an HTTP stream from savedSize onward with 5-second timeouts. Failures set Define.ERROR
     * codes, not GRID_ERROR codes.
     */
    private InputStream getInputStreamFromHttp(DownloadInfo downloadInfo) {
        InputStream inputStream = null;
        try {
            URL urlObj = new URL(downloadInfo.getDownloadUrl());
            URLConnection con = urlObj.openConnection();
            con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            con.setRequestProperty("Range", "bytes=" + downloadInfo.getSavedSize() + "-");
            con.setConnectTimeout(DEFAULT_TIMEOUT);
            con.setReadTimeout(DEFAULT_TIMEOUT);

            con.connect();

            //content length 사용 할 일 없음..
            con.getContentLength();

            try {
                inputStream = con.getInputStream();
            } catch (IOException e) {
                if (con instanceof HttpURLConnection) {
                    if (((HttpURLConnection) con).getResponseCode() != HttpURLConnection.HTTP_OK) {
                        mErrCode = Define.ERROR.CONNECT_HTTP.get();
                    }
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            mErrCode = Define.ERROR.DOWN_URL.get();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            mErrCode = Define.ERROR.CONNECT_HTTP.get();
            return null;
        }

        return inputStream;
    }
}

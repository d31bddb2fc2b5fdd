/*
 * Runs one resumable download from HTTP or FTP into a local file on an AsyncTask worker thread.
 * download opens the target file and seeks to its current length, so bytes already saved are kept.
 * It then asks getInputStream for a source that starts at that same offset, and copies it in
 * chunks until the expected size is reached, stop() is called, or an error occurs. Failures are
 * stored in mErrCode instead of being thrown. The final state (complete, pause or error) is chosen
 * from the saved size, the stop flag and that code, and each state goes through publishProgress to
 * the callback on the UI thread.
 */
package com.me.filestar.downloader;

import android.os.AsyncTask;

import com.me.filestar.data_source.DownloadInfo;
import com.me.filestar.define.Define;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

public class AsyncTaskDownloader extends AsyncTask<DownloadInfo, String, DownloadInfo> {
    /**
     * Connect and read timeout in milliseconds (5 seconds), applied only to the HTTP connection.
     */
    private final int DEFAULT_TIMEOUT = 1000*5;
    private final int BUFFER_SIZE = 1024*1204;
    /**
     * Written by stop() from another thread and read by the copy loop, so it is volatile. The loop
     * checks it only after a read returns, so a blocked read must finish or time out first.
     */
    private volatile boolean mIsStop = false;
    /**
     * Holds the most recent error only: each failure overwrites it, including failures while
     * closing streams after the loop.
     */
    private int      mErrCode = Define.ERROR.NO.get();
    private DownloadCallback mCallback = null;

    public AsyncTaskDownloader(DownloadCallback callback) {
        mCallback = callback;
    }

    /**
     * Requests a pause. The task still ends as complete if the last byte was already saved.
     */
    public void stop() {
        mIsStop = true;
    }

    @Override
    protected DownloadInfo doInBackground(DownloadInfo... downloadInfos) {
        // Only the first DownloadInfo is processed. It is updated in place and also returned as
        // the task result.
        if(downloadInfos.length > 0) {
            DownloadInfo info = downloadInfos[0];
            download(info);
        }
        return downloadInfos[0];
    }

    private void    download(DownloadInfo downloadInfo) {
        RandomAccessFile fsObj = null;

        try {
            // Mode "rw" creates the file if it is missing, and the existing length becomes the
            // resume point. For example, a 300-byte partial file sets savedSize to 300, so the
            // next write lands at byte 300.
            fsObj = new RandomAccessFile(downloadInfo.getSavedPath(),"rw");
            downloadInfo.setSavedSize(fsObj.length());
            fsObj.seek(downloadInfo.getSavedSize());
        } catch (IOException e) {
            e.printStackTrace();
            mErrCode = Define.ERROR.ACCESS_OUTFILE.get();
            return;
        }

        // Must come after savedSize is set, because the HTTP Range header and the FTP restart
        // offset are both built from it.
        InputStream fisObj = getInputStream(downloadInfo);
        BufferedInputStream bisObj = new BufferedInputStream(fisObj);
        // startTime and total cover only this session, so the speed ignores bytes saved by earlier
        // runs.
        long startTime = System.currentTimeMillis();
        byte[] data = new byte[BUFFER_SIZE];
        int readSize = 0;

        long updateTime = 0;
        long total = 0;

        // The loop body runs at least once, then repeats while fewer bytes are saved than
        // getSizeLong and no stop was requested.
        do {
            try {
                readSize = bisObj.read(data);
            } catch (IOException e) {
                e.printStackTrace();
                // Socket errors are recognized when thrown directly or as the cause of the thrown
                // exception. Anything else counts as a read error.
                if (e instanceof SocketException || e instanceof SocketTimeoutException
                        || e.getCause() instanceof SocketException || e.getCause() instanceof SocketTimeoutException)
                    mErrCode = Define.ERROR.SOCKET.get();
                else
                    mErrCode = Define.ERROR.READ.get();
                break;
            }
            // End of stream counts as no error even if fewer bytes arrived than expected; the
            // final state check decides how that case ends.
            if(readSize == -1) {
                mErrCode = Define.ERROR.NO.get();
                break;
            }
            if(readSize > 0) {
                try {
                    fsObj.write(data, 0, readSize);
                } catch (IOException e) {
                    e.printStackTrace();
                    mErrCode = Define.ERROR.WRITE.get();
                    break;
                }
                total += readSize;
                downloadInfo.setSavedSize(downloadInfo.getSavedSize() + readSize);
                downloadInfo.setDownloadState(DownloadInfo.DOWN_STATE.downloading);
                // Reports at most about once a second, plus once when saved size equals the full
                // size. updateTime starts at 0, so the first chunk always reports.
                if(System.currentTimeMillis() - updateTime > 1000 || downloadInfo.getSizeLong() == downloadInfo.getSavedSize()) {
                    long val;
                    long elapsed_time = 0;
                    updateTime = System.currentTimeMillis();
                    elapsed_time = System.currentTimeMillis() - startTime;
                    if(elapsed_time > 0) {
                        // Bytes per second for this session. For example, 2,000,000 bytes in 4000
                        // ms gives 500,000. A zero result keeps the previous value.
                        val = (total * 1000)/(elapsed_time);
                        if(val != 0) {
                            downloadInfo.setTransferInfo(val);
                        }
                    }
                    publishProgress(downloadInfo.getDownloadState().get());
                }
            }
        }while(downloadInfo.getSizeLong() > downloadInfo.getSavedSize()
                && mIsStop == false);

        // A failure while closing either stream is recorded as a WRITE error.
        try {
            bisObj.close();
            if(fisObj != null) {
                fisObj.close();
            }
        } catch (IOException e) {
            mErrCode = Define.ERROR.WRITE.get();
            e.printStackTrace();
        }
        try {
            fsObj.close();
        } catch (IOException e) {
            mErrCode = Define.ERROR.WRITE.get();
            e.printStackTrace();
        }

        //파일이 전부다 다운된 경우 완료로 처리
        if(downloadInfo.getSizeLong() == downloadInfo.getSavedSize() && downloadInfo.getSavedSize() != 0) {
            // A full file is checked before the stop flag, so a stop that arrives after the last
            // byte still ends as complete.
            downloadInfo.setDownloadState(DownloadInfo.DOWN_STATE.complete);
        } else if(mIsStop) {
            downloadInfo.setDownloadState(DownloadInfo.DOWN_STATE.pause);
        } else {
            if(mErrCode == Define.ERROR.NO.get()) {
                //파일 사이즈와 다운로드 받은 사이즈가 달라도 complete 처리
                downloadInfo.setDownloadState(DownloadInfo.DOWN_STATE.complete);
                downloadInfo.setSavedSize(downloadInfo.getSizeLong());
            }
            else {
                // Reached for any recorded error, including one set while opening the source or
                // closing the files.
                downloadInfo.setDownloadState(DownloadInfo.DOWN_STATE.error);
            }
        }
        publishProgress(downloadInfo.getDownloadState().get());
    }

    /**
     * Runs on the UI thread. values[0] is the state string from DOWN_STATE.get().
     */
    protected void onProgressUpdate(String... values) {
        if(values[0] != null)
            mCallback.onDownFileCallback(values[0]);
    }

    /**
     * Uses HTTP only for the _http type; every other type goes to FTP.
     */
    InputStream getInputStream(DownloadInfo downloadInfo) {
        if(downloadInfo.getDownType() == DownloadInfo.DOWNLOAD_TYPE._http)
            return getInputStreamFromHttp(downloadInfo);
        else
            return getInputStreamFromFTP(downloadInfo);
    }

    private InputStream getInputStreamFromHttp(DownloadInfo downloadInfo) {
        InputStream inputStream = null;
        try {
            URL urlObj = new URL(downloadInfo.getDownloadUrl());
            URLConnection con = urlObj.openConnection();
            con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Asks the server for bytes from savedSize onward, for example "bytes=300-".
            con.setRequestProperty("Range", "bytes=" + downloadInfo.getSavedSize() + "-");
            con.setConnectTimeout(DEFAULT_TIMEOUT);
            con.setReadTimeout(DEFAULT_TIMEOUT);

            con.connect();

            //content length 사용 할 일 없음..
            con.getContentLength();

            try {
                inputStream = con.getInputStream();
            } catch (IOException e) {
                // When reading fails and the code is not 200, the HTTP error body is not file data,
                // so the stream stays null either way and the download ends in error.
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

    /**
     * Connects, logs in, and opens the remote file at savedSize. Each step that fails sets its own
     * error code and returns null; only a login failure disconnects first.
     */
    InputStream getInputStreamFromFTP(DownloadInfo downloadInfo) {
        DownloadFTP ftp = new DownloadFTP();
        if(ftp.connect(downloadInfo.getFtpInfo().getIP(), downloadInfo.getFtpInfo().getPort())== false) {
            mErrCode = Define.ERROR.CONNECT_FTP.get();
            return null;
        }
        if(ftp.login(downloadInfo.getFtpInfo().getID(),downloadInfo.getFtpInfo().getPWD()) == false) {
            mErrCode = Define.ERROR.FTP_LOGIN.get();
            ftp.disconnect();
            return null;
        }

        return (ftp.getRemoteFileStream(downloadInfo.getFtpInfo().getRemoteFilePath(), downloadInfo.getSavedSize()));
    }

}

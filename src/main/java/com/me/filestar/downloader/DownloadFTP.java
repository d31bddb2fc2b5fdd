/*
 * Wraps an Apache Commons Net FTPClient to open a remote file as a stream, optionally starting at
 * a byte offset. Callers call connect, then login, then getRemoteFileStream on the same instance.
 * login also switches to passive mode and binary transfer. The returned stream is kept in
 * inputStream so that disconnect can close it before closing the control connection.
 */
package com.me.filestar.downloader;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class DownloadFTP {
    /**
     * Transfer buffer size given to the FTP client: 1 MiB.
     */
    final int   BUFFER_SIZE = 1024*1024;
    FTPClient   ftpClient = null;
    InputStream inputStream = null;

    public DownloadFTP() {
        ftpClient = new FTPClient();
    }

    /**
     * Succeeds only when the server's first reply is a 2xx positive completion. Otherwise the
     * connection is closed and false is returned.
     */
    public boolean  connect(String ip, int port) {
        try {
            ftpClient.connect(ip, port);
            int reply = ftpClient.getReplyCode();
            if(!FTPReply.isPositiveCompletion(reply))
            {
                ftpClient.disconnect();
                return false;
            }
        } catch (IOException e) {
            if(ftpClient != null && ftpClient.isConnected())
            {
                try {
                    ftpClient.disconnect();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean disconnect() {
        try {
            if (inputStream != null)
                inputStream.close();

            ftpClient.disconnect();

        } catch (IOException e) {
            if (ftpClient != null && ftpClient.isConnected()) {
                try {
                    ftpClient.disconnect();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean login(String id, String pwd) {
        try {
            // Login is tried only on a connected client. A refused login or an IOException returns
            // false.
            if(ftpClient != null && ftpClient.isConnected()) {
                if(ftpClient.login(id,pwd)) {
                    ftpClient.enterLocalPassiveMode();
                    // Binary mode transfers file bytes unchanged. If it cannot be set, login still
                    // returns true.
                    if(ftpClient.setFileType(FTP.BINARY_FILE_TYPE) == false) {
                        Log.d("DEBUG","failed binary type");
                    }
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  false;
    }

    /**
     * Returns the server's logout result. It returns false when the client is not connected, and
     * on an IOException, in which case the connection is also closed.
     */
    public boolean  logout() {
        try {
            if(ftpClient != null && ftpClient.isConnected())
                return ftpClient.logout();
        } catch (IOException e) {
            if(ftpClient != null && ftpClient.isConnected())
            {
                try {
                    ftpClient.disconnect();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            e.printStackTrace();
        }
        return false;
    }

    public InputStream  getRemoteFileStream(String remoteFilePath, long restartOffset) {
        try {
            // With EPSV disabled for IPv4, the passive mode set at login uses PASV.
            ftpClient.setUseEPSVwithIPv4(false);
            ftpClient.setBufferSize(BUFFER_SIZE);
            // The restart offset applies to the next transfer command and makes it start at that
            // byte; for example, 300 skips the first 300 bytes.
            ftpClient.setRestartOffset(restartOffset);
            inputStream = retrieveFileStream(ftpClient, remoteFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            inputStream = null;
        }
        return inputStream;
    }

    private InputStream retrieveFileStream(FTPClient ftp, String remoteFilePath) throws Exception {
        InputStream inputStream = ftp.retrieveFileStream(remoteFilePath);
        int replyCode = ftp.getReplyCode();

        // The stream is accepted only with a 1xx or 2xx reply. Otherwise the server's reply text
        // becomes the exception message.
        if (inputStream == null || !(FTPReply.isPositivePreliminary(replyCode) || FTPReply.isPositiveCompletion(replyCode))) {
            throw new Exception(ftp.getReplyString());
        }

        return inputStream;
    }
}

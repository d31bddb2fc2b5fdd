package kr.co.icoxs.mgrid;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the grid-download library (kr.co.icoxs.mgrid), which is not served: it keeps only
 * the members the app calls. One job fetches "serverfilename" from the "server" (host:port) of its
 * start JSON with an HTTP GET, from the size of an existing partial "localfilename" on (Range), so
 * a stopped job resumes. getDownInfo reports state 0 ready, 1 connecting, 2 active, 3 complete,
 * 4 abort, 5 error (the server refused the name), 6 network error, with the file size and the
 * speed in KB/s.
 */
public class Downloader {

    /**
     * Start results, the same numbers as Define.GRID_ERROR.
     */
    public enum StartCode {
        OK(0),
        ErrAlreadyFileExist(-1),
        ErrWrongParameter(-2);

        private final int mValue;

        StartCode(int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }
    }

    private static final int TIMEOUT = 1000 * 5;

    private final String mSiteId;
    private volatile int mState = 0;
    private volatile long mFileSize = 0;
    private volatile int mSpeed = 0;
    private volatile boolean mStop = false;

    private Downloader(String siteId) {
        mSiteId = siteId;
    }

    /**
     * Each call gives a new job holder, so two tasks (a file and a subtitle) never share one job.
     */
    public static Downloader getInstance(String siteId) {
        return new Downloader(siteId);
    }

    /**
     * Returns {"err":code}. Only mode 0 (multi file) exists. A local file that already has
     * "filesize" bytes gives ErrAlreadyFileExist and nothing is fetched.
     */
    public String startDownload(int mode, String jsonParam) {
        final String server;
        final String serverFile;
        final File localFile;
        final long total;
        try {
            JSONObject param = new JSONObject(jsonParam);
            server = param.getString("server");
            serverFile = param.getString("serverfilename");
            localFile = new File(param.getString("localfilename"));
            total = Long.parseLong(param.getString("filesize"));
        } catch (JSONException | NumberFormatException e) {
            return result(StartCode.ErrWrongParameter);
        }
        if (mode != 0) {
            return result(StartCode.ErrWrongParameter);
        }
        if (localFile.exists() && localFile.length() >= total) {
            return result(StartCode.ErrAlreadyFileExist);
        }
        mStop = false;
        mState = 0;
        mFileSize = localFile.length();
        new Thread(new Runnable() {
            @Override
            public void run() {
                transfer(server, serverFile, localFile, total);
            }
        }, "mgrid-" + mSiteId).start();
        return result(StartCode.OK);
    }

    /**
     * Returns {"state":n, "current_file_size":bytes, "speed":KB/s}.
     */
    public String getDownInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("state", mState);
            info.put("current_file_size", mFileSize);
            info.put("speed", mSpeed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    /**
     * Ends a running job as abort (4); the bytes already written stay for a later resume.
     */
    public String stopDownload() {
        mStop = true;
        return result(StartCode.OK);
    }

    private void transfer(String server, String serverFile, File localFile, long total) {
        mState = 1;
        long offset = localFile.length();
        HttpURLConnection con;
        int code;
        try {
            con = (HttpURLConnection) new URL("http://" + server + serverFile).openConnection();
            con.setConnectTimeout(TIMEOUT);
            con.setReadTimeout(TIMEOUT);
            con.setRequestProperty("Range", "bytes=" + offset + "-");
            code = con.getResponseCode();
        } catch (IOException e) {
            mState = 6;
            return;
        }
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            con.disconnect();
            mState = 5;
            return;
        }
        // A plain 200 reply carries the whole file, so the partial file is rewritten.
        boolean append = code == HttpURLConnection.HTTP_PARTIAL;
        File parent = localFile.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        OutputStream out;
        try {
            out = new FileOutputStream(localFile, append);
        } catch (IOException e) {
            con.disconnect();
            mState = 5;
            return;
        }
        mFileSize = append ? offset : 0;
        mState = 2;
        long start = System.currentTimeMillis();
        long received = 0;
        try (InputStream in = con.getInputStream()) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while (!mStop && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                received += read;
                mFileSize += read;
                mSpeed = (int) (received * 1000 / Math.max(1, System.currentTimeMillis() - start) / 1024);
            }
        } catch (IOException e) {
            // Reads and writes share this path; a lost connection is the usual cause.
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            con.disconnect();
        }
        mSpeed = 0;
        if (mStop) {
            mState = 4;
        } else {
            mState = mFileSize >= total ? 3 : 6;
        }
    }

    private static String result(StartCode code) {
        return "{\"err\":" + code.value() + "}";
    }
}

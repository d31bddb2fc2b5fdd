/*
 * Describes one file transfer and its progress, with Gson keys and Java serialization. The HTTP
 * constructor builds an entry from stored values and then resumes from any partial file already at
 * the saved path. The FTP constructor wraps the server details in FTP_INFO and decides whether the
 * entry is a subtitle. Both constructors derive savedPath from the media folder plus the file or
 * subtitle name, and the subtitle-path and progress helpers build on that path. Callers update
 * savedSize with setSavedSize, then call setTransferInfo, so the percentage and speed shown by
 * getTransferInfo stay in step.
 */
package com.me.filestar.data_source;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.me.filestar.GlobalApplication;
import com.me.filestar.utility.CommonUtils;
import com.me.filestar.utility.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class DownloadInfo implements Serializable {

    public enum DOWN_STATE {
        standby("standby"),
        downloading("downloading"),
        complete("complete"),
        pause("pause"),
        error("error"),
        playing("playing");

        private String value;

        DOWN_STATE(final String value) {
            this.value = value;
        }

        public String get() {
            return this.value;
        }
    }

    public enum DOWNLOAD_TYPE {
        _http, _ftp
    }


    /**
     * Candidate subtitle extensions; getSubTitleSavedPath offers both when no extension has been
     * chosen.
     */
    public enum SUBTITLE_EXT {
        smi("smi"),
        srt("srt");

        private String value;

        SUBTITLE_EXT(final String value) {
            this.value = value;
        }

        public String get() {
            return this.value;
        }
    }

    /**
     * ftp정보를 입력한다.
     */
    public static class FTP_INFO implements Serializable {

        private String ip;
        private int port;
        private String id;
        private String pwd;
        private String remoteFileName;

        FTP_INFO(final String ip, final int port, final String id, final String pwd,
                 final String remoteFileName) {
            this.ip = ip;
            this.port = port;
            this.id = id;
            this.pwd = pwd;
            this.remoteFileName = remoteFileName;
        }

        public String getIP() {
            return this.ip;
        }

        public int getPort() {
            return this.port;
        }

        public String getPWD() {
            return this.pwd;
        }

        public String getID() {
            return this.id;
        }

        public String getRemoteFileName() {
            return this.remoteFileName;
        }

        /**
         * Prefixes a slash to the bare name, e.g. "ab12_300" gives "/ab12_300".
         */
        public String getRemoteFilePath() {
            return "/" + this.remoteFileName;
        }

        /**
         * Takes the text before the first underscore, e.g. "ab12_300" gives "ab12"; a name without
         * an underscore comes back whole. remoteFileName must not be null.
         */
        public String getHash() {
            if(this.remoteFileName.equals("")) {
                return "";
            } else {
                return this.remoteFileName.split("_")[0];
            }
        }

        /**
         * With remoteFileName "ab12_300" this gives "/volume01/files/a/b/ab12_300". A name shorter
         * than two characters throws StringIndexOutOfBoundsException.
         */
        public String getRemoteFullFilePath() {
            // 루트에서 md5sum에서 첫번째 문자를 디렉토리로 지정하고
            // 그 아래에 두번째 문자를 또 디렉토리로 지정하고,
            // 그 아래에 md5sum_파일크기로 주어지는 파일명에 해당하는 파일이 존재한다.
            return String.format("/volume01/files/%c/%c/%s", remoteFileName.charAt(0),
                    remoteFileName.charAt(1), remoteFileName);
        }
    }

    /**
     * Pairs a local subtitle path with its extension, as returned by getSubTitleSavedPath.
     */
    public static class SUBTITLE_INFO {

        public String path;
        public String ext;

        SUBTITLE_INFO(final String path, final String ext) {
            this.path = path;
            this.ext = ext;
        }
    }

    @SerializedName("local_db_idx")
    private long localDBIdx;
    @SerializedName("board_no")
    private String boardNo;
    @SerializedName("file_no")
    private String fileNo;
    @SerializedName("screen_shot")
    private String screenShot;
    @SerializedName("title")
    private String title;
    @SerializedName("filename")
    private String fileName;
    @SerializedName("md5sum")
    private String md5Sum;
    /**
     * Total size, kept as a decimal string. getSizeLong parses it on every call and throws
     * NumberFormatException if it is not a whole number.
     */
    @SerializedName("realsize")
    private String size;
    @SerializedName("down_url")
    private String downUrl;
    @SerializedName("ip")
    private String ip = "";

    @SerializedName("state")
    private DOWN_STATE state;
    @SerializedName("download_complete")
    private boolean downloadComplete;
    @SerializedName("saved_size")
    private long savedSize;
    @SerializedName("saved_path")
    private String savedPath;
    @SerializedName("progressRate")
    private int progressRate;
    @SerializedName("download_type")
    private DOWNLOAD_TYPE downType;
    @SerializedName("is_subtitle")
    private boolean isSubTitle;
    /**
     * Empty by default, which getSubTitleSavedPath reads as no extension chosen yet.
     */
    @SerializedName("subtitle_ext")
    private String subtitleExt = "";
    @SerializedName("speed")
    private long speed;
    /**
     * Set by the FTP constructor; the other two constructors leave it null.
     */
    private FTP_INFO ftpInfo = null;


    /**
     * Starts an entry in the standby state with nothing saved. When Gson uses this constructor,
     * the JSON values then overwrite these defaults.
     */
    public DownloadInfo() {
        downloadComplete = false;
        savedSize = 0;
        this.state = DOWN_STATE.standby;
    }

    public DownloadInfo(final long dbIdx, final String boardNo,
                        final String fileNo, final String thumbnail,
                        final String title, final String fileName,
                        final String md5Sum, final String fileSize,
                        final long savedSize, final int completed, final String ip) {
        this.localDBIdx = dbIdx;
        this.boardNo = boardNo;
        this.fileNo = fileNo;
        this.screenShot = thumbnail;
        this.title = title;
        this.fileName = fileName;
        this.md5Sum = md5Sum;
        this.size = fileSize;
        this.savedSize = savedSize;
        // completed maps as follows: 1 marks the download finished, -1 puts the entry in the error
        // state, and any other value leaves it unfinished in standby.
        this.downloadComplete = completed == 1;
        this.state = completed == -1 ? DOWN_STATE.error : DOWN_STATE.standby;
        this.downType = DOWNLOAD_TYPE._http;
        // Keeping isSubTitle false makes setSavedFilePath use fileName rather than a subtitle
        // name.
        this.isSubTitle = false;
        this.ip = ip;

        // setInitSavedSize opens the file at the path built just before, so these two calls must
        // stay in this order. When that file exists, its length replaces the savedSize argument.
        setSavedFilePath();
        setInitSavedSize();
    }

    public DownloadInfo(final String ip, final int port, final String id,
                        final String pwd, final String remoteFileName,
                        final String fileName, final String md5Sum,
                        final String fileSize, final long savedSize, final String ext) {
        this.ftpInfo = new FTP_INFO(ip, port, id, pwd, remoteFileName);
        this.downType = DOWNLOAD_TYPE._ftp;
        this.fileName = fileName;
        this.md5Sum = md5Sum;
        this.size = fileSize;
        this.savedSize = savedSize;
        // The entry is treated as a subtitle whenever the remote file name differs from md5Sum;
        // equal strings mean the media file itself. remoteFileName must not be null.
        this.isSubTitle = !remoteFileName.equals(md5Sum);
        // A null or empty extension falls back to smi, so subtitleExt is not empty after this
        // constructor.
        this.subtitleExt = ext == null || ext.equals("") ? "smi" : ext;
        this.ip = ip;
        this.fileNo = "1024";

        // Runs after isSubTitle and subtitleExt are set, because a subtitle's saved path comes
        // from getSubtitleName. No partial file is checked here, so savedSize stays as passed.
        setSavedFilePath();
    }

    public long getDBIdx() {
        return this.localDBIdx;
    }

    public String getBoardNo() {
        return this.boardNo;
    }

    public String getFileNo() {
        return this.fileNo;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getScreenShot() {
        return this.screenShot;
    }

    public String getTitle() {
        return this.title;
    }

    public String getMd5Sum() {
        return this.md5Sum;
    }

    public long getSavedSize() {
        return this.savedSize;
    }

    public String getIp() {
        return this.ip;
    }

    public void setSavedSize(final long size) {
        this.savedSize = size;
    }

    public String getSize() {
        return this.size;
    }

    public long getSizeLong() {
        return Long.parseLong(this.size);
    }

    public void setDownloadCompleted(final boolean completed) {
        this.downloadComplete = completed;
    }

    public boolean isDownloadCompleted() {
        return this.downloadComplete;
    }

    public boolean isSubtitle() {
        return this.isSubTitle;
    }

    /**
     * Strips the last extension only when the dot is neither the first nor the last character.
     * "movie.mp4" gives "movie" and "a.b.c" gives "a.b", while ".hidden" and "name." come back
     * unchanged.
     */
    public String getFileNameExceptExt() {
        String filename = this.fileName;
        int extIdx = filename.lastIndexOf(".");

        return extIdx > 0 && extIdx < this.fileName.length() - 1 ? this.fileName.substring(0, extIdx) : filename;
    }

    public void setDownloadState(final DOWN_STATE state) {
        this.state = state;
    }

    public DOWN_STATE getDownloadState() {
        return this.state;
    }

    public int getProgressRate() {
        return this.progressRate;
    }

    /**
     * Recomputes the percentage from the current savedSize, so call setSavedSize first. With a
     * total of zero or less it returns early, and neither progress nor speed changes.
     */
    public void setTransferInfo(final long speed) {
        if(this.getSizeLong() <= 0) {
            return;
        }

        setProgressRate();
        this.speed = speed;
    }

    /**
     * Builds "saved / total / percent% / speed/s", with each size passed through
     * CommonUtils.getFormatSize; e.g. with progressRate 25 the third part reads "25%".
     */
    public String getTransferInfo() {
        return String.format("%s / %s / %d%% / %s/s", CommonUtils.getFormatSize(savedSize),
                CommonUtils.getFormatSize(this.getSizeLong()), this.progressRate, CommonUtils.getFormatSize(speed));
    }

    public String getSavedPath() {
        return this.savedPath;
    }

    /**
     * Base for subtitle paths: the media folder joined with the file name minus its extension.
     */
    public String getSavedPathExceptExt() {
        Context context = GlobalApplication.getGlobalApplicationContext();
        return FileUtil.getMediaFolder(context) + "/" + getFileNameExceptExt();
    }

    public void setDownloadUrl(final String url) {
        this.downUrl = url;
    }

    public String getDownloadUrl() {
        return this.downUrl;
    }

    public String getHash() {
        if(this.md5Sum.equals("")) {
            return "";
        } else {
            return this.md5Sum.split("_")[0];
        }
    }

    public DOWNLOAD_TYPE getDownType() {
        return this.downType;
    }

    public FTP_INFO getFtpInfo() {
        return this.ftpInfo;
    }

    /**
     * E.g. fileName "movie.mp4" with subtitleExt "srt" gives "movie.srt".
     */
    public String getSubtitleName() {
        return String.format("%s.%s", getFileNameExceptExt(), this.subtitleExt);
    }

    public void setSubtitleExt(final String ext) {
        this.subtitleExt = ext;
    }

    /**
     * A subtitle entry returns its own saved path. Otherwise the paths sit beside the media file.
     * With no extension set, both candidates come back, e.g. "movie.mp4" yields the media folder's
     * movie.smi and movie.srt; with one set, only that path comes back. Entries from the HTTP
     * constructor keep the empty default and so get both.
     */
    public List<SUBTITLE_INFO> getSubTitleSavedPath() {

        if(this.isSubTitle) {
            return Arrays.asList(new SUBTITLE_INFO(this.savedPath, this.subtitleExt));
        }

        if(this.subtitleExt.equals("")) {
            return Arrays.asList(
                    new SUBTITLE_INFO(getSavedPathExceptExt() + "." + SUBTITLE_EXT.smi.get(), SUBTITLE_EXT.smi.get()),
                    new SUBTITLE_INFO(getSavedPathExceptExt() + "." + SUBTITLE_EXT.srt.get(), SUBTITLE_EXT.srt.get())
            );

        } else {
            return Arrays.asList(new SUBTITLE_INFO(getSavedPathExceptExt() + "." + this.subtitleExt, this.subtitleExt));
        }
    }

    /**
     * With md5Sum "ab12" and size "300" this gives "/volume01/files/a/b/ab12_300". md5Sum needs at
     * least two characters.
     */
    public String getRemoteFullFilePath() {
        // 루트에서 md5sum에서 첫번째 문자를 디렉토리로 지정하고
        // 그 아래에 두번째 문자를 또 디렉토리로 지정하고,
        // 그 아래에 md5sum_파일크기로 주어지는 파일명에 해당하는 파일이 존재한다.
        return String.format("/volume01/files/%c/%c/%s_%s", md5Sum.charAt(0),
                md5Sum.charAt(1), md5Sum, size);
    }

    private void setSavedFilePath() {
        Context context = GlobalApplication.getGlobalApplicationContext();

        this.savedPath = FileUtil.getMediaFolder(context) + "/" + (this.isSubTitle ? this.getSubtitleName() : this.fileName);
    }

    /**
     * Lets an entry resume from a partial file: when the saved path exists, its length becomes
     * savedSize. Progress is computed only when the total is positive, so the division has a real
     * divisor.
     */
    private void setInitSavedSize() {
        File file = new File(this.getSavedPath());

        if(file.exists()) {
            this.savedSize = file.length();

            if(this.getSizeLong() > 0)
                setProgressRate();
        }
    }

    private void setProgressRate() {
        // The percentage is truncated, e.g. 512 of 2048 bytes gives 25. Both callers check for a
        // positive total before calling this.
        this.progressRate = (int)((double)this.getSavedSize() / (double)this.getSizeLong() * 100);
    }
}

/*
 * Gson fills the private fields directly and callers only read them; the number and the size stay
 * strings, so any parsing is left to callers.
 */
package com.me.filestar.data_source;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One file of a purchased board (PurchaseInfoEx "file_list"), mapped by Gson.
 */
public class FileList implements Serializable {

    @SerializedName("file_no")
    private String fileNo;

    @SerializedName("filename")
    private String fileName;

    /**
     * A key missing from the JSON leaves its field null.
     */
    @SerializedName("size")
    private String fileSize;

    public String getFileNo() {
        return fileNo;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }
}

/*
 * Holds one purchase entry whose fields Gson maps from the JSON keys named in SerializedName, or
 * which code builds directly through the constructor. Getters return each value unchanged.
 */
package com.me.filestar.data_source;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PurchaseInfo implements Serializable {
    @SerializedName("file_no")
    private String fileNo;
    @SerializedName("title")
    private String title;
    @SerializedName("category")
    private String category;
    @SerializedName("uploader_nickname")
    private String uploaderNickname;
    @SerializedName("size")
    private String size;
    @SerializedName("filename")
    private String fileName;
    @SerializedName("left_time")
    private String leftTime;

    /**
     * Parameter order (title, fileNo, fileName, category, uploaderNickname, size, leftTime)
     * differs from field order, and every parameter is a String. A swapped argument therefore
     * compiles without complaint, so match callers to this order.
     */
    public PurchaseInfo(final String title, final String fileNo, final String fileName,
                        final String category, final String uploaderNickname, final String size,
                        final String leftTime) {
        this.title = title;
        this.fileNo = fileNo;
        this.category = category;
        this.fileName = fileName;
        this.uploaderNickname = uploaderNickname;
        this.size = size;
        this.leftTime = leftTime;
    }

    public String getFileNo() {
        return fileNo;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLeftTime() {
        return leftTime;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getUploaderNickname() {
        return uploaderNickname;
    }

    public String getSize() {
        return size;
    }
}

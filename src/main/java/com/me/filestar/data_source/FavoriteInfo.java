/*
 * Holds one favorite entry as read from JSON, with Gson filling each field from the key in its
 * SerializedName annotation. No constructor or setters are declared, so values come from
 * deserialization and are read through getters.
 */
package com.me.filestar.data_source;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FavoriteInfo implements Serializable {
    @SerializedName("board_no")
    private String boardNo;
    @SerializedName("title")
    private String title;
    @SerializedName("category")
    private String category;
    @SerializedName("uploader_nickname")
    private String uploaderNickname;
    /**
     * Size and left time arrive as strings and are returned unparsed.
     */
    @SerializedName("size")
    private String size;
    @SerializedName("filename")
    private String fileName;
    @SerializedName("left_time")
    private String leftTime;

    public String getBoardNo() {
        return boardNo;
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

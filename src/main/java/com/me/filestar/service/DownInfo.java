package com.me.filestar.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.me.filestar.data_source.DownloadInfo;

/**
 * Parcelable holder of one DownloadInfo, passed through IDownloader and IRemoteCallbackDownloader.
 * The payload travels as Gson JSON. In the same
 * process the object itself is passed, so the service and the screen share one instance.
 */
public class DownInfo implements Parcelable {

    private DownloadInfo mInfo = null;

    public DownInfo() {
    }

    protected DownInfo(Parcel in) {
        String json = in.readString();
        mInfo = json == null ? null : new Gson().fromJson(json, DownloadInfo.class);
    }

    public DownloadInfo getInfo() {
        return mInfo;
    }

    public void setDownloadInfo(DownloadInfo info) {
        mInfo = info;
    }

    /**
     * Drops the payload; the holder stays usable for the next setDownloadInfo.
     */
    public void clearDownInfo() {
        mInfo = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mInfo == null ? null : new Gson().toJson(mInfo));
    }

    public static final Parcelable.Creator<DownInfo> CREATOR = new Parcelable.Creator<DownInfo>() {
        @Override
        public DownInfo createFromParcel(Parcel in) {
            return new DownInfo(in);
        }

        @Override
        public DownInfo[] newArray(int size) {
            return new DownInfo[size];
        }
    };
}

package com.me.filestar.listener;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * Lets a child detail page act through its parent fragment. It is Parcelable so that it can be
 * handed to the child.
 */
public interface OnParentsFragmentListener extends Parcelable {
    void setStreamUrlFromWeb(String url);

    void closeChildFragment();

    /**
     * The bundle carries the files to download under "hash_list".
     */
    void setDownloadListFromWeb(Bundle bundle);
}

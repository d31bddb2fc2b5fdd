/*
 * Read-only pair of a streaming URL and a download URL, filled by Gson from the stream_url and
 * download_url keys.
 */
package com.me.filestar.data_source;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StreamUrlInfo implements Serializable {
	
	@SerializedName("stream_url")
	private String streamUrl;
	
	@SerializedName("download_url")
	private String downloadUrl;
	
	public String getStreamUrl() {
		return streamUrl;
	}
	
	public String getDownloadUrl() {
		return downloadUrl;
	}
}

/*
 * Holds one browser favorite: a resource id, a URL and a site name, with Gson keys matching the
 * field names. Only the resource id can change after construction.
 */
package com.me.filestar.struct;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BrowserFavoriteInfo implements Serializable {

	@SerializedName("resourceId")
	private int resourceId;

	@SerializedName("url")
	private String url;

	@SerializedName("siteName")
	private String siteName;

	public BrowserFavoriteInfo(int id, String url, String siteName) {
		this.resourceId = id;
		this.url = url;
		this.siteName = siteName;
	}

	public int getResourceId() {
		return this.resourceId;
	}
	
	public String getUrl() {
		return this.url;
	}

	public String getSiteName() {
		return this.siteName;
	}
	
	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}
	
}

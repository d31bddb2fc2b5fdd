/*
 * Records a URL with the date it was created, as given by DateUtil.getCurrentDate, plus a fixed
 * image id of 10.
 */
package com.me.filestar.struct;

import com.google.gson.annotations.SerializedName;
import com.me.filestar.utility.DateUtil;

import java.io.Serializable;

public class SearchKeywordInfo implements Serializable {
	
	@SerializedName("strURL")
	private final String strURL;
	
	@SerializedName("strDate")
	private final String strDate;
	
	@SerializedName("nImgClose")
	private final int nImgClose;

	
	public SearchKeywordInfo(String url) {
		this.strURL = url;
		this.strDate = DateUtil.getCurrentDate();
		this.nImgClose = 10;
	}

	/**
	 * True only when the URL matches and the stored date equals today's, so the same URL saved on
	 * an earlier day does not count.
	 */
	public boolean checkExistURL(String url) {
		boolean bRes = false;
		if(url.equals(strURL)) {
			if(strDate.equals(DateUtil.getCurrentDate())) {
				bRes = true;
			}
		}
		return bRes;
	}
	
	public String getURL() {
		return this.strURL;
	}

	public String getDate() {
		return this.strDate;
	}
	
	public int getImgId() {
		return this.nImgClose;
	}
}

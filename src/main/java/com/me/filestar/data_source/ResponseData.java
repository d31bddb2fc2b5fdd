/*
 * Generic envelope for a server reply, filled by Gson. It holds a success flag, an error code and
 * message, a count sent as text, and two payload slots that share the one type argument T.
 * getResultInfo copies the status part into a string map.
 */
package com.me.filestar.data_source;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class ResponseData<T> implements Serializable {
	
	@SerializedName("result")
	private boolean mResult;
	
	@SerializedName("error_code")
	private String mErrCode;

	@SerializedName("error_msg")
	private String mErrMsg;

	@SerializedName("total_count")
	private String mTotalCount;

	@SerializedName("data")
	private T mData;

	@SerializedName("user_info")
	private T mUserInfo;
	
	public ResponseData() {}

	public boolean getResult() {
		return mResult;
	}
	
	public String getError() {
		return mErrCode;
	}

	public String getErrMsg() {
		return mErrMsg;
	}

	/**
	 * Parses the text count on each call, so a missing or non-numeric total_count throws
	 * NumberFormatException.
	 */
	public int getTotalCount() {
		return Integer.parseInt(mTotalCount);
	}

	public T getData() {
		return mData;
	}

	public T getUserInfo() {
		return mUserInfo;
	}

	public HashMap<String, String> getResultInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("result", String.valueOf(mResult));
		map.put("error_code", mErrCode);
		map.put("error_msg", mErrMsg);

		return map;
	}
}

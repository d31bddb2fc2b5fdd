/*
 * Holds the values for one playback: content index, play and original URLs, play type, SMI
 * subtitle path, escaped info hash and a peer list.
 */
package com.me.filestar.struct;

import java.util.ArrayList;

public class PlayInfo {

	public long mContentIdx;
	public String mPlayURL;
	public String mPlayOriginalURL;
	public int mPlayType;
	public String mSmiPath;
	public String mInfohashEscape;
	public ArrayList<PeerData> mPeerList = new ArrayList<PeerData>();
	
	public void Set(long mContentIdx, String mPlayURL, String mPlayOriginalURL, int mPlayType, String mSmiPath,
			String mInfohashEscape) {
		this.mContentIdx = mContentIdx;
		this.mPlayURL = mPlayURL;
		this.mPlayOriginalURL = mPlayOriginalURL;
		this.mPlayType = mPlayType;
		this.mSmiPath = mSmiPath;
		this.mInfohashEscape = mInfohashEscape;
	}
	
	/**
	 * Resets the strings to empty and the play type to -1, but leaves mPeerList untouched.
	 */
	public void Clear() {
		mContentIdx = 0;
		mPlayURL = "";
		mPlayOriginalURL = "";
		mPlayType = -1;
		mSmiPath = "";
		mInfohashEscape = "";
	}
	
}

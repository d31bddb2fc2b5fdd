/*
 * Holds the player's mutable playback state: the state code, position, buffering counters and a
 * pause-moving flag. setPlayState and setLoadingComplete work as a pair that allows one level of
 * undo.
 */
package com.me.filestar.ui.player;

public class PlayStatus {
	public static final int STAND_BY	= 0;//刚开机时的状态。
	public static final int PLAYING		= 1;
	public static final int PAUSE		= 2;//暂停Movie;
	public static final int COMPLETE	= 3;
	public static final int LOADING		= 4;//Movie loading的状态;
	public static final int CAN_PLAY    = 5;
	
	private int mnPlayState;
	private boolean mbPauseMoving;
	private long mnPosition;
	private int mnBufferingCount;
	private long mTimeWrongBuff;
	private int mnTemporaryState;
	
	public PlayStatus() {
		mbPauseMoving = false;
		mnPlayState = STAND_BY;
	}

	/**
	 * The old state is saved on each call. For example, PLAYING then setPlayState(LOADING) then
	 * setLoadingComplete() gives PLAYING. Two set calls in a row keep only the state just before
	 * the last one.
	 */
	public void setPlayState(int newState) {
		mnTemporaryState = mnPlayState;//记录loading前的状态；
		mnPlayState = newState;
	}
	
	public int getPlayState() {
		return mnPlayState;
	}
	
	/**
	 * Before any setPlayState call, this restores STAND_BY, the saved field's initial value 0.
	 */
	public void setLoadingComplete() {
		mnPlayState = mnTemporaryState;//还原之前的状态；
	}

	public void setPosition(long position) {
		mnPosition = position;
	}

	public long getPosition() {
		return mnPosition;
	}

	public void setBufferCount(int bufferCount){
		mnBufferingCount = bufferCount;
	}
	
	public void addBufferCount() {
		mnBufferingCount++;
	}

	public int getBufferCount() {
		return mnBufferingCount;
	}

	public void setTimeWrongBuff(long timeWrongBuff) {
		mTimeWrongBuff = timeWrongBuff;
	}

	public long getTimeWringBuff() {
		return mTimeWrongBuff;
	}

	public void setPauseMoving() {
		mbPauseMoving = true;
	}

	public void resetPauseMoving() {
		mbPauseMoving = false;
	}

	public boolean getPauseMoving() {
		return mbPauseMoving;
	}
	
	/**
	 * Resets the buffer count and the wrong-buffer time together.
	 */
	public void ClearChkBuff() {
		mnBufferingCount = 0;
		mTimeWrongBuff = 0;
	}
}

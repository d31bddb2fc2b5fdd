/*
 * Holds the user's app settings as a Serializable object mapped by Gson, with keys such as
 * keep_login and player naming each field. Plain setters and getters cover each flag, while the
 * password setters also move the lock flag so the two stay in step.
 */
package com.me.filestar.struct;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConfigInfo implements Serializable {

	public enum PLAYER_TYPE {
		default_player,
		external_player,
		question_player
	}

	@SerializedName("keep_login")
	private boolean keepLogin;
	
	/**
	 * When false, the download service starts the next queued download only on Wi-Fi.
	 */
	@SerializedName("network")
	private boolean network;
	
	@SerializedName("fix_landscape")
	private boolean fixLandscape;
	
	@SerializedName("lock")
	private boolean lock;
	
	@SerializedName("password")
	private String password ;
	
	@SerializedName("push")
	private boolean push ;
	
	@SerializedName("alarm_update")
	private boolean alarmUpdate;
	
	/**
	 * The constructor assigns its argument over this default.
	 */
	@SerializedName("player")
	private PLAYER_TYPE playerType = PLAYER_TYPE.question_player;

	/**
	 * Argument order differs from field order: fixlandscape comes before network, so callers must
	 * pass them in that order.
	 */
	public ConfigInfo(boolean keepLogin, boolean fixlandscape, boolean network, boolean lock, String password, boolean push, boolean alarmUpdate, PLAYER_TYPE playerType) {
		this.keepLogin = keepLogin;
		this.fixLandscape = fixlandscape;
		this.network = network;
		this.lock = lock;
		this.password = password;
		this.push = push;
		this.alarmUpdate = alarmUpdate;
		this.playerType = playerType;
	}

	public void setKeepLogin(boolean keepLogin) {
		this.keepLogin = keepLogin;
	}
	
	public void setNetwork(boolean network) {
		this.network = network;
	}
	
	public void setFixLandscape(boolean fixLandscape) {
		this.fixLandscape = fixLandscape;
	}
	
	public void setLock(boolean lock) {
		this.lock = lock;
	}

	/**
	 * Setting any password, even an empty one, turns lock on.
	 */
	public void setPassword(String password) {
		this.password = password;
		this.lock = true;
	}

	/**
	 * Clearing stores an empty string, not null, and turns lock off.
	 */
	public void clearPassword() {
		this.password = "";
		this.lock = false;
	}

	public void setPush(boolean push) {
		this.push = push;
	}

	public void setAlarmUpdate(boolean alarmUpdate) {
		this.alarmUpdate = alarmUpdate;
	}
	
	public void setPlayerType(PLAYER_TYPE playerType) {
		this.playerType = playerType;
	}
	public boolean getKeepLogin() {
		return this.keepLogin;
	}
	
	public boolean getNetwork() {
		return this.network;
	}
	
	public boolean getFixLandscape() {
		return this.fixLandscape;
	}
	
	public boolean getIsLock() {
		return this.lock;
	}
	
	public String getPassword() {
		return this.password;
	}
	
	public boolean getPush() {
		return this.push;
	}
	
	public boolean getAlarmUpdate() {
		return this.alarmUpdate;
	}
	
	public PLAYER_TYPE getPlayerType() {
		return this.playerType;
	}
}

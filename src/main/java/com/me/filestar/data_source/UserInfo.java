/*
 * Keeps the signed-in user's identity, password field, auth key and a login flag. The constructor
 * marks the user logged in and clear() marks them logged out.
 */
package com.me.filestar.data_source;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable {

	@SerializedName("id")
	private String id;
	
	@SerializedName("uid")
	private String uid;
	
	@SerializedName("epwd")
	private String epwd;
	
	@SerializedName("nickname")
	private String nickname;

	@SerializedName("login_state")
	private boolean loginState;

	@SerializedName("auth_key")
	private String authKey;

	public UserInfo(String userId, String userUid, String userPwd, String userNickname, String userAuthKey) {
		id = userId;
		epwd = userPwd;
		uid = userUid;
		nickname = userNickname;
		loginState = true;
		authKey = userAuthKey;
	}

	public String getId() {
		return id;
	}

	public String getPwd() {
		return epwd;
	}

	public String getNickname() {
		return nickname;
	}
	
	public String getUid() {
		return uid;
	}

	public boolean loginState() { return loginState; }

	/**
	 * A null key, whether it comes from Gson or from the constructor, reads as an empty string.
	 */
	public String getAuthKey() {
		return (authKey == null) ? "" : authKey;
	}

	public void setLoginState(boolean loginState) { this.loginState = loginState; }

	/**
	 * Resets the identity fields to empty strings rather than null, so their getters keep
	 * returning non-null text; authKey is not touched.
	 */
	public void clear() {
		nickname = "";
		uid = "";
		epwd = "";
		id = "";
		loginState = false;
	}
}

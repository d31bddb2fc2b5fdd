package com.me.filestar.global;

import android.content.Context;

import com.me.filestar.GlobalApplication;
import com.me.filestar.data_source.Preferences;
import com.me.filestar.data_source.UserInfo;
import com.me.filestar.struct.ConfigInfo;

/**
 * Process-wide login and settings state: the stored user and settings, read from Preferences and
 * kept in memory. Screens that store a user call loadUserInfo to refresh it.
 */
public class LoginState {

    private static LoginState sInstance;

    private final Context mContext;
    private UserInfo mUserInfo;
    private ConfigInfo mConfigInfo;

    private LoginState(Context context) {
        mContext = context;
        loadUserInfo();
    }

    /**
     * A new application context starts again from what is stored.
     */
    public static synchronized LoginState getInstance() {
        Context context = GlobalApplication.getGlobalApplicationContext();
        if (sInstance == null || sInstance.mContext != context)
            sInstance = new LoginState(context);

        return sInstance;
    }

    public void loadUserInfo() {
        mUserInfo = Preferences.getUserInfo(mContext);
    }

    public boolean isLogin() {
        return mUserInfo != null && mUserInfo.loginState();
    }

    /**
     * The user number the API takes ("" with no stored user).
     */
    public String getUID() {
        return mUserInfo == null ? "" : mUserInfo.getUid();
    }

    /**
     * null when no user is stored.
     */
    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public String getAuthKey() {
        return mUserInfo == null ? "" : mUserInfo.getAuthKey();
    }

    /**
     * The stored user stays, marked logged out.
     */
    public void logout() {
        Preferences.setLoginState(mContext, false);
        loadUserInfo();
    }

    /**
     * Never null: with nothing saved, the defaults are keep login, downloads on any network, no
     * fixed landscape, no lock, push and update alarm on, and ask for the player each time.
     * Callers change the returned object and save it with updateConfigInfo.
     */
    public ConfigInfo getConfigInfo() {
        if (mConfigInfo == null)
            mConfigInfo = Preferences.getConfigInfo(mContext);

        if (mConfigInfo == null) {
            mConfigInfo = new ConfigInfo(true, false, true, false, "", true, true, ConfigInfo.PLAYER_TYPE.question_player);
        }
        return mConfigInfo;
    }

    public void updateConfigInfo(ConfigInfo configInfo) {
        mConfigInfo = configInfo;
        Preferences.setConfigInfo(mContext, configInfo);
    }
}

/*
 * Persists app state as JSON strings. Each setter serializes its object with Gson and writes it
 * under a fixed key through the inherited setString, and each getter reads it back with getString
 * and deserializes it. An empty stored string means nothing is saved: getters return null on it
 * (false for getLoginState), and the clear methods write "" rather than removing the key. Login
 * state lives inside the stored UserInfo, not under its own key, so it depends on setUserInfo
 * having run first.
 */
package com.me.filestar.data_source;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.me.filestar.struct.BrowserFavoriteInfo;
import com.me.filestar.struct.ConfigInfo;
import com.me.filestar.struct.SearchKeywordInfo;

import java.util.List;

public class Preferences extends PreferenceManager {

    /**
     * These names are the stored keys; renaming one leaves data saved under the old name
     * unreachable.
     */
    private static final String USER_INFO = "user_info";
    private static final String LOGIN_STATE = "login_state";
    private static final String SEARCH_URL = "search_url";
    private static final String FAVORITE_LIST = "favorite_list";
    private static final String BOARD_IDX_FOR_DOWNLOAD = "board_idx_from_download";
    private static final String CONFIG = "config";
    private static final String LAST_PLAY_INFO = "last_play_info";

    public static void setUserInfo(Context context, UserInfo userInfo) {
        setString(context, USER_INFO, new Gson().toJson(userInfo));
    }

    public static UserInfo getUserInfo(Context context) {
        String data = getString(context, USER_INFO);

        if(data.equals("")) {
            return null;
        }

        Gson gson = new Gson();

        return gson.fromJson(data, new TypeToken<UserInfo>() {}.getType());
    }

    public static void clearUserInfo(Context context) {
        setString(context, USER_INFO, "");
    }

    /**
     * Read-modify-write on the stored UserInfo. It does nothing when no user is saved; otherwise
     * it rewrites the whole user record with the new flag.
     */
    public static void setLoginState(Context context, boolean loginState) {
        UserInfo userInfo = getUserInfo(context);

        if(userInfo == null) {
            return;
        }

        userInfo.setLoginState(loginState);
        setUserInfo(context, userInfo);
    }


    /**
     * Decodes the same stored UserInfo as getUserInfo and returns its flag, giving false when
     * nothing is stored.
     */
    public static boolean getLoginState(Context context) {
        String data = getString(context, USER_INFO);

        if(data.equals("")) {
            return false;
        }

        Gson gson = new Gson();

        UserInfo info = gson.fromJson(data, new TypeToken<UserInfo>() {}.getType());

        return info.loginState();

    }

    public static void setSearchUrl(Context context, List<SearchKeywordInfo> urlList) {
        setString(context, SEARCH_URL, new Gson().toJson(urlList));
    }

    public static List<SearchKeywordInfo> getSearchUrl(Context context) {
        String urlList = getString(context, SEARCH_URL);

        if(urlList.equals("")) {
            return null;
        }

        Gson gson = new Gson();

        // The TypeToken keeps the list's element type, which erasure would otherwise lose, so Gson
        // builds SearchKeywordInfo objects rather than generic maps.
        return gson.fromJson(urlList, new TypeToken<List<SearchKeywordInfo>>() {}.getType());
    }

    public static void setFavoriteList(Context context, List<BrowserFavoriteInfo> urlList) {
        setString(context, FAVORITE_LIST, new Gson().toJson(urlList));
    }

    public static List<BrowserFavoriteInfo> getFavoriteList(Context context) {
        String urlList = getString(context, FAVORITE_LIST);

        if(urlList.equals("")) {
            return null;
        }

        Gson gson = new Gson();

        return gson.fromJson(urlList, new TypeToken<List<BrowserFavoriteInfo>>() {}.getType());
    }

    public static void setConfigInfo(Context context, ConfigInfo configInfo) {
        setString(context, CONFIG, new Gson().toJson(configInfo));
    }

    public static ConfigInfo getConfigInfo(Context context)  {
        String urlList = getString(context, CONFIG);

        if(urlList.equals("")) {
            return null;
        }

        Gson gson = new Gson();

        return gson.fromJson(urlList, new TypeToken<ConfigInfo>() {}.getType());
    }

    public static void setLastPlayInfo(final Context context, final LastPlayInfo info) {
        setString(context, LAST_PLAY_INFO, new Gson().toJson(info));
    }

    public static LastPlayInfo getLastPlayInfo(final Context context) {
        String info = getString(context, LAST_PLAY_INFO);

        if(info.equals("")) {
            return null;
        }

        Gson gson = new Gson();

        return gson.fromJson(info, new TypeToken<LastPlayInfo>() {}.getType());
    }

    public static void clearLastPlayInfo(final Context context) {
        setString(context, LAST_PLAY_INFO, "");
    }

    /**
     * Stores the whole SchemeDownInfo under the board-index key. getBoardIdxForDownload returns it
     * until clearBoardIdxFromDownload empties the value.
     */
    public static void saveBoardIdxForDownload(final Context context, final SchemeDownInfo downInfo) {
        setString(context, BOARD_IDX_FOR_DOWNLOAD, new Gson().toJson(downInfo));
    }

    public static SchemeDownInfo getBoardIdxForDownload(final Context context) {
        String info = getString(context, BOARD_IDX_FOR_DOWNLOAD);

        if(info.equals("")) {
            return null;
        }

        Gson gson = new Gson();

        return gson.fromJson(info, new TypeToken<SchemeDownInfo>() {}.getType());
    }

    public static void clearBoardIdxFromDownload(final Context context) {
        setString(context, BOARD_IDX_FOR_DOWNLOAD, "");
    }
}

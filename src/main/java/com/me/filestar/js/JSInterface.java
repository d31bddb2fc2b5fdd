package com.me.filestar.js;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.me.filestar.data_source.DownloadInfo;
import com.me.filestar.data_source.UserInfo;
import com.me.filestar.listener.JavascriptResult;

import java.util.List;

/**
 * The bridge object that web pages reach as FILESTAR_HANDLER (Define.JAVA_SCRIPT_HANDLER). Pages
 * call these methods on the WebView's JavaBridge thread; JSON arguments are parsed there and each
 * call is handed to the JavascriptResult on the main thread.
 */
public class JSInterface {
    private final JavascriptResult mResult;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public JSInterface(JavascriptResult result) {
        mResult = result;
    }

    @JavascriptInterface
    public void goBack() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mResult.goBack();
            }
        });
    }

    @JavascriptInterface
    public void setStreamUrl(final String url, final int type) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mResult.setStreamUrl(url, type);
            }
        });
    }

    /**
     * json holds the user (id, uid, epwd, nickname, auth_key). The page calls this only for a
     * logged-in user, so the login state is set whatever the JSON says.
     */
    @JavascriptInterface
    public void setUserInfo(String json) {
        final UserInfo userInfo = new Gson().fromJson(json, UserInfo.class);
        userInfo.setLoginState(true);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mResult.setUserInfo(userInfo);
            }
        });
    }

    @JavascriptInterface
    public void logOut() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mResult.logOut();
            }
        });
    }

    @JavascriptInterface
    public void appPlay(final String url) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mResult.appPlay(url);
            }
        });
    }

    /**
     * json is an array of download records (board_no, file_no, title, filename, md5sum, realsize,
     * down_url, ip, ...).
     */
    @JavascriptInterface
    public void setDownloadInfoList(String json) {
        final List<DownloadInfo> list = new Gson().fromJson(json, new TypeToken<List<DownloadInfo>>() {}.getType());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mResult.setDownloadInfoList(list);
            }
        });
    }

    @JavascriptInterface
    public void popupClose(final boolean reload) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mResult.popupClose(reload);
            }
        });
    }

    /**
     * Called by VideoScript.catchPlayerUrlScript when a page's video element gets a new source.
     */
    @JavascriptInterface
    public void play_message1(String url) {
        appPlay(url);
    }

    /**
     * Called by VideoScript.catchPlayerUrlScript when the page's video starts playing (the script
     * has paused it), so the app player takes over.
     */
    @JavascriptInterface
    public void play_message2(String url) {
        appPlay(url);
    }
}

/*
 * Hosts a web login page in a WebView bridged to native code through JSInterface, and finishes
 * once that bridge delivers user info or asks to go back. A page that opens a new window gets a
 * second WebView stacked in the same container; one popup is kept at a time, and Back walks its
 * history, then closes it, before leaving the activity. Both views share AuthLoginWebViewClient,
 * which sends tel:, intent: and market: links to other apps or the store and keeps every other URL
 * in the view.
 */
package com.me.filestar.ui.login;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.me.filestar.BuildConfig;
import com.me.filestar.R;
import com.me.filestar.data_source.Preferences;
import com.me.filestar.data_source.UserInfo;
import com.me.filestar.define.Define;
import com.me.filestar.extension.ObservableWebView;
import com.me.filestar.global.LoginState;
import com.me.filestar.js.JSInterface;
import com.me.filestar.listener.DialogInterfaceEx;
import com.me.filestar.listener.JavascriptResult;
import com.me.filestar.listener.PopupListenerFactory;
import com.me.filestar.ui.BaseLockScreenActivity;
import com.me.filestar.utility.popup.BasePopup;
import com.me.filestar.utility.popup.SimplePopup;

import java.net.URISyntaxException;

public class LoginActivity extends BaseLockScreenActivity implements JavascriptResult {
    private ObservableWebView mLoginWebView;
    /**
     * The current child window, or null when none is open; onCreateWindow replaces it, the popup's
     * onCloseWindow clears it, and onBackPressed reads it to decide where Back goes.
     */
    private ObservableWebView mPopUpWebView = null;
    private FrameLayout mContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        _init();
    }

    private void _init() {
        getSupportActionBar().hide();

        mContainerView = findViewById(R.id.container_web_view);

        mLoginWebView = findViewById(R.id.web_view_login);
        mLoginWebView.removeJavascriptInterface(Define.JAVA_SCRIPT_HANDLER);
        WebSettings webViewSettings = mLoginWebView.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        // Automatic window opening together with setSupportMultipleWindows makes window.open and
        // target=_blank links reach onCreateWindow instead of loading in place.
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mLoginWebView.addJavascriptInterface(new JSInterface(this), Define.JAVA_SCRIPT_HANDLER);
        webViewSettings.setSupportMultipleWindows(true);

        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);

        // Mixed content mode exists from API 21; never-allow blocks http resources inside https
        // pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mLoginWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mLoginWebView.getSettings().setBlockNetworkImage(false);
        mLoginWebView.getSettings().setDomStorageEnabled(true);
        mLoginWebView.getSettings().setUseWideViewPort(true);
        mLoginWebView.getSettings().setLoadWithOverviewMode(true);

        webViewSettings.setLoadWithOverviewMode(true);
        webViewSettings.setUseWideViewPort(true);
        mLoginWebView.setWebViewClient(new AuthLoginWebViewClient());
        mLoginWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // An existing popup is removed from the container and destroyed before its
                // replacement is built.
                if (mPopUpWebView != null) {
                    mContainerView.removeView(mPopUpWebView);
                    mPopUpWebView.destroy();
                }
                mPopUpWebView = new ObservableWebView(view.getContext());
                mPopUpWebView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                mContainerView.addView(mPopUpWebView);
                WebSettings webViewSettings = mPopUpWebView.getSettings();
                webViewSettings.setJavaScriptEnabled(true);
                webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                // Android WebView user agents carry a "; wv" token; stripping it gives the popup
                // the same agent string as the main view, which is altered the same way below.
                webViewSettings.setUserAgentString(webViewSettings.getUserAgentString().replace("; wv", ""));
                mPopUpWebView.addJavascriptInterface(new JSInterface(LoginActivity.this), Define.JAVA_SCRIPT_HANDLER);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mPopUpWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
                mPopUpWebView.getSettings().setBlockNetworkImage(false);
                mPopUpWebView.getSettings().setDomStorageEnabled(true);
                mPopUpWebView.getSettings().setUseWideViewPort(true);
                mPopUpWebView.getSettings().setLoadWithOverviewMode(true);
                mPopUpWebView.setWebViewClient(new AuthLoginWebViewClient());
                mPopUpWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onCloseWindow(final WebView window) {
                        mContainerView.removeView(window);
                        window.destroy();
                        mPopUpWebView = null;
                    }
                });
                // The new view reaches WebView through the transport carried in resultMsg, and
                // returning true reports that a window was created.
                WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
                transport.setWebView(mPopUpWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                window.setVisibility(View.GONE);
                window.destroy();
                super.onCloseWindow(window);
            }
        });

        String userAgent = mLoginWebView.getSettings().getUserAgentString().replace("; wv", "");
            mLoginWebView.getSettings().setUserAgentString(userAgent);

        mLoginWebView.loadUrl(Define.SITE_URL.loginUrl());
    }

    /**
     * Turns a URI into an Intent limited to browsable activities; clearing component and selector
     * leaves action, data and package to pick the target. Malformed syntax yields null, which the
     * existence checks treat as not installed.
     */
    private Intent parse(String uri) {
        try {
            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            return intent;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Boolean isIntent(String uri) {
        return uri.matches("^intent:?\\w*://\\S+$");
    }

    private Boolean isMarket(String uri) {
        return uri.matches("^market://\\S+$");
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * becomes false.
     */
    private Boolean isExistInfo(Intent intent, Context context) {
        try {
            return intent != null && context.getPackageManager().getPackageInfo(intent.getPackage(), PackageManager.GET_ACTIVITIES) != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private Boolean isExistPackage(Intent intent, Context context) {
        return intent != null && context.getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null;
    }

    /**
     * Returns true even when no activity handles the intent, so callers report the URL as handled
     * and the WebView never loads it.
     */
    private boolean start(Intent intent, Context context) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    private boolean gotoMarket(Intent intent, Context context) {
        if (intent == null || intent.getPackage() == null) return true;
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + intent.getPackage())), context);
    }

    @Override
    public void onBackPressed() {
        // Back order: popup history first, then a popup with no history closes itself through
        // window.close(), which reaches its onCloseWindow; only with no popup does the default
        // Back run.
        if( mPopUpWebView != null && !mPopUpWebView.canGoBack() ) {
            mPopUpWebView.loadUrl("javascript:window.close();");
        } else if (mPopUpWebView != null) {
            mPopUpWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setUserInfo(UserInfo info) {
        Preferences.setUserInfo(this, info);
        LoginState.getInstance().loadUserInfo();
        setResult(Define.ACTIVITY_RESULT.login_ok.get(), null);
        finish();
    }

    @Override
    public void goBack() {
        finish();
    }

    private class AuthLoginWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            final SimplePopup popup = new SimplePopup();
            popup.setValue("error", getString(R.string.popup_ssl_error), getString(R.string.btn_confirm));
            popup.setDialogEventListener(new PopupListenerFactory.SimplePopupListener() {
                @Override
                public void onClick(DialogInterfaceEx dialog, int which) {
                    handler.cancel(); // a page with a certificate error is never opened
                }
            });
            popup.show(getSupportFragmentManager(), BasePopup.TAG);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links open the dialer with the number filled in instead of loading in the page.
            if (url.startsWith("tel:")) {
                Intent tel = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(tel);
                return true;
            }

            Intent intent = parse(url);
            // Example: an intent: link whose package is installed or launchable starts that app,
            // otherwise its store page opens; a market: link is started directly; anything else,
            // such as https, loads in this same view.
            if (isIntent(url)) {
                if (isExistInfo(intent, view.getContext()) || isExistPackage(intent, view.getContext())) {
                    // App check
                    return start(intent, view.getContext());
                } else {
                    // market go
                    return gotoMarket(intent, view.getContext());
                }
            } else if (isMarket(url)) {
                return start(intent, view.getContext());
            }
            // Loading here and returning true keeps navigation inside whichever view asked, main
            // or popup.
            view.loadUrl(url);

            return true;
        }




        /**
         * The page-start, page-finish and resource hooks only defer to WebViewClient and add no
         * behaviour.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

    }
}

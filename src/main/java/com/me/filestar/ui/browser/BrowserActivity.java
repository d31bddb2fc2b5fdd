/*
 * Hosts an in-app WebView page with a JavaScript bridge and an address field, and shows dialogs
 * over it. onCreate inflates the layout and calls init, which configures the WebView, attaches the
 * JSInterface bridge and the inner WebViewClient, then loads the start address. The inner client
 * sends every link back into the same WebView and records the decoded link, split at '?', in
 * mResUrl. It also resets the address field when a page starts and finishes, and turns SSL errors
 * into a popup that cancels the load. showDialog either holds a dialog until the screen is resumed
 * or shows it, replacing a dialog with the same tag only when the priority rule allows.
 */
package com.me.filestar.ui.browser;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.me.filestar.BuildConfig;
import com.me.filestar.R;
import com.me.filestar.define.Define;
import com.me.filestar.js.JSInterface;
import com.me.filestar.listener.DialogInterfaceEx;
import com.me.filestar.listener.JavascriptResult;
import com.me.filestar.listener.PopupListenerFactory;
import com.me.filestar.ui.BaseActivity;
import com.me.filestar.utility.AppLog;
import com.me.filestar.utility.CommonUtils;
import com.me.filestar.utility.popup.SimplePopup;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * 브라우져 화면에 대한 클래스입니다.
 * 
 */
public class BrowserActivity extends BaseActivity implements JavascriptResult{

    private static final String TAG = "BrowserActivity";

    /**
     * 인증을 위해 요청된 URL 파라미터
     */
    private String[] mResUrl = {""};

    /**
     * WebView Instance
     */
    private WebView mWebView;

    /**
     * 주소창 Edit Text
     */
    private EditText mEdtUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, since init looks up web_view and edt_search_url in
        // it; calling init first would leave both fields null.
        setContentView(R.layout.activity_browser);

        init();
    }

    /**
     * 화면 초기화
     */
    private void init() {

        // 툴바 제거
        getSupportActionBar().hide();

        // 주요 위젯 검색
        mWebView = findViewById(R.id.web_view);
        mEdtUrl = findViewById(R.id.edt_search_url);

        // Removing the bridge name first leaves a single JSInterface registered under
        // Define.JAVA_SCRIPT_HANDLER once the new one is added; scripts on loaded pages can then
        // call the methods JSInterface exposes to JavaScript.
        mWebView.removeJavascriptInterface(Define.JAVA_SCRIPT_HANDLER);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.addJavascriptInterface(new JSInterface(this), Define.JAVA_SCRIPT_HANDLER);

        // setWebContentsDebuggingEnabled exists only from API 19, so the guard keeps older devices
        // from calling it; remote debugging follows the build type, on in debug builds and off in
        // release.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
        }

        // Wide viewport together with overview mode makes pages follow their viewport meta tag and
        // start zoomed out to fit the screen width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // The inner client takes over navigation, page events and SSL errors, while a plain
        // WebChromeClient gives chrome events a handler with default behaviour.
        mWebView.setWebViewClient(new AuthLoginWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());

        // 웹 사이트에서 WebView를 감지하지 못하게 하기 위해 UA에서 WebView 제거
        String UA = mWebView.getSettings().getUserAgentString().replace("; wv", "");
        mWebView.getSettings().setUserAgentString(UA);

        mWebView.loadUrl("m.webportal.example");
    }

    /**
     * 주소창에 표시된 Text 를 설정한다.
     * @param url - 설정할 url text
     * @param isShowSearchIcon - 돋보기 아이콘 표시 여부
     */
    private void setUrl(String url, boolean isShowSearchIcon) {
        // With the icon the text is start-aligned; without it the text is centred, which is how
        // the page callbacks show the fixed address.
        Drawable searchIcon = isShowSearchIcon ? getResources().getDrawable(R.drawable.search_contents) : null;
        int align = isShowSearchIcon ? View.TEXT_ALIGNMENT_TEXT_START : View.TEXT_ALIGNMENT_CENTER;
        mEdtUrl.setCompoundDrawables(searchIcon, null, null, null);
        mEdtUrl.setText(url);
        mEdtUrl.setTextAlignment(align);
    }

    /**
     * 화면 위에 다이얼로그를 활성화합니다.
     *
     * @param df 보여줄 다이얼로그
     * @param tag 다이얼로그 태그
     */
    @Override
    public synchronized void showDialog(DialogFragment df, String tag){

        // mResumed and dialogFragment come from BaseActivity; while the screen is not resumed,
        // showing a fragment could fail, so at most one dialog is held here to be shown later.
        if (mResumed == false) {
            // 화면이 보여지기 전이라면 다이얼로그를 보관해 두었다가 나중에 띄우도록 한다.
            if(df != null){
                boolean isPriority = false;
                try{
                    // The candidate replaces the held dialog only if the priority rule allows it;
                    // if either object is not a DialogInterfaceEx the cast throws, isPriority
                    // stays false and the new dialog is dropped.
                    isPriority = CommonUtils.checkDialogPriorityRule((DialogInterfaceEx)this.dialogFragment,(DialogInterfaceEx) df);
                }catch(ClassCastException e){
                    e.printStackTrace();
                }
                if(isPriority == false){
                    return;
                }
            }
            // Also reached with a null df, which clears any held dialog.
            dialogFragment = df;
        }

        else {
            // 같은 태그의 다이얼로그가 떠 있다면 신규 다이얼로그의 우선 순위가 높을 때만 기존 다이얼로그를 닫고 새로 띄운다.
            DialogFragment oldFrag = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
            // A dialog with the same tag that exists but is no longer showing is left alone, and
            // the new one is shown directly.
            if (oldFrag != null) {
                if(isDialogShowing(oldFrag.getDialog()) == true){
                    boolean isPriority = false;
                    try{
                        isPriority = CommonUtils.checkDialogPriorityRule((DialogInterfaceEx)oldFrag,(DialogInterfaceEx) df);
                    }catch(ClassCastException e){
                        AppLog.d("", "showDialog : "+e);
                    }

                    if(isPriority == false){
                        return;
                    }
                    // The old dialog is dismissed only after the priority check passes, so a
                    // rejected candidate never removes what the user sees.
                    oldFrag.dismiss();
                }

            }
            // The held slot is cleared because a dialog is now being shown directly.
            dialogFragment = null;
            try {
                // Any exception from show, for example one caused by a null df, is logged rather
                // than rethrown.
                df.show(getSupportFragmentManager(), tag);

            } catch (Exception e) {
                AppLog.d("", "showDialog : " + e);
            }
        }
    }

    /**
     * 화면에서 활성화되어 있는 다이얼로그를 닫습니다.
     */
    @Override
    public void dismissDialog() {
        // Every DialogFragment attached to the support manager whose dialog is currently visible
        // is dismissed; the local dialogFragment shadows the inherited held-dialog field, which
        // this method leaves untouched.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof DialogFragment) {
                    DialogFragment dialogFragment = (DialogFragment) fragment;
                    Dialog dialog = dialogFragment.getDialog();
                    if(isDialogShowing(dialog) == true){
                        dialogFragment.dismiss();
                    }
                }
            }
        }
    }

    /**
     * 해당 다이얼로그가 현재 보여지고 있는지 여부를 확인합니다.
     * @param dialog 보여지고 있는지 확인하고자 하는 다이얼로그입니다.
     * @return 현재 다이얼로그가 보여지고 있다면 true, 아니라면 false를 return 합니다.
     */
    private boolean isDialogShowing(Dialog dialog){
        // A fragment whose dialog has not been created yet counts as not showing.
        if(dialog != null){
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * Handles navigation, page lifecycle and SSL errors for mWebView; as an inner class it calls
     * the activity's showDialog and setUrl directly.
     */
    private class AuthLoginWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error){
            // The load stays on hold until the popup's confirm button calls handler.cancel; the
            // handler is final so the anonymous listener can reach it.
            SimplePopup df = new SimplePopup();
            df.setValue("error", getString(R.string.popup_ssl_error), getString(R.string.btn_confirm));
            df.setDialogEventListener(new PopupListenerFactory.SimplePopupListener() {
                @Override
                public void onClick(DialogInterfaceEx dialog, int which) {
                    // 인증서 오류 페이지는 열지 않는다.
                    handler.cancel();
                }
            });
            showDialog(df);

        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {

            // URL을 디코딩해 주소와 파라미터 부분으로 나누어 둔다.
            try {
                mResUrl = URLDecoder.decode(url, "UTF-8").split("\\?");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            
            // The link is loaded in this same WebView, and returning true tells the WebView not to
            // handle it itself, so no outside browser opens.
            view.loadUrl(url);
            
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Both page start and page finish reset the field to the fixed start address, centred
            // and without the search icon, so it never shows the real page URL.
            setUrl("m.webportal.example", false);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            setUrl("m.webportal.example", false);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }
}

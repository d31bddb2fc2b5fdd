/*
 * Hosts an in-app web browser with three display modes: a favorites grid of saved sites, the web
 * view itself, and a search-history list shown while the address bar has focus. setDisplayMode is
 * the one switch that shows and hides these views, and it remembers the prior mode so Cancel can
 * restore it. loadUrl records the typed text in history, switches to browser mode, and then either
 * loads a web URL or passes the text on as a search. AuthLoginWebViewClient sends tel:, intent:
 * and market: links to other apps. The chrome client stacks a single popup web view for
 * script-opened windows and relays file-chooser requests through mActivityResultLauncher. Page
 * scripts reach the JavascriptResult methods at the end through JSInterface, and those methods
 * mostly package their results as JSON for SendMessage.
 */
package com.me.filestar.ui.browser;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.me.filestar.BuildConfig;
import com.me.filestar.GlobalApplication;
import com.me.filestar.R;
import com.me.filestar.adapter.BrowserIconAdapter;
import com.me.filestar.adapter.SearchUrlAdapter;
import com.me.filestar.data_source.DownloadInfo;
import com.me.filestar.data_source.Preferences;
import com.me.filestar.data_source.UserInfo;
import com.me.filestar.db.DBManager;
import com.me.filestar.define.Define;
import com.me.filestar.define.VideoScript;
import com.me.filestar.dialog.DialogSetFavorite;
import com.me.filestar.dialog.ResultFromDialog;
import com.me.filestar.extension.ObservableWebView;
import com.me.filestar.global.LoginState;
import com.me.filestar.js.JSInterface;
import com.me.filestar.listener.DialogInterfaceEx;
import com.me.filestar.listener.JavascriptResult;
import com.me.filestar.listener.OnClickEvent;
import com.me.filestar.listener.OnContentsSelectListener;
import com.me.filestar.listener.OnSwipeWebviewTouchListener;
import com.me.filestar.listener.PopupListenerFactory;
import com.me.filestar.listener.TouchListener;
import com.me.filestar.struct.BrowserFavoriteInfo;
import com.me.filestar.struct.ContentsInfo;
import com.me.filestar.struct.SearchKeywordInfo;
import com.me.filestar.ui.BaseFragment;
import com.me.filestar.utility.CommonUtils;
import com.me.filestar.utility.NetworkUtil;
import com.me.filestar.utility.Utility;
import com.me.filestar.utility.popup.SimplePopup;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowserFragment extends BaseFragment
        implements JavascriptResult
{
    /**
     * Parent of the main web view; any popup web view is added here on top of it, filling the same
     * area.
     */
    private FrameLayout mContainerWebView;
    private ObservableWebView mWebView;
    /**
     * The one script-opened window, or null when none is open; onCreateWindow replaces it, and the
     * popup's own onCloseWindow resets it to null.
     */
    private ObservableWebView mPopUpWebView = null;
    /**
     * Pieces of the last URL seen by shouldOverrideUrlLoading, URL-decoded and split at each '?';
     * it keeps its previous value if decoding throws.
     */
    private String[] mResUrl = { "" };
    /**
     * Pending file-chooser callback from onShowFileChooser; the activity-result callback answers
     * it once and then clears it.
     */
    private ValueCallback mFilePathCallback;
    private ProgressBar mProgressWebView;
    private EditText mEdtUrl;
    private Button mBtnCancel;
    private ImageButton mBtnBookMark;
    private Button mBtnRemoveComplete;
    /**
     * Favorites shown in the grid; the last entry is the "add" tile, and new sites are inserted
     * just before it.
     */
    private List<BrowserFavoriteInfo> mImgList = null;
    /**
     * Search history with the most recent entry first and no exact-duplicate URL strings.
     */
    private List<SearchKeywordInfo> mSearchUrlList = null;
    private SearchUrlAdapter mSearchUrlAdapter = null;
    private Toast mToast = null;
    private LinearLayout mSearchListView;
    private ViewGroup.LayoutParams mLayerParamPopupWebView;
    /**
     * Last text handed to loadUrl, or the value returned for a search; Cancel puts it back into
     * the address bar.
     */
    private String mCurrentUrl;
    private BrowserIconAdapter mIconListAdapter;
    /**
     * Remembered so onResume can reapply the bottom-menu state that the player set.
     */
    private boolean mPlayerMaximized = false;
    /**
     * Single-shot timer replaced on each loadUrl and cancelled in onDestroyView.
     */
    private Timer mTimerHideBottomMenu;
    /**
     * Set in onResume only when the host activity implements the listener; setPlayURL relies on
     * it.
     */
    private OnContentsSelectListener onContentsSelectListener;
    private ConstraintLayout mLayerSideButton;

    /**
     * Current mode; mBeforeDisplayMode holds the mode that was active before the last
     * setDisplayMode call.
     */
    DISPLAY_MODE mDisplayMode;
    DISPLAY_MODE mBeforeDisplayMode;
    /**
     * Last scroll phase reported by the web view, used to avoid repeating the same bottom-menu
     * call.
     */
    SCROLL_STATE mWebViewScrollState;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_browser, container, false);

        _init(root);

        mStrWhoAmI = "Browser";

        return root;
    }

    @Override
    public void goBack() {

    }

    /**
     * Finds the views and attaches listeners, then configures the main web view and its clients
     * and loads favorites and search history. Last, it picks the first screen: a target_url
     * argument loads directly, a saved web view state is restored and reloaded, and otherwise the
     * favorites grid is shown.
     */
    private void _init(View root) {
        ConstraintLayout baseLayer = (ConstraintLayout) root.findViewById(R.id.view_base);
        // Tapping the empty base area leaves favorite-remove mode.
        baseLayer.setOnClickListener(v -> {
            displayFavoriteMode(false);
        });

        mContainerWebView = (FrameLayout) root.findViewById(R.id.container_web_view);
        mWebView = (ObservableWebView) root.findViewById(R.id.web_view);
        mWebView.setOnScrollChangedCallback(mScrollListener);
        mProgressWebView = (ProgressBar) root.findViewById(R.id.progress_web_view);
        mSearchListView = (LinearLayout) root.findViewById(R.id.layer_search_view);
        mEdtUrl = (EditText) root.findViewById(R.id.edt_search_url);
        mBtnCancel = (Button) root.findViewById(R.id.btnCancel);
        mBtnBookMark = (ImageButton) root.findViewById(R.id.btnBookMark);
        mLayerSideButton = (ConstraintLayout) root.findViewById(R.id.layer_side_button);
        mBtnRemoveComplete = (Button) root.findViewById(R.id.btnComplete);

        mEdtUrl.setOnKeyListener(mKeyListener);
        mEdtUrl.setOnFocusChangeListener(mFocusChanged);
        // Returning false lets the EditText still handle the touch normally after focus is
        // enabled.
        mEdtUrl.setOnTouchListener((v, event) -> {
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            return false;
        });

        // Clearing focus runs mFocusChanged's lost-focus branch, which centers the text again.
        mBtnCancel.setOnClickListener((v) -> {
            mEdtUrl.setText(mCurrentUrl);
            setDisplayMode(mBeforeDisplayMode);

            mEdtUrl.clearFocus();
            hideKeyboard();
        });

        // The blank page acts as a session boundary: onPressedBack stops going back at it, and
        // onPageFinished wipes cache, history and form data when it loads.
        mBtnBookMark.setOnClickListener((v) -> {
            Utility.vibrate(getContext());

            if(mPopUpWebView!=null) mPopUpWebView.loadUrl("javascript:window.close();");
            mWebView.loadUrl(Define.SITE_URL.blank.get());
            mWebView.clearHistory();

            setDisplayMode(DISPLAY_MODE.favorite);
        });

        mBtnRemoveComplete.setOnClickListener(v -> {
            displayFavoriteMode(false);
        });

        // Removing before adding keeps exactly one JSInterface bound under the handler name.
        mWebView.removeJavascriptInterface(Define.JAVA_SCRIPT_HANDLER);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.addJavascriptInterface(new JSInterface(this), Define.JAVA_SCRIPT_HANDLER);

        mWebView.getSettings().setSupportMultipleWindows(true);

        GridView iconListView = (GridView)root.findViewById(R.id.icon_list);
        // Swipes over the favorites grid map to forward and back navigation through
        // mTouchListener.
        iconListView.setOnTouchListener(new OnSwipeWebviewTouchListener(this.getContext(), mTouchListener));

        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);

        // setMixedContentMode exists only from Lollipop, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.setWebViewClient(new AuthLoginWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressWebView.setVisibility(View.VISIBLE);
                mProgressWebView.setProgress(newProgress);
                if(newProgress >= 100) mProgressWebView.setVisibility(View.GONE);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onCloseWindow(WebView window) {
                window.setVisibility(View.GONE);
                window.destroy();
                super.onCloseWindow(window);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                if(mPopUpWebView != null) {
                    mContainerWebView.removeView(mPopUpWebView);
                    mPopUpWebView.destroy();
                }
                mPopUpWebView = new ObservableWebView(view.getContext());
                mPopUpWebView.setLayoutParams(new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT
                ));

                mContainerWebView.addView(mPopUpWebView);

                WebSettings settings_pop = mPopUpWebView.getSettings();
                settings_pop.setJavaScriptEnabled(true);
                settings_pop.setJavaScriptCanOpenWindowsAutomatically(true);
                // Removing the "; wv" token from the default user agent drops the marker that
                // identifies an Android WebView.
                String modifyUserAgent = settings_pop.getUserAgentString().replace("; wv", "");
                settings_pop.setUserAgentString(modifyUserAgent);

                mPopUpWebView.addJavascriptInterface(new JSInterface(BrowserFragment.this), Define.JAVA_SCRIPT_HANDLER);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mPopUpWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
                mPopUpWebView.getSettings().setBlockNetworkImage(false);
                mPopUpWebView.getSettings().setDomStorageEnabled(true);
                mPopUpWebView.getSettings().setUseWideViewPort(true);
                mPopUpWebView.getSettings().setLoadWithOverviewMode(true);

                mPopUpWebView.setWebViewClient(new AuthLoginWebViewClient());
                mPopUpWebView.setWebChromeClient(new WebChromeClient() {
                    // Setting mPopUpWebView to null stops the back key and the bookmark button
                    // from sending close scripts to a destroyed view.
                    @Override
                    public void onCloseWindow(WebView window) {
                        mContainerWebView.removeView(window);
                        window.destroy();

                        mPopUpWebView = null;
                    }
                });

                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(mPopUpWebView);
                resultMsg.sendToTarget();

                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.d(TAG, "***** onShowFileChooser()");

                if(mFilePathCallback!=null) {
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }
                mFilePathCallback = filePathCallback;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");

                mActivityResultLauncher.launch(i);
                return true;
            }
        });

        String modifyUserAgent = mWebView.getSettings().getUserAgentString().replace("; wv", "");
        mWebView.getSettings().setUserAgentString(modifyUserAgent);

        setBrowserIconList(root);
        loadSearchUrl();

        String targetURL = checkParam(root);
        // checkParam returns "" when the fragment has no arguments.
        if(!targetURL.equals("")) {
            loadUrl(targetURL);
        }
        else {
            if(GlobalApplication.getWebViewState() != null) {
                // The state saved in onPause is restored and reloaded so the page is fresh rather
                // than a stale snapshot.
                mWebView.restoreState(GlobalApplication.getWebViewState());

                setDisplayMode(DISPLAY_MODE.browser);

                mWebView.reload();
            }
            else {
                setDisplayMode(DISPLAY_MODE.favorite);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //bottom menu
        if(mInteractionListener != null) mInteractionListener.hideMainBottomMenu(mPlayerMaximized);

        Activity activity = getActivity();
        if(activity instanceof OnContentsSelectListener)
            onContentsSelectListener = (OnContentsSelectListener)activity;

        // Leaving remove mode on every resume keeps the favorites grid in its normal state.
        displayFavoriteMode(false);
    }

    @Override
    public void onPause() {
        super.onPause();

        // State is saved only in browser mode; any other mode clears it so the next _init opens on
        // favorites.
        if(mDisplayMode == DISPLAY_MODE.browser) {
            Bundle outState = new Bundle();
            mWebView.saveState(outState);
            GlobalApplication.setWebViewState(outState);
        }
        else {
            GlobalApplication.setWebViewState(null);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops a pending hide-bottom-menu message from being sent after the view is
        // gone.
        if(mTimerHideBottomMenu != null) mTimerHideBottomMenu.cancel();
        super.onDestroyView();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_browser;
    }

    @Override
    public void onPressedBack(boolean keyBack) {
        if(mDisplayMode == DISPLAY_MODE.favorite) {
            if(mInteractionListener != null) mInteractionListener.backFragment();
            return;
        }

        if(mPopUpWebView != null) {
            mPopUpWebView.loadUrl("javascript:window.close();");
            return;
        }
        else if (mWebView.canGoBack() == true) {
            WebBackForwardList wbfl = mWebView.copyBackForwardList();
            int currentPos = wbfl.getCurrentIndex();

            if(wbfl.getItemAtIndex(currentPos - 1).getUrl().equals(Define.SITE_URL.blank.get())) {
                // The offset -currentPos reaches index 0; for example, from index 1 in [blank, a,
                // b] this is goBackOrForward(-1).
                mWebView.goBackOrForward(-currentPos);
                mWebView.clearHistory();
            }
            else {
                mWebView.goBack();
                return;
            }
        }

        if(mDisplayMode == DISPLAY_MODE.browser) {
            setUrl("", true);

            setDisplayMode(DISPLAY_MODE.favorite);
        }
        else {
            if (mInteractionListener != null) {
                mInteractionListener.backFragment();
            }
        }
    }

    public void onPressedForward() {
        if(mWebView.canGoForward()) mWebView.goForward();
    }

    @Override
    public void onPlayerMaximized() {
        mPlayerMaximized = true;
        //set bottom menu
        if(mInteractionListener != null) mInteractionListener.hideMainBottomMenu(true);
    }

    @Override
    public void onPlayerMinimized() {
        mPlayerMaximized = false;
        //set bottom menu
        if(mInteractionListener != null) mInteractionListener.hideMainBottomMenu(false);
    }

    /**
     * Returns "" when the arguments are missing or empty, otherwise the "target_url" string.
     */
    private String checkParam(View root)
    {
        Bundle param = getArguments();
        if(param == null) return "";
        if(param.isEmpty()) return "";
        return param.getString("target_url");
    }

    /**
     * The previous mode is recorded before switching, so calling this twice with the same mode
     * makes both fields equal. Favorites mode hides the web view, search list and side buttons,
     * drops the saved web state, shows the bottom menu and clears the address bar. Browser mode
     * shows the page and the bookmark button. Search mode lays the history list over a hidden web
     * view, swaps bookmark for Cancel and hides the bottom menu.
     */
    private void setDisplayMode(final DISPLAY_MODE mode) {
        mBeforeDisplayMode = mDisplayMode;
        mDisplayMode = mode;

        switch(mDisplayMode) {
            case favorite: {
                mWebView.setVisibility(View.GONE);
                mSearchListView.setVisibility(View.GONE);
                mLayerSideButton.setVisibility(View.GONE);
                setLayerSearchEditText(CommonUtils.dpToPx(10, getContext()));

                GlobalApplication.setWebViewState(null);

                hideBottomMenu(false);
                setUrl("", true);
            }
            break;

            case browser: {
                mWebView.setVisibility(View.VISIBLE);
                mSearchListView.setVisibility(View.GONE);
                mLayerSideButton.setVisibility(View.VISIBLE);
                mBtnBookMark.setVisibility(View.VISIBLE);
                mBtnCancel.setVisibility(View.GONE);
                setLayerSearchEditText(0);

                displayFavoriteMode(false);
            }
            break;

            case search: {
                mSearchListView.setVisibility(View.VISIBLE);
                mLayerSideButton.setVisibility(View.VISIBLE);
                mBtnCancel.setVisibility(View.VISIBLE);
                mBtnBookMark.setVisibility(View.GONE);
                setLayerSearchEditText(0);
                mWebView.setVisibility(View.GONE);

                displayFavoriteMode(false);
                hideBottomMenu(true);
            }
        }
    }

    /**
     * The address field's end margin is 10dp in favorites mode and 0 in the other modes.
     */
    private void setLayerSearchEditText(int margin) {
        if(mEdtUrl == null) return;
        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) mEdtUrl.getLayoutParams();
        param.setMarginEnd(margin);
        mEdtUrl.setLayoutParams(param);
    }

    private void setBrowserIconList(View root) {
        loadFavoriteList();

        GridView iconListView = (GridView)root.findViewById(R.id.icon_list);

        mIconListAdapter = new BrowserIconAdapter(getContext(), R.layout.browser_icon, mImgList, mIconClickEvent);
        iconListView.setAdapter(mIconListAdapter);
    }

    /**
     * When nothing is stored, seeds the list with the built-in home site and the "add" tile and
     * saves it at once.
     */
    private void loadFavoriteList() {
        mImgList = Preferences.getFavoriteList(getContext());

        if(mImgList == null) {
            mImgList = new ArrayList<BrowserFavoriteInfo>();
            mImgList.add(new BrowserFavoriteInfo(R.drawable.ico_filestar, "m.filestar.example", "filestar"));
            mImgList.add(new BrowserFavoriteInfo(R.drawable.ico_add, "add", ""));

            saveFavoriteList();
        }
    }

    /**
     * Inserts before the last item, the "add" tile; for example, [home, add] has size 2, so idx is
     * 1 and the list becomes [home, new, add]. Math.max keeps idx at 0 for an empty list.
     */
    private void saveFavoriteList(String site, String siteName) {
        int idx = Math.max(0, mImgList.size() - 1);
        mImgList.add(idx, new BrowserFavoriteInfo(0, site, siteName));
        Preferences.setFavoriteList(getContext(), mImgList);

        mIconListAdapter.notifyDataSetChanged();
    }

    private  void saveFavoriteList() {
        Preferences.setFavoriteList(getContext(), mImgList);
    }

    /**
     * The guard skips work while already in search mode; the adapter is created once and reused,
     * and notify refreshes it after history changes.
     */
    private void setSearchListView() {
        if(mDisplayMode == DISPLAY_MODE.search) return;

        setDisplayMode(DISPLAY_MODE.search);

        View root = getView();

        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.search_list);
        if(mSearchUrlAdapter == null) {
            if(mSearchUrlList == null) mSearchUrlList = new ArrayList<>();

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mSearchUrlAdapter = new SearchUrlAdapter(mSearchUrlList, mIconClickEvent);
            recyclerView.setAdapter(mSearchUrlAdapter);
        }
        mSearchUrlAdapter.notifyDataSetChanged();
    }

    /**
     * Rejects text that does not match Patterns.WEB_URL, then rejects a site whose name from
     * NetworkUtil.getSiteName equals an existing entry's name, ignoring case. Each rejection shows
     * a toast.
     */
    private boolean checkFavoriteUrl(String url) {
        if(!Patterns.WEB_URL.matcher(url).matches()) {
            showToast(Define.INFO_MESSAGE.invalid_url.get(), Toast.LENGTH_SHORT);
            return false;
        }

        boolean isExistURL = false;
        String siteName = NetworkUtil.getSiteName(url);
        for(BrowserFavoriteInfo info : mImgList) {
            if(info.getSiteName().toLowerCase().equals(siteName.toLowerCase())) {
                isExistURL = true;
                break;
            }
        }
        if(isExistURL) {
            showToast(Define.INFO_MESSAGE.already_exist.get(), Toast.LENGTH_SHORT);
            return false;
        }


        return true;
    }

    private void addFavorite(String site) {
        if(!checkFavoriteUrl(site)) return;

        String siteName = NetworkUtil.getSiteName(site);
        saveFavoriteList(site, siteName);
    }

    private void hideKeyboard(){
        if(getView() == null) return;
        Utility.hideKeyboard(true, getContext(), getView());
    }

    /**
     * Only the release of Enter in the address bar loads its text; all other keys fall through to
     * default handling.
     */
    private final View.OnKeyListener mKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if(v == mEdtUrl) {
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        goToSite();
                        return true;
                    }
                }
            }

            return false;
        }
    };

    /**
     * One handler serves both the favorites grid and the search-history list.
     */
    private final OnClickEvent mIconClickEvent = new OnClickEvent() {
        @Override
        public void onClickForGoToSite(String site) {
            if(site.equals("add")) {
                showAddBookmark("");
                return;
            }

            // Any site containing the home site's name is rewritten to its mobile home login URL,
            // with the current auth key appended.
            if(site.contains("filestar".toLowerCase())) {
                site = "https://m.filestar.example" + Define.SITE_URL.mobile_home_with_login.get() + LoginState.getInstance().getAuthKey();
            }

            loadUrl(site);
        }

        @Override
        public void onClickRemove(int position) {
            if(mDisplayMode == DISPLAY_MODE.search) {
                mSearchUrlList.remove(position);
                saveSearchUrl();
                mSearchUrlAdapter.notifyDataSetChanged();
            }
            else {
                BrowserFavoriteInfo info = mImgList.get(position);
                if(info.getSiteName().equals("filestar")) return;

                mImgList.remove(position);
                mIconListAdapter.notifyDataSetChanged();
                saveFavoriteList();
            }
        }

        @Override
        public void onLongClick() {
            displayFavoriteMode(true);
        }
    };

    /**
     * Toggles remove mode on the grid adapter together with the Complete button that ends it.
     */
    private void displayFavoriteMode(boolean enable) {
        if(enable) {
            mBtnRemoveComplete.setVisibility(View.VISIBLE);
            mIconListAdapter.setEnableRemove(true);
            mIconListAdapter.notifyDataSetChanged();
        }
        else  {
            mIconListAdapter.setEnableRemove(false);
            mBtnRemoveComplete.setVisibility(View.GONE);
            mIconListAdapter.notifyDataSetChanged();
        }
    }

    private final View.OnFocusChangeListener mFocusChanged = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // On focus the bar enters search mode. Selecting all text is posted so it runs after
            // the current focus event has been processed.
            if(hasFocus) {
                if(view == mEdtUrl) {
                    setSearchListView();
                    mEdtUrl.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

                    mEdtUrl.post( new Runnable() {
                        public void run() {
                            mEdtUrl.setSelection(0, mEdtUrl.getText().length());
                        }
                    });
                }
            }
            else {
                mEdtUrl.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
        }
    };

    private void setUrl(String url, boolean isShowSearchIcon) {
        Drawable image = null;
        int alignment = View.TEXT_ALIGNMENT_CENTER;
        if(isShowSearchIcon) {
            image = ResourcesCompat.getDrawable(getResources(), R.drawable.search_contents, null);
            alignment = View.TEXT_ALIGNMENT_TEXT_START;
        }

        mEdtUrl.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
        if(url.contains("http://")) url = url.replace("http://", "");
        else if(url.contains("https://")) url = url.replace("https://", "");

        mEdtUrl.setText(url);
        mEdtUrl.setTextAlignment(alignment);
    }

    private void loadUrl(String url) {
        setDisplayMode(DISPLAY_MODE.browser);
        timerTaskHideBottomMenu();
        mEdtUrl.clearFocus();
        hideKeyboard();

        addSearchUrl(url);
        if(Patterns.WEB_URL.matcher(url).matches()) {
            mCurrentUrl = url;
            setUrl(url, false);

            if(url.startsWith("http://") == false && url.startsWith("https://") == false) url = "http://" + url;
            mWebView.loadUrl(url);
        }
        else {
            mCurrentUrl = NetworkUtil.googleSearchUrl(url, mWebView);
        }
    }

    @Override
    protected void hideBottomMenu(boolean isHide) {
        super.hideBottomMenu(isHide);
    }

    private enum DISPLAY_MODE {
        favorite,
        browser,
        search
    }

    /**
     * Shared by the main and popup web views, so both apply the same link routing and address-bar
     * updates.
     */
    private class AuthLoginWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {

            SimplePopup popup = new SimplePopup();
            popup.setValue("error", getString(R.string.popup_ssl_error), getString(R.string.btn_confirm));
            popup.setDialogEventListener(new PopupListenerFactory.SimplePopupListener() {
                @Override
                public void onClick(DialogInterfaceEx dialog, int param) {
                    handler.cancel(); // a page with a certificate error is never opened
                }
            });
            showDialog(popup);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            try {
                mResUrl = URLDecoder.decode(url, "UTF-8").split("\\?");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if(url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                return true;
            }

            Intent intent = parse(url);
            if(isIntent(url)) {
                if (isExistInfo(intent, view.getContext()) || isExistPackage(intent, view.getContext())) {
                    return start(intent, view.getContext());
                } else {
                    return gotoMarket(intent, view.getContext());
                }
            }
            else if(isMarket(url)) {
                return start(intent, view.getContext());
            }

            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if(url.contains("filestar.example"))
                setUrl("m.filestar.example", false);
            else {
                if(url.equals(Define.SITE_URL.blank.get())) return;
                setUrl(url, false);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if(url.contains("filestar.example"))
                setUrl("m.filestar.example", false);
            else {
                if(url.equals(Define.SITE_URL.blank.get())) {
                    view.clearCache(true);
                    view.clearHistory();
                    view.clearFormData();
                }
                else {
                    setUrl(url, false);
                }
            }
            view.loadUrl(VideoScript.catchPlayerUrlScript);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        /**
         * Returns null when the URI cannot be parsed.
         */
        private Intent parse(String uri) {
            try {
                Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
                // web content may only open browsable activities, never a chosen component
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                return intent;
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return null;
        }

        private Boolean isIntent(String url) {
            if (url.matches("^intent:?\\w*://\\S+$")) {
                return true;
            }
            return false;
        }

        private Boolean isMarket(String url) {
            if (url.matches("^market://\\S+$")) {
                return true;
            }
            return false;
        }

        /**
         * True when PackageManager knows the intent's package; a NameNotFoundException gives
         * false.
         */
        private Boolean isExistInfo(Intent info, Context context) {
            try{
                if(info == null) return false;
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(info.getPackage(), PackageManager.GET_ACTIVITIES);
                if(packageInfo != null) {
                    return true;
                }
            }catch(PackageManager.NameNotFoundException e){
                e.printStackTrace();
            }
            return false;
        }

        private Boolean isExistPackage(Intent info, Context context) {
            if(info != null && context.getPackageManager().getLaunchIntentForPackage(info.getPackage()) != null) {
                return true;
            }else{
                return false;
            }
        }

        /**
         * Returns true even when no activity handles the intent, so the web view never loads these
         * URLs itself.
         */
        private boolean start(Intent info, Context context) {
            try {
                context.startActivity(info);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }

        /**
         * Opens the store details page for the intent's package; without a package it returns true
         * and does nothing.
         */
        private boolean gotoMarket(Intent info, Context context) {
            if(info == null || info.getPackage() == null) return true;
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+info.getPackage()));
            return start(i, context);
        }
    }

    /**
     * A left swipe goes forward and a right swipe runs the back-key logic with keyBack set to
     * false.
     */
    private final TouchListener mTouchListener = new TouchListener() {
        @Override
        public void onSwipeLeft() {
            onPressedForward();
        }

        @Override
        public void onSwipeRight() {
            onPressedBack(false);
        }
    };

    @Override
    protected void setPlayURL(JSONObject json) {
        try {
            ContentsInfo info = new ContentsInfo();
            info.setPlayURL(json.getString("play_url"));
            info.setImageurl("");

            onContentsSelectListener.onContentsSelect(info, true, false);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void moveFragment(int fragmentId, JSONObject json) {
        if(json != null) {
            ArrayList<String> list = null;

            try {
                JSONArray hashListJson = json.getJSONArray("params");

                list = new ArrayList<>();
                for(int loop = 0; loop < hashListJson.length(); loop++) {
                    list.add(hashListJson.getString(loop));
                }

                Bundle param = new Bundle();
                param.putStringArrayList("hash_list", list);

                Utility.moveFragment(getView(), R.id.navigation_download, param, false);

                if(mInteractionListener != null) mInteractionListener.resetReturnToForeground();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            Navigation.findNavController(getView()).navigate(fragmentId);
        }
    }

    private void hideViewWithAnimation(View v) {
        v.animate().alpha(0).translationY(v.getHeight()).setInterpolator(new AccelerateInterpolator(0.4f)).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                v.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
    }

    private void showViewWithAnimation(View v) {
        v.animate().alpha(1).translationY(0).setInterpolator(new DecelerateInterpolator(0.4f)).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
    }

    /**
     * The task runs on the Timer's own thread 2000 ms after the call. Cancelling the old timer
     * first means only the latest load's hide message is sent.
     */
    private void timerTaskHideBottomMenu() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                BrowserFragment.this.SendMessage(Define.CMD_MESSAGE.hide_bottom_menu.get(), null);
            }
        };

        if(mTimerHideBottomMenu != null) mTimerHideBottomMenu.cancel();
        mTimerHideBottomMenu = new Timer();
        mTimerHideBottomMenu.schedule(timerTask, 2000);
    }

    private void editBookmark() {
        boolean enableRemove = !(mBtnRemoveComplete.getVisibility() == View.VISIBLE);
        displayFavoriteMode(enableRemove);
    }
    /**
     * The dialog's result goes through addFavorite, so the URL checks and the duplicate check
     * still apply.
     */
    private void showAddBookmark(String url) {
        DialogSetFavorite dlg = new DialogSetFavorite(getContext(), url, new ResultFromDialog() {
            @Override
            public void setResult(String url) {
                addFavorite(url);
            }
        });

        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(true);
        dlg.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);

        dlg.show();
    }

    /**
     * Cancelling the previous toast keeps messages from queueing behind each other.
     */
    private  void showToast(String message, int duration) {
        if(mToast != null) mToast.cancel();

        mToast = Toast.makeText(getContext(), message, duration);
        mToast.show();
    }

    private void goToSite() {
        String site = mEdtUrl.getText().toString();

        // An empty address bar loads nothing.
        if(site.equals("")) return;
        loadUrl(site);
    }

    /**
     * An empty list is used when nothing has been stored yet.
     */
    private void loadSearchUrl() {
        if((mSearchUrlList = Preferences.getSearchUrl(getContext())) == null) {
            mSearchUrlList = new ArrayList<>();
        }
    }

    /**
     * An exact match is moved to the front instead of being duplicated; for example, adding b to
     * [a, b, c] gives [b, a, c]. Only the first match is removed.
     */
    private void addSearchUrl(String url) {
        for(int loop = 0; loop < mSearchUrlList.size(); loop++) {
            if(mSearchUrlList.get(loop).getURL().equals(url)) {
                mSearchUrlList.remove(loop);
                break;
            }
        }

        mSearchUrlList.add(0, new SearchKeywordInfo(url));
        saveSearchUrl();
    }

    private void saveSearchUrl() {
        Preferences.setSearchUrl(getContext(), mSearchUrlList);
    }

    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * fragment is created. On RESULT_OK, Lollipop and later convert the returned intent with
     * FileChooserParams.parseResult, and older versions wrap its single Uri. Any other result
     * sends null to a pending callback.
     */
    public ActivityResultLauncher<Intent> mActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @SuppressLint("NewApi")
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) { // Ok
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.getResultCode(), result.getData()));
                        } else {
                            mFilePathCallback.onReceiveValue(new Uri[]{result.getData().getData()});
                        }

                        mFilePathCallback = null;
                    } else if (mFilePathCallback != null) { // Cancel
                        mFilePathCallback.onReceiveValue(null);
                        mFilePathCallback = null;
                    }
                }
            }
    );

    private enum SCROLL_STATE {
        start_up,
        start_down,
        stop
    }

    /**
     * Scrolling up hides the bottom menu and scrolling down shows it again. The state field skips
     * repeated starts in the same direction, and a stop resets it so the next start acts again.
     */
    ObservableWebView.OnScrollChangedCallback mScrollListener = new ObservableWebView.OnScrollChangedCallback() {
        @Override
        public void onScroll(int l, int t, int oldl, int oldt) {
        }

        @Override
        public void onScrollStart(ObservableWebView.SCROLL_TOWARD toward)
        {
            Log.d("DEBUG", "scroll start state  : " + toward );
            if(toward == ObservableWebView.SCROLL_TOWARD.up) {
                Log.d("DEBUG", "scroll start up");
                if(mWebViewScrollState == SCROLL_STATE.start_up) return;
                mWebViewScrollState = SCROLL_STATE.start_up;
                hideBottomMenu(true);
            }
            else {
                Log.d("DEBUG", "scroll start down");
                if(mWebViewScrollState == SCROLL_STATE.start_down) return;

                mWebViewScrollState = SCROLL_STATE.start_down;
                Log.d("DEBUG", "show bottom menu");
                hideBottomMenu(false);
            }
        }

        @Override
        public void onScrollStop(ObservableWebView.SCROLL_TOWARD toward)
        {
            if(mWebViewScrollState == SCROLL_STATE.stop) return;

            mWebViewScrollState = SCROLL_STATE.stop;
            Log.d("DEBUG", "scroll stop. toward = " + toward );
        }
    };

    @Override
    public void setStreamUrl(String url, int streamingType) {
        JSONObject json = new JSONObject();
        try {
            json.put("play_url", url);
            json.put("poster_url", "");
            SendMessage(Define.CMD_MESSAGE.play_url.get(), json);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setUserInfo(UserInfo userInfo) {
        Context context = getContext();
        Preferences.setUserInfo(context, userInfo);
        LoginState.getInstance().loadUserInfo();

        popupClose(true);
    }

    @Override
    public void logOut() {
        Context context = getContext();
        Preferences.setLoginState(context, false);

        LoginState.getInstance().loadUserInfo();
    }

    @Override
    public void appPlay(String url) {
        setStreamUrl(url, 1);
    }
    @Override
    public void setDownloadInfoList(List<DownloadInfo> downloadInfoList) {
        Context context = getContext();
        DBManager.getInstance(context).insertDownloadInfoList(downloadInfoList);

        // 다운로드 리스트로 이동
        List<String> md5List = new ArrayList<>();
        Iterator<DownloadInfo> iter = downloadInfoList.iterator();
        while(iter.hasNext()) {
            md5List.add(iter.next().getMd5Sum());
        }

        JSONObject json = new JSONObject();
        JSONObject response = new JSONObject();
        try {
            json.put("params", new JSONArray(md5List));
            response.put("fragment_id", R.id.navigation_download);
            response.put("param", json);
            SendMessage(Define.CMD_MESSAGE.move_fragment.get(), response);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void popupClose(boolean isReload) {
        JSONObject json = null;
        if (isReload == true) {
            try {
                json = new JSONObject();
                json.put("goto_home", true);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SendMessage(Define.CMD_MESSAGE.history_back.get(), json);
    }
}

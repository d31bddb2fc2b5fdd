package com.me.filestar.ui.favorite;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.me.filestar.R;
import com.me.filestar.data_source.DownloadInfo;
import com.me.filestar.db.DBManager;
import com.me.filestar.define.Define;
import com.me.filestar.extension.ObservableWebView;
import com.me.filestar.js.JSInterface;
import com.me.filestar.listener.JavascriptResult;
import com.me.filestar.listener.OnParentsFragmentListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Child page of the favourites screen that shows one item's detail web page. The page's bridge
 * calls go to the parent: a stream to play, a download list (stored in the database first), or
 * closing this page. A plain Fragment, so the parent keeps MainActivity's fragment callbacks.
 */
public class DetailViewChildFragment extends Fragment implements JavascriptResult {
    private static final String ARG_BOARD_NO = "board_no";

    private OnParentsFragmentListener mParent;
    private ObservableWebView mWebView;

    public static DetailViewChildFragment newInstance(String boardNo, OnParentsFragmentListener parent) {
        DetailViewChildFragment fragment = new DetailViewChildFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BOARD_NO, boardNo);
        fragment.setArguments(args);
        fragment.mParent = parent;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Re-created by the system, the fragment has no listener from newInstance; its parent,
        // which added it to its child fragment manager, is the listener.
        if (mParent == null) mParent = (OnParentsFragmentListener) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_detail_view, container, false);

        mWebView = root.findViewById(R.id.web_view_detail);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.addJavascriptInterface(new JSInterface(this), Define.JAVA_SCRIPT_HANDLER);
        mWebView.loadUrl(Define.SITE_URL.detailViewUrl(getArguments().getString(ARG_BOARD_NO)));

        return root;
    }

    @Override
    public void onDestroyView() {
        mWebView.destroy();
        super.onDestroyView();
    }

    @Override
    public void goBack() {
        mParent.closeChildFragment();
    }

    @Override
    public void popupClose(boolean isReload) {
        mParent.closeChildFragment();
    }

    @Override
    public void setStreamUrl(String url, int streamingType) {
        mParent.setStreamUrlFromWeb(url);
    }

    @Override
    public void appPlay(String url) {
        mParent.setStreamUrlFromWeb(url);
    }

    /**
     * Stores the records, then hands their MD5 sums to the parent as "hash_list" for the download
     * screen.
     */
    @Override
    public void setDownloadInfoList(List<DownloadInfo> downloadInfoList) {
        DBManager.getInstance(getContext()).insertDownloadInfoList(downloadInfoList);

        ArrayList<String> hashList = new ArrayList<>();
        for (DownloadInfo downloadInfo : downloadInfoList) {
            hashList.add(downloadInfo.getMd5Sum());
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("hash_list", hashList);
        mParent.setDownloadListFromWeb(bundle);
    }
}

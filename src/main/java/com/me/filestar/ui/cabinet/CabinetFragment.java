/*
 * Shows the user's downloaded video files and plays or deletes them. Each load reads the finished
 * downloads from DBManager, drops rows whose file is gone from disk, and fills the main list,
 * optionally scrolling to a row passed in by MD5 in the fragment arguments. A search mode shows a
 * second list that is queried on every keystroke, and both lists share mClickEvent. Playing a row
 * first looks for a subtitle on disk, then asks the server for one and downloads it, and only then
 * picks the built-in or external player from the saved config or a dialog. mSelectedDownInfo
 * carries the chosen row across these asynchronous steps.
 */
package com.me.filestar.ui.cabinet;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.me.filestar.GlobalApplication;
import com.me.filestar.R;
import com.me.filestar.adapter.CabinetListAdapter;
import com.me.filestar.api.InterfaceRequestAPI;
import com.me.filestar.api.RequestDownloadInfo;
import com.me.filestar.data_source.DownloadInfo;
import com.me.filestar.data_source.ResponseData;
import com.me.filestar.data_source.SubtitleInfo;
import com.me.filestar.db.DBManager;
import com.me.filestar.define.Define;
import com.me.filestar.dialog.DialogConfirm;
import com.me.filestar.dialog.ResultFromDialog;
import com.me.filestar.downloader.AsyncTaskMGridDownloader;
import com.me.filestar.downloader.DownloadCallback;
import com.me.filestar.downloader.DownloadErrorInfo;
import com.me.filestar.extension.CustomThreadPoolExecutor;
import com.me.filestar.global.LoginState;
import com.me.filestar.listener.OnClickEvent;
import com.me.filestar.listener.OnContentsSelectListener;
import com.me.filestar.listener.TouchListener;
import com.me.filestar.struct.ConfigInfo;
import com.me.filestar.struct.ContentsInfo;
import com.me.filestar.struct.PagingInfo;
import com.me.filestar.ui.BaseFragment;
import com.me.filestar.utility.CommonUtils;
import com.me.filestar.utility.FileUtil;
import com.me.filestar.utility.FontUtils;
import com.me.filestar.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CabinetFragment extends BaseFragment {
    /**
     * general shows the main list layer and search shows the search layer; setDisplayMode is the
     * only place that switches between them.
     */
    enum DISPLAY_MODE {
        general,
        search
    }

    private ConstraintLayout mLayerCabinet;
    private ConstraintLayout mLayerSearch;
    private EditText mEdtSearchKeyword;
    private ImageButton mBtnRemoveAll;
    private RecyclerView mListViewCabinet;
    private RecyclerView mListViewSearchCabinet;
    /**
     * Backs the main list. It is created lazily by getCabinetList or reloadCabinetList, and
     * showBtnRemoveAll treats null or empty data as "no downloads".
     */
    private PagingInfo<List<DownloadInfo>> mCabinetListPagingInfo = null;
    /**
     * Backs the search list. It stays null until the first search that returns rows, and that null
     * check also gates the one-time layout and divider setup in searchCabinetList.
     */
    private PagingInfo<List<DownloadInfo>> mSearchCabinetListPagingInfo = null;
    private CabinetListAdapter mCabinetListAdapter = null;
    private CabinetListAdapter mCabinetListSearchAdapter = null;
    private ConstraintLayout mLayerNoData;
    private OnContentsSelectListener onContentsSelectListener;
    /**
     * MD5 of the row to scroll to on first load. It defaults to "" and is overwritten by
     * checkParam from the fragment arguments.
     */
    private String mMovePositionHash = "";
    private DISPLAY_MODE mDisplayMode = DISPLAY_MODE.general;
    /**
     * Tracked by onPlayerMaximized and onPlayerMinimized so onResume can restore the bottom menu
     * to match the player state.
     */
    private boolean mPlayerMaximized = false;
    /**
     * The row whose playback is in progress. The subtitle request and download callbacks run later
     * and read it instead of taking the row as an argument.
     */
    private DownloadInfo mSelectedDownInfo = null;
    /**
     * Non-null only while a subtitle download runs; _stopDownload stops it and resets it to null.
     */
    private AsyncTaskMGridDownloader mSubtitleDownloader = null;

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_cabinet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutResource(), container, false);
        // All view lookups and listeners are wired here, before the view is returned to the
        // framework.
        _init(rootView);
        return rootView;
    }

    private void _init(View rootView) {
        showHeaderButton(rootView, true, false, true, true);

        mLayerCabinet = rootView.findViewById(R.id.layer_cabinet);

        mLayerSearch = rootView.findViewById(R.id.layer_search);

        Button btnCancel = rootView.findViewById(R.id.btn_cancel);
        // Cancel leaves search mode. The keyboard is hidden first so it does not stay over the
        // main list.
        btnCancel.setOnClickListener(v -> {
            Utility.vibrate(getContext());
            hideKeyboard();
            setDisplayMode(DISPLAY_MODE.general);
        });

        mListViewCabinet = rootView.findViewById(R.id.list_cabinet);
        mListViewSearchCabinet = rootView.findViewById(R.id.list_cabinet_search);

        mEdtSearchKeyword = rootView.findViewById(R.id.edt_search_keyword);
        mEdtSearchKeyword.addTextChangedListener(mChangeListener);
        mEdtSearchKeyword.setOnKeyListener(mKeyListener);

        mBtnRemoveAll = rootView.findViewById(R.id.btn_remove_all);
        // The dialog shown by removeAll does not block, so this showBtnRemoveAll call still sees
        // the unchanged list; the dialog callback calls it again after deleting.
        mBtnRemoveAll.setOnClickListener(v -> {
            Utility.vibrate(getContext());
            removeAll();
            showBtnRemoveAll();
        });

        mLayerNoData = rootView.findViewById(R.id.layer_no_data);
        ((TextView)rootView.findViewById(R.id.txt_info)).setText(
                FontUtils.makeDisplayOfDifferenceBold(getResources().getString(R.string.no_cabinet_data), getResources().getString(R.string.need_to_download_from_web),
                        true, true));

        // checkParam must run before setCabinetList, because getCabinetList compares each row's
        // MD5 with mMovePositionHash while building the list.
        checkParam();
        setCabinetList();
        showBtnRemoveAll();
    }

    private void checkParam() {
        Bundle bundle = getArguments();
        // When the bundle has values but no move_position_hash key, getString yields null; no MD5
        // equals null, so no row gets selected.
        if(bundle.isEmpty() == true) {
            return;
        }

        mMovePositionHash = bundle.getString("move_position_hash");
    }

    private void setDisplayMode(DISPLAY_MODE displayMode) {
        mDisplayMode = displayMode;
        // Entering search always clears the keyword and the old results first, so a new search
        // starts empty.
        switch(displayMode) {
            case general:
                mLayerCabinet.setVisibility(View.VISIBLE);
                mLayerSearch.setVisibility(View.GONE);
                break;
            case search:
                clearSearchList();
                mLayerSearch.setVisibility(View.VISIBLE);
                mLayerCabinet.setVisibility(View.GONE);
                // Focusing the field opens the search input for typing as soon as the layer is
                // shown.
                requestFocus(mEdtSearchKeyword);
                break;
        }
    }

    /**
     * Builds the main list only when the adapter does not exist yet. On later calls
     * selectedPosition stays 0, so the list is only refreshed, with no reload and no scroll.
     */
    private void setCabinetList() {
        int selectedPosition = 0;
        if(mCabinetListAdapter == null) {
            // getCabinetList also creates mCabinetListAdapter, which is why the notify below can
            // run on the first call.
            selectedPosition = getCabinetList();
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            mListViewCabinet.setLayoutManager(layoutManager);

            // The divider is a 2 dp line that starts 20 dp from the left edge and runs to the full
            // width, so each separator is indented on the left.
            Shape shape = new Shape() {
                @Override
                public void draw(Canvas canvas, Paint paint) {
                    paint.setStrokeWidth(CommonUtils.dpToPx(2, getContext()));
                    paint.setColor(Color.parseColor("#f5f5f5"));
                    canvas.drawLine(CommonUtils.dpToPx(20, getContext()), 0, this.getWidth(), 0, paint);
                }
            };
            ShapeDrawable drawable = new ShapeDrawable(shape);

            DividerItemDecoration itemDecoration = new DividerItemDecoration(GlobalApplication.getGlobalApplicationContext(),
                                                                                layoutManager.getOrientation());
            itemDecoration.setDrawable(drawable);
            mListViewCabinet.addItemDecoration(itemDecoration);
        }

        mCabinetListAdapter.notifyDataSetChanged();
        // Scrolling and highlighting happen only for a positive index, so a matching row at index
        // 0 is shown without either.
        if(selectedPosition > 0) {
            movePositionCenter(selectedPosition);
            mCabinetListAdapter.setSelected(selectedPosition);
        }
    }

    /**
     * Returns the index of the row whose MD5 matches mMovePositionHash, or 0 if none matches. For
     * example, if the DB holds A, B and C, B's file is missing and C matches, B's DB row is
     * deleted and 1 is returned.
     */
    private int getCabinetList() {
        if(mCabinetListPagingInfo == null) {
            mCabinetListPagingInfo = new PagingInfo(new ArrayList<DownloadInfo>(), 0);
        }

        int selectedIdx = 0;
        List<DownloadInfo> downloadCompleteFileList = DBManager.getInstance(getContext()).getDownloadCompleteFileList();
        List<DownloadInfo> availableFileList = new ArrayList<>();
        if(downloadCompleteFileList != null && downloadCompleteFileList.size() > 0) {
            for(int i = 0; i < downloadCompleteFileList.size(); i++) {
                // A DB row whose saved file no longer exists is deleted from the DB here, so later
                // loads do not see it again.
                File file = new File(downloadCompleteFileList.get(i).getSavedPath());
                if(file.exists() == false) {
                    DBManager.getInstance(getContext()).deleteDownloadFile(downloadCompleteFileList.get(i).getDBIdx());
                } else {
                    // The extension of the first subtitle found on disk is stored on the row so
                    // the adapter can show it. Rows with no subtitle on disk keep their previous
                    // value.
                    String subtitleExt = checkSubTitle(downloadCompleteFileList.get(i).getSubTitleSavedPath());
                    if(subtitleExt.equals("") == false) {
                        downloadCompleteFileList.get(i).setSubtitleExt(subtitleExt);
                    }

                    availableFileList.add(downloadCompleteFileList.get(i));

                    if(downloadCompleteFileList.get(i).getMd5Sum().equals(mMovePositionHash) == true) {
                        // position within the displayed list, not the DB list
                        selectedIdx = availableFileList.size() - 1;
                    }
                }
            }
        }

        mCabinetListPagingInfo.setData(availableFileList, availableFileList.size());
        // The adapter is created once, over the paging data as it is after this first setData.
        if(mCabinetListAdapter == null) {
            mCabinetListAdapter = new CabinetListAdapter(getContext(), mCabinetListPagingInfo.getData(), mClickEvent);
            mListViewCabinet.setAdapter(mCabinetListAdapter);
        }

        return selectedIdx;
    }

    /**
     * Re-reads the DB the same way getCabinetList does but never selects a row. When the DB is
     * empty or every file is missing, it returns without setData, so the list keeps whatever the
     * caller left in it; onRefresh clears it beforehand.
     */
    private void reloadCabinetList() {
        if(mCabinetListPagingInfo == null) {
            mCabinetListPagingInfo = new PagingInfo(new ArrayList<DownloadInfo>(), 0);
        }

        List<DownloadInfo> downloadCompleteFileList = DBManager.getInstance(getContext()).getDownloadCompleteFileList();
        if(downloadCompleteFileList != null && downloadCompleteFileList.size() > 0) {
            List<DownloadInfo> availableFileList = new ArrayList<>();
            for(int i = 0; i < downloadCompleteFileList.size(); i++) {
                File file = new File(downloadCompleteFileList.get(i).getSavedPath());
                if(file.exists() == false) {
                    DBManager.getInstance(getContext()).deleteDownloadFile(downloadCompleteFileList.get(i).getDBIdx());
                } else {
                    String subtitleExt = checkSubTitle(downloadCompleteFileList.get(i).getSubTitleSavedPath());
                    if(subtitleExt.equals("") == false) {
                        downloadCompleteFileList.get(i).setSubtitleExt(subtitleExt);
                    }

                    availableFileList.add(downloadCompleteFileList.get(i));
                }
            }

            if(availableFileList.size() <= 0) {
                showBtnRemoveAll();
                return;
            }

            mCabinetListPagingInfo.setData(availableFileList, availableFileList.size());

            showBtnRemoveAll();
        }
    }

    private void searchCabinetList(String keyword) {
        // Unlike the main load, rows whose file is missing are only filtered out here and not
        // deleted from the DB. When the query returns nothing, the method returns without touching
        // the search list or its adapter.
        List<DownloadInfo> downloadCompleteFileList = DBManager.getInstance(getContext()).searchDownloadFile(keyword);
        if(downloadCompleteFileList != null && downloadCompleteFileList.size() > 0) {
            // The first non-empty result also sets up the search RecyclerView's layout manager and
            // divider, so that setup runs once per fragment.
            if(mSearchCabinetListPagingInfo == null) {
                mSearchCabinetListPagingInfo = new PagingInfo(new ArrayList<DownloadInfo>(), 0);

                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                mListViewSearchCabinet.setLayoutManager(layoutManager);

                Shape shape = new Shape() {
                    @Override
                    public void draw(Canvas canvas, Paint paint) {
                        paint.setStrokeWidth(CommonUtils.dpToPx(2, getContext()));
                        paint.setColor(Color.parseColor("#f5f5f5"));
                        canvas.drawLine(CommonUtils.dpToPx(20, getContext()), 0, this.getWidth(), 0, paint);
                    }
                };
                ShapeDrawable drawable = new ShapeDrawable(shape);

                DividerItemDecoration itemDecoration = new DividerItemDecoration(GlobalApplication.getGlobalApplicationContext(),
                        layoutManager.getOrientation());
                itemDecoration.setDrawable(drawable);
                mListViewSearchCabinet.addItemDecoration(itemDecoration);
            }

            List<DownloadInfo> availableFileList = new ArrayList<>();
            for(int i = 0; i < downloadCompleteFileList.size(); i++) {
                if(FileUtil.exist(downloadCompleteFileList.get(i).getSavedPath()) == true) {
                    availableFileList.add(downloadCompleteFileList.get(i));
                }
            }

            // Old results are cleared before the new ones are set, so the list holds only the
            // current keyword's matches.
            if (mSearchCabinetListPagingInfo.getData() != null) {
                mSearchCabinetListPagingInfo.clear();
            }
            mSearchCabinetListPagingInfo.setData(availableFileList, availableFileList.size());

            if(mCabinetListSearchAdapter == null) {
                mCabinetListSearchAdapter = new CabinetListAdapter(getContext(), mSearchCabinetListPagingInfo.getData(), mClickEvent);
                mListViewSearchCabinet.setAdapter(mCabinetListSearchAdapter);
            }

            mCabinetListSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Setting the text to "" fires mChangeListener, which returns at once on an empty keyword, so
     * no search runs here.
     */
    private void clearSearchList() {
        mEdtSearchKeyword.setText("");
        if(mSearchCabinetListPagingInfo != null
                && mSearchCabinetListPagingInfo.getData() != null
                && mSearchCabinetListPagingInfo.getData().size() > 0) {
            mSearchCabinetListPagingInfo.clear();
            mCabinetListSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * smoothScrollToPosition only brings the row into view; it does not center it.
     */
    private void movePositionCenter(int selectedIdx) {
        mListViewCabinet.smoothScrollToPosition(selectedIdx);
    }

    private void removeAll() {
        // Asks the user to confirm before deleting. Only a positive result deletes every file in
        // the main list and then updates the empty-state views.
        DialogConfirm dialogConfirm = new DialogConfirm(Define.INFO_MESSAGE.is_delete_all_file.get(), DialogConfirm.BUTTON_TYPE.confirm_cancel,
                getContext(), new ResultFromDialog() {
            @Override
            public void setResult(boolean bResult, boolean bChecked) {
                if(bResult == false) {
                    return;
                }

                _deleteAllFile();
                showBtnRemoveAll();
            }
        });
        dialogConfirm.setCanceledOnTouchOutside(true);
        dialogConfirm.setCancelable(true);
        Window window = dialogConfirm.getWindow();
        // The dialog window is stretched to the full screen, matching the other confirmation
        // dialogs in this fragment.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogConfirm.show();
    }

    /**
     * Shows the remove-all button and the main list when the main list has rows, and the no-data
     * layer otherwise. Every add or delete path calls it so the three views stay in step.
     */
    private void showBtnRemoveAll() {
        if(mCabinetListPagingInfo != null
            && mCabinetListPagingInfo.getData() != null
            && mCabinetListPagingInfo.getData().size() > 0) {
            mBtnRemoveAll.setVisibility(View.VISIBLE);
            mListViewCabinet.setVisibility(View.VISIBLE);
            mLayerNoData.setVisibility(View.GONE);
        } else {
            mBtnRemoveAll.setVisibility(View.GONE);
            mListViewCabinet.setVisibility(View.GONE);
            mLayerNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setPlayURL(JSONObject object) {
        try {
            ContentsInfo contentsInfo = new ContentsInfo();
            contentsInfo.setPlayURL(object.getString("play_url"));
            contentsInfo.setImageurl(object.getString("poster_url"));
            contentsInfo.setFilename(object.getString("file_name"));
            contentsInfo.setSubtitlePath(object.getString("subtitle"));
            contentsInfo.setLocalPlay(true);

            // The listener is set only in onResume, and only when the host activity implements
            // OnContentsSelectListener.
            onContentsSelectListener.onContentsSelect(contentsInfo, true, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onRefresh() {
        Utility.vibrate(getContext());
        // Clearing before the reload means an empty or fully missing DB leaves an empty list,
        // since reloadCabinetList then returns without setting data.
        mCabinetListPagingInfo.clear();
        reloadCabinetList();
        mCabinetListAdapter.notifyDataSetChanged();
    }

    @Override
    protected final void onSearch() {
        // Ignoring a repeat search press keeps the typed keyword and results, because
        // setDisplayMode(search) would clear them.
        if(mDisplayMode == DISPLAY_MODE.search) {
            return;
        }

        setDisplayMode(DISPLAY_MODE.search);
    }

    @Override
    protected void onOpenMenu() {
        if(mInteractionListener != null) {
            mInteractionListener.openMenu();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(mInteractionListener != null) {
            // Restores the bottom menu to the player state recorded by onPlayerMaximized and
            // onPlayerMinimized while the fragment was paused.
            mInteractionListener.hideMainBottomMenu(mPlayerMaximized);
        }

        if (getActivity() instanceof OnContentsSelectListener) {
            onContentsSelectListener = (OnContentsSelectListener) getActivity();
        }
    }

    @Override
    public void onPressedBack(boolean isGesture) {
        if(mInteractionListener != null) {
            mInteractionListener.backFragment();
        }
    }

    @Override
    public void onPlayerMaximized() {
        mPlayerMaximized = true;

        if(mInteractionListener != null) {
            mInteractionListener.hideMainBottomMenu(true);
        }
    }

    @Override
    public void onPlayerMinimized() {
        mPlayerMaximized = false;

        if(mInteractionListener != null) {
            mInteractionListener.hideMainBottomMenu(false);
        }
    }

    /**
     * Shared by the main and search adapters. Stream clicks pass the row object, while delete
     * clicks pass a JSON string that _deleteFile(String) parses. Other click types are ignored.
     */
    private final OnClickEvent mClickEvent = new OnClickEvent() {
        @Override
        public void onClickButton(CLICK_TYPE clickType, DownloadInfo downloadInfo) {
            switch(clickType) {
                case stream:
                    hideKeyboard();
                    setStreamUrl(downloadInfo);
                    break;
            }
        }

        @Override
        public void onClickButton(CLICK_TYPE clickType, String params) {
            switch(clickType) {
                case delete:
                    Utility.vibrate(getContext());
                    deleteFile(params);
                    break;
            }
        }
    };

    /**
     * The row is saved before anything asynchronous starts, because the subtitle callbacks replay
     * it. A subtitle already on disk plays right away; otherwise the server is asked for one.
     */
    private void setStreamUrl(DownloadInfo downloadInfo) {
        mSelectedDownInfo = downloadInfo;

        String subtitleExt = checkSubTitle(downloadInfo.getSubTitleSavedPath());
        if(subtitleExt.equals("") == false) {
            downloadInfo.setSubtitleExt(subtitleExt);
            sendStreamUrl(downloadInfo, true);
        } else {
            requestSubtitleInfo(downloadInfo.getMd5Sum());
        }
    }

    /**
     * The dialog's first result is true for the built-in player, and its second is the "remember"
     * checkbox that sendStreamUrl saves into the config.
     */
    private void selectPlayer(ResultFromDialog resultFromDialog) {
        DialogConfirm dialogConfirm = new DialogConfirm(Define.INFO_MESSAGE.select_player.get(), DialogConfirm.BUTTON_TYPE.yes_no,
                getContext(), resultFromDialog);
        dialogConfirm.setCanceledOnTouchOutside(true);
        dialogConfirm.setCancelable(true);
        Window window = dialogConfirm.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogConfirm.show();
    }

    /**
     * Plays through the app's own player by packaging a file URI, the screenshot, the MD5 and an
     * optional subtitle path as JSON and sending them with the play_url command.
     */
    private void playWithDefaultPlayer(DownloadInfo downloadInfo, boolean hasSubtitle) {
        String playUrl = Uri.fromFile(new File(downloadInfo.getSavedPath())).toString();
        String posterUrl = downloadInfo.getScreenShot();
        String fileName = downloadInfo.getMd5Sum();
        String subTitlePath = "";
        // With hasSubtitle false, or when no listed subtitle file exists, subtitle is sent as "".
        if(hasSubtitle == true) {
            // When hasSubtitle is true the subtitle list must not be empty. The first entry found
            // on disk is used, as checkSubTitle matched it.
            for(DownloadInfo.SUBTITLE_INFO subtitle_info : downloadInfo.getSubTitleSavedPath()) {
                if(FileUtil.exist(subtitle_info.path) == true) {
                    subTitlePath = subtitle_info.path;
                    break;
                }
            }
        }

        JSONObject object = new JSONObject();
        try {
            object.put("play_url", playUrl);
            object.put("poster_url", posterUrl);
            object.put("file_name", fileName);
            object.put("subtitle", subTitlePath);

            SendMessage(Define.CMD_MESSAGE.play_url.get(), object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void playWithExternalPlayer(DownloadInfo downloadInfo) {
        // The file is exposed through FileProvider, whose authority must match the provider
        // declared for this package. The read-permission flag lets the chosen app open the content
        // URI.
        Intent i = new Intent(Intent.ACTION_VIEW);
        String providerString = GlobalApplication.PACKAGE_NAME + ".fileprovider";
        Uri pathUri = FileProvider.getUriForFile(getContext(), providerString, new File(downloadInfo.getSavedPath()));

        i.putExtra("title", downloadInfo.getFileName());
        i.setDataAndType(pathUri, "video/*");
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(i);
    }

    private void sendStreamUrl(DownloadInfo downloadInfo, boolean hasSubtitle) {
        // The saved player type decides without asking. Any other value shows the choice dialog,
        // and checking its box saves the answer so later plays skip the dialog.
        ConfigInfo configInfo = LoginState.getInstance().getConfigInfo();
        if(configInfo.getPlayerType() == ConfigInfo.PLAYER_TYPE.default_player) {
            playWithDefaultPlayer(downloadInfo, hasSubtitle);
        } else if(configInfo.getPlayerType() == ConfigInfo.PLAYER_TYPE.external_player) {
            playWithExternalPlayer(downloadInfo);
        } else {
            selectPlayer(new ResultFromDialog() {
                @Override
                public void setResult(boolean defaultPlayer, boolean checked) {
                    if(checked == true) {
                        ConfigInfo.PLAYER_TYPE playerType = defaultPlayer ? ConfigInfo.PLAYER_TYPE.default_player : ConfigInfo.PLAYER_TYPE.external_player;
                        ConfigInfo configInfo = LoginState.getInstance().getConfigInfo();
                        configInfo.setPlayerType(playerType);
                        LoginState.getInstance().updateConfigInfo(configInfo);
                    }

                    // A false result means the external player was chosen; true plays in the
                    // built-in player with the same subtitle flag.
                    if(defaultPlayer == false) {
                        playWithExternalPlayer(downloadInfo);
                    } else {
                        playWithDefaultPlayer(downloadInfo, hasSubtitle);
                    }
                }
            });
        }
    }

    /**
     * Returns the extension of the first subtitle whose file exists, or "" when none exist or the
     * list is empty. Callers use "" to mean "no subtitle on disk".
     */
    private String checkSubTitle(List<DownloadInfo.SUBTITLE_INFO> subTitleSavedPath) {
        String subTitleExt = "";
        for(DownloadInfo.SUBTITLE_INFO subtitle_info : subTitleSavedPath) {
            if(FileUtil.exist(subtitle_info.path) == true) {
                subTitleExt = subtitle_info.ext;
                break;
            }
        }

        return subTitleExt;
    }

    private void deleteFile(String json) {
        // Deletes one row only after confirmation. The JSON from the adapter is passed through
        // untouched to _deleteFile(String).
        DialogConfirm dialogConfirm = new DialogConfirm(Define.INFO_MESSAGE.is_delete_file.get(), DialogConfirm.BUTTON_TYPE.confirm_cancel,
                                                    getContext(), new ResultFromDialog() {
            @Override
            public void setResult(boolean bResult, boolean bChecked) {
                if(bResult == false) {
                    return;
                }

                _deleteFile(json);
                showBtnRemoveAll();
            }
        });
        dialogConfirm.setCanceledOnTouchOutside(true);
        dialogConfirm.setCancelable(true);
        Window window = dialogConfirm.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogConfirm.show();
    }

    /**
     * Every key is read before anything is deleted, so a missing key or bad JSON deletes nothing.
     * position indexes the list on display, whose row is removed by that index after the file,
     * subtitle and playback time are gone.
     */
    private void _deleteFile(String json) {
        try {
            // org.json's getInt, getString and getLong throw on a missing key, which lands in the
            // catch below.
            JSONObject object = new JSONObject(json);
            int position = object.getInt("position");
            String filePath = object.getString("file_path");
            long localDBIdx = object.getLong("local_db_idx");
            String md5Sum = object.getString("md5sum");
            String subtitlePath = object.getString("subtitle_path");

            // The video file and its DB row go first, then the subtitle file, then the stored
            // playback time for that MD5.
            _deleteFile(filePath, localDBIdx);
            _deleteSubtitleFile(subtitlePath);
            DBManager.getInstance(getContext()).deletePlaybackTime(md5Sum);

            // A search row's position indexes the search list, so the main list drops that row by
            // its DB index instead.
            if(mDisplayMode == DISPLAY_MODE.search) {
                mSearchCabinetListPagingInfo.setDeleteIndex(position);
                mSearchCabinetListPagingInfo.delete();
                mCabinetListSearchAdapter.notifyDataSetChanged();
                mCabinetListPagingInfo.getData().removeIf(info -> info.getDBIdx() == localDBIdx);
            } else {
                mCabinetListPagingInfo.setDeleteIndex(position);
                mCabinetListPagingInfo.delete();
            }
            // The main adapter is notified in both modes, because the main list changes in both.
            mCabinetListAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void _deleteSubtitleFile(String subTitlePath) {
        FileUtil.delete(subTitlePath);
    }

    /**
     * The DB row is deleted whether or not the file existed, so a stale row is cleared too. Any
     * exception is printed and swallowed, which lets _deleteAllFile continue with the next entry.
     */
    private void _deleteFile(String filePath, long localDBIdx) {
        try {
            File file = new File(filePath);
            if(file.exists() == true) {
                file.delete();
            }

            DBManager.getInstance(getContext()).deleteDownloadFile(localDBIdx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes only the rows in the main list, removing each one's file, DB row, playback time and
     * every listed subtitle path, whether or not that subtitle exists. The list is cleared only
     * after the loop, so the loop never walks a list that is changing.
     */
    private void _deleteAllFile() {
        for(DownloadInfo downloadInfo : mCabinetListPagingInfo.getData()) {
            _deleteFile(downloadInfo.getSavedPath(), downloadInfo.getDBIdx());
            DBManager.getInstance(getContext()).deletePlaybackTime(downloadInfo.getMd5Sum());
            for(DownloadInfo.SUBTITLE_INFO subtitle_info : downloadInfo.getSubTitleSavedPath()) {
                _deleteSubtitleFile(subtitle_info.path);
            }
        }

        mCabinetListPagingInfo.clear();
        mCabinetListAdapter.notifyDataSetChanged();
    }

    private void _startSubtitleDownload(SubtitleInfo subtitleInfo) {
        // The remote name is the subtitle's MD5 joined to its size with an underscore; for
        // example, MD5 abc and size 1024 give abc_1024. The playing row's file name and MD5 are
        // passed so the subtitle is tied to that video.
        DownloadInfo downloadInfo = new DownloadInfo(subtitleInfo.getIp(), subtitleInfo.getPort(),
                subtitleInfo.getFtpId(), subtitleInfo.getFtpPwd(), subtitleInfo.getMd5sum() + "_" + subtitleInfo.getRealSize(),
                mSelectedDownInfo.getFileName(), mSelectedDownInfo.getMd5Sum(), subtitleInfo.getRealSize(), 0,
                subtitleInfo.getExt());
        mSubtitleDownloader = new AsyncTaskMGridDownloader(mSubtitleDownCallback);
        // Each subtitle download gets its own executor instance.
        CustomThreadPoolExecutor threadPoolExecutor = new CustomThreadPoolExecutor();
        mSubtitleDownloader.executeOnExecutor(threadPoolExecutor, downloadInfo);
    }

    /**
     * The null check makes repeated stops harmless, since both the complete and the error paths
     * call this.
     */
    private void _stopDownload() {
        if(mSubtitleDownloader == null) {
            return;
        }

        mSubtitleDownloader.stop();
        mSubtitleDownloader = null;
    }

    private void _completeSubtitleDownload() {
        // The downloader is stopped before playback starts, so mSubtitleDownloader is null again
        // when the next row is played.
        _stopDownload();
        sendStreamUrl(mSelectedDownInfo, true);
    }

    private void _errorSubtitleDownload() {
        _stopDownload();
        // The first subtitle path is deleted so a partial file is not picked up later by
        // checkSubTitle; playback then goes on without a subtitle.
        DownloadInfo.SUBTITLE_INFO subtitle_info = mSelectedDownInfo.getSubTitleSavedPath().get(0);
        FileUtil.delete(subtitle_info.path);
        sendStreamUrl(mSelectedDownInfo, false);
    }

    /**
     * Downloading and pause states are ignored. Only complete, the error state and onDownFileError
     * move playback forward, so the row plays only after the download ends one way or the other.
     */
    private final DownloadCallback mSubtitleDownCallback = new DownloadCallback() {
        @Override
        public void SendMessage(int cmd, Object... obj) {

        }

        @Override
        public void onDownFileCallback(String down_state) {
            if(down_state.equals(DownloadInfo.DOWN_STATE.downloading.get())) {

            } else if(down_state.equals(DownloadInfo.DOWN_STATE.complete.get())) {
                _completeSubtitleDownload();
            } else if(down_state.equals(DownloadInfo.DOWN_STATE.pause.get())) {

            } else if(down_state.equals(DownloadInfo.DOWN_STATE.error.get())) {
                _errorSubtitleDownload();
            }
        }

        @Override
        public void onDownFileError(DownloadErrorInfo downErrorInfo, DownloadInfo downFileInfo) {
            _errorSubtitleDownload();
        }
    };

    /**
     * The true flag hides the keyboard; requestFocus calls the same helper with false.
     */
    private void hideKeyboard() {
        Utility.hideKeyboard(true, getContext(), getView());
    }

    private void requestFocus(final EditText editText) {
        editText.requestFocus();
        // The 200 ms delay gives the field time to take focus before the keyboard helper runs.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utility.hideKeyboard(false, getContext(), editText);
            }
        }, 200);
    }

    private final View.OnKeyListener mKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Only key-up events from the search field are handled. Enter just hides the keyboard
            // and is consumed, since the search already ran as the text changed.
            if(view == mEdtSearchKeyword && keyEvent.getAction() == KeyEvent.ACTION_UP ) {

                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                    hideKeyboard();
                    return true;
                }
            }
            return false;
        }
    };

    private final TextWatcher mChangeListener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String keyword = mEdtSearchKeyword.getText().toString();
            // An empty keyword is skipped, so clearing the field leaves the current results in
            // place.
            if(keyword.equals("") == true) {
                return;
            }

           searchCabinetList(keyword);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Swiping left navigates to the favorite destination; swiping right goes back by the same path
     * as a back press.
     */
    private final TouchListener mTouchListener = new TouchListener() {
        @Override
        public void onSwipeLeft() {
            Utility.moveFragment(CabinetFragment.this.getView(), R.id.navigation_favorite, null, true);
        }

        @Override
        public void onSwipeRight() {
            onPressedBack(false);
        }
    };

    /**
     * Every outcome ends in playback: a false result, a reported size of "0" or a failed request
     * plays without a subtitle, and anything else starts the subtitle download, which plays when
     * it ends.
     */
    private void requestSubtitleInfo(String md5sum) {
        RequestDownloadInfo requestDownloadInfo = new RequestDownloadInfo();
        requestDownloadInfo.requestSubtitleInfo(md5sum,
                new InterfaceRequestAPI.Response<SubtitleInfo>() {
                    @Override
                    public void onSuccess(ResponseData<SubtitleInfo> responseData) {
                        if(responseData.getResult() == false) {
                            sendStreamUrl(mSelectedDownInfo, false);
                            return;
                        }

                        SubtitleInfo subtitleInfo = responseData.getData();
                        if(subtitleInfo.getRealSize().equals("0") == true) {
                            sendStreamUrl(mSelectedDownInfo, false);
                            return;
                        }

                        _startSubtitleDownload(subtitleInfo);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        sendStreamUrl(mSelectedDownInfo, false);
                    }
                });
    }

}

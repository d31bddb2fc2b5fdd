/*
 * Lists the queued downloads stored in the local database and runs them one at a time through a
 * downloader service connection taken from MainActivity. The fragment registers itself as the
 * service callback in onResume and removes itself in onStop, and service events keep mCurDownInfo,
 * mCurDownloadIndex and the matching row's state and progress in step. When a file completes, its
 * subtitles are fetched next; the finished row is then dropped and the queue moves to the next
 * entry that is not in error. Once no such entry remains, the screen switches to the cabinet,
 * unless the last attempt failed. A hash passed in the arguments marks one entry that autoStart
 * begins once the screen resumes, and mIsPossibleDownload stops taps from starting a second
 * download while one is being set up or is running.
 */
package com.me.filestar.ui.download;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.me.filestar.GlobalApplication;
import com.me.filestar.MainActivity;
import com.me.filestar.R;
import com.me.filestar.adapter.DownloadListAdapter;
import com.me.filestar.data_source.DownloadInfo;
import com.me.filestar.db.AppSQLiteHandler;
import com.me.filestar.db.DBManager;
import com.me.filestar.define.Define;
import com.me.filestar.dialog.DialogConfirm;
import com.me.filestar.dialog.ResultFromDialog;
import com.me.filestar.downloader.SubtitleDownloadCallback;
import com.me.filestar.downloader.SubtitleDownloader;
import com.me.filestar.extension.SwipeHelper;
import com.me.filestar.global.LoginState;
import com.me.filestar.listener.OnClickEvent;
import com.me.filestar.listener.OnServiceDownloaderCallback;
import com.me.filestar.service.DownInfo;
import com.me.filestar.service.ServiceConnectionDownloader;
import com.me.filestar.struct.PagingInfo;
import com.me.filestar.ui.BaseFragment;
import com.me.filestar.ui.config.ConfigActivity;
import com.me.filestar.ui.login.LoginActivity;
import com.me.filestar.utility.CommonUtils;
import com.me.filestar.utility.FileUtil;
import com.me.filestar.utility.FontUtils;
import com.me.filestar.utility.ToastUtils;
import com.me.filestar.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class DownloadFragment extends BaseFragment implements OnServiceDownloaderCallback
{
    //==============================================================================================
    private ConstraintLayout mLayerNoData;
    private FrameLayout mLoadingPanel;
    private RecyclerView mListViewDownload;
    /**
     * Holds the rows shown in the list; the adapter is built from its getData() list, and
     * deletions edit that list before the adapter is notified.
     */
    private PagingInfo<List<DownloadInfo>> mDownloadListPagingInfo = null;
    private DownloadListAdapter mDownloadListAdapter = null;
    /**
     * The download being run or last set up; null when none. It is rebuilt by setInitDownload, or
     * from the first service event after it was cleared.
     */
    private DownInfo mCurDownInfo = null;
    /**
     * List position of mCurDownInfo, -1 until a download is set up; findDownloadingInfo also moves
     * it when it matches a row.
     */
    private int mCurDownloadIndex = -1;
    //==============================================================================================
    private String mWillStartFileHash = "";
    private ServiceConnectionDownloader mDownloaderServiceConnect = null;
    private SwipeHelper mSwipeHelper = null;
    //==============================================================================================
    private boolean mIsPossibleDownload = true;
    /**
     * Set by onDownloadError; when _nextDownload finds no entry left to start, a true value keeps
     * the user on this screen instead of moving to the cabinet.
     */
    private boolean mLastDownloadError = false;
    //==============================================================================================
    private SubtitleDownloader mSubtitleDownloader = null;
    private SubtitleDownloadCallback mSubtitleDownloadCallback = new SubtitleDownloadCallback()
    {
        @Override
        public void onDownloadResult(DOWN_STATE result)
        {
            // The queue moves on whatever the subtitle result was; only a complete result is
            // logged.
            if(result == DOWN_STATE.complete)
                Log.d("DEBUG", "subtitle download complete");
            // _nextDownload scans from mCurDownloadIndex, so the finished row at that index is
            // handed to the paging info for deletion first, and the empty-data layer is refreshed
            // last.
            clearCompleteDownloadFile();
            _nextDownload();
            showNoDataInfo();
        }
    };
    //==============================================================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(getLayoutResource(), container, false);
        // _init runs on every onCreateView, so the list, the swipe helper and the argument check
        // are rebuilt each time the view is recreated.
        _init(view);
        return view;
    }

    //==============================================================================================
    private void _init(View v)
    {
        // Opens the login screen when logged out but does not stop _init; onResume later sends a
        // logged-out user to home.
        checkLogin();
        showHeaderButton(v,false, false, false, true);
        mListViewDownload = v.findViewById(R.id.list_download);
        mLoadingPanel = v.findViewById(R.id.loadingPanel);
        mLayerNoData = v.findViewById(R.id.layer_no_data);
        TextView info = v.findViewById(R.id.txt_info);
        String targetStr1 = getResources().getString(R.string.no_download_data);
        String targetStr2 = getResources().getString(R.string.need_to_download_from_web);

        info.setText(FontUtils.makeDisplayOfDifferenceBold(
                                    targetStr1,
                                    targetStr2,
                                    true,
                                    true)
                    );

        // The swipe helper is given mListViewDownload, so it must be built after that view is
        // looked up.
        createSwipeHelper();
        showLoading(false);

        // checkParam returns false when it has already navigated to the cabinet, and the list is
        // then never loaded.
        boolean param = checkParam(v);
        if(!param) return;

        setDownloadList();
        showNoDataInfo();
    }

    private void showNoDataInfo()
    {
        // The empty-data layer shows when the paging info or its data is null, or when there are
        // no rows.
        if (mDownloadListPagingInfo == null || mDownloadListPagingInfo.getData() == null || mDownloadListPagingInfo.getData().size() <= 0)
        {
            mLayerNoData.setVisibility(View.VISIBLE);
            return;
        }
        mLayerNoData.setVisibility(View.GONE);
    }

    /**
     * With non-empty arguments, takes "hash_list" and keeps the first hash that
     * dbManager.checkDownloadFile(hash, true) accepts for autoStart. Example: for [a, b] where
     * only b passes, mWillStartFileHash becomes b. If none pass, it opens the cabinet at the first
     * hash and returns false.
     */
    private boolean checkParam(View v)
    {
        Bundle bundle = getArguments();
        if(bundle.isEmpty()) return true;
        ArrayList<String> stringArray = bundle.getStringArrayList("hash_list");
        DBManager dbManager = DBManager.getInstance(getContext());
        for(String fileHash : stringArray)
        {
            if (dbManager.checkDownloadFile(fileHash, true) == true)
            {
                mWillStartFileHash = fileHash;
                return true;
            }
        }
        Bundle param = new Bundle();
        param.putString("move_position_hash", stringArray.get(0));
        Utility.moveFragmentEx(getActivity(), R.id.navigation_cabinet, param);
        return false;
    }

    private void checkLogin()
    {
        LoginState loginState = LoginState.getInstance();
        if(loginState.isLogin()) return;

        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public int getLayoutResource()
    {
        return R.layout.fragment_download;
    }
    //==============================================================================================
    private void createSwipeHelper()
    {
        // Each swiped row gets one red delete button; its click deletes the row at the swiped
        // position and then refreshes the empty-data layer.
        mSwipeHelper = new SwipeHelper(getContext(), mListViewDownload)
        {
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons)
            {
                String str = GlobalApplication.getGlobalApplicationContext().getString(R.string.item_delete);
                underlayButtons.add(new UnderlayButton(
                        str, 0, Color.parseColor("#FF3C30"),
                        new UnderlayButtonClickListener()
                {
                            @Override
                            public void onClick(int pos)
                            {
                                // _deleteDownload refuses, with a toast, while the service is
                                // downloading.
                                _deleteDownload(pos);
                                showNoDataInfo();
                            }
                        }
                )
                );
            }

        };
    }

    //==============================================================================================
    @Override
    public void onResume()
    {
        super.onResume();

        if(mInteractionListener != null)
            mInteractionListener.hideMainBottomMenu(false);

        // The connection is fetched again on each resume; a logged-out user has any running
        // download stopped and is sent to home before the callback is registered.
        mDownloaderServiceConnect = ((MainActivity)getActivity()).getDownloaderServiceConnect();
        if(!LoginState.getInstance().isLogin())
        {
            if(mDownloaderServiceConnect != null)
            {
                if(mDownloaderServiceConnect.isDownloading())
                    _stopDownload();
            }
            Utility.moveFragment(getView(), R.id.navigation_home, null, true);
            return;
        }
        // From here on, service events arrive in the OnServiceDownloaderCallback methods of this
        // fragment until onStop unregisters it.
        mDownloaderServiceConnect.setServiceDownloadCallback(this);

        GlobalApplication.setIsShownDownloadScreen(true);
        // After a return to the foreground the list is read from the database again and
        // mCurDownInfo is dropped, so the next service event rebuilds it through
        // findDownloadingInfo.
        if(mInteractionListener.isReturnToForeground() == true)
        {
            mInteractionListener.resetReturnToForeground();

            reloadDownloadList();
            mCurDownInfo = null;
        }

        autoStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        GlobalApplication.setIsShownDownloadScreen(false);
        if(mDownloaderServiceConnect == null) return;
        // Unregisters so that service events stop reaching this fragment once it is no longer
        // visible.
        mDownloaderServiceConnect.setServiceDownloadCallback(null);
    }
    //==============================================================================================
    @Override
    protected void onOpenMenu()
    {
        if(mInteractionListener != null)
            mInteractionListener.openMenu();
    }
    //==============================================================================================
    @Override
    public void onPressedBack(boolean isFromTouch)
    {
        NavController navController = Navigation.findNavController(getView());
        navController.popBackStack();
    }
    //==============================================================================================
    private void setDownloadList()
    {
        // The adapter, layout manager and divider are set up only on the first call;
        // getDownloadList creates the adapter, so the notify below always has one.
        if(mDownloadListAdapter == null)
        {
            getDownloadList();
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            mListViewDownload.setLayoutManager(layoutManager);

            // Each divider is a 2 dp light grey line that starts 20 dp from the left and runs to
            // the shape's width.
            ShapeDrawable shape = new ShapeDrawable(new Shape()
            {
                @Override
                public void draw(Canvas canvas, Paint paint)

                {
                    paint.setStrokeWidth(CommonUtils.dpToPx(2, getContext()));
                    paint.setColor(Color.parseColor("#f5f5f5"));
                    canvas.drawLine(CommonUtils.dpToPx(20,getContext()), 0, getWidth(), 0, paint);
                }
            });

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                    GlobalApplication.getGlobalApplicationContext(),
                    layoutManager.getOrientation()
            );
            dividerItemDecoration.setDrawable(shape);
            mListViewDownload.addItemDecoration(dividerItemDecoration);
        }
        mDownloadListAdapter.notifyDataSetChanged();
    }
    //==============================================================================================
    private void autoStart()
    {
        // A download already running in the service wins, and the pending hash is dropped.
        if(mDownloaderServiceConnect.isDownloading() == true)
        {
            mWillStartFileHash = "";
            return;
        }

        // Finds the row whose md5 matches the pending hash, counting its position. Example: a
        // match at the fourth row gives index 3, which is scrolled to 500 ms later and then set up
        // and started. With no match, the hash stays pending.
        if(mWillStartFileHash.equals("") == false)
        {
            int index = 0;
            for (DownloadInfo downloadInfo : mDownloadListPagingInfo.getData())
            {
                if(downloadInfo.getMd5Sum().equals(mWillStartFileHash) == false)
                {
                    index++;
                    continue;
                }

                mWillStartFileHash = "";
                final int finalIndex = index;
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mListViewDownload.smoothScrollToPosition(finalIndex);
                    }
                }, 500);

                setInitDownload(index);
                _startDownload();

                return;
            }
        }
    }
    //==============================================================================================
    private void showDialogSetNetwork()
    {
        // The positive button opens the config screen; cancelling or tapping outside only closes
        // the dialog, which is sized to fill the window.
        DialogConfirm dialog = new DialogConfirm(
                getString(R.string.popup_wifi_error),
                DialogConfirm.BUTTON_TYPE.confirm_cancel,
                getContext(),
                new ResultFromDialog()
                {
                    @Override
                    public void setResult(boolean isPositiveButton, boolean isChecked)
                    {
                        if(isPositiveButton == false) return;
                        Intent intent = new Intent(getActivity(), ConfigActivity.class);
                        startActivity(intent);
                    }
                }
        );

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    //==============================================================================================
    //다운을 위해 DownInfo객체를 생성한다.
    private void setInitDownload(int position)
    {
        // When the config's network setting is false and the device is not on Wi-Fi, the dialog is
        // shown and mCurDownInfo is cleared. A following _startDownload then sees null and only
        // re-enables taps; mCurDownloadIndex keeps its old value.
        if(LoginState.getInstance().getConfigInfo().getNetwork() == false)
        {
            if(!CommonUtils.isWifiState(getContext()))
            {
                showDialogSetNetwork();
                clearDownloadInfo();
                return;
            }
        }

        mCurDownloadIndex = position;

        mCurDownInfo = new DownInfo();
        // Wraps the row at that position in a new DownInfo and marks it downloading, so only that
        // row is redrawn.
        mCurDownInfo.setDownloadInfo(mDownloadListPagingInfo.getData().get(mCurDownloadIndex));
        mCurDownInfo.getInfo().setDownloadState(DownloadInfo.DOWN_STATE.downloading);
        mDownloadListAdapter.notifyItemChanged(mCurDownloadIndex);
    }
    //==============================================================================================
    private void getDownloadList()
    {
        if(mDownloadListPagingInfo == null)
            mDownloadListPagingInfo = new PagingInfo<>(new ArrayList<DownloadInfo>(), 0);

        DBManager dbManager = DBManager.getInstance(getContext());

        List<DownloadInfo> downloadFileList = dbManager.getDownloadList();
        mDownloadListPagingInfo.setData(downloadFileList, downloadFileList.size());

        mDownloadListAdapter = new DownloadListAdapter(
                getContext(),
                mDownloadListPagingInfo.getData(),
                mClickEvent
        );
        mListViewDownload.setAdapter(mDownloadListAdapter);
    }

    private void reloadDownloadList()
    {
        if(mDownloadListPagingInfo == null)
            mDownloadListPagingInfo = new PagingInfo<>(new ArrayList<DownloadInfo>(), 0);
        // Clears the old rows before loading, then replaces the adapter the same way
        // getDownloadList does, so rows that were removed from the database disappear.
        mDownloadListPagingInfo.clear();

        DBManager dbManager = DBManager.getInstance(getContext());
        List<DownloadInfo> downloadFileList = dbManager.getDownloadList();
        mDownloadListPagingInfo.setData(downloadFileList, downloadFileList.size());

        mDownloadListAdapter = new DownloadListAdapter(
                getContext(),
                mDownloadListPagingInfo.getData(),
                mClickEvent
        );

        mListViewDownload.setAdapter(mDownloadListAdapter);

        mDownloadListAdapter.notifyDataSetChanged();
    }

    private void resetDownloadState(long dbIdx)
    {
        DBManager dbManager = DBManager.getInstance(getContext());
        // Sets the row's complete state back to not_yet in the database, so a failed entry can be
        // downloaded again.
        dbManager.updateDownloadFileState(dbIdx, AppSQLiteHandler.DOWNLOAD_COMPLETE_STATE.not_yet);
    }
    //==============================================================================================
    private void showLoading(boolean showLoading)
    {
        int visiblePanel = (showLoading) ? View.VISIBLE : View.GONE;
        mLoadingPanel.setVisibility(visiblePanel);
    }

    //==============================================================================================
    private void clearDownloadInfo()
    {
        // Does nothing when there is no current download; otherwise clears its contents before
        // dropping the reference.
        if(mCurDownInfo == null) return;
        mCurDownInfo.clearDownInfo();
        mCurDownInfo = null;
    }
    //==============================================================================================
    private void _startDownload()
    {
        // With nothing set up, taps are re-enabled. If the service is busy the call does nothing
        // and leaves mIsPossibleDownload as it was.
        if(mCurDownInfo == null)
        {
            mIsPossibleDownload = true;
            return;
        }

        if(mDownloaderServiceConnect.isDownloading()) return;
        mDownloaderServiceConnect.down(mCurDownInfo);
    }

    private void _stopDownload()
    {
        if(mDownloaderServiceConnect == null) return;
        mDownloaderServiceConnect.stop();
    }

    private void _nextDownload()
    {
        // Missing data or an index below zero means no queue to continue, so taps are re-enabled
        // and the error flag is cleared.
        if (mDownloadListPagingInfo == null || mDownloadListPagingInfo.getData() == null)
        {
            mIsPossibleDownload = true;
            mLastDownloadError = false;
            return;
        }

        if(mCurDownloadIndex < 0)
        {
            mLastDownloadError = false;
            mIsPossibleDownload = true;
            return;
        }

        // i and mCurDownloadIndex rise together, so each row from the current one to the end is
        // tested once. Example: index 1 in a list of 4, with rows 1 and 2 in error, stops at 3 and
        // starts row 3 through the start_download message.
        for (int i = mCurDownloadIndex ; i < mDownloadListPagingInfo.getData().size() ; i++)
        {
            if (checkDownloadState(mCurDownloadIndex))
            {
                mLastDownloadError = false;
                setInitDownload(mCurDownloadIndex);
                SendMessage(Define.CMD_MESSAGE.start_download.get(), null);
                return;
            }
            mCurDownloadIndex += 1;
        }

        // Nothing left to start: after a failure the user stays here; otherwise the cabinet opens
        // positioned at the current file's hash.
        if(mLastDownloadError)
        {
            mLastDownloadError = false;
            clearDownloadInfo();
            return;
        }

        Bundle param = new Bundle();
        param.putString("move_position_hash", mCurDownInfo.getInfo().getMd5Sum());
        clearDownloadInfo();

        Utility.moveFragment(getView(), R.id.navigation_cabinet, param, true);
    }

    private void _deleteDownload(int position)
    {
        // Deleting is refused while any download runs; otherwise the database row, the saved file
        // and the list entry are removed in that order, and the whole list is redrawn.
        if(mDownloaderServiceConnect.isDownloading() == true)
        {
            ToastUtils.showToast(Define.INFO_MESSAGE.cannot_delete.get());
            return;
        }

        DownloadInfo downloadInfo = mDownloadListPagingInfo.getData().get(position);
        if(downloadInfo == null) return;

        DBManager dbManager = DBManager.getInstance(getContext());
        dbManager.deleteDownloadFile(downloadInfo.getDBIdx());

        FileUtil.delete(downloadInfo.getSavedPath());
        mDownloadListPagingInfo.getData().remove(position);
        mDownloadListAdapter.notifyDataSetChanged();
    }

    private boolean checkDownloadState(int index)
    {
        // Every state except error counts as startable, including paused and downloading.
        DownloadInfo downloadInfo = mDownloadListPagingInfo.getData().get(index);
        if(downloadInfo.getDownloadState() == DownloadInfo.DOWN_STATE.error) return false;
        return true;
    }

    private void clearCompleteDownloadFile()
    {
        // Marks the row at mCurDownloadIndex for deletion in the paging info, deletes it there,
        // then redraws the whole list.
        mDownloadListPagingInfo.setDeleteIndex(mCurDownloadIndex);
        mDownloadListPagingInfo.delete();
        mDownloadListAdapter.notifyDataSetChanged();
    }

    //==============================================================================================
    private void updateProgress()
    {
        Log.d("DEBUG", "Transfer Info : "+mCurDownInfo.getInfo().getTransferInfo());
        // The view holder is null when the row is not laid out, for example when it is scrolled
        // off screen; that update is then skipped and a later progress event redraws it.
        DownloadListAdapter.DownloadListViewHolder curDownHolder =
                (DownloadListAdapter.DownloadListViewHolder)mListViewDownload.findViewHolderForAdapterPosition(mCurDownloadIndex);
        if(curDownHolder == null) return;
        curDownHolder.setProgress(mCurDownInfo.getInfo().getProgressRate(), mCurDownInfo.getInfo().getTransferInfo());
    }
    private void onProgress()
    {

    }

    //==============================================================================================
    private final OnClickEvent mClickEvent = new OnClickEvent()
    {
        @Override
        public void onClickButton(CLICK_TYPE clickType, String data)
        {
            // data is the row position as a decimal string for the download and error cases.
            switch(clickType)
            {
                case pause:
                    _stopDownload();
                    break;

                case download:
                    if(mDownloaderServiceConnect.isDownloading()) return;
                    // The flag is lowered before setup, so repeated taps are ignored until a stop,
                    // an error or an empty start raises it again.
                    if(mIsPossibleDownload == false) return;

                    mIsPossibleDownload = false;
                    clearDownloadInfo();
                    setInitDownload(Integer.parseInt(data));
                    _startDownload();
                    break;

                // data is the list position, for the state reset and for the new download.
                case error:
                    if(mDownloaderServiceConnect.isDownloading()) return;
                    if(mIsPossibleDownload == false) return;

                    // Resets the failed row's database state before the same start sequence the
                    // download case uses.
                    resetDownloadState(mDownloadListPagingInfo.getData().get(Integer.parseInt(data)).getDBIdx());
                    mIsPossibleDownload = false;
                    clearDownloadInfo();
                    setInitDownload(Integer.parseInt(data));
                    _startDownload();
                    break;
            }
        }
    };
    //==============================================================================================
    @Override
    public void loading(boolean showLoading)
    {

    }

    @Override
    public void onDownOrderUpdate(String path, String errorMsg)
    {

    }

    @Override
    public void onDownCheckUpdate(boolean type, String code)
    {

    }

    @Override
    protected void startDownload()
    {
        // Runs the same start path as a tap, using whatever DownInfo is currently set up.
        _startDownload();
    }

    @Override
    public void onDownloadInfoUpdate(DownloadInfo info, boolean isProgress, boolean isCheckServer)
    {
        // Events are ignored while the service is not bound; any event that gets through marks a
        // download as running.
        if(GlobalApplication.isServiceBind() == false) return;
        mIsPossibleDownload = false;
        // With no current download, for example after a reload or when the service started one
        // first, the row is found by its database index, which also sets mCurDownloadIndex. An
        // unknown index drops the event.
        if(mCurDownInfo == null)
        {
            DownloadInfo downloadInfo = findDownloadingInfo(info.getDBIdx());
            if(downloadInfo == null) return;

            mCurDownInfo = new DownInfo();
            downloadInfo.setDownloadState(DownloadInfo.DOWN_STATE.downloading);
            mCurDownInfo.setDownloadInfo(downloadInfo);

            mDownloadListAdapter.notifyItemChanged(mCurDownloadIndex);
        }

        // The service's info replaces the wrapped row on every event, so the progress drawn next
        // comes from the service.
        mCurDownInfo.setDownloadInfo(info);

        updateProgress();
    }

    @Override
    public void onDownloadStop(DownloadInfo info)
    {
        // The stopped row is marked paused; taps are allowed again only after 1000 ms.
        DownloadInfo downloadInfo = findDownloadingInfo(info.getDBIdx());
        if(downloadInfo != null)
        {
            downloadInfo.setDownloadState(DownloadInfo.DOWN_STATE.pause);

            if(mCurDownInfo != null) mCurDownInfo.setDownloadInfo(downloadInfo);
            mDownloadListAdapter.notifyItemChanged(mCurDownloadIndex);
        }

        new Handler().postDelayed(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            mIsPossibleDownload = true;
                                        }
                                    }, 1000
        );
    }

    @Override
    public void onDownloadComplete(DownloadInfo info)
    {
        // After a reload on returning to the foreground, the entry is found as a progress update
        // would find it; an entry not in the list has no subtitle step here.
        if(mCurDownInfo == null) onDownloadInfoUpdate(info, false, false);
        if(mCurDownInfo == null) return;
        // The subtitle downloader is created once and reused; its callback removes the finished
        // row and continues the queue.
        if(mSubtitleDownloader == null)
            mSubtitleDownloader = new SubtitleDownloader(mSubtitleDownloadCallback);
        List<DownloadInfo.SUBTITLE_INFO> path = mCurDownInfo.getInfo().getSubTitleSavedPath();
        mSubtitleDownloader.startDownload(
                path,
                mCurDownInfo.getInfo().getFileName(),
                mCurDownInfo.getInfo().getMd5Sum()
        );
    }

    @Override
    public void onErrorUpdate(DownloadInfo info, int errorType, String item)
    {

    }

    @Override
    public void onDownloadError(DownloadInfo info)
    {
        // Redraws all rows and marks the failure, then after 1000 ms re-enables taps and continues
        // the queue; the flag keeps _nextDownload from leaving the screen when nothing is left.
        mDownloadListAdapter.notifyDataSetChanged();

        mLastDownloadError = true;

        new Handler().postDelayed(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            mIsPossibleDownload = true;
                                            _nextDownload();
                                        }
                                    }, 1000
        );
    }

    /**
     * Linear search by database index that also sets mCurDownloadIndex on a match; on a miss it
     * returns null and leaves the index unchanged.
     */
    private DownloadInfo findDownloadingInfo(long dbIdx)
    {
        int index = 0;
        for (DownloadInfo downloadInfo : mDownloadListPagingInfo.getData())
        {
            if(downloadInfo.getDBIdx() == dbIdx)
            {
                mCurDownloadIndex = index;
                return downloadInfo;
            }
            index += 1;
        }

        return null;
    }

    private void onDownloadStop()
    {

    }

    private void requestDownloadUrl()
    {

    }
}

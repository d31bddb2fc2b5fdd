/*
 * Runs a video player screen on LibVLC, with video drawn into a TextureView built in code and
 * subtitles drawn on a transparent SurfaceView above it. Playback starts in two stages: playVideo
 * first puts the TextureView into flTextureView while no VLC output is attached, and
 * onSurfaceTextureAvailable then attaches the output, builds the Media and starts it; later
 * playVideo calls reuse the attached output. The lifecycle owns the engine: onResume builds a
 * fresh LibVLC and Player, while onPause and onDestroyView release them after saving the position.
 * One PlayStatus object is handed to every new Player, so state and position outlive each release.
 * Overlay menus, seek bar and spinner follow that state through displayOnScreen, and layout
 * follows orientation and the reported video size.
 */
package com.me.filestar.ui.player;

import android.animation.Animator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.me.filestar.MainContract;
import com.me.filestar.R;
import com.me.filestar.data_source.LastPlayInfo;
import com.me.filestar.data_source.Preferences;
import com.me.filestar.db.DBManager;
import com.me.filestar.define.Define;
import com.me.filestar.extension.HorizontalMarginItemDecoration;
import com.me.filestar.global.LoginState;
import com.me.filestar.listener.OnItemClickListener;
import com.me.filestar.listener.OnMainListener;
import com.me.filestar.listener.OnPlayerSwipeTouchListener;
import com.me.filestar.listener.OnPlayerSwipeTouchListenerEx;
import com.me.filestar.mediaPlayer.Player;
import com.me.filestar.struct.ContentsInfo;
import com.me.filestar.struct.PeerData;
import com.me.filestar.ui.BaseFragment;
import com.me.filestar.ui.player.adapter.PlayerThumbnailAdapter;
import com.me.filestar.ui.player.present.PlayerFragmentPresenter;
import com.me.filestar.utility.AppLog;
import com.me.filestar.utility.CommonUtils;
import com.me.filestar.utility.ToastUtils;
import com.me.filestar.utility.Utility;
import com.me.filestar.view.drag_layout.DragLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;

/**
 * Player screen built on LibVLC, with video on a TextureView and subtitles on a SurfaceView above
 * it. Play states are the int constants of PlayStatus (STAND_BY 0, PLAYING 1, PAUSE 2, COMPLETE 3,
 * LOADING 4). Pausing and seeking require PLAYING, release leaves PAUSE when a position exists,
 * stop sets COMPLETE, and the tap handlers treat LOADING as loading.
 */
public class PlayerFragment extends BaseFragment implements MainContract.PlayerView, SeekBar.OnSeekBarChangeListener, IVLCVout.Callback, IVLCVout.OnNewVideoLayoutListener, TextureView.SurfaceTextureListener {
    /**
     * Easing curve shared by the 200 ms view animations; static, so one instance serves every
     * fragment.
     */
    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();
    /**
     * Single shared instance handed out by getInstance. It can outlive its views, which is why
     * onCreateView rebuilds the handlers and resolution holders that onDestroyView nulls.
     */
    private static PlayerFragment fragment = null;
    /**
     * Reflects the last loading() call; positionChanged reads it to drop the spinner as soon as
     * playback reports progress.
     */
    public boolean isLoading() {
        return mIsLoading;
    }
    /**
     * Created in _init; every createPlayer hands it the new Player, so it must exist before
     * onResume runs.
     */
    PlayerFragmentPresenter mPlayerPresenter = null;
    private MainContract.View mMainView;
    private OnMainListener mOnMainListener;
    SurfaceView surfaceView;
    ImageView posterView;
    RelativeLayout playerLayout;

    RelativeLayout rlHeaderMenu;

    RelativeLayout timeMenuLayout;
    TextView txtvPlayTime;
    SeekBar seekbar;
    TextView txtvDurationTime;
    LinearLayout lvSeekBarInfo;

    Button btnMinimize;
    ImageButton btnFull;
    ToggleButton btnPlay;
    FrameLayout loadingPanel;
    FrameLayout framePlayer;

    RelativeLayout rlPlayerMenu;
    Button btnStart;
    Button btnEnd;

    RecyclerView recyclerView;
    LinearLayout llLandscapeTvThumb;
    Button btnMiniDownload;
    ToggleButton btnLike;
    Button btnMore;
    FrameLayout flTextureView;
    RelativeLayout rlPlayMenu;

    Button btnDownload;
    Button btnStreaming;
    ImageButton mBtnMute;
    TextView tvPriceSize;
    TextView tvTitle;
    GestureDetector.OnDoubleTapListener mPlayerDoubleTouchListener;

    Player mMediaPlayer = null;
    /**
     * One state object shared with each Player through setPlayStater. It keeps the play state and
     * the last saved position across releasePlayer and createPlayer, which is how a paused
     * position survives onPause and onResume.
     */
    PlayStatus mPlayStater = new PlayStatus();
    /**
     * Null means no engine exists; releasePlayer returns early on null, and createPlayer sets it
     * anew.
     */
    private LibVLC mLibVLC = null;
    /**
     * Non-null once the video and subtitle views are attached. playVideo and
     * onSurfaceTextureAvailable branch on it, and releasePlayer sets it back to null so the next
     * playVideo reinserts the TextureView.
     */
    private IVLCVout mVout = null;
    private Uri mUri;

    private boolean mIsLandscape = false;
    private boolean mIsLoading = false;
    /**
     * Set by releasePlayer when it saved a position above 0. resumePlayer then restarts through
     * playVideo, because the new Player has no views or media attached.
     */
    private boolean mIsBackgroundPause = false;
    /**
     * Posts updateDisplayOnScreen to hide the menu after a delay; cleared whenever the menu state
     * changes.
     */
    private Handler mUpdateDisplayOnScreenHandler = new Handler();
    /**
     * Carries playErrorHandler, which delays and retries after a play error.
     */
    private Handler mPlayerErrorHandler = new Handler();
    /**
     * Carries resumeChangeHandler and playOptionChangeHandler; releasePlayer clears it so neither
     * runs against a released player.
     */
    private Handler mPlayerOptionChangeHandler = new Handler();
    /**
     * Carries asyncStopPlay for the delayed stop asked for by updatePlayTime.
     */
    private Handler mAsyncStopPlayer = new Handler();

    /**
     * Computes the TextureView size that fits a video into the screen or player area; cleared when
     * the media changes.
     */
    private PlayerResolution mMovieRes = new PlayerResolution();
    /**
     * Last video size from onNewVideoLayout. A zero side means no size was reported yet, which
     * vOut treats as a failed video output.
     */
    private Point mPointMovieRes = new Point();

    /**
     * Whether the last displayOnScreen call asked for a visible menu; taps toggle from this value.
     */
    private boolean mIsTouchViewMenu = false;

    private String mStrPosterURL = "";

    private long mContentIdx = 0;
    /**
     * Stream used when mPlayType is play_type_origin.
     */
    private String mStrOriginPlayURL = "";
    /**
     * Stream used when mPlayType is play_type_mobile; playError also falls back to it.
     */
    private String mStrPlayURL = "";
    /**
     * Used as the local Uri, as the key for saved last-play positions, and as the source of the
     * file name in the six-argument playBack.
     */
    private String mStrCurrentPlayURL = "";
    /**
     * An empty path means no subtitle slave is added when playback starts.
     */
    private String mStrSubTitlePath = "";
    private String mStrFileName = "";
    /**
     * Counts play errors; playError stops playback at the second one. ClearResolution and
     * setPlayerData reset it to 0.
     */
    private int mErrCount = 0;
    /**
     * Picks which stream URL playVideo and onSurfaceTextureAvailable open for non-local playback.
     */
    private int mPlayType = Define.PLAYER_INFO.play_type_mobile.get();

    private long mFavoriteID = 0L;
    private boolean mIsAdult = false;
    /**
     * When true, createPlayer adds the android-display video output option. vOut sets it when no
     * video size arrives, and setPlayerData clears it and rebuilds the player.
     */
    private boolean mIsAndroidDisplay = false;
    private boolean mIsLocalPlay = false;
    /**
     * Set only by onClick_Download while an OnMainListener is present, cleared by setPlayerData
     * and by onClick_Streaming in STAND_BY, and reported through isRequestDownload.
     */
    private boolean mIsRequestDownload = false; // 미니 재생창에서 다운로드를 요청했는지 여부

    /**
     * When set, stopPlayer and playVideo also toggle the debug view.
     */
    private boolean mbDebugMode = false;
    private int mDebugScrollLine = -1;
    private long mDebugUpScrollTime = 0L;

    /**
     * Replaced by the list passed to the six-argument playBack when that list is non-null.
     */
    private ArrayList<PeerData> mPeerList = new ArrayList<>();

    /* 플레이어 썸네일 */
    private LinearLayoutManager mLayoutManager;
    private PlayerThumbnailAdapter mAdapter;
    private RequestManager mGlideRequestManager;
    /**
     * Wraps the seek bar and its time texts; created in _init and dropped in onDestroyView, so
     * calls through it need a live view.
     */
    private SeekBarInfo mSeekBarInfo;

    /**
     * Portrait layout params of the frame; changeScreenPosition reapplies them when returning to
     * portrait.
     */
    private FrameLayout.LayoutParams mFrameParam;
    /**
     * mPlayerLLayout and mPlayerPLayout hold the TextureView's own params as last sized for
     * landscape and portrait; both are nulled when the media or resolution is cleared.
     */
    private ViewGroup.LayoutParams mPlayerParam, mPlayerLLayout, mPlayerPLayout;
    /**
     * 0 when the player sits at the top; setPlayerSize(true) centres it, and resumeChangeHandler
     * only refreshes contents while it is 0.
     */
    private int mPlayerMarginTop;
    /**
     * Full real screen height, recorded by GetScreenRes in portrait and used to centre the player.
     */
    private int mFull_height;
    /**
     * Portrait frame height: first read from the layout in _init, then set to screen width * 200 /
     * 360 by setPlayerSize.
     */
    private int mFrameParam_height;
    /**
     * Player layout height taken before setPlayerSize overwrites it; portrait mode gives this
     * height to the subtitle surface.
     */
    private int mPlayerParam_height;

    /**
     * Built in onCreateView rather than inflated, and added to flTextureView by playVideo whenever
     * no output is attached.
     */
    private TextureView mTextureView;
    private DragLayout mDragLayout;

    private final String mStrUniversedChars = "-_!.~*()ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    @Override
    public void setMainView(MainContract.View mainView) {
        this.mMainView = mainView;
    }

    @Override
    public void setDragLayout(DragLayout dragLayout) {
        this.mDragLayout = dragLayout;
    }

    @Override
    public JSONObject setPlayerThumbnail(JSONObject json) {
        try {
            mStrPosterURL = json.getString("imgURL");
        } catch (JSONException j) {
        }

        return null;
    }

    /**
     * 시크바 info , text, bar 의 양을 셋팅함과 동시에 시크바의 시작과 끝점을 셋팅해준다.
     *
     * @param max              시크바의 길이 ( ms 단위 )
     * @param progress         시작점
     * @param startTime        시작점에 나올 텍스트 시분초
     * @param endTime          끝점에 나올 텍스트 시분초
     */
    @Override
    public void setSeekBarInfo(int max, int progress, String startTime, String endTime){
        if(max > 0)
            mSeekBarInfo.getSeekBar().setMax(max);

        if(progress > 0 && startTime != null)
            mSeekBarInfo.setProgress(progress, startTime);

        if(endTime != null)
            mSeekBarInfo.setDurationTime(endTime);
    }

    @Override
    public void setLocalPlay(boolean isLocalPlay) {
        mIsLocalPlay = isLocalPlay;
    }

    @Override
    public void setDebugMode(boolean isDebugMode) {
        mbDebugMode = isDebugMode;
        showDebugView(isDebugMode);
    }

    @Override
    public JSONObject isRequestDownload(JSONObject json) {
        JSONObject result = new JSONObject();
        try {
            result.put("isRequestDownload", mIsRequestDownload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public JSONObject getPlayType(JSONObject json) {
        JSONObject result = new JSONObject();
        try {
            result.put("playType", mPlayType);
        } catch (JSONException e) {
        }

        return result;
    }

    @Override
    public JSONObject setLiked(JSONObject json) {
        try {
            setLiked(json.getLong("favoriteID"), json.getBoolean("isLike"));
        } catch (JSONException e) {
        }
        return null;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_player;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResource(), container, false);
        // The TextureView gets its listener here so that onSurfaceTextureAvailable fires once
        // playVideo places it in the layout.
        mTextureView = new TextureView(getActivity());
        mTextureView.setSurfaceTextureListener(this);
        // onDestroyView drops these; the shared instance gets them anew with each new view.
        mUpdateDisplayOnScreenHandler = new Handler();
        mPlayerErrorHandler = new Handler();
        mPlayerOptionChangeHandler = new Handler();
        mMovieRes = new PlayerResolution();
        mPointMovieRes = new Point();
        // Binds views and click listeners; it must run before _init, which configures these views.
        setObject(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null) {
            return;
        }

        _init();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null && getActivity() instanceof OnMainListener) {
            mOnMainListener = (OnMainListener) getActivity();
        }

        mWaitTime = 1000;

        mTextureView.setSurfaceTextureListener(this);
        createPlayer();
    }

    @Override
    public void onPause() {
        // Releasing here keeps the position in mPlayStater so the next createPlayer can restore
        // the paused screen.
        super.onPause();
        releasePlayer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releasePlayer();

        mUpdateDisplayOnScreenHandler.removeCallbacksAndMessages(null);
        mUpdateDisplayOnScreenHandler = null;
        mPlayerOptionChangeHandler.removeCallbacksAndMessages(null);
        mPlayerOptionChangeHandler = null;
        mPlayerErrorHandler.removeCallbacksAndMessages(null);
        mPlayerErrorHandler = null;

        mTextureView = null;
        mSeekBarInfo = null;

        mMovieRes.Clear();
        mMovieRes = null;
        mPointMovieRes = null;

        mLayoutManager = null;
        mAdapter.clear();
        mAdapter = null;
        mGlideRequestManager = null;
    }

    private void _init() {
        // Sets up state that outlives one player: the presenter, the subtitle surface, the seek
        // bar wrapper, the stored portrait heights and the thumbnail list.
        mPlayerPresenter = new PlayerFragmentPresenter();

        mPlayerPresenter.attachView(this);
        Utility.getCurrentBrightness(getContext());

        // The subtitle SurfaceView is put on top with a transparent format so subtitles draw over
        // the TextureView video without hiding it.
        surfaceView.setKeepScreenOn(true);
        surfaceView.setZOrderOnTop(true);
        surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);

        loadingPanel.setVisibility(View.INVISIBLE);
        btnPlay.setChecked(false);

        btnStart.setVisibility(View.INVISIBLE);
        btnEnd.setVisibility(View.INVISIBLE);

        // Seek bar touches go first to onSeekBarTouchListener, which blocks them unless paused or
        // playing, and drag results reach this fragment's SeekBar callbacks.
        mSeekBarInfo = new SeekBarInfo(getActivity(), lvSeekBarInfo, txtvPlayTime, seekbar, txtvDurationTime);
        mSeekBarInfo.getSeekBar().setOnTouchListener(onSeekBarTouchListener);
        mSeekBarInfo.getSeekBar().setOnSeekBarChangeListener(this);
        mSeekBarInfo.getSeekBar().setPadding(-2, 0, -2, 0);

        // The heights from the inflated layout are kept so portrait layout can be restored after
        // landscape set everything to MATCH_PARENT.
        mFrameParam = (FrameLayout.LayoutParams) framePlayer.getLayoutParams();
        mFrameParam_height = mFrameParam.height;
        mPlayerParam = playerLayout.getLayoutParams();
        mPlayerParam_height = mPlayerParam.height;

        mGlideRequestManager = Glide.with(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new HorizontalMarginItemDecoration(getContext().getResources().getDimensionPixelSize(R.dimen.movie_right_margin)));
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        ArrayList<ContentsInfo> arrayList = new ArrayList<>();
        // The thumbnail list starts empty; clicks go to onEpisodeClick, which forwards them to the
        // main view.
        mAdapter = new PlayerThumbnailAdapter(mGlideRequestManager, arrayList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(onEpisodeClick);

        SetDebugScreen(false);
    }

    /**
     * Looks up every view used later; the control buttons share mClickListener, which dispatches
     * by view id.
     */
    private void setObject(View view) {
        surfaceView = view.findViewById(R.id.video_subtitle);
        posterView = view.findViewById(R.id.posterView);
        playerLayout = view.findViewById(R.id.player_layout);

        timeMenuLayout = view.findViewById(R.id.rl_time_menu);
        txtvPlayTime = view.findViewById(R.id.txtvPlayTime);
        seekbar = view.findViewById(R.id.seekbar);
        txtvDurationTime = view.findViewById(R.id.txtvDurationTime);
        lvSeekBarInfo = view.findViewById(R.id.lvSeekBarInfo);

        btnMinimize = view.findViewById(R.id.btnMinimize);
        btnMinimize.setOnClickListener(mClickListener);
        btnFull = view.findViewById(R.id.btnFull);
        btnFull.setOnClickListener(mClickListener);
        btnPlay = view.findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(mClickListener);
        loadingPanel = view.findViewById(R.id.loadingPanel);
        framePlayer = view.findViewById(R.id.framePlayer);

        rlPlayerMenu = view.findViewById(R.id.rl_player_menu);
        btnStart = view.findViewById(R.id.btnStart);
        btnStart.setOnClickListener(mClickListener);
        btnEnd = view.findViewById(R.id.btnEnd);
        btnEnd.setOnClickListener(mClickListener);

        recyclerView = view.findViewById(R.id.landscape_recyclerView);
        llLandscapeTvThumb = view.findViewById(R.id.ll_landscape_tv_thumb);
        btnMiniDownload = view.findViewById(R.id.btn_mini_download);
        btnMiniDownload.setOnClickListener(mClickListener);
        btnLike = view.findViewById(R.id.btn_like);
        btnMore = view.findViewById(R.id.btn_more);
        flTextureView = view.findViewById(R.id.fl_textureView);
        rlPlayMenu = view.findViewById(R.id.rl_play_menu);

        mLayerSeekInfo = view.findViewById(R.id.layer_seek_view);
        mTxtSeekInfo = view.findViewById(R.id.txt_seek_info);
    }

    /**
     * Forgets the reported video size, so isMovieSet is false until the next onNewVideoLayout,
     * resets the error count and asks the player to clear its buffer. mMediaPlayer must already
     * exist.
     */
    void ClearResolution() {
        mPlayerLLayout = null;
        mPlayerPLayout = null;

        mErrCount = 0;
        mPointMovieRes.x = 0;
        mPointMovieRes.y = 0;
        mMediaPlayer.bufferClear();
    }

    /**
     * True only when both sides are positive: (1920, 1080) passes, while (0, 1080) fails.
     */
    public boolean isMovieSet() {
        return (mPointMovieRes.x > 0 && mPointMovieRes.y > 0);
    }

    /**
     * Any existing engine is released first, so only one LibVLC lives at a time. The Player gets
     * the shared state object, this view and the presenter, and starts at the system volume
     * percentage.
     */
    public void createPlayer() {
        if (getActivity() == null) {
            return;
        }
        releasePlayer();

        ArrayList<String> options = new ArrayList<>();
        // Subtitles are decoded as CP949 text.
        options.add("--subsdec-encoding");
        options.add("CP949");
        if (mIsAndroidDisplay) {
            // Set by vOut after a video output failed to report a size.
            options.add("--vout=android-display");
        }

        mLibVLC = new LibVLC(getActivity(), options);
        mLibVLC.version();

        AppLog.d(TAG, "VLC Lib version : " + mLibVLC.version());

        mMediaPlayer = new Player(mLibVLC);
        mMediaPlayer.setPlayStater(mPlayStater);
        mMediaPlayer.attachMainView(this);

        mPlayerPresenter.setPlayerView(mMediaPlayer);

        mMediaPlayer.setVolume(Utility.getSystemVolumePercent(getContext()));
        Log.d("DEBUG", String.valueOf(mPlayStater.getPlayState()));
        // A PAUSE state with a known URL means releasePlayer saved a position. That position is
        // written to the database under the file name, and the forced overlay shows the captured
        // frame as a paused poster.
        if (mPlayStater.getPlayState() == PlayStatus.PAUSE && mStrCurrentPlayURL.length() > 0) {
            int curr_pos = (int) mPlayStater.getPosition();
            DBManager.getInstance(getContext()).updatePlaybackTime(mStrFileName, curr_pos);

            displayOnScreen(-1, true);
        }
    }

    // 플레이어 해제
    public void releasePlayer() {
        // Does nothing when no engine exists, so it can be called from several lifecycle points.
        // The order matters: the time is read before stop, the retry and option handlers are
        // cleared before release, and the views are detached before the player and LibVLC are
        // released.
        if (mLibVLC == null) {
            return;
        }

        // Captures the current time into the shared state before stopping, because createPlayer
        // and the last-play info rely on it.
        mPlayStater.setPosition((int) mMediaPlayer.getTime());
        mPlayerOptionChangeHandler.removeCallbacksAndMessages(null);
        mPlayerErrorHandler.removeCallbacksAndMessages(null);

        // With a position, e.g. 125000 ms, the current frame is copied into posterView, the state
        // becomes PAUSE and the preferences get (current URL, 125000). Without one the state
        // returns to STAND_BY.
        if (mPlayStater.getPosition() > 0) {
            if (mTextureView != null) {
                Bitmap captureBitmap = mTextureView.getBitmap();
                // The captured bitmap stays in posterView while it is hidden; displayOnScreen(-1,
                // ...) shows it again after createPlayer.
                posterView.setImageBitmap(captureBitmap);
            }

            mIsBackgroundPause = true;
            mMediaPlayer.setPlayState(PlayStatus.PAUSE);
            posterView.setVisibility(View.GONE);

            Preferences.setLastPlayInfo(getContext(), new LastPlayInfo(mStrCurrentPlayURL, mPlayStater.getPosition()));
        } else {
            mMediaPlayer.setPlayState(PlayStatus.STAND_BY);
            posterView.setVisibility(View.GONE);
        }

        mMediaPlayer.stop();

        mVout = mMediaPlayer.getVLCVout();
        // Detaching the views and removing the callback before release, then nulling mVout, makes
        // the next playVideo go through the TextureView setup path.
        mVout.detachViews();
        mVout.removeCallback(this);
        mVout = null;

        mMediaPlayer.release();
        mMediaPlayer = null;
        mLibVLC.release();
        mLibVLC = null;
    }

    @Override
    public JSONObject stopPlayer(JSONObject json) {
        stopPlayer();

        return null;
    }

    @Override
    public JSONObject updatePlayTime(JSONObject json) {
        if (null == mMediaPlayer || mMediaPlayer.getPlayState() == PlayStatus.STAND_BY) {
            return null;
        }
        try {
            if (true == mIsLocalPlay) {
                int nPlaytime = json.getInt("pos") == -1 ? (mPlayStater.getPosition() <= 0 ? Math.max(0, DBManager.getInstance(getContext()).getPlaybackTime(mStrFileName)) : (int) mPlayStater.getPosition()) : json.getInt("pos");
                DBManager.getInstance(getContext()).updatePlaybackTime(mStrFileName, nPlaytime);
            }
            boolean bStop = json.getBoolean("bStop");
            if (bStop) {
                // The stop is delayed by 500 ms through asyncStopPlay, which also hides the poster
                // again.
                mAsyncStopPlayer.postDelayed(asyncStopPlay, 500);
                posterView.setVisibility(View.INVISIBLE);
            }

        } catch (JSONException j) {
        }

        return null;
    }

    /**
     * Acts only when a player exists and is not in STAND_BY, so repeated calls are harmless. It
     * stops, marks COMPLETE, moves the position to 0, shows the completed menu and clears the like
     * state.
     */
    public void stopPlayer() {
        if (this.mbDebugMode) {
            showDebugView(false);
        }

        if (mMediaPlayer != null && mMediaPlayer.getPlayState() != PlayStatus.STAND_BY) {
            mMediaPlayer.stop();
            mMediaPlayer.setPlayState(PlayStatus.COMPLETE);
            AppLog.v("PLAYER_POSITION", "LineNum : " + Thread.currentThread().getStackTrace()[2].getLineNumber());
            mMediaPlayer.setPlayPosition(0, true);
            mSeekBarInfo.setProgress((int) mPlayStater.getPosition(), "00:00:00");

            displayOnScreen(0, true);
            setLiked(0L, false);

            // In android-display mode the stop is part of vOut's restart, so the main view is not
            // told that playback paused.
            if (!mIsAndroidDisplay) {
                mMainView.onPlayPaused();
            }
        }
    }

    private void clearWaitTime() {
        mWaitTime = 0;
    }

    @Override
    public void playFinish() {
        stopPlayer();
        DBManager.getInstance(getContext()).deletePlaybackTime(mStrFileName);
    }

    @Override
    public void vOut() {
        if (mPointMovieRes.x <= 0 || mPointMovieRes.y <= 0) {
            mIsAndroidDisplay = true;
            stopPlayer();

            mPlayerOptionChangeHandler.postDelayed(playOptionChangeHandler, 200);
        }
    }

    /**
     * After a background release the new Player has nothing attached, so playVideo rebuilds it.
     * Otherwise the output is attached if missing and play() continues; with no surface texture
     * yet it shows a toast and returns before playing or resetting the pause state.
     */
    public void resumePlayer() {
        if (mIsBackgroundPause) {
            mIsBackgroundPause = false;
            playVideo();
        } else {
            if (mVout == null) {
                mVout = mMediaPlayer.getVLCVout();
                mVout.setVideoView(mTextureView);
                mVout.setSubtitlesView(surfaceView);
                mVout.addCallback(this);

                if (mTextureView.getSurfaceTexture() != null) {
                    mVout.attachViews(PlayerFragment.this);
                } else {
                    ToastUtils.showToast(getContext(), "SurfaceTexture error");
                    return;
                }
            }

            mMediaPlayer.play();
        }
        // Clears the mark that setPauseMoving put on a seek made while paused, then hides the
        // menu.
        mMediaPlayer.resetPauseMoving();
        displayOnScreen(0, false);
    }

    // 일시정지 명령
    public void pausePlayer() {
        // Pauses only when the engine exists, the views are attached and the player is playing, so
        // the main view is not told of a pause that did not happen.
        if (mLibVLC != null) {
            AppLog.d(TAG, "VLC Version : " + mLibVLC.version());
        }
        if (mLibVLC != null && mVout != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            AppLog.v("PLAYER_POSITION", "LineNum : " + Thread.currentThread().getStackTrace()[2].getLineNumber());
            // Records the current time as the position without seeking, because the last argument
            // is false.
            mMediaPlayer.setPlayPosition(mMediaPlayer.getTime(), false);

            mMainView.onPlayPaused();
        }
    }

    @Override
    public void setPlayerSize(boolean isFull) {
        Log.d("DEBUG", "setPlayerSize");
        int playHeight = (GetScreenRes().x * 200) / 360;
        mFrameParam_height = playHeight;
        if (!isFull) {
            mPlayerMarginTop = 0;
        } else {
            double half = mFull_height * 0.5;
            double player = playHeight * 0.5;
            mPlayerMarginTop = (int) (half - player) - 42;
        }

        mDragLayout.setMarginTop(mPlayerMarginTop);

        mFrameParam = (FrameLayout.LayoutParams) framePlayer.getLayoutParams();
        mFrameParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mFrameParam.height = mFrameParam_height;
        mFrameParam.setMargins(0, mPlayerMarginTop, 0, 0);
        framePlayer.setLayoutParams(mFrameParam);

        mPlayerParam = playerLayout.getLayoutParams();
        mPlayerParam_height = mPlayerParam.height;
        mPlayerParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The inner player layout is the frame height minus the seek bar height, e.g. 600 -
        // seekbar dimension.
        mPlayerParam.height = mFrameParam_height - getContext().getResources().getDimensionPixelSize(R.dimen.player_seekbar_height);
        playerLayout.setLayoutParams(mPlayerParam);

        // The drag layout treats the margin plus the frame height as its top view, so dragging
        // matches the visible player.
        mDragLayout.setTopViewHeight(mFrameParam.height + mPlayerMarginTop, false);
    }

    @Override
    public JSONObject setPlayerData(JSONObject json) {
        String strImgURL = "", strPlayURL = "";
        boolean isLocalPlay = false, isAdult = false, isAutoPlay = false;
        long contentIdX = 0L;
        String strFileName = "";
        try {
            isLocalPlay = json.getBoolean("localPlay");
            contentIdX = json.getLong("contentIdx");
            json.getString("subject");
            strImgURL = json.getString("imgURL");
            isAdult = json.getBoolean("isAdult");
            json.getBoolean("isFileIdx");
            strPlayURL = json.getString("playURL");
            isAutoPlay = json.getBoolean("isAutoPlay");
            strFileName = json.getString("fileName");
            mStrSubTitlePath = json.getString("subtitlePath");
        } catch (JSONException e) {

        }
        setLocalPlay(isLocalPlay);
        // Stops the current item before its fields are replaced, so the stop uses the old state.
        stopPlayer();

        mContentIdx = contentIdX;
        mIsAdult = isAdult;
        mPlayType = Define.PLAYER_INFO.play_type_mobile.get();
        mStrPlayURL = "";
        mStrOriginPlayURL = "";
        mStrCurrentPlayURL = "";
        mStrFileName = "";
        mErrCount = 0;
        mMediaPlayer.bufferClear();

        mIsRequestDownload = false;
        setMinimizeBtn(false);
        // default position
        if (mMediaPlayer != null) {
            mSeekBarInfo.getSeekBar().setProgress((int) mPlayStater.getPosition());
            AppLog.v("PLAYER_POSITION", "LineNum : " + Thread.currentThread().getStackTrace()[2].getLineNumber());
            mMediaPlayer.setPlayPosition(mPlayStater.getPosition(), true);
        }
        setImageView(strImgURL);
        displayOnScreen(0, true);
        // Leaving android-display mode requires a new engine, because the output option is fixed
        // when LibVLC is created.
        if (mIsAndroidDisplay) {
            mIsAndroidDisplay = false;
            createPlayer();
        }

        ClearResolution();

        // Autoplay needs the flag and a non-empty URL. Local files go through localPlayBack;
        // streams use playBack with content index 0.
        if (isAutoPlay && !strPlayURL.equals("")) {
            checkFixLandscape();

            if (true == isLocalPlay) {
                localPlayBack(strPlayURL, strFileName);
            } else {
                playBack(0, strPlayURL, strFileName);
            }
        }
        return null;
    }

    @Override
    public void setMinimizeBtn(boolean state) {
        if (state) {
            btnMinimize.setBackgroundResource(R.drawable.ico_viewup);
            mLayerSeekInfo.setVisibility(View.GONE);
        } else {
            btnMinimize.setBackgroundResource(R.drawable.ico_viewdown);
        }
    }

    /**
     * An empty URL is ignored and the current poster stays. Otherwise Glide loads the image with a
     * placeholder, full disk caching, a 720x340 size and a cross-fade, and the alpha is 0.3 for
     * adult content and 0.6 otherwise.
     */
    public void setImageView(String strURL) {
        if (strURL.equals("")) return;
        mStrPosterURL = strURL;

        if (mStrPosterURL != null && mStrPosterURL.length() > 0) {
            posterView.setImageDrawable(null);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions
                    .centerCrop()
                    .fitCenter()
                    .placeholder(R.drawable.filestar_place_holder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(720, 340);

            mGlideRequestManager
                    .load(mStrPosterURL)
                    .apply(requestOptions)
                    .transition(new DrawableTransitionOptions().crossFade(Define.DELAY_TIME.glide_cross_fade.get()))
                    .into(posterView);

            if (mIsAdult) {
                posterView.setAlpha(0.3F);
            } else {
                posterView.setAlpha(0.6F);
            }
        } else {
            posterView.setImageDrawable(null);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions
                    .centerCrop()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(720, 340);

            mGlideRequestManager
                    .load(R.drawable.filestar_place_holder)
                    .apply(requestOptions)
                    .into(posterView);

        }
    }

    /**
     * Only local playback reads the database; streams get 0. Negative database results become 0.
     */
    public int getPositionFromDB() {
        int nPlayTime = 0;

        if (true == mIsLocalPlay) {
            nPlayTime = Math.max(0, DBManager.getInstance(getContext()).getPlaybackTime(mStrFileName));
        }

        return nPlayTime;
    }

    @Override
    public void playBack(long contentIdx, String playURL, String originPlayURL, int playType, String strSubTitlePath, ArrayList<PeerData> peerList) {
        mContentIdx = contentIdx;
        mStrPlayURL = playURL;
        mStrOriginPlayURL = originPlayURL;
        mPlayType = playType;

        if (peerList != null) {
            mPeerList.clear();
            mPeerList = peerList;
        }

        if (playType != Define.PLAYER_INFO.play_type_origin.get()) {
            mStrCurrentPlayURL = mStrPlayURL;
        }

        if (strSubTitlePath == null) {
            mStrSubTitlePath = "";
        } else {
            mStrSubTitlePath = strSubTitlePath;
        }

        String strArr[] = mStrCurrentPlayURL.split("/");
        mStrFileName = strArr[strArr.length - 1];
        mIsLocalPlay = false;

        playVideo();
    }

    @Override
    public void playBack(long contentIdx, String playURL, String fileName) {
        mContentIdx = contentIdx;
        mStrCurrentPlayURL = playURL;
        mStrPlayURL = playURL;
        mStrSubTitlePath = "";
        mStrFileName = fileName;
        mIsLocalPlay = false;
        displayOnScreen(0, false);
        playVideo();
    }

    @Override
    public void localPlayBack(String playURL, String fileName) {
        mContentIdx = 0;
        mStrCurrentPlayURL = playURL;
        mStrFileName = fileName;
        mIsLocalPlay = true;
        displayOnScreen(0, false);
        playVideo();
    }

    @Override
    public void onDisconnectPeer() {
        if (mPlayStater.getPlayState() == PlayStatus.PLAYING) {
            long curPos = mMediaPlayer.getTime();
            long newPos = Math.max(0, curPos + 60000L);
            mSeekBarInfo.getSeekBar().setProgress((int) newPos);
            mMediaPlayer.setPlayPosition(newPos, true);
        }
    }

    @Override
    public void onForceStop() {
        ToastUtils.showToast(getContext(), getString(R.string.toast_connect_error));

        stopPlayer();
    }

    private boolean mIsInitPlay = true;

    @Override
    public boolean isInitPlay() {
        if (mIsInitPlay) {
            mIsInitPlay = false;
            return true;
        } else return mIsInitPlay;
    }

    /**
     * A positive database time (local only) wins. For streams the last-play info is asked for the
     * current URL and then cleared, so a stored position is used once. A local file with no saved
     * time returns 0.
     */
    private long getSavedPlayPosition() {
        long nPlaytime = getPositionFromDB();

        if (nPlaytime > 0) {
            return nPlaytime;
        }

        if (!mIsLocalPlay) {
            final LastPlayInfo lastPlayInfo = Preferences.getLastPlayInfo(getContext());

            if (lastPlayInfo == null) {
                return 0;
            }

            nPlaytime = lastPlayInfo.getPosition(mStrCurrentPlayURL);

            Preferences.clearLastPlayInfo(getContext());
        }

        return nPlaytime;
    }

    private int mWaitTime = 0;
    /**
     * Delay before a single tap acts, giving a double tap time to cancel it.
     */
    final int CLICK_DELAY = 200;

    /**
     * Values carried under the "click" key of gesture messages.
     */
    public enum TOUCH_TYPE {
        _single(1), _double(2);
        int value = 0;

        TOUCH_TYPE(int value) {
            this.value = value;
        }

        int get() {
            return value;
        }
    }

    /**
     * Receives the delayed single-tap message and the immediate double-tap message from
     * onPlayerSwipeTouchListenerEx; double-tap messages also carry a "toward" value.
     */
    Handler mHandlerPlayerGesture = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int touch = (int) msg.getData().get("click");
            if (touch == TOUCH_TYPE._single.get()) {
                playerTouch();
            } else if (touch == TOUCH_TYPE._double.get()) {
                int toward = (int) msg.getData().get("toward");
                playerDoubleTouch(toward);
            }
        }
    };

    /**
     * Without an attached output it only rebuilds the TextureView, gesture handling and touch
     * routing, then returns; onSurfaceTextureAvailable starts the media once the surface exists.
     * With an output attached it builds the Media for the current mode and plays from the saved
     * position.
     */
    public void playVideo() {

        if (this.mbDebugMode) {
            showDebugView(true);
        }

        if (mVout == null) {
            // Clearing first keeps a single TextureView child when it is reinserted after a
            // release.
            flTextureView.removeAllViews();
            mTextureView.setSurfaceTextureListener(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            mTextureView.setLayoutParams(params);
            flTextureView.addView(mTextureView);

            setGesture();
            // Returning true keeps the touch stream coming after ACTION_DOWN, so the detector sees
            // whole taps, double taps and drags.
            flTextureView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (null != mPlayerGestureDetect) {
                        mPlayerGestureDetect.onTouchEvent(event);

                        return true;
                    } else {
                        return false;
                    }
                }
            });

            flTextureView.setClickable(true);
            flTextureView.setFocusable(true);

            mTextureView.setKeepScreenOn(true);
            return;
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            mTextureView.setLayoutParams(params);
        }

        // 500 ms after the start request, resumeChangeHandler may ask the main view to refresh
        // contents.
        mPlayerOptionChangeHandler.postDelayed(resumeChangeHandler, 500);
        mUri = null;
        Media media;

        if (mIsLocalPlay) {
            mUri = Uri.parse(mStrCurrentPlayURL);
            media = new Media(mLibVLC, mUri);
        } else {
            if (mPlayType == Define.PLAYER_INFO.play_type_origin.get()) {
                // An empty URL for the chosen type, or an unknown type, shows a toast and returns
                // before any media is set.
                if (mStrOriginPlayURL == null || mStrOriginPlayURL.equalsIgnoreCase("")) {
                    ToastUtils.showToast(getContext(), getString(R.string.toast_playtype_error));
                    return;
                }
                mUri = Uri.parse(mStrOriginPlayURL);
            } else if (mPlayType == Define.PLAYER_INFO.play_type_mobile.get()) {
                if (mStrPlayURL == null || mStrPlayURL.equalsIgnoreCase("")) {
                    ToastUtils.showToast(getContext(), getString(R.string.toast_playtype_error));
                    return;
                }
                mUri = Uri.parse(mStrPlayURL);
            } else {
                ToastUtils.showToast(getContext(), getString(R.string.toast_playtype_error));
                return;
            }

            media = new Media(mLibVLC, mUri);
        }

        /************************ 재생기 Media 설정(Start) ********************************/
        mMediaPlayer.setMedia(media);
        AppLog.v("PLAYER_POSITION", "LineNum : " + Thread.currentThread().getStackTrace()[2].getLineNumber());
        // The saved position is applied before play() so playback starts there instead of at 0.
        mMediaPlayer.setPlayPosition(getSavedPlayPosition(), true);

        if (!mStrSubTitlePath.equalsIgnoreCase("")) {
            mMediaPlayer.addSlave(0, mStrSubTitlePath, true);
        }

        mMediaPlayer.play();
        btnPlay.setChecked(true);
        /************************ 재생기 Media 설정(end) ********************************/
    }

    /**
     * Refreshes contents only while the player sits at the top with no margin.
     */
    private Runnable resumeChangeHandler = new Runnable() {
        @Override
        public void run() {
            if (mPlayerMarginTop == 0) {
                mMainView.sendToContentsInfo("refresh", null);
            }
        }
    };

    @Override
    public void positionChanged(int nPos) {
        if (mTextureView == null) {
            return;
        }

        if (mTextureView.getVisibility() == View.INVISIBLE) {
            mTextureView.setVisibility(View.VISIBLE);
        }
        if (isLoading()) {
            displayOnScreen(0, false);
        }
    }

    @Override
    public void mediaChanged() {
        mPlayerPLayout = null;
        mPlayerLLayout = null;
        mMovieRes.Clear();
    }

    @Override
    public void onPlayError() {
        mPlayerErrorHandler.postDelayed(playErrorHandler, 1000);
    }

    /**
     * The first error, raising the count from 0 to 1, retries on the mobile stream; the second
     * stops with a toast. Without a mobile URL it stops at once. The retry plays and then seeks to
     * the position in the shared state.
     */
    private void playError() {
        mErrCount++;
        if (mErrCount >= 2) {
            ToastUtils.showToast(getContext(), getString(R.string.toast_play_error));

            stopPlayer();
            return;
        }

        if (mStrPlayURL == null || mStrPlayURL.equalsIgnoreCase("")) {
            stopPlayer();
            ToastUtils.showToast(getContext(), getString(R.string.toast_play_error));
        } else {
            loading(true);

            mPlayType = Define.PLAYER_INFO.play_type_mobile.get();
            mUri = Uri.parse(mStrPlayURL);
            Media media = new Media(mLibVLC, mUri);
            mMediaPlayer.setTitle(0);

            mMediaPlayer.setMedia(media);
            mMediaPlayer.play();

            AppLog.v("PLAYER_POSITION", "LineNum : " + Thread.currentThread().getStackTrace()[2].getLineNumber());
            mMediaPlayer.setPlayPosition(mPlayStater.getPosition(), true);
        }
    }

    @Override // TextureView.SurfaceTextureListener 구간
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        AppLog.d("DEBUG", "onSurfaceTextureAvailable");
        if (mVout != null) {
            return;
        }

        int curOrientation = CommonUtils.getScreenOrientation(getActivity());
        boolean isLandscape = curOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || curOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        changeScreenPosition(isLandscape);

        mVout = mMediaPlayer.getVLCVout();
        mVout.setSubtitlesView(surfaceView);

        mVout.setVideoView(mTextureView);
        mVout.addCallback(PlayerFragment.this);
        // Without a surface texture the views cannot render, so playback is stopped instead of
        // started.
        if (null == mTextureView.getSurfaceTexture()) {
            ToastUtils.showToast(getContext(), "SurfaceTexture error");
            stopPlayer();
            return;
        } else {
            mVout.attachViews(PlayerFragment.this);
        }
        mUri = null;

        Media media;
        if (mIsLocalPlay) {
            mUri = Uri.parse(mStrCurrentPlayURL);
            media = new Media(mLibVLC, mUri);
        } else {
            if (mPlayType == Define.PLAYER_INFO.play_type_origin.get()) {
                if (mStrOriginPlayURL == null || mStrOriginPlayURL.equalsIgnoreCase("")) {
                    ToastUtils.showToast(getContext(), getString(R.string.toast_playtype_error));
                    return;
                }
                mUri = Uri.parse(mStrOriginPlayURL);
            } else if (mPlayType == Define.PLAYER_INFO.play_type_mobile.get()) {
                if (mStrPlayURL == null || mStrPlayURL.equalsIgnoreCase("")) {
                    ToastUtils.showToast(getContext(), getString(R.string.toast_playtype_error));
                    return;
                }
                mUri = Uri.parse(mStrPlayURL);
            } else {
                ToastUtils.showToast(getContext(), getString(R.string.toast_playtype_error));
                return;
            }

            media = new Media(mLibVLC, mUri);
        }

        /************************ 재생기 Media 설정(Start) ********************************/
        mMediaPlayer.setMedia(media);
        mMediaPlayer.setTitle(0);
        AppLog.v("PLAYER_POSITION", "LineNum : " + Thread.currentThread().getStackTrace()[2].getLineNumber());
        mMediaPlayer.setPlayPosition(getSavedPlayPosition(), true);

        if (!mStrSubTitlePath.equalsIgnoreCase("")) {
            mMediaPlayer.addSlave(0, mStrSubTitlePath, true);
        }

        mMediaPlayer.play();
        /************************ 재생기 Media 설정(end) ********************************/
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        AppLog.d(TAG, "onSurfaceTextureSizeChanged : width = " + width + "   , height = " + height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        AppLog.d(TAG, "onSurfaceTextureDestroyed");
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        AppLog.d(TAG, "onSurfaceTextureUpdated");
    }
    // 여기까지가 TextureView.SurfaceTextureListener 구간

    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {
        AppLog.d(TAG, "onSurfacesCreated");
    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {
        AppLog.d(TAG, "onSurfacesDestroyed");
    }

    @Override // onNewVideoLayout 구간
    public void onNewVideoLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        if ((width * height) == 0)
            return;

        mPointMovieRes.x = width;
        mPointMovieRes.y = height;

        setPlayerSize(width, height);
        Log.d("DEBUG", "onNewVideoLayout");
    }
    // 여기까지가 onNewVideoLayout 구간

    // 영상 해상도에 맞춰 TextureView 크기 설정
    private void setPlayerSize(int width, int height) {
        // A product of 1 or less, e.g. 1x1, is ignored. The fitted width and height come from
        // mMovieRes for the current screen or player area and orientation, and are kept as the
        // landscape or portrait params.
        if ((width * height) <= 1) {
            return;
        }

        Point pt = GetScreenRes();
        Pair<Integer, Integer> rectes = mMovieRes.GetMovieResolution(pt.x, pt.y, width, height, mIsLandscape);

        if (mIsLandscape) {
            mPlayerLLayout = mTextureView.getLayoutParams();
            mPlayerLLayout.width = rectes.first;
            mPlayerLLayout.height = rectes.second;

            mTextureView.setLayoutParams(mPlayerLLayout);
        } else {
            mPlayerPLayout = mTextureView.getLayoutParams();
            mPlayerPLayout.width = rectes.first;
            mPlayerPLayout.height = rectes.second;

            mTextureView.setLayoutParams(mPlayerPLayout);
        }
    }

    // 화면 해상도 (포트레이트일 때는 플레이어 영역 크기)
    public Point GetScreenRes() {
        Point sz = new Point();
        WindowManager windowmanager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        int currentapiVersion = Build.VERSION.SDK_INT;
        if (mIsLandscape) {
            if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Display display = windowmanager.getDefaultDisplay();
                display.getRealSize(sz);

                Resources resources = getResources();
                // getIdentifier returns 0 when the system has no such dimension, leaving the width
                // unchanged.
                int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    sz.x += resources.getDimensionPixelSize(resourceId);
                }
            } else {
                // Older APIs only offer the display metrics size.
                DisplayMetrics metrics = new DisplayMetrics();
                windowmanager.getDefaultDisplay().getMetrics(metrics);

                sz.set(metrics.widthPixels, metrics.heightPixels);
            }
        } else {
            if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Display display = windowmanager.getDefaultDisplay();
                display.getRealSize(sz);
            } else {
                DisplayMetrics metrics = new DisplayMetrics();
                windowmanager.getDefaultDisplay().getMetrics(metrics);

                sz.set(metrics.widthPixels, metrics.heightPixels);
            }

            mFull_height = sz.y;
            sz.y = (195 * sz.x) / 360; // 포트레이트 사이즈
        }
        return sz;
    }

    /**
     * Ignored once the view is gone, so late callbacks cannot touch the detached loading panel.
     */
    private void loading(boolean value) {
        if (getView() == null) {
            return;
        }

        mIsLoading = value;
        if (mIsLoading) {
            loadingPanel.setVisibility(View.VISIBLE);
        } else {
            loadingPanel.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void displayOnScreen(int nForce, boolean bVisible) {
        mIsTouchViewMenu = bVisible;

        if (nForce == -1) {
            rlPlayerMenu.setVisibility(View.VISIBLE);
            loading(false);

            posterView.setVisibility(View.VISIBLE);

            rlPlayMenu.setVisibility(View.VISIBLE);
            btnPlay.setChecked(false);
            timeMenuLayout.setVisibility(View.INVISIBLE);
            btnFull.setVisibility(View.VISIBLE);
            showSeekbar(true);
            mUpdateDisplayOnScreenHandler.removeCallbacksAndMessages(null);
            return;
        }

        // Showing the menu always hides the spinner first.
        if (bVisible) {
            rlPlayerMenu.setVisibility(View.VISIBLE);
            loading(false);

            switch (mPlayStater.getPlayState()) {
                // STAND_BY has nothing to control, so the play menu, full-screen button and seek
                // bar are hidden.
                case PlayStatus.STAND_BY:
                    posterView.setVisibility(View.INVISIBLE);
                    rlPlayMenu.setVisibility(View.GONE);
                    btnPlay.setChecked(false);
                    btnFull.setVisibility(View.INVISIBLE);

                    hideSeekbar();
                    mUpdateDisplayOnScreenHandler.removeCallbacksAndMessages(null);
                    break;

                case PlayStatus.PAUSE:
                    posterView.setVisibility(View.INVISIBLE);
                    rlPlayMenu.setVisibility(View.VISIBLE);
                    btnPlay.setChecked(false);
                    timeMenuLayout.setVisibility(View.VISIBLE);
                    btnFull.setVisibility(View.VISIBLE);
                    showSeekbar(true);
                    mUpdateDisplayOnScreenHandler.removeCallbacksAndMessages(null);
                    break;

                // COMPLETE shows the poster again with the play menu but without the time menu.
                case PlayStatus.COMPLETE:
                    posterView.setVisibility(View.VISIBLE);
                    rlPlayMenu.setVisibility(View.VISIBLE);
                    btnPlay.setChecked(false);
                    timeMenuLayout.setVisibility(View.INVISIBLE);
                    btnFull.setVisibility(View.VISIBLE);
                    showSeekbar(true);
                    mUpdateDisplayOnScreenHandler.removeCallbacksAndMessages(null);
                    break;

                case PlayStatus.PLAYING:
                    posterView.setVisibility(View.GONE);
                    rlPlayMenu.setVisibility(View.VISIBLE);
                    btnPlay.setChecked(true);
                    timeMenuLayout.setVisibility(View.VISIBLE);
                    btnFull.setVisibility(View.VISIBLE);
                    showSeekbar(true);
                    mUpdateDisplayOnScreenHandler.removeCallbacksAndMessages(null);
                    // Only PLAYING schedules the menu to hide itself after play_menu_view_time.
                    mUpdateDisplayOnScreenHandler.postDelayed(updateDisplayOnScreen, Define.DELAY_TIME.play_menu_view_time.get());
                    break;
            }
        } else {
            // Hiding the menu also hides the seek bar; the cases below may bring a plain seek bar
            // back.
            rlPlayerMenu.setVisibility(View.INVISIBLE);
            hideSeekbar();

            switch (mPlayStater.getPlayState()) {
                case PlayStatus.PLAYING:
                    loading(false);
                    posterView.setVisibility(View.GONE);
                    // In portrait with no top margin the seek bar stays visible, without
                    // animation, under the playing video.
                    if (!mIsLandscape && 0 == mPlayerMarginTop) {
                        showSeekbar(false);
                    }

                    break;

                // LOADING shows the spinner instead of the poster.
                case PlayStatus.LOADING:
                    loading(true);
                    posterView.setVisibility(View.GONE);
                    showSeekbar(false);
                    break;

                default:
                    loading(false);
                    break;
            }
        }
    }

    /**
     * Hides the menu when the auto-hide delay ends.
     */
    private Runnable updateDisplayOnScreen = new Runnable() {
        @Override
        public void run() {
            displayOnScreen(0, false);
        }
    };

    /**
     * The player's wrong-time stamp is read as a millisecond time. If it is within 500 ms of now,
     * the check is repeated 1 s later; otherwise it is reset to 0 and playError runs. A stamp 300
     * ms old reposts, while a stamp of 0 goes straight to playError.
     */
    private Runnable playErrorHandler = new Runnable() {
        @Override
        public void run() {
            if ((System.currentTimeMillis() - mMediaPlayer.getTimeWrongBuff()) <= 500) {
                mPlayerErrorHandler.postDelayed(playErrorHandler, 1000);
                return;
            }

            mMediaPlayer.setTimeWrongBuf(0);

            playError();
        }
    };

    /**
     * createPlayer picks up the changed mIsAndroidDisplay flag and leaves mVout null, so playVideo
     * reinserts the TextureView and the surface callback can start playback.
     */
    private Runnable playOptionChangeHandler = new Runnable() {
        @Override
        public void run() {
            createPlayer();
            playVideo();
        }
    };

    /**
     * Delayed stop requested by updatePlayTime; hides the poster afterwards.
     */
    private Runnable asyncStopPlay = new Runnable() {
        @Override
        public void run() {
            stopPlayer();
            posterView.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    public void checkFixLandscape() {
        if (LoginState.getInstance().getConfigInfo().getFixLandscape()) {
            forceLandscape();
        }
    }

    @Override
    public boolean isFixLandscape() {
        return LoginState.getInstance().getConfigInfo().getFixLandscape() && (mMediaPlayer.getPlayState() == PlayStatus.PLAYING || mMediaPlayer.getPlayState() == PlayStatus.LOADING);
    }

    @Override
    public void changeScreenPosition(boolean isLandscape) {
        SetDebugScreen(isLandscape);
        if (isLandscape) {
            // Set before GetScreenRes runs below, because that method branches on it.
            mIsLandscape = true;

            FrameLayout.LayoutParams framParam = (FrameLayout.LayoutParams) framePlayer.getLayoutParams();
            framParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
            framParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            framParam.setMargins(0, 0, 0, 0);
            framePlayer.setLayoutParams(framParam);
            ViewGroup.LayoutParams playerParam = playerLayout.getLayoutParams();
            playerParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
            playerParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playerLayout.setLayoutParams(playerParam);

            if (null != mTextureView) {
                mPlayerPLayout = mTextureView.getLayoutParams();
                mPlayerPLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mPlayerPLayout.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mTextureView.setLayoutParams(mPlayerPLayout);

            }
            ViewGroup.LayoutParams suraceParam = surfaceView.getLayoutParams();
            suraceParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
            suraceParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            surfaceView.setLayoutParams(suraceParam);

            // 타임 seek 레이아웃 위치
            RelativeLayout.LayoutParams timelineParam = (RelativeLayout.LayoutParams) timeMenuLayout.getLayoutParams();
            timelineParam.height = getContext().getResources().getDimensionPixelSize(R.dimen.player_timeline_landscape_height);
            timelineParam.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.player_side_btn_landscape_margin_top);
            timeMenuLayout.setLayoutParams(timelineParam);

            FrameLayout.LayoutParams seekavrParam = (FrameLayout.LayoutParams) lvSeekBarInfo.getLayoutParams();
            seekavrParam.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.player_seekbar_landscape_bottom_marin);
            lvSeekBarInfo.setLayoutParams(seekavrParam);

            btnFull.setBackgroundResource(R.drawable.player_ico_full);
            btnMinimize.setVisibility(View.GONE);
            mSeekBarInfo.changeOrientation(mIsLandscape, mPlayStater.getPlayState());

            // The fitted size is recomputed only when a video size is known; otherwise the
            // TextureView keeps MATCH_PARENT until onNewVideoLayout.
            if (isMovieSet()) {
                Point pt = GetScreenRes();
                Pair<Integer, Integer> rectes = mMovieRes.GetMovieResolution(pt.x, pt.y, mPointMovieRes.x, mPointMovieRes.y, mIsLandscape);

                mPlayerLLayout = mTextureView.getLayoutParams();

                mPlayerLLayout.width = rectes.first;
                mPlayerLLayout.height = rectes.second;

                if (mTextureView != null)
                    mTextureView.setLayoutParams(mPlayerLLayout);
            }
        } else {
            mIsLandscape = false;

            mFrameParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mFrameParam.height = mFrameParam_height;
            mFrameParam.setMargins(0, mPlayerMarginTop, 0, 0);
            framePlayer.setLayoutParams(mFrameParam);

            mPlayerParam.height = mFrameParam_height - getContext().getResources().getDimensionPixelSize(R.dimen.player_seekbar_height);
            playerLayout.setLayoutParams(mPlayerParam);

            if (null != mTextureView) {
                mPlayerPLayout = mTextureView.getLayoutParams();
                mPlayerPLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mPlayerPLayout.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mTextureView.setLayoutParams(mPlayerPLayout);
            }

            ViewGroup.LayoutParams suraceParam = surfaceView.getLayoutParams();
            suraceParam.height = mPlayerParam_height;
            surfaceView.setLayoutParams(suraceParam);

            RelativeLayout.LayoutParams timelineParam = (RelativeLayout.LayoutParams) timeMenuLayout.getLayoutParams();
            timelineParam.height = getContext().getResources().getDimensionPixelSize(R.dimen.player_timeline_portrait_height);
            timelineParam.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.player_side_btn_margin_top);
            timeMenuLayout.setLayoutParams(timelineParam);

            FrameLayout.LayoutParams seekavrParam = (FrameLayout.LayoutParams) lvSeekBarInfo.getLayoutParams();
            seekavrParam.bottomMargin = 0;
            lvSeekBarInfo.setLayoutParams(seekavrParam);

            btnFull.setBackgroundResource(R.drawable.player_ico_full);
            btnMinimize.setVisibility(View.VISIBLE);
            mSeekBarInfo.changeOrientation(mIsLandscape, mPlayStater.getPlayState());

            if (isMovieSet()) {
                Point pt = GetScreenRes();
                Pair<Integer, Integer> rectes = mMovieRes.GetMovieResolution(pt.x, pt.y, mPointMovieRes.x, mPointMovieRes.y, mIsLandscape);

                mPlayerPLayout = mTextureView.getLayoutParams();

                mPlayerPLayout.width = rectes.first;
                mPlayerPLayout.height = rectes.second;

                if (mTextureView != null) {
                    mTextureView.setLayoutParams(mPlayerPLayout);
                }
            }
        }

        // Playing hides the menu, leaving just the seek bar in portrait; paused shows the full
        // menu.
        if (mPlayStater.getPlayState() == PlayStatus.PLAYING) {
            displayOnScreen(0, false);

            if (!mIsLandscape) {
                showSeekbar(false);
            }
        } else if (mPlayStater.getPlayState() == PlayStatus.PAUSE) {
            displayOnScreen(0, true);
        }
    }

    // 플레이어 탭
    private void playerTouch() {
        if (mPlayStater.getPlayState() != PlayStatus.LOADING) {   // 로딩 시에는 메뉴가 나오지 않도록
            if (mIsTouchViewMenu) {
                displayOnScreen(0, false);
            } else {
                displayOnScreen(0, true);
            }
        }
    }

    // 플레이어 더블 탭
    private void playerDoubleTouch(int toward) {
        if (SWIPE_TOWARD.left.get() == toward) {
            seekPlayPosition(SWIPE_TOWARD.left);
        } else if (SWIPE_TOWARD.right.get() == toward) {
            seekPlayPosition(SWIPE_TOWARD.right);
        }
    }


    /**
     * Moves by jump_position from the current time, kept between 0 and the media length. For a
     * 10000 ms jump, 5000 gives 0 backwards, and near the end forwards stops at the length. The
     * seek bar gets the same value in ms.
     */
    private void seekPlayPosition(SWIPE_TOWARD toward) {
        long curPos = mMediaPlayer.getTime();
        if (toward == SWIPE_TOWARD.left) {
            long newPos = Math.max(0, curPos - Define.PLAYER_INFO.jump_position.get());
            mSeekBarInfo.getSeekBar().setProgress((int) newPos);
            mMediaPlayer.setPlayPosition(newPos, true);
        } else if (toward == SWIPE_TOWARD.right) {
            long newPos = Math.min(curPos + Define.PLAYER_INFO.jump_position.get(), mMediaPlayer.getLength());
            mSeekBarInfo.getSeekBar().setProgress((int) newPos);
            mMediaPlayer.setPlayPosition(newPos, true);
        }
    }

    /**
     * Overlay showing the offset in seconds during a horizontal drag.
     */
    TextView mTxtSeekInfo;
    RelativeLayout mLayerSeekInfo;
    /**
     * Runs 1 s after the overlay first appears and asks the swipe listener to end the horizontal
     * swipe.
     */
    Runnable mRunHideProcessSeekInfo = new Runnable() {
        @Override
        public void run() {
            Log.d("DEBUG", "hide seek info in PostDelay");
            onPlayerSwipeTouchListenerEx.forceHorizonSwipe();
        }
    };

    /**
     * Built by setGesture each time playVideo inserts the TextureView, and fed every touch on
     * flTextureView.
     */
    private GestureDetector mPlayerGestureDetect;
    /**
     * Touches on the seek bar are consumed, so they are blocked, unless the state is PAUSE or
     * PLAYING; returning false lets the SeekBar handle them.
     */
    public View.OnTouchListener onSeekBarTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent e) {
            if(view.getId() == R.id.seekbar) {
                int state = mPlayStater.getPlayState();
                if(state != PlayStatus.PAUSE && state != PlayStatus.PLAYING)
                    return true;
            }

            return false;
        }
    };

    /**
     * Gesture handler used for the video area. Drags seek by speed seconds and show an offset
     * overlay, and taps are sent through mHandlerPlayerGesture so a double tap can cancel a
     * pending single tap.
     */
    OnPlayerSwipeTouchListenerEx onPlayerSwipeTouchListenerEx = new OnPlayerSwipeTouchListenerEx() {
        @Override
        public boolean onSwipeRight(int speed) {
            // While playing, moves speed * 1000 ms forward, capped at the length; e.g. speed 5 at
            // 60000 gives 65000.
            if(PlayStatus.PLAYING == mPlayStater.getPlayState()) {
                long newPos = Math.min(mMediaPlayer.getTime() + speed * 1000, mMediaPlayer.getLength());
                mSeekBarInfo.getSeekBar().setProgress((int) newPos);
                mMediaPlayer.setPlayPosition(newPos, true);
            }
            return true;
        }

        @Override
        public boolean onSwipeLeft(int speed) {
            // While playing, moves speed * 1000 ms back, floored at 0.
            if(PlayStatus.PLAYING == mPlayStater.getPlayState()) {
                long newPos = Math.max(0, mMediaPlayer.getTime() - speed * 1000);
                mSeekBarInfo.getSeekBar().setProgress((int) newPos);
                mMediaPlayer.setPlayPosition(newPos, true);
            }
            return true;
        }

        @Override
        public boolean onSwipeTop() {
            // Returning false leaves upward swipes unhandled.
            return false;
        }

        // 좌우 드래그가 끝나면 seek 정보를 감춘다.
        @Override
        public void onSwipe() {
            // Also cancels the pending hide so it cannot fire after the drag has ended.
            mLayerSeekInfo.removeCallbacks(mRunHideProcessSeekInfo);
            mLayerSeekInfo.setVisibility(View.GONE);

            Log.d("DEBUG", "onSwipe");
        }

        // 좌우 드래그 중 이동할 초를 보여주고 1초 후 감추도록 예약한다.
        @Override
        public void onMove(float offsetSec) {
            // Only acts while playing. The hide is scheduled only when the overlay was hidden, so
            // it fires 1 s after the first move, not after the last.
            if (PlayStatus.PLAYING != mPlayStater.getPlayState()) {
                return;
            }

            if(mLayerSeekInfo.getVisibility() == View.GONE) {
                mLayerSeekInfo.setVisibility(View.VISIBLE);
                mLayerSeekInfo.postDelayed(mRunHideProcessSeekInfo, 1000);
            }
            String strText;
            // A negative offset uses positive_second_format and any other offset uses
            // negative_second_format; both show whole absolute seconds, e.g. -7.6 shows 7.
            if(offsetSec < 0)
                strText = String.format(getResources().getString(R.string.positive_second_format), (int)Math.abs(offsetSec));
            else
                strText = String.format(getResources().getString(R.string.negative_second_format), (int)Math.abs(offsetSec));
            mTxtSeekInfo.setText(strText);
        }

        @Override
        public void onMoveVerticalRight(int scrollLine) {
            onScrollVerticalRight(scrollLine);
        }

        @Override
        public boolean onTouch() {
            // The delayed single-tap message can still be removed by onDoubleTouch before
            // CLICK_DELAY runs out.
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putInt("click", TOUCH_TYPE._single.get());
            msg.setData(b);

            // 더블 탭과 구분하기 위해 지연 후 처리한다.
            mHandlerPlayerGesture.sendMessageDelayed(msg, CLICK_DELAY);
            return true;
        }

        @Override
        public boolean onDoubleTouch(float x, float y) {
            // Outside PLAYING, double taps are consumed without doing anything.
            if (mPlayStater.getPlayState() != PlayStatus.PLAYING)
                return true;

            // The display width is split into thirds: at 1080 px, x up to 360 seeks back and x
            // from 720 seeks forward. Either side clears the pending single tap first. A middle
            // double tap returns false, and the single tap queued earlier still fires.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point sz = new Point();
            display.getSize(sz);
            if (x <= sz.x / 3.0) {
                mHandlerPlayerGesture.removeCallbacksAndMessages(null);
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putInt("click", TOUCH_TYPE._double.get());
                b.putInt("toward", SWIPE_TOWARD.left.get());
                msg.setData(b);

                // click은 딜레이를 줄 필요가 없다.
                mHandlerPlayerGesture.sendMessage(msg);

                return true;
            } else if (x >= sz.x * 2.0 / 3.0) {
                mHandlerPlayerGesture.removeCallbacksAndMessages(null);
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putInt("click", TOUCH_TYPE._double.get());
                b.putInt("toward", SWIPE_TOWARD.right.get());
                msg.setData(b);

                mHandlerPlayerGesture.sendMessage(msg);

                return true;
            }

            return false;
        }
    };

    /**
     * Simpler gesture set that acts at once: swipes jump by jump_position while playing, a tap
     * toggles the menu directly, and a double tap seeks by screen thirds without checking the
     * state.
     */
    public OnPlayerSwipeTouchListener onPlayerSwipeTouchListener = new OnPlayerSwipeTouchListener() {

        @Override
        public boolean onSwipeTop() {
            return true;
        }

        @Override
        public boolean onSwipeBottom() {
            return true;
        }

        @Override
        public boolean onSwipeRight() {
            if (PlayStatus.PLAYING == mPlayStater.getPlayState()) {
                long curPos = mMediaPlayer.getTime();
                long newPos = Math.min(curPos + Define.PLAYER_INFO.jump_position.get(), mMediaPlayer.getLength());
                mSeekBarInfo.getSeekBar().setProgress((int) newPos);
                mMediaPlayer.setPlayPosition(newPos, true);

            }

            return true;
        }

        @Override
        public boolean onSwipeLeft() {
            if (PlayStatus.PLAYING == mPlayStater.getPlayState()) {
                long curPos = mMediaPlayer.getTime();
                long newPos = Math.max(0, curPos - Define.PLAYER_INFO.jump_position.get());
                mSeekBarInfo.getSeekBar().setProgress((int) newPos);
                mMediaPlayer.setPlayPosition(newPos, true);

            }

            return true;
        }

        @Override
        public boolean onTouch() {
            if (mPlayStater.getPlayState() != PlayStatus.LOADING) {   // 로딩 시에는 메뉴가 나오지 않도록
                if (mIsTouchViewMenu) {
                    displayOnScreen(0, false);
                } else {
                    displayOnScreen(0, true);
                }
            }

            return true;
        }

        @Override
        public boolean onDoubleTouch(float x, float y) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point sz = new Point();

            display.getSize(sz);
            if (x <= sz.x / 3.0) {
                seekPlayPosition(SWIPE_TOWARD.left);

                return true;
            } else if (x >= sz.x * 2.0 / 3.0) {
                seekPlayPosition(SWIPE_TOWARD.right);

                return true;
            }

            return false;
        }
    };

    private void setGesture() {
        mPlayerGestureDetect = new GestureDetector(getContext(), onPlayerSwipeTouchListenerEx);
    }

    /**
     * Double-tap handler that seeks back in the left third and forward in the right third of the
     * display; it does not consume single taps.
     */
    public GestureDetector.OnDoubleTapListener mDoubleTouch = new GestureDetector.OnDoubleTapListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            float x = e.getX();
            e.getY();

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point sz = new Point();

            display.getSize(sz);
            if (x <= sz.x / 3.0) {
                seekPlayPosition(SWIPE_TOWARD.left);

                return true;
            } else if (x >= sz.x * 2.0 / 3.0) {
                seekPlayPosition(SWIPE_TOWARD.right);

                return true;
            }

            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    };

    /**
     * Maps the bar to a time as progress / max * length, e.g. 300 / 1000 of 7200000 gives 2160000.
     * When max equals the length in ms, the result equals the progress.
     */
    private int getSeekToProgress() {
        double ratio = ((double) mSeekBarInfo.getSeekBar().getProgress()) * (1.0 / ((double) mSeekBarInfo.getSeekBar().getMax()));

        return (int) (mMediaPlayer.getLength() * ratio);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            seekBar.setProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == mSeekBarInfo.getSeekBar()) {
            mMediaPlayer.setPlayPosition(getSeekToProgress(), true);
            if (mPlayStater.getPlayState() == PlayStatus.PAUSE) {
                mMediaPlayer.setPauseMoving();
            }
        }
    }

    @Override
    public void hideSeekbar() {
        mSeekBarInfo.displaySeekBarInfo(false, false);
    }

    /**
     * Needs a player, and shows the bar only once playback time is above 0, so it stays hidden
     * before the first frame.
     */
    public void showSeekbar(boolean bAnimated) {
        if (mMediaPlayer == null) {
            return;
        }
        if (mMediaPlayer.getTime() > 0) {
            mSeekBarInfo.displaySeekBarInfo(true, bAnimated);
        } else {
            mSeekBarInfo.displaySeekBarInfo(false, false);
        }
    }

    /**
     * Builds h:m:ss with only the seconds zero-padded, and hours only when above 0. 3725000 ms
     * gives "1:2:05" and 65000 gives "1:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60) / (1000 * 60));
        int seconds = (int) (milliseconds % (1000 * 60 * 60) % (1000 * 60) / 1000);

        // Add hours if there
        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }

    /**
     * Minimizing is left to the activity's back handling.
     */
    public void onClick_Minimize(View view) {
        getActivity().onBackPressed();
    }

    /**
     * Only exact LANDSCAPE turns back to portrait; reverse landscape or any other orientation
     * requests landscape. Unless rotation is locked, the main listener starts its orientation
     * handling. The menu auto-hide timer is then restarted.
     */
    public void onClick_Full(View view) {
        int curOrientation = CommonUtils.getScreenOrientation(getActivity());
        if (curOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {

            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // 고정방향 설정일땐 UI만 바뀌게 하자
        if (!Utility.isLockRotation(getContext()))
            mOnMainListener.onStartOrientation();

        mUpdateDisplayOnScreenHandler.removeCallbacksAndMessages(null);
        mUpdateDisplayOnScreenHandler.postDelayed(updateDisplayOnScreen, Define.PLAYER_INFO.play_menu_view_time.get());
    }

    /**
     * The toggle has already flipped when the click arrives, so unchecked means pause and checked
     * means resume unless nothing is loaded.
     */
    public void onClick_Play(View view) {
        if (!((ToggleButton) view).isChecked()) {
            if (mPlayStater.getPlayState() == PlayStatus.PLAYING) {
                pausePlayer();
            }
        } else {
            if (mPlayStater.getPlayState() != PlayStatus.STAND_BY) {
                resumePlayer();
            }
        }
    }

    /**
     * Moves jump_position back from the current time, updates the bar, and restarts the auto-hide
     * timer while playing.
     */
    public void onClick_Start(View view) {
        long curPos = mMediaPlayer.getTime();
        long newPos = curPos - Define.PLAYER_INFO.jump_position.get();
        mSeekBarInfo.getSeekBar().setProgress((int) newPos);
        mMediaPlayer.setPlayPosition(newPos, true);

        if (mPlayStater.getPlayState() == PlayStatus.PLAYING) {
            mUpdateDisplayOnScreenHandler.removeCallbacksAndMessages(null);
            mUpdateDisplayOnScreenHandler.postDelayed(updateDisplayOnScreen, Define.PLAYER_INFO.play_menu_view_time.get());
        }

    }

    /**
     * Moves jump_position forward from the current time, updates the bar, and restarts the
     * auto-hide timer while playing.
     */
    public void onClick_End(View view) {
        long curPos = mMediaPlayer.getTime();

        long newPos = curPos + Define.PLAYER_INFO.jump_position.get();
        mSeekBarInfo.getSeekBar().setProgress((int) newPos);
        mMediaPlayer.setPlayPosition(newPos, true);
        if (mPlayStater.getPlayState() == PlayStatus.PLAYING) {
            mUpdateDisplayOnScreenHandler.removeCallbacksAndMessages(null);
            mUpdateDisplayOnScreenHandler.postDelayed(updateDisplayOnScreen, Define.PLAYER_INFO.play_menu_view_time.get());
        }

    }

    /**
     * Asks the main view whether the content is in error; true shows a toast and stops here, and a
     * missing key counts as no error. The request flag is set only when a main listener exists.
     */
    public void onClick_Download(View view) {
        JSONObject strJson = mMainView.sendToContentsInfo("isError", null);

        try {
            if (strJson.getBoolean("isError")) {
                ToastUtils.showToast(getContext(), getString(R.string.not_play));
                return;
            }
        } catch (JSONException e) {
        }

        if (mOnMainListener != null) {
            mIsRequestDownload = true;
        }
    }

    public void onClick_Mute() {

    }

    /**
     * Uses the same error check; the download request flag is cleared only in STAND_BY and only
     * with a main listener.
     */
    public void onClick_Streaming(View view) {
        JSONObject strJson = mMainView.sendToContentsInfo("isError", null);

        try {
            if (strJson.getBoolean("isError")) {
                ToastUtils.showToast(getContext(), getString(R.string.not_play));
                return;
            }
        } catch (JSONException e) {
        }
        if (mPlayStater.getPlayState() == PlayStatus.STAND_BY) {
            if (mOnMainListener != null) {
                mIsRequestDownload = false;
            }
        }
    }

    // 가로 고정방향 설정(회전 잠금이 아니면 3초 후 센서 방향으로 되돌린다)
    private void forceLandscape() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The posted runnable returns to sensor orientation after 3000 ms, unless rotation is
        // locked.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Utility.isLockRotation(getContext()))
                    mOnMainListener.setSensorOrientation();
            }
        }, 3000);
    }

    @Override
    public void onScrollVerticalRight(int scrollLine) {

    }

    // Episode 콜백
    private OnItemClickListener onEpisodeClick = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            JSONObject json = new JSONObject();
            try {
                json.put("view", view);
                json.put("pos", position);
                mMainView.sendToContentsInfo("itemClick", json);
            } catch (JSONException e) {
            }
        }

        @Override
        public void onDelete(int position) {
        }
    };

    @Override
    public void setSavedFolderPlay(boolean repeat, String type, String keyword) {

    }

    @Override
    public JSONObject updatePoint(JSONObject json) {
        return null;
    }

    private boolean mIsHiding;
    private boolean mIsShowing;

    private void hideView(final View view) {
        mIsHiding = true;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.player_bottom_sheet_init2);
        view.setLayoutParams(layoutParams);

        ViewPropertyAnimator animator = view.animate().translationY(0).setInterpolator(INTERPOLATOR).setDuration(200);

        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsHiding = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsHiding = false;
                if (!mIsShowing) {
                    showView(view);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    private void showView(final View view) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.bottomMargin = 0;
        view.setLayoutParams(layoutParams);

        mIsShowing = true;
        ViewPropertyAnimator animator = view.animate().translationY(0).setInterpolator(INTERPOLATOR).setDuration(200);

        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsShowing = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsShowing = false;
                if (!mIsHiding) {
                    hideView(view);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    @Override
    public void onTrace(String strMSG) {
    }

    @Override
    public JSONObject setEpisode(JSONObject json) {
        return null;
    }

    @Override
    public JSONObject setLoadData(JSONObject json) {
        return null;
    }

    /**
     * setChecked changes the toggle without firing click listeners.
     */
    public void setLiked(long favoriteId, boolean isLike) {
        mFavoriteID = favoriteId;
        btnLike.setChecked(isLike);
    }

    private void SetDebugScreen(boolean is_landspace) {

    }


    private void showDebugView(boolean isShow) {

    }

    @Override
    public boolean isDownloadContents() {
        return false;
    }

    /**
     * Values carried under the "toward" key; playerDoubleTouch acts only on left and right.
     */
    public enum SWIPE_TOWARD {
        left(1), right(2), up(3), down(4);
        int value = 0;

        SWIPE_TOWARD(int value) {
            this.value = value;
        }

        int get() {
            return value;
        }
    }

    /**
     * Creates the shared fragment on first use with an empty argument bundle and returns that same
     * instance afterwards.
     */
    public static PlayerFragment getInstance() {
        if (fragment == null) {
            fragment = new PlayerFragment();
            Bundle args = new Bundle();
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Routes clicks by view id; the play branch follows the same rules as onClick_Play.
     */
    private View.OnClickListener mClickListener = view -> {
        if (view.getId() == R.id.btnEnd) {
            onClick_End(view);
        } else if (view.getId() == R.id.btnStart) {
            onClick_Start(view);
        } else if (view.getId() == R.id.btnPlay) {
            if (!((ToggleButton) view).isChecked()) {
                if (mPlayStater.getPlayState() == PlayStatus.PLAYING) {
                    pausePlayer();
                }
            } else {
                if (mPlayStater.getPlayState() != PlayStatus.STAND_BY) {
                    resumePlayer();
                }
            }
        } else if (view.getId() == R.id.btnFull) {
            onClick_Full(view);
        } else if (view.getId() == R.id.btnMinimize) {
            onClick_Minimize(view);
        }
    };

}

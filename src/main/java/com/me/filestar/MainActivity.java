/*
 * Runs the app's main screen: bottom-navigation destinations, a side menu drawer, a draggable
 * player panel and a bound downloader service. Chosen content goes from onContentsSelect into the
 * player fragment as a JSON object. The drag callbacks record the player state in mScreenState,
 * and onBackPressed reads it to choose between minimizing, closing, navigating back or exiting.
 * Screen orientation is set from three places: the drag callbacks, an observer of the system
 * auto-rotate setting, and an Orientation listener that hands control back to the sensor. A
 * download request in the launch intent passes through the lock screen and login activities, whose
 * results come back through activityResultLauncher; a successful lookup then reaches the download
 * tab through SendMessage and HandlerEx.
 */
package com.me.filestar;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.me.filestar.api.InterfaceRequestAPI;
import com.me.filestar.api.RequestDownloadInfo;
import com.me.filestar.data_source.DownloadInfo;
import com.me.filestar.data_source.Preferences;
import com.me.filestar.data_source.ResponseData;
import com.me.filestar.data_source.SchemeDownInfo;
import com.me.filestar.db.DBManager;
import com.me.filestar.define.Define;
import com.me.filestar.define.NetworkError;
import com.me.filestar.extension.Orientation;
import com.me.filestar.global.LoginState;
import com.me.filestar.listener.DragListener;
import com.me.filestar.listener.OnContentsSelectListener;
import com.me.filestar.listener.OnFragmentListener;
import com.me.filestar.listener.OnMainListener;
import com.me.filestar.listener.OnMenuListener;
import com.me.filestar.listener.OnServiceConnectionDownloaderCallback;
import com.me.filestar.service.ServiceConnectionDownloader;
import com.me.filestar.service.ServiceDownloader;
import com.me.filestar.struct.ContentsInfo;
import com.me.filestar.struct.PlayInfo;
import com.me.filestar.ui.BaseActivity;
import com.me.filestar.ui.BaseFragment;
import com.me.filestar.ui.config.ConfigActivity;
import com.me.filestar.ui.login.LoginActivity;
import com.me.filestar.ui.menu.MenuFragment;
import com.me.filestar.ui.player.PlayerFragment;
import com.me.filestar.ui.screen_lock.LockScreenActivity;
import com.me.filestar.utility.CommonUtils;
import com.me.filestar.utility.ToastUtils;
import com.me.filestar.utility.Utility;
import com.me.filestar.view.drag_layout.DragLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements BaseFragment.OnFragmentInteractionListener,
        OnServiceConnectionDownloaderCallback, OnContentsSelectListener, OnMainListener, OnMenuListener, MainContract.View {

    private static final int NOTIFICATION_PERMISSION_CODE = 123;

    private BottomNavigationView mBottomMenu;
    /**
     * A bit set read by onBackPressed; it starts as portrait with no player.
     */
    private ScreenState mScreenState = new ScreenState(ScreenState._PORTRAIT | ScreenState._PLAYER_NONE); // 스크린 상태
    /**
     * Time in ms of the last back press on the home destination that showed the exit toast; the
     * next press there is measured against it.
     */
    private long mBackPressedTime = 0;
    /**
     * Nothing is posted to this handler here; onDestroy only clears its pending callbacks and
     * messages.
     */
    private Handler mCloseHandler = new Handler();
    private DrawerLayout mMenuDrawer;
    private MenuFragment mMainMenuFragment;
    /**
     * Set by a fragment through setFragmentListener and told when the player maximizes or
     * minimizes; while it is null, nobody is told.
     */
    private OnFragmentListener mFragmentListener = null;
    /**
     * Created in bindService and nulled in unbindService, so getDownloaderServiceConnect returns
     * null outside that window; onLogout checks for this.
     */
    private ServiceConnectionDownloader mDownloaderServiceConnect = null;
    private Intent mServiceIntent;
    private DragLayout mDragLayout;
    private MainContract.PlayerView mPlayerView;
    private ActionBarDrawerToggle mToggle;
    private Orientation mOrientation;
    /**
     * Set when onResume sees the app come back from the background. It is cleared by the next back
     * press away from home, by moveFragment with data, or by resetReturnToForeground.
     */
    private boolean mReturnToForeground = false;
    private NavController mNavControlFragment;
    private View mDecorView;



    /**
     * The implicit no-argument Handler constructor binds to the Looper of the thread that builds
     * the activity, so SendMessage commands run there.
     */
    final HandlerEx mHandler = new HandlerEx(this);


    /**
     * Registered by observerSystemRotation for the system auto-rotate setting; every branch acts
     * only while GlobalApplication reports the player as shown.
     */
    private ContentObserver rotationObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {

            // When Utility.isLockRotation reports false, the sensor is left to pick the
            // orientation.
            if(!Utility.isLockRotation(getApplicationContext())){

                if(GlobalApplication.isPlayerShow())
                {
                    setSensorOrientation();
                }
            }
            else
            {
                // Rotation locked: a landscape or reverse-landscape screen is pinned to plain
                // LANDSCAPE so the player stays in landscape; any other orientation drops the
                // request to UNSPECIFIED.
                if(GlobalApplication.isPlayerShow()){

                    int orientation = CommonUtils.getScreenOrientation(MainActivity.this);
                    if(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation ==  ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                    {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    else
                    {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }

                }
            }

        }

    };

    // 기기 방향 변화에 따라 고정된 방향을 센서 모드로 되돌린다.
    private Orientation.Listener orientationListener = new Orientation.Listener() {

        // Example: the player forced LANDSCAPE and the device is then physically turned to
        // landscape, so the request becomes SENSOR and listening stops, and turning back to
        // portrait rotates the screen again. A report that doesn't match the forced orientation
        // changes nothing.
        @Override
        public void onOrientationChanged(boolean isLandscape) {
            Log.d("DEBUG", "change orientation : " + isLandscape);

            if (isLandscape) {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    mOrientation.stopListening();
                }
            } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                mOrientation.stopListening();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Toolbar
        // 타이틀 안보이게
        ActionBar bar = getSupportActionBar();
        // getSupportActionBar is dereferenced without a check, so the activity theme must provide
        // an action bar.
        bar.hide();


        mDecorView = getWindow().getDecorView();

        mBottomMenu = (BottomNavigationView) findViewById(R.id.nav_view);
        // These five destinations are top-level for the navigation UI, so none of them shows an up
        // arrow.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_browser, R.id.navigation_cabinet, R.id.navigation_favorite, R.id.navigation_download)
                .build();

        // The same controller drives the bottom menu, and onBackPressed and backFragment read or
        // pop it.
        mNavControlFragment = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, mNavControlFragment, appBarConfiguration);
        NavigationUI.setupWithNavController(mBottomMenu, mNavControlFragment);


        // 하드웨어 가속 사용
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);


        // _init must run after setContentView, because it looks up the drawer, menu fragment and
        // drag layout by id.
        _init();
    }


    private void _init() {
        // On API 23 and up, if WRITE_SETTINGS is not granted, the system settings page for this
        // package opens; setup continues without waiting for the user.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                Toast.makeText(this, "onCreate: Not Granted. Permission Requested", Toast.LENGTH_SHORT).show();
                // Open the Permission Setting Panel.
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
        // The screen starts pinned to portrait; onMaximized and the rotation callbacks change this
        // once the player is open.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setMainMenuFragment();
        // setObject must run before the player view is wired, because it assigns mDragLayout,
        // which setDragLayout and all drag layout calls below use.
        setObject();

        // The player view gets this activity as its main view and the drag layout that holds it,
        // and is then attached as that layout's top fragment.
        mPlayerView = PlayerFragment.getInstance();
        mPlayerView.setMainView(this);
        mPlayerView.setDragLayout(mDragLayout);

        mDragLayout.setClickToMaximizeEnabled(true);
        // set the height of the second view (bottom)
        mDragLayout.setTopViewHeight(getResources().getDimensionPixelSize(R.dimen.player_height), false);
        mDragLayout.setFragmentManager(getSupportFragmentManager());
        mDragLayout.attachTopFragment((Fragment) mPlayerView);
        mDragLayout.setTopViewMarginRight(0);
        mDragLayout.setTopViewMarginBottom(CommonUtils.dpToPx(110, this));

        // The panel stays hidden until showPlayer makes it visible.
        mDragLayout.setVisibility(View.GONE);
        bindService();
        hookDragListeners();

        // 방향 도우미 enable/disable 방향 전환을 설정한다.
        mOrientation = new Orientation(this);

        // Fetches the LoginState instance before checkParam, which reads its lock setting and
        // login state.
        LoginState.getInstance();
        checkParam();
        observerSystemRotation();



    }

    public ServiceConnectionDownloader getDownloaderServiceConnect() {
        return mDownloaderServiceConnect;
    }

    private void observerSystemRotation() {
        ContentResolver resolver = getContentResolver();
        // The second argument is notifyForDescendants set to true; rotationObserver then hears
        // each change of the auto-rotate setting.
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true,rotationObserver);

    }

    private void setMainMenuFragment() {
        mMenuDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mMainMenuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_drawer);
        mMainMenuFragment.setOnMenuListener(this);
    }

    private void setObject() {

        mDragLayout = (DragLayout) findViewById(R.id.dragLayout);
    }

    private void bindService() {
        // Binds through the application context, and unbindService uses the same context, as
        // Android requires for an unbind to match its bind. BIND_AUTO_CREATE creates
        // ServiceDownloader if it is not running.
        mServiceIntent = new Intent(this, ServiceDownloader.class);
        mDownloaderServiceConnect = new ServiceConnectionDownloader(this);
        getApplicationContext().bindService(mServiceIntent,
                mDownloaderServiceConnect, Context.BIND_AUTO_CREATE);
    }

    private void unbindService() {
        // The connection is nulled after unbinding, so a second call does nothing.
        if (null != mDownloaderServiceConnect) {
            getApplicationContext().unbindService(mDownloaderServiceConnect);
            mServiceIntent = null;
            mDownloaderServiceConnect = null;
        }
    }

    /***
     * 전달된 인자처리
     */
    private void checkParam() {

        Bundle extras = getIntent().getExtras();

        if (extras == null)
            return;

        String board_idx = extras.getString("board_idx");
        String file_idx = extras.getString("file_idx");

        // A non-empty board_idx marks a download request; only file_idx is sent to the server, and
        // it may be null.
        if (board_idx != null && !board_idx.isEmpty()) {

            // 잠금 화면일 경우 api호출 x
            if(LoginState.getInstance().getConfigInfo().getIsLock())
            {
                Intent intent = new Intent(MainActivity.this, LockScreenActivity.class);
                intent.putExtra("type", LockScreenActivity.HINT_TYPE.lock);
                activityResultLauncher.launch(intent);
            }
            else if(!LoginState.getInstance().isLogin())
            {
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                activityResultLauncher.launch(intent);
            }
            else
            {
                // The pending entry is cleared before the request, so a later unlock or login
                // result doesn't send it again.
                Preferences.clearBoardIdxFromDownload(MainActivity.this);
                requestDownloadListInfo(file_idx);
            }
        }
    }

    /***
     * 백그라운드상태로 갔다 왔을때는 잠금화면 표시
     */
    private void checkLockScreen()
    {
        // The lock screen is shown only when the lock setting is on.
        if(!LoginState.getInstance().getConfigInfo().getIsLock())
            return;

        Intent intent = new Intent(MainActivity.this, LockScreenActivity.class);
        intent.putExtra("type", LockScreenActivity.HINT_TYPE.lock);
        activityResultLauncher.launch(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops Orientation reports while the activity is not visible; onStartOrientation has to
        // start them again.
        mOrientation.stopListening();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Looks up the player view again on each resume and reattaches it, not just once in _init.
        mPlayerView = PlayerFragment.getInstance();
        mPlayerView.setMainView(this);
        mPlayerView.setDragLayout(mDragLayout);
        mDragLayout.attachTopFragment((Fragment) mPlayerView);

        Intent intent = getIntent();
        String action = intent.getStringExtra("action");
        if (action != null) {
            if (action.equalsIgnoreCase("notification_promotion")) {
                String contentID = intent.getStringExtra("contentID");
                String title = intent.getStringExtra("title");
                // A promotion opens only for a non-empty contentID, which must parse as a long.
                // The action extra is then removed, so a later resume with the same intent skips
                // it.
                if (contentID != null && !contentID.equalsIgnoreCase("")) {
                    onPromotionSelect(Long.parseLong(contentID), title, "");
                    intent.removeExtra("action");
                } else {
                    ToastUtils.showToast(MainActivity.this, "잘못된 알림 입니다.\n id : " + contentID);
                }

            } else if (action.equalsIgnoreCase("notification_update")) {
                // The update action opens the store page for this package and then closes every
                // activity in the task.
                Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(goToMarket);
                finishAffinity();
            }
        }

        setupBadge();

        // If the user is logged out, onLogout stops any running download. Otherwise, a return from
        // background sets mReturnToForeground and may show the lock screen.
        if(!LoginState.getInstance().isLogin())
        {
            onLogout();
        }

        else if(GlobalApplication.getAppStatus() == GlobalApplication.AppStatus.RETURNED_TO_FOREGROUND)
        {
            mReturnToForeground = true;
            checkLockScreen();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding comes first, while the connection object still exists.
        unbindService();

        mCloseHandler.removeCallbacksAndMessages(null);

        // 0.1초 지연 후 프로세스 종료
        (new Timer()).schedule(new TimerTask() {
            @Override
            public void run() {
                System.runFinalization();
                System.exit(0);
            }
        }, 100);
    }

    @Override
    // 뒤로가기 버튼으로 앱을 종료하기 위해 필요한 코드
    public void onBackPressed() {

        // The masks test flags that the callbacks below store: _PLAYER_MAX from onMaximized,
        // _PLAYER_MIN from onMinimized, and _PORTRAIT from onConfigurationChanged in portrait. A
        // maximized player takes the back press first: in portrait it is minimized, otherwise the
        // screen is forced back to portrait.
        if((mScreenState.getState() & ScreenState._PLAYER_MAX) > 0)
        {
            if(((mScreenState.getState() & ScreenState._PORTRAIT) > 0))
            {
                mDragLayout.forceMinimize();
            }
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            return;
        }
        // The masked result is either 0 or _PORTRAIT, so this holds exactly when that bit is set. A
        // minimized player is then dismissed to the left before any navigation happens.
        if((mScreenState.getState() & ScreenState._PORTRAIT) > 1)
        {
            if((mScreenState.getState() & ScreenState._PLAYER_MIN) > 0)
            {
                mDragLayout.closeToLeft();
                return;
            }
        }

        // Away from home, a return from background takes over one back press. On the browser
        // destination, the browser is opened again with no bundle; anywhere else, backFragment
        // either pops or goes home. Otherwise the default back handling runs.
        if(mNavControlFragment.getCurrentDestination() != null && mNavControlFragment.getCurrentDestination().getId() != R.id.navigation_home)
        {
            if(mReturnToForeground)
            {
                // The flag is cleared first, so only this one press is redirected.
                mReturnToForeground = false;

                if(mNavControlFragment.getCurrentDestination().getId() == R.id.navigation_browser)
                {
                    Utility.moveFragmentEx(MainActivity.this,  R.id.navigation_browser, null);
                }
                else
                {
                    backFragment();
                }
            }
            else
                    super.onBackPressed();
            return;
        }

        // On home, two presses within Define.DELAY_TIME.finish_interval ms close the app. A first
        // press stores its time and shows the back_end toast. If the clock went backwards, the
        // interval is negative, so that press only stores a new time.
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - mBackPressedTime;
        if (0 <= interval && Define.DELAY_TIME.finish_interval.get() >= interval) {
            finishAffinity();
        } else {
            mBackPressedTime = currentTime;
            ToastUtils.showToast(this, getString(R.string.back_end));
        }
    }

    @Override
    public void onConnectService() {
        // Keeps GlobalApplication's bind flag in step with the connection callbacks.
        GlobalApplication.setIsServiceBind(true);
    }

    @Override
    public void onDisConnectService() {
        GlobalApplication.setIsServiceBind(false);
    }

    // 메인 메뉴 오픈
    @Override
    public void openMenu() {
        Utility.vibrate(this);
        // The menu refreshes its login display before the drawer opens.
        mMainMenuFragment.setLoginState();
        mMenuDrawer.openDrawer(GravityCompat.START);
    }

    @Override
    public void hideMainBottomMenu(boolean hide) {
        if (hide)
            mBottomMenu.setVisibility(View.GONE);
        else
            mBottomMenu.setVisibility(View.VISIBLE);
    }

    @Override
    public void ChgDebugMode() {

    }

    @Override
    public boolean isReturnToForeground()
    {
        return mReturnToForeground;
    }

    @Override
    public void resetReturnToForeground()
    {
        mReturnToForeground = false;

    }

    @Override
    public void setFragmentListener(OnFragmentListener listener) {
        mFragmentListener = listener;
    }

    @Override
    public void backFragment() {
        // An empty back stack in the activity's support FragmentManager goes to home instead of
        // popping the NavController.
        if(getSupportFragmentManager().getBackStackEntryCount()==0)
            Utility.moveFragmentEx(this, R.id.navigation_home, null);
        else
            mNavControlFragment.popBackStack();
    }

    @Override
    public void gotoEvent() {
        Bundle bundle = new Bundle();
        // Opens the event page inside the browser destination, whose URL is passed as target_url,
        // and then closes the drawer with animation.
        bundle.putString("target_url", Define.SITE_URL.eventUrl());

        Utility.moveFragmentEx(MainActivity.this, R.id.navigation_browser, bundle);

        mMenuDrawer.closeDrawer(GravityCompat.START, true);
    }

    @Override
    public void onContentsSelect(ContentsInfo playInfo, boolean onTouch, boolean isTv) {

        // showPlayer runs first, so the panel is visible and maximizing; the JSON reaches the
        // player 500 ms later through a Handler bound to the calling thread's Looper.
        showPlayer();

        final JSONObject param = new JSONObject();

        try {
            // contentIdx, subject, isAdult, isFileIdx and isAutoPlay are fixed values; the other
            // keys come from playInfo.
            param.put("localPlay", playInfo.isLocalPlay());
            param.put("contentIdx", 0);
            param.put("subject", "test");
            param.put("imgURL", playInfo.getImageurl());
            param.put("isAdult", false); // 시청가능 여부
            param.put("isFileIdx", false);
            param.put("playURL", playInfo.getPlayURL());
            param.put("isAutoPlay", true);
            // a null value would drop the key, and the player would keep the last media's subtitle
            param.put("fileName", playInfo.getFilename() == null ? "" : playInfo.getFilename());
            param.put("subtitlePath", playInfo.getSubtitlePath() == null ? "" : playInfo.getSubtitlePath());

            (new android.os.Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPlayerView.setPlayerData(param);
                }
            }, 500);
        } catch (JSONException e) {
            // If a put fails, the exception is only logged and nothing is posted, so the player
            // opens without new data.
            e.printStackTrace();
        }
    }

    @Override
    public void onContentsPlay(PlayInfo playInfo) {

    }

    @Override
    public void onContentsPlay(long contentsIdx, String localPlay, String movie_url, int startPos, String imgUrl, String fileName
    ) {

    }

    @Override
    public void onSavedFolderPlay(String playlist, String playlistKey) {

    }

    @Override
    public void onContentsHeaderHide() {
    }

    @Override
    public void onContentsOrder(long contentsIdx) {

    }

    @Override
    public void onStartOrientation() {
        mOrientation.startListening(orientationListener);
    }

    @Override
    public void onStopOrientation() {
        mOrientation.stopListening();
    }

    @Override
    public void setSensorOrientation() {
        // Lets the sensor choose between portrait and landscape.
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onPlayerClosed() {
        // The panel is minimized first and then dismissed to the right.
        mDragLayout.forceMinimize();
        mDragLayout.closeToRight();
    }

    @Override
    public void onPlayPaused() {

    }

    @Override
    public void onDisconnectPeer() {
    }

    @Override
    public void onPromotionSelect(long contentsIdx, String title, String promotionLink) {

    }

    @Override
    public void onPointUpdate() {

    }

    @Override
    // 장치 방향이 바뀌었을때 콜백
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Orientation changes only matter while the player is shown. Landscape means fullscreen
        // with dragging disabled and switch state _LANDSCAPE, and portrait reverses both with
        // _PORTRAIT.
        if(!GlobalApplication.isPlayerShow())
        {
            return;
        }
        ////////////////////////////////////////////////////
        // 전체 화면 변경에 따른 레이아웃변환처리 시작
        ////////////////////////////////////////////////////

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            hideSystemUI();
            mDragLayout.setOrientation(true);
            mDragLayout.disableDraggableView();
            mScreenState.setSwitchState(ScreenState._LANDSCAPE);
            mPlayerView.changeScreenPosition(true);

        } else {

            showSystemUI();
            mDragLayout.setOrientation(false);
            mDragLayout.enableDraggableView();
            mDragLayout.setEnabledFastDuration(false);
            mScreenState.setSwitchState(ScreenState._PORTRAIT);
            mPlayerView.changeScreenPosition(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {

            // Only SCREEN_ORIENTATION_LANDSCAPE counts here; the check runs each time the window
            // regains focus, so fullscreen is restored after a dialog or another window.
            boolean isLandscape =  CommonUtils.getScreenOrientation(this) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

            if ((GlobalApplication.isPlayerShow() && isLandscape) || (mPlayerView.isDownloadContents() && isLandscape))
                hideSystemUI();
        }
    }

    // fullscreen mode
    private void hideSystemUI() {

        // The window switches to fullscreen, and the decor view's current visibility flags are
        // kept and extended. IMMERSIVE_STICKY, on API 19 and up, lets a swipe show the bars
        // briefly without leaving fullscreen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        mDecorView.setSystemUiVisibility(uiOptions);
    }

    // exit fullscreen mode
    private void showSystemUI() {

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // Writing 0 clears every system UI flag on the decor view, not only the ones hideSystemUI
        // added.
        mDecorView.setSystemUiVisibility(0);
    }

    @Override
    public void SendMessage(int cmd, Object... arg) {

        // cmd goes into arg1 and the first extra argument, cast to JSONObject, into obj; HandlerEx
        // unpacks both. Example: requestDownloadListInfo sends move_fragment with {fragment_id,
        // param: {params: [md5]}}.
        JSONObject obj = null;
        if (null != arg)
            obj = (JSONObject) arg[0];
        Message msg = mHandler.obtainMessage();
        msg.arg1 = cmd;
        msg.obj = obj;
        mHandler.sendMessage(msg);

    }

    private void showPlayer() {

        // The layout is made visible before maximize, and the player is then told to use its large
        // size.
        mDragLayout.setVisibility(View.VISIBLE);
        mDragLayout.maximize();
        mPlayerView.setPlayerSize(true);
    }


    private void hookDragListeners() {

        // These callbacks are the only places that store the player state, which onBackPressed
        // reads.
        mDragLayout.setDraggableListener(new DragListener() {

            @Override
            public void onViewCaptured(boolean fromPlayer) {


            }

            // 플레이어가 최대화될 때
            public void onMaximized() {

                // Marks the player as shown, which rotationObserver and onConfigurationChanged
                // check before acting.
                GlobalApplication.setPlayerShow(true);


                // With rotation locked, the maximized player stays portrait. Otherwise the sensor
                // may turn it to landscape, which onConfigurationChanged turns into fullscreen.
                if(Utility.isLockRotation(getApplicationContext()))
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                else
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }


                // The minimize button is hidden while maximized; onMinimized shows it again.
                mPlayerView.setMinimizeBtn(false);

                mDragLayout.changeSecondViewPosition();

                // set the player state
                mScreenState.setPlayerState(ScreenState._PLAYER_MAX);

                if (mFragmentListener != null)
                    mFragmentListener.onPlayerMaximized();
            }

            // 전체화면 보기에서 최소화 보기 모드가 될때
            public void onMinimized() {

                // Clearing the shown flag stops rotation changes from reaching the player while it
                // is minimized, and the screen returns to portrait.
                GlobalApplication.setPlayerShow(false);

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mPlayerView.hideSeekbar();
                mPlayerView.setMinimizeBtn(true);

                mScreenState.setPlayerState(ScreenState._PLAYER_MIN);

                if (mFragmentListener != null)
                    mFragmentListener.onPlayerMinimized();

            }

            // 오른쪽으로 이미지가 이동될때
            public void onClosedToRight() {
                // The panel is gone, so the player is marked hidden and the screen returns to
                // portrait before playback stops.
                GlobalApplication.setPlayerShow(false);

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                // pos -1 together with bStop true tells the player to stop. The _PLAYER_NONE state
                // stored afterwards makes onBackPressed skip both player branches.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("pos", -1);
                    obj.put("bStop", true);
                    mPlayerView.updatePlayTime(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mScreenState.setPlayerState(ScreenState._PLAYER_NONE);
            }

            // 왼쪽으로 이미지 이동될때
            public void onClosedToLeft() {

                GlobalApplication.setPlayerShow(false);

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                // The same stop message as onClosedToRight, with position -1 and bStop true.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("pos", -1);
                    obj.put("bStop", true);
                    mPlayerView.updatePlayTime(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mScreenState.setPlayerState(ScreenState._PLAYER_NONE);
            }


            public void onScrollVerticalRight(int progress) {

                // Vertical scroll progress from the drag layout goes straight to the player.
                mPlayerView.onScrollVerticalRight(progress);
            }
        });
    }


    public Fragment getVisibleFragment() {

        // Returns the first visible fragment in the order the support FragmentManager lists them,
        // or null when none is visible.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }

    @Override
    public void gotoLogin() {


        // When already logged in, nothing happens and the drawer stays open.
        if(!LoginState.getInstance().isLogin()) {
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            activityResultLauncher.launch(intent);
            mMenuDrawer.closeDrawer(GravityCompat.START, true);
        }
    }

    @Override
    public void gotoCustomCenter() {

        Bundle bundle = new Bundle();
        bundle.putString("target_url", Define.SITE_URL.customCenterUrl());

        Utility.moveFragmentEx(MainActivity.this, R.id.navigation_browser, bundle);

        mMenuDrawer.closeDrawer(GravityCompat.START, true);
    }

    @Override
    public void gotoConfig() {
        startActivity(new Intent(this, ConfigActivity.class));
        mMenuDrawer.closeDrawer(GravityCompat.START, true);
    }

    @Override
    public void gotoCharge() {

        // Charging needs a login; a logged-out user goes through gotoLogin instead and the charge
        // page isn't opened.
        if(!LoginState.getInstance().isLogin())
        {
            gotoLogin();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("target_url", Define.SITE_URL.chargeUrl());

        Utility.moveFragmentEx(MainActivity.this, R.id.navigation_browser, bundle);

        mMenuDrawer.closeDrawer(GravityCompat.START, true);
    }


    @Override
    public void onLogout() {

        // 다운로드 중단시킨다.
        if(mDownloaderServiceConnect != null && mDownloaderServiceConnect.isDownloading())
            mDownloaderServiceConnect.stop();
    }

    /***
     * 프래그먼트 이동하기
     */
    protected void moveFragment(int fragmentView, JSONObject data) {
        // Both branches navigate to navigation_download. With data, each string in its params
        // array goes into the hash_list bundle entry in order, so params ["a","b"] gives hash_list
        // ["a","b"], and the return-to-foreground flag is reset.
        if (data != null) {
            try {

                JSONArray jData = data.getJSONArray("params");
                ArrayList<String> hashList = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++)
                    hashList.add(jData.getString(i));

                Bundle bundle = new Bundle();
                bundle.putStringArrayList("hash_list", hashList);
                Utility.moveFragmentEx(this, R.id.navigation_download, bundle);
                resetReturnToForeground();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Utility.moveFragmentEx(this, R.id.navigation_download, null);
        }
    }


    /***
     * 다운로드 리스트 받아오는 api 콜
     */
    private void requestDownloadListInfo(String file_seq) {
        // Asks the server for the file's download info under the current user id; only a true
        // result is saved and opened in the download tab.
        final RequestDownloadInfo requestDownloadInfo = new RequestDownloadInfo();

        requestDownloadInfo.requestDownloadInfo(LoginState.getInstance().getUID(), file_seq, new InterfaceRequestAPI.Response<DownloadInfo>() {
            @Override
            public void onSuccess(ResponseData<DownloadInfo> result) {
                if (result.getResult()) {
                    DownloadInfo downloadInfo = result.getData();

                    // db 인서트
                    DBManager.getInstance(MainActivity.this).insertDownloadInfo(downloadInfo);

                    // 다운로드로 이동시키기
                    ArrayList<String> hashList = new ArrayList<>();
                    hashList.add(downloadInfo.getMd5Sum());
                    JSONObject jContents = new JSONObject();

                    JSONObject params = new JSONObject();

                    try {
                        jContents.put("params", new JSONArray(hashList));
                        params.put("fragment_id", R.id.navigation_download);
                        params.put("param", jContents);
                        // SendMessage hands the move to HandlerEx, which calls moveFragment on its
                        // own thread.
                        SendMessage(Define.CMD_MESSAGE.move_fragment.get(), params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A false result shows the server's error message; a failed call shows the
                    // general network error instead.
                    ToastUtils.showToast(result.getErrMsg());
                }
            }

            @Override
            public void onFailed(int statusCode, String msg) {
                ToastUtils.showToast(NetworkError.MESSAGE.ERR_MESSAGE.get());
            }
        });
    }

    @Override
    public JSONObject sendToContentsInfo(String to, JSONObject contentsInfo) {

        return null;
    }

    @Override
    public JSONObject sendToPlayer(String to, JSONObject data) {

        return null;
    }

    private void setupBadge() {

    }


    /**
     * Registered in a field initializer, which runs while the activity is built and before it
     * starts, as registerForActivityResult requires.
     */
    public ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result)
                {

                    // go_home opens the mobile home page inside the browser destination.
                    if (result.getResultCode() == Define.ACTIVITY_RESULT.go_home.get())
                    {

                        Bundle bundle = new Bundle();
                        bundle.putString("target_url", Define.SITE_URL.mobile_home.get());
                        Utility.moveFragmentEx(MainActivity.this, R.id.navigation_browser, bundle);
                    }
                    else if(result.getResultCode() == Define.ACTIVITY_RESULT.unlock_ok.get())
                    {
                        // After an unlock, a pending download still needs a login; that login's
                        // login_ok result finishes it. Chain: lock, then unlock_ok, then login,
                        // then login_ok, then request.
                        SchemeDownInfo downInfoForDownload = Preferences.getBoardIdxForDownload(MainActivity.this);
                        if(downInfoForDownload != null)
                        {
                            if(!LoginState.getInstance().isLogin())
                            {
                                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                activityResultLauncher.launch(intent);
                            }
                            else
                            {
                                Preferences.clearBoardIdxFromDownload(MainActivity.this);
                                requestDownloadListInfo(downInfoForDownload.getFileIdx());
                            }
                        }
                    }
                    else if(result.getResultCode() == Define.ACTIVITY_RESULT.login_ok.get())
                    {
                        // After a login, a pending download entry is cleared and requested; with
                        // no entry, nothing happens.
                        SchemeDownInfo downInfoForDownload = Preferences.getBoardIdxForDownload(MainActivity.this);

                        if(downInfoForDownload != null)
                        {

                            Preferences.clearBoardIdxFromDownload(MainActivity.this);
                            requestDownloadListInfo(downInfoForDownload.getFileIdx());
                        }
                    }
                }
            }
    );

    
    /**
     * Carries SendMessage commands to this activity without holding a strong reference to it.
     */
    class HandlerEx extends Handler {

        /**
         * Weak, so a queued message alone does not keep the activity alive.
         */
        private final WeakReference<MainActivity> mTarget;


        HandlerEx(MainActivity target) {

            mTarget = new WeakReference<>(target);
        }

        public void handleMessage(Message msg) {
            int cmd = msg.arg1;
            JSONObject data = (JSONObject) msg.obj;

            MainActivity target = mTarget.get();

            // Only move_fragment is handled and every other command is dropped; fragment_id and
            // param are the keys that requestDownloadListInfo writes.
            if (cmd == Define.CMD_MESSAGE.move_fragment.get()) {
                try {

                    target.moveFragment(data.getInt("fragment_id"), data.getJSONObject("param"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}

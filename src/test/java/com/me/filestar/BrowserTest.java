/*
 * Robolectric tests that drive the browser tab of MainActivity through its real views. They cover
 * the bookmark grid with its add and remove modes, the address bar with its search history, the
 * JavaScript bridge the page calls, and back navigation. Each test starts a fresh process, swaps
 * the shared image loader for one whose every fetch fails, and runs against a stub server that
 * tearDown stops. Results are read back both from views and from shared state (Preferences,
 * LoginState, the download database and the navigation back stack). Helpers look views up in the
 * navigation host's current fragment, force a fixed layout before touching grid or list children,
 * and send raw touch and Enter key events so the screen's own listeners run.
 */
package com.me.filestar;

import static com.me.filestar.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import androidx.navigation.NavBackStackEntry;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.me.filestar.data_source.Preferences;
import com.me.filestar.db.DBManager;
import com.me.filestar.define.Define;
import com.me.filestar.global.LoginState;
import com.me.filestar.js.JSInterface;
import com.me.filestar.struct.BrowserFavoriteInfo;
import com.me.filestar.struct.SearchKeywordInfo;
import com.me.filestar.ui.login.LoginActivity;
import com.me.filestar.ui.player.PlayerFragment;
import com.me.filestar.utility.PicassoCache;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The browser tab (bookmark grid, address bar and history, page bridge, back). */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * URL the site tile is expected to load once logged in: the mobile host joined with the login
     * path from Define, with the user's auth key appended by the test below.
     */
    private static final String SITE_LOGIN = "https://m.filestar.example"
            + Define.SITE_URL.mobile_home_with_login.get();

    /**
     * A new server is started for every test and stopped after it, so no test sees another's
     * requests.
     */
    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        newProcess();
        // Must run before launch, so that the grid's favicon loads reach the failing downloader
        // and never the network.
        noFavicons();
        mServer = startServer();
    }

    @After
    public void tearDown() throws Exception {
        stopServer(mServer);
    }

    @Test
    public void homeTileOpensGridWhereAnAddedBookmarkLoadsItsSite() {
        MainActivity main = launch();
        main.findViewById(R.id.layer_browser).performClick();
        idle(100);
        // Clicking the home screen's browser tile navigates to the browser destination once
        // pending work has run.
        assertEquals(R.id.navigation_browser, nav(main).getCurrentDestination().getId());
        GridView grid = view(main, R.id.icon_list);
        assertEquals(2, grid.getAdapter().getCount()); // site tile + add tile

        // With only two tiles, position 1 is the add tile, and clicking it opens the add-bookmark
        // dialog.
        tile(grid, 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_url)).setText("example.com");
        dialog.findViewById(R.id.btn_confirm).performClick();
        idle(100);
        // The new bookmark is inserted before the add tile, so it takes position 1 and the add
        // tile moves to 2; the stored list keeps the same order.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("example.com", Preferences.getFavoriteList(app()).get(1).getUrl());

        tile(grid, 1).performClick();
        WebView web = view(main, R.id.web_view);
        assertEquals("http://example.com", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void addDialogRefusesAnInvalidOrRepeatedAddress() {
        GridView grid = view(openBrowser(), R.id.icon_list);

        // The first call is refused with the invalid-address toast and the second with the
        // duplicate toast. Neither adds anything, so the grid and the stored list both stay at the
        // site tile plus the add tile.
        addBookmark(grid, "not an address");
        assertEquals(Define.INFO_MESSAGE.invalid_url.get(), ShadowToast.getTextOfLatestToast());
        addBookmark(grid, "www.filestar.example"); // same site name as the site tile
        assertEquals(Define.INFO_MESSAGE.already_exist.get(), ShadowToast.getTextOfLatestToast());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(2, Preferences.getFavoriteList(app()).size());
    }

    @Test
    public void longPressEntersRemoveModeWhereAllButTheSiteTileGo() {
        // Logged in first, so that the site tile can later build its login URL with the auth key.
        logIn();
        // Stored order is the site tile, one user bookmark, then the add entry last, whose url is
        // "add". The grid shows exactly these three.
        List<BrowserFavoriteInfo> stored = new ArrayList<>(Arrays.asList(
                new BrowserFavoriteInfo(R.drawable.ico_filestar, "m.filestar.example", "filestar"),
                new BrowserFavoriteInfo(0, "example.com", "example"),
                new BrowserFavoriteInfo(R.drawable.ico_add, "add", "")));
        Preferences.setFavoriteList(app(), stored);
        MainActivity main = openBrowser();
        GridView grid = view(main, R.id.icon_list);
        assertEquals(3, grid.getAdapter().getCount());

        // A long press on any tile enters remove mode: the complete button appears and the add
        // tile's view is hidden.
        tile(grid, 1).performLongClick();
        idle(100);
        assertEquals(View.VISIBLE, view(main, R.id.btnComplete).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(2).getVisibility()); // add tile hidden
        // In remove mode, clicking the site tile removes nothing. Clicking position 1 removes the
        // user bookmark, leaving two entries, so the add entry moves to index 1 of the stored
        // list.
        tile(grid, 0).performClick(); // the site tile stays
        tile(grid, 1).performClick();
        idle(100);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("add", Preferences.getFavoriteList(app()).get(1).getUrl());

        // Leaving remove mode hides the button again, so the next click on the site tile loads its
        // page instead of removing it.
        view(main, R.id.btnComplete).performClick();
        idle(100);
        assertEquals(View.GONE, view(main, R.id.btnComplete).getVisibility());
        tile(grid, 0).performClick(); // the site tile logs in with the auth key
        assertEquals(SITE_LOGIN + "AK1001", shadowOf((WebView) view(main, R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void aHiddenAddTileRecycledForABookmarkShowsIt() {
        GridView grid = view(openBrowser(), R.id.icon_list);
        tile(grid, 0).performLongClick();
        idle(100);
        // With two tiles in remove mode, child 1 is the hidden add tile. Passing it back to
        // getView as the recycled view for position 0 checks that the adapter sets visibility
        // again whenever it reuses a view.
        View hiddenAdd = grid.getChildAt(1);
        assertEquals(View.GONE, hiddenAdd.getVisibility());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, hiddenAdd, grid).getVisibility());
    }

    @Test
    public void securePagesLoadNoPlainHttpParts() {
        WebView web = view(openBrowser(), R.id.web_view);
        // MIXED_CONTENT_NEVER_ALLOW makes the WebView refuse http subresources on https pages.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }

    @Test
    public void aStoreLinkNoAppCanOpenLeavesTheBrowserRunning() {
        WebView web = view(openBrowser(), R.id.web_view);
        shadowOf(app()).checkActivities(true); // Android's answer when no activity takes an intent
        // A true return tells the WebView the client took the market: link, so the WebView does
        // not try to load it. With checkActivities on, starting an unresolved intent throws, so
        // this passes only if the client handles that case without the exception escaping.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.viewer"));
    }

    @Test
    public void addressBarLoadsAnAddressOrSearchesTextAndRecordsBoth() {
        MainActivity main = openBrowser();
        EditText edt = view(main, R.id.edt_search_url);
        ShadowWebView web = shadowOf((WebView) view(main, R.id.web_view));

        // The helper sends touch events rather than a click, and the resulting tap opens the
        // history layer over the page.
        tap(edt);
        assertEquals(View.VISIBLE, view(main, R.id.layer_search_view).getVisibility());
        edt.setText("example.com");
        enter(edt);
        assertEquals("http://example.com", web.getLastLoadedUrl());
        assertEquals(View.GONE, view(main, R.id.layer_search_view).getVisibility());
        assertEquals(View.VISIBLE, view(main, R.id.web_view).getVisibility());

        tap(edt);
        edt.setText("고양이 사진");
        enter(edt);
        // Text that is not an address becomes a search URL with the raw text appended, spaces left
        // unencoded as asserted.
        assertEquals("https://www.google.com/search?q=고양이 사진", web.getLastLoadedUrl());
        // History is newest first: the search text sits at index 0 and the earlier address at 1.
        List<SearchKeywordInfo> history = Preferences.getSearchUrl(app());
        assertEquals("고양이 사진", history.get(0).getURL());
        assertEquals("example.com", history.get(1).getURL());
    }

    @Test
    public void historyListOpensOrRemovesEntriesAndCancelRestores() {
        // Seeded history is shown in stored order, so row 0 is example.com and row 1 example.org.
        Preferences.setSearchUrl(app(), new ArrayList<>(Arrays.asList(
                new SearchKeywordInfo("example.com"), new SearchKeywordInfo("example.org"))));
        MainActivity main = openBrowser();
        EditText edt = view(main, R.id.edt_search_url);
        RecyclerView list = view(main, R.id.search_list);
        ShadowWebView web = shadowOf((WebView) view(main, R.id.web_view));

        tap(edt);
        idle(100);
        assertEquals(2, list.getAdapter().getItemCount());
        // Removing row 0 updates both the adapter and the stored list, leaving example.org as the
        // only entry.
        row(list, 0).findViewById(R.id.btnRemove).performClick();
        idle(100);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("example.org", Preferences.getSearchUrl(app()).get(0).getURL());
        row(list, 0).findViewById(R.id.txtUrl).performClick();
        assertEquals("http://example.org", web.getLastLoadedUrl());

        tap(edt);
        edt.setText("typed");
        // Cancel drops the typed text and puts back what the bar showed before, the last loaded
        // entry without its scheme. It also hides the history layer and shows the page again.
        view(main, R.id.btnCancel).performClick();
        assertEquals("example.org", edt.getText().toString());
        assertEquals(View.GONE, view(main, R.id.layer_search_view).getVisibility());
        assertEquals(View.VISIBLE, view(main, R.id.web_view).getVisibility());
    }

    @Test
    public void pageStreamPlaysInThePlayer() throws Exception {
        MainActivity main = openBrowser();
        // Called directly on the bridge, just as the page script would call it.
        bridge(main).setStreamUrl("http://127.0.0.1:5588/stream.mp4", 1);
        // The wait covers the delay before the player opens and receives its URL.
        idle(700);
        assertEquals(View.VISIBLE, main.findViewById(R.id.dragLayout).getVisibility());
        // The player instance is read from the static "fragment" field and its URL from a private
        // field on that instance, since neither is exposed.
        Field player = PlayerFragment.class.getDeclaredField("fragment");
        player.setAccessible(true);
        Field url = PlayerFragment.class.getDeclaredField("mStrPlayURL");
        url.setAccessible(true);
        assertEquals("http://127.0.0.1:5588/stream.mp4", url.get(player.get(null)));
    }

    @Test
    public void pageDownloadListIsStoredAndOpensTheDownloadScreen() throws Exception {
        logIn();
        MainActivity main = openBrowser();
        String md5 = "38107e6bf2c74d0fa030ac57d675dc9a";
        // A one-item JSON array in the form the page sends. Its md5sum becomes both the hash
        // passed to the download screen and the key of the stored download row.
        bridge(main).setDownloadInfoList("[{\"board_no\":\"5002\",\"file_no\":\"7003\",\"title\":\"바다 여행\","
                + "\"filename\":\"sample02.mp4\",\"screen_shot\":\"\",\"md5sum\":\"" + md5 + "\",\"realsize\":\"21504\",\"ip\":\"127.0.0.1\"}]");
        idle(200);

        // The bridge navigates to the download destination and passes the hashes under the
        // "hash_list" argument.
        NavBackStackEntry entry = nav(main).getCurrentBackStackEntry();
        assertEquals(R.id.navigation_download, entry.getDestination().getId());
        assertEquals(Arrays.asList(md5), entry.getArguments().getStringArrayList("hash_list"));
        assertNotNull(DBManager.getInstance(main).getDownloadInfo(md5, false));
        // the download screen starts it: let it and its subtitle step end before the server stops
        RecyclerView list = view(main, R.id.list_download);
        // Waits at most 30 seconds for the list to empty; a false result fails the test instead of
        // hanging it.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 0, 30000));
    }

    @Test
    public void pageLogsInThenStepsBackAndLogsOut() {
        MainActivity main = openBrowser();
        // A page must be showing, so that popupClose has a WebView to hide again.
        loadAddress(main, "example.com");
        JSInterface js = bridge(main);

        // USER_JSON is a shared fixture whose id is demo_user, as asserted below.
        js.setUserInfo(USER_JSON);
        idle(100);
        assertTrue(LoginState.getInstance().isLogin());
        assertEquals("demo_user", LoginState.getInstance().getUserInfo().getId());
        assertEquals(View.GONE, view(main, R.id.web_view).getVisibility()); // popupClose: back to the grid

        // logOut clears the login state that setUserInfo set.
        js.logOut();
        idle(100);
        assertFalse(LoginState.getInstance().isLogin());
    }

    @Test
    public void backStepsThroughPageHistoryThenToGridThenLeavesTheTab() {
        MainActivity main = openBrowser();
        WebView webView = view(main, R.id.web_view);
        ShadowWebView web = shadowOf(webView);
        loadAddress(main, "example.com");
        // The shadow history is built by hand: the blank page first, then two real pages, with the
        // current entry last.
        web.pushEntryToHistory(Define.SITE_URL.blank.get());
        web.pushEntryToHistory("http://example.com");
        web.pushEntryToHistory("http://example.com/next");

        // While there is a real page before the current one, back moves the WebView to it and
        // keeps the page showing.
        main.onBackPressed(); // to the previous page
        assertEquals("http://example.com", webView.getOriginalUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
        main.onBackPressed(); // only the blank page before it: to the grid
        // Returning to the grid clears the page history, so the next page opened starts with no
        // back entries.
        assertTrue(web.wasClearHistoryCalled());
        assertEquals(View.GONE, webView.getVisibility());
        main.onBackPressed(); // out of the tab
        idle(100);
        assertEquals(R.id.navigation_home, nav(main).getCurrentDestination().getId());
    }

    @Test
    public void sideMenuOpensCustomerCentreAndChargeAfterLogin() {
        MainActivity main = launch();
        // The side-menu button switches to the browser tab and loads the customer centre page
        // without needing a login.
        main.findViewById(R.id.btn_custom_center).performClick();
        idle(100);
        assertEquals(R.id.navigation_browser, nav(main).getCurrentDestination().getId());
        assertEquals(Define.SITE_URL.customCenterUrl(),
                shadowOf((WebView) view(main, R.id.web_view)).getLastLoadedUrl());

        // Before login, the charge button starts LoginActivity instead of loading a page; after
        // logIn, the same button loads the charge URL in the browser tab.
        main.findViewById(R.id.btn_charge).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        logIn();
        main.findViewById(R.id.btn_charge).performClick();
        idle(100);
        assertEquals(Define.SITE_URL.chargeUrl(),
                shadowOf((WebView) view(main, R.id.web_view)).getLastLoadedUrl());
    }

    // ---- helpers ----

    /** Favicons come from an outside site; tests answer every image fetch with a failure. */
    private static void noFavicons() throws Exception {
        // A Downloader that throws on every request makes each image load fail at once without
        // reaching the network; shutdown has nothing to release.
        Picasso offline = new Picasso.Builder(app()).downloader(new Downloader() {
            @Override
            public okhttp3.Response load(okhttp3.Request request) throws IOException {
                throw new IOException("no outside network in tests");
            }

            @Override
            public void shutdown() {
            }
        }).build();
        // The new Picasso is written into PicassoCache's private static sPicasso field by
        // reflection. The null target works because the field is static. It must happen before any
        // view asks the cache for an image.
        Field f = PicassoCache.class.getDeclaredField("sPicasso");
        f.setAccessible(true);
        f.set(null, offline);
    }

    private static MainActivity openBrowser() {
        // Same route as the first test: launch the main screen, then click the home screen's
        // browser tile.
        MainActivity main = launch();
        main.findViewById(R.id.layer_browser).performClick();
        idle(100);
        return main;
    }

    /** A view of the browser screen (the side menu has its own web_view). */
    @SuppressWarnings("unchecked")
    private static <T extends View> T view(MainActivity main, int id) {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The lookup searches only the current primary navigation fragment's view, so the browser
        // must be the current destination, or another screen is searched.
        return (T) host.getChildFragmentManager().getPrimaryNavigationFragment().getView().findViewById(id);
    }

    private static JSInterface bridge(MainActivity main) {
        // The bridge is registered under the name FILESTAR_HANDLER, so this returns the same
        // object the page script calls.
        return (JSInterface) shadowOf((WebView) view(main, R.id.web_view)).getJavascriptInterface("FILESTAR_HANDLER");
    }

    private static void loadAddress(MainActivity main, String address) {
        // Loads an address the way a user would: tap to open the history layer, type, then press
        // Enter.
        EditText edt = view(main, R.id.edt_search_url);
        tap(edt);
        edt.setText(address);
        enter(edt);
    }

    private static View tile(GridView grid, int position) {
        // Forces a measure and layout so the children match the current adapter contents before
        // getChildAt. Child indexes equal adapter positions here because every grid in these tests
        // fits in the laid-out area.
        layOut(grid);
        return grid.getChildAt(position).findViewById(R.id.img_icon_bg);
    }

    private static View row(RecyclerView list, int position) {
        layOut(list);
        // findViewHolderForAdapterPosition returns null for rows that have not been laid out, so
        // the layout pass comes first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layOut(View v) {
        // Pending main-thread work runs first, so adapter changes are applied before the view is
        // measured at a fixed 1080 by 1800 size.
        idle(50);
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1800);
    }

    private static void addBookmark(GridView grid, String address) {
        // The add tile is the last item in every grid these tests build, so count minus one finds
        // it.
        tile(grid, grid.getAdapter().getCount() - 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_url)).setText(address);
        dialog.findViewById(R.id.btn_confirm).performClick();
        idle(100);
    }

    private static void tap(View v) {
        // Both events share one down time, and the up follows 50 ms later at the same point, which
        // the view treats as a single tap.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        idle(50);
    }

    private static void enter(View v) {
        // Both down and up are sent, so a key listener reacts whichever of the two it acts on.
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle(50);
    }
}

/*
 * Drives the home screen on a fresh app process with a running stub server: each home tile and
 * each bottom-bar tab must land on its navigation destination, and back must step out to home
 * again. Further cases cover the event tile's web page and its two back steps, the network error
 * popup showing again after back dismissed it, and three plain helpers for bookmark names, icon
 * hosts and date text. setUp starts the server only after newProcess, and tearDown stops it, so
 * each test gets its own server.
 */
package com.me.filestar;

import static com.me.filestar.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.me.filestar.define.Define;
import com.me.filestar.define.NetworkError;
import com.me.filestar.ui.BaseFragment;
import com.me.filestar.utility.DateUtil;
import com.me.filestar.utility.NetworkUtil;
import com.me.filestar.utility.popup.BasePopup;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Home tiles, bottom tabs, the event tile and back. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        newProcess();
        mServer = startServer();
    }

    @After
    public void tearDown() throws Exception {
        stopServer(mServer);
    }

    /**
     * Clicks the view with the given id, then idles 100 ms so that whatever the click sets off has
     * run before the caller asserts on the destination.
     */
    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        idle(100);
    }

    @Test
    public void tilesAndTabsOpenEachScreenAndBackReturnsHome() {
        logIn();
        MainActivity main = launch();
        // Each row pairs a home tile's view id with the destination id it must open; back after
        // each must return to navigation_home, so every tile is tried from home.
        int[][] tiles = {
                {R.id.layer_browser, R.id.navigation_browser},
                {R.id.layer_cabinet, R.id.navigation_cabinet},
                {R.id.layer_favorite, R.id.navigation_favorite},
                {R.id.layer_download, R.id.navigation_download}};
        for (int[] tile : tiles) {
            click(main, tile[0]);
            assertEquals(tile[1], destination(main));
            main.onBackPressed();
            idle(100);
            assertEquals(R.id.navigation_home, destination(main));
        }
        // the bottom bar's items carry the destination ids
        for (int tab : new int[]{R.id.navigation_browser, R.id.navigation_cabinet,
                R.id.navigation_favorite, R.id.navigation_download, R.id.navigation_home}) {
            click(main, tab);
            assertEquals(tab, destination(main));
        }
        // Neither tiles nor tabs may start another activity; all of them only switch destinations
        // inside MainActivity.
        assertNull(nextStarted(main));
    }

    @Test
    public void eventTileOpensTheEventPageInTheBrowserAndBackStepsBack() {
        MainActivity main = launch();
        click(main, R.id.layer_event);
        assertEquals(R.id.navigation_browser, destination(main));
        WebView web = main.findViewById(R.id.web_view);
        // shadowOf gives the URL last passed to the WebView, which must be the event page address
        // built by Define.
        assertEquals(Define.SITE_URL.eventUrl(), shadowOf(web).getLastLoadedUrl());
        assertTrue(web.isShown());

        main.onBackPressed(); // the page has no history: back leaves the page for the bookmarks
        idle(100);
        assertEquals(R.id.navigation_browser, destination(main));
        assertFalse(web.isShown());
        main.onBackPressed();
        idle(100);
        assertEquals(R.id.navigation_home, destination(main));
    }

    @Test
    public void networkErrorPopupShowsOnTheScreenAndAgainAfterBackClosedIt() {
        MainActivity main = launch();
        // The home screen is the nav host's primary navigation fragment, reached through the
        // host's child fragment manager rather than the activity's own.
        BaseFragment home = (BaseFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
        home.showNetworkErrorPopup(NetworkError.CODE.NETWORK_FAIL.get(), null);
        idle(100);
        DialogFragment popup = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(BasePopup.TAG);
        assertTrue(popup.getDialog().isShowing());
        assertEquals(main.getString(R.string.server_error),
                ((TextView) popup.getDialog().findViewById(R.id.popup_detail_message)).getText().toString());

        // Back on the dialog must remove the fragment under BasePopup.TAG altogether, and the
        // second call then adds and shows a new one under the same tag.
        popup.getDialog().onBackPressed();
        idle(100);
        assertNull(main.getSupportFragmentManager().findFragmentByTag(BasePopup.TAG));
        home.showNetworkErrorPopup(NetworkError.CODE.NETWORK_FAIL.get(), null); // the next failure shows again
        idle(100);
        assertTrue(((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(BasePopup.TAG)).getDialog().isShowing());
    }

    @Test
    public void bookmarkSiteNameIsTheHostsFirstPart() {
        assertEquals("stream", NetworkUtil.getSiteName("https://www.stream.example.com"));
    }

    @Test
    public void bookmarkIconAddressKeepsTheHost() {
        assertEquals("www.stream.example.com", NetworkUtil.getWWW("https://m.stream.example.com"));
    }

    @Test
    public void purchaseDateKeepsTheLastDayOfTheMonth() {
        // The expected text shows setDate takes month 3 as March rather than Calendar's zero-based
        // April, and keeps day 31 instead of rolling into the next month.
        Calendar date = DateUtil.setDate(2026, 3, 31, 10, 0, 0);
        assertEquals("2026-03-31 10:00:00", DateUtil.getTimeFormat(date, "yyyy-MM-dd HH:mm:ss"));
    }
}

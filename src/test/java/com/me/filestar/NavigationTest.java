package com.me.filestar;

import static com.me.filestar.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;


import com.me.filestar.define.Define;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Job 2: home tiles, bottom tabs, the event tile and back. */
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

    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        idle(100);
    }

    @Test
    public void tilesAndTabsOpenEachScreenAndBackReturnsHome() {
        logIn();
        MainActivity main = launch();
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
        assertNull(nextStarted(main));
    }

    @Test
    public void eventTileOpensTheEventPageInTheBrowserAndBackStepsBack() {
        MainActivity main = launch();
        click(main, R.id.layer_event);
        assertEquals(R.id.navigation_browser, destination(main));
        WebView web = main.findViewById(R.id.web_view);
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
}

/*
 * Drives the favourites tab of MainActivity under Robolectric against a StubServer that is created
 * for each test after newProcess. Each test logs in, opens the tab from the home tile, and then
 * waits with waitFor and a 10000 ms limit until the RecyclerView adapters have rows, because the
 * lists fill asynchronously from the server. Row buttons are clicked on the view holder bound at
 * that moment, and dialogs are answered through ShadowDialog. The WebView JavaScript bridge is
 * called directly in place of the detail page. Results are read from the navigation controller,
 * DBManager download records and the PlayerFragment's play address.
 */
package com.me.filestar;

import static com.me.filestar.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.me.filestar.db.DBManager;
import com.me.filestar.define.Define;
import com.me.filestar.js.JSInterface;
import com.me.filestar.ui.favorite.DetailViewChildFragment;
import com.me.filestar.ui.favorite.FavoriteFragment;
import com.me.filestar.ui.login.LoginActivity;
import com.me.filestar.ui.player.PlayerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;

import stubserver.StubServer;

/** The purchases and favourites tab, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    /**
     * Hash of the first purchase row's file. The stream test builds the file server path from it,
     * and the download test expects it as the hash_list argument and as the DBManager lookup key.
     */
    private static final String MD5_7001 = "4fcb3abc53bd413e4a5f6f241e237d5a";

    /**
     * Created in setUp and stopped in tearDown, so a rate change or a deletion made in one test
     * never reaches the next.
     */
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

    @Test
    public void homeTileOpensTabWithPurchasesOneRowPerFile() throws Exception {
        MainActivity main = openTabLoggedIn();
        RecyclerView list = purchases(main);
        assertEquals(R.id.navigation_favorite, nav(main).getCurrentDestination().getId());
        // page 1 holds 10 purchases; the first has two files
        assertEquals(11, list.getAdapter().getItemCount());
        // Rows 0 and 1 are the two files of the first purchase, which shows the list has one row
        // per file rather than one per purchase.
        assertEquals("sample01.mp4", rowText(list, 0, R.id.txt_title));
        assertEquals("sample01_part2.mp4", rowText(list, 1, R.id.txt_title));
        // The empty-purchase note stays hidden while there are rows.
        assertEquals(View.GONE, tab(main).getView().findViewById(R.id.layer_no_data_purchase).getVisibility());
    }

    @Test
    public void purchaseRowShowsItsButtonsAndStreamsTheAddressInThePlayer() throws Exception {
        MainActivity main = openTabLoggedIn();
        RecyclerView list = purchases(main);
        // The button layer starts hidden, a tap on the item shows it and btn_cancel hides it
        // again. row() is called again after each click because a rebind may have replaced the
        // view.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.layer_btns).getVisibility());
        row(list, 0).findViewById(R.id.layer_purchase_item).performClick();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.layer_btns).getVisibility());
        row(list, 0).findViewById(R.id.btn_cancel).performClick();
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.layer_btns).getVisibility());

        row(list, 0).findViewById(R.id.layer_purchase_item).performClick();
        row(list, 0).findViewById(R.id.btn_stream).performClick();
        // Expected address: the file server URL, the volume path, the file hash and the suffix
        // _1048576, which is 1024 × 1024.
        String url = mServer.getFileServerUrl() + "/volume01/files/4/f/" + MD5_7001 + "_1048576";
        // Playback starts asynchronously, so the test waits for the player's stored address to
        // match and then checks that dragLayout, which holds the player, is visible.
        assertTrue(waitFor(() -> url.equals(playingUrl()), 10000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.dragLayout).getVisibility());
    }

    @Test
    public void purchaseRowDownloadStoresRowAndOpensDownloadScreen() throws Exception {
        MainActivity main = openTabLoggedIn();
        RecyclerView list = purchases(main);
        row(list, 0).findViewById(R.id.layer_purchase_item).performClick();
        mServer.setRateKbPerSec(4); // the download screen then still shows the transfer
        row(list, 0).findViewById(R.id.btn_download).performClick();

        // The download button moves to the download destination and passes only the chosen hash in
        // hash_list.
        assertTrue(waitFor(() -> nav(main).getCurrentDestination().getId() == R.id.navigation_download, 10000));
        assertEquals(Collections.singletonList(MD5_7001),
                nav(main).getCurrentBackStackEntry().getArguments().getStringArrayList("hash_list"));
        // The download record is stored under the hash and carries the row's file name.
        assertEquals("sample01.mp4", DBManager.getInstance(main).getDownloadInfo(MD5_7001, false).getFileName());
        mServer.setRateKbPerSec(0); // the transfer ends within the test
    }

    @Test
    public void purchaseDeletedAfterConfirmationThenAllLeaveTheEmptyNote() throws Exception {
        MainActivity main = openTabLoggedIn();
        RecyclerView list = purchases(main);
        // img_delete only opens a confirmation dialog titled with the is_delete_data message.
        // Nothing is removed until btn_confirm is clicked.
        row(list, 0).findViewById(R.id.img_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(Define.INFO_MESSAGE.is_delete_data.get(), ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        // One confirmed deletion takes 11 rows down to 10, and the second file of the first
        // purchase moves up to row 0, so only the tapped file's row went.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10, 10000));
        assertEquals("sample01_part2.mp4", rowText(list, 0, R.id.txt_title));

        // Remove-all goes through the same confirmation, then shows the empty layer with a note
        // that contains both strings.
        tab(main).getView().findViewById(R.id.btn_remove_all_purchase).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        View empty = tab(main).getView().findViewById(R.id.layer_no_data_purchase);
        assertTrue(waitFor(() -> empty.getVisibility() == View.VISIBLE, 10000));
        assertEquals(0, list.getAdapter().getItemCount());
        String note = ((TextView) tab(main).getView().findViewById(R.id.txt_info_purchase_no_data)).getText().toString();
        assertTrue(note, note.contains(main.getString(R.string.no_purchase_data))
                && note.contains(main.getString(R.string.need_to_purchase_from_web)));

        // the server lost them too: a refresh finds nothing
        tab(main).getView().findViewById(R.id.img_refresh).performClick();
        // loadingPanel going back to GONE marks the end of the refresh, so the empty layer is
        // checked only after the server has answered.
        assertTrue(waitFor(() -> tab(main).getView().findViewById(R.id.loadingPanel).getVisibility() == View.GONE, 10000));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void favouriteDeletedOnlyAfterConfirmation() throws Exception {
        MainActivity main = openTabLoggedIn();
        RecyclerView list = favourites(main);
        // The first favourites page holds 10 rows.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("봄날의 기록", rowText(list, 0, R.id.txt_title));

        row(list, 0).findViewById(R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // idle(500) gives a wrongly started deletion time to show up before the count is checked
        // again.
        idle(500);
        assertEquals(10, list.getAdapter().getItemCount());

        row(list, 0).findViewById(R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // The confirmed deletion takes 10 rows down to 9 and shifts the second title into row 0.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 9, 10000));
        assertEquals("바다 여행", rowText(list, 0, R.id.txt_title));

        // Remove-all empties the favourites list and shows its own empty layer, separate from the
        // purchases one.
        tab(main).getView().findViewById(R.id.btn_remove_all_favorite).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 0, 10000));
        assertEquals(View.VISIBLE, tab(main).getView().findViewById(R.id.layer_no_data_favorite).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndRefreshStartsOver() throws Exception {
        MainActivity main = openTabLoggedIn();
        RecyclerView list = favourites(main);
        assertEquals(10, list.getAdapter().getItemCount());

        // Reaching the last row loads page 2, which adds 2 rows for 12 in all. The twelfth row
        // (index 11) is the last favourite.
        scrollToEnd(list);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 12, 10000));
        assertEquals("첫 번째 편지", rowText(list, 11, R.id.txt_title));
        scrollToEnd(list); // the last page was reached: nothing more is asked for
        idle(1000);
        assertEquals(12, list.getAdapter().getItemCount());

        // Refresh drops the later page and loads page 1 again, so the count returns to 10.
        tab(main).getView().findViewById(R.id.img_refresh).performClick();
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10, 10000));
    }

    @Test
    public void loggedOutOpensLoginAndShowsPurchasesOnceLoggedIn() throws Exception {
        // launch without logIn, so MainActivity starts logged out.
        MainActivity main = launch();
        main.findViewById(R.id.navigation_favorite).performClick();
        idle(500);
        // The favourites navigation item starts LoginActivity for a result instead of opening the
        // tab.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), request.getComponent().getClassName());

        // the login page hands over the user; the login screen returns login_ok
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
        // Calling setUserInfo with USER_JSON on the login WebView's bridge plays the part of the
        // login page.
        bridge(login.findViewById(R.id.web_view_login)).setUserInfo(USER_JSON);
        idle(100);
        assertEquals(Define.ACTIVITY_RESULT.login_ok.get(), shadowOf(login).getResultCode());
        // Robolectric does not pass a result between separately built activities, so the login
        // result is handed to MainActivity here.
        shadowOf(main).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        idle(100);

        main.findViewById(R.id.navigation_favorite).performClick();
        // Once logged in, the same item opens the tab with its 11 purchase rows.
        assertEquals(11, purchases(main).getAdapter().getItemCount());
    }

    @Test
    public void detailPageBridgeStreamsClosesAndDownloads() throws Exception {
        MainActivity main = openTabLoggedIn();
        RecyclerView list = favourites(main);
        // Tapping a favourite row puts DetailViewChildFragment into the tab's detail_view
        // container, loading the detail URL of board 5002.
        row(list, 1).performClick();
        idle(100);
        DetailViewChildFragment detail = (DetailViewChildFragment) tab(main).getChildFragmentManager().findFragmentById(R.id.detail_view);
        WebView page = detail.getView().findViewById(R.id.web_view_detail);
        assertEquals(Define.SITE_URL.detailViewUrl("5002"), shadowOf(page).getLastLoadedUrl());

        String url = mServer.getFileServerUrl() + "/volume01/files/3/8/38107e6bf2c74d0fa030ac57d675dc9a_21504";
        // appPlay on the detail page's bridge hands the given address to the player.
        bridge(page).appPlay(url);
        assertTrue(waitFor(() -> url.equals(playingUrl()), 10000));

        // popupClose removes the detail fragment from the tab's child fragment manager.
        bridge(page).popupClose(false);
        idle(100);
        assertNull(tab(main).getChildFragmentManager().findFragmentById(R.id.detail_view));

        row(list, 2).performClick();
        idle(100);
        detail = (DetailViewChildFragment) tab(main).getChildFragmentManager().findFragmentById(R.id.detail_view);
        mServer.setRateKbPerSec(4);
        // setDownloadInfoList takes a JSON array of file entries. With one entry, it stores a
        // record and opens downloads with that md5sum as the only hash.
        bridge(detail.getView().findViewById(R.id.web_view_detail)).setDownloadInfoList(
                "[{\"board_no\":\"5003\",\"file_no\":\"7004\",\"title\":\"도시의 밤\",\"filename\":\"sample03.mp4\","
                + "\"md5sum\":\"f9f01cf8a34d97f3ea98f8de25f63472\",\"realsize\":\"22528\",\"ip\":\"127.0.0.1\",\"screen_shot\":\"\"}]");
        assertTrue(waitFor(() -> nav(main).getCurrentDestination().getId() == R.id.navigation_download, 10000));
        assertEquals(Collections.singletonList("f9f01cf8a34d97f3ea98f8de25f63472"),
                nav(main).getCurrentBackStackEntry().getArguments().getStringArrayList("hash_list"));
        assertNotNull(DBManager.getInstance(main).getDownloadInfo("f9f01cf8a34d97f3ea98f8de25f63472", false));
    }

    @Test
    public void favouritesShowAgainWhenTheTabComesBackFromAnotherScreen() throws Exception {
        MainActivity main = openTabLoggedIn();
        favourites(main);
        nav(main).navigate(R.id.navigation_download);
        idle(100);
        main.onBackPressed(); // the download screen steps back to the tab, which makes its view anew
        idle(100);
        assertEquals(R.id.navigation_favorite, destination(main));
        // favourites() selects the favourites tab on the rebuilt view and waits for bound rows, so
        // a view rebuilt without reloading fails this wait.
        assertEquals(10, favourites(main).getAdapter().getItemCount());
    }

    @Test
    public void dragAtTheEndAsksForTheNextPageOnce() throws Exception {
        MainActivity main = openTabLoggedIn();
        RecyclerView list = favourites(main);
        // Row 9 is the last row of the first page.
        list.scrollToPosition(9);
        idle(100);
        // a drag and its release at the bottom, both before the server answers
        long t = SystemClock.uptimeMillis();
        // One gesture: down at y 300, move to y 100 after 50 ms, release there after 100 ms, which
        // drags the list toward its end.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100, 0));
        // At least 12 rows must arrive. After a further second the count must still be exactly 12,
        // which checks that page 2 was added only once.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() >= 12, 10000));
        idle(1000);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    // ---- helpers ----

    private static FavoriteFragment tab(MainActivity main) {
        // Returns the NavHostFragment's primary navigation fragment when it is the
        // FavoriteFragment, otherwise null. The waits in purchases() therefore keep checking until
        // the tab is the current destination.
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        Fragment f = host.getChildFragmentManager().getPrimaryNavigationFragment();
        return f instanceof FavoriteFragment ? (FavoriteFragment) f : null;
    }

    /** The purchase list once its first page arrived from the stand-in. */
    private static RecyclerView purchases(MainActivity main) throws InterruptedException {
        // The tab's view is created after navigation, so the test waits for it before finding the
        // list.
        assertTrue(waitFor(() -> tab(main) != null && tab(main).getView() != null, 10000));
        RecyclerView list = tab(main).getView().findViewById(R.id.list_purchase);
        // Waits for both adapter items and laid-out children, because row() needs bound view
        // holders.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0, 10000));
        return list;
    }

    /** Selects the favourites tab and waits for its first page. */
    private static RecyclerView favourites(MainActivity main) throws InterruptedException {
        purchases(main);
        com.google.android.material.tabs.TabLayout tabs = tab(main).getView().findViewById(R.id.tabs);
        // Tab index 1 shows list_favorite. The purchases list is waited for first, so the tab is
        // fully loaded before switching.
        tabs.getTabAt(1).view.performClick();
        RecyclerView list = tab(main).getView().findViewById(R.id.list_favorite);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0, 10000));
        return list;
    }

    /** Logged in, the home tile opens the tab. */
    private static MainActivity openTabLoggedIn() {
        // logIn runs before launch so MainActivity starts logged in and the home tile opens the
        // tab directly.
        logIn();
        MainActivity main = launch();
        main.findViewById(R.id.layer_favorite).performClick();
        return main;
    }

    /** The row's view as laid out now (a rebind may have replaced it). */
    private static View row(RecyclerView list, int position) {
        // Scrolling and idling 100 ms first lays the position out.
        // findViewHolderForAdapterPosition gives null for rows that are not laid out.
        list.scrollToPosition(position);
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** A scroll to the last row, as a fling ends there. */
    private static void scrollToEnd(RecyclerView list) {
        // smoothScrollToPosition animates, so 200 idle steps of 16 ms (3.2 s) let it reach the
        // last row.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        for (int i = 0; i < 200; i++) idle(16);
    }

    private static JSInterface bridge(WebView page) {
        // The bridge is the object registered on the WebView under JAVA_SCRIPT_HANDLER, taken from
        // its Robolectric shadow.
        return (JSInterface) shadowOf(page).getJavascriptInterface(Define.JAVA_SCRIPT_HANDLER);
    }

    /** The address the app's player was last handed to play. */
    private static String playingUrl() {
        try {
            // Reads the private field mStrPlayURL of the PlayerFragment singleton by reflection. A
            // missing field fails the test with an AssertionError.
            Field url = PlayerFragment.class.getDeclaredField("mStrPlayURL");
            url.setAccessible(true);
            return (String) url.get(PlayerFragment.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

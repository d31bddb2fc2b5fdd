/*
 * Exercises the downloads tab of MainActivity and the download service against a local StubServer,
 * which is started per test after newProcess and logIn. The queue helper puts files in the queue
 * by running the real d_file request for board 1001 and storing the reply as a DB row. Tests then
 * tap row buttons in the RecyclerView, or call ServiceConnectionDownloader directly, and wait on
 * navigation, DB lookups and bytes on disk. Expected content comes from the same JSON file the
 * server reads, through served and expectedBytes. Lower-level tests drive AsyncTaskDownloader,
 * DownloadInfo serialization and the service connection with no screen.
 */
package com.me.filestar;

import static com.me.filestar.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavBackStackEntry;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.me.filestar.api.InterfaceRequestAPI;
import com.me.filestar.api.RequestDownloadInfo;
import com.me.filestar.data_source.DownloadInfo;
import com.me.filestar.data_source.ResponseData;
import com.me.filestar.db.DBManager;
import com.me.filestar.define.Define;
import com.me.filestar.downloader.AsyncTaskDownloader;
import com.me.filestar.downloader.DownloadCallback;
import com.me.filestar.downloader.DownloadErrorInfo;
import com.me.filestar.global.LoginState;
import com.me.filestar.listener.OnServiceConnectionDownloaderCallback;
import com.me.filestar.service.DownInfo;
import com.me.filestar.service.IDownloader;
import com.me.filestar.service.ServiceConnectionDownloader;
import com.me.filestar.service.ServiceDownloader;
import com.me.filestar.struct.ConfigInfo;
import com.me.filestar.ui.config.ConfigActivity;
import com.me.filestar.ui.login.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** The downloads tab and the download service. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Some tests stop this server and start a new one. tearDown stops whichever instance the field
     * holds at the end.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        newProcess();
        server = startServer();
        logIn();
    }

    @After
    public void tearDown() throws Exception {
        stopServer(server);
    }

    @Test
    public void tileDownloadBringsTheWholeFileAndSubtitleThenOpensCabinet() throws Exception {
        DownloadInfo row = queue("7001");
        MainActivity main = launch();
        RecyclerView list = openList(main);
        assertEquals(R.id.navigation_download, destination(main));
        assertEquals("sample01.mp4", ((TextView) rowView(list, 0).findViewById(R.id.txt_title)).getText().toString());

        // One tap on the first row is enough. With nothing else queued, the transfer and then the
        // subtitle run, and the app moves to the cabinet destination.
        rowView(list, 0).findViewById(R.id.btn_download).performClick();

        assertTrue(waitFor(() -> destination(main) == R.id.navigation_cabinet, 30000));
        // The file must match byte for byte, and its MD5 must equal the md5sum in the server data,
        // so a truncated or padded file fails. The lookup with true, used throughout these tests
        // to detect a finished file, must find the row. sample01.smi must have been written next
        // to the video.
        assertArrayEquals(expectedBytes("7001"), Files.readAllBytes(new File(row.getSavedPath()).toPath()));
        assertEquals(served("7001").get("md5sum").getAsString(), md5(new File(row.getSavedPath())));
        assertNotNull(DBManager.getInstance(app()).getDownloadInfo(row.getMd5Sum(), true));
        File subtitle = new File(new File(row.getSavedPath()).getParentFile(), "sample01.smi");
        assertTrue(new String(Files.readAllBytes(subtitle.toPath()), StandardCharsets.UTF_8).contains("안녕하세요"));
    }

    @Test
    public void progressShowsWhilePauseStopsAndDownloadResumesToTheWholeFile() throws Exception {
        DownloadInfo row = queue("7001");
        // At 64 KB/s the 1.0 MB file takes about 16 s (1024 / 64). That is long enough to see
        // progress and to pause midway.
        server.setRateKbPerSec(64);
        MainActivity main = launch();
        RecyclerView list = openList(main);
        rowView(list, 0).findViewById(R.id.btn_download).performClick();

        // The transfer line reads like "x / 1.0 MB / 37% / y/s". percent takes the third field, so
        // the wait ends once it rises above 0.
        assertTrue(waitFor(() -> percent(transferInfo(list)) > 0, 20000));
        assertTrue(transferInfo(list), transferInfo(list).matches(".+ / 1\\.0 MB / \\d+% / .+/s"));
        assertEquals(View.VISIBLE, rowView(list, 0).findViewById(R.id.btn_pause).getVisibility());

        // After a pause the download button comes back. Once stable, the partial length must lie
        // strictly between 0 and the full size.
        rowView(list, 0).findViewById(R.id.btn_pause).performClick();
        assertTrue(waitFor(() -> rowView(list, 0).findViewById(R.id.btn_download).getVisibility() == View.VISIBLE, 10000));
        File file = new File(row.getSavedPath());
        long paused = stableLength(file);
        assertTrue(paused > 0 && paused < row.getSizeLong());

        server.setRateKbPerSec(0);
        idle(1100); // taps are taken again one second after a pause
        // The resumed transfer must continue from the paused length and still end with exactly the
        // expected bytes. A resume that repeats or skips data fails here.
        rowView(list, 0).findViewById(R.id.btn_download).performClick();
        assertTrue(waitFor(() -> DBManager.getInstance(app()).getDownloadInfo(row.getMd5Sum(), true) != null, 30000));
        assertArrayEquals(expectedBytes("7001"), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void failedDownloadShowsErrorAndRetryResetsTheRowAndFinishesIt() throws Exception {
        DownloadInfo row = queue("7003");
        server.stop(); // the file server is gone: the transfer cannot connect
        server = null;
        MainActivity main = launch();
        RecyclerView list = openList(main);
        rowView(list, 0).findViewById(R.id.btn_download).performClick();

        // A failed connection shows the error button and sets the row's DB state to error.
        assertTrue(waitFor(() -> rowView(list, 0).findViewById(R.id.btn_error).getVisibility() == View.VISIBLE, 20000));
        assertEquals(DownloadInfo.DOWN_STATE.error, DBManager.getInstance(app()).getDownloadList().get(0).getDownloadState());
        idle(1100);
        assertEquals(R.id.navigation_download, destination(main)); // after an error the screen stays

        server = startServer();
        // Tapping the error button resets the row to standby at once, before any transfer starts.
        // The restarted server then lets the file finish.
        rowView(list, 0).findViewById(R.id.btn_error).performClick();
        assertEquals(DownloadInfo.DOWN_STATE.standby, DBManager.getInstance(app()).getDownloadList().get(0).getDownloadState());
        assertTrue(waitFor(() -> DBManager.getInstance(app()).getDownloadInfo(row.getMd5Sum(), true) != null, 30000));
        assertArrayEquals(expectedBytes("7003"), Files.readAllBytes(new File(row.getSavedPath()).toPath()));
    }

    @Test
    public void completionStartsTheNextQueuedRowAndTheLastOpensCabinetOnIt() throws Exception {
        // Two rows are queued, 7002 then 7003. One tap starts the first, and its completion starts
        // the next without another tap. Only after the last one does the app open the cabinet,
        // with move_position_hash set to that row's md5.
        DownloadInfo first = queue("7002");
        DownloadInfo second = queue("7003");
        MainActivity main = launch();
        main.findViewById(R.id.navigation_download).performClick(); // the bottom tab
        idle(100);
        RecyclerView list = main.findViewById(R.id.list_download);
        assertEquals(2, list.getAdapter().getItemCount());
        rowView(list, 0).findViewById(R.id.btn_download).performClick();

        assertTrue(waitFor(() -> destination(main) == R.id.navigation_cabinet, 30000));
        DBManager db = DBManager.getInstance(app());
        assertNotNull(db.getDownloadInfo(first.getMd5Sum(), true));
        assertNotNull(db.getDownloadInfo(second.getMd5Sum(), true));
        assertArrayEquals(expectedBytes("7003"), Files.readAllBytes(new File(second.getSavedPath()).toPath()));
        assertEquals(second.getMd5Sum(), currentArguments(main).getString("move_position_hash"));
    }

    @Test
    public void awayFromTheScreenTheServiceFetchesSubtitleAndStartsTheNextRow() throws Exception {
        DownloadInfo first = queue("7001");
        DownloadInfo second = queue("7003");
        server.setRateKbPerSec(64);
        MainActivity main = launch();
        RecyclerView list = openList(main);
        rowView(list, 0).findViewById(R.id.btn_download).performClick();
        assertTrue(waitFor(() -> first.getSavedPath() != null && new File(first.getSavedPath()).length() > 0, 20000));

        // Going back home does not stop the service. It still fetches the first file's subtitle,
        // finishes the first file and downloads the second.
        main.onBackPressed();
        idle(100);
        assertEquals(R.id.navigation_home, destination(main));
        server.setRateKbPerSec(0);

        DBManager db = DBManager.getInstance(app());
        assertTrue(waitFor(() -> db.getDownloadInfo(second.getMd5Sum(), true) != null, 30000));
        assertNotNull(db.getDownloadInfo(first.getMd5Sum(), true));
        assertTrue(new File(new File(first.getSavedPath()).getParentFile(), "sample01.smi").exists());
        assertArrayEquals(expectedBytes("7003"), Files.readAllBytes(new File(second.getSavedPath()).toPath()));
    }

    @Test
    public void hashListStartsAFileStillToDownloadAndSendsAFinishedOneToCabinet() throws Exception {
        DownloadInfo pending = queue("7003");
        MainActivity main = launch();
        // A move_fragment message with the row's md5 in params opens the download screen. Since
        // the row is unfinished, it downloads with no tap.
        main.SendMessage(Define.CMD_MESSAGE.move_fragment.get(), moveToDownload(pending.getMd5Sum()));
        assertTrue(waitFor(() -> destination(main) == R.id.navigation_cabinet, 30000)); // downloaded with no tap
        assertNotNull(DBManager.getInstance(app()).getDownloadInfo(pending.getMd5Sum(), true));

        // The same message for a finished file goes straight to the cabinet at that file and
        // starts no transfer.
        main.SendMessage(Define.CMD_MESSAGE.move_fragment.get(), moveToDownload(pending.getMd5Sum()));
        idle(100);
        assertEquals(R.id.navigation_cabinet, destination(main));
        assertEquals(pending.getMd5Sum(), currentArguments(main).getString("move_position_hash"));
        assertFalse(main.getDownloaderServiceConnect().isDownloading());
    }

    @Test
    public void swipeShowsDeleteWhichRemovesTheRowAndItsPartialFile() throws Exception {
        DownloadInfo first = queue("7002");
        DownloadInfo second = queue("7003");
        // A 100-byte partial file is written where the first row saves, so the delete can be seen
        // to remove it from disk.
        File partial = new File(first.getSavedPath());
        partial.getParentFile().mkdirs();
        Files.write(partial.toPath(), Arrays.copyOf(expectedBytes("7002"), 100));
        MainActivity main = launch();
        RecyclerView list = openList(main);

        // After the swipe, a tap 10 px inside the list's right edge, level with the row's middle,
        // hits the control the swipe revealed.
        swipeLeft(list, 0);
        View row = rowView(list, 0);
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        idle(100);

        // Only the swiped row goes. One item remains in the adapter and in the DB, and it is the
        // second file.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, DBManager.getInstance(app()).getDownloadList().size());
        assertEquals(second.getMd5Sum(), DBManager.getInstance(app()).getDownloadList().get(0).getMd5Sum());
        assertFalse(partial.exists());
    }

    @Test
    public void withNetworkSettingOffAndNoWifiTheDialogLeadsToSettings() throws Exception {
        queue("7003");
        // With the setting off and the device on mobile data, the tap must show the Wi-Fi popup
        // and start nothing.
        networkSettingOffOn(ConnectivityManager.TYPE_MOBILE);
        MainActivity main = launch();
        RecyclerView list = openList(main);

        rowView(list, 0).findViewById(R.id.btn_download).performClick();
        idle(100);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.popup_wifi_error),
                ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        assertFalse(main.getDownloaderServiceConnect().isDownloading());
        // Confirming the popup opens the settings screen.
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(ConfigActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        onNetwork(ConnectivityManager.TYPE_WIFI);
        // On Wi-Fi the same tap starts the service at once, as checked right after the click, and
        // the file then completes.
        rowView(list, 0).findViewById(R.id.btn_download).performClick();
        assertTrue(main.getDownloaderServiceConnect().isDownloading());
        assertTrue(waitFor(() -> destination(main) == R.id.navigation_cabinet, 30000));
    }

    @Test
    public void loggedOutTheTabAsksForLoginAndLeavesForHome() throws Exception {
        LoginState.getInstance().logout();
        MainActivity main = launch();
        // While logged out, tapping the tab leaves the home destination in place and starts the
        // login screen.
        main.findViewById(R.id.navigation_download).performClick();
        idle(100);
        assertEquals(R.id.navigation_home, destination(main));
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void aSecondDownStopsTheRunningTransferSoStopEndsBoth() throws Exception {
        DownloadInfo first = queue("7001");
        DownloadInfo second = queue("7002");
        server.setRateKbPerSec(64);
        ServiceConnectionDownloader service = launch().getDownloaderServiceConnect();
        // Uses the service connection directly, with no screen involved.
        service.down(downInfo(first));
        assertTrue(waitFor(() -> new File(first.getSavedPath()).length() > 0, 20000));

        // If the second down left the first transfer running, stop would not reach it and its file
        // would grow to full size. stableLength waits for writes to end before the comparison.
        service.down(downInfo(second));
        service.stop();
        assertTrue(stableLength(new File(first.getSavedPath())) < first.getSizeLong());
    }

    @Test
    public void queueWaitsAtTheWifiDialogWhenWifiIsGoneAfterAFile() throws Exception {
        DownloadInfo first = queue("7001");
        queue("7003");
        // The setting is off while the device is on Wi-Fi, so the first file starts. 256 KB/s
        // keeps it running long enough to switch to mobile data mid-transfer.
        networkSettingOffOn(ConnectivityManager.TYPE_WIFI);
        server.setRateKbPerSec(256);
        MainActivity main = launch();
        RecyclerView list = openList(main);
        rowView(list, 0).findViewById(R.id.btn_download).performClick();
        assertTrue(waitFor(() -> new File(first.getSavedPath()).length() > 0, 20000));
        onNetwork(ConnectivityManager.TYPE_MOBILE);
        server.setRateKbPerSec(0);

        // When the next row comes due on mobile data, the Wi-Fi popup appears. For the following 3
        // s the screen must stay on the download destination with one row left, so the queue waits
        // instead of moving on.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 30000));
        assertFalse(waitFor(() -> destination(main) != R.id.navigation_download || list.getAdapter().getItemCount() != 1, 3000));
    }

    @Test
    public void stopOfAFileTheListDoesNotHoldLeavesTheScreenAsItWas() throws Exception {
        queue("7003");
        server.setRateKbPerSec(64);
        MainActivity main = launch();
        RecyclerView list = openList(main);
        // This row is in the DB but not in the adapter, which holds only 7003.
        DownloadInfo later = queue("7001"); // queued after the screen read its list
        main.getDownloaderServiceConnect().down(downInfo(later));
        assertTrue(waitFor(() -> new File(later.getSavedPath()).length() > 0, 20000));

        // Stopping a transfer for a row the list lacks must not change the screen. After the file
        // settles and 1.1 s pass, the destination and the single row remain.
        main.getDownloaderServiceConnect().stop();
        stableLength(new File(later.getSavedPath()));
        idle(1100);
        assertEquals(R.id.navigation_download, destination(main));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void completionBeforeAnyProgressStillFetchesTheSubtitleAndMovesOn() throws Exception {
        DownloadInfo row = queue("7001");
        Files.write(new File(row.getSavedPath()).toPath(), expectedBytes("7001")); // all bytes already there
        MainActivity main = launch();
        openList(main);
        main.getDownloaderServiceConnect().down(downInfo(row)); // completes at once, with no progress

        // Even with no progress reported, completion still fetches sample01.smi and moves to the
        // cabinet.
        assertTrue(waitFor(() -> destination(main) == R.id.navigation_cabinet, 20000));
        assertTrue(new File(new File(row.getSavedPath()).getParentFile(), "sample01.smi").exists());
    }

    @Test
    public void resumingAWholeFileKeepsItWhenTheServerRefusesTheRange() throws Exception {
        DownloadInfo row = queue("7003");
        File file = new File(row.getSavedPath());
        Files.write(file.toPath(), expectedBytes("7003"));
        DownloadInfo info = DBManager.getInstance(app()).getDownloadInfo(row.getMd5Sum(), false);
        String md5 = info.getMd5Sum(); // the stand-in's grid path of this file
        // The URL follows the server's layout: the md5's first and second characters as folders,
        // then md5_size. For an md5 starting "ab" and size 10, the path ends
        // /volume01/files/a/b/<md5>_10.
        info.setDownloadUrl(server.getFileServerUrl() + "/volume01/files/" + md5.charAt(0) + "/"
                + md5.charAt(1) + "/" + md5 + "_" + info.getSizeLong());
        // Running on Runnable::run makes the background work happen on this thread before
        // executeOnExecutor returns. The callbacks do nothing because only the file on disk is
        // checked.
        new AsyncTaskDownloader(new DownloadCallback() {
            public void onDownFileCallback(String state) { }
            public void onDownFileError(DownloadErrorInfo error, DownloadInfo downloadInfo) { }
            public void SendMessage(int what, Object... data) { }
        }).executeOnExecutor(Runnable::run, info); // asks "bytes=<whole size>-", which the server refuses
        idle(100);
        // The file already held every byte. The refused range request must leave it exactly as it
        // was.
        assertArrayEquals(expectedBytes("7003"), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void anFtpRecordSerializes() throws Exception {
        // An FTP record with remote name ab12_10. After a Java serialization round trip, its FTP
        // info must still give the remote path "/ab12_10".
        DownloadInfo ftp = new DownloadInfo("127.0.0.1", 21, "id", "pw", "ab12_10", "a.mp4", "ab12", "10", 0, "smi");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(ftp);
        DownloadInfo back = (DownloadInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("/ab12_10", back.getFtpInfo().getRemoteFilePath());
    }

    @Test
    public void aDeadServiceStillReportsTheDisconnectAndIsNotCalledAgain() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        // Every call on this IDownloader proxy is counted and throws DeadObjectException, the
        // exception a binder call into a dead process gives.
        IDownloader dead = (IDownloader) Proxy.newProxyInstance(IDownloader.class.getClassLoader(),
                new Class<?>[] {IDownloader.class}, (proxy, method, args) -> {
                    calls.incrementAndGet();
                    throw new DeadObjectException();
                });
        Binder binder = new Binder();
        // attachInterface with the interface descriptor lets queryLocalInterface return the proxy,
        // so the connection calls it in-process.
        binder.attachInterface(dead, "com.me.filestar.service.IDownloader");
        boolean[] disconnected = new boolean[1];
        ServiceConnectionDownloader connection = new ServiceConnectionDownloader(new OnServiceConnectionDownloaderCallback() {
            public void onConnectService() { }
            public void onDisConnectService() { disconnected[0] = true; }
        });
        ComponentName name = new ComponentName(app(), ServiceDownloader.class);
        // Connects, then disconnects. The disconnect callback must still fire although every
        // service call throws.
        connection.onServiceConnected(name, binder);
        connection.onServiceDisconnected(name);

        assertTrue(disconnected[0]);
        // Once disconnected, isDownloading must not reach the proxy, so the count stays at 2.
        connection.isDownloading();
        assertEquals(2, calls.get()); // registerCallback and unregisterCallback only
    }

    // ---------------------------------------------------------------------------------------------

    /** Queues a file as the app does with a d_file reply: the API answer becomes a DB row. */
    static DownloadInfo queue(String fileNo) throws Exception {
        // Waits up to 10 s for the asynchronous reply, and onFailed fails the test. The row is
        // then read back from the DB by md5, so callers get it as stored, not as the reply built
        // it.
        AtomicReference<DownloadInfo> got = new AtomicReference<>();
        new RequestDownloadInfo().requestDownloadInfo("1001", fileNo, new InterfaceRequestAPI.Response<DownloadInfo>() {
            @Override
            public void onSuccess(ResponseData<DownloadInfo> response) {
                got.set(response.getData());
            }

            @Override
            public void onFailed(int code, String message) {
                fail(message);
            }
        });
        assertTrue(waitFor(() -> got.get() != null, 10000));
        DBManager.getInstance(app()).insertDownloadInfo(got.get());
        return DBManager.getInstance(app()).getDownloadInfo(got.get().getMd5Sum(), false);
    }

    /** waitFor that also lets the main looper's clock run, so layouts and delayed posts happen. */
    /** The home tile opens the tab: its list of queued files. */
    private static RecyclerView openList(MainActivity main) {
        // layer_download is the home tile. idle(100) lets navigation and the list layout run
        // before the list is looked up.
        main.findViewById(R.id.layer_download).performClick();
        idle(100);
        return main.findViewById(R.id.list_download);
    }

    private static JSONObject moveToDownload(String hash) throws Exception {
        // Builds {"fragment_id": navigation_download, "param": {"params": [hash]}}, the payload
        // these tests send with move_fragment.
        JSONObject param = new JSONObject().put("params", new JSONArray().put(hash));
        return new JSONObject().put("fragment_id", R.id.navigation_download).put("param", param);
    }

    static JsonObject served(String fileNo) throws Exception {
        // Reads the data file the server loads and walks each board's files in order. It returns
        // the first file whose file_no matches, and throws an AssertionError for an unknown
        // number.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File(StubServer.DEFAULT_DATA).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement board : data.getAsJsonArray("boards")) {
            for (JsonElement file : board.getAsJsonObject().getAsJsonArray("files")) {
                if (file.getAsJsonObject().get("file_no").getAsString().equals(fileNo)) return file.getAsJsonObject();
            }
        }
        throw new AssertionError("no file " + fileNo);
    }

    /** The stand-in's bytes of a file: its content repeated up to its size. */
    static byte[] expectedBytes(String fileNo) throws Exception {
        JsonObject file = served(fileNo);
        // Byte i is unit[i % unit.length]: content "abc" with realsize 7 gives "abcabca". Empty
        // content with a non-zero size throws ArithmeticException.
        byte[] unit = file.get("content").getAsString().getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[file.get("realsize").getAsInt()];
        for (int i = 0; i < bytes.length; i++) bytes[i] = unit[i % unit.length];
        return bytes;
    }

    private static String md5(File file) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Builds lowercase hex, two digits per byte, the form compared with md5sum from the server
        // data.
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static Bundle currentArguments(MainActivity main) {
        NavBackStackEntry entry = nav(main).getCurrentBackStackEntry();
        return entry.getArguments();
    }

    static View rowView(RecyclerView list, int position) {
        // A row not yet laid out gives null. Up to 20 retries 16 ms apart, about 320 ms, run
        // before the assertion fails and reports the list's attach state and counts.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        for (int i = 0; holder == null && i < 20; i++) { // rows come back with the next layout
            idle(16);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("no row " + position + " attached=" + list.isAttachedToWindow() + " items="
                + list.getAdapter().getItemCount() + " children=" + list.getChildCount(), holder);
        return holder.itemView;
    }

    /** The "network" setting off (downloads over Wi-Fi only), the device on the given network. */
    private static void networkSettingOffOn(int networkType) {
        // The setting is saved through LoginState before the device network is set, so both are in
        // place before launch.
        ConfigInfo config = LoginState.getInstance().getConfigInfo();
        config.setNetwork(false);
        LoginState.getInstance().updateConfigInfo(config);
        onNetwork(networkType);
    }

    private static void onNetwork(int networkType) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with a connected one of the given type, such as TYPE_WIFI or
        // TYPE_MOBILE.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                networkType, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static DownInfo downInfo(DownloadInfo info) {
        DownInfo downInfo = new DownInfo();
        downInfo.setDownloadInfo(info);
        return downInfo;
    }

    private static String transferInfo(RecyclerView list) {
        return ((TextView) rowView(list, 0).findViewById(R.id.txt_download_transfer_info)).getText().toString();
    }

    private static int percent(String transferInfo) {
        String[] parts = transferInfo.split(" / ");
        // For "512 KB / 1.0 MB / 50% / 64 KB/s" the third field, "50%", gives 50. Text with fewer
        // than three fields counts as 0.
        return parts.length < 3 ? 0 : Integer.parseInt(parts[2].replace("%", ""));
    }

    /** The file's length once the transfer thread has written its last chunk. */
    private static long stableLength(File file) throws InterruptedException {
        // Polls every 700 ms until two reads agree. A missing file reads 0 against the initial -1,
        // then 0 again after one sleep, and the method returns 0.
        long last = -1;
        while (file.length() != last) {
            last = file.length();
            Thread.sleep(700);
        }
        return last;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with metaState 0. The event is recycled after
        // dispatch, so the view must not keep it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger swiping the row to the left; each step is drawn, as a device draws each frame. */
    private static void swipeLeft(RecyclerView list, int position) {
        View row = rowView(list, position);
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getWidth() * 0.6f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Twelve moves of 5% of the row width carry the finger from 60% of the width to 0 (0.6 −
        // 12 × 0.05), with 16 ms between them.
        for (int i = 0; i < 12; i++) {
            x -= row.getWidth() * 0.05f;
            idle(16);
            touch(list, MotionEvent.ACTION_MOVE, x, y);
            list.draw(canvas);
        }
        touch(list, MotionEvent.ACTION_UP, x, y);
        // Forty more 16 ms frames, about 640 ms, let the row settle after the finger lifts, before
        // the caller taps.
        for (int i = 0; i < 40; i++) {
            idle(16);
            list.draw(canvas);
        }
    }
}

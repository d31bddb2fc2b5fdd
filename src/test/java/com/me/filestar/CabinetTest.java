/*
 * Robolectric tests for the cabinet tab, which lists downloads marked complete and lets the user
 * search, play or delete them. Each test starts a fresh process and stub server and logs in. Rows
 * are created through the download tests' queue helper; finished files also get their expected
 * bytes on disk and a complete state in the database before the activity launches. Playback is
 * checked three ways: the in-app player with a subtitle fetched from the server, an external
 * player reached through the FileProvider, and the dialog that asks which one to use. Deletion is
 * checked for one row, all rows and a search result.
 */
package com.me.filestar;

import static com.me.filestar.AppTestSupport.*;
import static com.me.filestar.DownloadTest.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.me.filestar.data_source.DownloadInfo;
import com.me.filestar.db.AppSQLiteHandler;
import com.me.filestar.db.DBManager;
import com.me.filestar.define.Define;
import com.me.filestar.global.LoginState;
import com.me.filestar.struct.ConfigInfo;
import com.me.filestar.ui.player.PlayerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

/** The cabinet tab of downloaded files. */
@RunWith(RobolectricTestRunner.class)
public class CabinetTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        newProcess();
        server = startServer();
        // Every test runs logged in, so LoginState holds a ConfigInfo that setPlayer can change.
        logIn();
    }

    @After
    public void tearDown() throws Exception {
        stopServer(server);
    }

    @Test
    public void tileListsFinishedFileAndTitleTapPlaysItInAppPlayerWithFetchedSubtitle() throws Exception {
        DownloadInfo done = finished("7001");
        queue("7003"); // still to download: not in the cabinet
        // The player type is set before launch, so a tap goes straight to the in-app player with
        // no asking dialog.
        setPlayer(ConfigInfo.PLAYER_TYPE.default_player);
        MainActivity main = launch();
        RecyclerView list = openCabinet(main);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView title = rowView(list, 0).findViewById(R.id.txt_title);
        assertEquals("sample01.mp4", title.getText().toString());

        title.performClick();
        // The subtitle is expected next to the video, named with the video's base name and a .smi
        // extension; it is fetched when the title is tapped.
        File subtitle = new File(new File(done.getSavedPath()).getParentFile(), "sample01.smi");
        assertTrue(waitFor(() -> main.findViewById(R.id.dragLayout).getVisibility() == View.VISIBLE, 20000));
        // Checking for a phrase from the served subtitle shows the file was written from the
        // server's response, not merely created.
        assertTrue(new String(Files.readAllBytes(subtitle.toPath()), StandardCharsets.UTF_8).contains("안녕하세요"));
        idle(600); // the player gets its data half a second after it opens
        // The path is read by reflection from the player's current instance.
        assertEquals(subtitle.getPath(), playerField("mStrSubTitlePath"));
    }

    @Test
    public void emptyCabinetShowsNoDataAndDropsAFinishedRowWhoseFileIsGone() throws Exception {
        // Deleting the file leaves a complete row with nothing on disk. Opening the cabinet must
        // drop that row from the database and show the empty state.
        DownloadInfo gone = finished("7003");
        new File(gone.getSavedPath()).delete();
        MainActivity main = launch();
        main.findViewById(R.id.navigation_cabinet).performClick(); // the bottom tab
        idle(100);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layer_no_data).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.list_cabinet).getVisibility());
        assertTrue(((TextView) main.findViewById(R.id.txt_info)).getText().toString()
                .contains(main.getString(R.string.no_cabinet_data)));
        assertNull(DBManager.getInstance(app()).getDownloadInfo(gone.getMd5Sum(), false));
    }

    @Test
    public void searchNarrowsByKeywordAndCancelReturnsToTheList() throws Exception {
        // Three finished rows; by the counts below, two file names contain sample01 and one
        // contains part2.
        finished("7001");
        finished("7002");
        finished("7003");
        MainActivity main = launch();
        openCabinet(main);
        main.findViewById(R.id.img_search).performClick();
        idle(300);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layer_search).getVisibility());
        RecyclerView found = main.findViewById(R.id.list_cabinet_search);

        ((EditText) main.findViewById(R.id.edt_search_keyword)).setText("sample01");
        // The search runs on each text change with no Enter needed; the idle lets the results list
        // update.
        idle(100);
        assertEquals(2, found.getAdapter().getItemCount());
        ((EditText) main.findViewById(R.id.edt_search_keyword)).setText("part2");
        idle(100);
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("sample01_part2.mp4",
                ((TextView) rowView(found, 0).findViewById(R.id.txt_title)).getText().toString());

        // Cancel closes the search layer and returns to the full list, still three rows.
        main.findViewById(R.id.btn_cancel).performClick();
        idle(100);
        assertEquals(View.GONE, main.findViewById(R.id.layer_search).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layer_cabinet).getVisibility());
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.list_cabinet)).getAdapter().getItemCount());
    }

    @Test
    public void externalPlayerSettingHandsTheFileOverThroughTheFileProvider() throws Exception {
        DownloadInfo done = finished("7003");
        setPlayer(ConfigInfo.PLAYER_TYPE.external_player);
        MainActivity main = launch();
        // Tapping the poster also plays the file; with the external setting the result is a
        // started view intent, not the in-app player.
        rowView(openCabinet(main), 0).findViewById(R.id.img_poster).performClick();

        // A one-element array lets the lambda store the intent it polls for, since a lambda may
        // only capture effectively final locals.
        Intent[] started = new Intent[1];
        assertTrue(waitFor(() -> (started[0] = nextStarted(main)) != null, 20000));
        assertPlaysExternally(started[0], done);
    }

    @Test
    public void askEachTimeDialogPlaysTheChoiceAndRemembersItWhenTicked() throws Exception {
        DownloadInfo done = finished("7003");
        MainActivity main = launch(); // the default setting asks each time
        RecyclerView list = openCabinet(main);
        rowView(list, 0).findViewById(R.id.txt_title).performClick();

        // The dialog is polled for because it is not showing right after the tap.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(Define.INFO_MESSAGE.select_player.get(),
                ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        // Ticking the box before answering makes the answer the saved player setting.
        dialog.findViewById(R.id.chk_no_more_question).performClick();
        dialog.findViewById(R.id.btn_cancel).performClick(); // "no": not the app player
        assertPlaysExternally(nextStarted(main), done);
        // The config now says external, so the next tap must skip the dialog.
        assertEquals(ConfigInfo.PLAYER_TYPE.external_player, LoginState.getInstance().getConfigInfo().getPlayerType());

        rowView(list, 0).findViewById(R.id.txt_title).performClick(); // asked no more
        Intent[] started = new Intent[1];
        assertTrue(waitFor(() -> (started[0] = nextStarted(main)) != null, 20000));
        // The same dialog object as before shows that no new dialog was opened for the second tap.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void deleteOneRemovesFileSubtitleAndRowAfterConfirmAndDeleteAllEmptiesTheCabinet() throws Exception {
        DownloadInfo first = finished("7001");
        DownloadInfo second = finished("7003");
        File subtitle = new File(new File(first.getSavedPath()).getParentFile(), "sample01.smi");
        // A subtitle beside the first file, so the single delete must remove it too.
        Files.write(subtitle.toPath(), "<SAMI></SAMI>".getBytes(StandardCharsets.UTF_8));
        MainActivity main = launch();
        RecyclerView list = openCabinet(main);

        // Row 0 is the first finished file, since the assertions below find that file gone.
        rowView(list, 0).findViewById(R.id.btn_delete).performClick();
        // confirm checks the prompt text before pressing confirm, so a wrong prompt fails here.
        confirm(Define.INFO_MESSAGE.is_delete_file.get());
        idle(100);
        assertFalse(new File(first.getSavedPath()).exists());
        assertFalse(subtitle.exists());
        assertNull(DBManager.getInstance(app()).getDownloadInfo(first.getMd5Sum(), false));
        assertEquals(1, list.getAdapter().getItemCount());

        // Delete-all removes the remaining file and every complete row, after which the empty
        // layer is shown.
        main.findViewById(R.id.btn_remove_all).performClick();
        confirm(Define.INFO_MESSAGE.is_delete_all_file.get());
        idle(100);
        assertFalse(new File(second.getSavedPath()).exists());
        assertTrue(DBManager.getInstance(app()).getDownloadCompleteFileList().isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layer_no_data).getVisibility());
    }

    @Test
    public void deletingASearchResultRemovesThatFileFromBothLists() throws Exception {
        finished("7001");
        DownloadInfo part2 = finished("7002");
        MainActivity main = launch();
        openCabinet(main);
        main.findViewById(R.id.img_search).performClick();
        idle(300);
        ((EditText) main.findViewById(R.id.edt_search_keyword)).setText("part2");
        idle(100);
        RecyclerView found = main.findViewById(R.id.list_cabinet_search);
        // Deleting from the search list removes the file and empties the results; after cancel,
        // the main list shows only the file that is left.
        rowView(found, 0).findViewById(R.id.btn_delete).performClick();
        confirm(Define.INFO_MESSAGE.is_delete_file.get());
        idle(100);
        assertFalse(new File(part2.getSavedPath()).exists());
        assertEquals(0, found.getAdapter().getItemCount());

        main.findViewById(R.id.btn_cancel).performClick();
        idle(100);
        RecyclerView list = main.findViewById(R.id.list_cabinet);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("sample01.mp4", ((TextView) rowView(list, 0).findViewById(R.id.txt_title)).getText().toString());
    }

    // ---------------------------------------------------------------------------------------------

    /** A file as a finished download leaves it: its bytes at the row's saved path, the row complete. */
    private static RecyclerView openCabinet(MainActivity main) {
        // Opens the cabinet through the home screen's cabinet tile, unlike the bottom-tab route
        // used in the empty-cabinet test.
        main.findViewById(R.id.layer_cabinet).performClick();
        idle(100);
        return main.findViewById(R.id.list_cabinet);
    }

    private static DownloadInfo finished(String fileNo) throws Exception {
        // Builds on the download tests' queue helper. It writes the bytes those tests expect for
        // this file number at the saved path, creating parent folders, then marks the row complete
        // by its database index.
        DownloadInfo row = queue(fileNo);
        File file = new File(row.getSavedPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), expectedBytes(fileNo));
        DBManager.getInstance(app()).updateDownloadFileState(row.getDBIdx(), AppSQLiteHandler.DOWNLOAD_COMPLETE_STATE.complete);
        return row;
    }

    private static void setPlayer(ConfigInfo.PLAYER_TYPE type) {
        // The change goes through updateConfigInfo, so that LoginState holds the new type; the
        // ask-dialog test reads it back the same way.
        ConfigInfo config = LoginState.getInstance().getConfigInfo();
        config.setPlayerType(type);
        LoginState.getInstance().updateConfigInfo(config);
    }

    private static void confirm(String message) {
        // Uses the newest dialog, so it must be called right after the click that opens the
        // prompt.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    /** A video/* view of the file through the app's FileProvider, readable by the player it goes to. */
    private static void assertPlaysExternally(Intent intent, DownloadInfo file) throws Exception {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/*", intent.getType());
        Uri uri = intent.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.me.filestar.fileprovider", uri.getAuthority());
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the URI through the app's own resolver checks that the provider maps it back to
        // this file, with the same display name and byte size.
        try (Cursor c = app().getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(file.getFileName(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(new File(file.getSavedPath()).length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    private static Object playerField(String name) throws Exception {
        Field field = PlayerFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        // Reads a private field from the player's current instance, so a renamed field makes this
        // throw.
        return field.get(PlayerFragment.getInstance());
    }
}

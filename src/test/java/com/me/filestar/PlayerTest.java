/*
 * Plays media through the player that slides over MainActivity and checks the engine it drives,
 * read by reflection, against the views: play button, seek bar, double taps, drags, orientation
 * and saved positions. Tests start from a new process, select content with onContentsSelect, idle,
 * then hand the picture a SurfaceTexture with giveSurface, because nothing is drawn here and the
 * first playback waits for that surface. Local content is a sparse file whose size sets its length
 * at 125 bytes per millisecond; stream content is a loopback http address. Saved positions are
 * read back from DBManager for local files and from Preferences for streams.
 */
package com.me.filestar;

import static com.me.filestar.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.me.filestar.data_source.Preferences;
import com.me.filestar.db.DBManager;
import com.me.filestar.define.Define;
import com.me.filestar.mediaPlayer.Player;
import com.me.filestar.struct.ContentsInfo;
import com.me.filestar.ui.player.PlayStatus;
import com.me.filestar.ui.player.PlayerFragment;
import com.me.filestar.ui.player.adapter.PlayerThumbnailAdapterHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;

/** The player that slides over the main screen (LibVLC stand-in as its engine). */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Loopback address used by the stream tests; the same string is the key under which
     * Preferences keeps the stream's last position.
     */
    private static final String STREAM = "http://127.0.0.1:5588/stream/7001/sample01.mp4";

    @Before
    public void setUp() throws Exception {
        newProcess();
    }

    @Test
    public void localFileSelectedPlaysInMaximizedPlayer() throws Exception {
        MainActivity main = launch();
        File movie = movie("movie.mp4", 60_000);
        assertFalse(GlobalApplication.isPlayerShow());

        // Selecting content shows the drag layout and marks the player as shown, but the engine
        // only starts after giveSurface below.
        main.onContentsSelect(local(movie), true, false);
        idle(600);
        assertEquals(View.VISIBLE, main.findViewById(R.id.dragLayout).getVisibility());
        assertTrue(GlobalApplication.isPlayerShow());

        giveSurface(main);
        idle(2000);
        assertTrue(engine().isPlaying());
        assertEquals(PlayStatus.PLAYING, engine().getPlayState());
        assertTrue(((ToggleButton) main.findViewById(R.id.btnPlay)).isChecked());
        // The seek bar's maximum is the length in milliseconds: 60 000 for the 7 500 000-byte
        // file.
        assertEquals(60_000, seekBar(main).getMax());
        // About 2 000 ms of idling must have moved the engine at least 1 900 ms; the bar is
        // allowed to trail further, down to 1 500.
        assertTrue(engine().getTime() >= 1900);
        assertTrue(seekBar(main).getProgress() >= 1500);
    }

    @Test
    public void streamUrlPlaysAndNextSelectionSwitchesAtOnce() throws Exception {
        MainActivity main = launch();
        main.onContentsSelect(stream(STREAM), true, false);
        idle(600);
        giveSurface(main);
        idle(500);
        assertTrue(engine().isPlaying());
        // Ten minutes for the stream, so a later length of 60 000 can only come from the newly
        // selected file.
        assertEquals(10 * 60_000, engine().getLength());

        // the output is attached now, so the next selection plays without waiting for a surface
        main.onContentsSelect(local(movie("movie.mp4", 60_000)), true, false);
        // Only idling follows, with no giveSurface call: the switch has to happen on the surface
        // already given.
        idle(700);
        assertTrue(engine().isPlaying());
        assertEquals(60_000, engine().getLength());
    }

    @Test
    public void playButtonPausesAndResumesAndSeekingMovesTheEngineTime() throws Exception {
        MainActivity main = launch();
        playLocal(main, movie("movie.mp4", 60_000));
        View play = main.findViewById(R.id.btnPlay);

        play.performClick();
        idle(100);
        // The time read 100 ms after the pause must be unchanged after another second, so the
        // engine clock is frozen and not just the button.
        long pausedAt = engine().getTime();
        idle(1000);
        assertFalse(engine().isPlaying());
        assertEquals(PlayStatus.PAUSE, engine().getPlayState());
        assertEquals(pausedAt, engine().getTime());

        play.performClick();
        idle(100);
        assertTrue(engine().isPlaying());
        assertEquals(PlayStatus.PLAYING, engine().getPlayState());

        // double tap on the right third of the picture: +10 s, on the left third: -10 s
        View picture = main.findViewById(R.id.fl_textureView);
        long before = engine().getTime();
        // Taps 5 px inside the right edge, well within the right third; doubleTap sends two press
        // and release pairs 150 ms apart, and the jump is checked to within 100 ms.
        doubleTap(picture, picture.getWidth() - 5);
        idle(10);
        assertEquals(before + 10_000, engine().getTime(), 100);
        before = engine().getTime();
        // 5 px from the left edge lands in the left third, so the time goes back by 10 000 ms.
        doubleTap(picture, 5);
        idle(10);
        assertEquals(before - 10_000, engine().getTime(), 100);

        // drag the seek bar to its middle
        SeekBar bar = seekBar(main);
        long t = SystemClock.uptimeMillis();
        // Down at a quarter of the width, move and release at half; on a 60 000 ms bar the middle
        // maps to 30 000, with 1 000 ms of leeway.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 5, 0));
        assertEquals(30_000, engine().getTime(), 1000);
    }

    @Test
    public void draggingMinimizesAndMaximizesAndASidewaysSwipeClosesAndStops() throws Exception {
        MainActivity main = launch();
        playLocal(main, movie("movie.mp4", 60_000));
        ViewGroup drag = main.findViewById(R.id.dragLayout);

        // Dragging from the picture's centre to 50 px above the layout's bottom minimizes the
        // player but must not stop playback.
        float[] centre = pictureCentre(main, drag);
        drag(drag, centre[0], centre[1], centre[0], drag.getHeight() - 50);
        assertFalse(GlobalApplication.isPlayerShow());
        assertTrue(engine().isPlaying());

        float[] mini = pictureCentre(main, drag);
        // Start and end are the same point, so the ten moves stay put and the gesture counts as a
        // tap, which maximizes again.
        drag(drag, mini[0], mini[1], mini[0], mini[1]); // a tap
        assertTrue(GlobalApplication.isPlayerShow());

        main.findViewById(R.id.btnMinimize).performClick();
        assertFalse(GlobalApplication.isPlayerShow());
        mini = pictureCentre(main, drag);
        // A drag half the layout's width to the left from the minimized picture closes it: the
        // engine ends in COMPLETE and the fragment's parent view is no longer shown.
        drag(drag, mini[0], mini[1], mini[0] - drag.getWidth() / 2f, mini[1]);
        idle(600);
        assertFalse(engine().isPlaying());
        assertEquals(PlayStatus.COMPLETE, engine().getPlayState());
        assertFalse(((View) PlayerFragment.getInstance().getView().getParent()).isShown());
    }

    @Test
    public void emptyAddressShowsPlayTypeErrorAndPlaysNothing() throws Exception {
        MainActivity main = launch();
        main.onContentsSelect(stream(STREAM), true, false);
        idle(600);
        // the next content has no address yet when the picture's surface becomes ready
        main.onContentsSelect(stream(""), true, false);
        // The empty address is the current content when the surface arrives, so the toast must be
        // the play type error and nothing may play.
        idle(600);
        giveSurface(main);
        idle(500);
        assertEquals(main.getString(R.string.toast_playtype_error), lastToast());
        assertFalse(engine().isPlaying());
    }

    @Test
    public void closedLocalFileResumesWhereItStoppedAndForgetsAtTheEnd() throws Exception {
        MainActivity main = launch();
        File movie = movie("movie.mp4", 60_000);
        playLocal(main, movie);
        // Three seconds of play, then a pause, so the stored position is a fixed, known value.
        idle(3000);
        main.findViewById(R.id.btnPlay).performClick();
        idle(100);
        long stoppedAt = engine().getTime();
        main.onBackPressed(); // minimize
        main.onBackPressed(); // close
        idle(600);
        // Closing a local file keeps its paused time in DBManager, keyed by the file name that
        // local() sets, not the path.
        assertEquals(stoppedAt, DBManager.getInstance(main).getPlaybackTime("movie.mp4"));

        main.onContentsSelect(local(movie), true, false);
        // No giveSurface here: the surface from the first play is still attached, and playback
        // must restart within a second of the stored time.
        idle(700);
        assertTrue(engine().isPlaying());
        assertTrue(engine().getTime() >= stoppedAt);
        assertTrue(engine().getTime() < stoppedAt + 1000);

        // Idling the whole 60 000 ms runs the file to its end, after which getPlaybackTime gives
        // -1 for it.
        idle(60_000);
        assertEquals(PlayStatus.COMPLETE, engine().getPlayState());
        assertEquals(-1, DBManager.getInstance(main).getPlaybackTime("movie.mp4"));
    }

    @Test
    public void streamLeftInTheBackgroundResumesFromItsLastPosition() throws Exception {
        ActivityController<MainActivity> controller = launchController();
        MainActivity main = controller.get();
        main.onContentsSelect(stream(STREAM), true, false);
        idle(600);
        giveSurface(main);
        idle(4000);

        // Pausing and stopping the activity stores the stream's position in Preferences; after 4
        // 000 ms of play it must be at least 3 900.
        controller.pause().stop();
        long last = Preferences.getLastPlayInfo(main).getPosition(STREAM);
        assertTrue(last >= 3900);

        controller.restart().resume();
        idle(100);
        assertFalse(engine().isPlaying()); // back paused until the user plays
        main.findViewById(R.id.btnPlay).performClick();
        idle(100);
        giveSurface(main); // the picture is laid out again
        idle(100);
        assertTrue(engine().isPlaying());
        // Playback resumes less than a second past the stored position.
        assertTrue(engine().getTime() >= last && engine().getTime() < last + 1000);
        assertNull(Preferences.getLastPlayInfo(main)); // used once
    }

    @Test
    public void fullButtonTurnsToLandscapeWherePlayerFillsScreenAndBackTurnsToPortrait() throws Exception {
        ActivityController<MainActivity> controller = launchController();
        MainActivity main = controller.get();
        playLocal(main, movie("movie.mp4", 60_000));
        // The full button only requests landscape; the activity's layout changes after the
        // configuration change below.
        main.findViewById(R.id.btnFull).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());

        RuntimeEnvironment.setQualifiers("+land"); // the device turns as asked
        // configurationChange hands the landscape configuration to the same activity, where
        // framePlayer must take the whole height.
        controller.configurationChange(main.getResources().getConfiguration());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, main.findViewById(R.id.framePlayer).getLayoutParams().height);

        main.onBackPressed();
        // Back while in landscape requests portrait again, and after that change framePlayer gets
        // a positive fixed height.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(main.getResources().getConfiguration());
        assertTrue(main.findViewById(R.id.framePlayer).getLayoutParams().height > 0); // its portrait height again
    }

    @Test
    public void originPlayTypePlaysTheOriginAddress() throws Exception {
        MainActivity main = launch();
        main.onContentsSelect(stream(STREAM), true, false);
        idle(600);
        File origin = movie("origin.mp4", 60_000);
        // With play_type_origin the player must open the third argument, the origin file path, not
        // STREAM: a length of 60 000 is the file's, not the stream's ten minutes.
        PlayerFragment.getInstance().playBack(0, STREAM, origin.getPath(), Define.PLAYER_INFO.play_type_origin.get(), null, null);
        giveSurface(main);
        idle(500);
        assertTrue(engine().isPlaying());
        assertEquals(60_000, engine().getLength());
    }

    @Test
    public void playErrorStillPendingWhenTheScreenPausesEndsQuietly() throws Exception {
        ActivityController<MainActivity> controller = launchController();
        MainActivity main = controller.get();
        // The file is never written, so the engine fails to open it once the surface arrives.
        main.onContentsSelect(local(new File(app().getFilesDir(), "missing.mp4")), true, false);
        idle(600);
        giveSurface(main);
        idle(100); // the engine reports the error; its handling waits a second
        controller.pause();
        idle(2000);
        // Pausing inside the one-second wait must end quietly: after two more seconds the fragment
        // holds no engine at all.
        assertNull(engine());
    }

    @Test
    public void playerAttachedAgainAfterItsViewWasDestroyedPlays() throws Exception {
        ActivityController<MainActivity> controller = launchController();
        MainActivity main = controller.get();
        // the shared player leaves with its view, as when a main screen is recreated
        main.getSupportFragmentManager().beginTransaction().remove(PlayerFragment.getInstance()).commitNow();
        controller.pause().resume(); // the main screen attaches it again
        // playLocal asserts the engine plays, which is the test's only check.
        playLocal(main, movie("movie.mp4", 60_000));
    }

    @Test
    public void thumbnailWithoutImageCancelsTheLoadItsHolderHadUnderWay() throws Exception {
        MainActivity main = launch();
        File png = new File(app().getFilesDir(), "thumb.png");
        // An 8 by 8 PNG written with the JVM's javax.imageio gives Glide a real file to load.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        // The holder is built and bound by hand, outside any RecyclerView.
        PlayerThumbnailAdapterHolder holder = new PlayerThumbnailAdapterHolder(Glide.with(main), new FrameLayout(main), null);
        ContentsInfo item = stream("");
        item.setImageurl(png.getPath());
        holder.onBindView(item, 0);
        item.setImageurl(null); // the holder is reused for an item with no image
        holder.onBindView(item, 1);
        waitFor(() -> false, 2000); // time for the first load to finish, were it still going
        // After the wait the placeholder shows and the image has no drawable, so the first load
        // was cancelled and not merely overtaken.
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.noItem).getVisibility());
        assertNull(((ImageView) holder.itemView.findViewById(R.id.imgItem)).getDrawable());
    }

    // --- helpers

    private static ContentsInfo local(File file) {
        // Local content: path, file name (the key DBManager stores the position under), empty
        // image address and the local flag.
        ContentsInfo info = new ContentsInfo();
        info.setPlayURL(file.getPath());
        info.setFilename(file.getName());
        info.setImageurl("");
        info.setLocalPlay(true);
        return info;
    }

    private static ContentsInfo stream(String url) {
        // Stream content carries only its address and an empty image address: no file name and not
        // flagged local.
        ContentsInfo info = new ContentsInfo();
        info.setPlayURL(url);
        info.setImageurl("");
        return info;
    }

    /**
     * The full start sequence; it ends asserting the engine plays, so callers begin from a playing
     * state.
     */
    private static void playLocal(MainActivity main, File movie) throws Exception {
        main.onContentsSelect(local(movie), true, false);
        idle(600);
        giveSurface(main);
        idle(100);
        assertTrue(engine().isPlaying());
    }

    /** A file the engine stand-in plays for lengthMs (125 bytes a millisecond). */
    private static File movie(String name, long lengthMs) throws Exception {
        File f = new File(app().getFilesDir(), name);
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            // setLength grows the file without writing data; 60 000 ms gives 7 500 000 bytes, and
            // a second call with the same name just resets the size.
            raf.setLength(lengthMs * 125);
        }
        return f;
    }

    /** What the system does once the TextureView is drawn: it gets a SurfaceTexture and its listener hears of it. */
    private static void giveSurface(MainActivity main) {
        FrameLayout holder = main.findViewById(R.id.fl_textureView);
        // The TextureView is the first child of fl_textureView, and the size reported is the
        // holder's, not the TextureView's.
        TextureView view = (TextureView) holder.getChildAt(0);
        SurfaceTexture surface = new SurfaceTexture(0);
        view.setSurfaceTexture(surface);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, holder.getWidth(), holder.getHeight());
    }

    private static Player engine() throws Exception {
        // Reads the private field mMediaPlayer of the shared fragment; every engine() check
        // depends on that field name, and it gives null when the fragment holds no engine.
        Field f = PlayerFragment.class.getDeclaredField("mMediaPlayer");
        f.setAccessible(true);
        return (Player) f.get(PlayerFragment.getInstance());
    }

    private static SeekBar seekBar(MainActivity main) {
        return main.findViewById(R.id.seekbar);
    }

    private static void doubleTap(View view, float x) {
        // Each tap is pressed for 50 ms and the second begins 150 ms after the first, at half the
        // view's height.
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger from one point to another over the layout in 10 steps, 20 ms apart. */
    private static void drag(ViewGroup layout, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // All events share down time t; move i is at fraction i/10 of the way, so for x0 = 100 and
        // x1 = 300 move 5 is at 200, sent at t + 100.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The centre of the player picture as it shows (maximized or minimized), in the drag layout's coordinates. */
    private static float[] pictureCentre(MainActivity main, View drag) {
        View frame = main.findViewById(R.id.framePlayer);
        // The parent's horizontal scale is applied to both width and height: with the frame at (0,
        // 300), the layout at (0, 100), a 400 by 200 frame and scale 0.5, the centre is (100,
        // 250).
        float scale = ((View) PlayerFragment.getInstance().getView().getParent()).getScaleX();
        int[] f = new int[2], d = new int[2];
        frame.getLocationInWindow(f);
        drag.getLocationInWindow(d);
        return new float[]{f[0] - d[0] + frame.getWidth() * scale / 2, f[1] - d[1] + frame.getHeight() * scale / 2};
    }
}

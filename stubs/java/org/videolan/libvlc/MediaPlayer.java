/*
 * Stand-in for LibVLC (org.videolan.android:libvlc-all 3.1.12), whose native engine cannot load
 * here. It decodes nothing: it opens the media it is given and plays it by the clock.
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.TextureView;

import java.io.File;
import java.util.ArrayList;

/**
 * A player that decodes nothing. play() opens the media: a local file must exist and be readable
 * (else EncounteredError), a stream URL is taken as given. Events go to the listener on the main
 * looper: MediaChanged on setMedia; Opening then Playing on play(); TimeChanged and
 * PositionChanged every 250 ms while the time runs on with SystemClock.uptimeMillis(); Paused;
 * Stopped; EndReached when the time reaches the length. The length is a plain rule, as nothing is
 * decoded: a local file's size at a nominal 1 Mbit/s (125 bytes per ms), a stream 10 minutes.
 */
public class MediaPlayer {

    public static class Event {
        public static final int MediaChanged = 0x100;
        public static final int Opening = 0x102;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;
        public static final int PositionChanged = 0x10c;
        public static final int SeekableChanged = 0x10d;
        public static final int PausableChanged = 0x10e;
        public static final int Vout = 0x112;
        public static final int ESAdded = 0x114;
        public static final int ESDeleted = 0x115;
        public static final int ESSelected = 0x116;

        public final int type;

        protected Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private static final long TICK_MS = 250;
    private static final long BYTES_PER_MS = 125;
    private static final long STREAM_LENGTH_MS = 10 * 60 * 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Output mVout = new Output();
    private EventListener mListener;
    private Media mMedia;
    private boolean mOpened;
    private boolean mPlaying;
    private long mLength;
    // The time at mClockBase (uptime) while playing; otherwise the time itself.
    private long mTime;
    private long mClockBase;
    private int mTitle;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying)
                return;
            if (getTime() >= mLength) {
                mTime = mLength;
                mPlaying = false;
                mOpened = false;
                send(Event.EndReached);
                return;
            }
            // Posted before the events, so a pause or stop from the listener removes it.
            mHandler.postDelayed(this, TICK_MS);
            send(Event.TimeChanged);
            send(Event.PositionChanged);
        }
    };

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        mListener = listener;
    }

    public void setMedia(Media media) {
        halt();
        mMedia = media;
        mLength = 0;
        post(Event.MediaChanged);
    }

    public void play() {
        if (mMedia == null || mPlaying)
            return;
        if (!mOpened) {
            post(Event.Opening);
            File file = mMedia.getLocalFile();
            if (file != null && !(file.isFile() && file.canRead())) {
                post(Event.EncounteredError);
                return;
            }
            mLength = file != null ? file.length() / BYTES_PER_MS : STREAM_LENGTH_MS;
            // A time set before play() is kept; one at or past the end (a finished play) starts over.
            if (mTime >= mLength)
                mTime = 0;
            mOpened = true;
        }
        mPlaying = true;
        mClockBase = SystemClock.uptimeMillis();
        post(Event.Playing);
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, TICK_MS);
    }

    public void pause() {
        if (!mPlaying)
            return;
        mTime = getTime();
        mPlaying = false;
        mHandler.removeCallbacks(mTick);
        post(Event.Paused);
    }

    public void stop() {
        boolean opened = mOpened;
        halt();
        if (opened)
            post(Event.Stopped);
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /**
     * Moves the time. Set before play(), it is where playback starts.
     */
    public void setTime(long time) {
        mTime = time;
        mClockBase = SystemClock.uptimeMillis();
    }

    public long getTime() {
        return mPlaying ? Math.min(mLength, mTime + SystemClock.uptimeMillis() - mClockBase) : mTime;
    }

    public long getLength() {
        return mLength;
    }

    public float getPosition() {
        return mLength > 0 ? (float) getTime() / mLength : 0f;
    }

    public int getTitle() {
        return mTitle;
    }

    public void setTitle(int title) {
        mTitle = title;
    }

    /**
     * Nothing is heard, so the volume has nothing to act on; the call succeeds (0) as in LibVLC.
     */
    public int setVolume(int volume) {
        return 0;
    }

    /**
     * A subtitle track is taken as given, like a stream: nothing is read or shown.
     */
    public boolean addSlave(int type, String path, boolean select) {
        return true;
    }

    public IVLCVout getVLCVout() {
        return mVout;
    }

    public void release() {
        halt();
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }

    private void halt() {
        mHandler.removeCallbacks(mTick);
        mPlaying = false;
        mOpened = false;
        mTime = 0;
    }

    private void post(final int type) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                send(type);
            }
        });
    }

    private void send(int type) {
        if (mListener != null)
            mListener.onEvent(new Event(type));
    }

    /**
     * The player's video output: it draws nothing.
     */
    private static class Output implements IVLCVout {
        private final ArrayList<Callback> mCallbacks = new ArrayList<>();
        private boolean mAttached;

        @Override
        public void setVideoView(TextureView videoTextureView) {
        }

        @Override
        public void setSubtitlesView(SurfaceView subtitlesSurfaceView) {
        }

        @Override
        public void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener) {
            mAttached = true;
            for (Callback callback : new ArrayList<>(mCallbacks))
                callback.onSurfacesCreated(this);
        }

        @Override
        public void detachViews() {
            if (!mAttached)
                return;
            mAttached = false;
            for (Callback callback : new ArrayList<>(mCallbacks))
                callback.onSurfacesDestroyed(this);
        }

        @Override
        public void addCallback(Callback callback) {
            if (!mCallbacks.contains(callback))
                mCallbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            mCallbacks.remove(callback);
        }
    }
}

/*
 * Routes libVLC player events to the media player view. setPlayerView builds a listener that holds
 * weak references to the attached player view and the media player view, then registers it. The
 * listener turns each event type into the matching callback on the media player view. attachView
 * must come before setPlayerView, because the listener captures mView when it is created and never
 * sees a later attachView or detachView. Events are dropped if either referent has been collected
 * or mView was null.
 */
package com.me.filestar.ui.player.present;

import android.util.Log;

import com.me.filestar.MainContract;
import com.me.filestar.mediaPlayer.contract.MediaPlayerContract;

import java.lang.ref.WeakReference;

import org.videolan.libvlc.MediaPlayer;

public class PlayerFragmentPresenter implements MainContract.PlayerPresenter {

    private MainContract.PlayerView mView;

    private MyPlayerListener mPlayerListener = null;
    private MediaPlayerContract.View mMediaPlayerView;

    @Override
    public void attachView(MainContract.PlayerView view) {
        this.mView = view;
    }

    @Override
    public void detachView() {
        this.mView = null;
    }

    @Override
    public void setPlayerView(MediaPlayerContract.View mediaPlayerView) {
        this.mMediaPlayerView = mediaPlayerView;
        // A new listener is made on each call and captures the view attached at that moment.
        this.mPlayerListener = new MyPlayerListener(this.mView, this.mMediaPlayerView);
        this.mMediaPlayerView.setListener(mPlayerListener);
    }


    /**
     * Being static, it holds no hidden reference to the presenter. The weak references let both
     * views be collected while the player still holds this listener.
     */
    public static class MyPlayerListener implements MediaPlayer.EventListener {

        private WeakReference<MainContract.PlayerView> mViewer;
        private WeakReference<MediaPlayerContract.View> mMediaPlayer;

        private MyPlayerListener(MainContract.PlayerView owner, MediaPlayerContract.View mediaPlayerView) {
            mViewer = new WeakReference<>(owner);
            mMediaPlayer = new WeakReference<>(mediaPlayerView);
        }


        @Override
        public void onEvent(MediaPlayer.Event event) {

            MainContract.PlayerView player = mViewer.get();
            MediaPlayerContract.View mediaPlayer = mMediaPlayer.get();

            // If either view is gone there is nothing to update, so the event is ignored.
            if (player == null || mediaPlayer == null)
                return;

            // any event other than buffering ends the buffering state
            if (event.type != MediaPlayer.Event.Buffering) {
                // This runs before the switch for every non-buffering type, including types the
                // default branch ignores, so buffering state ends before the matching callback
                // fires.
                mediaPlayer.bufferClear();
            }
            switch (event.type) {
                case MediaPlayer.Event.MediaChanged:

                    mediaPlayer.onMediaChanged();
                    break;
                case MediaPlayer.Event.Opening:
                    Log.v("PLAYRER_STATE", "state is :  Opening");
                    mediaPlayer.onOpening();
                    break;
                case MediaPlayer.Event.Buffering:
                    mediaPlayer.onBuffering();
                    break;
                case MediaPlayer.Event.Playing:
                    mediaPlayer.onPlaying();
                    break;
                case MediaPlayer.Event.Paused:
                    mediaPlayer.onPaused();
                    break;
                case MediaPlayer.Event.Stopped:
                    mediaPlayer.onStoped();
                    break;
                case MediaPlayer.Event.EndReached:
                    mediaPlayer.onEndReach();
                    break;
                case MediaPlayer.Event.EncounteredError:
                    mediaPlayer.onEncounteredError();
                    break;
                case MediaPlayer.Event.TimeChanged:
                    mediaPlayer.onTimeChanged();
                    break;
                case MediaPlayer.Event.PositionChanged:
                    mediaPlayer.onPositionChanged();
                    break;
                case MediaPlayer.Event.Vout:
                    mediaPlayer.onVout();
                    break;
                case MediaPlayer.Event.ESAdded:
                    mediaPlayer.onESAdded();
                    break;
                case MediaPlayer.Event.ESDeleted:
                    mediaPlayer.onESDeleted();
                    break;
                case MediaPlayer.Event.ESSelected:
                    mediaPlayer.onESSelected();
                    break;
                case MediaPlayer.Event.PausableChanged:
                    mediaPlayer.onPausableChanged();
                    break;
                case MediaPlayer.Event.SeekableChanged:
                    mediaPlayer.onSeekableChanged();
                    break;
                // Types not listed here get no callback, only the bufferClear above.
                default:
                    break;

            }
        }
    }
}

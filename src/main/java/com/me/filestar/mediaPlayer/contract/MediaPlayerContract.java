/*
 * Declares what the VLC-backed player offers the presenter: attaching and detaching the display
 * view, registering the event listener, clearing buffering state, and one handler for each
 * playback event, such as opening, buffering, playing, position change, end, error, and stream or
 * capability changes.
 */
package com.me.filestar.mediaPlayer.contract;

import com.me.filestar.MainContract;
import com.me.filestar.ui.player.present.PlayerFragmentPresenter;

public interface MediaPlayerContract  {
    interface View  {
        void attachMainView(MainContract.PlayerView view);

        void detachMainView();

        void setListener(PlayerFragmentPresenter.MyPlayerListener listener);

        void bufferClear();

        void onOpening();

        void onBuffering();

        void onPlaying();

        void onPaused();

        void onStoped();

        void onPositionChanged();

        void onTimeChanged();

        void onEndReach();

        void onEncounteredError();

        void onMediaChanged();

        void onVout();

        void onESAdded();

        void onESDeleted();

        void onESSelected();

        void onSeekableChanged();

        void onPausableChanged();

        void onRecordChanged();
    }

}

/*
 * Extends the LibVLC media player so that each playback event updates a shared PlayStatus object
 * and then redraws the attached player view. setListener registers the presenter's listener as the
 * VLC event listener. Call setPlayStater and attachMainView before events arrive, because most
 * handlers use both without null checks. Buffering events are counted, and once the count passes
 * its limit the stream is stopped and reported as an error.
 */
package com.me.filestar.mediaPlayer;

import android.util.Log;

import com.me.filestar.MainContract;
import com.me.filestar.mediaPlayer.contract.MediaPlayerContract;
import com.me.filestar.ui.player.PlayStatus;
import com.me.filestar.ui.player.present.PlayerFragmentPresenter;
import com.me.filestar.utility.AppLog;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.MediaPlayer;

public class Player extends MediaPlayer implements MediaPlayerContract.View {

    /**
     * Set by attachMainView and cleared to null by detachMainView; the event handlers call it
     * directly.
     */
    private MainContract.PlayerView mMainView;

    /**
     * Holds the play state, the position, the buffering count and the timestamps, and every
     * accessor below delegates to it.
     */
    private PlayStatus mPlayStater;

    public Player(LibVLC p_libVLC) {
        super(p_libVLC);
    }

    public void setPlayStater(PlayStatus playStater) {
        mPlayStater = playStater;
    }

    public int getPlayState() {
        return mPlayStater.getPlayState();
    }

    public void setPlayState(int state) {
        mPlayStater.setPlayState(state);
    }

    /**
     * Always records the position. The player is moved only when seek is true; otherwise onPlaying
     * seeks to the recorded value later.
     */
    public void setPlayPosition(long pos, boolean seek) {
        mPlayStater.setPosition(pos);

        if(seek)
            setTime(pos);

        AppLog.v("PLAYER_POSITION", "Time = " + pos);
    }

    public long getPlayPosition() {
        return mPlayStater.getPosition();
    }

    public void setPauseMoving() {
        mPlayStater.setPauseMoving();
    }

    public void resetPauseMoving() {
        mPlayStater.resetPauseMoving();
    }

    public long getTimeWrongBuff() {
        return mPlayStater.getTimeWringBuff();
    }

    public void setBufferingCount(int count) {
        mPlayStater.setBufferCount(count);
    }

    public void setTimeWrongBuf(long pos) {
        mPlayStater.setTimeWrongBuff(pos);
    }


    @Override
    public void attachMainView(MainContract.PlayerView view) {
        mMainView = view;
    }

    @Override
    public void detachMainView() {
        mMainView = null;
    }

    @Override
    public void setListener(PlayerFragmentPresenter.MyPlayerListener listener) {
        this.setEventListener(listener);
    }

    @Override
    public void bufferClear() {
        mPlayStater.ClearChkBuff();
    }


    @Override
    public void onTimeChanged() {
    }

    @Override
    public void onOpening() {
        Log.d("DEBUG", "state is :  Opening");
        mPlayStater.setPlayState(PlayStatus.LOADING);
        mMainView.displayOnScreen(mPlayStater.getPlayState(), false);
    }

    @Override
    public void onBuffering() {
        Log.d("DEBUG", "state is :  Buffering");
        // A title of -1 means the buffering limit below already stopped playback, so further
        // buffering events only record the current wall-clock time.
        if (getTitle() == -1) {
            mPlayStater.setTimeWrongBuff(System.currentTimeMillis());
            return;
        }
        // While pause-moving, buffering sets PAUSE and neither updates the view nor counts
        // towards the loop limit.
        if (mPlayStater.getPauseMoving()) {
            mPlayStater.setPlayState(PlayStatus.PAUSE);
        } else {
            mPlayStater.setPlayState(PlayStatus.LOADING);
            mMainView.displayOnScreen(mPlayStater.getPlayState(), false);

            // 무한 루프로 돌때.
            mPlayStater.addBufferCount();
            int bufCt = mPlayStater.getBufferCount();

            // The check follows the increment, so playback stops on the 1001st counted event after
            // a reset to zero.
            if (bufCt > 1000) {
                // 무한 루프 탐.
                Log.v("DEBUG", "state is :  chage Title ");

                // 무한루프가 돌았을때는 이 값을 설정하여 비교하자.
                setTitle(-1);

                // 플레이를 끊어버린다.
                stop();

                // Resetting the count lets a later start be counted afresh, and saving getTime()
                // gives onPlaying a position to seek back to.
                mPlayStater.setBufferCount(0);
                mPlayStater.setPosition(getTime());

                // Error 표시 주자.
                mMainView.onPlayError();
            }
        }
    }

    @Override
    public void onPlaying() {
        Log.d("PLAYRER_STATE", "state is :  Playing");

        // Loading is marked complete only when the previous state was LOADING, which opening and
        // buffering set.
        if (mPlayStater.getPlayState() == PlayStatus.LOADING)
            mPlayStater.setLoadingComplete();

        mPlayStater.setPlayState(PlayStatus.PLAYING);
        mMainView.displayOnScreen(1, mMainView.isInitPlay());

        // wrong buffering 이후 play가 들어오면 지정된 postion으로 이동.
        setTime(mPlayStater.getPosition());

        // Formats the total length as HH:MM:SS. For example, 3,725,000 ms gives 1 hour, 62 % 60 =
        // 2 minutes and 3725 % 60 = 5 seconds, shown as 01:02:05. The text is passed to
        // setSeekBarInfo along with the length cast to int.
        long lenght = getLength();
        String dur = "";
        int duration_Hour = (int) (lenght / (1000 * 60 * 60));
        int duration_Minutes = (int) (lenght / (1000 * 60) % 60);
        int duration_Seconds = (int) (lenght / 1000 % 60);

        dur = String.format("%02d:%02d:%02d", duration_Hour, duration_Minutes, duration_Seconds);
        mMainView.setSeekBarInfo((int) getLength(), 0, null, dur);
    }

    @Override
    public void onPaused() {
        Log.d("DEBUG", "state is :  Paused");
        mPlayStater.setPlayState(PlayStatus.PAUSE);
        mMainView.displayOnScreen(0, true);
    }

    @Override
    public void onStoped() {
        Log.d("DEBUG", "state is :  Stoped");
    }

    @Override
    public void onMediaChanged() {
        Log.d("DEBUG", "state is :  MediaChanged");
        mMainView.mediaChanged();
    }

    @Override
    public void onESAdded() {
        Log.d("DEBUG", "state is :  ESAdded");
    }

    @Override
    public void onESDeleted() {
        Log.d("DEBUG", "state is :  ESDeleted");
    }

    @Override
    public void onESSelected() {
        Log.d("DEBUG", "state is :  ESSelected");
    }

    @Override
    public void onPositionChanged() {
        Log.d("DEBUG", "state is :  PostionChanged");

        // Every position change forces the state to PLAYING, which replaces a PAUSE or LOADING set
        // by earlier events.
        mPlayStater.setPlayState(PlayStatus.PLAYING);
        mMainView.positionChanged(mPlayStater.getPlayState());
        long time = getTime();
        long lenght = getLength();
        String dur = "";

        int duration_Hour = (int) (time / (1000 * 60 * 60));
        int duration_Minutes = (int) (time / (1000 * 60) % 60);
        int duration_Seconds = (int) (time / 1000 % 60);

        int dur_Hour = (int) (lenght / (1000 * 60 * 60));
        int dur_Minutes = (int) (lenght / (1000 * 60) % 60);
        int dur_Seconds = (int) (lenght / 1000 % 60);

        // Whether hours are shown depends on the total length, not the elapsed time. At 125,000
        // ms, a 45-minute file shows 02:05, while a 2-hour file shows 00:02:05.
        if (dur_Hour > 0) {
            dur = String.format("%02d:%02d:%02d", duration_Hour, duration_Minutes, duration_Seconds);
        } else {
            dur = String.format("%02d:%02d", duration_Minutes, duration_Seconds);
        }
        mMainView.setSeekBarInfo(0, (int) time, dur, null);
    }

    @Override
    public void onVout() {
        Log.d("DEBUG", "state is :  vOut");
        mMainView.vOut();
    }

    @Override
    public void onEndReach() {
        Log.d("DEBUG", "state is :  Finish");

        mMainView.playFinish();
    }

    @Override
    public void onEncounteredError() {
        Log.d("DEBUG", "state is :  Error");

        // Setting the position to 1 means the next onPlaying seeks to 1 ms instead of the earlier
        // position.
        mPlayStater.setPosition(1);
        mPlayStater.setTimeWrongBuff(0);
        mMainView.onPlayError();
    }

    @Override
    public void onRecordChanged() {
        Log.d("DEBUG", "state is :  RecordChanged");
    }

    @Override
    public void onSeekableChanged() {
        Log.d("DEBUG", "state is :  SeekableChanged");
    }

    @Override
    public void onPausableChanged() {
        Log.d("DEBUG", "state is :  PausableChagned");
    }


}

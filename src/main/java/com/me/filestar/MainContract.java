/*
 * Declares the contracts between the main screen and the media player. View is the main-screen
 * side, PlayerView is the player side, and PlayerPresenter links a PlayerView with a
 * MediaPlayerContract.View. A PlayerView receives its main View through setMainView. Many
 * exchanges on both sides take a JSONObject and return one. On the View side these are also
 * selected by a String key. Only signatures are declared here; how keys and JSON fields are read
 * is up to the implementations.
 */
package com.me.filestar;

import com.me.filestar.mediaPlayer.contract.MediaPlayerContract;
import com.me.filestar.struct.PeerData;
import com.me.filestar.view.drag_layout.DragLayout;

import java.util.ArrayList;

import org.json.JSONObject;

public interface MainContract {
    interface View {
        /**
         * The meaning and number of the trailing objects depend on msgId.
         */
        void SendMessage(int msgId, Object... objects);

        void ChgDebugMode();

        void onPlayPaused();

        void onDisconnectPeer();

        JSONObject sendToContentsInfo( String key, JSONObject data );

        /**
         * Counterpart to the JSONObject-returning methods on PlayerView, which take and return the
         * same kind of payload.
         */
        JSONObject sendToPlayer( String key, JSONObject data );
    }

    interface PlayerPresenter {
        void attachView(PlayerView view);
        void detachView();
        void setPlayerView(MediaPlayerContract.View view);
    }

    interface PlayerView {
        void setMainView(View view);

        void displayOnScreen( int state, boolean isAuto );

        void playBack( long contentIdx, String epTitle, String sTitle);
        /**
         * Extends the three-argument form with a start time, a local file path and a list of
         * peers.
         */
        void playBack( long contentIdx, String epTitle, String sTitle, int playTime, String filePath, ArrayList<PeerData> peerAddr );

        boolean isFixLandscape();
        boolean isInitPlay();

        boolean isDownloadContents();

        void vOut();

        void setPlayerSize(boolean zoom);

        void changeScreenPosition(boolean init);

        void checkFixLandscape();

        /**
         * isLocal 에 따라 플레이 버튼 및 역할 변경
         * @param isLocal
         */
        void setLocalPlay( boolean isLocal );
        /**
         * Takes a folder and title along with the flag, unlike setLocalPlay, which takes the flag
         * alone.
         */
        void setSavedFolderPlay( boolean isSave, String folderName, String contentTitle );

        void setMinimizeBtn(boolean isContainer);
        /**
         * 미니플레이어 dragLayout 전달
         *
         * @param dragLayout
         */
        void setDragLayout(DragLayout dragLayout);

        void localPlayBack( String filePath, String epTitle );
        void playFinish();
        void mediaChanged();

        void setDebugMode(boolean isDebug);

        void positionChanged(int nTime);
        void onPlayError();
        void onForceStop();
        void onDisconnectPeer();

        void onScrollVerticalRight(int delta);
        void onTrace( String txtTrace );

        /**
         * MediaPlayer 의 SeekBar 정보
         * @param max
         * @param current
         * @param curTime
         * @param maxTime
         */
        void setSeekBarInfo( int max, int current, String curTime, String maxTime );
        void hideSeekbar();

        /**
         * Each of these methods takes a JSONObject and returns a JSONObject.
         */
        JSONObject setPlayerData( JSONObject data );
        JSONObject isRequestDownload( JSONObject data );
        JSONObject getPlayType( JSONObject data );
        JSONObject setLoadData( JSONObject data );
        JSONObject updatePlayTime( JSONObject data );
        JSONObject updatePoint( JSONObject data );
        JSONObject setLiked( JSONObject data );
        JSONObject setPlayerThumbnail( JSONObject data );
        JSONObject stopPlayer(JSONObject data);
        JSONObject setEpisode( JSONObject data );
    }

}

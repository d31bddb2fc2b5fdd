/*
 * Runs the settings screen: it reads ConfigInfo from LoginState, shows it in toggle buttons and
 * storage-size texts, and hands each change straight back. _init binds every view before
 * setConfigInfo fills them, and loadConfigData runs first because setConfigInfo reads mConfigInfo.
 * One click listener serves every control: it flips a toggle's selected state, copies it into
 * mConfigInfo and calls updateConfigInfo, while the three player buttons act as a single choice.
 * The password toggle instead opens LockScreenActivity and changes only when that screen returns a
 * result.
 */
package com.me.filestar.ui.config;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.me.filestar.GlobalApplication;
import com.me.filestar.R;
import com.me.filestar.global.LoginState;
import com.me.filestar.struct.ConfigInfo;
import com.me.filestar.ui.BaseLockScreenActivity;
import com.me.filestar.ui.screen_lock.LockScreenActivity;
import com.me.filestar.utility.CommonUtils;
import com.me.filestar.utility.FileUtil;
import com.me.filestar.utility.Utility;

/**
 * 설정 액티비티
 */
public class ConfigActivity extends BaseLockScreenActivity {

    private final int REQUEST_SET_PASSWORD = 1024;

    private TextView mTxtId;
    private TextView mTxtTotalSize;
    private TextView mTxtAvailableSize;

    private ImageButton mSwitchKeepLogin;
    private ImageButton mSwitchNetwork;
    private ImageButton mSwitchFixLandscape;
    private ImageButton mSwitchPassword;
    private ImageButton mSwitchPush;
    private ImageButton mSwitchAlarmUpdate;
    private ImageButton mSwitchDefaultPlayer;
    private ImageButton mSwitchExternalPlayer;
    private ImageButton mSwitchQuestionPlayer;

    private ConfigInfo mConfigInfo;

    /**
     * Each click vibrates first, then dispatches on the view id.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Utility.vibrate(GlobalApplication.getGlobalApplicationContext());

            switch (view.getId()) {
                case R.id.btn_logout:
                    // Logout ends the login state held by LoginState, then closes this screen.
                    LoginState.getInstance().logout();
                    finish();
                    break;
                case R.id.switch_keep_login:
                    // The button's selected state is the toggle's value, so it is flipped before
                    // being read into mConfigInfo; swapping these lines would store the old value.
                    setSelected(view);
                    mConfigInfo.setKeepLogin(view.isSelected());
                    updateConfigInfo();
                    break;
                case R.id.switch_network:
                    setSelected(view);
                    mConfigInfo.setNetwork(view.isSelected());
                    updateConfigInfo();
                    break;
                case R.id.switch_fix_landscape:
                    setSelected(view);
                    mConfigInfo.setFixLandscape(view.isSelected());
                    updateConfigInfo();
                    break;
                case R.id.switch_set_password:
                    // The switch is not flipped here: tapping it while off asks LockScreenActivity
                    // to set a password, tapping it while on asks it to check one, and the switch
                    // follows the returned result.
                    setPassword( !view.isSelected() );
                    break;
                case R.id.switch_set_push:
                    setSelected(view);
                    mConfigInfo.setPush(view.isSelected());
                    updateConfigInfo();
                    break;
                case R.id.switch_set_update:
                    setSelected(view);
                    mConfigInfo.setAlarmUpdate(view.isSelected());
                    updateConfigInfo();
                    break;
                case R.id.switch_set_default_player:
                case R.id.switch_set_external_player:
                case R.id.switch_set_question_player:
                    // A null type means the tapped player button was already selected, so nothing
                    // is saved.
                    ConfigInfo.PLAYER_TYPE type = selectPlayer(view);
                    if(type != null){
                        mConfigInfo.setPlayerType(type);
                        updateConfigInfo();
                    }
                    break;
            }
        }

        private void setSelected(View view) {
            view.setSelected( !view.isSelected() );
        }

        // Example: external is selected and default is tapped, so all three are cleared, default
        // is selected and getPlayerType returns default_player. Tapping the already selected
        // button returns null and keeps the selection.
        private ConfigInfo.PLAYER_TYPE selectPlayer( View v ) {
            ConfigInfo.PLAYER_TYPE retVal = null;
            if( v.isSelected() ) return retVal;
            clearSwitchPlayer();
            v.setSelected(true);
            retVal = getPlayerType();
            return retVal;
        }
    };

    /**
     * 잠금 화면 실행 결과를 받는다.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // The launcher is registered as a field so registration happens before the
                // activity starts, as the Activity Result API requires. Only RESULT_OK with a data
                // intent changes the password switch; a cancelled or empty result leaves it as it
                // was.
                if (result.getResultCode() == RESULT_OK) {
                    Intent intent = result.getData();

                    if (intent == null) return;

                    // 비밀번호 설정,해제 ResultCode 처리
                    setResultPassword(intent);
                }
            }
        });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before _init looks up its views.
        setContentView(R.layout.activity_config);
        getSupportActionBar().hide();
        _init();
    }

    private void _init() {
        // mConfigInfo must be loaded here because setConfigInfo, at the end of _init, reads it.
        loadConfigData();
        ((ImageView)findViewById(R.id.img_back)).setOnClickListener( view -> {
            Utility.vibrate(getApplicationContext());
            finish();
        } );
        mTxtId = findViewById(R.id.txt_id);
        mTxtTotalSize = findViewById(R.id.txt_storage_total_size);
        mTxtAvailableSize = findViewById(R.id.txt_storage_available_size);
        ImageButton mBtnLogout = findViewById(R.id.btn_logout);
        mBtnLogout.setOnClickListener(mClickListener);
        mSwitchKeepLogin = findViewById(R.id.switch_keep_login);
        mSwitchKeepLogin.setOnClickListener(mClickListener);
        mSwitchNetwork = findViewById(R.id.switch_network);
        mSwitchNetwork.setOnClickListener(mClickListener);
        mSwitchFixLandscape = findViewById(R.id.switch_fix_landscape);
        mSwitchFixLandscape.setOnClickListener(mClickListener);
        mSwitchPassword = findViewById(R.id.switch_set_password);
        mSwitchPassword.setOnClickListener(mClickListener);
        mSwitchPush = findViewById(R.id.switch_set_push);
        mSwitchPush.setOnClickListener(mClickListener);
        mSwitchAlarmUpdate = findViewById(R.id.switch_set_update);
        mSwitchAlarmUpdate.setOnClickListener(mClickListener);
        mSwitchDefaultPlayer = findViewById(R.id.switch_set_default_player);
        mSwitchDefaultPlayer.setOnClickListener(mClickListener);
        mSwitchExternalPlayer = findViewById(R.id.switch_set_external_player);
        mSwitchExternalPlayer.setOnClickListener(mClickListener);
        mSwitchQuestionPlayer = findViewById(R.id.switch_set_question_player);
        mSwitchQuestionPlayer.setOnClickListener(mClickListener);

        // Runs last, after every view field is bound, so it can fill them.
        setConfigInfo();
    }

    /**
     * Deselects all three player buttons, so that once a caller selects one, at most one is
     * selected.
     */
    private void clearSwitchPlayer(){
        mSwitchQuestionPlayer.setSelected(false);
        mSwitchDefaultPlayer.setSelected(false);
        mSwitchExternalPlayer.setSelected(false);
    }

    /**
     * Reads the choice back from the buttons in a fixed order: if several were selected, the first
     * in that order wins, and none selected gives null.
     */
    private ConfigInfo.PLAYER_TYPE getPlayerType(){
        if( mSwitchDefaultPlayer.isSelected() ) return ConfigInfo.PLAYER_TYPE.default_player;
        if( mSwitchExternalPlayer.isSelected() ) return ConfigInfo.PLAYER_TYPE.external_player;
        if( mSwitchQuestionPlayer.isSelected() ) return ConfigInfo.PLAYER_TYPE.question_player;
        return null;
    }

    private void loadConfigData(){
        // Edits made on this screen go into this object and are handed back through
        // updateConfigInfo.
        mConfigInfo = LoginState.getInstance().getConfigInfo();
    }

    private void setConfigInfo(){
        mTxtId.setText(LoginState.getInstance().getUserInfo().getId());
        mSwitchKeepLogin.setSelected(mConfigInfo.getKeepLogin());
        mSwitchNetwork.setSelected(mConfigInfo.getNetwork());
        mSwitchFixLandscape.setSelected(mConfigInfo.getFixLandscape());
        mSwitchPassword.setSelected(mConfigInfo.getIsLock());
        mSwitchPush.setSelected(mConfigInfo.getPush());
        mSwitchAlarmUpdate.setSelected(mConfigInfo.getAlarmUpdate());
        // The player buttons are cleared first so that only the stored type ends up selected.
        clearSwitchPlayer();
        switch(mConfigInfo.getPlayerType()){
            case default_player:
                mSwitchDefaultPlayer.setSelected(true);
                break;
            case external_player:
                mSwitchExternalPlayer.setSelected(true);
                break;
            case question_player:
                mSwitchQuestionPlayer.setSelected(true);
                break;
        }

        // Storage sizes come from FileUtil and are formatted for display by
        // CommonUtils.getFormatSize.
        mTxtTotalSize.setText(CommonUtils.getFormatSize( FileUtil.getTotalSize() ));
        mTxtAvailableSize.setText(CommonUtils.getFormatSize( FileUtil.getAvailableSize() ));
    }

    private void updateConfigInfo(){
        // Called after every toggle or player change, so each change reaches LoginState at once
        // and there is no separate save step.
        LoginState.getInstance().updateConfigInfo(mConfigInfo);
    }

    @Override
    public void onBackPressed() {
        // Back only closes the screen, since settings are already handed over on each click.
        finish();
    }

    private void setPassword(boolean isSet) {
        Intent intent = new Intent(this, LockScreenActivity.class);
        // The "type" extra tells LockScreenActivity whether to set a new password or check the
        // current one, and its result comes back through activityResultLauncher.
        intent.putExtra("type", isSet ? LockScreenActivity.HINT_TYPE.set : LockScreenActivity.HINT_TYPE.check);
        activityResultLauncher.launch(intent);
    }

    private void setResultPassword(Intent data) {
        // A missing "set" extra reads as false, which turns the switch off.
        boolean setPw = data.getBooleanExtra("set", false);
        mSwitchPassword.setSelected(setPw);
    }
}

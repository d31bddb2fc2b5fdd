/*
 * Opens LockScreenActivity with the lock hint type whenever the activity resumes after the app
 * returns to the foreground and the lock setting is on.
 */
package com.me.filestar.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.me.filestar.GlobalApplication;
import com.me.filestar.global.LoginState;
import com.me.filestar.ui.screen_lock.LockScreenActivity;

public class BaseLockScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(GlobalApplication.getAppStatus() == GlobalApplication.AppStatus.RETURNED_TO_FOREGROUND)
            checkLockScreen();
    }

    // 활성화 체크 lock 설정시에만 확인
    private void checkLockScreen(){
        if(LoginState.getInstance().getConfigInfo().getIsLock() == false)
            return;
        Intent intent = new Intent(BaseLockScreenActivity.this, LockScreenActivity.class);
        intent.putExtra("type", LockScreenActivity.HINT_TYPE.lock);
        // The lock screen is started on top, and this activity is not finished.
        startActivity(intent);
    }
}

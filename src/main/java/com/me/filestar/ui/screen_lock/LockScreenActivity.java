/*
 * Runs a four-digit PIN screen in one of four modes chosen by the caller through the "type" extra.
 * Set followed by confirm saves a new password, check verifies the stored password and clears it,
 * and lock verifies it and returns an unlock result. Digit buttons fill a PasswordInfo buffer and
 * mask one text view per digit, and when the fourth digit arrives nextStep acts on the current
 * mode. Lock mode hides cancel and ignores back, so only the right password leaves that screen.
 */
package com.me.filestar.ui.screen_lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.me.filestar.R;
import com.me.filestar.define.Define;
import com.me.filestar.global.LoginState;
import com.me.filestar.struct.ConfigInfo;
import com.me.filestar.utility.ToastUtils;
import com.me.filestar.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class LockScreenActivity extends AppCompatActivity {

    /**
     * Each mode's value is the hint text shown above the digit boxes.
     */
    public enum HINT_TYPE {
        set("비빌번호를 입력해 주세요!"),
        confirm("다시 한번 입력해 주세요!"),
        check("기존 비밀번호를 입력해 주세요!"),
        lock("비밀번호를 입력해 주세요!");

        private String value;

        HINT_TYPE(String value) {
            this.value = value;
        }

        public String get() {
            return this.value;
        }
    }

    /**
     * Must match the four text views added in setTextViewPassword, since each entered digit masks
     * the box at its own index.
     */
    private final int MAX_PASSWORD_LENGTH = 4;
    private PasswordInfo mPasswordInfo = new PasswordInfo(MAX_PASSWORD_LENGTH);
    private HINT_TYPE mCurType;
    /**
     * Holds the first entry from set mode until confirm mode compares against it.
     */
    private String mPassword;

    private List<Button> mListNumberButton = new ArrayList<>();
    private List<TextView> mListPassword = new ArrayList<>();
    private boolean mNeedSet;

    private OnClickListener mBtnNumberClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps beyond the fourth digit are ignored.
            if (mPasswordInfo.getLengthPassword() >= MAX_PASSWORD_LENGTH) {
                return;
            }

            Utility.vibrate(LockScreenActivity.this);

            // The box is masked before the digit is stored because setPasswordChar advances the
            // position; masking afterwards would hit the next box.
            mListPassword.get(mPasswordInfo.getCurPos()).setText("*");

            String value = (String) view.getTag();

            mPasswordInfo.setPasswordChar(value);

            if (mPasswordInfo.getLengthPassword() == MAX_PASSWORD_LENGTH) {
                nextStep();
            }
        }
    };

    /**
     * Fixed-size digit buffer in which mCurPos is both the count of digits entered and the index
     * of the next free slot, kept between 0 and mMaxLength.
     */
    public class PasswordInfo {
        private String[] mPassword;
        private int mCurPos = 0;

        private int mMaxLength;

        PasswordInfo(int maxLength) {
            if (maxLength <= 0) {
                return;
            }

            mMaxLength = maxLength;
            mPassword = new String[mMaxLength];
            clear();
        }

        public void setPasswordChar(String val) {
            if (mCurPos >= mMaxLength) {
                return;
            }

            mPassword[mCurPos++] = val;
        }

        public void removePasswordChar() {
            if (mCurPos <= 0) {
                return;
            }

            mPassword[--mCurPos] = "";
        }

        public int getLengthPassword() {
            return mCurPos;
        }

        public int getCurPos() {
            return mCurPos;
        }

        /**
         * Joins only the filled slots, so the digits 1, 2, 3 and 4 give "1234".
         */
        public String getPassword() {
            String ret = "";

            for (int i = 0; i < mCurPos; i++) {
                ret += mPassword[i];
            }

            return ret;
        }

        public void clear() {
            mCurPos = 0;

            for (int i = 0; i < mMaxLength; i++) {
                mPassword[i] = "";
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lock_screen);

        _init();
    }

    /**
     * Back is swallowed in lock mode so the lock cannot be skipped.
     */
    @Override
    public void onBackPressed() {
        if (mCurType == HINT_TYPE.lock) {
            return;
        }

        super.onBackPressed();
    }

    private void _init() {
        getSupportActionBar().hide();

        checkParam();

        setHint(mCurType);
        setTextViewPassword();
        setNumberButton();

        // Tags follow list order, so btn_0 gets "0" and btn_9 gets "9"; setNumberButton must keep
        // that order.
        int i = 0;

        // each button's tag holds the digit it enters
        for (Button button : mListNumberButton) {
            button.setTag(String.valueOf(i++));
            button.setOnClickListener(mBtnNumberClickListener);
        }

        Button cancel = findViewById(R.id.btn_cancel);

        if (mCurType == HINT_TYPE.lock) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setOnClickListener(view -> {
                finish();
            });
        }

        findViewById(R.id.btn_del).setOnClickListener(view -> {
            delPasswordChar();
        });
    }

    private void checkParam() {
        // The caller must pass a HINT_TYPE under "type", because setHint and every mode check read
        // it.
        mCurType = (HINT_TYPE) getIntent().getSerializableExtra("type");
    }

    private void setHint(HINT_TYPE type) {
        TextView txtHint = findViewById(R.id.txt_hint);

        txtHint.setText(type.get());
    }

    private void setTextViewPassword() {
        mListPassword.add((TextView) findViewById(R.id.txt_pwd_1));
        mListPassword.add((TextView) findViewById(R.id.txt_pwd_2));
        mListPassword.add((TextView) findViewById(R.id.txt_pwd_3));
        mListPassword.add((TextView) findViewById(R.id.txt_pwd_4));
    }

    private void setNumberButton() {
        mListNumberButton.add((Button) findViewById(R.id.btn_0));
        mListNumberButton.add((Button) findViewById(R.id.btn_1));
        mListNumberButton.add((Button) findViewById(R.id.btn_2));
        mListNumberButton.add((Button) findViewById(R.id.btn_3));
        mListNumberButton.add((Button) findViewById(R.id.btn_4));
        mListNumberButton.add((Button) findViewById(R.id.btn_5));
        mListNumberButton.add((Button) findViewById(R.id.btn_6));
        mListNumberButton.add((Button) findViewById(R.id.btn_7));
        mListNumberButton.add((Button) findViewById(R.id.btn_8));
        mListNumberButton.add((Button) findViewById(R.id.btn_9));
    }

    private void clearPassword() {
        for (TextView textView : mListPassword) {
            textView.setText("");
        }
        mPasswordInfo.clear();
    }

    /**
     * Example: in set mode a first entry of "1234" is kept and the screen moves to confirm. There,
     * "1243" clears the boxes and goes back to set with a toast, while "1234" saves the password
     * and returns RESULT_OK with "set" true.
     */
    private void nextStep() {
        if (mCurType == HINT_TYPE.set) {
            mPassword = mPasswordInfo.getPassword();
            clearPassword();

            mCurType = HINT_TYPE.confirm;
            setHint(mCurType);
        } else if (mCurType == HINT_TYPE.confirm) {
            if (!mPassword.equals(mPasswordInfo.getPassword())) {
                clearPassword();

                mCurType = HINT_TYPE.set;
                setHint(mCurType);
                ToastUtils.showToast(getString(R.string.diff_password));
                return;
            }

            ConfigInfo configInfo = LoginState.getInstance().getConfigInfo();

            configInfo.setPassword(mPassword);
            LoginState.getInstance().updateConfigInfo(configInfo);

            ToastUtils.showToast(getString(R.string.complete_set_password));

            Intent intent = new Intent();
            intent.putExtra("set", true);

            setResult(Activity.RESULT_OK, intent);

            finish();
        } else if (mCurType == HINT_TYPE.check) {
            // A wrong entry clears the boxes and stays in check mode, so the user can retry.
            if (!LoginState.getInstance().getConfigInfo().getPassword().equals(mPasswordInfo.getPassword())) {
                clearPassword();
                ToastUtils.showToast(getString(R.string.diff_password));
                return;
            }

            ConfigInfo configInfo = LoginState.getInstance().getConfigInfo();

            configInfo.clearPassword();

            LoginState.getInstance().updateConfigInfo(configInfo);

            ToastUtils.showToast(getString(R.string.init_set_password));

            Intent intent = new Intent();
            intent.putExtra("set", false);

            setResult(Activity.RESULT_OK, intent);

            finish();
        }else if(mCurType == HINT_TYPE.lock){
            if (!LoginState.getInstance().getConfigInfo().getPassword().equals(mPasswordInfo.getPassword())) {
                clearPassword();
                ToastUtils.showToast(getString(R.string.diff_password));
                return;
            }
            // Lock mode returns the unlock code from Define instead of RESULT_OK, and sends no
            // intent.
            setResult(Define.ACTIVITY_RESULT.unlock_ok.get());
            finish();
        }
    }

    private void delPasswordChar() {
        if (mPasswordInfo.getLengthPassword() <= 0) {
            return;
        }

        Utility.vibrate(LockScreenActivity.this);

        // The position moves back first, so the box blanked is the one that showed the removed
        // digit; with three digits entered, box index 2 is cleared.
        mPasswordInfo.removePasswordChar();
        mListPassword.get(mPasswordInfo.getCurPos()).setText("");
    }
}

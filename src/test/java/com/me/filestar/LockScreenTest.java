/*
 * Exercises LockScreenActivity in the set, check and lock modes chosen by the HINT_TYPE passed as
 * the "type" extra. Tests tap digit buttons and read the hint text, the last toast, the finishing
 * state and the result. Each test starts from newProcess. Passwords are written through
 * LoginState's ConfigInfo by savePassword and read back through freshConfig. The last two tests
 * step MainActivity and ConfigActivity through their lifecycles to check that returning from the
 * background starts the lock screen in lock mode, while a start inside the app does not.
 */
package com.me.filestar;

import static com.me.filestar.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.me.filestar.define.Define;
import com.me.filestar.global.LoginState;
import com.me.filestar.struct.ConfigInfo;
import com.me.filestar.ui.config.ConfigActivity;
import com.me.filestar.ui.screen_lock.LockScreenActivity;
import com.me.filestar.ui.screen_lock.LockScreenActivity.HINT_TYPE;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;


/** The lock screen (set twice, remove with the old password, unlock) and the lock on return. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /**
     * Button ids indexed by digit, so type() maps character c to DIGITS[c - '0'].
     */
    private static final int[] DIGITS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};

    @Before
    public void setUp() throws Exception {
        newProcess();
    }

    @Test
    public void passwordSetFromSettingsIsEnteredTwiceAndTurnsTheLockOn() throws Exception {
        logIn();
        MainActivity main = launch();
        main.findViewById(R.id.btn_config).performClick();
        // ConfigActivity is built from the intent that the settings button started.
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, nextStarted(main)).setup().get();
        config.findViewById(R.id.switch_set_password).performClick();
        // The intent is kept so the lock screen's result can be handed back to ConfigActivity with
        // receiveResult.
        Intent request = nextStarted(config);
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, request).setup().get();

        // Four digits complete an entry. The first entry moves the hint to confirm, and a matching
        // second entry saves the password, shows complete_set_password and finishes.
        type(lock, "1234");
        assertEquals(HINT_TYPE.confirm.get(), hint(lock));
        type(lock, "1234");
        assertEquals(lock.getString(R.string.complete_set_password), lastToast());
        assertTrue(lock.isFinishing());
        ShadowActivity result = shadowOf(lock);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // set=true in the result intent tells ConfigActivity that the lock was turned on.
        assertTrue(result.getResultIntent().getBooleanExtra("set", false));
        assertTrue(freshConfig().getIsLock());
        assertEquals("1234", freshConfig().getPassword());

        shadowOf(config).receiveResult(request, result.getResultCode(), result.getResultIntent());
        // After the result, the switch shows as selected.
        assertTrue(config.findViewById(R.id.switch_set_password).isSelected());
    }

    @Test
    public void mismatchedConfirmationStartsOverFromTheFirstEntry() throws Exception {
        LockScreenActivity lock = open(HINT_TYPE.set);
        type(lock, "1234");
        // A different second entry shows diff_password, returns to the set hint with the first dot
        // cleared, keeps the screen open and saves nothing.
        type(lock, "5678");
        assertEquals(lock.getString(R.string.diff_password), lastToast());
        assertEquals(HINT_TYPE.set.get(), hint(lock));
        assertEquals("", ((TextView) lock.findViewById(R.id.txt_pwd_1)).getText().toString());
        assertFalse(lock.isFinishing());
        assertFalse(freshConfig().getIsLock());

        // Starting over, two matching entries of 5678 are saved.
        type(lock, "5678");
        type(lock, "5678");
        assertTrue(lock.isFinishing());
        assertEquals("5678", freshConfig().getPassword());
    }

    @Test
    public void checkRemovesTheLockOnlyWithTheOldPassword() throws Exception {
        savePassword("1234");
        LockScreenActivity lock = open(HINT_TYPE.check);
        // In check mode, a wrong password keeps the lock on and the screen open.
        type(lock, "9999");
        assertEquals(lock.getString(R.string.diff_password), lastToast());
        assertFalse(lock.isFinishing());
        assertTrue(freshConfig().getIsLock());

        // The stored password turns the lock off, empties the password and returns RESULT_OK with
        // set=false.
        type(lock, "1234");
        assertEquals(lock.getString(R.string.init_set_password), lastToast());
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertFalse(shadowOf(lock).getResultIntent().getBooleanExtra("set", true));
        assertFalse(freshConfig().getIsLock());
        assertEquals("", freshConfig().getPassword());
    }

    @Test
    public void lockCannotBeLeftAndOpensOnlyWithTheRightPassword() throws Exception {
        savePassword("1234");
        LockScreenActivity lock = open(HINT_TYPE.lock);
        // In lock mode there is no cancel button, and back does not finish the screen.
        assertEquals(View.GONE, lock.findViewById(R.id.btn_cancel).getVisibility());
        lock.onBackPressed();
        assertFalse(lock.isFinishing());

        type(lock, "9999");
        assertEquals(lock.getString(R.string.diff_password), lastToast());
        assertFalse(lock.isFinishing());

        // The keys 125, then delete, then 34 give 1234: btn_del removes the last digit, so the 5
        // never counts.
        type(lock, "125");
        lock.findViewById(R.id.btn_del).performClick();
        type(lock, "34");
        assertTrue(lock.isFinishing());
        // An unlock returns unlock_ok rather than RESULT_OK.
        assertEquals(Define.ACTIVITY_RESULT.unlock_ok.get(), shadowOf(lock).getResultCode());
    }

    @Test
    public void mainScreenBackFromTheBackgroundOpensTheLock() throws Exception {
        logIn();
        savePassword("1234");
        ActivityController<MainActivity> main = launchController();
        assertNull(nextStarted(main.get())); // a start within the app does not lock

        // pause and stop, then restart and resume, model leaving for the background and coming
        // back. The return starts LockScreenActivity with type lock.
        main.pause().stop();
        main.restart().resume();
        Intent started = nextStarted(main.get());
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(HINT_TYPE.lock, started.getSerializableExtra("type"));
    }

    @Test
    public void settingsBackFromTheBackgroundOpenTheLock() throws Exception {
        logIn();
        savePassword("1234");
        ActivityController<MainActivity> main = launchController();
        main.get().findViewById(R.id.btn_config).performClick();
        ActivityController<ConfigActivity> config =
                Robolectric.buildActivity(ConfigActivity.class, nextStarted(main.get())).setup();
        assertNull(nextStarted(config.get()));

        // Both activities are stopped before ConfigActivity alone comes back, as when the whole
        // app went to the background.
        main.pause().stop();
        config.pause().stop();
        config.restart().resume();
        Intent started = nextStarted(config.get());
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(HINT_TYPE.lock, started.getSerializableExtra("type"));
    }

    // --- helpers

    private static LockScreenActivity open(HINT_TYPE type) {
        Intent intent = new Intent(app(), LockScreenActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
    }

    private static void type(LockScreenActivity lock, String digits) {
        // Only '0' to '9' are valid. Any other character indexes outside DIGITS and throws.
        for (char c : digits.toCharArray())
            lock.findViewById(DIGITS[c - '0']).performClick();
    }

    private static String hint(LockScreenActivity lock) {
        return ((TextView) lock.findViewById(R.id.txt_hint)).getText().toString();
    }

    /**
     * After this, the tests find getIsLock true, so saving a password is enough to count the lock
     * as on.
     */
    private static void savePassword(String password) {
        ConfigInfo config = LoginState.getInstance().getConfigInfo();
        config.setPassword(password);
        LoginState.getInstance().updateConfigInfo(config);
    }
}

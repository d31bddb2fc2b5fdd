/*
 * Drives the settings screen in Robolectric and checks each control against the ConfigInfo that
 * freshConfig returns after the click. Each test reaches ConfigActivity the way the app does: it
 * taps the config button on MainActivity and builds the activity from the intent that was started.
 * It then clicks views and compares their selected state with the stored value. The password test
 * saves a password before opening the screen, because the switch takes its starting state from it.
 */
package com.me.filestar;

import static com.me.filestar.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowStatFs;

import java.util.function.Predicate;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Before
    public void setUp() throws Exception {
        newProcess();
        logIn();
    }

    @Test
    public void settingsShowIdAndStorageAndKeepTheKeepLoginSwitch() throws Exception {
        // 1000 blocks of 4096 bytes, 250 of them available
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 300, 250);
        // With 4096-byte blocks the total is 1000 × 4096 = 4,096,000 bytes, shown as 3.9 MB
        // (4,096,000 / 1,048,576 ≈ 3.91). The available space is 250 × 4096 = 1,024,000 bytes,
        // exactly 1000.0 KB.
        ConfigActivity config = openSettings();
        assertEquals("demo_user", text(config, R.id.txt_id));
        assertEquals("3.9 MB", text(config, R.id.txt_storage_total_size));
        assertEquals("1000.0 KB", text(config, R.id.txt_storage_available_size));

        // Keep-login starts selected after logIn. One click must clear the view and also store
        // false.
        View keepLogin = config.findViewById(R.id.switch_keep_login);
        assertTrue(keepLogin.isSelected());
        keepLogin.performClick();
        assertFalse(keepLogin.isSelected());
        assertFalse(freshConfig().getKeepLogin());
    }

    @Test
    public void eachSwitchFlipsAndIsSaved() throws Exception {
        ConfigActivity config = openSettings();
        // Each check flips a switch and then flips it back. The settings end where they began, and
        // the check works whatever the starting state is.
        assertSwitch(config, R.id.switch_network, ConfigInfo::getNetwork);
        assertSwitch(config, R.id.switch_fix_landscape, ConfigInfo::getFixLandscape);
        assertSwitch(config, R.id.switch_set_push, ConfigInfo::getPush);
        assertSwitch(config, R.id.switch_set_update, ConfigInfo::getAlarmUpdate);
    }

    @Test
    public void playerTypeSwitchesActAsOneChoice() throws Exception {
        ConfigActivity config = openSettings();
        View internal = config.findViewById(R.id.switch_set_default_player);
        View external = config.findViewById(R.id.switch_set_external_player);
        View ask = config.findViewById(R.id.switch_set_question_player);
        // With no choice made yet, the ask option is selected.
        assertTrue(ask.isSelected());

        external.performClick();
        assertTrue(external.isSelected());
        assertFalse(ask.isSelected());
        assertFalse(internal.isSelected());
        assertEquals(ConfigInfo.PLAYER_TYPE.external_player, freshConfig().getPlayerType());

        // Clicking the selected option keeps it. Only a click on another option moves the choice
        // and saves the new PLAYER_TYPE.
        external.performClick(); // the chosen one stays chosen
        assertTrue(external.isSelected());
        internal.performClick();
        assertTrue(internal.isSelected());
        assertFalse(external.isSelected());
        assertEquals(ConfigInfo.PLAYER_TYPE.default_player, freshConfig().getPlayerType());
    }

    @Test
    public void passwordSwitchAsksForTheOldPasswordWhenOnAndForANewOneWhenOff() throws Exception {
        ConfigInfo saved = LoginState.getInstance().getConfigInfo();
        saved.setPassword("1234");
        LoginState.getInstance().updateConfigInfo(saved);
        // The password is saved before the screen reads it, so the switch starts selected.
        ConfigActivity config = openSettings();
        View password = config.findViewById(R.id.switch_set_password);
        assertTrue(password.isSelected());

        // Turning the switch off first checks the old password. The lock screen is started with
        // type check, and an OK result carrying set=false is what clears the switch.
        password.performClick();
        Intent request = nextStarted(config);
        assertEquals(LockScreenActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(HINT_TYPE.check, request.getSerializableExtra("type"));
        shadowOf(config).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("set", false));
        assertFalse(password.isSelected());

        // With the switch off, a click starts the lock screen to set a new password instead.
        password.performClick();
        assertEquals(HINT_TYPE.set, nextStarted(config).getSerializableExtra("type"));
    }

    @Test
    public void logoutLogsOutAndCloses() throws Exception {
        ConfigActivity config = openSettings();
        config.findViewById(R.id.btn_logout).performClick();
        assertTrue(config.isFinishing());
        freshConfig();
        assertFalse(LoginState.getInstance().isLogin());
    }

    // --- helpers

    /** Settings as the side menu opens them. */
    private static ConfigActivity openSettings() {
        MainActivity main = launch();
        main.findViewById(R.id.btn_config).performClick();
        // Because the activity is built from the intent MainActivity started, it gets the same
        // extras as when opened from the side menu.
        return Robolectric.buildActivity(ConfigActivity.class, nextStarted(main)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Takes a predicate that reads the switch's stored value. After each of the two clicks, the
     * view and the saved value must agree: first on the flipped state, then on the original one.
     */
    private static void assertSwitch(ConfigActivity config, int id, Predicate<ConfigInfo> saved) throws Exception {
        View view = config.findViewById(id);
        boolean before = view.isSelected();
        view.performClick();
        assertEquals(!before, view.isSelected());
        assertEquals(!before, saved.test(freshConfig()));
        view.performClick();
        assertEquals(before, view.isSelected());
        assertEquals(before, saved.test(freshConfig()));
    }
}

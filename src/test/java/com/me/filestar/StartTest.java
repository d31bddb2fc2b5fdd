/*
 * Launches MainActivity on a fresh process and checks the start state, the two-press back to
 * leave, and the side menu's content for logged-out and logged-in users. Without logIn the menu
 * shows the login guide; with logIn before launch it shows the user and a logout button.
 * Activities the menu starts are only read through nextStarted, never run.
 */
package com.me.filestar;

import static com.me.filestar.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.core.view.GravityCompat;
import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.me.filestar.define.Define;
import com.me.filestar.ui.config.ConfigActivity;
import com.me.filestar.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launch to the home screen, back to leave, and the side menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        newProcess();
    }

    @Test
    public void launcherShowsHomeWithBottomBarHiddenPlayerAndBoundService() {
        MainActivity main = launch();
        assertEquals(R.id.navigation_home,
                Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId());
        assertTrue(main.findViewById(R.id.layer_browser).isShown());
        // The bottom bar holds five items.
        assertEquals(5, ((BottomNavigationView) main.findViewById(R.id.nav_view)).getMenu().size());
        // The player's drag layout stays GONE until content is selected.
        assertEquals(View.GONE, main.findViewById(R.id.dragLayout).getVisibility());
        assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertTrue(GlobalApplication.isServiceBind());
    }

    @Test
    public void backOnHomeWarnsFirstThenLeavesOnSecondPress() {
        MainActivity main = launch();
        main.onBackPressed();
        // The first back only shows the back_end toast; the second finishes the activity.
        assertEquals(main.getString(R.string.back_end), lastToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuShowsGuideAndLoginWhenLoggedOutAndRefusesSettings() {
        MainActivity main = launch();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.img_main_menu).performClick();
        // Sixty steps of 16 ms, about a second, for the drawer to finish sliding open.
        for (int i = 0; i < 60; i++) {
            idle(16);
            drawer.computeScroll(); // what each drawn frame does; Robolectric draws none
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(main.getString(R.string.login_guide),
                ((TextView) main.findViewById(R.id.txt_welcome)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_logout).getVisibility());

        main.findViewById(R.id.btn_config).performClick();
        // Settings need a login: the need_login toast shows and no activity is started.
        assertEquals(Define.INFO_MESSAGE.need_login.get(), lastToast());
        assertNull(nextStarted(main));

        main.findViewById(R.id.btn_login).performClick();
        Intent started = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void menuShowsNicknameAndLogoutWhenLoggedInAndOpensSettings() {
        logIn();
        MainActivity main = launch();
        // The welcome text shows the nickname followed by the id in parentheses for the user logIn
        // signs in.
        assertEquals("데모 ( demo_user )", ((TextView) main.findViewById(R.id.txt_welcome)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_logout).getVisibility());

        main.findViewById(R.id.btn_config).performClick();
        // Once logged in, the settings button starts ConfigActivity.
        assertEquals(ConfigActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}

/*
 * Tests editing the profile and changing the password from the profile hub. Each test registers a
 * fresh user from the drawer, opens a hub row with openFromProfile, fills the form through
 * AccountSteps and waits until the form screen finishes. The results are then checked through what
 * the next start shows, or through which password the login screen accepts.
 */
package ir.elnolin.travel.android.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.LoginSteps;
import ir.elnolin.travel.android.account.AccountSteps;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.ui.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Edit profile (J4) and change password (J5) from the profile hub, for a user who just registered. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Opens the profile hub's row and returns the screen it starts. */
    private static Activity openFromProfile(Activity home, int row) throws Exception {
        // Two steps: the drawer's profile item starts the hub, then the hub's row starts the
        // target screen, each taken from the next started intent.
        home.findViewById(R.id.activity_main_navigation_profile).performClick();
        Activity panel = AppLauncher.start(AppLauncher.nextStartedActivity(1000));
        panel.findViewById(row).performClick();
        return AppLauncher.start(AppLauncher.nextStartedActivity(1000));
    }

    @Test
    public void anEditedNameIsKeptAndShownInTheDrawerAtTheNextStart() throws Exception {
        Activity home = AppLauncher.launch();
        AccountSteps.registerFromDrawer(home, "sara123");
        Activity edit = openFromProfile(home, R.id.activity_userpanel_content_edit_info);
        AccountSteps.fill(edit, R.id.activity_user_info_ok, R.id.activity_user_info_name, "Reza",
                R.id.activity_user_info_lastname, "Moradi", R.id.activity_user_info_email, "reza@example.com");
        // The edit screen finishing is the sign that the server accepted the change; the toast
        // text is checked after it.
        AccountSteps.waitFor(edit::isFinishing);
        assertEquals(edit.getString(R.string.message_edit_info_edited_successfully), ShadowToast.getTextOfLatestToast());

        // the name shown after the next start comes from the server
        Splash.userName = "";
        // A new launch reloads the user, so the drawer name below cannot come from the form.
        home = AppLauncher.launch();
        // The drawer joins first and last name with one space.
        assertEquals("Reza Moradi", ((TextView) home.findViewById(R.id.activity_main_navigation_username)).getText().toString());
        // The email entered in the form must also come back in Splash after the restart.
        assertEquals("reza@example.com", Splash.userEmail);
    }

    @Test
    public void aChangedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        Activity home = AppLauncher.launch();
        // The registered mobile number is kept for logging in again below.
        String mobile = AccountSteps.registerFromDrawer(home, "sara123");
        Activity change = openFromProfile(home, R.id.activity_userpanel_content_change_password);
        AccountSteps.fill(change, R.id.activity_user_change_password_ok, R.id.activity_user_change_password_pass, "new1234",
                R.id.activity_user_change_password_pass_repeat, "new1234");
        // Waiting for the screen to finish ensures the new password is stored before logging out.
        AccountSteps.waitFor(change::isFinishing);

        LoginActivity login = AccountSteps.logOut(home);
        // The old password must now be refused with the error_401001 message.
        assertEquals(login.getString(R.string.error_401001), AccountSteps.refusedLogin(login, mobile, "sara123"));
        LoginSteps.logIn(login, mobile, "new1234");
        // The new password logs in normally.
        assertTrue(Splash.loggedInNormally);
    }
}

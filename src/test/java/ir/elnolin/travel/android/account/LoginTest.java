/*
 * Drives the login screen of the launched app under Robolectric and checks each refusal or success
 * by three things: the latest toast, whether LoginActivity is finishing, and the static
 * Splash.loggedInNormally flag. Each test starts from the home screen and reaches login either
 * from the drawer's profile row or by registering a fresh mobile and logging out with
 * AccountSteps. The helper forget drives the forgotten-password path, and AccountSteps.sms and
 * smsValue read what the server texted to the mobile. The existing user 09121234567 with password
 * secret12 must log in for the stub data these tests run against.
 */
package ir.elnolin.travel.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.LoginSteps;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.ui.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The login screen's refusals (J3) and the forgotten password (J4), sent by SMS. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Asks the login screen for a new password of the mobile and returns the toast that answers. */
    private static String forget(LoginActivity login, String mobile) throws Exception {
        ((TextView) login.findViewById(R.id.activity_login_content_username)).setText(mobile);
        // The mobile goes into the username field before the forget link is pressed; the yes/no
        // dialog this opens is then the latest dialog, so its accept button is the one pressed.
        login.findViewById(R.id.activity_login_content_forget).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yesno_accept).performClick();
        // nextToast takes the toast count only here, after the accept click, and runs the main
        // looper until it rises, for at most 500 rounds of 20 ms; if none rises it still returns
        // the latest toast's text.
        return AccountSteps.nextToast();
    }

    @Test
    public void aWrongPasswordShowsItsOwnMessage() throws Exception {
        Activity home = AppLauncher.launch();
        home.findViewById(R.id.activity_main_navigation_profile).performClick();
        LoginActivity login = (LoginActivity) AppLauncher.start(AppLauncher.nextStartedActivity(1000));

        // refusedLogin returns as soon as a new toast shows or the screen finishes, so this
        // compares the toast text against the wrong-password message while login stays open.
        assertEquals(login.getString(R.string.error_401001), AccountSteps.refusedLogin(login, "09121234567", "not-secret"));
        assertFalse(login.isFinishing());
        assertFalse(Splash.loggedInNormally);
    }

    @Test
    public void aUsernameTypedWithASpaceAtItsEndLogsIn() throws Exception {
        Activity home = AppLauncher.launch();
        home.findViewById(R.id.activity_main_navigation_profile).performClick();
        LoginActivity login = (LoginActivity) AppLauncher.start(AppLauncher.nextStartedActivity(1000));

        // The username carries a trailing space; the test expects the login to succeed anyway and
        // the screen to finish.
        LoginSteps.logIn(login, "09121234567 ", "secret12");
        assertTrue(login.isFinishing());
        assertTrue(Splash.loggedInNormally);
    }

    @Test
    public void aForgottenPasswordIsReplacedByOneSentBySmsThatLogsIn() throws Exception {
        Activity home = AppLauncher.launch();
        // registerFromDrawer registers a newly made mobile with password first1 and returns that
        // mobile, so the forgotten-password request below is for a real account.
        String mobile = AccountSteps.registerFromDrawer(home, "first1");
        LoginActivity login = AccountSteps.logOut(home);

        assertEquals(login.getString(R.string.message_password_sms_sent_successfully), forget(login, mobile));
        // smsValue takes the text after the last ": " of the latest SMS, here the new password; it
        // must differ from first1, and first1 must then be refused.
        String sent = AccountSteps.smsValue(mobile);
        assertNotEquals("first1", sent);
        assertEquals(login.getString(R.string.error_401001), AccountSteps.refusedLogin(login, mobile, "first1"));
        LoginSteps.logIn(login, mobile, sent);
        assertTrue(login.isFinishing());
        assertTrue(Splash.loggedInNormally);
    }

    @Test
    public void aMobileWithoutAUserGetsNoPassword() throws Exception {
        Activity home = AppLauncher.launch();
        home.findViewById(R.id.activity_main_navigation_profile).performClick();
        LoginActivity login = (LoginActivity) AppLauncher.start(AppLauncher.nextStartedActivity(1000));

        // newMobile is "0919" plus seven random zero-padded digits, for example 4217 gives
        // 09190004217, so the number is expected to have no user.
        String mobile = AccountSteps.newMobile();
        assertEquals(login.getString(R.string.error_404), forget(login, mobile));
        // sms reads the "text" field with optString, which yields "" when the field is absent, so
        // an empty result means no SMS reached this mobile.
        assertEquals("", AccountSteps.sms(mobile));
    }
}

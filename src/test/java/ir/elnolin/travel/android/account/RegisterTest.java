/*
 * Runs registration through RegisterActivity's steps: the mobile form, ValidateMobileFragment for
 * the SMS code, and RegisterUserInfoFragment for name and password. The happy path checks the
 * activity result and the user fields Splash holds afterwards. A second test sends a wrong code
 * and then lets the token expire before the final step, and a third shows that a known mobile ends
 * registration and returns the number to the login screen through the activity result.
 */
package ir.elnolin.travel.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.Locale;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.login.RegisterActivity;
import ir.elnolin.travel.android.login.RegisterUserInfoFragment;
import ir.elnolin.travel.android.login.ValidateMobileFragment;
import ir.elnolin.travel.android.ui.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registration (J5): mobile, the code sent by SMS, name and password, then logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Registration is opened from the home drawer without logging in first; the start intent is
     * awaited for at most 1000 ms.
     */
    private static RegisterActivity openFromDrawer() throws Exception {
        Activity home = AppLauncher.launch();
        home.findViewById(R.id.activity_main_navigation_register).performClick();
        return (RegisterActivity) AppLauncher.start(AppLauncher.nextStartedActivity(1000));
    }

    @Test
    public void aNewMobileRegistersWithTheCodeSentBySmsAndIsLoggedIn() throws Exception {
        RegisterActivity register = openFromDrawer();
        String mobile = AccountSteps.newMobile();
        // register chains sendMobile, sendCode with the code read from the SMS, the name and
        // password step, and a wait until the activity finishes.
        AccountSteps.register(register, mobile, "Sara", "Karimi", "sara123");

        // The result code is set by the activity before it finishes; RESULT_OK is the success
        // case.
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertTrue(Splash.loggedInNormally);
        assertEquals(mobile, Splash.userMobile);
        assertEquals("Sara", Splash.userName);
    }

    @Test
    public void aWrongCodeIsRefusedAndAnExpiredTokenAsksForANewCode() throws Exception {
        RegisterActivity register = openFromDrawer();
        String mobile = AccountSteps.newMobile();
        AccountSteps.sendMobile(register, mobile);
        String code = AccountSteps.smsValue(mobile);

        // The wrong code is the right one plus one, wrapped at five digits: "01234" gives "01235"
        // and "99999" gives "00000", so it never equals the sent code; parseInt requires the code
        // to be numeric.
        AccountSteps.sendCode(register, String.format(Locale.ENGLISH, "%05d", (Integer.parseInt(code) + 1) % 100000));
        assertEquals(register.getString(R.string.error_406001), ShadowToast.getTextOfLatestToast());
        // sendCode returned because a toast showed, not because the step changed, so the screen
        // stays on the code step.
        assertEquals(ValidateMobileFragment.class, AccountSteps.step(register));

        AccountSteps.sendCode(register, code);
        assertEquals(RegisterUserInfoFragment.class, AccountSteps.step(register));
        // Moves the main looper's clock six minutes ahead; the test expects the token from the
        // accepted code to have expired by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        AccountSteps.fill(register, R.id.fragment_register_login, R.id.fragment_register_name, "Sara",
                R.id.fragment_register_lastname, "Karimi", R.id.fragment_register_pass, "sara123",
                R.id.fragment_register_pass_repeat, "sara123");
        // Read without waiting, so the expiry message must already be shown when the click in fill
        // returns.
        assertEquals(register.getString(R.string.message_expire_final_token), ShadowToast.getTextOfLatestToast());
        // The return to the code step can come later than the toast, hence the wait before
        // asserting the step.
        AccountSteps.waitFor(() -> AccountSteps.step(register) == ValidateMobileFragment.class);
        assertEquals(ValidateMobileFragment.class, AccountSteps.step(register));
        // A new code is expected to have been texted, so the last SMS value differs from the first
        // code.
        assertNotEquals(code, AccountSteps.smsValue(mobile));
    }

    @Test
    public void anAlreadyRegisteredMobileReturnsToTheLoginWithTheMobileFilled() throws Exception {
        Activity home = AppLauncher.launch();
        home.findViewById(R.id.activity_main_navigation_profile).performClick();
        LoginActivity login = (LoginActivity) AppLauncher.start(AppLauncher.nextStartedActivity(1000));
        login.findViewById(R.id.activity_login_content_register).performClick();
        // The intent login asked for is kept so that receiveResult below can pass register's
        // result back to that same request.
        Intent asked = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity register = (RegisterActivity) AppLauncher.start(asked);

        // sendMobile also stops waiting when the activity finishes, which is how a known mobile
        // ends here.
        AccountSteps.sendMobile(register, "09121234567");
        assertTrue(register.isFinishing());
        assertEquals(register.getString(R.string.error_406009), ShadowToast.getTextOfLatestToast());
        // Feeds register's result code and intent into login as the answer to its request, after
        // which the username field should hold the mobile.
        shadowOf(login).receiveResult(asked, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertEquals("09121234567", ((TextView) login.findViewById(R.id.activity_login_content_username)).getText().toString());
    }
}

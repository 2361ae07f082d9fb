package ir.elnolin.travel.android;

import android.app.Activity;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;

/** A test step shared by the jobs that need a user: the login screen, used as a person would. */
public final class LoginSteps {

    private LoginSteps() {
    }

    /** Types the user and password into the started login screen, logs in, and runs until it closes. */
    public static void logIn(Activity login, String username, String password) throws Exception {
        ((TextView) login.findViewById(R.id.activity_login_content_username)).setText(username);
        ((TextView) login.findViewById(R.id.activity_login_content_password)).setText(password);
        login.findViewById(R.id.activity_login_content_login).performClick();
        for (int i = 0; i < 500 && !login.isFinishing(); i++) {
            AppLauncher.nextStartedActivity(20);
        }
    }
}

package ir.elnolin.travel.android.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.login.RegisterActivity;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Account steps shared by the account and profile tests, used as a person would. */
public final class AccountSteps {

    private AccountSteps() {
    }

    /** A mobile number that no user has yet. */
    public static String newMobile() {
        return String.format(Locale.ENGLISH, "0919%07d", new Random().nextInt(10000000));
    }

    /** The last SMS that the server sent to the mobile, as that phone shows it. */
    public static String sms(String mobile) throws Exception {
        Request request = new Request.Builder().url("http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/test/sms/" + mobile).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).optString("text");
    }

    /** The value at the end of an SMS ("...: value"). */
    public static String smsValue(String mobile) throws Exception {
        Matcher m = Pattern.compile(": (\\S+)$").matcher(sms(mobile));
        return m.find() ? m.group(1) : "";
    }

    /** Runs the app until the condition holds or 10 s have passed. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the app until a new toast shows and returns its text. */
    public static String nextToast() throws Exception {
        int shown = ShadowToast.shownToastCount();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen of the registration's steps now showing. */
    public static Class<?> step(RegisterActivity register) {
        Fragment f = register.getSupportFragmentManager().findFragmentById(R.id.activity_register_content);
        return f == null ? null : f.getClass();
    }

    /** Types into the field of the registration's current step (or any activity) and presses the button. */
    public static void fill(Activity activity, int button, Object... fieldsAndTexts) {
        for (int i = 0; i < fieldsAndTexts.length; i += 2) {
            ((TextView) activity.findViewById((Integer) fieldsAndTexts[i])).setText((String) fieldsAndTexts[i + 1]);
        }
        activity.findViewById(button).performClick();
    }

    /** Sends the mobile and runs until the code step shows. */
    public static void sendMobile(RegisterActivity register, String mobile) throws Exception {
        Class<?> before = step(register);
        fill(register, R.id.fragment_register_mobile_login, R.id.fragment_register_mobile_phone, mobile);
        waitFor(() -> step(register) != before || register.isFinishing());
    }

    /** Sends the code and runs until the next step shows or a toast tells why not. */
    public static void sendCode(RegisterActivity register, String code) throws Exception {
        Class<?> before = step(register);
        int shown = ShadowToast.shownToastCount();
        fill(register, R.id.fragment_validate_login, R.id.fragment_validate_code, code);
        waitFor(() -> step(register) != before || ShadowToast.shownToastCount() > shown);
    }

    /** Registers the mobile on the started registration screen, with the code that came by SMS, and runs until it closes. */
    public static void register(RegisterActivity register, String mobile, String name, String family, String password) throws Exception {
        sendMobile(register, mobile);
        sendCode(register, smsValue(mobile));
        fill(register, R.id.fragment_register_login, R.id.fragment_register_name, name, R.id.fragment_register_lastname, family,
                R.id.fragment_register_pass, password, R.id.fragment_register_pass_repeat, password);
        waitFor(register::isFinishing);
    }

    /** Opens the registration from the drawer of the home screen and registers a new user; returns the mobile. */
    public static String registerFromDrawer(Activity home, String password) throws Exception {
        home.findViewById(R.id.activity_main_navigation_register).performClick();
        RegisterActivity register = (RegisterActivity) AppLauncher.start(AppLauncher.nextStartedActivity(1000));
        String mobile = newMobile();
        register(register, mobile, "Sara", "Karimi", password);
        return mobile;
    }

    /** Leaves the account from the drawer's exit row and returns the login screen the app opens. */
    public static LoginActivity logOut(Activity home) throws Exception {
        home.findViewById(R.id.activity_main_navigation_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yesno_accept).performClick();
        return (LoginActivity) AppLauncher.start(AppLauncher.nextStartedActivity(10000));
    }

    /** Types the user and password into the login screen, presses login and returns the toast that tells why it stays. */
    public static String refusedLogin(LoginActivity login, String username, String password) throws Exception {
        int shown = ShadowToast.shownToastCount();
        fill(login, R.id.activity_login_content_login, R.id.activity_login_content_username, username,
                R.id.activity_login_content_password, password);
        waitFor(() -> ShadowToast.shownToastCount() > shown || login.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }
}

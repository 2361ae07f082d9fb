package ir.elnolin.travel.android;

import android.app.Activity;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.Splash;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import stubserver.StubServer;

/** Test steps shared by the jobs that need a user: the login screen, used as a person would, the wallet and the bank. */
public final class LoginSteps {

    private static final OkHttpClient HTTP = new OkHttpClient();

    private LoginSteps() {
    }

    /** The wallet balance of the user logged in, as the server holds it. */
    public static long balance() throws Exception {
        Request request = new Request.Builder().url("http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/api/v1/user/balance")
                .header("Authorization", Splash.authorization).build();
        return new JSONObject(HTTP.newCall(request).execute().body().string()).getLong("user_balance");
    }

    /** Marks the bank gateway transaction paid, as only a test may. */
    public static void pay(String transaction) throws Exception {
        HTTP.newCall(new Request.Builder().url("http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/test/pay/" + transaction)
                .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build()).execute().close();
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

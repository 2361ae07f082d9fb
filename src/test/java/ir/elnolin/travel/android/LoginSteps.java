package ir.elnolin.travel.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.Splash;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /** The link back to the app on the bank gateway's page that the intent opens. */
    public static String pageLink(Intent gateway) throws Exception {
        return onBankPage(gateway, "href=\"([^\"]+)\"");
    }

    /** The transaction number on the bank gateway's page that the intent opens. */
    public static String pageTransaction(Intent gateway) throws Exception {
        return onBankPage(gateway, "Transaction ([0-9]+)");
    }

    /** The first group of the pattern on the bank page, as the browser shows it. */
    private static String onBankPage(Intent gateway, String pattern) throws Exception {
        String page = HTTP.newCall(new Request.Builder().url(gateway.getData().toString()).build()).execute().body().string();
        Matcher m = Pattern.compile(pattern).matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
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

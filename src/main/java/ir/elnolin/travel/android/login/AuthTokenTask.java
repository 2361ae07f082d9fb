/*
 * Obtains an access token and stores it as "JWT <token>" in Splash.authorization. onPreExecute
 * notifies the callback's onStart, and doInBackground posts a username and password as JSON to the
 * "auth" endpoint. onPostExecute reports success or failure on the main thread. The callback may
 * be null, since each use is checked.
 */
package ir.elnolin.travel.android.login;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.database.TravelDbHelper;
import ir.elnolin.travel.android.ui.Splash;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthTokenTask extends AsyncTask<Void, String, String> {

    public interface AuthCallback {
        void onStart();
        void onResult(boolean isSuccess);
    }
    private Context context;
    private AuthCallback callback;

    public AuthTokenTask(Context context, AuthCallback callback) {
        this.context = context;
        this.callback = callback;
    }
    @Override
    protected String doInBackground(Void... voids) {
        String result = "";
        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        TravelDbHelper dbHelper = new TravelDbHelper(context);
        JSONObject postData = new JSONObject();
        try {
            // The stored user is split at ",", so "u,p" gives username "u" and password "p". Any
            // exception, such as a value with no comma, falls back to Splash's guest credentials.
            String dbUser = dbHelper.getUser();
            String[] credentials = dbUser.split(",");
            postData.put("username", credentials[0]);
            postData.put("password", credentials[1]);
        } catch (Exception ex) {
            try {
                postData.put("username", Splash.guestUserName);
                postData.put("password", Splash.guestPassword);
            } catch (JSONException e) {
            }
        }

        RequestBody body = RequestBody.create(JSON, postData.toString());
        String url = context.getString(R.string.base_url, "auth");
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(body);
        // The current Splash.authorization is sent along with the request.
        Splash.addRequestHeaders(context, Splash.authorization, requestBuilder);
        Request request = requestBuilder.build();
        try {
            // Any failure returns an empty string, which onPostExecute reports as a failure.
            return client.newCall(request).execute().body().string();
        } catch (Exception ex) {
            return result;
        }
    }

    @Override
    protected void onPostExecute(String s) {
        if (TextUtils.isEmpty(s)) {
            if (callback != null)
                callback.onResult(false);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(s);
                // A response without access_token throws, leaves the stored authorization
                // unchanged and reports false.
                Splash.authorization = "JWT " + jsonObject.getString("access_token");
                if (callback != null)
                    callback.onResult(true);
            } catch (Exception ex) {
                if (callback != null)
                    callback.onResult(false);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null)
            callback.onStart();
    }
}

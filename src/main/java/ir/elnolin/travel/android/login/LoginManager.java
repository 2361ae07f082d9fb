/*
 * Runs the app's account flows against a REST backend: password login, a guest login followed by a
 * password reset by SMS, mobile validation, code verification, registration and logout. Each
 * public method builds a JSON body and starts one AsyncTask, which posts it on a background thread
 * and then, back in onPostExecute, turns the reply into a DownloadStatusType and an error code for
 * the LoginListener. Login tasks store the JWT in Splash.authorization, and every later request
 * sends it through Splash.addRequestHeaders. Follow-up tasks are started from a previous task's
 * onPostExecute, so the chains always run in order.
 */
package ir.elnolin.travel.android.login;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.google.firebase.iid.FirebaseInstanceId;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.database.TravelDbHelper;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.notification.object.TopicInfo;
import ir.elnolin.travel.android.ui.Splash;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    /**
     * Used for string resources, preferences, the database and event logging; inner tasks that
     * have no own context read this one.
     */
    Context context;
    /**
     * May be null; every callback site checks it first, so a null listener only drops results.
     */
    LoginListener listener;

    /**
     * When false, password logins log USER_LOGIN request, error and success events plus a HAND
     * sign-in; when true, only an AUTO sign-in is logged on success.
     */
    boolean autoLogin = true;

    /**
     * Set by loginWithPassword and read later in PasswordLoginTask.onPostExecute, so a second
     * login started before the first finishes changes the first one's choice too.
     */
    boolean skipUserFetch = false;

    public LoginManager(Context context, boolean autoLogin, LoginListener listener) {
        this.context = context;
        this.listener = listener;

        this.autoLogin = autoLogin;
    }

    /**
     * Both names are public and static so other code can open the same SharedPreferences entry.
     */
    public static String preferenceName = "loginPreference";

    public static String lastEndDateKey = "lastEndDate";
    /**
     * In the shown code this is only written by logout, which sets it to 0 before saving.
     */
    long lastEndDate = 0;

    /**
     * apply() writes asynchronously, so the call returns before the value reaches disk.
     */
    private void saveLastEndDate() {
        context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit().putLong(lastEndDateKey, lastEndDate).apply();
    }

    /**
     * used to remove user data from device's local database
     */
    public void logout() {
        // A new helper is created on every call; nothing here keeps it.
        TravelDbHelper dbHelper = new TravelDbHelper(context);

        // clearUsers runs only when getUser() reports a non-zero length, so an already empty user
        // store is left alone.
        if (dbHelper.getUser().length() != 0) {
            dbHelper.clearUsers();
        }

        // Resets the shared flag so the rest of the app no longer treats the session as a normal
        // login.
        Splash.loggedInNormally = false;

        // Passengers are cleared whether or not a user was stored.
        dbHelper.clearPassengers();

        // The in-memory value is reset first so saveLastEndDate persists 0, not an older date.
        lastEndDate = 0;
        saveLastEndDate();
    }

    /**
     * logs in with the guest credentials, then requests a new password to be sent to the given mobile number
     *
     * @param mobile       mobile number of the user
     */
    public void loginWithStoredCredentials(String mobile) {
        // Starts the chain AutoLoginTask, then RequestNewPassTask, then ResetPasswordTask; the
        // final result, success or failure, reaches the listener through onTokenResult.
        new AutoLoginTask(mobile).execute();
    }

    /**
     * log in with the mobile number and verification code that has been sent to user's mobile
     *
     * @param mobile mobile number of the user
     * @param token  verification control code sent from the server and not given by the user
     * @param code   the verification code that has been sent to user's mobile
     */
    public void verifyMobileCode(String mobile, String token, String code) {
        // The token comes from an earlier requestMobileValidation reply (onValidationResult), and
        // code is what the user typed.
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", mobile);
            object.put("token", token);
            object.put("code", code);
            // provider_code is read from resources, so each build sends its own value.
            object.put("provider_code", context.getString(R.string.provider_code));
        } catch (JSONException ignored) {
        }

        // true selects onVerifyCodeResult as the callback; the endpoint is the same as for
        // requestMobileValidation.
        new ValidateMobileTask(context, object.toString(), true).execute();
    }

    /**
     * The mobile number is sent both as username and as mobile, so the account's login name is the
     * phone number.
     */
    public void registerUser(String mobile, String name, String family, String password, String token) {
        JSONObject object = new JSONObject();
        try {
            object.put("username", mobile);
            object.put("name", name);
            object.put("family", family);
            object.put("mobile", mobile);
            object.put("password", password);
            object.put("token", token);
            object.put("provider_code", context.getResources().getString(R.string.provider_code));
            // Every account created here gets the fixed role USER.
            object.put("role", "USER");
        } catch (JSONException ignored) {
        }

        // The result arrives through onVerifyResult, not onLoginResult.
        new RegisterTask(context, object.toString()).execute();
    }

    /**
     * this is the log in function that is called to log in w/ username and password
     * <br>
     * it DOESNT handle mobile validation or guest users
     *
     * @param username  username to login with
     * @param password  password to login with
     * @param skipFetch if true, user's detail is not fetched after logging in
     */
    public void loginWithPassword(final String username, final String password, boolean skipFetch) {
        // Stored in a field because the choice is only used after the network reply, in
        // PasswordLoginTask.onPostExecute.
        skipUserFetch = skipFetch;

        // Called synchronously before the request starts, so the UI can show progress at once.
        if (listener != null)
            listener.onLoginStarted();

        if (! autoLogin)
            EventsManager.logEvent(context, EventsManager.EventType.USER_LOGIN, EventsManager.EventResult.REQUEST);

        JSONObject object = new JSONObject();

        try {
            object.put("username", username);
            object.put("password", password);
        } catch (Exception ignored) {

        }
        // The result arrives later through onLoginResult, possibly after UserInfoTask has also
        // run.
        new PasswordLoginTask(object.toString()).execute();
    }

    /**
     * Asks the server to send a code; the reply's token and expire are passed to
     * onValidationResult and the token must be given back to verifyMobileCode.
     */
    public void requestMobileValidation(String mobile) {
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", mobile);
            object.put("provider_code", context.getString(R.string.provider_code));
        } catch (JSONException ignored) {
        }

        // false selects onValidationResult as the callback.
        new ValidateMobileTask(context, object.toString(), false).execute();
    }

    /**
     * types of success/error of downloading data
     */
    public enum DownloadStatusType {
        /**
         * getString has no case for SUCCESS, so it falls to default and returns an empty string.
         */
        SUCCESS,
        NO_INTERNET,
        RESULT_NOT_EXPECTED,
        OTHER_FAILURES,
        CANCELLED,
        TOKEN_EXPIRED;

        /**
         * used for forming a message with an error code sent from server
         *
         * @param context   application's context
         * @param errorCode error code sent from server
         * @return a formatted message using code
         */
        private String resolveErrorMessage(Context context, int errorCode) {
            // Builds a resource name from the code, for example errorCode 7 gives "error_7", and
            // looks it up as a string in the app's own package.
            int resId = context.getResources().getIdentifier(String.format(Locale.ENGLISH, "error_%d", errorCode), "string", context.getPackageName());

            // getIdentifier returns 0 when no such resource exists, so unknown codes fall back to
            // error_global.
            if (resId > 0)
                return context.getString(resId);
            return context.getString(R.string.error_global);
        }

        /**
         * errorCode is only used for RESULT_NOT_EXPECTED; the other types map to fixed messages.
         */
        public String getString(Context context, int errorCode) {
            switch (this) {
                case NO_INTERNET:
                    return context.getString(R.string.message_no_internet);

                case RESULT_NOT_EXPECTED:
                    return resolveErrorMessage(context, errorCode);

                case OTHER_FAILURES:
                    return context.getString(R.string.message_error_in_received_data_try_again);

                case CANCELLED:
                    return context.getString(R.string.message_request_cancelled);

                case TOKEN_EXPIRED:
                    return context.getString(R.string.message_token_expired);

                default:
                    return "";
            }
        }
    }

    /**
     * Each task reports through one method: PasswordLoginTask and UserInfoTask use onLoginResult,
     * the guest-login and password-reset chain uses onTokenResult, RegisterTask uses
     * onVerifyResult, and ValidateMobileTask uses onValidationResult or onVerifyCodeResult.
     */
    public interface LoginListener {

        /**
         * this will be called once when work is done and data is ready to be used
         *
         * @param downloadStatus if the internet connection and received data were ok
         * @param errorCode      error code that might have been returned from server
         */
        void onLoginResult(DownloadStatusType downloadStatus, int errorCode);

        /**
         * Called once per loginWithStoredCredentials chain, by whichever step stops it or by
         * ResetPasswordTask at its end.
         */
        void onTokenResult(DownloadStatusType downloadStatus, int errorCode);

        /**
         * Reports registration; SUCCESS means the reply had a "status" field, whatever its value.
         */
        void onVerifyResult(DownloadStatusType downloadStatus, int errorCode);

        /**
         * On failure token is "" and expire is 0.
         */
        void onValidationResult(DownloadStatusType downloadStatus, int errorCode, String token, int expire);

        /**
         * Same shape as onValidationResult, used when a code was sent for checking.
         */
        void onVerifyCodeResult(DownloadStatusType downloadStatus, int errorCode, String token, int expire);

        void onLoginStarted();
    }

    /**
     * called just after logging in to send user's push notification token to server
     */
    public static class RegisterTokenTask extends AsyncTask<Void, Boolean, Boolean> {
        /**
         * Static nested class, so it keeps its own context and can be started without a
         * LoginManager.
         */
        Context context;

        public RegisterTokenTask(Context context) {
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Void... uri) {
            JSONObject object = new JSONObject();
            try {
                // A token saved earlier by TopicInfo is reused; Firebase is asked only when none
                // is stored.
                String token = TopicInfo.getToken(context);
                // Both null and "" count as missing.
                if (token == null || token.isEmpty()) {
                    FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
                    if (instanceId != null)
                        token = instanceId.getToken();
                    // Without any push token there is nothing to register, so the task ends with
                    // false before any network call.
                    if (token == null || token.isEmpty()) return false;

                    // Saved so later runs skip the Firebase lookup.
                    TopicInfo.saveToken(context, token);
                }
                object.put("token", token);
            } catch (JSONException e) {
            }

            // Requires a prior login to have set the authorization header; without it the server
            // request is not sent.
            if (Splash.authorization == null || Splash.authorization.isEmpty()) {
                return false;
            }

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            // The connection may take up to 100 seconds to open.
            httpClient.connectTimeout(100, TimeUnit.SECONDS);
            // In OkHttp a read timeout of 0 means no timeout, so a slow server can keep this
            // background thread waiting.
            httpClient.readTimeout(0, TimeUnit.SECONDS);

            OkHttpClient client = httpClient.build();

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
            String url = context.getString(R.string.base_url, "notification/register_token");
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(body);
            Splash.addRequestHeaders(context, Splash.authorization, requestBuilder);
            Request request = requestBuilder.build();

            try {
                // The response is closed at once without being read, so any HTTP status counts as
                // done; only an exception makes the task return false.
                client.newCall(request).execute().close();
            } catch (Exception ignored) {
                return false;
            }

            // The Boolean result goes to an empty onPostExecute, so callers learn nothing of the
            // outcome.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

        }
    }

    /**
     * sends the mobile number (and the verification code, if given) to server and receives the verification token
     */
    public class ValidateMobileTask extends AsyncTask<Void, String, String> {

        /**
         * Shadows LoginManager.context; this task uses the context it was given.
         */
        private Context context;

        private String requestBody;

        /**
         * Chooses which listener callback receives the result, not what is sent.
         */
        private boolean verifyFlag;

        /**
         * body is already serialized JSON and is posted unchanged.
         */
        public ValidateMobileTask(Context context, String body, boolean isVerify) {
            this.context = context;

            this.requestBody = body;
            this.verifyFlag = isVerify;
        }

        @Override
        protected String doInBackground(Void... uri) {
            // Uses OkHttp's default timeouts, unlike the login tasks, which leave reads without a
            // limit.
            OkHttpClient client = new OkHttpClient();

            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), requestBody);
            // base_v2_url is a format string that takes the endpoint path as its argument.
            String url = context.getString(R.string.base_v2_url, "user/validate");
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(body);
            // Sends whatever Splash.authorization holds at this moment, which may be unset before
            // any login.
            Splash.addRequestHeaders(context, Splash.authorization, requestBuilder);
            Request request = requestBuilder.build();

            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (Exception e) {
            }

            try {
                // Any failure, including a request that threw and left response null, ends as "",
                // which onPostExecute cannot parse and so reports as OTHER_FAILURES.
                return response.body().string();
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            JSONObject jsonObject = null;
            DownloadStatusType downloadStatusType = DownloadStatusType.SUCCESS;

            try {
                // A body that is not a JSON object makes the parse throw, and the status becomes
                // OTHER_FAILURES.
                jsonObject = new JSONObject(s);
            } catch (JSONException e) {
                downloadStatusType = DownloadStatusType.OTHER_FAILURES;
            }

            int errorCode = 0;
            String token = "";
            int expire = 0;
            // Success needs both "token" and "expire"; if either is missing or of the wrong type,
            // the body is read as an error reply instead.
            if (downloadStatusType == DownloadStatusType.SUCCESS) {
                try {
                    token = jsonObject.getString("token");
                    expire = jsonObject.getInt("expire");
                } catch (Exception e) {
                    try {
                        // An error reply carries a numeric "code", which becomes
                        // RESULT_NOT_EXPECTED with that code; a JSON body with neither shape is
                        // OTHER_FAILURES.
                        errorCode = jsonObject.getInt("code");
                        downloadStatusType = DownloadStatusType.RESULT_NOT_EXPECTED;
                    } catch (JSONException e2) {
                        downloadStatusType = DownloadStatusType.OTHER_FAILURES;
                    }
                }
            }
            // token and expire keep their defaults "" and 0 on every non-success path.
            if (listener != null) {
                if (verifyFlag)
                    listener.onVerifyCodeResult(downloadStatusType, errorCode, token, expire);
                else
                    listener.onValidationResult(downloadStatusType, errorCode, token, expire);
            }
        }
    }

    /**
     * registers a new user account
     */
    public class RegisterTask extends AsyncTask<Void, String, String> {

        private Context context;

        private String requestBody;

        /**
         * body is the serialized JSON built by registerUser.
         */
        public RegisterTask(Context context, String body) {
            this.context = context;

            this.requestBody = body;
        }

        @Override
        protected String doInBackground(Void... uri) {
            OkHttpClient client = new OkHttpClient();

            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), requestBody);
            // Uses base_url, not base_v2_url as ValidateMobileTask does.
            String url = context.getString(R.string.base_url, "users/register");
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(body);
            // The request carries the current Splash.authorization, whatever it holds.
            Splash.addRequestHeaders(context, Splash.authorization, requestBuilder);
            Request request = requestBuilder.build();

            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (Exception e) {
            }

            try {
                // Network errors and unreadable bodies both become "", which the JSON parse then
                // rejects.
                return response.body().string();
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            JSONObject jsonObject = null;
            DownloadStatusType downloadStatusType = DownloadStatusType.SUCCESS;

            try {
                // A body that is not a JSON object is reported as OTHER_FAILURES.
                jsonObject = new JSONObject(s);
            } catch (JSONException e) {
                downloadStatusType = DownloadStatusType.OTHER_FAILURES;
            }

            int errorCode = 0;
            if (downloadStatusType == DownloadStatusType.SUCCESS) {
                try {
                    // Having a "status" string is what marks the reply as a success; its value
                    // only decides the event below.
                    String status = jsonObject.getString("status");
                    // Only an ACTIVE account logs the sign-up event; other status values still
                    // count as SUCCESS without it.
                    if (status.equals("ACTIVE"))
                        EventsManager.logSignUpMethod(LoginManager.this.context, "mobile_number");
                } catch (Exception e) {
                    try {
                        // Without "status", a numeric "code" becomes RESULT_NOT_EXPECTED with that
                        // code, and anything else is OTHER_FAILURES.
                        errorCode = jsonObject.getInt("code");
                        downloadStatusType = DownloadStatusType.RESULT_NOT_EXPECTED;
                    } catch (JSONException e2) {
                        downloadStatusType = DownloadStatusType.OTHER_FAILURES;
                    }
                }
            }
            // Called exactly once, whatever path was taken.
            if (listener != null)
                listener.onVerifyResult(downloadStatusType, errorCode);
        }
    }

    /**
     * logs in with the guest credentials and then requests a new password for the given mobile number
     */
    private class AutoLoginTask extends AsyncTask<Void, String, String> {

        /**
         * Kept until the guest login succeeds, then handed to RequestNewPassTask.
         */
        private String mobileNumber;

        public AutoLoginTask(String mobile) {
            this.mobileNumber = mobile;
        }

        @Override
        protected String doInBackground(Void... uri) {
            JSONObject object = new JSONObject();

            try {
                // The guest credentials come from Splash rather than from the user, so this login
                // gives a token good enough for the password-reset calls.
                object.put("username", Splash.guestUserName);
                object.put("password", Splash.guestPassword);
            } catch (Exception ignored) {

            }

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.connectTimeout(100, TimeUnit.SECONDS);
            httpClient.readTimeout(0, TimeUnit.SECONDS);

            OkHttpClient client = httpClient.build();

            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), object.toString());
            // Same auth endpoint and body shape as PasswordLoginTask.
            String url = context.getString(R.string.base_url, "auth");
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(body);
            // Any authorization already set is sent too, even though this request obtains a new
            // one.
            Splash.addRequestHeaders(context, Splash.authorization, requestBuilder);
            Request request = requestBuilder.build();

            try {
                Response response = client.newCall(request).execute();
                // null here means the request or body read threw; onPostExecute treats it like an
                // empty body.
                return response.body().string();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            int errorCode = 0;
            JSONObject jsonObject;
            DownloadStatusType downloadStatusType = DownloadStatusType.SUCCESS;

            // Both null and "" become OTHER_FAILURES before any parsing is tried.
            if (s == null || s.isEmpty())
                downloadStatusType = DownloadStatusType.OTHER_FAILURES;

            if (downloadStatusType == DownloadStatusType.SUCCESS) {
                try {
                    jsonObject = new JSONObject(s);

                    // Set before the payload is decoded, so it is already replaced when a later
                    // step fails; the catch block then resets it.
                    Splash.authorization = "JWT " + jsonObject.getString("access_token");
                    // the JWT payload is base64url encoded
                    byte[] data = Base64.decode(jsonObject.getString("access_token").split("\\.")[1].getBytes(), Base64.URL_SAFE);
                    // The payload is expected to be a JSON object holding a numeric "id". For a
                    // token "aaa.bbb.ccc", split gives "bbb" at index 1, which is decoded and
                    // parsed.
                    String text = new String(data);
                    // userId is stored for later requests that need the logged-in account.
                    Splash.userId = new JSONObject(text).getInt("id");
                } catch (Exception e) { // getInt , BASE64
                    // Any failure in the token handling, such as a missing access_token, a token
                    // without a dot or a bad payload, leaves "JWT " with nothing after it.
                    Splash.authorization = "JWT ";
                    try {
                        // Parsed again because the first parse may itself be what failed; a reply
                        // without a numeric "code" ends as OTHER_FAILURES.
                        jsonObject = new JSONObject(s);
                        errorCode = jsonObject.getInt("code");
                        downloadStatusType = DownloadStatusType.RESULT_NOT_EXPECTED;
                    } catch (JSONException e2) {
                        downloadStatusType = DownloadStatusType.OTHER_FAILURES;
                    }
                }
            }

            // A failed guest login ends the chain with onTokenResult; on success no listener call
            // happens here and the chain goes on.
            if (downloadStatusType != DownloadStatusType.SUCCESS) {
                if (listener != null)
                    listener.onTokenResult(downloadStatusType, errorCode);
            } else
                new RequestNewPassTask(mobileNumber).execute();
        }
    }

    /**
     * logins with user-provided credentials
     */
    private class PasswordLoginTask extends AsyncTask<Void, String, String> {

        /**
         * Serialized username and password JSON built by loginWithPassword.
         */
        private String requestBody;

        public PasswordLoginTask(String body) {
            this.requestBody = body;
        }

        @Override
        protected String doInBackground(Void... uri) {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.connectTimeout(100, TimeUnit.SECONDS);
            httpClient.readTimeout(0, TimeUnit.SECONDS);

            OkHttpClient client = httpClient.build();

            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), requestBody);
            // Reads the outer class's context, since this inner task has none of its own.
            String url = context.getString(R.string.base_url, "auth");
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(body);
            Splash.addRequestHeaders(context, Splash.authorization, requestBuilder);
            Request request = requestBuilder.build();

            try {
                Response response = client.newCall(request).execute();
                // null means the call or the body read threw, which onPostExecute reports as
                // OTHER_FAILURES.
                return response.body().string();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            int errorCode = 0;
            JSONObject jsonObject;
            DownloadStatusType downloadStatusType = DownloadStatusType.SUCCESS;
            // An empty or missing body is reported as OTHER_FAILURES, not as a server error code.
            if (s == null || s.isEmpty())
                downloadStatusType = DownloadStatusType.OTHER_FAILURES;

            if (downloadStatusType == DownloadStatusType.SUCCESS) {
                try {
                    jsonObject = new JSONObject(s);
                    // Every later request in this class reads this value through
                    // Splash.addRequestHeaders, so it must be set before UserInfoTask or
                    // RegisterTokenTask start.
                    Splash.authorization = "JWT " + jsonObject.getString("access_token");
                    // the JWT payload is base64url encoded
                    byte[] data = Base64.decode(jsonObject.getString("access_token").split("\\.")[1].getBytes(), Base64.URL_SAFE);
                    String text = new String(data);
                    // If the token has no second part, the payload is not JSON, or it lacks a
                    // numeric "id", the catch below treats the whole login as failed.
                    Splash.userId = new JSONObject(text).getInt("id");
                } catch (Exception e) {
                    // The header is reset to the bare prefix so a half-set token is not kept.
                    Splash.authorization = "JWT ";
                    try {
                        jsonObject = new JSONObject(s);
                        errorCode = jsonObject.getInt("code");
                        downloadStatusType = DownloadStatusType.RESULT_NOT_EXPECTED;
                    } catch (JSONException e2) {
                        downloadStatusType = DownloadStatusType.OTHER_FAILURES;
                    }
                }
            }

            // On failure the listener gets one onLoginResult, and no user fetch or token
            // registration is started.
            if (downloadStatusType != DownloadStatusType.SUCCESS) {
                if (listener != null)
                    listener.onLoginResult(downloadStatusType, errorCode);

                // Failure events are logged only for manual logins, matching the REQUEST event
                // from loginWithPassword.
                if (! autoLogin)
                    EventsManager.logEvent(context, EventsManager.EventType.USER_LOGIN, EventsManager.EventResult.ERROR);

            } else {
                // Sign-in is logged as HAND or AUTO by the autoLogin flag.
                if (! autoLogin) {
                    EventsManager.logEvent(context, EventsManager.EventType.USER_LOGIN, EventsManager.EventResult.SUCCESS);
                    EventsManager.logSignIn(context, EventsManager.SignInType.HAND);
                } else
                    EventsManager.logSignIn(context, EventsManager.SignInType.AUTO);

                // With skipUserFetch set, success is reported at once and the Splash user fields
                // are not refreshed.
                if (skipUserFetch) {
                    if (listener != null)
                        listener.onLoginResult(DownloadStatusType.SUCCESS, 0);
                } else {
                    // UserInfoTask sends the final onLoginResult, so in this branch the listener
                    // hears nothing until the user details come back or fail.
                    new UserInfoTask().execute();

                    // Token registration is started alongside and its outcome is never reported to
                    // the listener.
                    new RegisterTokenTask(context).execute();
                }
            }
        }
    }

    /**
     * this will be called after logging in to fetch the user's details
     * <br/>
     * it stores the name, agent id, role, mobile and email in Splash
     */
    private class UserInfoTask extends AsyncTask<Void, String, String> {

        /**
         * Empty; nothing is prepared before the request.
         */
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... uri) {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.connectTimeout(100, TimeUnit.SECONDS);
            httpClient.readTimeout(0, TimeUnit.SECONDS);

            OkHttpClient client = httpClient.build();

            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), "{}");
            // Posts an empty JSON object; the server identifies the user from the authorization
            // header alone.
            String url = context.getString(R.string.base_v2_url, "users/get_user");
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(body);
            // Depends on Splash.authorization having been set by the login that started this task.
            Splash.addRequestHeaders(context, Splash.authorization, requestBuilder);
            Request request = requestBuilder.build();

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            JSONObject jsonObject;
            DownloadStatusType downloadStatusType = DownloadStatusType.SUCCESS;
            try {
                // An unparseable or empty body ends the login with OTHER_FAILURES and leaves the
                // Splash fields as they were.
                jsonObject = new JSONObject(s);
            } catch (JSONException e) {
                if (listener != null)
                    listener.onLoginResult(DownloadStatusType.OTHER_FAILURES, 0);
                return;
            }

            String name;
            String family;
            Integer agentId;
            String role;
            try {
                name = jsonObject.getString("name");
                family = jsonObject.getString("family");
                // agent_id is read as a string and converted, so a non-numeric value throws and is
                // handled as a failed reply.
                agentId = Integer.valueOf(jsonObject.getString("agent_id"));
                role = jsonObject.getString("role");
            } catch (Exception e) {
                // Any missing required field makes the reply an error: a numeric "code" becomes
                // RESULT_NOT_EXPECTED, otherwise OTHER_FAILURES.
                int errorCode = 0;
                try {
                    errorCode = jsonObject.getInt("code");
                    downloadStatusType = DownloadStatusType.RESULT_NOT_EXPECTED;
                } catch (JSONException e2) {
                    downloadStatusType = DownloadStatusType.OTHER_FAILURES;
                }
                if (listener != null)
                    listener.onLoginResult(downloadStatusType, errorCode);
                return;
            }

            // The Splash fields are assigned only after all four required values were read, so a
            // failed reply never leaves them half updated.
            Splash.userName = name;
            Splash.userFamily = family;
            Splash.agentId = agentId;
            Splash.userRole = role;
            try {
                // mobile and email are optional; a missing one is stored as "" instead of failing
                // the login.
                Splash.userMobile = jsonObject.getString("mobile");
            } catch (Exception ex) {
                Splash.userMobile = "";
            }
            try {
                Splash.userEmail = jsonObject.getString("email");
            } catch (Exception ex) {
                Splash.userEmail = "";
            }
            // Reached only when every required field was present, and then the listener gets
            // SUCCESS with code 0.
            if (listener != null)
                listener.onLoginResult(DownloadStatusType.SUCCESS, 0);
        }
    }

    /**
     * requests a new password token and passes it on to ResetPasswordTask
     */
    private class RequestNewPassTask extends AsyncTask<Void, String, String> {

        /**
         * Passed on to ResetPasswordTask, both in its body and in its URL.
         */
        private String mobile;

        public RequestNewPassTask(String mobileNumber) {
            this.mobile = mobileNumber;
        }

        protected String doInBackground(Void... empty) {
            OkHttpClient httpClient = new OkHttpClient();
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), "{}");
            // Posts an empty JSON object; the guest authorization set by AutoLoginTask identifies
            // the caller.
            String url = context.getString(R.string.base_url, "token/NEWPASS");
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(body);
            // Must run after AutoLoginTask stored the guest token, which is why this task is only
            // started from its onPostExecute.
            Splash.addRequestHeaders(context, Splash.authorization, requestBuilder);
            Request request = requestBuilder.build();

            Response response = null;
            try {
                response = httpClient.newCall(request).execute();
            } catch (Exception e) {
            }

            String data;
            try {
                // A failed call leaves response null, the read throws, and data becomes "".
                data = response.body().string();
            } catch (Exception e) {
                data = "";
            }

            return data;
        }

        protected void onPostExecute(String result) {
            JSONObject jsonObject;
            DownloadStatusType downloadStatusType = DownloadStatusType.SUCCESS;
            int errorCode = 0;
            // An empty result skips parsing and is reported as OTHER_FAILURES.
            if (!result.equals("")) {
                try {
                    jsonObject = new JSONObject(result);
                    // The reply must hold a "token"; if it does not, the catch below treats the
                    // body as an error reply.
                    String token = jsonObject.getString("token");

                    JSONObject object = new JSONObject();
                    object.put("token", token);
                    object.put("mobile", mobile);

                    // On success this task makes no listener call; ResetPasswordTask reports the
                    // chain's result.
                    new ResetPasswordTask(object.toString(), mobile).execute();
                } catch (Exception e) {
                    try {
                        jsonObject = new JSONObject(result);
                        errorCode = jsonObject.getInt("code");
                        downloadStatusType = DownloadStatusType.RESULT_NOT_EXPECTED;
                    } catch (JSONException e2) {
                        downloadStatusType = DownloadStatusType.OTHER_FAILURES;
                    }
                }
            } else
                downloadStatusType = DownloadStatusType.OTHER_FAILURES;

            // The listener hears from this step only on failure, so on success it gets exactly one
            // call, from ResetPasswordTask.
            if (downloadStatusType != DownloadStatusType.SUCCESS) {
                if (listener != null)
                    listener.onTokenResult(downloadStatusType, errorCode);
            }
        }
    }

    /**
     * asks the server to send a new password to the mobile number
     */
    private class ResetPasswordTask extends AsyncTask<Void, String, Response> {

        /**
         * JSON holding the token and mobile built by RequestNewPassTask.
         */
        private String requestBody;
        private String mobile;
        /**
         * Filled in doInBackground and read in onPostExecute, because the Response is returned but
         * its body can be read only once.
         */
        private String responseText;

        public ResetPasswordTask(String requestBody, String mobile) {
            this.requestBody = requestBody;
            this.mobile = mobile;
        }

        protected Response doInBackground(Void... params) {
            OkHttpClient client = new OkHttpClient();

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody);
            // The mobile number is appended to the path as given, and it is also in the body.
            String url = context.getString(R.string.base_url, "sms/users/password/" + mobile);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(body);
            Splash.addRequestHeaders(context, Splash.authorization, requestBuilder);
            Request request = requestBuilder.build();

            Response response = null;
            try {
                response = client.newCall(request).execute();
                // Reading the body consumes it, which is why the text is kept in responseText.
                responseText = response.body().string();
            } catch (Exception ex) {
                // If the call itself threw, response is still null and responseText stays null;
                // onPostExecute then sees out as null and uses "".
                if (response != null)
                    responseText = response.message();
            }

            // May be null when the request failed; onPostExecute checks this before using
            // responseText.
            return response;
        }

        /**
         * Receives the Response only to check out.isSuccessful(); the text comes from
         * responseText.
         */
        protected void onPostExecute(Response out) {
            String result;
            JSONObject jsonObject;
            DownloadStatusType downloadStatusType = DownloadStatusType.SUCCESS;
            int errorCode = 0;

            // When the body could not be read, doInBackground kept out.message() instead, so the
            // checks below still get a string.
            if (out != null)
                result = responseText;
            else
                result = "";

            // The plain body "ACCEPTED" is success. A JSON body stays SUCCESS unless out.isSuccessful() is
            // false, and then its "code" decides. Anything that is neither is OTHER_FAILURES.
            if (!result.equals("")) {
                if (result.equals("ACCEPTED"))
                    downloadStatusType = DownloadStatusType.SUCCESS;
                else {
                    try {
                        jsonObject = new JSONObject(result);
                        if (!out.isSuccessful()) {
                            try {
                                errorCode = jsonObject.getInt("code");
                                downloadStatusType = DownloadStatusType.RESULT_NOT_EXPECTED;
                            } catch (JSONException e2) {
                                downloadStatusType = DownloadStatusType.OTHER_FAILURES;
                            }
                        }
                    } catch (JSONException e) {
                        downloadStatusType = DownloadStatusType.OTHER_FAILURES;
                    }
                }
            } else
                downloadStatusType = DownloadStatusType.OTHER_FAILURES;

            // Always reports through onTokenResult, which ends the chain started by
            // loginWithStoredCredentials.
            if (listener != null)
                listener.onTokenResult(downloadStatusType, errorCode);
        }
    }
}

/*
 * Lets the user set a new password, typed twice. Every edit in either field goes through
 * validatePassword, which wipes text that fails InputValidator.isSafeTextAlt and shows a warning
 * dialog the first time. The OK button checks length and match, then ChangePasswordTask sends a
 * PUT carrying the new password for Splash.userId. On a success reply it rewrites the locally
 * saved user with the new password and sets RESULT_OK. It then shows a toast and finishes the
 * activity whatever the outcome.
 */
package ir.elnolin.travel.android.profile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.database.TravelDbHelper;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.ui.InputValidator;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.MyButton;
import ir.elnolin.travel.android.ui.component.MyMaterialEditText;
import ir.elnolin.travel.android.ui.global.BaseActivity;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UserChangePasswordActivity extends BaseActivity
{
    /**
     * Set on the OK click and read again in onPostExecute to store in the local database, so it
     * must still hold the value that was sent.
     */
    String newPassword = "";

    /**
     * setText("") inside validatePassword fires the same TextWatcher again; this flag makes that
     * nested call return at once instead of checking the emptied text.
     */
    private boolean isClearing = false;
    /**
     * The warning dialog appears once per activity instance; later rejected input is cleared
     * without a dialog.
     */
    private boolean firstError = true;

    /**
     * The newPassword parameter shadows the field and holds the field's current text, not the
     * value that will be sent.
     */
    private void validatePassword(TextView passwordField, String newPassword)
    {
        if (isClearing)
        {
            return;
        }

        // Text that fails the check is cleared whole rather than cut back to its last accepted
        // form.
        if (!InputValidator.isSafeTextAlt(newPassword))
        {
            isClearing = true;
            passwordField.setText("");
            isClearing = false;

            if (firstError)
            {
                firstError = false;
                final MessageDialog messageDialog = new MessageDialog(this, getString(R.string.message_type_english));
                messageDialog.show(this);
                messageDialog.getAcceptButton().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        messageDialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_change_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_user_change_password_toolbar);
        setSupportActionBar(toolbar);
        int toolbarTextColor = Splash.themeTextColor;

        ImageView backIcon = (ImageView) toolbar.findViewById(R.id.activity_user_change_password_toolbar_back_icon);
        backIcon.setImageDrawable(UiUtils.tintDrawable(backIcon.getDrawable(), toolbarTextColor));

        RippleView back = (RippleView) toolbar.findViewById(R.id.activity_user_change_password_toolbar_back);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        findViewById(R.id.activity_user_change_password_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        ((TextView) findViewById(R.id.activity_user_change_password_toolbar_title)).setTextColor(Splash.themeTextColor);

        final MyMaterialEditText newPassField = (MyMaterialEditText) findViewById(R.id.activity_user_change_password_pass);
        newPassField.requestFocus();
        newPassField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Runs after every change, including the clearing done by validatePassword itself,
                // which the isClearing guard absorbs.
                validatePassword(newPassField, s.toString());
            }
        });

        final MyMaterialEditText newPassRepeatField = (MyMaterialEditText) findViewById(R.id.activity_user_change_password_pass_repeat);
        newPassRepeatField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                validatePassword(newPassRepeatField, s.toString());
            }
        });


        MyButton buttonOk = (MyButton) findViewById(R.id.activity_user_change_password_ok);
        buttonOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both values are trimmed before checking. For example, "abcd" is rejected for
                // length, while "abcde" passes if the repeat field matches after trimming.
                newPassword = newPassField.getText().toString().trim();
                String newPassRepeat = newPassRepeatField.getText().toString().trim();

                if (newPassword.length() < 5)
                {
                    Toast.makeText(UserChangePasswordActivity.this, getString(R.string.message_password_length_error), Toast.LENGTH_SHORT).show();
                }
                else if (!newPassword.equals(newPassRepeat))
                {
                    Toast.makeText(UserChangePasswordActivity.this, getString(R.string.message_wrong_repeat_password), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    JSONObject requestBodyDate = new JSONObject();
                    try
                    {
                        // The body carries the change_password flag together with the new password
                        // text.
                        requestBodyDate.put("change_password", true);
                        requestBodyDate.put("password", newPassword);
                    }
                    catch (Exception e)
                    {

                    }
                    // Each valid click builds a new task, because an AsyncTask instance can run
                    // only once.
                    ChangePasswordTask changePasswordTask = new ChangePasswordTask(requestBodyDate.toString());
                    changePasswordTask.execute();
                }
            }
        });
    }

    private class ChangePasswordTask extends AsyncTask<Void, String, String>
    {
        private String requestBody;

        private LoadingDialog progressDialog;

        public ChangePasswordTask(String requestBody)
        {
            this.requestBody = requestBody;
            // The dialog is created in the constructor and shown in onPreExecute, so it is visible
            // before the background request starts.
            progressDialog = new LoadingDialog(UserChangePasswordActivity.this);
        }

        @Override
        protected void onPreExecute()
        {
            progressDialog.show(UserChangePasswordActivity.this);
            EventsManager.logEvent(UserChangePasswordActivity.this, EventsManager.EventType.USER_CHANGE_PASSWORD, EventsManager.EventResult.REQUEST);

        }

        @Override
        protected String doInBackground(Void... params)
        {
            // Uses the client's default timeouts.
            OkHttpClient client = new OkHttpClient();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, requestBody);
            // The target URL is the base_v2_url resource formatted with a path ending in
            // Splash.userId.
            String url = getString(R.string.base_v2_url, "users/update/" + Splash.userId);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.put(body);
            Splash.addRequestHeaders(UserChangePasswordActivity.this, Splash.authorization, requestBuilder);
            Request request = requestBuilder.build();

            try
            {
                // Any failure yields an empty string, which onPostExecute then fails to parse and
                // reports as an error.
                return client.newCall(request).execute().body().string();
            }
            catch (Exception e)
            {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            progressDialog.dismiss();
            boolean success = false;
            // An empty or non-JSON reply, or one without a "success" key, throws JSONException. In
            // that case an ERROR event is logged, no result is set here, and success stays false
            // for the toast.
            try
            {
                JSONObject o = new JSONObject(result);
                success = o.getBoolean("success");

                if (success)
                {
                    TravelDbHelper travelDbHelper = new TravelDbHelper(UserChangePasswordActivity.this);
                    // The saved user string is split on commas and its first part kept as the user
                    // name. An empty string means nothing is saved, so nothing is rewritten.
                    String savedUser = travelDbHelper.getUser();
                    if (savedUser.length() != 0)
                    {
                        String[] savedUserArr = savedUser.split(",");
                        // The stored users are cleared before saving, so only the entry with the
                        // new password remains.
                        travelDbHelper.clearUsers();
                        travelDbHelper.saveUser(savedUserArr[0], newPassword);
                    }

                    setResult(RESULT_OK);
                    EventsManager.logEvent(UserChangePasswordActivity.this, EventsManager.EventType.USER_CHANGE_PASSWORD, EventsManager.EventResult.SUCCESS);
                }
                else
                {
                    setResult(RESULT_CANCELED);
                    EventsManager.logEvent(UserChangePasswordActivity.this, EventsManager.EventType.USER_CHANGE_PASSWORD, EventsManager.EventResult.ERROR);
                }

            }
            catch (JSONException e)
            {
                EventsManager.logEvent(UserChangePasswordActivity.this, EventsManager.EventType.USER_CHANGE_PASSWORD, EventsManager.EventResult.ERROR);
            }

            // The toast text depends only on the success flag, and finish runs on every path
            // through this method.
            Toast.makeText(UserChangePasswordActivity.this, success ? getString(R.string.message_pass_changed_successfully) : getString(R.string.message_error_while_sending_request_try_again), Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}

/*
 * Lets a signed-in user edit first name, last name and an optional email, sends them to the
 * server, then closes. onCreate fills the fields from Splash when loggedInNormally is set,
 * attaches a text watcher that runs validateField on the email field, and on OK checks the input,
 * builds a JSON body and starts UpdateInfoTask. The task copies the trimmed values from the
 * userName, userFamily and userEmail fields into Splash only when the server reports success. It
 * sets the activity result and finishes the screen whatever the outcome.
 */
package ir.elnolin.travel.android.profile;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.ui.InputValidator;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.MyButton;
import ir.elnolin.travel.android.ui.component.MyMaterialEditText;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;
import ir.elnolin.travel.android.ui.global.BaseActivity;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEditInfoActivity extends BaseActivity {

    /**
     * Set while validateField clears a field itself. The afterTextChanged call that setText("")
     * triggers then returns at once instead of validating the empty text again.
     */
    private boolean ignoreTextChanges = false;
    /**
     * Becomes false after the first warning dialog and is never set back, so the dialog appears at
     * most once per instance of this screen, however many bad inputs follow.
     */
    private boolean canShowDialog = true;
    /**
     * Written by the OK handler and read in UpdateInfoTask.onPostExecute, so Splash receives the
     * same trimmed values that were sent.
     */
    String userName = "";
    String userFamily = "";
    String userEmail = "";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the slide-out animation replaces the default exit
        // animation.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_edit_info);

        // region toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_user_info_toolbar);
        setSupportActionBar(toolbar);
        int textColor = Splash.themeTextColor;
        ImageView imgArrow = (ImageView) toolbar.findViewById(R.id.activity_user_info_toolbar_back_icon);
        Drawable buttonDrawable = imgArrow.getDrawable();
        imgArrow.setImageDrawable(UiUtils.tintDrawable(buttonDrawable, textColor));
        RippleView rippleView = (RippleView) toolbar.findViewById(R.id.activity_user_info_toolbar_back);
        rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.activity_user_info_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        ((TextView) findViewById(R.id.activity_user_info_toolbar_title)).setTextColor(Splash.themeTextColor);
        // endregion

        final MyMaterialEditText nameField = (MyMaterialEditText) findViewById(R.id.activity_user_info_name);
        nameField.requestFocus();
        // Fields start empty unless the user logged in normally, and the user must then type a
        // name and family before OK sends anything.
        if (Splash.loggedInNormally) {
            nameField.setText(Splash.userName);
        }

        final MyMaterialEditText familyField = (MyMaterialEditText) findViewById(R.id.activity_user_info_lastname);
        if (Splash.loggedInNormally) {
            familyField.setText(Splash.userFamily);
        }

        final MyMaterialEditText emailField = (MyMaterialEditText) findViewById(R.id.activity_user_info_email);
        if (Splash.loggedInNormally) {
            emailField.setText(Splash.userEmail);
        }
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit of the email text is checked; true selects isSafeText rather than
                // isSafeTextAlt.
                validateField(emailField, s.toString(),true);
            }
        });

        MyButton buttonOK = (MyButton) findViewById(R.id.activity_user_info_ok);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userName = nameField.getText().toString().trim();
                userFamily = familyField.getText().toString().trim();
                userEmail = emailField.getText().toString().trim();
                // Both values are trimmed first, so a name made only of spaces counts as empty and
                // shows the toast without sending a request.
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userFamily)) {
                    Toast.makeText(UserEditInfoActivity.this, getString(R.string.message_enter_name_family), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Email is optional: an empty one skips the format check, while a non-empty one
                // must pass isValidEmail.
                if (!userEmail.isEmpty() && !InputValidator.isValidEmail(userEmail)) {
                    Toast.makeText(UserEditInfoActivity.this, getString(R.string.message_email_incorrect), Toast.LENGTH_SHORT).show();
                    return;
                }

                // ساختن رشته جی‌سون
                JSONObject jsonEditInfo = new JSONObject();
                try {
                    jsonEditInfo.put("name", userName);
                    jsonEditInfo.put("family", userFamily);
                    // An empty email is left out of the JSON, and onPostExecute then keeps the old
                    // Splash.userEmail, so this screen cannot clear a stored email.
                    if (!userEmail.isEmpty()) {
                        jsonEditInfo.put("email", userEmail);
                    }
                } catch (Exception ignored) {
                }

                // The body is fixed as a string at this point, so editing the fields while the
                // task runs does not change what is sent.
                new UpdateInfoTask(jsonEditInfo.toString()).execute();
            }
        });
    }

    /**
     * When the text fails the check chosen by isEnglish, the whole field is cleared, not just the
     * offending character, and a warning dialog shows the first time. For example, text that fails
     * isSafeText empties the field, and the nested afterTextChanged from setText("") sees
     * ignoreTextChanges true and stops.
     */
    private void validateField(TextView field, String text, boolean isEnglish) {
        if (ignoreTextChanges) {
            return;
        }
        if ((!isEnglish && !InputValidator.isSafeTextAlt(text))
                || (isEnglish && !InputValidator.isSafeText(text))) {
            ignoreTextChanges = true;
            field.setText("");
            ignoreTextChanges = false;

            if (canShowDialog) {
                canShowDialog = false;
                final MessageDialog messageDialog = new MessageDialog(this, getString(R.string.message_type_english));
                messageDialog.show(UserEditInfoActivity.this);
                messageDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Sends the edit as an HTTP PUT off the main thread. onPreExecute shows a loading dialog and
     * logs REQUEST, doInBackground returns the raw reply, and onPostExecute dismisses the dialog,
     * parses the reply and closes the activity.
     */
    private class UpdateInfoTask extends AsyncTask<Void, String, String> {

        private String requestBody;
        private LoadingDialog loadingDialog;

        public UpdateInfoTask(String requestBody) {
            this.requestBody = requestBody;
            // Built on the main thread in the constructor so that onPreExecute shows, and
            // onPostExecute dismisses, the same instance.
            loadingDialog = new LoadingDialog(UserEditInfoActivity.this);
        }

        @Override
        protected String doInBackground(Void[] params) {
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody);
            // The Splash user id is appended to the path, for example users/update/42 for id 42,
            // and formatted into the v2 base URL resource.
            String url = getString(R.string.base_v2_url, "users/update/" + Splash.userId);

            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.put(body);
            // Headers use Splash.authorization as it is when the request is built, not a value
            // captured when the task was created.
            Splash.addRequestHeaders(UserEditInfoActivity.this, Splash.authorization, builder);
            Request request = builder.build();

            try {
                return client.newCall(request).execute().body().string();
            } catch (Exception e) {
                // Any exception yields "". new JSONObject rejects that string in onPostExecute, so
                // a network failure ends in the JSON error branch.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String response) {
            loadingDialog.dismiss();

            boolean isOk;
            try {
                JSONObject json = new JSONObject(response);
                // getBoolean throws if success is missing or is not a boolean, and that case is
                // handled like an unparsable reply.
                isOk = json.getBoolean("success");
                if (isOk) {
                    Splash.userName = userName;
                    Splash.userFamily = userFamily;
                    // Matches the JSON built on OK: an empty email was not sent, so the stored one
                    // is kept.
                    if (!userEmail.isEmpty()) {
                        Splash.userEmail = userEmail;
                    }
                    setResult(RESULT_OK);
                    EventsManager.logEvent(UserEditInfoActivity.this, EventsManager.EventType.USER_EDIT_INFO, EventsManager.EventResult.SUCCESS);
                } else {
                    setResult(RESULT_CANCELED);
                    EventsManager.logEvent(UserEditInfoActivity.this, EventsManager.EventType.USER_EDIT_INFO, EventsManager.EventResult.ERROR);
                }
            } catch (JSONException e) {
                // No setResult call on this path, so the caller gets whatever result was set
                // before, which by default is RESULT_CANCELED.
                isOk = false;
                EventsManager.logEvent(UserEditInfoActivity.this, EventsManager.EventType.USER_EDIT_INFO, EventsManager.EventResult.ERROR);
            }
            Toast.makeText(UserEditInfoActivity.this,
                    isOk ? getString(R.string.message_edit_info_edited_successfully) :
                            getString(R.string.message_error_while_sending_request_try_again),
                    Toast.LENGTH_SHORT).show();
            // The screen closes after both success and failure, so a failed edit can only be
            // retried by opening the screen again.
            finish();

        }

        @Override
        protected void onPreExecute() {
            // Logged before the request starts; onPostExecute later logs SUCCESS or ERROR for the
            // same event type.
            loadingDialog.show(UserEditInfoActivity.this);
            EventsManager.logEvent(UserEditInfoActivity.this, EventsManager.EventType.USER_EDIT_INFO, EventsManager.EventResult.REQUEST);
        }
    }
}

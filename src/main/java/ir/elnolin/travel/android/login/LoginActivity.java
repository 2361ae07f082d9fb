/*
 * Signs in with a username and password, saves the credentials on success and returns RESULT_OK to
 * the caller. The screen also opens registration for a result: it finishes with success if
 * registration succeeds, or else fills in the username that registration returns. It can request a
 * new password by SMS when the username is a mobile number. Every edit to either field is checked,
 * and rejected text clears the field and, once per activity, shows a hint dialog. Intent extras
 * can lock the back button, fill in the username and open registration straight away with details
 * already filled in.
 */
package ir.elnolin.travel.android.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.database.TravelDbHelper;
import ir.elnolin.travel.android.login.LoginManager.DownloadStatusType;
import ir.elnolin.travel.android.login.LoginManager.LoginListener;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.component.MyButton;
import ir.elnolin.travel.android.ui.component.MyMaterialEditText;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;
import ir.elnolin.travel.android.ui.dialog.YesNoDialog;
import ir.elnolin.travel.android.ui.global.BaseActivity;
import ir.elnolin.travel.android.ui.InputValidator;

public class LoginActivity extends BaseActivity
{
	/**
	 * Extra keys read in onCreate and from the registration result.
	 */
	public static String	userNameExtra					= "userName";
	public static String	lockBackExtra					= "lockBack";
	public static String	showRegisterAtFirstExtra	= "showRegisterWindowAtFirst";

	MyMaterialEditText	usernameField;
	MyMaterialEditText	passwordField;

	/**
	 * When true, back presses are ignored, so the screen can only close through a login or
	 * registration result.
	 */
	Boolean					lockBack		= false;

	/**
	 * setText("") inside validateField fires the text watcher again, and this flag makes that
	 * nested call return true at once.
	 */
	private boolean	clearingError	= false;
	/**
	 * Makes the hint dialog appear at most once for each activity instance.
	 */
	private boolean	showErrorHint	= true;

	/**
	 * Filled only when the register-first extra is set, and passed on to RegisterActivity.
	 */
	private String	registerMobile		= "";
	private String	registerUserName	= "";
	private String	registerUserFamily	= "";

	/**
	 * The loading dialog appears when the manager reports that the login started. On SUCCESS the
	 * stored users are replaced by this one, the static login flag is set and the activity
	 * finishes with RESULT_OK. Any other status shows its message and leaves the screen open.
	 */
	private void login (final String userName, final String password)
	{
		final LoadingDialog loading = new LoadingDialog(this);

		LoginListener listener = new LoginListener()
		{
			@Override
			public void onLoginStarted ()
			{
				loading.show(LoginActivity.this);
			}

			@Override
			public void onLoginResult (DownloadStatusType status, int label)
			{
				loading.dismiss();

				switch (status)
				{
				case SUCCESS:
					TravelDbHelper tdb = new TravelDbHelper(LoginActivity.this);
					tdb.clearUsers();
					tdb.saveUser(userName, password);
					Splash.loggedInNormally = true;
					setResult(RESULT_OK);
					finish();
					break;

				default:
					Toast.makeText(LoginActivity.this, status.getString(LoginActivity.this, label), Toast.LENGTH_LONG).show();
					break;
				}
			}

			@Override
			public void onValidationResult (DownloadStatusType status, int label, String text, int value)
			{

			}

			@Override
			public void onVerifyResult (DownloadStatusType status, int label)
			{

			}

			@Override
			public void onVerifyCodeResult (DownloadStatusType status, int label, String text, int value)
			{

			}

			@Override
			public void onTokenResult (DownloadStatusType status, int label)
			{

			}
		};

		new LoginManager(this, false, listener).loginWithPassword(userName, password, false);
	}

	/**
	 * Returns false and empties the field when isSafeTextAlt rejects the text. For example, typing
	 * a rejected character clears the field, and the watcher call that the clearing triggers
	 * returns true because of clearingError.
	 */
	private boolean validateField (final TextView field, String text)
	{
		if (clearingError)
			return true;

		if (!InputValidator.isSafeTextAlt(text))
		{
			clearingError = true;
			field.setText("");
			clearingError = false;

			if (showErrorHint)
			{
				showErrorHint = false;

				final MessageDialog dialog = new MessageDialog(LoginActivity.this, getString(R.string.message_type_english));
				dialog.show(LoginActivity.this);

				dialog.getAcceptButton().setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick (View v)
					{
						dialog.dismiss();
					}
				});
			}

			return false;
		}

		return true;
	}

	/**
	 * The loading dialog is shown at once, not from onLoginStarted, because the result arrives
	 * only through onTokenResult. A success shows the SMS-sent message, and any other status shows
	 * its own message.
	 */
	private void requestNewPassword (final String mobile)
	{
		final LoadingDialog loading = new LoadingDialog(this);
		loading.show(LoginActivity.this);

		LoginListener listener = new LoginListener()
		{
			@Override
			public void onLoginStarted ()
			{

			}

			@Override
			public void onLoginResult (DownloadStatusType status, int label)
			{

			}

			@Override
			public void onValidationResult (DownloadStatusType status, int label, String text, int value)
			{

			}

			@Override
			public void onVerifyResult (DownloadStatusType status, int label)
			{

			}

			@Override
			public void onVerifyCodeResult (DownloadStatusType status, int label, String text, int value)
			{

			}

			@Override
			public void onTokenResult (DownloadStatusType status, int label)
			{
				loading.dismiss();
				Toast resultToast;

				if (status != DownloadStatusType.SUCCESS)
					resultToast = Toast.makeText(LoginActivity.this, status.getString(LoginActivity.this, label), Toast.LENGTH_LONG);
				else
					resultToast = Toast.makeText(LoginActivity.this, getString(R.string.message_password_sms_sent_successfully), Toast.LENGTH_LONG);

				resultToast.show();
			}
		};

		new LoginManager(this, false, listener).loginWithStoredCredentials(mobile);
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, final Intent data)
	{
		// 1004 is the request code used when RegisterActivity is started. A successful
		// registration passes RESULT_OK on, and otherwise a returned username is filled in and
		// focus moves to the password field.
		if (requestCode == 1004)
		{
			if (resultCode == RESULT_OK)
			{
				setResult(RESULT_OK);
				finish();
			}
			else if (data != null)
			{
				Bundle extras = data.getExtras();
				if (extras != null)
				{
					String userName = extras.getString(userNameExtra, "");
					usernameField.setText(userName);
					if (!userName.isEmpty())
						passwordField.requestFocus();
				}
			}
		}
	}

	@Override
	public void onBackPressed ()
	{
		if (lockBack)
			return;

		super.onBackPressed();
		setResult(RESULT_CANCELED);
	}

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_login);

		Toolbar ourToolbar = (Toolbar) findViewById(R.id.activity_login_toolbar);
		setSupportActionBar(ourToolbar);
		// Toolbar colours come from static theme values in Splash.
		findViewById(R.id.activity_login_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
		((TextView) findViewById(R.id.activity_login_toolbar_title)).setTextColor(Splash.themeTextColor);

		usernameField = (MyMaterialEditText) findViewById(R.id.activity_login_content_username);
		usernameField.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged (CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged (CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged (Editable s)
			{
				validateField(usernameField, s.toString());
			}
		});

		passwordField = (MyMaterialEditText) findViewById(R.id.activity_login_content_password);
		passwordField.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged (CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged (CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged (Editable s)
			{
				validateField(passwordField, s.toString());
			}
		});

		MyButton loginButton = (MyButton) findViewById(R.id.activity_login_content_login);
		loginButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				// Trimming here only decides whether both fields are non-empty; the username is
				// sent trimmed and the password exactly as typed.
				String user = usernameField.getText().toString().trim();
				String pass = passwordField.getText().toString().trim();

				if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pass))
				{
					Toast.makeText(LoginActivity.this, getString(R.string.message_enter_user_pass), Toast.LENGTH_SHORT).show();
				}
				else
				{
					login(user, passwordField.getText().toString());
				}

			}
		});

		((TextView) findViewById(R.id.activity_login_content_no_account_title)).setTextColor(Color.BLACK);

		Button registerButton = (Button) findViewById(R.id.activity_login_content_register);
		registerButton.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
		registerButton.setTextColor(Color.BLACK);
		registerButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
				registerIntent.putExtra("mobileNumber", registerMobile);
				registerIntent.putExtra("userName", registerUserName);
				registerIntent.putExtra("userFamily", registerUserFamily);

				startActivityForResult(registerIntent, 1004);
				overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
			}
		});

		Button forgetButton = (Button) findViewById(R.id.activity_login_content_forget);
		forgetButton.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
		forgetButton.setTextColor(Color.BLACK);
		forgetButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				final String username = usernameField.getText().toString().trim();

				// The new-password request needs a username that is not empty and passes
				// isIranianMobile, and it is only sent after the user confirms in the dialog.
				if (TextUtils.isEmpty(username))
					Toast.makeText(LoginActivity.this, getString(R.string.message_enter_username), Toast.LENGTH_SHORT).show();
				else if (!InputValidator.isIranianMobile(username))
					Toast.makeText(LoginActivity.this, getString(R.string.message_mobile_phone_incorrect), Toast.LENGTH_SHORT).show();
				else
				{
					final YesNoDialog yesNoDialog = new YesNoDialog(LoginActivity.this);
					yesNoDialog.setTitle(getString(R.string.send_new_password));
					yesNoDialog.setMessage(getString(R.string.message_are_you_sure));
					yesNoDialog.show(LoginActivity.this);

					yesNoDialog.getAcceptButton().setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick (View v)
						{
							yesNoDialog.dismiss();
							requestNewPassword(username);
						}
					});
					yesNoDialog.getDismissButton().setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick (View v)
						{
							yesNoDialog.dismiss();
						}
					});
				}
			}
		});

		Bundle data = getIntent().getExtras();
		// With no extras the defaults remain: back is allowed and the username is empty.
		if (data == null)
			return;

		lockBack = data.getBoolean(lockBackExtra, false);

		String userName = data.getString(userNameExtra, "");
		usernameField.setText(userName);
		if (!userName.isEmpty())
			passwordField.requestFocus();

		if (data.getBoolean(showRegisterAtFirstExtra, false))
		{
			registerMobile = data.getString("mobileNumber", "");
			// Uses the same "userName" key as userNameExtra, so one extra both fills in the login
			// field and is passed to registration.
			registerUserName = data.getString("userName", "");
			registerUserFamily = data.getString("userFamily", "");

			// The registration fields are set first, so the simulated click passes them on to
			// RegisterActivity.
			registerButton.callOnClick();
		}
	}

}

/*
 * Registration screen that takes the user through mobile number, code check and user details, one
 * fragment per step, all in a single container. Each step fragment calls back through
 * RegisterListener. The matching submit method shows a loading dialog, stores the number and
 * starts a LoginManager request. The LoginManager result callback then dismisses the dialog and
 * either swaps in the next fragment or shows a toast. Once a password login succeeds, the user is
 * saved locally and the activity finishes with RESULT_OK.
 */
package ir.elnolin.travel.android.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.database.TravelDbHelper;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;
import ir.elnolin.travel.android.ui.global.BaseActivity;

public class RegisterActivity extends BaseActivity implements RegisterListener, LoginManager.LoginListener {

    /**
     * These start as empty strings so later steps and the saved user never see null, even when the
     * launching intent has no extras.
     */
    private String mobileNumber = "";
    private String password = "";
    private String userName = "";
    private String userFamily = "";

    /**
     * Replaced by every submit method; each result callback dismisses it, so a submit must have
     * run before any callback arrives.
     */
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.activity_register);
        Toolbar toolbarMain = findViewById(R.id.activity_register_toolbar);
        setSupportActionBar(toolbarMain);
        findViewById(R.id.activity_register_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        ((TextView) findViewById(R.id.activity_register_toolbar_title)).setTextColor(Splash.themeTextColor);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mobileNumber = bundle.getString("mobileNumber", "");
            userName = bundle.getString("userName", "");
            userFamily = bundle.getString("userFamily", "");
        }

        // On recreation the framework restores the current step fragment itself, so adding the
        // first step again would reset the flow.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.activity_register_content, RegisterMobileFragment.newInstance(mobileNumber, this));
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // A step fragment restored by the framework has lost the listener it was given.
        if (fragment instanceof RegisterMobileFragment)
            ((RegisterMobileFragment) fragment).setCallback(this);
        else if (fragment instanceof ValidateMobileFragment)
            ((ValidateMobileFragment) fragment).setListener(this);
        else if (fragment instanceof RegisterUserInfoFragment)
            ((RegisterUserInfoFragment) fragment).setListener(this);
    }

    @Override
    public void submitMobile(final String mobileNumber) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show(this);
        // Kept so that later callbacks, which receive no number, can pass it to the next fragment
        // or to the local save.
        this.mobileNumber = mobileNumber;
        new LoginManager(this, false, this).requestMobileValidation(mobileNumber);
    }

    @Override
    public void submitCredentials(final String mobileNumber, String code, String token) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show(this);
        this.mobileNumber = mobileNumber;
        new LoginManager(this, false, this).verifyMobileCode(mobileNumber, code, token);
    }

    @Override
    public void submitFullRegistration(final String mobileNumber, final String name, final String last, final String password, final String token) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show(this);
        this.mobileNumber = mobileNumber;
        // This is the only place password is set; before this it stays empty, and that empty value
        // is what a later login or save would use.
        this.password = password;
        new LoginManager(this, false, this).registerUser(mobileNumber, name, last, password, token);
    }

    @Override
    public void onLoginStarted() {

    }

    @Override
    public void onLoginResult(LoginManager.DownloadStatusType resultType, int result) {
        // Every outcome ends this request, so the dialog is closed before branching.
        loadingDialog.dismiss();
        switch (resultType) {
            case SUCCESS:
                TravelDbHelper dbHelper = new TravelDbHelper(this);
                // Existing local users are cleared before the new one is saved.
                dbHelper.clearUsers();
                dbHelper.saveUser(mobileNumber, password);
                Splash.loggedInNormally = true;
                setResult(Activity.RESULT_OK);
                finish();
                break;

            default:
                // Any failure closes the screen with RESULT_CANCELED after showing the message for
                // the result code.
                Toast.makeText(this, resultType.getString(this, result), Toast.LENGTH_LONG).show();
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
        }

    }

    @Override
    public void onValidationResult(LoginManager.DownloadStatusType resultType, int result, String finalToken, int validation) {
        loadingDialog.dismiss();
        switch (resultType) {
            case SUCCESS:
                // A successful code request moves to the code entry step. It hands over the token
                // and validation value returned with the result.
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.activity_register_content, ValidateMobileFragment.newInstance(mobileNumber, finalToken, validation, this));
                fragmentTransaction.commit();
                break;

            default:
                Toast.makeText(this, resultType.getString(this, result), Toast.LENGTH_SHORT).show();
                // Only this one result code closes the screen. The number goes back to the caller
                // under LoginActivity.userNameExtra. Any other failure leaves the user on the
                // mobile step to try again.
                if (result == 406009) {
                    Intent data = new Intent();
                    data.putExtra(LoginActivity.userNameExtra, mobileNumber);
                    setResult(Activity.RESULT_CANCELED, data);
                    finish();
                }
                break;
        }

    }

    @Override
    public void onTokenResult(LoginManager.DownloadStatusType resultType, int result) {

    }

    @Override
    public void onVerifyResult(LoginManager.DownloadStatusType resultType, int result) {
        loadingDialog.dismiss();
        switch (resultType) {
            // Success chains straight into a password login with the stored number and password,
            // so a new dialog is shown. That login's result arrives in onLoginResult.
            case SUCCESS:
                loadingDialog = new LoadingDialog(this);
                loadingDialog.show(this);
                new LoginManager(this, false, this).loginWithPassword(mobileNumber, password, false);
                break;

            default:
                Toast.makeText(this, resultType.getString(this, result), Toast.LENGTH_SHORT).show();
                break;
        }

    }

    @Override
    public void onVerifyCodeResult(LoginManager.DownloadStatusType resultType, int result, String finalToken, int validation) {
        loadingDialog.dismiss();
        switch (resultType) {
            case SUCCESS:
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // The name and family received in the launching intent are passed on so the
                // details step can prefill them.
                fragmentTransaction.replace(R.id.activity_register_content, RegisterUserInfoFragment.newInstance(mobileNumber, finalToken, validation, userName, userFamily, this));
                fragmentTransaction.commit();
                break;

            default:
                Toast.makeText(this, resultType.getString(this, result), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}

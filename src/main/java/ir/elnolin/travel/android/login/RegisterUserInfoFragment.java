/*
 * Last registration step: collects name, family name and a repeated password, then hands them with
 * the code token to the listener. Text watchers on both password fields clear input that
 * InputValidator rejects, and warn with a dialog once. A countdown, kept as an absolute deadline
 * that survives recreation, marks the token expired. After that, pressing submit restarts mobile
 * validation instead of registering.
 */
package ir.elnolin.travel.android.login;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.InputValidator;
import ir.elnolin.travel.android.ui.component.MyButton;
import ir.elnolin.travel.android.ui.component.MyMaterialEditText;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;

public class RegisterUserInfoFragment extends Fragment {
    /**
     * Set by newInstance or re-set by the host after restoration; it is null-checked before each
     * use because nothing else restores it.
     */
    RegisterListener listener;
    /**
     * Starts true; startCountdown and the timer's finish set it false once the deadline passes.
     */
    boolean tokenValid = true;
    /**
     * Raised while a field is being cleared, because setText itself fires afterTextChanged and
     * would call checkInput again.
     */
    private boolean suppressWatcher = false;
    /**
     * Makes the warning dialog appear only for the first rejected input in this fragment instance.
     */
    private boolean firstError = true;
    private CountDownTimer countDownTimer;
    /**
     * Deadline in SystemClock.elapsedRealtime milliseconds; zero means no deadline has been set
     * yet.
     */
    private long expireAt = 0;

    public RegisterUserInfoFragment() {
        // Required empty public constructor
    }

    /**
     * The validation value is stored as expireSeconds, the token lifetime used for the countdown.
     */
    public static RegisterUserInfoFragment newInstance(String mobileNumber, String token, int validation, String name, String last, RegisterListener listener) {
        final RegisterUserInfoFragment fragment = new RegisterUserInfoFragment();
        fragment.setListener(listener);
        Bundle bundle = new Bundle();
        bundle.putString("mobileNumber", mobileNumber);
        bundle.putString("token", token);
        bundle.putInt("expireSeconds", validation);
        bundle.putString("userName", name);
        bundle.putString("userFamily", last);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the deadline lets a recreated fragment continue the same countdown rather than
        // starting a fresh full period.
        if (savedInstanceState != null)
            expireAt = savedInstanceState.getLong("expireAt", 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("expireAt", expireAt);
    }

    /**
     * Any text failing InputValidator.isSafeTextAlt wipes the whole field, not just the last
     * character.
     */
    private void checkInput(TextView tv, String input) {
        if (suppressWatcher)
            return;
        if (!InputValidator.isSafeTextAlt(input)) {
            suppressWatcher = true;
            tv.setText("");
            suppressWatcher = false;
            if (firstError) {
                firstError = false;
                final MessageDialog messageDialog = new MessageDialog(getContext(), getString(R.string.message_type_english));
                messageDialog.show(getContext());
                messageDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                });
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_register_user_info, container, false);
        final String mobileNumber = getArguments().getString("mobileNumber", "");
        final String token = getArguments().getString("token", "");
        // Without that argument the token lifetime defaults to 300 seconds.
        final int expireSeconds = getArguments().getInt("expireSeconds", 300);
        String userName = getArguments().getString("userName", "");
        String userFamily = getArguments().getString("userFamily", "");
        final MyMaterialEditText editTextName = view.findViewById(R.id.fragment_register_name);
        editTextName.requestFocus();
        editTextName.setText(userName);
        final MyMaterialEditText editTextLast = view.findViewById(R.id.fragment_register_lastname);
        editTextLast.setText(userFamily);
        final MyMaterialEditText editTextPass = view.findViewById(R.id.fragment_register_pass);
        // The password field takes focus when the family name is already filled. Otherwise the
        // name field keeps it.
        if (!userFamily.isEmpty())
            editTextPass.requestFocus();

        editTextPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkInput(editTextPass, s.toString());
            }
        });

        final MyMaterialEditText editTextRePass = view.findViewById(R.id.fragment_register_pass_repeat);
        editTextRePass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkInput(editTextRePass, s.toString());
            }
        });

        // Runs on every view creation. Because expireAt is only set when zero, a recreated view
        // reuses the earlier deadline.
        startCountdown(expireSeconds);

        MyButton fragmentRegisterLogin = view.findViewById(R.id.fragment_register_login);
        fragmentRegisterLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editTextName.getText().toString().trim();
                String last = editTextLast.getText().toString().trim();
                // Passwords are trimmed before checking. So " abcd " becomes "abcd", length 4, and
                // fails the minimum-length check, while "ab cd" (length 5) passes.
                String pass = editTextPass.getText().toString().trim();
                String pass1 = editTextRePass.getText().toString().trim();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(last)) {
                    Toast.makeText(getContext(), getString(R.string.message_enter_name_family),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (pass.length() < 5) {
                    Toast.makeText(getContext(), getString(R.string.message_password_length_error),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!pass.equals(pass1)) {
                    Toast.makeText(getContext(), getString(R.string.message_wrong_repeat_password),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The expiry check comes only after every field check passes. It asks the host to
                // resend validation for the same number, which replaces this step when the new
                // code request succeeds.
                if (!tokenValid) {
                    Toast.makeText(getContext(), getString(R.string.message_expire_final_token), Toast.LENGTH_SHORT).show();
                    if (listener != null)
                        listener.submitMobile(mobileNumber);
                    return;
                }
                if (listener != null)
                    listener.submitFullRegistration(mobileNumber, name, last, pass, token);
            }
        });

        return view;
    }

    public void setListener(RegisterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        // The timer is stopped with the view so that it does not keep running for a view that no
        // longer exists.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        // The cast requires the host to be a RegisterActivity; any other host fails here.
        RegisterActivity activity = (RegisterActivity)context;

        super.onAttach(context);
    }

    /**
     * Worked case: with 120 seconds and elapsedRealtime at 50,000 ms, expireAt is 170,000. If the
     * view is rebuilt at 200,000, remaining is -30,000, so tokenValid becomes false and no timer
     * starts.
     */
    private void startCountdown(final int expireSeconds) {
        if (expireAt == 0)
            expireAt = SystemClock.elapsedRealtime() + expireSeconds * 1000L;
        long remaining = expireAt - SystemClock.elapsedRealtime();
        tokenValid = remaining > 0;
        if (!tokenValid)
            return;
        // Ticks every second but does nothing on them; only onFinish changes state.
        countDownTimer = new CountDownTimer(remaining, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // A finish arriving after the fragment is detached is ignored.
                if (!isAdded())
                    return;
                tokenValid = false;
            }
        }.start();
    }


}

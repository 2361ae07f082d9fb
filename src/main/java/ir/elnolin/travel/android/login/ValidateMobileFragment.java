/*
 * Handles the second step of mobile sign-up: a field for the SMS code, a login button, and a
 * resend link held back by a countdown. newInstance packs the number, token and expiry into the
 * arguments and keeps the listener on the instance. onCreateView reads these back, starts the
 * countdown and sends both clicks to the listener. The timer and the resend click share
 * canSendAgain: the timer sets it when it finishes, and the click ignores taps until then.
 */
package ir.elnolin.travel.android.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.component.MyButton;
import ir.elnolin.travel.android.ui.component.MyMaterialEditText;

import java.util.Locale;

public class ValidateMobileFragment extends Fragment {

    /**
     * Kept only as a field, not in the arguments bundle, so it is null when the system recreates
     * the fragment from saved state. Both click handlers then do nothing.
     */
    RegisterListener listener;
    /**
     * Stays false until the countdown's onFinish runs; until then, taps on the resend text are
     * dropped.
     */
    boolean canSendAgain = false;

    public static ValidateMobileFragment newInstance(String mobileNumber, String token, int expireSeconds, RegisterListener listener) {
        ValidateMobileFragment fragment = new ValidateMobileFragment();
        fragment.setListener(listener);
        Bundle b = new Bundle();
        b.putString("mobileNumber", mobileNumber);
        b.putString("token", token);
        b.putInt("expireSeconds", expireSeconds);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // the host must be a RegisterActivity
        RegisterActivity activity = (RegisterActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setListener(RegisterListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_validate_mobile, container, false);
        final String mobileNumber = getArguments().getString("mobileNumber", "");
        final String token = getArguments().getString("token", "");
        // When an argument is missing, these defaults apply: an empty number, an empty token and
        // 300 seconds.
        int expireSeconds = getArguments().getInt("expireSeconds", 300);

        final MyMaterialEditText text = (MyMaterialEditText) v.findViewById(R.id.fragment_validate_code);
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        final TextView sendAgain = (TextView) v.findViewById(R.id.fragment_validate_send_again);
        sendAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!canSendAgain) return;
                if (listener != null) listener.submitMobile(mobileNumber);
            }
        });

        startCountdown(sendAgain, expireSeconds);

        MyButton login = (MyButton) v.findViewById(R.id.fragment_validate_login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means a field holding only spaces counts as empty, so it shows the
                // wrong-code toast instead of being submitted.
                String sms = text.getText().toString().trim();
                if (sms.isEmpty()) {
                    Toast.makeText(getContext(), getString(R.string.message_wrong_code), Toast.LENGTH_SHORT).show();
                } else {
                    if (listener != null) listener.submitCredentials(mobileNumber, token, sms);
                }
            }
        });

        return v;
    }

    private void startCountdown(final TextView textView, int expireSeconds) {
        canSendAgain = false;
        // Runs for a fixed 300000 ms and ticks every 1000 ms.
        CountDownTimer cTimer = new CountDownTimer(300000, 1000) {

            public void onTick(long millisUntilFinished) {
                // getString throws IllegalStateException once the fragment is detached, so the
                // timer cancels itself instead of updating a dead view.
                if (!ValidateMobileFragment.this.isAdded()) {
                    cancel();
                    return;
                }
                // Minutes are millis / 60000 % 60 and seconds are millis / 1000 % 60. With 125000
                // ms left these are 2 and 5, shown as "(02:05)" after the label. Locale.ENGLISH
                // keeps the digits Latin whatever the device locale.
                textView.setText(String.format(Locale.ENGLISH, "%s (%02d:%02d)", getString(R.string.send_code_again), millisUntilFinished / 60000L % 60, (millisUntilFinished / 1000L) % 60));
            }

            public void onFinish() {
                if (!ValidateMobileFragment.this.isAdded()) return;
                // Turns the text black, drops the countdown from the label and turns resend on.
                textView.setTextColor(Color.BLACK);
                textView.setText(getString(R.string.send_code_again));
                canSendAgain = true;
            }

        };
        cTimer.start();
    }
}

/*
 * Lets the user enter a mobile number, prefilled from the "mobileNumber" argument. As the text
 * changes it turns green or red depending on InputValidator.isIranianMobile. On submit, a trimmed
 * valid number goes to the listener's submitMobile, and an invalid one shows a toast instead.
 * newInstance sets both the argument and the listener.
 */
package ir.elnolin.travel.android.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.InputValidator;
import ir.elnolin.travel.android.ui.component.MyButton;
import ir.elnolin.travel.android.ui.component.MyMaterialEditText;

public class RegisterMobileFragment extends Fragment {

    /**
     * Held in a field rather than in the arguments. A fragment built without newInstance or
     * setCallback has none, and a valid submit then does nothing.
     */
    RegisterListener callback;


    public static RegisterMobileFragment newInstance(String mobileNumber, RegisterListener callback) {
        RegisterMobileFragment fragment = new RegisterMobileFragment();
        fragment.setCallback(callback);
        Bundle bundle = new Bundle();
        bundle.putString("mobileNumber", mobileNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_mobile, container, false);
        // fragment arguments
        String mobile = getArguments().getString("mobileNumber", "");
        MyMaterialEditText phoneInput = (MyMaterialEditText) view.findViewById(R.id.fragment_register_mobile_phone);
        // The text is set before the watcher is added, so the prefilled number is not coloured
        // until the first edit.
        phoneInput.setText(mobile);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Checks the text exactly as typed, while submit trims it first. Leading or
                // trailing spaces can therefore show red for a number that submit accepts.
                if (InputValidator.isIranianMobile(phoneInput.getText().toString()))
                    phoneInput.setTextColor(RegisterMobileFragment.this.getResources().getColor(android.R.color.holo_green_dark));
                else
                    phoneInput.setTextColor(RegisterMobileFragment.this.getResources().getColor(android.R.color.holo_red_dark));
            }
        });
        MyButton submit = (MyButton) view.findViewById(R.id.fragment_register_mobile_login);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming here means surrounding spaces neither fail validation nor reach the
                // listener.
                String correctMobile = phoneInput.getText().toString().trim();
                if (!InputValidator.isIranianMobile(correctMobile))
                    Toast.makeText(RegisterMobileFragment.this.getContext(), RegisterMobileFragment.this.getString(R.string.message_mobile_phone_incorrect), Toast.LENGTH_SHORT).show();
                else{
                    if (callback!=null)
                        callback.submitMobile(correctMobile);
                }
            }
        });
        return view;

    }

    @Override
    public void onAttach(Context context) {
        // The cast lets this fragment attach only to a RegisterActivity. Any other host throws
        // ClassCastException before super.onAttach runs.
        RegisterActivity parent = (RegisterActivity) context;
        super.onAttach(context);
    }

    /**
     * Must be called before the submit button is pressed for the number to be delivered.
     */
    public void setCallback(RegisterListener callback) {
        this.callback = callback;
    }
}

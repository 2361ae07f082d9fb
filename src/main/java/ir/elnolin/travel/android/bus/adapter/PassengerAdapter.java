/*
 * Edits a list of passengers in a RecyclerView, one card per PassengerInfo, starting with the main
 * user given to the constructor. onBindViewHolder wires each card's spinner, text fields, gender
 * group and birth-date picker straight to that card's PassengerInfo, so each edit goes into the
 * model as it happens. Accepted input is drawn green; rejected input is drawn red and an empty
 * value is stored. validateEnglishText and validatePersianText are shared by the text watchers:
 * they clear a rejected field and use suppressValidation to ignore the change event that the
 * clearing fires. updatePassenger copies a whole record into an existing entry and rebinds every
 * card.
 */
package ir.elnolin.travel.android.bus.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;

import info.hoang8f.android.segmented.SegmentedGroup;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.adapter.StringSpinnerAdapter;
import ir.elnolin.travel.android.flight.object.PassengerInfo;
import ir.elnolin.travel.android.ui.InputValidator;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.component.MyMaterialEditText;
import ir.elnolin.travel.android.ui.component.MyTextTextView;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;
import ir.elnolin.travel.android.ui.datepicker.DatePickerCallback;
import ir.elnolin.travel.android.ui.datepicker.SlideDatePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PassengerAdapter extends RecyclerView.Adapter<PassengerAdapter.PassengerViewHolder> {
    private Context context;
    private OnRemoveClickListener removeListener;
    private ArrayList<PassengerInfo> passengers;
    /**
     * Calendar used when storing birth and passport dates and when opening the date picker; the
     * constructor replaces it with its argument.
     */
    private RangeDateAdapter.CalendarType calendarType = RangeDateAdapter.CalendarType.PERSIAN;
    private FragmentManager fragmentManager;
    // set while a field is cleared programmatically so the resulting text change is not validated again
    private boolean suppressValidation = false;
    /**
     * Each flag lets its warning dialog show only the first time a field is rejected in this
     * adapter's lifetime. After that, rejected input is still cleared, but with no dialog.
     */
    private boolean showEnglishWarning = true;
    private boolean showPersianWarning = true;
    /**
     * When true, the document-id field is hidden whenever the document type is passport; switching
     * to national-code mode always shows it again.
     */
    private boolean hideDocIdOnPassport = false;

    /**
     * The list starts with just the main user at index 0.
     */
    public PassengerAdapter(Context context, FragmentManager fragmentManager, PassengerInfo mainUser, RangeDateAdapter.CalendarType calendarType) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        passengers = new ArrayList<>();
        passengers.add(mainUser);
        this.calendarType = calendarType;
    }

    /**
     * Returns true when the text passes InputValidator.isSafeTextAlt or while suppressValidation
     * is set; otherwise it empties the field and returns false. Clearing the field fires that
     * field's watcher again with empty text. The flag makes that nested call return true at once
     * instead of checking again or showing the dialog again.
     */
    private boolean validateEnglishText(final TextView textView, String text) {
        if (suppressValidation) return true;
        if (!InputValidator.isSafeTextAlt(text)) {
            suppressValidation = true;
            textView.setText("");
            suppressValidation = false;
            if (showEnglishWarning) {
                showEnglishWarning = false;
                // The dialog's accept button only dismisses it; nothing else follows the warning.
                final MessageDialog dialog = new MessageDialog(context, context.getString(R.string.message_type_english));
                dialog.show(context);
                dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
            return false;
        }
        return true;
    }

    /**
     * Same flow as validateEnglishText, but it rejects any text that
     * InputValidator.hasNoLatinLetters fails, and it uses the Persian warning flag and message.
     */
    private boolean validatePersianText(final TextView textView, String text) {
        if (suppressValidation) return true;
        if (!InputValidator.hasNoLatinLetters(text)) {
            suppressValidation = true;
            textView.setText("");
            suppressValidation = false;
            if (showPersianWarning) {
                showPersianWarning = false;
                final MessageDialog dialog = new MessageDialog(context, context.getString(R.string.message_type_persian));
                dialog.show(context);
                dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
            return false;
        }
        return true;
    }

    /**
     * Overwrites the entry at position field by field rather than replacing the object, so
     * listeners already bound to that PassengerInfo keep pointing at the live record. Dates are
     * stored through the adapter's calendarType, and notifyDataSetChanged rebinds every card so
     * the fields show the new values.
     */
    public void updatePassenger(int position, PassengerInfo newData) {
        PassengerInfo passenger = passengers.get(position);

        passenger.setNationality(newData.getNationality());
        passenger.setDocType(newData.getDocType());

        // A national-code document (type "I") whose id fails isValidNationalCode is stored as
        // empty; any other type's id is copied as is.
        if (newData.getDocType().equals("I") && !InputValidator.isValidNationalCode(newData.getDocId())) {
            passenger.setDocId("");
        } else {
            passenger.setDocId(newData.getDocId());
        }

        passenger.setFirstNameEnglish(newData.getFirstNameEnglish());
        passenger.setLastNameEnglish(newData.getLastNameEnglish());
        passenger.setFirstNamePersian(newData.getFirstNamePersian());
        passenger.setLastNamePersian(newData.getLastNamePersian());
        passenger.setGender(newData.getGender());
        passenger.setBirthDateTS(newData.getBirthDateTS(), calendarType);

        passenger.setPassportIssueCountry(newData.getPassportIssueCountry());
        passenger.setPassportExpireDateTS(newData.getPassportExpireDateTS(), calendarType);
        // A zero expiry timestamp is replaced by now plus one year in UTC, with the millisecond
        // time divided by 1000 to give a seconds-based timestamp.
        if (newData.getPassportExpireDateTS() == 0) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTime(new Date());
            calendar.add(Calendar.YEAR, 1);
            passenger.setPassportExpireDateTS(calendar.getTimeInMillis() / 1000, calendarType);
        }
        passenger.setPassportNum(newData.getPassportNum());

        // Phone and email are copied only onto the primary passenger; other entries keep their own
        // values.
        if (passenger.isPrimary()) {
            passenger.setPrimaryPhone(newData.getPrimaryPhone());
            passenger.setPrimaryEmail(newData.getPrimaryEmail());
        }

        notifyDataSetChanged();
    }

    /**
     * Rebinding a recycled holder first detaches or replaces the previous card's listeners before
     * setting widget state, so values loaded for this passenger aren't written into another
     * passenger's record. The field texts are set last, after the new watchers are attached, so
     * loading them runs the same checks as typing. For example, a stored phone that
     * isIranianMobile rejects is turned red and cleared to an empty value in the model.
     */
    @Override
    public void onBindViewHolder(PassengerViewHolder holder, final int position) {
        final PassengerInfo curPassenger = passengers.get(position);

        // The listener captures the bind-time position, which is what onRemove receives; the
        // button is shown only while Splash.loggedInNormally is true.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (removeListener != null) {
                    removeListener.onRemove(position);
                }
            }
        });
        holder.removeButton.setVisibility(Splash.loggedInNormally ? View.VISIBLE : View.GONE);
        // The title is the passenger_info string formatted with a 1-based number, so the first
        // card gets 1, followed by the age-type name in parentheses.
        holder.title.setText(String.format(Locale.ENGLISH, "%s (%s)", context.getString(R.string.passenger_info, position + 1), curPassenger.getAgeType().getAgeName(context)));

        // The passport block is shown only on the primary passenger's card.
        holder.passportGroup.setVisibility(curPassenger.isPrimary() ? View.VISIBLE : View.GONE);

        // Splash.nationalityCountries and Splash.nationalityCodes are used as parallel lists: the
        // spinner shows the names, and a selected index maps back to the code at that index. If no
        // code matches the passenger's nationality, index 0 is preselected.
        String[] nationalities = new String[Splash.nationalityCountries.size()];
        int nationalityIndex = 0;
        for (int n = 0; n < Splash.nationalityCountries.size(); n++) {
            nationalities[n] = Splash.nationalityCountries.get(n);
            if (Splash.nationalityCodes.get(n).equals(curPassenger.getNationality())) {
                nationalityIndex = n;
            }

            Splash.nationalityCodes.get(n).equals(curPassenger.getPassportIssueCountry());
        }
        StringSpinnerAdapter nationalityAdapter = new StringSpinnerAdapter(nationalities, context);
        nationalityAdapter.setGravity2(Gravity.END);

        // A one-element array so the anonymous listener can change it. setSelection can deliver
        // onItemSelected after binding; that first call only records the nationality, so loading
        // the card doesn't reset the document type or clear the id.
        final boolean[] nationalitySpinnerInit = {true};
        // Detached before setAdapter and setSelection so the previous binding's listener can't
        // react to this card's initial selection.
        holder.nationalitySpinner.setOnItemSelectedListener(null);
        holder.nationalitySpinner.setAdapter(nationalityAdapter);
        holder.nationalitySpinner.setSelection(nationalityIndex);
        holder.nationalitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                curPassenger.setNationality(Splash.nationalityCodes.get(position));

                if (nationalitySpinnerInit[0]) {
                    nationalitySpinnerInit[0] = false;
                    return;
                }

                // Index 0 switches to national-code mode (type "I", numeric input); every other
                // index switches to passport mode (type "P", text input). In both cases the id
                // field is emptied, and its watcher then handles the empty text.
                if (position != 0) {
                    if (hideDocIdOnPassport)
                        holder.docIdField.setVisibility(View.GONE);
                    curPassenger.setDocType("P");
                    holder.docIdField.setHint(context.getString(R.string.passport_number));
                    holder.docIdField.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    holder.docIdField.setVisibility(View.VISIBLE);
                    curPassenger.setDocType("I");
                    holder.docIdField.setHint(context.getString(R.string.national_code));
                    holder.docIdField.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                holder.docIdField.setText("");

                // The floating label copies the new hint so it matches the current mode.
                holder.docIdField.setFloatingLabelText(holder.docIdField.getHint());
                holder.docIdField.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Restores the id field's mode from the stored document type without touching its text;
        // any type other than "I" is treated as passport.
        if (curPassenger.getDocType().equals("I")) {
            holder.docIdField.setVisibility(View.VISIBLE);
            holder.docIdField.setHint(context.getString(R.string.national_code));
            holder.docIdField.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            if (hideDocIdOnPassport)
                holder.docIdField.setVisibility(View.GONE);
            holder.docIdField.setHint(context.getString(R.string.passport_number));
            holder.docIdField.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // Each watcher is kept in the holder so the next bind can remove it; otherwise a recycled
        // card would collect watchers that still write to earlier passengers.
        holder.docIdField.removeTextChangedListener(holder.docIdWatcher);
        holder.docIdField.addTextChangedListener(holder.docIdWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check branches on nationality "IR", not on document type. For IR, a valid
                // national code is stored and shown green. Text rejected by validateEnglishText is
                // cleared, and the method returns. Text of any length other than 10 also returns,
                // leaving the color and stored id as they were. Only a 10-character id that fails
                // isValidNationalCode reaches the red branch and stores an empty id.
                if (curPassenger.getNationality().equals("IR")) {
                    if (InputValidator.isValidNationalCode(holder.docIdField.getText().toString())) {
                        holder.docIdField.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                        curPassenger.setDocId(holder.docIdField.getText().toString());
                        return;
                    }

                    if (!(validateEnglishText(holder.docIdField, s.toString()) && holder.docIdField.getText().toString().length() == 10)) {
                        return;
                    }
                } else {
                    // Non-IR ids are accepted when InputValidator.isNonEmptyAlphanumeric passes;
                    // anything else falls through to red and an empty stored id.
                    if (InputValidator.isNonEmptyAlphanumeric(holder.docIdField.getText().toString())) {
                        holder.docIdField.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                        curPassenger.setDocId(holder.docIdField.getText().toString());
                        return;
                    }
                }
                holder.docIdField.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                curPassenger.setDocId("");
            }
        });

        holder.persianNameField.setHint(context.getString(R.string.name));
        holder.persianNameField.setFloatingLabelText(holder.persianNameField.getHint());
        holder.persianNameField.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        holder.persianNameField.removeTextChangedListener(holder.persianNameWatcher);
        holder.persianNameField.addTextChangedListener(holder.persianNameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the field's current text when accepted, or an empty name when
                // validatePersianText rejected and cleared it.
                curPassenger.setFirstNamePersian(validatePersianText(holder.persianNameField, s.toString()) ? holder.persianNameField.getText().toString() : "");
            }
        });

        holder.persianFamilyField.setHint(context.getString(R.string.family));
        holder.persianFamilyField.setFloatingLabelText(holder.persianFamilyField.getHint());
        holder.persianFamilyField.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        holder.persianFamilyField.removeTextChangedListener(holder.persianFamilyWatcher);
        holder.persianFamilyField.addTextChangedListener(holder.persianFamilyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                curPassenger.setLastNamePersian(validatePersianText(holder.persianFamilyField, s.toString()) ? holder.persianFamilyField.getText().toString() : "");
            }
        });

        holder.phoneField.setHint(context.getString(R.string.phone));
        holder.phoneField.setFloatingLabelText(holder.phoneField.getHint());
        holder.phoneField.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        holder.phoneField.removeTextChangedListener(holder.phoneWatcher);
        holder.phoneField.addTextChangedListener(holder.phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The phone must pass both the English-text check and isIranianMobile. Because of
                // &&, the mobile check runs only after the text check passes, and a rejection by
                // the first check also clears the field.
                if (validateEnglishText(holder.phoneField, s.toString()) && InputValidator.isIranianMobile(holder.phoneField.getText().toString())) {
                    holder.phoneField.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                    curPassenger.setPrimaryPhone(holder.phoneField.getText().toString());
                } else {
                    holder.phoneField.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    curPassenger.setPrimaryPhone("");
                }
            }
        });

        holder.emailField.setHint(context.getString(R.string.email_optional));
        holder.emailField.setFloatingLabelText(holder.emailField.getHint());
        holder.emailField.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        holder.emailField.removeTextChangedListener(holder.emailWatcher);
        holder.emailField.addTextChangedListener(holder.emailWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Email has no character filter: text that isValidEmail rejects stays visible in
                // red while an empty value is stored.
                if (InputValidator.isValidEmail(holder.emailField.getText().toString())) {
                    holder.emailField.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                    curPassenger.setPrimaryEmail(holder.emailField.getText().toString());
                } else {
                    holder.emailField.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    curPassenger.setPrimaryEmail("");
                }
            }
        });

        // The listener is detached while check applies the stored gender, so binding doesn't write
        // back; any gender other than "MALE" shows as female.
        holder.genderGroup.setOnCheckedChangeListener(null);
        holder.genderGroup.check(curPassenger.getGender().equals("MALE") ? R.id.male : R.id.female);
        holder.genderGroup.setTintColor(Splash.buttonsBackgroundColor, Splash.buttonsTextColor);
        holder.genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two known button ids change the model; any other id is ignored.
                switch (checkedId) {
                    case R.id.male:
                        curPassenger.setGender("MALE");
                        break;
                    case R.id.female:
                        curPassenger.setGender("FEMALE");
                        break;
                }
            }
        });

        holder.birthDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the stored birth date, converted in the adapter's calendar.
                MBDate initialDate = new MBDateTool().fromUnixTime(curPassenger.getBirthDateTS(), (calendarType == RangeDateAdapter.CalendarType.PERSIAN) ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);

                SlideDatePicker.Builder datePickerBuilder = new SlideDatePicker.Builder(fragmentManager);

                datePickerBuilder.setListener(new DatePickerCallback() {
                    @Override
                    public void onDateSelected(RangeDateAdapter.CalendarType calendarType, int year, int month, int day) {
                        // The selected date is read in the calendar the picker reports (the
                        // callback parameter shadows the field), then stored through the adapter's
                        // own calendarType via PassengerAdapter.this.
                        curPassenger.setBirthDateTS(new MBDateTool().toUnixDate(new MBDate((calendarType == RangeDateAdapter.CalendarType.PERSIAN) ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, year, month, day)), PassengerAdapter.this.calendarType);
                        holder.birthDateView.setText(curPassenger.getBirthDate());
                    }
                });

                datePickerBuilder.setDate(initialDate);
                datePickerBuilder.setRestrictNow(true);
                datePickerBuilder.setCalendarType(calendarType);
                datePickerBuilder.setMultiLanguage(false);

                datePickerBuilder.build().show();
            }
        });

        holder.docIdField.setText(curPassenger.getDocId());
        holder.persianNameField.setText(curPassenger.getFirstNamePersian());
        holder.persianFamilyField.setText(curPassenger.getLastNamePersian());
        holder.birthDateView.setText(curPassenger.getBirthDate());
        holder.phoneField.setText(curPassenger.getPrimaryPhone());
        holder.emailField.setText(curPassenger.getPrimaryEmail());
    }

    public void setRemoveListener(OnRemoveClickListener listener) {
        removeListener = listener;
    }

    @Override
    public PassengerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_flight_passenger_list_recycler_content, viewGroup, false);
        return new PassengerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return passengers.size();
    }

    /**
     * Receives the bind-time position of the card whose remove button was tapped; the adapter
     * itself removes nothing from its list.
     */
    public interface OnRemoveClickListener {
        void onRemove(int position);
    }

    /**
     * Holds the card's widgets plus the last watcher attached to each text field, which
     * onBindViewHolder removes before attaching a new one.
     */
    public class PassengerViewHolder extends RecyclerView.ViewHolder {
        private MyTextTextView title;
        private View removeButton;
        private MyTextTextView birthDateView;
        private SegmentedGroup genderGroup;
        private Spinner nationalitySpinner;
        private MyMaterialEditText docIdField;
        private MyMaterialEditText persianNameField;
        private MyMaterialEditText persianFamilyField;
        private MyMaterialEditText phoneField;
        private MyMaterialEditText emailField;
        private LinearLayout passportGroup;
        private TextWatcher docIdWatcher;
        private TextWatcher persianNameWatcher;
        private TextWatcher persianFamilyWatcher;
        private TextWatcher phoneWatcher;
        private TextWatcher emailWatcher;

        /**
         * Applies the Splash theme colors once per holder. It also hides the English name fields
         * and the passport number, expiry and issue-country parts, so only the widgets kept in
         * fields take part in binding.
         */
        public PassengerViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_header).setBackgroundColor(Splash.themeBackgroundColor);
            title = (MyTextTextView) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_title);
            title.setTextColor(Splash.themeTextColor);
            removeButton = itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_load);
            ((TextView) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_load_title)).setTextColor(Splash.themeTextColor);
            ((TextView) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_load_icon)).setTextColor(Splash.themeTextColor);
            birthDateView = (MyTextTextView) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_birth_date);
            genderGroup = (SegmentedGroup) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_gender_segmented_group);
            nationalitySpinner = (Spinner) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_nationalities);
            docIdField = (MyMaterialEditText) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_docid);
            persianNameField = (MyMaterialEditText) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_name_persian);
            persianFamilyField = (MyMaterialEditText) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_lastname_persian);
            itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_name_english).setVisibility(View.GONE);
            itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_lastname_english).setVisibility(View.GONE);
            phoneField = (MyMaterialEditText) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_mobile);
            emailField = (MyMaterialEditText) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_email);

            passportGroup = (LinearLayout) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_layout);
            MyMaterialEditText passportNumField = (MyMaterialEditText) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_passport_id);
            Spinner passportCountrySpinner = (Spinner) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_passport_issue_country);
            LinearLayout passportCountryGroup = (LinearLayout) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_passport_issue_country_group);

            itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_passport_id).setVisibility(View.GONE);
            itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_passport_expire_date_group).setVisibility(View.GONE);
            itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_passport_issue_country_group).setVisibility(View.GONE);
        }
    }

}

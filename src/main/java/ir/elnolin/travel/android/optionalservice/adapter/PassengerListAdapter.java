/*
 * Builds one editable card per passenger and keeps that card's PassengerInfo in step with what the
 * user types or picks. Binding fills the spinners and sets up the document field from the stored
 * document type. It then attaches fresh text watchers and date-picker handlers, and finally writes
 * the stored values back into the fields so that the watchers check them. Each watcher stores an
 * accepted value in the PassengerInfo, or an empty string otherwise, and colors the field green or
 * red where it does so. Passport fields appear only if setPassportRequired(true, ...) ran before
 * the card was bound, and updatePassenger copies a saved passenger into a card and rebinds all
 * cards.
 */
package ir.elnolin.travel.android.optionalservice.adapter;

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
import android.widget.Spinner;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;

import ir.elnolin.travel.android.adapter.StringSpinnerAdapter;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.PassengerInfo;
import ir.elnolin.travel.android.ui.InputValidator;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.component.MyMaterialEditText;
import ir.elnolin.travel.android.ui.component.MyTextTextView;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.datepicker.DatePickerCallback;
import ir.elnolin.travel.android.ui.datepicker.SlideDatePicker;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PassengerListAdapter extends RecyclerView.Adapter<PassengerListAdapter.PassengerViewHolder> {

    private Context context;
    private FragmentManager fragmentManager;
    private ArrayList<PassengerInfo> passengers;
    /**
     * The constructor overwrites this default; the value picks the calendar for the date pickers
     * and for storing dates.
     */
    private RangeDateAdapter.CalendarType calendarType = RangeDateAdapter.CalendarType.PERSIAN;
    /**
     * Stays null until setRemoveClickListener is called, and while null, remove clicks do nothing.
     */
    private OnRemoveClickListener removeClickListener;
    /**
     * Set only while a validator clears a rejected field, because that setText("") runs the same
     * watcher again; the nested validate call then returns true at once instead of clearing again
     * and opening a second dialog.
     */
    private boolean suppressValidation = false;
    /**
     * Nothing sets these two flags back to true, so each error dialog appears at most once for the
     * adapter's lifetime, while later bad input is still cleared silently.
     */
    private boolean showEnglishError = true;
    private boolean showPersianError = true;
    /**
     * Stored by setPassportRequired and handed back by getReferenceDateTs; binding does not read
     * it.
     */
    private long referenceDateTs = 0;
    /**
     * Read during binding, so a change reaches a card only when that card is bound again.
     */
    private boolean passportRequired = false;

    public PassengerListAdapter(Context context, FragmentManager supportFragmentManager, ArrayList<PassengerInfo> passengers, RangeDateAdapter.CalendarType calendarType) {
        this.context = context;
        fragmentManager = supportFragmentManager;
        this.passengers = passengers;
        this.calendarType = calendarType;
    }

    /**
     * Returns false after clearing the field when InputValidator.isSafeTextAlt rejects the value.
     * Because of the cleared text, a caller that reads the field afterwards sees an empty string.
     */
    private boolean validateEnglish(final TextView field, String value) {
        if (suppressValidation) return true;
        if (!InputValidator.isSafeTextAlt(value)) {
            suppressValidation = true;
            // setText fires the field's watcher re-entrantly; the suppression flag around it makes
            // that nested call return true without recursing.
            field.setText("");
            suppressValidation = false;
            if (showEnglishError) {
                showEnglishError = false;
                final MessageDialog dialog = new MessageDialog(
                        context, context.getString(R.string.message_type_english));
                // The dialog's accept button is rewired to just dismiss it.
                dialog.show(context);
                dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            return false;
        }
        return true;
    }

    /**
     * Same flow as validateEnglish, but the value is rejected when
     * InputValidator.hasNoLatinLetters fails, and the dialog uses the Persian-input message.
     */
    private boolean validatePersian(final TextView field, String value) {
        if (suppressValidation) return true;
        if (!InputValidator.hasNoLatinLetters(value)) {
            suppressValidation = true;
            field.setText("");
            suppressValidation = false;
            if (showPersianError) {
                showPersianError = false;
                final MessageDialog dialog = new MessageDialog(
                        context, context.getString(R.string.message_type_persian));
                dialog.show(context);
                dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            return false;
        }
        return true;
    }

    /**
     * Copies a saved passenger's fields into the existing PassengerInfo at position instead of
     * replacing the object, so other holders of that object see the new data. Dates are stored
     * with the adapter's calendar type.
     */
    public void updatePassenger(final int position, PassengerInfo reference) {
        PassengerInfo passengerInfo = passengers.get(position);
        passengerInfo.setNationality(reference.getNationality());
        passengerInfo.setDocId(reference.getDocId());
        passengerInfo.setDocType(reference.getDocType());
        passengerInfo.setFirstNameEnglish(reference.getFirstNameEnglish());
        passengerInfo.setLastNameEnglish(reference.getLastNameEnglish());
        passengerInfo.setFirstNamePersian(reference.getFirstNamePersian());
        passengerInfo.setLastNamePersian(reference.getLastNamePersian());
        passengerInfo.setGender(reference.getGender());
        passengerInfo.setBirthDateTS(reference.getBirthDateTS(), calendarType);
        passengerInfo.setPassportIssueCountry(reference.getPassportIssueCountry());
        passengerInfo.setPassportExpireDateTS(reference.getPassportExpireDateTS(), calendarType);
        // A stored expiry of 0 is replaced with now plus one year in UTC, kept in seconds: the
        // millisecond time is divided by 1000.
        if (reference.getPassportExpireDateTS() == 0) {
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            cal.setTime(new Date());
            cal.add(Calendar.YEAR, 1);
            passengerInfo.setPassportExpireDateTS(cal.getTimeInMillis() / 1000, calendarType);
        }
        passengerInfo.setPassportNum(reference.getPassportNum());
        // Phone and email are copied only into the primary passenger, since only that card shows
        // those fields.
        if (passengerInfo.isPrimary()) {
            passengerInfo.setPrimaryPhone(reference.getPrimaryPhone());
            passengerInfo.setPrimaryEmail(reference.getPrimaryEmail());
        }
        // Rebinding writes the copied values into the fields, and the watchers then re-check them.
        // A copied national code of nine digits, for example, ends up stored as an empty string.
        this.notifyDataSetChanged();
    }

    /**
     * The constructor themes the header and title and hides the gender and English-name fields, so
     * these cards only ever edit Persian names.
     */
    public class PassengerViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private View loadView;
        private TextView birthDateView;
        private Spinner nationalitySpinner;
        private MyMaterialEditText docIdView;
        private MyMaterialEditText firstNameView;
        private MyMaterialEditText lastNameView;
        private MyMaterialEditText mobileView;
        private MyMaterialEditText emailView;
        private LinearLayout primaryLayout;
        private MyMaterialEditText passportNumView;
        private MyTextTextView passportExpireView;
        private LinearLayout passportExpireGroup;
        private Spinner issueCountrySpinner;
        private LinearLayout issueCountryGroup;
        /**
         * True from each bind until this card's next nationality callback, so the callback caused
         * by setAdapter/setSelection does not reset the document field the user already has.
         */
        private boolean ignoreSpinnerSelection = false;
        /**
         * Each watcher is kept so that the next bind can remove it before adding a new one.
         * Without that, a recycled card would keep writing into an earlier passenger's
         * PassengerInfo.
         */
        private TextWatcher docIdWatcher;
        private TextWatcher firstNameWatcher;
        private TextWatcher lastNameWatcher;
        private TextWatcher mobileWatcher;
        private TextWatcher emailWatcher;
        private TextWatcher passportNumWatcher;


        public PassengerViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_header)
                    .setBackgroundColor(Splash.themeBackgroundColor);
            itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_gender_layout)
                    .setVisibility(View.GONE);

            titleView = (TextView) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_title);
            titleView.setTextColor(Splash.themeTextColor);
            loadView = itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_load);
            ((TextView) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_load_title))
                    .setTextColor(Splash.themeTextColor);
            ((TextView) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_load_icon))
                    .setTextColor(Splash.themeTextColor);

            birthDateView = (TextView) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_birth_date);
            nationalitySpinner = (Spinner) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_nationalities);
            docIdView = (MyMaterialEditText) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_docid);
            firstNameView = (MyMaterialEditText) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_name_persian);
            lastNameView = (MyMaterialEditText) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_lastname_persian);
            itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_name_english)
                    .setVisibility(View.GONE);
            itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_lastname_english)
                    .setVisibility(View.GONE);
            mobileView = (MyMaterialEditText) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_mobile);
            emailView = (MyMaterialEditText) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_email);
            primaryLayout = (LinearLayout) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_layout);
            passportNumView = (MyMaterialEditText) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_passport_id);
            passportExpireView = (MyTextTextView) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_passport_expire_date);
            passportExpireGroup = (LinearLayout) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_passport_expire_date_group);
            issueCountrySpinner = (Spinner) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_passport_issue_country);
            issueCountryGroup = (LinearLayout) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_passport_issue_country_group);

        }

    }

    @Override
    public PassengerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_flight_passenger_list_recycler_content, parent, false);
        return new PassengerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PassengerViewHolder holder, final int position) {
        final PassengerInfo info = passengers.get(position);
        // The remove callback gets the position captured at bind time.
        holder.loadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (removeClickListener != null)
                    removeClickListener.onRemove(position);
            }
        });
        // The remove control is shown only when Splash.loggedInNormally is set.
        holder.loadView.setVisibility(Splash.loggedInNormally ? View.VISIBLE : View.GONE);
        // Position 0 is shown as passenger number 1, followed by the age-type name in parentheses;
        // Locale.ENGLISH fixes how the format is applied.
        holder.titleView.setText(String.format(Locale.ENGLISH, "%s (%s)", context.getString(R.string.passenger_info, position+1), info.getAgeType().getAgeName(context)));
        holder.primaryLayout.setVisibility(info.isPrimary() ? View.VISIBLE : View.GONE);

        // Builds display names parallel to Splash.nationalityCodes, which must be at least as long
        // as the country list. The indices whose codes equal the stored nationality and issue
        // country are remembered, with the last match winning and 0 used when nothing matches.
        String[] nationalities = new String[Splash.nationalityCountries.size()];
        int selectedNational = 0;
        int selectedCountry = 0;
        for (int i = 0; i < Splash.nationalityCountries.size(); i++) {
            nationalities[i] = Splash.nationalityCountries.get(i);
            if (Splash.nationalityCodes.get(i).equals(info.getNationality()))
                selectedNational = i;
            if (Splash.nationalityCodes.get(i).equals(info.getPassportIssueCountry()))
                selectedCountry = i;
        }
        // One adapter instance feeds both the nationality spinner and the issue-country spinner.
        final StringSpinnerAdapter spinnerAdapter = new StringSpinnerAdapter(nationalities, context);
        spinnerAdapter.setGravity2(Gravity.END);
        holder.ignoreSpinnerSelection = true;
        // The old listener is removed first, so setAdapter and setSelection cannot run the
        // previous bind's listener, which holds an earlier passenger's info.
        holder.nationalitySpinner.setOnItemSelectedListener(null);
        holder.nationalitySpinner.setAdapter(spinnerAdapter);
        holder.nationalitySpinner.setSelection(selectedNational);
        holder.nationalitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos2, long id) {
                // The nationality is stored before the ignore check, so even the swallowed
                // bind-time callback keeps info in line with the spinner.
                info.setNationality(Splash.nationalityCodes.get(pos2));
                if (holder.ignoreSpinnerSelection) {
                    holder.ignoreSpinnerSelection = false;
                    return;
                }
                // Entry 0 switches to a numeric national-code field (doc type I), and any other
                // entry switches to a text passport field (doc type P). When passports are
                // required, the document field is hidden for P because passportNumView takes the
                // number.
                if (pos2 == 0) {
                    holder.docIdView.setVisibility(View.VISIBLE);
                    info.setDocType("I");
                    holder.docIdView.setHint(context.getString(R.string.national_code));
                    holder.docIdView.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    if (passportRequired) holder.docIdView.setVisibility(View.GONE);
                    info.setDocType("P");
                    holder.docIdView.setHint(context.getString(R.string.passport_number));
                    holder.docIdView.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                // Clearing the text runs the document watcher under the new doc type, so the old
                // id is dropped from info and the field turns red.
                holder.docIdView.setText("");
                holder.docIdView.setFloatingLabelText(holder.docIdView.getHint());
                holder.docIdView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Applies the stored doc type without clearing the text; a null doc type would throw here.
        // Only the spinner callback changes the doc type.
        if (info.getDocType().equals("I")) {
            holder.docIdView.setVisibility(View.VISIBLE);
            holder.docIdView.setHint(context.getString(R.string.national_code));
            holder.docIdView.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            if (passportRequired) holder.docIdView.setVisibility(View.GONE);
            holder.docIdView.setHint(context.getString(R.string.passport_number));
            holder.docIdView.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // Only the previous watcher is removed before the new one goes in, so the field has one
        // watcher per bind.
        if (holder.docIdWatcher != null) holder.docIdView.removeTextChangedListener(holder.docIdWatcher);
        holder.docIdView.addTextChangedListener(holder.docIdWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                switch (info.getDocType()) {
                    case "I":
                        // A national code is accepted only when it passes validateEnglish, is
                        // exactly 10 characters and passes isValidNationalCode. For example,
                        // "12345" fails on length, so the field turns red and the stored doc id
                        // becomes empty.
                        if (validateEnglish(holder.docIdView, s.toString()) && holder.docIdView.getText().toString().length() == 10 && InputValidator.isValidNationalCode(holder.docIdView.getText().toString())) {
                            holder.docIdView.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                            info.setDocId(holder.docIdView.getText().toString());
                        } else {
                            holder.docIdView.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                            info.setDocId("");
                        }
                        break;
                    case "P":
                        // A passport number only has to pass
                        // InputValidator.isNonEmptyAlphanumeric.
                        if (InputValidator.isNonEmptyAlphanumeric(holder.docIdView.getText().toString())) {
                            holder.docIdView.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                            info.setDocId(holder.docIdView.getText().toString());
                        } else {
                            holder.docIdView.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                            info.setDocId("");
                        }
                        break;
                }
            }
        });
        // The whole passport block, with its watcher and listeners, is attached only when
        // passports are required at bind time.
        if (passportRequired) {
            holder.passportNumView.setVisibility(View.VISIBLE);
            holder.passportExpireGroup.setVisibility(View.VISIBLE);
            holder.issueCountryGroup.setVisibility(View.VISIBLE);
            if (holder.passportNumWatcher != null) holder.passportNumView.removeTextChangedListener(holder.passportNumWatcher);
            holder.passportNumView.addTextChangedListener(holder.passportNumWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An accepted passport number is stored, and anything else stores an empty
                    // string while the field turns red.
                    if (InputValidator.isNonEmptyAlphanumeric(holder.passportNumView.getText().toString())) {
                        holder.passportNumView.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                        info.setPassportNum(holder.passportNumView.getText().toString());
                    } else {
                        holder.passportNumView.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                        info.setPassportNum("");
                    }
                }
            });
            holder.passportExpireView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens on the stored expiry, converted with the adapter's calendar
                    // type.
                    MBDate date = new MBDateTool().fromUnixTime(info.getPassportExpireDateTS(), calendarType == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
                    SlideDatePicker.Builder builder = new SlideDatePicker.Builder(fragmentManager);
                    builder.setListener(new DatePickerCallback() {
                        @Override
                        public void onDateSelected(RangeDateAdapter.CalendarType calendarType, int year, int month, int day) {
                            MBDateTool mbDateTool = new MBDateTool();
                            MBDate date = new MBDate(calendarType == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, year, month, day);
                            // The picked date is converted with the calendar type the picker
                            // reports, but stored with the adapter's own type;
                            // PassengerListAdapter.this is needed because the callback parameter
                            // has the same name.
                            info.setPassportExpireDateTS(mbDateTool.toUnixDate(date), PassengerListAdapter.this.calendarType);
                            holder.passportExpireView.setText(info.getPassportExpireDate());
                        }
                    });
                    builder.setDate(date);
                    // Unlike the birth-date picker, this one is built with setRestrictNow(false).
                    builder.setRestrictNow(false);
                    builder.setCalendarType(calendarType);
                    builder.setMultiLanguage(false);
                    builder.build().show();
                }
            });
            // Shares the nationality adapter, so issue-country positions map to
            // Splash.nationalityCodes the same way.
            holder.issueCountrySpinner.setAdapter(spinnerAdapter);
            holder.issueCountrySpinner.setSelection(selectedCountry);
            holder.issueCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // This position parameter hides the card position captured by the bind.
                    info.setPassportIssueCountry(Splash.nationalityCodes.get(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            // When passports are not required, the three passport views are hidden and no passport
            // watcher or listener is added in this bind.
            holder.passportNumView.setVisibility(View.GONE);
            holder.passportExpireGroup.setVisibility(View.GONE);
            holder.issueCountryGroup.setVisibility(View.GONE);
        }

        // The floating label repeats the hint and is shown highlighted only; the same setup
        // follows for last name, mobile and email.
        holder.firstNameView.setHint(context.getString(R.string.name));
        holder.firstNameView.setFloatingLabelText(holder.firstNameView.getHint());
        holder.firstNameView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        if (holder.firstNameWatcher != null) holder.firstNameView.removeTextChangedListener(holder.firstNameWatcher);
        holder.firstNameView.addTextChangedListener(holder.firstNameWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A rejected name has already been cleared by validatePersian, so an empty string
                // is stored either way.
                if (validatePersian(holder.firstNameView, s.toString())) {
                    info.setFirstNamePersian(holder.firstNameView.getText().toString());
                } else {
                    info.setFirstNamePersian("");
                }
            }
        });

        holder.lastNameView.setHint(context.getString(R.string.family));
        holder.lastNameView.setFloatingLabelText(holder.lastNameView.getHint());
        holder.lastNameView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        if (holder.lastNameWatcher != null) holder.lastNameView.removeTextChangedListener(holder.lastNameWatcher);
        holder.lastNameView.addTextChangedListener(holder.lastNameWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (validatePersian(holder.lastNameView, s.toString())) {
                    info.setLastNamePersian(holder.lastNameView.getText().toString());
                } else {
                    info.setLastNamePersian("");
                }
            }
        });
        holder.mobileView.setHint(context.getString(R.string.phone));
        holder.mobileView.setFloatingLabelText(holder.mobileView.getHint());
        holder.mobileView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        if (holder.mobileWatcher != null) holder.mobileView.removeTextChangedListener(holder.mobileWatcher);
        holder.mobileView.addTextChangedListener(holder.mobileWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The mobile number must pass validateEnglish and then
                // InputValidator.isIranianMobile. Only a number that passes both is stored;
                // anything else clears the stored phone and turns the field red.
                if (validateEnglish(holder.mobileView, s.toString()) && InputValidator.isIranianMobile(holder.mobileView.getText().toString())) {
                    holder.mobileView.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                    info.setPrimaryPhone(holder.mobileView.getText().toString());
                } else {
                    holder.mobileView.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    info.setPrimaryPhone("");
                }
            }
        });
        holder.emailView.setHint(context.getString(R.string.email_optional));
        holder.emailView.setFloatingLabelText(holder.emailView.getHint());
        holder.emailView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        if (holder.emailWatcher != null) holder.emailView.removeTextChangedListener(holder.emailWatcher);
        holder.emailView.addTextChangedListener(holder.emailWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The email is stored only when InputValidator.isValidEmail accepts the field
                // text, and any other text stores an empty string and turns the field red.
                if (InputValidator.isValidEmail(holder.emailView.getText().toString())) {
                    holder.emailView.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                    info.setPrimaryEmail(holder.emailView.getText().toString());
                } else {
                    holder.emailView.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    info.setPrimaryEmail("");
                }
            }
        });
        // Opens on the stored birth date and, unlike the expiry picker, is built with
        // setRestrictNow(true); the picked date is stored with the adapter's calendar type.
        holder.birthDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MBDate date = new MBDateTool().fromUnixTime(info.getBirthDateTS(), calendarType == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
                SlideDatePicker.Builder builder = new SlideDatePicker.Builder(fragmentManager);
                builder.setListener(new DatePickerCallback() {
                    @Override
                    public void onDateSelected(RangeDateAdapter.CalendarType calendarType, int year, int month, int day) {
                        MBDateTool mbDateTool = new MBDateTool();
                        MBDate date = new MBDate(calendarType == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, year, month, day);
                        info.setBirthDateTS(mbDateTool.toUnixDate(date), PassengerListAdapter.this.calendarType);
                        holder.birthDateView.setText(info.getBirthDate());
                    }
                });
                builder.setDate(date);
                builder.setRestrictNow(true);
                builder.setCalendarType(calendarType);
                builder.setMultiLanguage(false);
                builder.build().show();
            }
        });

        // for validation purpose
        holder.docIdView.setText(info.getDocId());
        // Each setText here runs the watcher attached just above. Stored values that fail
        // validation are therefore replaced with empty strings and recolored, and a rejected name
        // may be cleared and raise the one-time dialog.
        holder.firstNameView.setText(info.getFirstNamePersian());
        holder.lastNameView.setText(info.getLastNamePersian());
        holder.mobileView.setText(info.getPrimaryPhone());
        holder.emailView.setText(info.getPrimaryEmail());
        holder.birthDateView.setText(info.getBirthDate());

        // Passport values are written back only when their fields and watchers were set up in this
        // bind.
        if (passportRequired) {
            holder.passportNumView.setText(info.getPassportNum());
            holder.passportExpireView.setText(info.getPassportExpireDate());
        }
    }

    @Override
    public int getItemCount() {
        // Cards follow the passenger list; updatePassenger's rebind picks up any change made to
        // it.
        return passengers.size();
    }

    /**
     * Passing null turns remove clicks back into no-ops.
     */
    public void setRemoveClickListener(OnRemoveClickListener listener) {
        removeClickListener = listener;
    }

    /**
     * Does not rebind the cards, so call it before the cards are bound, or refresh them
     * afterwards, for the passport fields to appear or hide.
     */
    public void setPassportRequired(boolean required, long referenceDateTs) {
        passportRequired = required;
        this.referenceDateTs = referenceDateTs;
    }

    public long getReferenceDateTs() {
        return referenceDateTs;
    }

    /**
     * Receives the card position captured when that card was last bound.
     */
    public interface OnRemoveClickListener {

        void onRemove(int position);

    }

}

/*
 * Binds an editable form for each PassengerInfo in a list into a RecyclerView and writes what the
 * user enters straight back into those objects. onBindViewHolder wires spinners, text watchers, a
 * segmented gender group and date pickers to the bound passenger, then fills the fields from it.
 * Each text watcher validates its field, colors it green or red, and stores either the text or an
 * empty string. The chosen nationality and the passport mode decide whether the document field
 * takes a national code or a passport number. updatePassenger copies a full record into an
 * existing entry and then redraws every row.
 */
package ir.elnolin.travel.android.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class PassengerListAdapter extends RecyclerView.Adapter<PassengerListAdapter.PassengerViewHolder> {


    /**
     * Entries are changed in place by the row listeners and by updatePassenger; the list is held
     * by reference, not copied.
     */
    private ArrayList<PassengerInfo> passengers;
    private Context context;
    /**
     * Calendar used when storing and showing birth and passport-expiry dates; the constructor
     * always replaces this PERSIAN default.
     */
    private RangeDateAdapter.CalendarType calendarType = RangeDateAdapter.CalendarType.PERSIAN;
    private PassengerActionListener actionListener;
    /**
     * True only while validateEnglishText clears a field. The watcher call that the clearing
     * triggers then passes straight through instead of clearing again and opening another dialog.
     */
    private boolean suppressValidation = false;
    /**
     * Once the warning dialog has been shown this stays false, so at most one such dialog appears
     * per adapter instance.
     */
    private boolean errorDialogEnabled = true;

    /**
     * Needed only to build the date pickers opened from each row.
     */
    private android.support.v4.app.FragmentManager fragmentManager;
    /**
     * Stored together with the passport flag by setPassportMode and returned by getReferenceTime;
     * 0 until then.
     */
    private long referenceTime = 0;
    /**
     * Read when rows bind and inside the nationality callback. When true, the passport number and
     * issue-country inputs are shown, and a non-first nationality hides the document field.
     */
    private boolean passportRequired = false;


    /**
     * Keeps references to the given list and fragment manager; passport mode stays off until
     * setPassportMode is called.
     */
    public PassengerListAdapter(
            Context context,
            android.support.v4.app.FragmentManager fragmentManager,
            ArrayList<PassengerInfo> passengers,
            RangeDateAdapter.CalendarType calendarType) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.passengers = passengers;
        this.calendarType = calendarType;
    }

    /**
     * Lets the host react to a row's remove button; it receives the adapter position captured when
     * that row was bound.
     */
    public interface PassengerActionListener {

        void onRemove(int position);
    }

    /**
     * Returns false and clears the field when the text fails InputValidator.isSafeTextAlt.
     * Clearing fires the field's own watcher again. With suppressValidation set, that nested call
     * returns true, but its later checks see an empty string, so the watcher stores an empty
     * value. The outer call then returns false.
     */
    private boolean validateEnglishText(TextView field, String text) {
        if (suppressValidation) return true;
        if (!InputValidator.isSafeTextAlt(text)) {
            suppressValidation = true;
            field.setText("");
            suppressValidation = false;

            // The dialog appears only on the first failure; later failures still clear the field
            // but stay silent.
            if (errorDialogEnabled) {
                errorDialogEnabled = false;
                final MessageDialog dialog = new MessageDialog(this.context, this.context.getString(R.string.message_type_english));
                dialog.show(this.context);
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
     * Copies every field from data into the existing entry at index instead of replacing it. Row
     * listeners that already hold that object therefore keep writing to the same instance. An
     * index outside the list throws IndexOutOfBoundsException.
     */
    public void updatePassenger(int index, PassengerInfo data) {
        PassengerInfo passenger = this.passengers.get(index);
        passenger.setNationality(data.getNationality());
        passenger.setDocType(data.getDocType());
        // For document type "I" the id is kept only if it passes the national code check,
        // otherwise it becomes empty; any other type copies it as is. data.getDocType() must not
        // be null.
        passenger.setDocId(data.getDocType().equals("I") ? (InputValidator.isValidNationalCode(data.getDocId()) ? data.getDocId() : "") : data.getDocId());
        passenger.setFirstNameEnglish(data.getFirstNameEnglish());
        passenger.setLastNameEnglish(data.getLastNameEnglish());
        passenger.setFirstNamePersian(data.getFirstNamePersian());
        passenger.setLastNamePersian(data.getLastNamePersian());
        passenger.setGender(data.getGender());
        passenger.setAgeType(data.getAgeType());
        passenger.setBirthDateTS(data.getBirthDateTS(), calendarType);

        passenger.setPassportIssueCountry(data.getPassportIssueCountry());
        passenger.setPassportExpireDateTS(data.getPassportExpireDateTS(), calendarType);

        // A zero expiry defaults to one year after now in UTC. The millisecond time is divided by
        // 1000 to store seconds, so 1500 ms would store as 1.
        if (data.getPassportExpireDateTS() == 0) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTime(new Date());
            calendar.add(Calendar.YEAR, 1);
            passenger.setPassportExpireDateTS(calendar.getTimeInMillis() / 1000, calendarType);
        }
        passenger.setPassportNum(data.getPassportNum());


        // Phone and email are copied only into the primary passenger; other entries keep their own
        // values.
        if (passenger.isPrimary()) {
            passenger.setPrimaryPhone(data.getPrimaryPhone());
            passenger.setPrimaryEmail(data.getPrimaryEmail());
        }



        // Rebinds every row, which refills the fields from the updated objects.
        this.notifyDataSetChanged();
    }


    /**
     * Runs each time a holder, possibly recycled, is given a passenger. Every listener is detached
     * or replaced before stored values are written into the views, so events caused by rebinding
     * reach only the current passenger. The closing setText calls then run the new watchers once
     * over the restored values.
     */
    @Override
    public void onBindViewHolder(final PassengerViewHolder holder, final int position) {
        final PassengerInfo passenger = this.passengers.get(position);
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time; with no listener set, the tap does
                // nothing.
                if (actionListener != null) actionListener.onRemove(position);
            }
        });
        // The remove button shows only when Splash.loggedInNormally is true.
        holder.removeButton.setVisibility(Splash.loggedInNormally ? View.VISIBLE : View.GONE);

        // Position is zero-based, so the first row's title is formatted with 1, followed by the
        // age type name in parentheses.
        holder.titleView.setText(String.format(Locale.ENGLISH, "%s (%s)", context.getString(R.string.passenger_info, (position + 1)), passenger.getAgeType().getAgeName(context)));
        // passengerLayout is shown only for the primary passenger.
        holder.passengerLayout.setVisibility(passenger.isPrimary() ? View.VISIBLE : View.GONE);

        // Builds spinner labels from Splash.nationalityCountries while scanning the parallel
        // Splash.nationalityCodes list for the passenger's nationality and issue country. Both
        // lists must share indexes, and a code with no match leaves that selection at index 0.
        final String[] arr = new String[Splash.nationalityCountries.size()];
        int nationalityPosition = 0;
        int issueCountryPosition = 0;

        for (int i = 0; i < Splash.nationalityCountries.size(); i++) {
            arr[i] = Splash.nationalityCountries.get(i);
            if (Splash.nationalityCodes.get(i).equals(passenger.getNationality())) {
                nationalityPosition = i;
            }
            if (Splash.nationalityCodes.get(i).equals(passenger.getPassportIssueCountry())) {
                issueCountryPosition = i;
            }
        }

        // One adapter instance serves both the nationality and the issue-country spinners.
        StringSpinnerAdapter adapter = new StringSpinnerAdapter(arr, this.context);
        adapter.setGravity2(Gravity.END);


        // A one-element array so the anonymous listener can flip it. It swallows the first
        // selection callback, which the spinner delivers for the programmatic selection below, so
        // binding does not reset the document field.
        final boolean[] ignoreSelection = {true};
        // Detached before setAdapter and setSelection so a listener left from an earlier binding
        // cannot write into that binding's passenger.
        holder.nationalitySpinner.setOnItemSelectedListener(null);
        holder.nationalitySpinner.setAdapter(adapter);
        holder.nationalitySpinner.setSelection(nationalityPosition);


        holder.nationalitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The code is stored before the skip check, so even the swallowed first callback
                // records the selected nationality.
                passenger.setNationality(Splash.nationalityCodes.get(position));
                if (ignoreSelection[0]) {
                    ignoreSelection[0] = false;
                    return;
                }

                // Any entry but the first switches to document type "P": passport-number hint,
                // text keyboard and expiry group shown; in passport mode the document field is
                // hidden instead. The first entry switches to type "I": national-code hint and
                // number keyboard, with the expiry group hidden unless passport mode is on.
                if (position != 0) {
                    if (passportRequired)
                        holder.docIdField.setVisibility(View.GONE);
                    passenger.setDocType("P");
                    holder.docIdField.setHint(context.getString(R.string.passport_number));
                    holder.docIdField.setInputType(InputType.TYPE_CLASS_TEXT);
                    holder.passportExpireGroup.setVisibility(View.VISIBLE);
                } else {
                    holder.docIdField.setVisibility(View.VISIBLE);
                    passenger.setDocType("I");
                    holder.docIdField.setHint(context.getString(R.string.national_code));
                    holder.docIdField.setInputType(InputType.TYPE_CLASS_NUMBER);
                    holder.passportExpireGroup.setVisibility(View.GONE);
                    if (passportRequired)
                        holder.passportExpireGroup.setVisibility(View.VISIBLE);
                }

                // Clearing the field fires the document watcher under the new type, and with empty
                // text both of its branches store an empty id.
                holder.docIdField.setText("");
                holder.docIdField.setFloatingLabelText(holder.docIdField.getHint());
                holder.docIdField.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Sets the document field's starting state from the stored type, using the same hint,
        // keyboard and visibility rules as the spinner branches.
        if (passenger.getDocType().equals("I")) {
            holder.docIdField.setVisibility(View.VISIBLE);
            holder.docIdField.setHint(context.getString(R.string.national_code));
            holder.docIdField.setInputType(InputType.TYPE_CLASS_NUMBER);
            holder.passportExpireGroup.setVisibility(View.GONE);
        } else {

            if (passportRequired)
                holder.docIdField.setVisibility(View.GONE);
            holder.docIdField.setHint(context.getString(R.string.passport_number));
            holder.docIdField.setInputType(InputType.TYPE_CLASS_TEXT);
            holder.passportExpireGroup.setVisibility(View.VISIBLE);
        }

        // The watcher saved on the holder is removed before a new one is added, so a recycled row
        // stops writing into the passenger it showed before. The new watcher is saved back for the
        // next rebind.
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
                // Type "I" accepts only a 10-character entry that passes validateEnglishText and
                // the national code check. Type "P" accepts text passing isNonEmptyAlphanumeric. A
                // failing entry turns red and stores an empty id, so a partial value is never
                // kept. Any other type string leaves both the color and the id untouched.
                switch (passenger.getDocType()) {
                    case "I":
                        if (validateEnglishText(holder.docIdField, s.toString()) && holder.docIdField.getText().toString().length() == 10 && InputValidator.isValidNationalCode(holder.docIdField.getText().toString())) {
                            holder.docIdField.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                            passenger.setDocId(holder.docIdField.getText().toString());
                        } else {
                            holder.docIdField.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                            passenger.setDocId("");
                        }
                        break;
                    case "P":
                        if (InputValidator.isNonEmptyAlphanumeric(holder.docIdField.getText().toString())) {
                            holder.docIdField.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                            passenger.setDocId(holder.docIdField.getText().toString());
                        } else {
                            holder.docIdField.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                            passenger.setDocId("");
                        }
                        break;
                }
            }
        });

        holder.passportExpireView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens at the stored expiry, converted into the adapter's calendar. The chosen
                // date is converted back using the calendar the picker reports, stored as a unix
                // date, and then shown through getPassportExpireDate. This picker passes
                // setRestrictNow(false), unlike the birth-date picker.
                MBDate date = new MBDateTool().fromUnixTime(passenger.getPassportExpireDateTS(), calendarType == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
                SlideDatePicker.Builder builder = new SlideDatePicker.Builder(fragmentManager);
                builder.setListener(new DatePickerCallback() {
                    @Override
                    public void onDateSelected(RangeDateAdapter.CalendarType type, int year, int month, int day) {
                        MBDateTool.EDateCalendar calendar = type == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN;
                        MBDateTool tool = new MBDateTool();
                        passenger.setPassportExpireDateTS(tool.toUnixDate(new MBDate(calendar, year, month, day)), calendarType);
                        holder.passportExpireView.setText(passenger.getPassportExpireDate());
                    }
                });
                builder.setDate(date);
                builder.setRestrictNow(false);
                builder.setCalendarType(calendarType);
                builder.setMultiLanguage(false);
                SlideDatePicker picker = builder.build();
                picker.show();
            }
        });

        // Passport mode shows the passport number and issue-country inputs and attaches their
        // listeners; otherwise both inputs are hidden and get no new listeners.
        if (passportRequired) {
            holder.passportNumField.setVisibility(View.VISIBLE);
            holder.issueCountryGroup.setVisibility(View.VISIBLE);
            holder.passportNumField.removeTextChangedListener(holder.passportNumWatcher);
            holder.passportNumField.addTextChangedListener(holder.passportNumWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Valid text is stored; anything else turns the field red and stores an empty
                    // passport number.
                    if (InputValidator.isNonEmptyAlphanumeric(holder.passportNumField.getText().toString())) {
                        holder.passportNumField.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                        passenger.setPassportNum(holder.passportNumField.getText().toString());
                    } else {
                        holder.passportNumField.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                        passenger.setPassportNum("");
                    }
                }
            });

            holder.issueCountrySpinner.setOnItemSelectedListener(null);
            holder.issueCountrySpinner.setAdapter(adapter);
            // Uses the issue-country index found in the loop above. This listener has no skip
            // flag, so its first callback just stores the code at that index again.
            holder.issueCountrySpinner.setSelection(issueCountryPosition);

            holder.issueCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    passenger.setPassportIssueCountry(Splash.nationalityCodes.get(i));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


        } else {
            holder.passportNumField.setVisibility(View.GONE);
            holder.issueCountryGroup.setVisibility(View.GONE);
        }

        // Hints are reset on every bind and copied into the floating label, which is drawn
        // highlighted.
        holder.firstNameField.setHint(context.getString(R.string.name_in_english));
        holder.firstNameField.setFloatingLabelText(holder.firstNameField.getHint());
        holder.firstNameField.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);

        holder.firstNameField.removeTextChangedListener(holder.firstNameWatcher);
        holder.firstNameField.addTextChangedListener(holder.firstNameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The name is stored only when it passes both validateEnglishText and
                // isLatinLetters; otherwise the stored first name becomes empty.
                if (validateEnglishText(holder.firstNameField, s.toString()) && InputValidator.isLatinLetters(s.toString())) {
                    holder.firstNameField.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                    passenger.setFirstNameEnglish(holder.firstNameField.getText().toString());
                } else {
                    holder.firstNameField.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    passenger.setFirstNameEnglish("");
                }
            }
        });

        holder.lastNameField.setHint(context.getString(R.string.family_in_english));
        holder.lastNameField.setFloatingLabelText(holder.lastNameField.getHint());
        holder.lastNameField.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);

        holder.lastNameField.removeTextChangedListener(holder.lastNameWatcher);
        holder.lastNameField.addTextChangedListener(holder.lastNameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the first name, applied to the stored last name.
                if (validateEnglishText(holder.lastNameField, s.toString()) && InputValidator.isLatinLetters(s.toString())) {
                    passenger.setLastNameEnglish(holder.lastNameField.getText().toString());
                    holder.lastNameField.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                } else {
                    holder.lastNameField.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    passenger.setLastNameEnglish("");
                }
            }
        });

        holder.phoneField.setHint(context.getString(R.string.phone));
        holder.phoneField.setFloatingLabelText(holder.phoneField.getHint());
        holder.phoneField.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);

        holder.phoneField.removeTextChangedListener(holder.phoneWatcher);
        holder.phoneField.addTextChangedListener(holder.phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored only when it passes validateEnglishText and
                // InputValidator.isIranianMobile; otherwise the primary phone becomes empty.
                if (validateEnglishText(holder.phoneField, s.toString()) && InputValidator.isIranianMobile(holder.phoneField.getText().toString())) {
                    holder.phoneField.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                    passenger.setPrimaryPhone(holder.phoneField.getText().toString());
                } else {
                    holder.phoneField.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    passenger.setPrimaryPhone("");
                }
            }
        });

        holder.emailField.setHint(context.getString(R.string.email_optional));
        holder.emailField.setFloatingLabelText(holder.emailField.getHint());
        holder.emailField.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        holder.emailField.removeTextChangedListener(holder.emailWatcher);
        holder.emailField.addTextChangedListener(holder.emailWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Email skips validateEnglishText, so this watcher never clears the field; it only
                // colors it and stores the text or an empty string.
                if (InputValidator.isValidEmail(holder.emailField.getText().toString())) {
                    holder.emailField.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                    passenger.setPrimaryEmail(holder.emailField.getText().toString());
                } else {
                    holder.emailField.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    passenger.setPrimaryEmail("");
                }
            }
        });

        // The listener is detached before check, so restoring the stored value writes nothing. Any
        // gender other than "MALE" shows as female.
        String programCode = context.getString(R.string.provider_code);
        holder.genderGroup.setOnCheckedChangeListener(null);
        holder.genderGroup.check(passenger.getGender().equals("MALE") ? R.id.male : R.id.female);

        // Gray tints are used only when the alternate theme is on and the provider code resource
        // equals the constant checked here; otherwise the Splash theme colors apply.
        if (Splash.alternateTheme && "FLYMALEK".equals(programCode)) {
            holder.genderGroup.setTintColor(Color.LTGRAY, Color.DKGRAY);
        } else {
            holder.genderGroup.setTintColor(Splash.themeBackgroundColor, Splash.themeTextColor);
        }

        holder.genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids other than the two buttons leave the stored gender unchanged.
                switch (checkedId) {
                    case R.id.male:
                        passenger.setGender("MALE");
                        break;
                    case R.id.female:
                        passenger.setGender("FEMALE");
                        break;
                }
            }
        });

        holder.birthDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the expiry picker, but it uses setRestrictNow(true) and writes the
                // birth date.
                MBDate date = new MBDateTool().fromUnixTime(passenger.getBirthDateTS(), calendarType == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
                SlideDatePicker.Builder builder = new SlideDatePicker.Builder(fragmentManager);
                builder.setListener(new DatePickerCallback() {
                    @Override
                    public void onDateSelected(RangeDateAdapter.CalendarType type, int year, int month, int day) {
                        MBDateTool.EDateCalendar calendar = type == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN;
                        MBDateTool tool = new MBDateTool();
                        passenger.setBirthDateTS(tool.toUnixDate(new MBDate(calendar, year, month, day)), calendarType);
                        holder.birthDateView.setText(passenger.getBirthDate());
                    }
                });
                builder.setDate(date);
                builder.setRestrictNow(true);
                builder.setCalendarType(calendarType);
                builder.setMultiLanguage(false);
                SlideDatePicker picker = builder.build();
                picker.show();
            }
        });

        // Filled last, after every watcher is attached, so each setText runs that field's watcher.
        // Restored values are validated and colored again, and a stored value that fails its check
        // is replaced by an empty string in the passenger.
        holder.docIdField.setText(passenger.getDocId());
        holder.firstNameField.setText(passenger.getFirstNameEnglish());
        holder.lastNameField.setText(passenger.getLastNameEnglish());
        holder.phoneField.setText(passenger.getPrimaryPhone());
        holder.emailField.setText(passenger.getPrimaryEmail());
        holder.birthDateView.setText(passenger.getBirthDate());
        holder.passportNumField.setText(passenger.getPassportNum());
        holder.passportExpireView.setText(passenger.getPassportExpireDate());
    }

    public void setPassengerActionListener(PassengerActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Sets the flag and reference time together. Nothing is notified here, so rows already on
     * screen keep their layout until they are rebound.
     */
    public void setPassportMode(boolean flag, long timestamp) {
        this.passportRequired = flag;
        this.referenceTime = timestamp;
    }

    @Override
    public PassengerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated from the parent's context with attachToRoot false; RecyclerView attaches the
        // row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_flight_passenger_list_recycler_content, viewGroup, false);
        return new PassengerViewHolder(v);
    }


    @Override
    public int getItemCount() {
        // Follows the list size, so callers that add or remove entries must notify the adapter.
        return this.passengers.size();
    }

    public long getReferenceTime() {
        return this.referenceTime;
    }


    /**
     * Holds a row's views and the watchers currently attached to its text fields, so
     * onBindViewHolder can detach them on rebind.
     */
    public class PassengerViewHolder extends RecyclerView.ViewHolder {
        private MyTextTextView titleView;
        private View removeButton;
        private SegmentedGroup genderGroup;
        private MyTextTextView birthDateView;
        private Spinner nationalitySpinner;
        private MyMaterialEditText firstNameField;
        private MyMaterialEditText lastNameField;
        private MyMaterialEditText phoneField;
        private MyMaterialEditText emailField;
        private LinearLayout passengerLayout;
        private MyMaterialEditText docIdField;
        private MyMaterialEditText passportNumField;
        private MyTextTextView passportExpireView;
        private LinearLayout passportExpireGroup;
        private Spinner issueCountrySpinner;
        private LinearLayout issueCountryGroup;
        private TextWatcher docIdWatcher, passportNumWatcher, firstNameWatcher, lastNameWatcher, phoneWatcher, emailWatcher;

        /**
         * Applies the Splash theme colors to the header, title and remove-button labels and hides
         * the Persian name fields, once per holder; rebinding does not change these.
         */
        public PassengerViewHolder(View v) {
            super(v);
            v.findViewById(R.id.activity_flight_passenger_list_recycler_content_header).setBackgroundColor(Splash.themeBackgroundColor);
            this.titleView = v.findViewById(R.id.activity_flight_passenger_list_recycler_content_title);
            this.titleView.setTextColor(Splash.themeTextColor);
            this.removeButton = v.findViewById(R.id.activity_flight_passenger_list_recycler_content_load);
            ((TextView) v.findViewById(R.id.activity_flight_passenger_list_recycler_content_load_title)).setTextColor(Splash.themeTextColor);
            ((TextView) v.findViewById(R.id.activity_flight_passenger_list_recycler_content_load_icon)).setTextColor(Splash.themeTextColor);
            this.birthDateView = v.findViewById(R.id.activity_flight_passenger_list_recycler_content_birth_date);
            this.genderGroup = v.findViewById(R.id.activity_flight_passenger_list_recycler_content_gender_segmented_group);
            this.nationalitySpinner = v.findViewById(R.id.activity_flight_passenger_list_recycler_content_nationalities);
            this.docIdField = v.findViewById(R.id.activity_flight_passenger_list_recycler_content_docid);
            this.firstNameField = v.findViewById(R.id.activity_flight_passenger_list_recycler_content_name_english);
            this.lastNameField = v.findViewById(R.id.activity_flight_passenger_list_recycler_content_lastname_english);
            v.findViewById(R.id.activity_flight_passenger_list_recycler_content_name_persian).setVisibility(View.GONE);
            v.findViewById(R.id.activity_flight_passenger_list_recycler_content_lastname_persian).setVisibility(View.GONE);
            this.phoneField = v.findViewById(R.id.activity_flight_passenger_list_recycler_content_mobile);
            this.emailField = v.findViewById(R.id.activity_flight_passenger_list_recycler_content_email);
            this.passengerLayout = v.findViewById(R.id.activity_flight_passenger_list_recycler_content_layout);
            this.passportNumField = v.findViewById(R.id.activity_flight_passenger_list_recycler_content_passport_id);
            this.passportExpireView = v.findViewById(R.id.activity_flight_passenger_list_recycler_content_passport_expire_date);
            this.passportExpireGroup = v.findViewById(R.id.activity_flight_passenger_list_recycler_content_passport_expire_date_group);
            this.issueCountrySpinner = v.findViewById(R.id.activity_flight_passenger_list_recycler_content_passport_issue_country);
            this.issueCountryGroup = v.findViewById(R.id.activity_flight_passenger_list_recycler_content_passport_issue_country_group);
        }
    }
}

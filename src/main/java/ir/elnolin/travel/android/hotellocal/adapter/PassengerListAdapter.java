/*
 * Binds an editable form for each hotel guest in a RecyclerView and writes each accepted edit
 * straight into the HotelLocalPassenger for that row. onBindViewHolder first detaches the holder's
 * previous text watchers. It then sets the document-type layout from the passenger and attaches
 * fresh watchers plus spinner, segmented-group and date-picker listeners. Only after that does it
 * restore the stored values into the fields, so the restore runs through the new validators.
 * checkEnglishField and checkPersianField are shared by the watchers; they wipe rejected text and
 * use adapter-wide flags. Valid input turns a field green and is stored, while invalid input turns
 * red and stores an empty string.
 */
package ir.elnolin.travel.android.hotellocal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import ir.elnolin.travel.android.localhotel.object.HotelLocalPassenger;
import ir.elnolin.travel.android.ui.InputValidator;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.component.MyMaterialEditText;
import ir.elnolin.travel.android.ui.component.MyTextTextView;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.component.date.MBDateTool.EDateCalendar;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter.CalendarType;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;
import ir.elnolin.travel.android.ui.datepicker.DatePickerCallback;
import ir.elnolin.travel.android.ui.datepicker.SlideDatePicker;

import java.util.ArrayList;
import java.util.Locale;

public class PassengerListAdapter extends RecyclerView.Adapter<PassengerListAdapter.PassengerViewHolder> {

    private ArrayList<HotelLocalPassenger> passengers;
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * The PERSIAN initializer is replaced by the constructor argument. This value picks the
     * calendar used to turn stored timestamps into picker dates, and it is passed back whenever a
     * picked date is stored.
     */
    private CalendarType calendarType = CalendarType.PERSIAN;

    /**
     * Raised only while a check method clears a rejected field itself. The setText("") call
     * re-runs that field's watcher synchronously, and during that nested call the check returns
     * true without validating again or opening another dialog.
     */
    private boolean ignoreTextChanges = false;
    /**
     * True means that kind of warning has not been shown yet. The first rejection clears it, and
     * nothing in this class sets it back, so in any row later rejections only wipe the field.
     * English and Persian keep separate flags.
     */
    private boolean englishMessageShown = true;
    private boolean persianMessageShown = true;
    /**
     * Gates the separate passport number field and the issue-country spinner. When set, it also
     * hides the document-id field whenever the passport layout is used.
     */
    private boolean passportRequired = false;

    /**
     * The list is kept by reference, so every listener writes into the caller's passengers. The
     * fragment manager is only used to show the date pickers.
     */
    public PassengerListAdapter(Context context, FragmentManager fragmentManager, ArrayList<HotelLocalPassenger> passengers, CalendarType calendarType) {
        this.passengers = passengers;
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.calendarType = calendarType;
    }

    /**
     * Returns whether s passes InputValidator.isSafeTextAlt. On failure it empties the field under
     * the ignore flag and returns false, and the caller then marks the field red and stores an
     * empty value. The national-code field and both English name fields use it.
     */
    private boolean checkEnglishField(final TextView editText, String s) {
        if (ignoreTextChanges) {
            return true;
        }
        if (!InputValidator.isSafeTextAlt(s)) {
            ignoreTextChanges = true;
            editText.setText("");
            ignoreTextChanges = false;
            // the warning dialog is only shown once
            if (englishMessageShown) {
                englishMessageShown = false;
                // The dialog's accept button only dismisses it; nothing else waits on the user's
                // answer.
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
        } else {
            return true;
        }
    }

    /**
     * Same flow as checkEnglishField, but the test is InputValidator.isPersianText and it has its
     * own once-only flag, so an earlier English warning does not suppress the first Persian one.
     */
    private boolean checkPersianField(final TextView editText, String s) {
        if (ignoreTextChanges) {
            return true;
        }
        if (!InputValidator.isPersianText(s)) {
            ignoreTextChanges = true;
            editText.setText("");
            ignoreTextChanges = false;
            // the warning dialog is only shown once
            if (persianMessageShown) {
                persianMessageShown = false;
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
        } else {
            return true;
        }
    }

    @Override
    public void onBindViewHolder(final PassengerViewHolder holder, final int position) {
        final HotelLocalPassenger hotelPassenger = passengers.get(position);
        // A recycled holder may still carry watchers from an earlier bind, and those close over a
        // different passenger. They are detached before any text on this row changes, so neither
        // the restore nor later typing writes into that passenger.
        holder.docIdField.removeTextChangedListener(holder.docIdWatcher);
        holder.passportIdField.removeTextChangedListener(holder.passportIdWatcher);
        holder.englishFirstNameField.removeTextChangedListener(holder.englishFirstNameWatcher);
        holder.englishLastNameField.removeTextChangedListener(holder.englishLastNameWatcher);
        holder.persianFirstNameField.removeTextChangedListener(holder.persianFirstNameWatcher);
        holder.persianLastNameField.removeTextChangedListener(holder.persianLastNameWatcher);
        // Room and passenger numbers come straight from the model and are only displayed.
        int roomNum = hotelPassenger.getRoomNum();
        int passengerNum = hotelPassenger.getPassengerNum();
        String type;

        // Any age type other than ADULT is labelled as a child.
        if (hotelPassenger.getAgeType() == PassengerInfo.EAgeType.ADULT) {
            type = context.getString(R.string.adult);
        } else {
            type = context.getString(R.string.child);
        }
        // Locale.ENGLISH keeps the numbers in ASCII digits. For room 2 and adult passenger 1, the
        // title is the room label, 2, an Arabic comma, the adult label and 1.
        holder.titleView.setText(String.format(Locale.ENGLISH,"%s %d، %s %d",
                context.getString(R.string.room),
                roomNum,
                type,
                passengerNum
                ));

        holder.roomView.setText(hotelPassenger.getRoomTitle());

        // Splash.nationalityCountries and Splash.nationalityCodes are parallel lists with the same index.
        // Selections stay 0 when no code matches, including a null code. If a code appears twice,
        // the later index wins.
        final String[] nationalities = new String[Splash.nationalityCountries.size()];
        int nationalitySelection = 0;

        int passportIssueCountrySelection = 0;
        for (int i = 0; i < Splash.nationalityCountries.size(); i++) {
            nationalities[i] = Splash.nationalityCountries.get(i);
            if (Splash.nationalityCodes.get(i).equals(hotelPassenger.getNationality())) {
                nationalitySelection = i;
            }
            if (Splash.nationalityCodes.get(i).equals(hotelPassenger.getPassportIssueCountry())) {
                passportIssueCountrySelection = i;
            }
        }

        // One adapter instance feeds both the nationality and the issue-country spinner, because
        // both list the same countries in the same order.
        StringSpinnerAdapter spinnerAdapter = new StringSpinnerAdapter(nationalities, context);
        spinnerAdapter.setGravity2(8388613);

        // the selection event fired by setting the adapter must not reset the document fields
        final boolean[] suppressThisRow = {true};
        // The old listener is cleared before setAdapter and setSelection, so the previous bind's
        // listener, which holds another passenger, never receives this row's selection.
        holder.nationalitySpinner.setOnItemSelectedListener(null);
        holder.nationalitySpinner.setAdapter(spinnerAdapter);
        holder.nationalitySpinner.setSelection(nationalitySelection);
        // The one-element array gives this anonymous listener a mutable flag. A new array is made
        // on every bind, so a rebound row skips its first callback again. That first callback
        // still writes the selected code before returning, so a passenger whose nationality
        // matched no code gets index 0's code.
        holder.nationalitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos, long id) {
                hotelPassenger.setNationality(Splash.nationalityCodes.get(pos));
                if (suppressThisRow[0]) {
                    suppressThisRow[0] = false;
                    return;
                }
                // Index 0 is treated as the national-ID case and every other index as a passport.
                // For example, choosing index 3 sets "P", switches to text input and shows the
                // expiry date group. Choosing index 0 sets "I", switches to numeric input, hides
                // the expiry group and shows the Persian name fields. The Persian fields are not
                // hidden on the passport path here; the next bind does that because it sees doc
                // type "P".
                if (pos != 0) {
                    if (passportRequired) {
                        holder.docIdField.setVisibility(View.GONE);
                    }
                    hotelPassenger.setDocType("P");
                    holder.docIdField.setHint(context.getString(R.string.passport_number));
                    holder.docIdField.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                    holder.passportExpireDateGroup.setVisibility(View.VISIBLE);
                } else {
                    holder.docIdField.setVisibility(View.VISIBLE);
                    hotelPassenger.setDocType("I");
                    holder.docIdField.setHint(context.getString(R.string.national_code));
                    holder.docIdField.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
                    holder.passportExpireDateGroup.setVisibility(View.GONE);
                    holder.persianFirstNameField.setVisibility(View.VISIBLE);
                    holder.persianLastNameField.setVisibility(View.VISIBLE);
                    // With passportRequired set, the expiry group stays visible even for a
                    // national-ID passenger.
                    if (passportRequired) {
                        holder.passportExpireDateGroup.setVisibility(View.VISIBLE);
                    }
                }
                // The doc type was updated first, so this clear runs docIdWatcher under the new
                // type. In the "I" case both branches store an empty document id, so the previous
                // number is dropped along with the text.
                holder.docIdField.setText("");
                holder.docIdField.setFloatingLabelText(holder.docIdField.getHint());
                holder.docIdField.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The layout is restored from the stored doc type rather than from the spinner, because
        // the spinner's first callback is suppressed. getDocType must not return null here, and
        // any value other than "I" takes the passport layout.
        if (hotelPassenger.getDocType().equals("I")) {
            holder.docIdField.setVisibility(View.VISIBLE);
            holder.docIdField.setHint(context.getString(R.string.national_code));
            holder.docIdField.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
            holder.passportExpireDateGroup.setVisibility(View.GONE);
            holder.persianFirstNameField.setVisibility(View.VISIBLE);
            holder.persianLastNameField.setVisibility(View.VISIBLE);
        } else {
            if (passportRequired) {
                holder.docIdField.setVisibility(View.GONE);
            }
            holder.docIdField.setHint(context.getString(R.string.passport_number));
            holder.docIdField.setInputType(EditorInfo.TYPE_CLASS_TEXT);
            holder.passportExpireDateGroup.setVisibility(View.VISIBLE);
            // Hiding the Persian name fields also wipes the Persian names in the model. The
            // restore at the end of this bind then puts those empty strings into the hidden
            // fields.
            holder.persianFirstNameField.setVisibility(View.GONE);
            holder.persianLastNameField.setVisibility(View.GONE);
            hotelPassenger.setFirstNamePersian("");
            hotelPassenger.setLastNamePersian("");
        }

        // Kept in the holder so the next bind can detach it. The rule is picked from the doc type
        // at each edit, so a later spinner change switches validation without a rebind.
        holder.docIdField.addTextChangedListener(holder.docIdWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A doc type other than "I" or "P" matches neither case and leaves both the color
                // and the model unchanged.
                switch (hotelPassenger.getDocType()) {
                    case "I": {
                        if (checkEnglishField(holder.docIdField, s.toString())) {

                            // A national code is accepted only if it passes the safe-text check,
                            // has exactly 10 characters and passes isValidNationalCode. For
                            // example, a 9-digit entry turns red and stores an empty id.
                            if (holder.docIdField.getText().toString().length() == 10 && InputValidator.isValidNationalCode(holder.docIdField.getText().toString())) {

                                holder.docIdField.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                                hotelPassenger.setDocId(holder.docIdField.getText().toString());

                            } else {
                                holder.docIdField.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                                hotelPassenger.setDocId("");
                            }
                        } else {
                            // Reached after checkEnglishField has already emptied the field.
                            holder.docIdField.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                            hotelPassenger.setDocId("");
                        }

                        break;
                    }
                    case "P": {

                        // Passport numbers skip the safe-text check and only need to pass
                        // isNonEmptyAlphanumeric.
                        if (InputValidator.isNonEmptyAlphanumeric(holder.docIdField.getText().toString())) {
                            holder.docIdField.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                            hotelPassenger.setDocId(holder.docIdField.getText().toString());
                        } else {
                            holder.docIdField.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                            hotelPassenger.setDocId("");
                        }
                        break;
                    }
                }
            }
        });

        holder.passportExpireDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MBDateTool mbDateTool = new MBDateTool();
                // The stored timestamp is converted into a date in the adapter's calendar so the
                // picker opens on the current value.
                MBDate mbDate = mbDateTool.fromUnixTime(
                        hotelPassenger.getPassportExpireDateTS(),
                        calendarType == CalendarType.PERSIAN ? EDateCalendar.PERSIAN : EDateCalendar.GREGORIAN,
                        true
                );

                SlideDatePicker.Builder builder = new SlideDatePicker
                        .Builder(fragmentManager);
                builder.setListener(new DatePickerCallback() {
                    @Override
                    public void onDateSelected(CalendarType type, int year, int month, int day) {
                        // The picked date is built in whichever calendar the picker reports, which
                        // can differ from the adapter's, and then converted to a timestamp. The
                        // label then shows the model's formatted value rather than the raw year,
                        // month and day.
                        hotelPassenger.setPassportExpireDateTS(
                                new MBDateTool().toUnixDate(new MBDate(
                                                type == CalendarType.PERSIAN ? EDateCalendar.PERSIAN : EDateCalendar.GREGORIAN,
                                                year,
                                                month,
                                                day
                                        )),
                                calendarType
                        );
                        holder.passportExpireDateView.setText(hotelPassenger.getPassportExpireDate());
                    }
                });

                builder.setDate(mbDate);
                // Expiry dates pass false to setRestrictNow, while the birth date picker below
                // passes true.
                builder.setRestrictNow(false);
                builder.setCalendarType(calendarType);
                builder.setMultiLanguage(false);
                builder.build().show();
            }
        });


        // Only with passportRequired does the row show a separate passport number and issue
        // country. Otherwise both are hidden, no listener is attached, and passportIdWatcher keeps
        // whatever an earlier bind stored.
        if (passportRequired) {

            holder.passportIdField.setVisibility(View.VISIBLE);
            holder.issueCountryGroup.setVisibility(View.VISIBLE);

            // The number is stored only when isNonEmptyAlphanumeric passes; otherwise the model
            // holds an empty string.
            holder.passportIdField.addTextChangedListener(holder.passportIdWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (InputValidator.isNonEmptyAlphanumeric(holder.passportIdField.getText().toString())) {
                        holder.passportIdField.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                        hotelPassenger.setPassportNum(holder.passportIdField.getText().toString());
                    } else {
                        holder.passportIdField.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                        hotelPassenger.setPassportNum("");
                    }
                }
            });

            holder.issueCountrySpinner.setAdapter(spinnerAdapter);
            holder.issueCountrySpinner.setSelection(passportIssueCountrySelection);
            // There is no suppression flag here. The first callback after binding writes the
            // selected entry's code into the issue country, and that is index 0's code when the
            // stored country matched none.
            holder.issueCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos, long id) {
                    hotelPassenger.setPassportIssueCountry(Splash.nationalityCodes.get(pos));
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

        } else {
            holder.passportIdField.setVisibility(View.GONE);
            holder.issueCountryGroup.setVisibility(View.GONE);
        }

        holder.englishFirstNameField.setHint(context.getString(R.string.name_in_english));
        holder.englishFirstNameField.setFloatingLabelText(holder.englishFirstNameField.getHint());
        holder.englishFirstNameField.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        holder.englishFirstNameField.addTextChangedListener(holder.englishFirstNameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Text that passes the safe-text check but fails isLatinLetters stays visible in
                // the field, turns red and is stored as empty.
                if (checkEnglishField(holder.englishFirstNameField, s.toString()) && InputValidator.isLatinLetters(s.toString())) {
                    holder.englishFirstNameField.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                    // Writes through passengers.get(position), using the position captured at bind
                    // time instead of the hotelPassenger reference used by the other listeners.
                    passengers.get(position).setFirstNameEnglish(holder.englishFirstNameField.getText().toString());
                } else {
                    holder.englishFirstNameField.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    passengers.get(position).setFirstNameEnglish("");
                }
            }
        });

        holder.englishLastNameField.setHint(context.getString(R.string.family_in_english));
        holder.englishLastNameField.setFloatingLabelText(holder.englishLastNameField.getHint());
        holder.englishLastNameField.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        holder.englishLastNameField.addTextChangedListener(holder.englishLastNameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if (checkEnglishField(holder.englishLastNameField, s.toString()) && InputValidator.isLatinLetters(s.toString())) {
                    holder.englishLastNameField.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                    passengers.get(position).setLastNameEnglish(holder.englishLastNameField.getText().toString());
                } else {
                    holder.englishLastNameField.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    passengers.get(position).setLastNameEnglish("");
                }
            }
        });

        holder.persianFirstNameField.setHint(context.getString(R.string.name));
        holder.persianFirstNameField.setFloatingLabelText(holder.persianFirstNameField.getHint());
        holder.persianFirstNameField.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        holder.persianFirstNameField.addTextChangedListener(holder.persianFirstNameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Only the Persian-text check applies, so any text that isPersianText accepts is
                // stored as typed.
                if (checkPersianField(holder.persianFirstNameField, s.toString())) {
                    holder.persianFirstNameField.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                    passengers.get(position).setFirstNamePersian(holder.persianFirstNameField.getText().toString());
                } else {
                    holder.persianFirstNameField.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    passengers.get(position).setFirstNamePersian("");
                }
            }
        });

        holder.persianLastNameField.setHint(context.getString(R.string.family));
        holder.persianLastNameField.setFloatingLabelText(holder.persianLastNameField.getHint());
        holder.persianLastNameField.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        holder.persianLastNameField.addTextChangedListener(holder.persianLastNameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (checkPersianField(holder.persianLastNameField, s.toString())) {
                    holder.persianLastNameField.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                    passengers.get(position).setLastNamePersian(holder.persianLastNameField.getText().toString());
                } else {
                    holder.persianLastNameField.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    passengers.get(position).setLastNamePersian("");
                }
            }
        });

        // The previous listener is cleared before check, so restoring the stored gender runs no
        // listener. Any stored value other than "MALE" selects female, and getGender must not
        // return null.
        holder.genderGroup.setOnCheckedChangeListener(null);
        holder.genderGroup.check(hotelPassenger.getGender().equals("MALE") ? R.id.male : R.id.female);
        String providerCode = context.getString(R.string.provider_code);
        // Neutral grey tints apply only when the Splash flag is on and the provider_code string
        // resource equals that literal; otherwise the Splash theme colors are used.
        if ((Splash.neutralSegmentColors && providerCode.equals("FLYMALEK"))) {
            holder.genderGroup.setTintColor(
                    Color.LTGRAY,
                    Color.DKGRAY
            );
        } else {
            holder.genderGroup.setTintColor(
                    Splash.themeBackgroundColor,
                    Splash.themeTextColor
            );
        }
        holder.genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Ids other than the two buttons leave the stored gender unchanged.
                switch (i) {
                    case R.id.male: {
                        // The model gets the upper-case value that the bind and the sender compare with.
                        hotelPassenger.setGender("MALE");
                        break;
                    }
                    case R.id.female: {
                        hotelPassenger.setGender("FEMALE");
                        break;
                    }
                }
            }
        });

        // The earlier listener is removed and the state is checked before this bind's listener is
        // attached, so restoring the state calls no listener.
        holder.leaderGroup.setOnCheckedChangeListener(null);
        holder.leaderGroup.check(hotelPassenger.isLeader() ? R.id.yes : R.id.no);
        // The leader group also turns grey when neutralLeaderColors alone is set, whatever the
        // provider code.
        if ((Splash.neutralSegmentColors && providerCode.equals("FLYMALEK")) || Splash.neutralLeaderColors) {
            holder.leaderGroup.setTintColor(
                    Color.LTGRAY,
                    Color.DKGRAY
            );
        } else {
            holder.leaderGroup.setTintColor(
                    Splash.themeBackgroundColor,
                    Splash.themeTextColor
            );
        }

        holder.leaderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.yes: {
                        // Only this passenger is updated, so nothing here stops several passengers
                        // from being marked as leader.
                        hotelPassenger.setLeader(true);
                        break;
                    }
                    case R.id.no: {
                        hotelPassenger.setLeader(false);
                        break;
                    }
                }
            }
        });

        holder.birthDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MBDateTool mbDateTool = new MBDateTool();
                // Same flow as the expiry picker: the stored birth timestamp preselects the date,
                // and the picked date is converted back to a timestamp.
                MBDate mbDate = mbDateTool.fromUnixTime(
                        hotelPassenger.getBirthDateTS(),
                        calendarType == CalendarType.PERSIAN ? EDateCalendar.PERSIAN : EDateCalendar.GREGORIAN,
                        true
                );

                SlideDatePicker.Builder builder = new SlideDatePicker
                        .Builder(fragmentManager);
                builder.setListener(new DatePickerCallback() {
                    @Override
                    public void onDateSelected(CalendarType type, int year, int month, int day) {
                        hotelPassenger.setBirthDateTS(
                                new MBDateTool().toUnixDate(new MBDate(
                                                type == CalendarType.PERSIAN ? EDateCalendar.PERSIAN : EDateCalendar.GREGORIAN,
                                                year,
                                                month,
                                                day
                                        )),
                                calendarType
                        );
                        holder.birthDateView.setText(hotelPassenger.getBirthDate());
                    }
                });

                builder.setDate(mbDate);
                builder.setRestrictNow(true);
                builder.setCalendarType(calendarType);
                builder.setMultiLanguage(false);
                builder.build().show();
            }
        });

        // This runs last so that each setText goes through the watchers attached above. Stored
        // values are checked again and can be rewritten. For example, an empty stored national
        // code is stored again as empty and shows red, and a stored English name that fails
        // isLatinLetters is cleared from the model. The passport number is written even when its
        // field is hidden.
        holder.persianFirstNameField.setText(hotelPassenger.getFirstNamePersian());
        holder.persianLastNameField.setText(hotelPassenger.getLastNamePersian());
        holder.englishFirstNameField.setText(hotelPassenger.getFirstNameEnglish());
        holder.englishLastNameField.setText(hotelPassenger.getLastNameEnglish());
        holder.docIdField.setText(hotelPassenger.getDocId());
        holder.birthDateView.setText(hotelPassenger.getBirthDate());
        holder.passportIdField.setText(hotelPassenger.getPassportNum());
        holder.passportExpireDateView.setText(hotelPassenger.getPassportExpireDate());
    }

    @Override
    public PassengerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the parent's context rather than the stored one. Every listener is attached at bind
        // time, not here.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_hotel_local_passenger_list_recycler_content, parent, false);
        return new PassengerViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so it reflects any change the caller makes to the shared list.
        return passengers.size();
    }

    /**
     * Looks up each row view once. Being an inner class, every holder also keeps a reference to
     * its adapter.
     */
    public class PassengerViewHolder extends RecyclerView.ViewHolder {
        private MyMaterialEditText englishFirstNameField;
        private MyMaterialEditText englishLastNameField;
        private MyMaterialEditText persianFirstNameField;
        private MyMaterialEditText persianLastNameField;
        private MyMaterialEditText docIdField;
        private Spinner nationalitySpinner;
        private TextView birthDateView;
        private MyMaterialEditText passportIdField;
        private MyTextTextView passportExpireDateView;
        private LinearLayout passportExpireDateGroup;
        private Spinner issueCountrySpinner;
        private LinearLayout issueCountryGroup;
        private SegmentedGroup genderGroup;
        private TextView roomView;
        private TextView titleView;
        private SegmentedGroup leaderGroup;
        /**
         * These hold the watchers from the last bind so the next bind can detach them. They are
         * null until a bind assigns them, and passportIdWatcher is assigned only when
         * passportRequired is set.
         */
        private TextWatcher docIdWatcher, passportIdWatcher, englishFirstNameWatcher, englishLastNameWatcher, persianFirstNameWatcher, persianLastNameWatcher;

        public PassengerViewHolder(View itemView) {
            super(itemView);
            englishFirstNameField = itemView.findViewById(R.id.activity_passenger_localhotel_list_recycler_content_name);
            englishLastNameField = itemView.findViewById(R.id.activity_passenger_localhotel_list_recycler_content_lastname);
            persianFirstNameField = this.itemView.findViewById(R.id.activity_passenger_localhotel_list_recycler_content_persianname);
            persianLastNameField = this.itemView.findViewById(R.id.activity_passenger_localhotel_list_recycler_content_persianlastname);

            docIdField = this.itemView.findViewById(R.id.activity_passenger_localhotel_list_recycler_content_docid);
            nationalitySpinner = this.itemView.findViewById(R.id.activity_hotel_local_passenger_list_recycler_content_nationalities);
            birthDateView = this.itemView.findViewById(R.id.activity_hotel_local_passenger_list_recycler_content_birth_date);
            passportIdField = this.itemView.findViewById(R.id.activity_hotel_local_passenger_list_recycler_content_passport_id);
            passportExpireDateView = this.itemView.findViewById(R.id.activity_hotel_local_passenger_list_recycler_content_passport_expire_date);
            passportExpireDateGroup = this.itemView.findViewById(R.id.activity_hotel_local_passenger_list_recycler_content_passport_expire_date_group);
            issueCountrySpinner = this.itemView.findViewById(R.id.activity_hotel_local_passenger_list_recycler_content_passport_issue_country);
            issueCountryGroup = this.itemView.findViewById(R.id.activity_hotel_local_passenger_list_recycler_content_passport_issue_country_group);
            genderGroup = itemView.findViewById(R.id.activity_passenger_localhotel_list_recycler_content_gender_segmented_group);
            roomView = itemView.findViewById(R.id.activity_passenger_localhotel_list_recycler_content_room);
            titleView = itemView.findViewById(R.id.activity_passenger_localhotel_list_recycler_content_title);
            leaderGroup = itemView.findViewById(R.id.activity_localhotel_passengers_list_content);
        }
    }
}

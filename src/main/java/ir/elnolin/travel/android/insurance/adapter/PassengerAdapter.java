/*
 * Binds passenger entry forms in a RecyclerView to PassengerInfo objects and writes each edit back
 * into the bound object as the user types. Each bind first detaches the watchers a recycled holder
 * got at its previous bind. It then attaches new watchers that validate a field, may color it
 * green or red, and store either its text or an empty string. Last, it restores the stored values
 * with setText, so those same watchers check them again. validateEnglish and validatePersian share
 * the ignoreChanges flag so that the field clearing they do is not validated again, and
 * adapter-wide flags let each language hint dialog appear at most once. updatePassenger copies a
 * whole PassengerInfo into the stored object and rebinds every row, and remove requests go out
 * through OnPassengerActionListener.
 */
package ir.elnolin.travel.android.insurance.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;

import info.hoang8f.android.segmented.SegmentedGroup;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.PassengerInfo;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.component.MyMaterialEditText;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;
import ir.elnolin.travel.android.ui.InputValidator;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class PassengerAdapter extends RecyclerView.Adapter<PassengerAdapter.PassengerViewHolder> {

    /**
     * Holds the PassengerInfo objects the rows edit in place. The watchers write into these same
     * objects, so a caller that passed one in sees each validated change.
     */
    private ArrayList<PassengerInfo> passengers;
    private Context context;
    private OnPassengerActionListener listener;
    /**
     * showEnglishHint and showPersianHint start true and are set false the first time their dialog
     * opens, so each hint shows once per adapter across all rows. ignoreChanges is shared by every
     * row and by both validators, and it is true only while a validator clears a field.
     */
    private boolean showEnglishHint = true, showPersianHint = true, ignoreChanges = false;

    /**
     * Seeds the list with the single passenger given, keeping the reference so that edits reach
     * the caller's object.
     */
    public PassengerAdapter(Context context, FragmentManager activity, PassengerInfo passengerInfo) {
        this.context = context;
        passengers = new ArrayList<>();
        passengers.add(passengerInfo);
    }

    @Override
    public PassengerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves the attaching to RecyclerView, which adds row
        // views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .activity_flight_passenger_list_recycler_content, parent, false);

        return new PassengerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PassengerViewHolder holder, final int position) {
        final PassengerInfo passenger = passengers.get(position);
        // A recycled holder still carries the watchers from its previous bind, and those watchers
        // close over that bind's passenger. Removing them first stops the setText calls at the end
        // of this method from writing this passenger's values into the old object. It also stops
        // watchers from piling up on the same field across binds.
        for (int i = 0; i < holder.watchers.size(); i++) {
            holder.watchedFields.get(i).removeTextChangedListener(holder.watchers.get(i));
        }
        holder.watchedFields.clear();
        holder.watchers.clear();

        // The click handler reports the position captured at bind time. It does nothing until
        // setListener has supplied a listener.
        holder.loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onRemove(position);
            }
        });
        // Splash.loggedInNormally is read on each bind, so a change to it only shows after the row
        // is bound again.
        holder.loadButton.setVisibility(Splash.loggedInNormally ? View.VISIBLE : View.GONE);
        holder.titleView.setText(context.getString(R.string.passenger_primary_info));
        holder.docIdField.setVisibility(View.VISIBLE);
        holder.docIdField.setHint(context.getString(R.string.national_code));
        // The numeric input type only shapes the soft keyboard; the watcher below still checks the
        // text itself.
        holder.docIdField.setInputType(InputType.TYPE_CLASS_NUMBER);
        addWatcher(holder, holder.docIdField, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Order matters here. validateEnglish runs first and may clear rejected text, then
                // comes the length test, then isValidNationalCode. For example, a 9-digit entry
                // that isSafeTextAlt accepts fails the length test, turns red and stores an empty
                // docId, so a partial code never reaches the passenger.
                if (validateEnglish(holder.docIdField, s.toString()) && holder.docIdField.getText().toString().length() == 10 && InputValidator.isValidNationalCode(holder.docIdField.getText().toString())) {
                    holder.docIdField.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                    passenger.setDocId(holder.docIdField.getText().toString());
                } else {
                    holder.docIdField.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    passenger.setDocId("");
                }
            }
        });

        holder.passportField.setVisibility(View.VISIBLE);
        addWatcher(holder, holder.passportField, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The passport field skips the English filter, so non-Latin text is not cleared
                // here. It is rejected only by isNonEmptyAlphanumeric.
                if (InputValidator.isNonEmptyAlphanumeric(holder.passportField.getText().toString())) {
                    holder.passportField.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                    passenger.setPassportNum(holder.passportField.getText().toString());
                } else {
                    holder.passportField.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    passenger.setPassportNum("");
                }
            }
        });

        holder.englishFirstNameField.setHint(context.getString(R.string.name_in_english));
        holder.englishFirstNameField.setFloatingLabelText(holder.englishFirstNameField.getHint());
        holder.englishFirstNameField.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        addWatcher(holder, holder.englishFirstNameField, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the document ID, mobile and email fields, the name fields get no color.
                // When validateEnglish clears the field, the nested watcher call stores the
                // emptied text first, and then this outer call stores an empty string as well.
                passenger.setFirstNameEnglish(validateEnglish(holder.englishFirstNameField, s.toString()) ? holder.englishFirstNameField.getText().toString() : "");
            }
        });
        holder.englishLastNameField.setHint(context.getString(R.string.family_in_english));
        holder.englishLastNameField.setFloatingLabelText(holder.englishLastNameField.getHint());
        holder.englishLastNameField.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        addWatcher(holder, holder.englishLastNameField, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                passenger.setLastNameEnglish(validateEnglish(holder.englishLastNameField, s.toString()) ? holder.englishLastNameField.getText().toString() : "");
            }
        });
        holder.persianFirstNameField.setHint(context.getString(R.string.name));
        holder.persianFirstNameField.setFloatingLabelText(holder.persianFirstNameField.getHint());
        holder.persianFirstNameField.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        addWatcher(holder, holder.persianFirstNameField, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that isPersianText rejects is wiped from the field and an empty first name
                // is stored, following the same nested sequence as the English names.
                passenger.setFirstNamePersian(validatePersian(holder.persianFirstNameField, s.toString()) ? holder.persianFirstNameField.getText().toString() : "");
            }
        });
        holder.persianLastNameField.setHint(context.getString(R.string.family));
        holder.persianLastNameField.setFloatingLabelText(holder.persianLastNameField.getHint());
        holder.persianLastNameField.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        addWatcher(holder, holder.persianLastNameField, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                passenger.setLastNamePersian(validatePersian(holder.persianLastNameField, s.toString()) ? holder.persianLastNameField.getText().toString() : "");
            }
        });
        holder.mobileField.setHint(context.getString(R.string.phone));
        holder.mobileField.setFloatingLabelText(holder.mobileField.getHint());
        holder.mobileField.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        addWatcher(holder, holder.mobileField, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Follows the document-ID pattern: rejected characters are cleared first, then
                // isIranianMobile alone decides between green with the number stored and red with
                // an empty string.
                if (validateEnglish(holder.mobileField, s.toString()) && InputValidator.isIranianMobile(holder.mobileField.getText().toString())) {
                    holder.mobileField.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                    passenger.setPrimaryPhone(holder.mobileField.getText().toString());
                } else {
                    holder.mobileField.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    passenger.setPrimaryPhone("");
                }
            }
        });
        holder.emailField.setHint(context.getString(R.string.email_optional));
        holder.emailField.setFloatingLabelText(holder.emailField.getHint());
        holder.emailField.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        addWatcher(holder, holder.emailField, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No English filter runs here, so nothing is cleared. Text that isValidEmail
                // rejects only turns red and stores an empty email.
                if (InputValidator.isValidEmail(holder.emailField.getText().toString())) {
                    holder.emailField.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                    passenger.setPrimaryEmail(holder.emailField.getText().toString());
                } else {
                    holder.emailField.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    passenger.setPrimaryEmail("");
                }
            }
        });

        // Any gender value other than "MALE" selects female, and getGender() must not be null
        // here. The check runs with no listener set, so this initial selection goes through neither
        // this bind's listener nor that of the passenger the row showed before.
        holder.genderGroup.setOnCheckedChangeListener(null);
        holder.genderGroup.check(passenger.getGender().equals("MALE") ? R.id.male : R.id.female);
        // The tint colors are read from Splash static fields on each bind.
        holder.genderGroup.setTintColor(Splash.buttonsBackgroundColor, Splash.buttonsTextColor);
        holder.genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the male and female ids change the stored gender; any other checked id
                // leaves it as it was.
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
        // Restoring the stored values runs every watcher above. A stored value that now fails
        // validation is cleared, turned red or reset to "". A stored Persian name that fails
        // isPersianText can also open the hint dialog.
        holder.persianFirstNameField.setText(passenger.getFirstNamePersian());
        holder.persianLastNameField.setText(passenger.getLastNamePersian());
        holder.englishFirstNameField.setText(passenger.getFirstNameEnglish());
        holder.englishLastNameField.setText(passenger.getLastNameEnglish());
        holder.mobileField.setText(passenger.getPrimaryPhone());
        holder.emailField.setText(passenger.getPrimaryEmail());
        holder.docIdField.setText(passenger.getDocId());
        holder.passportField.setText(passenger.getPassportNum());
    }

    /**
     * Returns true when the text may be kept. Rejected text is wiped from the field and false is
     * returned, and the caller then stores an empty value. The first rejection across the whole
     * adapter also opens a MessageDialog asking for English input, and later rejections skip the
     * dialog.
     */
    private boolean validateEnglish(final TextView field, String inp) {
        // Clearing the field below re-enters the watcher; skip validation meanwhile
        if (ignoreChanges) return true;
        if (!InputValidator.isSafeTextAlt(inp)) {
            // The flag must be reset right after the clear, or every later edit in any row would
            // pass both validators unchecked.
            ignoreChanges = true;
            field.setText("");
            ignoreChanges = false;
            // The flag is cleared before the dialog opens and nothing sets it back to true, so one
            // dialog serves every row and field that uses this validator.
            if (showEnglishHint) {
                showEnglishHint = false;
                final MessageDialog dialog = new MessageDialog(context, context.getString(R.string.message_type_english));
                dialog.show(context);
                // The accept button only dismisses the dialog; the field stays empty.
                dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            return false;
        } else return true;
    }

    /**
     * Mirrors validateEnglish, using isPersianText and its own one-time hint flag. It shares
     * ignoreChanges, so the watcher call triggered by its setText("") returns at once.
     */
    private boolean validatePersian(final TextView field, String inp) {
        if (ignoreChanges) return true;
        if (!InputValidator.isPersianText(inp)) {
            ignoreChanges = true;
            field.setText("");
            ignoreChanges = false;
            if (showPersianHint) {
                showPersianHint = false;
                final MessageDialog dialog = new MessageDialog(context, context.getString(R.string.message_type_persian));
                dialog.show(context);
                dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            return false;
        } else return true;
    }

    /**
     * Attaching a watcher through here is what lets the next bind of this holder detach it. A
     * watcher added straight through addTextChangedListener would stay on the field across binds
     * and keep writing into an earlier passenger.
     */
    private void addWatcher(PassengerViewHolder holder, TextView field, TextWatcher watcher) {
        holder.watchedFields.add(field);
        holder.watchers.add(watcher);
        field.addTextChangedListener(watcher);
    }

    public void setListener(OnPassengerActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The count follows the list, which the constructor starts with one passenger.
        return passengers.size();
    }

    /**
     * Copies each field from passengerInfo into the stored object instead of replacing it, so the
     * watchers bound to that object keep writing into the right place. An index outside the list
     * makes get throw IndexOutOfBoundsException.
     */
    public void updatePassenger(int index, PassengerInfo passengerInfo) {
        PassengerInfo passenger = passengers.get(index);
        passenger.setNationality(passengerInfo.getNationality());
        passenger.setDocId(passengerInfo.getDocId());
        passenger.setDocType(passengerInfo.getDocType());
        passenger.setFirstNameEnglish(passengerInfo.getFirstNameEnglish());
        passenger.setLastNameEnglish(passengerInfo.getLastNameEnglish());
        passenger.setFirstNamePersian(passengerInfo.getFirstNamePersian());
        passenger.setLastNamePersian(passengerInfo.getLastNamePersian());
        passenger.setGender(passengerInfo.getGender());
        passenger.setAgeType(passengerInfo.getAgeType());
        passenger.setBirthDateTS(passengerInfo.getBirthDateTS(), RangeDateAdapter.CalendarType.PERSIAN);
        passenger.setPassportIssueCountry(passengerInfo.getPassportIssueCountry());
        passenger.setPassportExpireDateTS(passengerInfo.getPassportExpireDateTS(), RangeDateAdapter.CalendarType.PERSIAN);
        // A zero expiry is overwritten after the copy with the current time plus one calendar year
        // in UTC. The value is converted from milliseconds to seconds by integer division, so a
        // millisecond value of 1,731,000,000,123 is stored as 1,731,000,000.
        if(passengerInfo.getPassportExpireDateTS() == 0) {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.setTime(new Date());
            c.add(Calendar.YEAR, 1);
            passenger.setPassportExpireDateTS(c.getTimeInMillis() / 1000, RangeDateAdapter.CalendarType.PERSIAN);
        }
        passenger.setPassportNum(passengerInfo.getPassportNum());
        // Phone and email are copied only when the stored target passenger is primary; the source
        // object's own primary flag is not consulted.
        if (passenger.isPrimary()) {
            passenger.setPrimaryPhone(passengerInfo.getPrimaryPhone());
            passenger.setPrimaryEmail(passengerInfo.getPrimaryEmail());
        }
        // Rebinding every row pushes the new values through the restore setText calls in
        // onBindViewHolder. Copied values that fail a field's validation therefore end up cleared
        // or stored as empty strings.
        notifyDataSetChanged();
    }

    /**
     * Lets the adapter's owner handle the row button. index is the adapter position captured when
     * the row was bound.
     */
    public interface OnPassengerActionListener {
        void onRemove(int index);
    }

    /**
     * Looks up the views once per inflated row and applies the theme colors from Splash. All
     * per-passenger setup happens in onBindViewHolder.
     */
    public class PassengerViewHolder extends RecyclerView.ViewHolder {

        private MyMaterialEditText persianFirstNameField, persianLastNameField, englishFirstNameField, englishLastNameField, mobileField, emailField, passportField, docIdField;
        private View loadButton;
        private TextView titleView;
        private SegmentedGroup genderGroup;
        /**
         * These are parallel lists: entry i of watchedFields is the field that entry i of watchers
         * was added to. onBindViewHolder empties both after detaching the watchers.
         */
        private final ArrayList<TextView> watchedFields = new ArrayList<>();
        private final ArrayList<TextWatcher> watchers = new ArrayList<>();

        public PassengerViewHolder(View itemView) {
            super(itemView);

            itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_header).setBackgroundColor(Splash.themeBackgroundColor);
            titleView = (TextView) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_title);
            titleView.setTextColor(Splash.themeTextColor);
            loadButton = itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_load);
            ((TextView) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_load_title)).setTextColor(Splash.themeTextColor);
            ((TextView) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_load_icon)).setTextColor(Splash.themeTextColor);
            genderGroup = (SegmentedGroup) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_gender_segmented_group);
            docIdField = (MyMaterialEditText) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_docid);
            englishFirstNameField = (MyMaterialEditText) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_name_english);
            englishLastNameField = (MyMaterialEditText) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_lastname_english);
            persianFirstNameField = (MyMaterialEditText) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_name_persian);
            persianLastNameField = (MyMaterialEditText) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_lastname_persian);
            mobileField = (MyMaterialEditText) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_mobile);
            emailField = (MyMaterialEditText) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_email);
            passportField = (MyMaterialEditText) itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_passport_id);

            // These groups are hidden once at creation, and onBindViewHolder never shows them
            // again. Nationality, passport expiry, issue country and birth date therefore cannot
            // be entered in these rows, even though updatePassenger still copies them.
            itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_nationalities_group).setVisibility(View.GONE);
            itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_passport_expire_date_group).setVisibility(View.GONE);
            itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_passport_issue_country_group).setVisibility(View.GONE);
            itemView.findViewById(R.id.activity_flight_passenger_list_recycler_content_birth_date_group).setVisibility(View.GONE);
        }
    }
}

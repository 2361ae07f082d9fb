/*
 * Binds one editable row per hotel passenger: first name, family name and a gender toggle. Each
 * edit writes straight back into the shared passengers list. Name input must pass
 * InputValidator.isSafeTextAlt. Text that fails is wiped from the field, and the passenger value
 * is set to empty. The first such rejection shows a dialog asking for English input. After that,
 * englishHintEnabled stays false until setEnglishHintEnabled turns it back on. The updatingText
 * flag lets the adapter clear a field without its own watcher rejecting the change again.
 */
package ir.elnolin.travel.android.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.hoang8f.android.segmented.SegmentedGroup;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.PassengerInfo;
import ir.elnolin.travel.android.hotel.object.HotelPassenger;
import ir.elnolin.travel.android.ui.InputValidator;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.component.MyMaterialEditText;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.Locale;

public class PassengerAdapter extends RecyclerView.Adapter<PassengerAdapter.PassengerViewHolder> {

    private Context context;
    private ArrayList<HotelPassenger> passengers;
    /**
     * Becomes false after the first warning dialog, so later rejected input is cleared silently
     * until the caller re-enables it.
     */
    private boolean englishHintEnabled = true;
    /**
     * True only while checkEnglishInput clears a field. That clearing fires the field's watcher
     * again synchronously, and the flag makes that nested check accept at once.
     */
    private boolean updatingText = false;

    public PassengerAdapter(Context context, ArrayList<HotelPassenger> passengers) {
        this.passengers = passengers;
        this.context = context;
    }

    public void setEnglishHintEnabled(boolean enabled) {
        this.englishHintEnabled = enabled;
    }

    public boolean getEnglishHintEnabled() {
        return englishHintEnabled;
    }

    /**
     * Returns true when the text is accepted. On rejection it clears the view, shows the dialog at
     * most once, and returns false. While a clear is in progress it returns true without
     * validating.
     */
    private boolean checkEnglishInput(TextView textView, String str) {
        if (updatingText)
            return true;
        if (InputValidator.isSafeTextAlt(str)) {
            return true;
        } else {
            updatingText = true;
            textView.setText("");
            updatingText = false;
            if (englishHintEnabled) {
                englishHintEnabled = false;
                final MessageDialog dialog = new MessageDialog(context, context.getString(R.string.message_type_english));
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
    }

    @Override
    public void onBindViewHolder(final PassengerViewHolder holder, final int position) {
        final HotelPassenger passenger = passengers.get(position);

        int roomNum = passenger.getRoomNum();
        int passengerNum = passenger.getPassengerNum();
        String ageValue = (passenger.getAgeType() == PassengerInfo.EAgeType.ADULT) ? context.getString(R.string.adult) : context.getString(R.string.child);
        // Builds the row title from the room number, age label and passenger number, joined with
        // an Arabic comma. For example, room 2, passenger 1 gives "<room> 2، <adult> 1".
        holder.titleLabel.setText(String.format(Locale.ENGLISH, "%s %d، %s %d", context.getString(R.string.room), roomNum, ageValue, passengerNum));
        holder.roomLabel.setText(passenger.getRoomTitle());

        // A recycled holder still carries the watcher from its earlier position, so it is removed
        // first. Otherwise typing would also write into that other passenger.
        holder.nameInput.removeTextChangedListener(holder.nameWatcher);
        holder.nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                // On rejection, the nested watcher call caused by the clear has already stored the
                // empty text. This branch then stores "" again.
                if (checkEnglishInput(holder.nameInput, value))
                    passengers.get(position).setName(holder.nameInput.getText().toString());
                else
                    passengers.get(position).setName("");
            }
        };
        holder.nameInput.addTextChangedListener(holder.nameWatcher);

        holder.familyInput.removeTextChangedListener(holder.familyWatcher);
        holder.familyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                if (checkEnglishInput(holder.familyInput, value))
                    passengers.get(position).setFamily(holder.familyInput.getText().toString());
                else
                    passengers.get(position).setFamily("");
            }
        };
        holder.familyInput.addTextChangedListener(holder.familyWatcher);

        // The listener is detached before check(), so restoring the saved gender does not fire a
        // write-back. Any gender other than "male" selects female.
        holder.genderGroup.setOnCheckedChangeListener(null);
        holder.genderGroup.check(passenger.getGender().equals("male") ? R.id.male : R.id.female);
        holder.genderGroup.setTintColor(Splash.buttonsBackgroundColor, Splash.buttonsTextColor);
        holder.genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.male: {
                        passenger.setGender("male");
                        break;
                    }
                    case R.id.female: {
                        passenger.setGender("female");
                        break;
                    }
                }
            }
        });

        // Texts are set after the watchers are attached, so each restore runs validation and
        // writes the value back. A stored name that fails the check is cleared here.
        holder.nameInput.setText(passenger.getName());
        holder.familyInput.setText(passenger.getFamily());
    }

    @Override
    public PassengerViewHolder onCreateViewHolder(ViewGroup parent,
                                                  int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_hotel_passenger_list_recycler_content, parent, false);
        return new PassengerViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return passengers.size();
    }

    public class PassengerViewHolder extends RecyclerView.ViewHolder {

        public MyMaterialEditText nameInput;
        public MyMaterialEditText familyInput;
        public SegmentedGroup genderGroup;
        public TextView roomLabel;
        public TextView titleLabel;
        /**
         * Kept on the holder so the next bind can detach the watcher it replaces.
         */
        public TextWatcher nameWatcher;
        public TextWatcher familyWatcher;

        public PassengerViewHolder(View v) {
            super(v);
            nameInput = (MyMaterialEditText) v.findViewById(R.id.activity_passenger_list_recycler_content_name);
            familyInput = (MyMaterialEditText) v.findViewById(R.id.activity_passenger_list_recycler_content_lastname);
            TextView genderTitle = (TextView) v.findViewById(R.id.activity_passenger_list_recycler_content_gender_title);
            genderGroup = (SegmentedGroup) v.findViewById(R.id.activity_passenger_list_recycler_content_gender_segmented_group);
            roomLabel = (TextView) v.findViewById(R.id.activity_passenger_list_recycler_content_room);
            titleLabel = (TextView) v.findViewById(R.id.activity_passenger_list_recycler_content_title);
        }
    }

}

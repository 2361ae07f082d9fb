/*
 * Collects traveler and contact details for a local hotel booking and forwards them, as JSON, to
 * the invoice screen. onCreate reads the search, hotel, product and pre-reserve objects from the
 * launching intent. It then fills the shared static passenger list with one default entry per
 * adult and child of each searched room, binds that list to a RecyclerView adapter and attaches
 * input checks to the contact fields. The accept button checks the agreement box, the contact
 * fields and every passenger. It then either opens the login screen for result 135 or calls
 * initFilterMaps directly. initFilterMaps, also reached from onActivityResult after a successful
 * login, groups passengers by room number into the room payload and starts
 * HotelLocalFactorActivity.
 */
package ir.elnolin.travel.android.localhotel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.PassengerInfo;
import ir.elnolin.travel.android.hotellocal.adapter.PassengerListAdapter;
import ir.elnolin.travel.android.localhotel.object.HotelLocalAddPreReserve;
import ir.elnolin.travel.android.localhotel.object.HotelLocalListObject;
import ir.elnolin.travel.android.localhotel.object.HotelLocalListProductObject;
import ir.elnolin.travel.android.localhotel.object.HotelLocalListProductRoomObject;
import ir.elnolin.travel.android.localhotel.object.HotelLocalPassenger;
import ir.elnolin.travel.android.localhotel.object.HotelLocalRoomInfo;
import ir.elnolin.travel.android.localhotel.object.HotelLocalSearchInfo;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.InputValidator;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.MyMaterialEditText;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;
import ir.elnolin.travel.android.ui.global.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelLocalPassengerList extends BaseActivity {
    /**
     * Static, so the list outlives this instance; onCreate clears and refills it. The adapter is
     * handed this same list, and the accept handler and initFilterMaps read each passenger from
     * it. Each entry carries a 1-based room number that initFilterMaps uses to group passengers.
     */
    public static ArrayList<HotelLocalPassenger> passengers = new ArrayList<>();
    /**
     * JSON text of the contact block, built in initFilterMaps and sent to the invoice screen as
     * the contactInfo extra.
     */
    String contactInfoJson;
    CoordinatorLayout coordinatorLayout;
    String mealType;
    PassengerListAdapter passengerAdapter;
    private HotelLocalListProductObject productInfo;
    HotelLocalAddPreReserve addPreReserve;
    HotelLocalSearchInfo searchInfo;
    private HotelLocalListObject hotel;
    /**
     * JSON array text holding a single room-type object with per-room passenger lists, built in
     * initFilterMaps and sent as the roomData extra.
     */
    String roomDataJson;

    /**
     * Starts with text checks active and the warning dialog allowed.
     */
    public HotelLocalPassengerList() {
        new MBDateTool();
        this.ignoreTextChange = false;
        this.showErrorDialog = true;
    }

    /**
     * Set while validateField clears a field itself. The setText call fires the watcher again, and
     * this flag makes that nested call accept the empty text at once instead of validating it
     * recursively.
     */
    public boolean ignoreTextChange;

    /**
     * Returns false and empties the field when the text fails InputValidator.isSafeTextAlt, and
     * shows a warning dialog on the first such rejection. The name, last name and phone watchers
     * call it on every change.
     */
    private boolean validateField(TextView field, String text) {
        if (ignoreTextChange) return true;
        if (!InputValidator.isSafeTextAlt(text)) {
            ignoreTextChange = true;
            field.setText("");
            ignoreTextChange = false;
            // showErrorDialog is cleared before the dialog is shown and this class never sets it
            // back, so later rejections on this screen only empty the field.
            if (showErrorDialog) {
                showErrorDialog = false;
                final MessageDialog dialog = new MessageDialog(HotelLocalPassengerList.this, getString(R.string.message_type_english));
                dialog.show(HotelLocalPassengerList.this);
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
     * Serializes the collected passengers and contact fields and opens the invoice screen. Callers
     * reach it only after the accept handler has passed every check, either directly or through
     * onActivityResult after login.
     */
    private void initFilterMaps() {
        MyMaterialEditText name = (MyMaterialEditText) findViewById(R.id.activity_passenger_localhotel_list_content_name);
        MyMaterialEditText lastname = (MyMaterialEditText) findViewById(R.id.activity_passenger_localhotel_list_content_lastname);
        MyMaterialEditText phone = (MyMaterialEditText) findViewById(R.id.activity_passenger_localhotel_list_content_phone);
        MyMaterialEditText email = (MyMaterialEditText) findViewById(R.id.activity_passenger_localhotel_list_content_email);
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();

        try {
            JSONArray roomsArr = new JSONArray();
            // One room object per searched room. searchRoomId is the 1-based room index, so the
            // second room gets 2; this matches the roomNum given to passengers in onCreate.
            for (int i = 0; i < searchInfo.getHotelRoomManager().getRooms().size(); i++) {
                JSONObject room = new JSONObject();
                room.put("searchRoomId", i + 1);

                JSONArray travelersArr = new JSONArray();
                // Scans the whole list for each room, so passengers keep their list order within a
                // room, and a passenger whose roomNum matches no room index is not sent.
                for (int t = 0; t < passengers.size(); t++) {
                    if (passengers.get(t).getRoomNum() == i + 1) {
                        JSONObject traveler = new JSONObject();
                        traveler.put("passengerInfoId", 0);
                        traveler.put("fNameFa", passengers.get(t).getFirstNamePersian());
                        traveler.put("lNameFa", passengers.get(t).getLastNamePersian());
                        traveler.put("fNameEn", passengers.get(t).getFirstNameEnglish());
                        traveler.put("lNameEn", passengers.get(t).getLastNameEnglish());
                        MBDateTool mbDate = new MBDateTool();
                        // Formats the birth timestamp as a Gregorian ISO string and keeps only the
                        // text before the T, that is the date part.
                        traveler.put("birthDate", mbDate.formatIsoTimestamp(passengers.get(t).getBirthDateTS(),
                                MBDateTool.EDateCalendar.GREGORIAN, false).split("T")[0]);
                        traveler.put("passportNumber", passengers.get(t).getPassportNum());
                        // Iranian nationals send their document id as the national number with an
                        // empty passport expiry. Everyone else sends an empty national number and
                        // the Gregorian date part of the passport expiry.
                        if (passengers.get(t).getNationality().equals("IR")) {
                            traveler.put("nationalNumber", passengers.get(t).getDocId());
                            traveler.put("passportExpireDate", "");
                        } else {
                            traveler.put("nationalNumber", "");
                            traveler.put("passportExpireDate", mbDate.formatIsoTimestamp(passengers.get(t).getPassportExpireDateTS(),
                                    MBDateTool.EDateCalendar.GREGORIAN, false).split("T")[0]);
                        }
                        traveler.put("isLeader", passengers.get(t).isLeader());
                        // Gender is sent as a boolean: true only for the exact string MALE, false
                        // for anything else.
                        if (passengers.get(t).getGender().equals("MALE")) {
                            traveler.put("gender", true);
                        } else
                            traveler.put("gender", false);
                        traveler.put("nationality", passengers.get(t).getNationality());
                        traveler.put("parentUserId", 0);
                        travelersArr.put(traveler);
                    }
                }
                room.put("roomPassengers", travelersArr);
                roomsArr.put(room);
            }

            // The room payload is a one-element array holding a single room-type object. Its type
            // id comes from the product's first room, its count equals the number of searched
            // rooms, and all per-room passenger lists sit under paxRoom.
            JSONArray roomTypeArr = new JSONArray();
            jsonObject.put("paxRoom", roomsArr);
            jsonObject.put("hotelRoomTypeId", productInfo.getRooms().get(0).getHotelRoomTypeId());
            jsonObject.put("count", searchInfo.getHotelRoomManager().getRooms().size());
            jsonObject.put("searchRoomId", 0);
            roomTypeArr.put(jsonObject);
            roomDataJson = roomTypeArr.toString();

            JSONObject contactInfoObj = new JSONObject();
            contactInfoObj.put("firstName", null);
            contactInfoObj.put("lastName", null);
            contactInfoObj.put("mobile", phone.getText().toString());
            if (email.getText().toString() != null && email.getText().toString() != "")
                contactInfoObj.put("email", email.getText().toString());
            contactInfoJson = contactInfoObj.toString();

            Intent intent = new Intent(HotelLocalPassengerList.this, HotelLocalFactorActivity.class);
            intent.putExtra("searchInfo", searchInfo);
            intent.putExtra("prodouctInfo", productInfo);
            intent.putExtra("mealType", mealType);
            intent.putExtra("hotel", hotel);

            // Both JSON strings go into separate bundles that are merged into the intent's extras
            // as Serializable strings under roomData and contactInfo.
            Bundle roomData = new Bundle();
            roomData.putSerializable("roomData", roomDataJson);
            intent.putExtras(roomData);

            Bundle contactInfo = new Bundle();
            contactInfo.putSerializable("contactInfo", contactInfoJson);
            intent.putExtras(contactInfo);
            // The price sent on is read from the product here, not from the price extra read in
            // onCreate.
            intent.putExtra("price", productInfo.getPrice().floatValue());
            intent.putExtra("addPreReserve",addPreReserve);
            startActivity(intent);
        } catch (JSONException e) {

        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 135 is the login screen started by the accept handler. Only a RESULT_OK
        // return resumes the booking, so a cancelled login leaves the user on this screen with the
        // entered data.
        if (resultCode == Activity.RESULT_OK && requestCode == 135) {
            initFilterMaps();
        }
    }

    /**
     * Plays the reverse slide animation for leaving this screen and finishes it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    /**
     * Allows the invalid-text dialog in validateField; cleared after the first dialog.
     */
    public boolean showErrorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the screen opens, even though the first name field
        // requests focus below.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.activity_hotel_local_passenger_list);
        Intent intent = getIntent();
        // The search info must be present: it is used right away and drives the room loop, the
        // nationality defaults and validation.
        searchInfo = (HotelLocalSearchInfo) getIntent().getSerializableExtra("searchInfo");
        mealType = intent.getStringExtra("mealType");
        hotel = (HotelLocalListObject) intent.getSerializableExtra("hotel");
        productInfo = (HotelLocalListProductObject) intent.getSerializableExtra("productInfo");
        addPreReserve = (HotelLocalAddPreReserve) intent.getSerializableExtra("addPreReserve");
        Bundle bundle = getIntent().getExtras();
        Float price = 0f;
        if (bundle != null) {
            price = bundle.getFloat("price");
        }
        searchInfo.loadLocalSearchInfoToView(findViewById(R.id.activity_passenger_localhotel_list_toolbar_search_info));


        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.activity_hotel_local_passenger_list_layout);
        NestedScrollView nestedscrollView = (NestedScrollView) findViewById(R.id.activity_hotel_local_passenger_list_nestedlayout);
        nestedscrollView.smoothScrollTo(0, 0);

        final MyMaterialEditText nameMatert = (MyMaterialEditText) findViewById(R.id.activity_passenger_localhotel_list_content_name);
        nameMatert.setText("");
        final MyMaterialEditText lastnameMatert = (MyMaterialEditText) findViewById(R.id.activity_passenger_localhotel_list_content_lastname);
        lastnameMatert.setText("");
        final MyMaterialEditText phoneMatert = (MyMaterialEditText) findViewById(R.id.activity_passenger_localhotel_list_content_phone);
        // Contact phone and email are prefilled from the values held on Splash; first and last
        // name start empty.
        phoneMatert.setText(Splash.userMobile);
        final MyMaterialEditText emailMatert = (MyMaterialEditText) findViewById(R.id.activity_passenger_localhotel_list_content_email);
        emailMatert.setText(Splash.userEmail);
        nameMatert.requestFocus();
        // Each name change is checked as it is typed, and a rejected value leaves the field empty.
        nameMatert.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (!validateField(nameMatert, s.toString())) {
                    nameMatert.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        lastnameMatert.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (!validateField(lastnameMatert, s.toString())) {
                    lastnameMatert.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // The phone text turns green only when it passes validateField and is an Iranian mobile
        // number, otherwise red. Colour is the only feedback here; the accept handler checks only
        // that the field is non-empty.
        phoneMatert.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (validateField(phoneMatert, s.toString())
                        && InputValidator.isIranianMobile(phoneMatert.getText().toString())) {
                    phoneMatert.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                } else {
                    phoneMatert.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });


        // Email is only recoloured by validity, never cleared. The accept handler requires it to
        // be non-empty but does not check its format again.
        emailMatert.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (InputValidator.isValidEmail(emailMatert.getText().toString())) {
                    emailMatert.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                } else {
                    emailMatert.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        int themeTextColor = Splash.themeTextColor;
        ImageView backIcon = (ImageView) findViewById(R.id.activity_passenger_localhotel_list_back_icon);
        // icon color
        backIcon.setImageDrawable(UiUtils.tintDrawable(backIcon.getDrawable(), themeTextColor));

        Toolbar toolbarFlight = (Toolbar) findViewById(R.id.activity_passenger_localhotel_list_toolbar);
        setSupportActionBar(toolbarFlight);
        View setBackgroundColorView = findViewById(R.id.activity_passenger_localhotel_list_toolbar_parent);

        setBackgroundColorView.setBackgroundColor(Splash.themeBackgroundColor);
        RippleView backButton = (RippleView) toolbarFlight.findViewById(R.id.activity_passenger_localhotel_list_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Current UTC time in seconds, used as the default passport expiry of every new passenger.
        Calendar calCurrent = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long dateCurrentTimeStamp = calCurrent.getTimeInMillis() / 1000;


        GlobalParametersManager manager = new GlobalParametersManager(getApplicationContext());
        // Cleared first because the list is static and may still hold passengers from an earlier
        // screen.
        passengers.clear();


        // Builds one default passenger per adult and child of each room. For example, rooms of 2
        // adults plus 1 child and of 1 adult give four entries with room numbers 1, 1, 1 and 2.
        for (int i = 0; i < searchInfo.getHotelRoomManager().getRooms().size(); i++) {
            HotelLocalRoomInfo room = searchInfo.getHotelRoomManager().getRooms().get(i);
            int persons = room.getnAdult() + room.getnChilds();
            for (int paxNum = 0; paxNum < persons; paxNum++) {
                HotelLocalPassenger passenger = new HotelLocalPassenger();
                passenger.setFirstNamePersian("");
                passenger.setLastNamePersian("");
                passenger.setFirstNameEnglish("");
                passenger.setLastNameEnglish("");
                passenger.setDocId("");
                passenger.setDocType(searchInfo.getNationalityid().equals("IR") ? "I" : "P");
                // The default nationality depends on the app language and the search nationality.
                // fa with IR gives IR, ar with a non-IR search gives IQ, and en with a non-IR
                // search gives UK. Any other pairing, such as en with IR, falls back to the search
                // nationality.
                if (GlobalParametersManager.getLanguage().eventName.equals("fa") && searchInfo.getNationalityid().equals("IR")) {
                    passenger.setNationality("IR");
                    passenger.setPassportIssueCountry("IR");
                } else if (GlobalParametersManager.getLanguage().eventName.equals("ar") && !searchInfo.getNationalityid().equals("IR")) {
                    passenger.setNationality("IQ");
                    passenger.setPassportIssueCountry("IQ");
                } else if (GlobalParametersManager.getLanguage().eventName.equals("en") && !searchInfo.getNationalityid().equals("IR")) {
                    passenger.setNationality("UK");
                    passenger.setPassportIssueCountry("UK");
                } else {
                    passenger.setNationality(searchInfo.getNationalityid());
                    passenger.setPassportIssueCountry(searchInfo.getNationalityid());
                }
                passenger.setPassportNum("");
                passenger.setPassportExpireDateTS(dateCurrentTimeStamp, searchInfo.getCalendarType());
                passenger.setGender("MALE");
                // Adults come first within a room and each age group is numbered from 1. With 2
                // adults and 1 child, paxNum 0, 1 and 2 become adult 1, adult 2 and child 1.
                if (paxNum < room.getnAdult()) {
                    passenger.setAgeType(PassengerInfo.EAgeType.ADULT);
                    passenger.setPassengerNum(paxNum + 1);
                } else {
                    passenger.setAgeType(PassengerInfo.EAgeType.CHILD);
                    passenger.setPassengerNum(paxNum - room.getnAdult() + 1);
                }


                // The default birth date is exactly 30 years before now in UTC, stored in seconds
                // in both birth fields.
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                calendar.setTime(new Date());

                calendar.add(Calendar.YEAR, -30);
                passenger.setBirthDateTS(calendar.getTimeInMillis() / 1000, searchInfo.getCalendarType());
                passenger.setBirthDateTimeStamp(calendar.getTimeInMillis() / 1000, searchInfo.getCalendarType());


                // 1-based room number; initFilterMaps matches it against searchRoomId to place the
                // passenger in a room.
                passenger.setRoomNum(i + 1);
                passengers.add(passenger);
                RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_passenger_localhotel_list_recycler);
            }

        }
        // The adapter receives the same static list object that the accept handler and
        // initFilterMaps later read.
        passengerAdapter = new PassengerListAdapter(this, getSupportFragmentManager(), passengers, searchInfo.getCalendarType());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_passenger_localhotel_list_recycler);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(passengerAdapter);

        RippleView rpl = (RippleView) findViewById(R.id.activity_passenger_localhotel_list_accept);
        // Checks run in this order: agreement box, empty contact fields, each passenger up to the
        // first failure, leader count, then duplicate documents. valid stays 1 only when every
        // step passes, and message holds the text of the last failure that set one.
        rpl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int valid = 1;
                String message = getString(R.string.message_incomplete_information);

                ArrayList<String> docIds = new ArrayList<>();
                ArrayList<Boolean> isLeaders = new ArrayList<>();

                // An unchecked agreement box stops the handler at once with its own message,
                // before any other check runs.
                CheckBox agreement = (CheckBox) findViewById(R.id.activity_localhotel_passengers_list_content_agreement);
                if (!agreement.isChecked()) {
                    message = getString(R.string.message_passengers_info_agreement_select);
                    Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show();
                    return;
                }


                // Empty contact fields mark the form invalid, but the passenger loop still runs;
                // if a passenger check also fails, its message replaces the generic
                // incomplete-information text.
                if (nameMatert.getText().toString().equals("") || lastnameMatert.getText().toString().equals("") ||
                        emailMatert.getText().toString().equals("") || phoneMatert.getText().toString().equals("")) {
                    valid = 0;
                }
                for (int i = 0; i < passengers.size(); i++) {
                    HotelLocalPassenger passenger = passengers.get(i);
                    // An empty document id falls back to the passport number, so either field can
                    // carry the document.
                    final String docId = passenger.getDocId().equals("") ? passenger.getPassportNum() : passenger.getDocId();
                    // A document id that fails its validator stops the handler with a message.
                    boolean docValid;
                    if (passenger.getDocType().equals("P")) {
                        docValid = InputValidator.isNonEmptyAlphanumeric(docId);
                    } else {
                        docValid = InputValidator.isValidNationalCode(docId);
                    }
                    if (!docValid) {
                        valid = 0;
                        message = getString(R.string.message_invalid_doc_id);
                        break;
                    }

                    // Persian names are required only for a LOCAL scope search with IR
                    // nationality. The number in each message is the 1-based position in the whole
                    // list, so i = 0 reports passenger 1 whatever its room.
                    if (searchInfo.getScope().equals("LOCAL") && searchInfo.getNationalityid().equals("IR")) {
                        if (passenger.getFirstNamePersian().equals("")) {
                            valid = 0;
                            message = getString(R.string.message_check_passengers_persian_firstname, String.valueOf(i + 1));
                            break;
                        } else if (passenger.getLastNamePersian().equals("")) {
                            valid = 0;
                            message = getString(R.string.message_check_passengers_persian_lastname, String.valueOf(i + 1));
                            break;
                        }
                    }
                    // English first and last names are required for every passenger, whatever the
                    // scope or nationality.
                    if (passenger.getFirstNameEnglish().equals("")) {
                        valid = 0;
                        message = getString(R.string.message_check_passengers_english_firstname, String.valueOf(i + 1));
                        break;
                    } else if (passenger.getLastNameEnglish().equals("")) {
                        valid = 0;
                        message = getString(R.string.message_check_passengers_english_lastname, String.valueOf(i + 1));
                        break;
                    } else {

                        // Only passengers that passed the name checks get here. Any failure breaks
                        // the loop, so docIds and isLeaders hold every passenger only when the
                        // loop ends without a break.
                        docIds.add(docId);
                        if (passenger.getDocType().equals("P")) {
                            // For passports the resolved id is copied into the passport number
                            // before the expiry is checked against the check-in timestamp.
                            passenger.setPassportNum(docId);
                            // A missing passport number or expiry stops the loop without a message
                            // of its own, so the incomplete-information text, or an earlier
                            // message, is shown.
                            if (passenger.getPassportNum().equals("") || passenger.getPassportExpireDate().equals("")) {
                                valid = 0;
                                break;
                            }
                            if (!passenger.validatePassportExpireDate(searchInfo.getCheckInDateTimeStamp())) {
                                valid = 0;
                                message = getString(R.string.message_invalid_passport_expire_date, String.valueOf(i + 1));
                                break;
                            }
                        } else {
                            // A national-id passenger with an empty document id also stops the
                            // loop and keeps the current message.
                            if (passenger.getDocId().equals("")) {
                                valid = 0;
                                break;
                            }
                        }
                        // Age is judged relative to the check-in timestamp, not today's date.
                        if (!passenger.validateAge(searchInfo.getCheckInDateTimeStamp())) {
                            valid = 0;
                            message = getString(R.string.message_invalid_age, String.valueOf(i + 1));
                            break;
                        }
                        isLeaders.add(passenger.isLeader());
                    }
                }
                // Compares every pair of leader flags and fails when two are true, so more than
                // one leader is rejected while a list with no leader passes this check. The break
                // leaves only the inner loop, but valid is already 0.
                if (valid == 1) {
                    for (int i = 0; i < isLeaders.size() - 1; i++) {
                        for (int j = i + 1; j < isLeaders.size(); j++) {
                            if (isLeaders.get(i).equals(isLeaders.get(j))) {
                                if (isLeaders.get(i).equals(true) && isLeaders.get(j).equals(true)) {
                                    message = getString(R.string.message_invalid_leader_count);
                                    valid = 0;
                                    break;
                                }

                            }
                        }
                    }
                }

                // Any two identical resolved document ids reject the form, even when they belong
                // to passengers in different rooms; two passengers who both entered 123 fail with
                // the invalid-doc-id message.
                if (valid == 1) {
                    for (int i = 0; i < docIds.size() - 1; i++) {
                        for (int j = i + 1; j < docIds.size(); j++) {
                            if (docIds.get(i).equals(docIds.get(j))) {
                                message = getString(R.string.message_invalid_doc_id);
                                valid = 0;
                                break;
                            }
                        }
                    }
                }


                if (valid == 1) {
                    // A user who is not logged in normally and whose login type is AUTO is sent to
                    // the login screen. It opens on registration and is prefilled with the contact
                    // name, last name and phone. onActivityResult continues with initFilterMaps on
                    // success, and all other users go straight to initFilterMaps.
                    if (!Splash.loggedInNormally && Splash.loginType == Splash.LoginType.AUTO) {

                        String name = nameMatert.getText().toString().trim();
                        String lastName = lastnameMatert.getText().toString().trim();
                        String phone = phoneMatert.getText().toString().trim();

                        Intent intent = new Intent(HotelLocalPassengerList.this, LoginActivity.class);
                        intent.putExtra(LoginActivity.showRegisterAtFirstExtra, true);
                        intent.putExtra("mobileNumber", phone);
                        intent.putExtra("userName", name);
                        intent.putExtra("userFamily", lastName);
                        startActivityForResult(intent, 135);
                    } else
                        initFilterMaps();
                } else
                    Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }
}

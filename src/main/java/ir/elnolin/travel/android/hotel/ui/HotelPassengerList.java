/*
 * Collects the booker's contact details and the name and family of every guest, then sends them as
 * a JSON string to HotelFactorActivity. The search info and provisioned rooms arrive as
 * serializable extras; onCreate expands the searched rooms into one HotelPassenger per adult and
 * child in the static passengers list, which PassengerAdapter shows in a RecyclerView. Text
 * watchers run validateField on the contact fields and color phone and email by validity. The
 * accept button checks everything, then either builds the payload in initFilterMaps at once or
 * first sends an auto-login user through LoginActivity, continuing in onActivityResult on success.
 */
package ir.elnolin.travel.android.hotel.ui;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.adapter2.PassengerAdapter;
import ir.elnolin.travel.android.flight.object.PassengerInfo;
import ir.elnolin.travel.android.hotel.object.HotelPassenger;
import ir.elnolin.travel.android.hotel.object.HotelProvisionObject;
import ir.elnolin.travel.android.hotel.object.HotelRoomInfo;
import ir.elnolin.travel.android.hotel.object.HotelSearchInfo;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.ui.InputValidator;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.MyMaterialEditText;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;
import ir.elnolin.travel.android.ui.global.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelPassengerList extends BaseActivity {

    /**
     * Static list that PassengerAdapter receives as the same instance; each onCreate clears and
     * refills it, replacing entries left from an earlier screen.
     */
    public static ArrayList<HotelPassenger> passengers = new ArrayList<>();
    CoordinatorLayout coordinatorLayout;
    PassengerAdapter adapter;
    HotelSearchInfo searchInfo;
    HotelProvisionObject provision;
    /**
     * JSON payload last built by initFilterMaps.
     */
    String passengersData = "";
    /**
     * Set while validateField clears a field itself, so the watcher call triggered by that
     * clearing returns true instead of clearing again.
     */
    public boolean isValidating = false;
    /**
     * Turned off once the English-typing dialog has been shown; validateField then skips the
     * dialog.
     */
    public boolean canShowHint = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_hotel_passenger_list);

        // Both extras are required: searchInfo is used right away, and provision supplies a room
        // title for each searched room below.
        searchInfo = (HotelSearchInfo) getIntent().getSerializableExtra("searchInfo");
        provision = (HotelProvisionObject) getIntent().getSerializableExtra("provision");

        searchInfo.loadSearchInfoToView(findViewById(R.id.activity_passenger_list_toolbar_search_info));


        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.activity_hotel_passenger_list_layout);


        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.activity_hotel_passenger_list_nestedlayout);
        nestedScrollView.smoothScrollTo(0, 0);

        final MyMaterialEditText name = ((MyMaterialEditText) findViewById(R.id.activity_passenger_list_content_name));
        final MyMaterialEditText lastname = ((MyMaterialEditText) findViewById(R.id.activity_passenger_list_content_lastname));
        final MyMaterialEditText phone = ((MyMaterialEditText) findViewById(R.id.activity_passenger_list_content_phone));
        // Phone and email are prefilled before their watchers are attached, so the prefill does
        // not run the coloring logic.
        phone.setText(Splash.userMobile);
        final MyMaterialEditText email = ((MyMaterialEditText) findViewById(R.id.activity_passenger_list_content_email));
        email.setText(Splash.userEmail);
        name.requestFocus();


        // Name and last name use only the safe-text check in validateField, which clears rejected
        // input.
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!validateField(name, s.toString()))
                    name.setText("");
            }
        });

        lastname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!validateField(lastname, s.toString()))
                    lastname.setText("");
            }
        });

        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Phone turns red when it fails the safe-text check or is not an Iranian mobile
                // number, and green only when it passes both.
                if (validateField(phone, s.toString())) {
                    if (!InputValidator.isIranianMobile(phone.getText().toString()))
                        phone.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                    else
                        phone.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                } else
                    phone.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
            }
        });

        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Email color follows isValidEmail on every change, with no safe-text check.
                if (InputValidator.isValidEmail(email.getText().toString()))
                    email.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                else
                    email.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
            }
        });

        int textColor = Splash.themeTextColor;

        ImageView icon = (ImageView) findViewById(R.id.activity_passenger_list_back_icon);
        icon.setImageDrawable(UiUtils.tintDrawable(icon.getDrawable(), textColor));

        Toolbar myToolbar = (Toolbar) findViewById(R.id.activity_passenger_list_toolbar);
        setSupportActionBar(myToolbar);


        findViewById(R.id.activity_passenger_list_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        RippleView back = (RippleView) myToolbar.findViewById(R.id.activity_passenger_list_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // One empty passenger entry per adult and child of every room
        passengers.clear();
        // Rooms are walked in order; within a room, indexes below nAdult are adults numbered from
        // 1 with age "0", and the rest are children numbered from 1 again and aged from
        // getChildrenAges at index i minus nAdult. A room with 2 adults and one child aged 5 gives
        // adult 1, adult 2 and child 1 with age "5", all with room number 1. getChildrenAges must
        // hold at least nChilds entries.
        for (int j = 0; j < searchInfo.getHotelRoomManager().getRooms().size(); j++) {
            HotelRoomInfo roomInfo = searchInfo.getHotelRoomManager().getRooms().get(j);
            for (int i = 0; i < roomInfo.getnAdult() + roomInfo.getnChilds(); i++) {
                HotelPassenger passenger = new HotelPassenger();
                passenger.setName("");
                passenger.setFamily("");
                passenger.setGender("male");
                if (i < roomInfo.getnAdult()) {
                    passenger.setAgeType(PassengerInfo.EAgeType.ADULT);
                    passenger.setAge("0");
                    passenger.setPassengerNum(i + 1);
                } else {
                    passenger.setAgeType(PassengerInfo.EAgeType.CHILD);
                    passenger.setAge(roomInfo.getChildrenAges().get(i - roomInfo.getnAdult()).toString());
                    passenger.setPassengerNum(i - roomInfo.getnAdult() + 1);
                }
                passenger.setRoomNum(j + 1);
                // Search room j is paired with provision room j, so the provision needs at least
                // as many rooms as the search.
                passenger.setRoomTitle(provision.getRooms().get(j).getRoomDescription());
                passengers.add(passenger);
            }
        }

        // The adapter receives the static list itself; the accept check and initFilterMaps read
        // names from these same objects.
        adapter = new PassengerAdapter(this, passengers);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_passenger_list_recycler);
        RecyclerView.LayoutManager layout = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layout);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);


        RippleView accept = (RippleView) findViewById(R.id.activity_passenger_list_accept);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three checks in order: all four contact fields non-empty, then valid email and
                // Iranian mobile format, then every passenger with both name and family set. The
                // first failure skips the rest and leads to the incomplete-information snackbar.
                boolean isOk = true;
                if (name.getText().toString().equals("") || lastname.getText().toString().equals("") || email.getText().toString().equals("") || phone.getText().toString().equals(""))
                    isOk = false;
                else if (!InputValidator.isValidEmail(email.getText().toString()) || !InputValidator.isIranianMobile(phone.getText().toString()))
                    isOk = false;
                else
                    for (HotelPassenger passenger : passengers) {
                        if (passenger.getName().equals("") || passenger.getFamily().equals("")) {
                            isOk = false;
                            break;
                        }
                    }
                if (isOk) {

                    // A normal login, or any login type other than AUTO, goes straight to building
                    // the payload.
                    if (Splash.loggedInNormally || Splash.loginType != Splash.LoginType.AUTO)
                        initFilterMaps();
                    else {
                        // Not logged in yet: register first, the result comes back in onActivityResult
                        String userName = name.getText().toString().trim();
                        String userFamily = lastname.getText().toString().trim();
                        String userPhone = phone.getText().toString().trim();
                        Intent intent = new Intent(HotelPassengerList.this, LoginActivity.class);
                        intent.putExtra(LoginActivity.showRegisterAtFirstExtra, true);
                        // The trimmed contact values are passed so registration starts with them
                        // filled in; request code 135 matches the check in onActivityResult.
                        intent.putExtra("mobileNumber", userPhone);
                        intent.putExtra("userName", userName);
                        intent.putExtra("userFamily", userFamily);
                        startActivityForResult(intent, 135);
                    }
                } else {
                    Snackbar.make(coordinatorLayout, getString(R.string.message_incomplete_information), Snackbar.LENGTH_LONG).show();
                }

            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the registration request continues to the payload; any
        // other result leaves the user on this screen.
        if (resultCode == RESULT_OK) {
            if (requestCode == 135) {
                initFilterMaps();
            }
        }
    }


    /**
     * Builds {"rooms": [...], "user": {...}} from the static passengers and the four contact
     * fields, then starts HotelFactorActivity with it plus the received searchInfo and provision.
     * Each room entry holds room_no, first_name, last_name, gender and type, and age is added only
     * for children, so an adult in room 1 gives room_no 1 and type "adult" with no age. The fields
     * are looked up again because onCreate keeps them in local variables; their text is not
     * trimmed here. If a put throws JSONException, nothing is started.
     */
    private void initFilterMaps() {

        MyMaterialEditText name = ((MyMaterialEditText) findViewById(R.id.activity_passenger_list_content_name));
        MyMaterialEditText lastname = ((MyMaterialEditText) findViewById(R.id.activity_passenger_list_content_lastname));
        MyMaterialEditText phone = ((MyMaterialEditText) findViewById(R.id.activity_passenger_list_content_phone));
        MyMaterialEditText email = ((MyMaterialEditText) findViewById(R.id.activity_passenger_list_content_email));


        JSONObject jb3 = new JSONObject();

        try {
            JSONArray jsonArray = new JSONArray();
            for (HotelPassenger passenger : passengers) {
                JSONObject jb2 = new JSONObject();
                jb2.put("room_no", passenger.getRoomNum());
                jb2.put("first_name", passenger.getName());
                jb2.put("last_name", passenger.getFamily());
                jb2.put("gender", passenger.getGender());

                if (passenger.getAgeType() == PassengerInfo.EAgeType.CHILD) {
                    jb2.put("type", "child");
                    jb2.put("age", passenger.getAge());
                } else
                    jb2.put("type", "adult");
                jsonArray.put(jb2);
            }
            jb3.put("rooms", jsonArray);

            JSONObject jb = new JSONObject();
            jb.put("first_name", name.getText().toString());
            jb.put("last_name", lastname.getText().toString());
            jb.put("mobile", phone.getText().toString());
            jb.put("email", email.getText().toString());
            jb3.put("user", jb);

            passengersData = jb3.toString();
            Intent intent = new Intent(HotelPassengerList.this, HotelFactorActivity.class);
            intent.putExtra("searchInfo", searchInfo);
            intent.putExtra("provision", provision);
            intent.putExtra("passengersData", passengersData);
            startActivity(intent);

        } catch (JSONException e) {
        }
    }

    // Clears input that fails the text check and shows the English-typing hint once
    private boolean validateField(TextView view, String s) {
        if (isValidating)
            return true;
        if (!InputValidator.isSafeTextAlt(s)) {
            isValidating = true;
            view.setText("");
            isValidating = false;
            // The dialog needs both the local flag and the adapter's hint flag; both are switched
            // off before it is shown, so later rejected input is only cleared.
            if (canShowHint && adapter.getEnglishHintEnabled()) {

                canShowHint = false;
                adapter.setEnglishHintEnabled(canShowHint);

                final MessageDialog dialog = new MessageDialog(HotelPassengerList.this, getString(R.string.message_type_english));
                dialog.show(HotelPassengerList.this);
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The slide-out animation replaces the default exit transition.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
}

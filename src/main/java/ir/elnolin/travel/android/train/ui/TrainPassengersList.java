/*
 * Holds one list of PassengerInfo objects that onCreate builds from the search counts and hands to
 * PassengerListAdapter, which edits the entries in place; validation, the login hand-off and the
 * provision request all read that same list. The payment button runs validatePassengers, then
 * either requestProvision directly or LoginActivity first with request code 135, whose OK result
 * calls requestProvision. onRemove and request code 134 replace one row with a saved passenger
 * picked in FlightLatestPassengers, with selectedIndex remembering the row. TrainProvisionTask
 * saves the list to the local database, sends the request and routes the outcome to Splash, an
 * error dialog or TrainProvisionActivity. fillTrainInfo is static so other screens fill the same
 * info block.
 */
package ir.elnolin.travel.android.train.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.squareup.picasso.Picasso;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.api.ProvisionTask;
import ir.elnolin.travel.android.database.TravelDbHelper;
import ir.elnolin.travel.android.flight.object.PassengerInfo;
import ir.elnolin.travel.android.flight.ui.FlightLatestPassengers;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.optionalservice.adapter.PassengerListAdapter;
import ir.elnolin.travel.android.train.object.TrainProvision;
import ir.elnolin.travel.android.train.object.TrainSearchInfo;
import ir.elnolin.travel.android.train.object.TrainSearchResult;
import ir.elnolin.travel.android.train.object.TrainSearchResultTwoWay;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;
import ir.elnolin.travel.android.ui.global.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the passengers of the chosen train (one card per adult, child and infant of the
 * search), requests a provision and opens TrainProvisionActivity.
 */
public class TrainPassengersList extends BaseActivity implements PassengerListAdapter.OnRemoveClickListener {

    /**
     * Row whose saved-passenger picker is open; read back when the picker returns on code 134.
     */
    int selectedIndex = -1;
    RecyclerView passengersRecycler;
    PassengerListAdapter adapter;
    CoordinatorLayout coordinator;
    /**
     * Both come from the launching Intent in onCreate; searchInfo supplies the passenger counts,
     * calendar type and depart date used by later checks.
     */
    TrainSearchInfo searchInfo;
    TrainSearchResultTwoWay searchResult;
    /**
     * The passengers being entered; the adapter writes every valid edit straight into them.
     */
    ArrayList<PassengerInfo> passengers = new ArrayList<>();
    /**
     * Saved passengers from the local database, handed to the picker.
     */
    ArrayList<PassengerInfo> savedPassengers = new ArrayList<>();

    /**
     * Shared with TrainProvisionActivity and TrainBooking. The parent holds the content_train_info
     * views. A leg restored from preferences may have empty times, which show as empty text.
     */
    public static void fillTrainInfo(View parent, TrainSearchResultTwoWay searchResult, TrainSearchInfo searchInfo) {
        Context context = parent.getContext();
        TrainSearchResult depart = searchResult.getDepartResult();

        ((TextView) parent.findViewById(R.id.content_train_info_company)).setText(depart.getCompanyName());
        ImageView logo = (ImageView) parent.findViewById(R.id.content_train_info_logo);
        // The logo URL is built from the company number and loaded asynchronously into the view.
        Picasso.with(context).load(context.getString(R.string.trains_logo_url, depart.getCompanyNumber())).into(logo);
        ((TextView) parent.findViewById(R.id.content_train_info_train_number)).setText(String.format(Locale.ENGLISH,
                "%s: %s", context.getString(R.string.train_number), depart.getTrainNumber()));
        ((TextView) parent.findViewById(R.id.content_train_info_source)).setText(depart.getSourceName());
        ((TextView) parent.findViewById(R.id.content_train_info_destination)).setText(depart.getDestinationName());
        ((TextView) parent.findViewById(R.id.content_train_info_depart)).setText(depart.getDepart(false));
        ((TextView) parent.findViewById(R.id.content_train_info_arrive)).setText(depart.getArrive(false));
        ((TextView) parent.findViewById(R.id.content_train_info_date)).setText(
                depart.getMoveFullDate(searchInfo == null ? null : searchInfo.getCalendarType()));
        ((TextView) parent.findViewById(R.id.content_train_info_wagon_type)).setText(depart.getWagonTypeName());
        ImageView wagonIcon = (ImageView) parent.findViewById(R.id.content_train_info_wagon_type_icon);
        // A wagon size of exactly 4 picks train_type_wagon_4, and any other size picks
        // train_type_wagon_6; a train that is not a wagon gets the bus icon.
        if (depart.isWagon()) {
            wagonIcon.setImageResource(depart.getWagonSize() != 4 ? R.drawable.train_type_wagon_6 : R.drawable.train_type_wagon_4);
        } else {
            wagonIcon.setImageResource(R.drawable.train_type_bus);
        }
        // Without searchInfo the count defaults to 1, shown as "1 " followed by the person string.
        int count = searchInfo == null ? 1 : searchInfo.getPassengersCount();
        ((TextView) parent.findViewById(R.id.content_train_info_seats)).setText(String.format(Locale.ENGLISH,
                "%d %s", count, context.getString(R.string.person)));

        // The return leg is shown only for a two-way result.
        View returnLayout = parent.findViewById(R.id.content_train_info_return_layout);
        if (searchResult.isTwoWay()) {
            // The return leg shows only its times and date; company, train number and wagon come
            // from the depart leg alone.
            TrainSearchResult returnLeg = searchResult.getReturnResult();
            ((TextView) parent.findViewById(R.id.content_train_info_return_depart)).setText(returnLeg.getDepart(false));
            ((TextView) parent.findViewById(R.id.content_train_info_return_arrive)).setText(returnLeg.getArrive(false));
            ((TextView) parent.findViewById(R.id.content_train_info_return_date)).setText(
                    returnLeg.getMoveFullDate(searchInfo == null ? null : searchInfo.getCalendarType()));
            returnLayout.setVisibility(View.VISIBLE);
        } else {
            returnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * One passenger of the given age type, with empty names and document, Iranian nationality
     * and a default birth date (30 years back for an adult; children and infants must pick one).
     */
    private PassengerInfo createPassenger(PassengerInfo.EAgeType ageType, boolean primary) {
        PassengerInfo passenger = new PassengerInfo();
        passenger.setAgeType(ageType);
        passenger.setPrimary(primary);
        // Empty strings rather than nulls, so validatePassengers can test emptiness with
        // equals("").
        passenger.setFirstNamePersian("");
        passenger.setLastNamePersian("");
        passenger.setFirstNameEnglish("");
        passenger.setLastNameEnglish("");
        // Gender and document type start at these fixed values until the user edits them in the
        // card.
        passenger.setGender("MALE");
        passenger.setDocType("I");
        passenger.setDocId("");
        passenger.setPassportNum("");
        passenger.setNationality("IR");
        passenger.setPassportIssueCountry("IR");
        // Only the primary passenger is prefilled with the signed-in user's mobile and email; the
        // payment path later sends this mobile to LoginActivity.
        passenger.setPrimaryPhone(primary ? Splash.userMobile : "");
        passenger.setPrimaryEmail(primary ? Splash.userEmail : "");

        // Passport expiry defaults to one year from now in UTC, stored as Unix seconds
        // (milliseconds divided by 1000) with the search's calendar type.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.add(Calendar.YEAR, 1);
        passenger.setPassportExpireDateTS(calendar.getTimeInMillis() / 1000, searchInfo.getCalendarType());
        if (ageType == PassengerInfo.EAgeType.ADULT) {
            calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.add(Calendar.YEAR, -30);
            passenger.setBirthDateTS(calendar.getTimeInMillis() / 1000, searchInfo.getCalendarType());
        }
        return passenger;
    }

    /**
     * Returns the message of the first incomplete passenger, or null when all are complete.
     */
    private String validatePassengers() {
        // Checks run passenger by passenger in list order, so the first failing one decides the
        // message. For example, a complete first adult followed by a child with no last name gives
        // the incomplete-information text.
        for (PassengerInfo passenger : passengers) {
            if (passenger.getFirstNamePersian().equals("") || passenger.getLastNamePersian().equals("")
                    || passenger.getDocId().equals("")) {
                return getString(R.string.message_incomplete_information);
            }
            // A phone is required only on the primary passenger.
            if (passenger.isPrimary() && passenger.getPrimaryPhone().equals("")) {
                return getString(R.string.message_incomplete_information);
            }
            // Age is judged against the departure date of the search, not today.
            if (!passenger.validateAge(searchInfo.getDepartDateTimeStamp())) {
                return getString(R.string.message_invalid_age);
            }
        }
        return null;
    }

    /**
     * The body sent is {"extras":{"train_id":...},"passengers_num":N}, as the bus provision does.
     */
    private void requestProvision() {
        JSONObject postData = new JSONObject();
        try {
            JSONObject extra = new JSONObject();
            extra.put("train_id", searchResult.getDepartResult().getTrainId());
            postData.put("extras", extra);
            // Counts every card: 2 adults and 1 child give passengers_num 3. Names and documents
            // are not in this body; the passengers go to TrainProvisionActivity through the Intent
            // afterwards.
            postData.put("passengers_num", passengers.size());
        } catch (JSONException ignore) {
        }
        // Each call builds a new task, so a retry after an error dialog sends a fresh request.
        new TrainProvisionTask(postData.toString()).execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden on open even though the cards hold text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_train_passengers_list);

        ((NestedScrollView) findViewById(R.id.activity_train_passengers_list_content_layout)).smoothScrollTo(0, 0);
        coordinator = (CoordinatorLayout) findViewById(R.id.activity_train_passengers_list_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_train_passengers_list_toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.activity_train_passengers_list_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        ((TextView) findViewById(R.id.activity_train_passengers_list_toolbar_title)).setTextColor(Splash.themeTextColor);
        ImageView backIcon = (ImageView) toolbar.findViewById(R.id.activity_train_passengers_list_toolbar_back_icon);
        backIcon.setImageDrawable(UiUtils.tintDrawable(backIcon.getDrawable(), Splash.themeTextColor));
        ((RippleView) toolbar.findViewById(R.id.activity_train_passengers_list_toolbar_back)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });

        // From here on searchInfo is used without null checks, in the event log, the passenger
        // counts and the calendar type, so this screen needs the extra even though fillTrainInfo
        // accepts null. It is read before the passenger loop because createPassenger uses it.
        searchInfo = (TrainSearchInfo) getIntent().getSerializableExtra("searchInfo");
        searchResult = (TrainSearchResultTwoWay) getIntent().getSerializableExtra("searchResult");

        fillTrainInfo(findViewById(R.id.content_train_info), searchResult, searchInfo);
        EventsManager.logTrainViewItem(this, searchResult, searchInfo.getPassengersCount());

        // One card per passenger of the search; the first adult is the primary one.
        for (int i = 0; i < searchInfo.getnAdults(); i++)
            passengers.add(createPassenger(PassengerInfo.EAgeType.ADULT, i == 0));
        // Order is adults, then children, then infants: 2 adults, 1 child and 1 infant give
        // [primary adult, adult, child, infant].
        for (int i = 0; i < searchInfo.getnChilds(); i++)
            passengers.add(createPassenger(PassengerInfo.EAgeType.CHILD, false));
        for (int i = 0; i < searchInfo.getnInfants(); i++)
            passengers.add(createPassenger(PassengerInfo.EAgeType.INFANT, false));

        try {
            // Any database failure keeps the empty list, so the picker then opens with no entries.
            savedPassengers = new TravelDbHelper(this).getPassengers();
        } catch (Exception ignored) { }

        passengersRecycler = (RecyclerView) findViewById(R.id.activity_train_passengers_list_content_recycler);
        // The adapter receives this same list object, so validation and the request see its edits
        // without any copying back.
        adapter = new PassengerListAdapter(this, getSupportFragmentManager(), passengers, searchInfo.getCalendarType());
        adapter.setRemoveClickListener(this);
        passengersRecycler.setLayoutManager(new LinearLayoutManager(this));
        passengersRecycler.setItemAnimator(new DefaultItemAnimator());
        // Scrolling is left to the enclosing NestedScrollView, so the info block and all cards
        // scroll as one page.
        passengersRecycler.setNestedScrollingEnabled(false);
        passengersRecycler.setAdapter(adapter);

        ((RippleView) findViewById(R.id.activity_train_passengers_list_content_payment)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Validation runs before any login or network step; a failure only shows a
                        // snackbar.
                        String message = validatePassengers();
                        if (message != null) {
                            Snackbar.make(coordinator, message, Snackbar.LENGTH_LONG).show();
                            return;
                        }
                        // A user signed in only automatically registers first, with the entered
                        // mobile prefilled. The provision then runs from onActivityResult (135).
                        if (!Splash.loggedInNormally && Splash.loginType == Splash.LoginType.AUTO) {
                            Intent intent = new Intent(TrainPassengersList.this, LoginActivity.class);
                            intent.putExtra(LoginActivity.showRegisterAtFirstExtra, true);
                            // Index 0 is the primary adult whenever the search has an adult; its
                            // phone, trimmed, is prefilled on the register form.
                            intent.putExtra("mobileNumber", passengers.get(0).getPrimaryPhone().trim());
                            startActivityForResult(intent, 135);
                        } else {
                            requestProvision();
                        }
                    }
                });
    }

    @Override
    public void onRemove(int position) {
        // Remembered so onActivityResult knows which row the picked passenger replaces.
        selectedIndex = position;
        Intent intent = new Intent(this, FlightLatestPassengers.class);
        // The whole saved list is passed, even when it is empty.
        intent.putExtra(FlightLatestPassengers.PASSENGERS_KEY, savedPassengers);
        startActivityForResult(intent, 134);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK is ignored: a closed picker changes no row, and leaving login
        // sends no provision.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 134:
                PassengerInfo selectedPassenger = (PassengerInfo) data.getSerializableExtra("selectedPassenger");
                // Replaces the entry at the row recorded in onRemove.
                adapter.updatePassenger(selectedIndex, selectedPassenger);
                break;
            case 135:
                // Login returned OK, so the provision that was put off now runs.
                requestProvision();
                break;
        }
    }

    /**
     * Saves the passengers locally, requests the provision and opens TrainProvisionActivity with
     * the extras it reads.
     */
    private class TrainProvisionTask extends ProvisionTask {

        LoadingDialog progressDialog;

        public TrainProvisionTask(String requestBody) {
            // Splash.authorization is read here, when the task is built, which on the login path
            // is after LoginActivity has returned.
            super(TrainPassengersList.this, requestBody, Splash.authorization);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new LoadingDialog(TrainPassengersList.this);
            progressDialog.setInfo(getString(R.string.message_train_provisioning));
            progressDialog.show(TrainPassengersList.this);
            // The request event and the add-to-cart event are both logged before the call,
            // whatever its outcome.
            EventsManager.logEvent(TrainPassengersList.this, EventsManager.EventType.TRAIN_PROVISION, EventsManager.EventResult.REQUEST);
            EventsManager.logTrainAddToCart(TrainPassengersList.this, searchResult);
        }

        @Override
        protected TrainProvision doInBackground(Void... params) {
            TravelDbHelper db = new TravelDbHelper(TrainPassengersList.this);
            for (PassengerInfo passenger : passengers) {
                // Every passenger is saved locally on the background thread before the request, so
                // they stay saved even if the provision then fails.
                db.savePassenger(passenger);
            }
            // The request itself is left to ProvisionTask's doInBackground.
            return super.doInBackground(params);
        }

        @Override
        protected void onPostExecute(TrainProvision provision) {
            progressDialog.dismiss();

            // null is a 401: the session is gone, so the app restarts at Splash.
            if (provision == null) {
                Intent intent = new Intent(TrainPassengersList.this, Splash.class);
                // CLEAR_TASK together with NEW_TASK drops every screen of this task, so Splash
                // starts fresh.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            }

            // "-1" marks a network or parse failure, "" an answer without a train id.
            if (provision.getTrainId().equals("-1") || provision.getTrainId().equals("")) {
                EventsManager.logEvent(TrainPassengersList.this, EventsManager.EventType.TRAIN_PROVISION, EventsManager.EventResult.ERROR);
                // "-1" picks the no-internet text; an empty id picks the bad-data text.
                final MessageDialog messageDialog = new MessageDialog(TrainPassengersList.this,
                        provision.getTrainId().equals("-1") ? getString(R.string.message_no_internet)
                                : getString(R.string.message_error_in_received_data_try_again));
                messageDialog.show(TrainPassengersList.this);
                messageDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                });
                return;
            }

            // Passengers go along in the same order as the cards, together with the search data
            // the next screen reads.
            EventsManager.logEvent(TrainPassengersList.this, EventsManager.EventType.TRAIN_PROVISION, EventsManager.EventResult.SUCCESS);
            Intent intent = new Intent(TrainPassengersList.this, TrainProvisionActivity.class);
            intent.putExtra("provision", provision);
            intent.putExtra("searchInfo", searchInfo);
            intent.putExtra("searchResult", searchResult);
            intent.putExtra("passengers", passengers);
            startActivity(intent);
            // Slides in from the right, the opposite of the back transition.
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
    }
}

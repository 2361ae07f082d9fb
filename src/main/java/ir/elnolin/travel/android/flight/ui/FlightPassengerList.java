/*
 * Gathers passenger details for a chosen flight and turns them into a provision request. onCreate
 * reads the search and the chosen result from the intent, shows the flight, and starts a
 * background load of saved passengers; only when that finishes does initPassengerForm build the
 * default passengers and attach the adapter, which edits the shared passengers list in place. The
 * payment button checks the agreement box and validatePassengers, then either calls
 * requestProvision directly or goes through LoginActivity on request code 135. Request code 134 is
 * the saved-passenger picker started from onRemove, and selectedIndex carries the row between that
 * call and its result. ProvisionTask stores the passengers locally, sends the request and opens
 * FlightProvisionActivity on success.
 */
package ir.elnolin.travel.android.flight.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.squareup.picasso.Picasso;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.adapter.PassengerListAdapter;
import ir.elnolin.travel.android.database.TravelDbHelper;
import ir.elnolin.travel.android.flight.object.FlightProvision;
import ir.elnolin.travel.android.flight.object.FlightSearchInfo;
import ir.elnolin.travel.android.flight.object.FlightSearchResult;
import ir.elnolin.travel.android.flight.object.FlightSearchResultTwoWay;
import ir.elnolin.travel.android.flight.object.PassengerInfo;
import ir.elnolin.travel.android.flight.server.FlightProvisionTask;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.login.LoginManager;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.InputValidator;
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
 * Collects one passenger per adult, child and infant of the search for the chosen flight, then
 * requests a provision and opens the price summary. Both the payment button and the login return
 * path end in requestProvision.
 */
public class FlightPassengerList
        extends BaseActivity
        implements PassengerListAdapter.PassengerActionListener {

    /**
     * Row whose replacement is pending in the saved-passenger picker; set by onRemove and read
     * when result 134 arrives, and -1 before any picker has been opened.
     */
    int selectedIndex = -1;
    RecyclerView passengersRecycler;
    PassengerListAdapter adapter;
    FlightSearchInfo searchInfo;
    FlightSearchResultTwoWay searchResult;
    CoordinatorLayout coordinator;
    /**
     * The passengers of the form, adults first, then children, then infants. The adapter edits
     * these objects in place.
     */
    private ArrayList<PassengerInfo> passengers = new ArrayList<>();
    /**
     * Passengers read from the local database on the background thread of loadPassengersAsync; it
     * stays an empty list until that read completes and is handed as-is to the picker.
     */
    private ArrayList<PassengerInfo> savedPassengers = new ArrayList<>();

    /**
     * Shared with FlightProvisionActivity and FlightBooking. The parent must contain the
     * content_flight_info views. Only the depart leg is shown.
     */
    public static void bindFlightInfo(View parent, FlightSearchInfo searchInfo, FlightSearchResultTwoWay searchResult) {

        // Strings and the image loader use the parent's context, so the method works for any
        // activity whose layout holds these views.
        Context context = parent.getContext();
        FlightSearchResult result = searchResult.getDepartResult();

        ((TextView) parent.findViewById(R.id.content_flight_info_airline)).setText(result.getAirlineName());
        ImageView logo = (ImageView) parent.findViewById(R.id.content_flight_info_logo);
        // The logo URL is a string resource formatted with the airline code, and Picasso fills the
        // ImageView asynchronously.
        Picasso.with(context).load(context.getString(R.string.airlines_logo_url, result.getAirlineCode())).into(logo);

        ((TextView) parent.findViewById(R.id.content_flight_info_code)).setText(result.getClassTypePersianString(context));
        TextView capacityText = (TextView) parent.findViewById(R.id.content_flight_info_capacity);
        // Only CHARTER gets the charter label; every other provider type, null included, shows as
        // systemic.
        capacityText.setText(result.getProviderType() == FlightSearchResult.EProviderType.CHARTER
                ? context.getString(R.string.charter) : context.getString(R.string.systemic));

        ((TextView) parent.findViewById(R.id.content_flight_info_source)).setText(
                String.format(Locale.ENGLISH, "%s - %s", result.getSource(), result.getSourceName()));
        ((TextView) parent.findViewById(R.id.content_flight_info_destination)).setText(
                String.format(Locale.ENGLISH, "%s - %s", result.getDestination(), result.getDestinationName()));
        ((TextView) parent.findViewById(R.id.content_flight_info_depart)).setText(result.getDeparts(true));
        ((TextView) parent.findViewById(R.id.content_flight_info_arrive)).setText(result.getArrives(true));
        ((TextView) parent.findViewById(R.id.content_flight_info_flight_number)).setText(result.getAirlineCodeFlightNumber());
        ((TextView) parent.findViewById(R.id.content_flight_info_date)).setText(result.getFlightFullDate(searchInfo.getCalendarType()));

        // No ticket exists yet, and a round trip's return leg is not shown here.
        parent.findViewById(R.id.content_flight_info_reference_code).setVisibility(View.GONE);
        // The arrow layout is forced visible, so a host layout that hides it gets it back after
        // binding.
        parent.findViewById(R.id.content_flight_info_arrow_layout).setVisibility(View.VISIBLE);
        parent.findViewById(R.id.content_flight_info_return_layout).setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard closed when the window opens, although the form contains text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_flight_passenger_list);

        ((NestedScrollView) findViewById(R.id.activity_flight_passenger_list_content_layout))
                .smoothScrollTo(0, 0);

        // Anchor for every Snackbar this screen shows.
        coordinator = (CoordinatorLayout) findViewById(R.id.activity_flight_passenger_list_layout);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.activity_flight_passenger_list_toolbar);
        setSupportActionBar(mToolbar);

        // The theme text colour is used for the tinted back icon and for the title.
        int color = Splash.themeTextColor;
        ImageView backIcon = (ImageView) mToolbar
                .findViewById(R.id.activity_flight_passenger_list_toolbar_back_icon);
        backIcon.setImageDrawable(UiUtils.tintDrawable(backIcon.getDrawable(), color));
        ((RippleView) mToolbar.findViewById(R.id.activity_flight_passenger_list_toolbar_back))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });

        findViewById(R.id.activity_flight_passenger_list_toolbar_parent)
                .setBackgroundColor(Splash.themeBackgroundColor);

        ((TextView) findViewById(R.id.activity_flight_passenger_list_toolbar_title))
                .setTextColor(Splash.themeTextColor);

        // Both extras are required; the flight list puts them.
        searchInfo = (FlightSearchInfo) getIntent().getSerializableExtra("searchInfo");
        searchResult = (FlightSearchResultTwoWay) getIntent().getSerializableExtra("searchResult");

        // The flight summary is bound at once from the intent extras; it does not wait for the
        // passenger load.
        bindFlightInfo(findViewById(R.id.content_flight_info), searchInfo, searchResult);
        // Logs the view-item event with the total passenger count of the search.
        EventsManager.logFlightViewItem(this, searchResult, searchInfo.getNumofPassengers());

        // The form is built only after saved passengers load, so the adapter stays null until the
        // loading dialog closes.
        loadPassengersAsync();

        ((RippleView) findViewById(R.id.activity_flight_passenger_list_content_payment))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The agreement is checked before any passenger field, so an unticked box
                        // hides validation messages.
                        boolean checked = ((CheckBox) findViewById(R.id.activity_flight_passenger_list_content_agreement)).isChecked();
                        if (!checked) {
                            String errorMessage = getString(R.string.message_passengers_info_agreement_select);
                            Snackbar.make(coordinator, errorMessage, Snackbar.LENGTH_LONG)
                                    .show();
                            return;
                        }

                        // Only the first failing passenger's message is shown; the user fixes it
                        // and taps again.
                        String errorMessage = validatePassengers();
                        if (errorMessage != null) {
                            Snackbar.make(coordinator, errorMessage, Snackbar.LENGTH_LONG)
                                    .show();
                            return;
                        }

                        // A user signed in only automatically must register first; the primary
                        // passenger's phone and names prefill the login screen, and provisioning
                        // resumes only if LoginActivity returns RESULT_OK on code 135.
                        if (!Splash.loggedInNormally
                                && Splash.loginType == Splash.LoginType.AUTO) {

                            Intent intent = new Intent(FlightPassengerList.this, LoginActivity.class);
                            intent.putExtra(LoginActivity.showRegisterAtFirstExtra, true);
                            // Index 0 is the primary passenger set up in initPassengerForm, whose
                            // phone validation has just required to be non-empty.
                            intent.putExtra("mobileNumber", passengers.get(0).getPrimaryPhone().trim());
                            intent.putExtra("userName", passengers.get(0).getFirstNameEnglish().trim());
                            intent.putExtra("userFamily", passengers.get(0).getLastNameEnglish().trim());
                            startActivityForResult(intent, 135);

                        } else {
                            requestProvision();
                        }
                    }
                });

    }

    /**
     * Returns the message for the first passenger that fails a check, or null when all pass. Ages
     * and passport expiry are checked against the flight's date.
     */
    private String validatePassengers() {
        // Both the age and the passport checks are made against the depart leg's date, not today.
        long flightDate = searchResult.getDepartResult().getFlightDate();
        for (int i = 0; i < passengers.size(); i++) {
            PassengerInfo passenger = passengers.get(i);
            // Messages count from one, so the third passenger in the list is reported as "3".
            String number = String.valueOf(i + 1);
            if (passenger.getFirstNameEnglish().equals("")) {
                return getString(R.string.message_check_passengers_english_firstname, number);
            }
            if (passenger.getLastNameEnglish().equals("")) {
                return getString(R.string.message_check_passengers_english_lastname, number);
            }
            // The passport branch applies to any passenger with doc type "P" and to every
            // passenger on a foreign flight; there, either a passport number or a doc id is
            // enough, but the expiry must still pass. A domestic passenger with "I" needs only the
            // doc id.
            if (passenger.getDocType().equals("P") || searchInfo.isForeign()) {
                if (passenger.getPassportNum().equals("") && passenger.getDocId().equals("")) {
                    return getString(R.string.message_incomplete_information);
                }
                if (!passenger.validatePassportExpireDate(flightDate)) {
                    return getString(R.string.message_invalid_passport_expire_date, number);
                }
            } else if (passenger.getDocId().equals("")) {
                return getString(R.string.message_incomplete_information);
            }
            // Every passenger's age is checked, whatever the document type.
            if (!passenger.validateAge(flightDate)) {
                return getString(R.string.message_invalid_age, number);
            }
            // Only the primary passenger needs a phone; the email is not checked.
            if (passenger.isPrimary() && passenger.getPrimaryPhone().equals("")) {
                return getString(R.string.message_incomplete_information);
            }
        }
        return null;
    }

    private void initFilterMaps() {

        // Runs on the AsyncTask worker thread, so the database read does not block the UI.
        savedPassengers = new TravelDbHelper(this).getPassengers();
    }

    /**
     * One empty passenger of the given age type. Its default birth date is years back from now in
     * UTC seconds, so that the default passes the age check of its type.
     */
    private PassengerInfo createPassenger(PassengerInfo.EAgeType ageType, int yearsBack, long passportExpiry) {

        PassengerInfo passenger = new PassengerInfo();
        passenger.setFirstNameEnglish("");
        passenger.setLastNameEnglish("");
        passenger.setFirstNamePersian("");
        passenger.setLastNamePersian("");
        passenger.setDocId("");
        passenger.setPassportNum("");

        // A Persian UI on a domestic flight defaults to the national id ("I"); otherwise a
        // passport ("P").
        if (GlobalParametersManager.getLanguage().eventName.equals("fa") && !searchInfo.isForeign()) {
            passenger.setDocType("I");
        } else {
            passenger.setDocType("P");
        }
        passenger.setNationality("IR");
        passenger.setPassportIssueCountry("IR");
        passenger.setGender("MALE");
        passenger.setPrimaryPhone("");
        passenger.setPrimaryEmail("");
        passenger.setPrimary(false);
        // Every new passenger gets the same expiry passed in by the caller, in the search's
        // calendar type.
        passenger.setPassportExpireDateTS(passportExpiry, searchInfo.getCalendarType());

        // Birth date is now minus yearsBack in UTC, divided by 1000 to seconds; an adult created
        // with 30 is born 30 years before today.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(new java.util.Date());
        calendar.add(Calendar.YEAR, -yearsBack);
        passenger.setAgeType(ageType);
        passenger.setBirthDateTS(calendar.getTimeInMillis() / 1000, searchInfo.getCalendarType());
        return passenger;
    }

    /**
     * Builds the passengers and the form. It must run on the UI thread because it creates the
     * adapter and attaches it to the RecyclerView.
     */
    private void initPassengerForm() {

        // Computed once and shared by every passenger created below.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(new java.util.Date());
        calendar.add(Calendar.YEAR, 1);
        // The default passport expiry is one year from now in UTC, in seconds.
        long timestampOneYearLater = calendar.getTimeInMillis() / 1000;

        // Clearing first keeps a rebuild from appending a second set of passengers.
        passengers.clear();
        // Adults, then children, then infants, with counts taken from the search; defaults are 30,
        // 6 and 1 years old.
        for (int i = 0; i < searchInfo.getnAdults(); i++) {
            passengers.add(createPassenger(PassengerInfo.EAgeType.ADULT, 30, timestampOneYearLater));
        }
        for (int i = 0; i < searchInfo.getnChilds(); i++) {
            passengers.add(createPassenger(PassengerInfo.EAgeType.CHILD, 6, timestampOneYearLater));
        }
        for (int i = 0; i < searchInfo.getnInfants(); i++) {
            passengers.add(createPassenger(PassengerInfo.EAgeType.INFANT, 1, timestampOneYearLater));
        }

        // The first adult is the primary passenger and carries the contact details of the
        // profile.
        PassengerInfo primary = passengers.get(0);
        // Only this first passenger is primary; createPassenger sets all others to false.
        primary.setPrimary(true);
        // Profile names are copied only when isSafeTextAlt accepts them; otherwise the fields stay
        // empty and validation asks for them.
        if (InputValidator.isSafeTextAlt(Splash.userName)) {
            primary.setFirstNameEnglish(Splash.userName);
        }
        if (InputValidator.isSafeTextAlt(Splash.userFamily)) {
            primary.setLastNameEnglish(Splash.userFamily);
        }
        // A missing profile phone or email becomes an empty string, so the equals and trim calls
        // later in this class get a string.
        primary.setPrimaryPhone(Splash.userMobile == null ? "" : Splash.userMobile);
        primary.setPrimaryEmail(Splash.userEmail == null ? "" : Splash.userEmail);

        passengersRecycler = (RecyclerView) findViewById(R.id.activity_flight_passenger_list_content_recycler);
        // The adapter receives the same list object, so its edits are what validation, saving and
        // the next screen read.
        adapter = new PassengerListAdapter(this, getSupportFragmentManager(), passengers, searchInfo.getCalendarType());
        // For foreign flights the adapter also gets the flight date for its passport mode.
        if (searchInfo.isForeign()) {
            adapter.setPassportMode(true, searchResult.getDepartResult().getFlightDate());
        }
        adapter.setPassengerActionListener(this);
        passengersRecycler.setAdapter(adapter);
        // Asks the adapter to redraw every row right after it is attached.
        adapter.notifyDataSetChanged();

        // The RecyclerView lays out no rows until it has both this manager and the adapter.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        passengersRecycler.setLayoutManager(llm);

        // Returning true lets change animations reuse the same ViewHolder instead of binding a
        // second one to cross-fade, so a row updated by updatePassenger keeps its views.
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder v) {
                return true;
            }
        };
        passengersRecycler.setItemAnimator(itemAnimator);
    }

    private void loadPassengersAsync() {

        // The dialog covers the screen while the adapter is still null, and onPostExecute closes
        // it.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show(this);

        // doInBackground runs on a worker thread and onPostExecute on the UI thread, which is why
        // the form is built in onPostExecute.
        class LoadPassengersTask extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... params) {
                initFilterMaps();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                initPassengerForm();
                loadingDialog.dismiss();
            }
        }

        new LoadPassengersTask().execute();
    }

    @Override
    public void onBackPressed() {
        // finish follows the default back handling so that the slide-out transition below applies
        // to leaving this screen.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * The body names the depart leg, the passenger counts and the flight id of the search
     * result. A JSONException is ignored, so whatever was put before it is still sent.
     */
    private void requestProvision() {

        // Only the depart leg goes into the request, as in bindFlightInfo.
        FlightSearchResult result = searchResult.getDepartResult();
        JSONObject postData = new JSONObject();

        try {
            postData.put("source", result.getSource());
            postData.put("destination", result.getDestination());
            postData.put("departs", result.getDeparts(false));
            postData.put("flight_date", result.getFlightDate());
            postData.put("flight_class", result.getFlightClass());
            postData.put("flight_num", result.getFlightNum());
            postData.put("airline", result.getAirlineCode());
            // A null provider type is sent as an empty string.
            postData.put("provider_type", result.getProviderType() == null ? "" : result.getProviderType().toString());
            postData.put("provider_code", getString(R.string.provider_code));
            postData.put("scope", searchInfo.getScope().toString());
            postData.put("adults", searchInfo.getnAdults());
            postData.put("childs", searchInfo.getnChilds());
            postData.put("infant", searchInfo.getnInfants());
            JSONObject extras = new JSONObject();
            // A result without extras sends an empty flight_id inside the extras object.
            extras.put("flight_id", result.getExtras() == null ? "" : result.getExtras().getFlightId());
            postData.put("extras", extras);
        } catch (JSONException ignore) {
        }

        // Uses the authorization token held in Splash; the task shows its own dialog.
        new ProvisionTask(postData.toString(), Splash.authorization).execute();
    }

    /**
     * Opens the saved-passenger picker. The passenger chosen there replaces the row at this
     * position when the result comes back on code 134.
     */
    @Override
    public void onRemove(int position) {
        // Remembered so the picker's result can be put back in this row.
        selectedIndex = position;
        Intent intent = new Intent(this, FlightLatestPassengers.class);
        // If the background load has not finished, the picker receives an empty list.
        intent.putExtra(FlightLatestPassengers.PASSENGERS_KEY, savedPassengers);
        startActivityForResult(intent, 134);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or login leaves the form unchanged, and no request is sent.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 134:
                PassengerInfo selectedPassenger =
                        (PassengerInfo) data.getSerializableExtra("selectedPassenger");
                // The picked passenger replaces the row stored by onRemove; this assumes the
                // adapter was built before the picker opened.
                adapter.updatePassenger(selectedIndex, selectedPassenger);
                break;

            case 135:
                // Reached only after LoginActivity returns OK, so the same validated passengers
                // are provisioned.
                requestProvision();
                break;
        }
    }

    /**
     * Saves the passengers locally before the provision request. It then opens the price summary
     * or shows an error.
     */
    private class ProvisionTask extends FlightProvisionTask {

        /**
         * Created in onPreExecute and dismissed first thing in onPostExecute, whatever the
         * outcome.
         */
        LoadingDialog progressDialog;

        public ProvisionTask(String data, String token) {
            super(FlightPassengerList.this, data, token);
        }

        @Override
        protected FlightProvision doInBackground(Void... params) {

            // Each passenger is written to the database on the worker thread before the network
            // call, so they are stored even when provisioning then fails.
            TravelDbHelper db = new TravelDbHelper(FlightPassengerList.this);
            for (PassengerInfo passenger : passengers) {
                db.savePassenger(passenger);
            }

            // The parent task sends the request and returns the provision, or null.
            return super.doInBackground(params);
        }

        @Override
        protected void onPreExecute() {

            progressDialog = new LoadingDialog(FlightPassengerList.this);
            progressDialog.setInfo(getString(R.string.message_flight_provisioning));
            progressDialog.show(FlightPassengerList.this);

            // Each attempt logs a provision request and an add-to-cart event before the network
            // call.
            EventsManager.logEvent(
                    FlightPassengerList.this, EventsManager.EventType.FLIGHT_PROVISION, EventsManager.EventResult.REQUEST);

            EventsManager.logFlightAddToCart(FlightPassengerList.this, searchResult);
        }

        @Override
        protected void onPostExecute(final FlightProvision provision) {

            progressDialog.dismiss();

            // A null provision (the token was refused) restarts the app at Splash and clears the
            // task stack.
            if (provision == null) {
                Intent intent = new Intent(FlightPassengerList.this, Splash.class);
                // The two flags together clear every activity in the task before Splash starts.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            }

            // An empty flight id or "-1" counts as a failed provision.
            if (provision.getFlightId().equals("") || provision.getFlightId().equals("-1")) {

                EventsManager.logEvent(
                        FlightPassengerList.this, EventsManager.EventType.FLIGHT_PROVISION, EventsManager.EventResult.ERROR);

                // Error code 0 shows the no-internet message; any other code is turned into text
                // by RESULT_NOT_EXPECTED.
                final MessageDialog messageDialog = new MessageDialog(
                        FlightPassengerList.this,
                        provision.getErrorCode() == 0 ?
                                getString(R.string.message_no_internet) :
                                LoginManager.DownloadStatusType.RESULT_NOT_EXPECTED.getString(
                                        FlightPassengerList.this, provision.getErrorCode())
                );
                messageDialog.show(FlightPassengerList.this);
                // Accepting only closes the dialog; the user stays on the form and can tap payment
                // again.
                messageDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                });
                return;
            }

            EventsManager.logEvent(
                    FlightPassengerList.this, EventsManager.EventType.FLIGHT_PROVISION, EventsManager.EventResult.SUCCESS);

            // The next screen receives the provision, the search, the chosen result and the edited
            // passengers.
            Intent intent = new Intent(FlightPassengerList.this, FlightProvisionActivity.class);
            intent.putExtra("provision", provision);
            intent.putExtra("searchInfo", searchInfo);
            intent.putExtra("searchResult", searchResult);
            intent.putExtra("passengers", passengers);
            startActivity(intent);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
    }
}

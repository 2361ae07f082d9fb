/*
 * Shows a bus trip summary and a form for one passenger, reserves the bus, and then opens seat
 * selection. onCreate reads the search info and search result from the intent, fills the trip card
 * and starts a background load of saved passengers. When that load finishes, initPassengerForm
 * builds a default passenger and attaches the PassengerAdapter. The payment button checks the
 * agreement box and the passenger fields. It then either sends auto-logged-in users to
 * LoginActivity with request 135 or calls requestProvision directly. ProvisionTask saves the
 * passenger and fetches a BusProvision; when the bus id is usable, it opens
 * BusPassengersSeatSelection with the provision, the search data and the passenger.
 */
package ir.elnolin.travel.android.bus.ui;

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
import com.squareup.picasso.RequestCreator;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.adapter.PassengerListAdapter;
import ir.elnolin.travel.android.bus.adapter.PassengerAdapter;
import ir.elnolin.travel.android.bus.object.BusProvision;
import ir.elnolin.travel.android.bus.object.BusSearchInfo;
import ir.elnolin.travel.android.bus.object.BusSearchResult;
import ir.elnolin.travel.android.database.TravelDbHelper;
import ir.elnolin.travel.android.flight.object.PassengerInfo;
import ir.elnolin.travel.android.flight.ui.FlightLatestPassengers;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.login.LoginManager;
import ir.elnolin.travel.android.network.FetchBusProvisionTask;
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
 * The adapter's remove listener calls onRemove, which opens the saved-passenger picker so a row
 * can be filled from an earlier booking.
 */
public class BusPassengersList
        extends BaseActivity
        implements PassengerListAdapter.PassengerActionListener, PassengerAdapter.OnRemoveClickListener {

    /**
     * Row position handed to onRemove. It is kept so the picker result for request 134 updates
     * that same row; it stays -1 until a row is chosen.
     */
    int selectedIndex = -1;
    RecyclerView passengersRecycler;
    PassengerAdapter adapter;
    BusSearchInfo searchInfo;
    CoordinatorLayout coordinator;
    /**
     * The single passenger being booked. It is built in initPassengerForm and shared with the
     * adapter. ProvisionTask saves it to the database, and startSeatSelection forwards it. It is
     * null until the background passenger load completes.
     */
    private PassengerInfo passenger;
    /**
     * Saved passengers, read from TravelDbHelper on a worker thread and sent to the picker in
     * onRemove. It starts as an empty list, so it is never null before the load replaces it.
     */
    private ArrayList<PassengerInfo> passengers = new ArrayList<>();
    BusSearchResult searchResult;

    /**
     * Static so the seat selection screen can fill the same trip card; parent must contain the
     * content_bus_info child views. Each terminal line joins the city name and the terminal name
     * with a space. The seat line reads as "<empty seats label>: 12", with English-locale digits.
     */
    public static void bindBusInfo(View parent, BusSearchResult searchResult, BusSearchInfo searchInfo) {

        Context context = parent.getContext();

        TextView companyName, departureDate, sourceTerminal, destinationTerminal, departureTime, emptySeats, busType;
        ImageView companyLogo;
        companyName = (TextView) parent.findViewById(R.id.content_bus_info_company);
        companyName.setText(searchResult.getCompanyName());
        companyLogo = (ImageView) parent.findViewById(R.id.content_bus_info_logo);
        // Picasso loads the logo from the bus_logo_url string formatted with the company code and
        // shows bus_default_logo if the load fails.
        RequestCreator requestCreator = Picasso.with(context).load(
                context.getString(R.string.bus_logo_url, searchResult.getCompanyCode()));
        requestCreator.error(R.drawable.bus_default_logo);
        requestCreator.into(companyLogo);
        departureDate = (TextView) parent.findViewById(R.id.content_bus_info_depart_date);
        // The date text uses the calendar type chosen in the search, so the same trip can show in
        // different calendars.
        departureDate.setText(searchResult.getMoveFullDate(searchInfo.getCalendarType()));
        sourceTerminal = (TextView) parent.findViewById(R.id.content_bus_info_source_terminal);
        sourceTerminal.setText(String.format(Locale.ENGLISH, "%s %s",
                searchResult.getSourceName(), searchResult.getSourceTerminalName()));
        destinationTerminal = (TextView) parent.findViewById(R.id.content_bus_info_destination_terminal);
        destinationTerminal.setText(String.format(Locale.ENGLISH, "%s %s",
                searchResult.getDestinationName(), searchResult.getDestinationTerminalName()));
        departureTime = (TextView) parent.findViewById(R.id.content_bus_info_depart_time);
        departureTime.setText(searchResult.getDepart(true));
        emptySeats = (TextView) parent.findViewById(R.id.content_bus_info_seats);
        emptySeats.setText(String.format(Locale.ENGLISH, "%s: %d",
                context.getString(R.string.empty_seats), searchResult.getRemain()));
        busType = (TextView) parent.findViewById(R.id.content_bus_info_bus_type);
        busType.setText(searchResult.getBusType());

    }

    /**
     * Passes everything the next screen reads: provision, search info, search result and
     * passenger. The keys must match the getSerializableExtra calls in BusPassengersSeatSelection.
     */
    private void startSeatSelection(BusProvision provision) {
        Intent intent = new Intent(BusPassengersList.this, BusPassengersSeatSelection.class);
        intent.putExtra("busProvision", provision);
        intent.putExtra("searchInfo", searchInfo);
        intent.putExtra("searchResult", searchResult);
        intent.putExtra("passengerInfo", passenger);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard closed when the form first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_bus_passengers_list);

        ((NestedScrollView) findViewById(R.id.activity_bus_passengers_list_content_layout))
                .smoothScrollTo(0, 0);

        coordinator = (CoordinatorLayout) findViewById(R.id.activity_bus_passengers_list_layout);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.activity_bus_passengers_list_toolbar);
        setSupportActionBar(mToolbar);

        // Toolbar colors come from the theme fields on Splash, and the back icon drawable is
        // tinted to the theme text color.
        int color = Splash.themeTextColor;
        ImageView backIcon = (ImageView) mToolbar
                .findViewById(R.id.activity_bus_passengers_list_toolbar_back_icon);
        backIcon.setImageDrawable(UiUtils.tintDrawable(backIcon.getDrawable(), color));
        ((RippleView) mToolbar.findViewById(R.id.activity_bus_passengers_list_toolbar_back))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });

        findViewById(R.id.activity_bus_passengers_list_toolbar_parent)
                .setBackgroundColor(Splash.themeBackgroundColor);

        ((TextView) findViewById(R.id.activity_bus_passengers_list_toolbar_title))
                .setTextColor(Splash.themeTextColor);

        // Both extras are required, because bindBusInfo and the event logging call below
        // dereference them immediately.
        searchInfo = (BusSearchInfo) getIntent().getSerializableExtra("searchInfo");
        searchResult = (BusSearchResult) getIntent().getSerializableExtra("searchResult");

        bindBusInfo(findViewById(R.id.content_bus_info), searchResult, searchInfo);
        EventsManager.logBusViewItem(this, searchResult, searchInfo.getPassengersCount());

        // The form is built only after the saved passengers load, so passenger stays null until
        // the load task's onPostExecute runs.
        loadPassengersAsync();

        ((RippleView) findViewById(R.id.activity_bus_passengers_list_content_payment))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String incompleteInfo = getString(R.string.message_incomplete_information);

                        // Checks run in a fixed order: the agreement box first, then gender and
                        // the Persian first and last names, then the phone. Any empty value shows
                        // the incomplete-information snackbar, and no request is sent.
                        boolean checked = ((CheckBox) findViewById(R.id.activity_bus_passengers_list_content_agreement)).isChecked();
                        if (!checked) {
                            String errorMessage = getString(R.string.message_passengers_info_agreement_select);
                            Snackbar.make(coordinator, errorMessage, Snackbar.LENGTH_LONG)
                                    .show();
                            return;
                        }

                        boolean isValid = true;

                        if (passenger.getGender().equals("")
                                || passenger.getFirstNamePersian().equals("")
                                || passenger.getLastNamePersian().equals("")) {
                            isValid = false;
                        }

                        if (passenger.getPrimaryPhone().equals("")) {
                            isValid = false;
                        }

                        if (isValid) {

                            // Users signed in automatically rather than normally are sent to
                            // register first, with the trimmed phone prefilled. Request code 135
                            // makes onActivityResult call requestProvision when the result is
                            // RESULT_OK.
                            if (!Splash.loggedInNormally
                                    && Splash.loginType == Splash.LoginType.AUTO) {

                                String mobileNumber = passenger.getPrimaryPhone().trim();

                                Intent intent = new Intent(BusPassengersList.this, LoginActivity.class);
                                intent.putExtra(LoginActivity.showRegisterAtFirstExtra, true);
                                intent.putExtra("mobileNumber", mobileNumber);
                                startActivityForResult(intent, 135);

                            } else {
                                requestProvision();
                            }
                        } else {
                            Snackbar.make(coordinator, incompleteInfo, Snackbar.LENGTH_LONG)
                                    .show();
                        }

                    }
                });

    }


    /**
     * Runs on the AsyncTask worker thread. It only replaces the list reference and touches no
     * views.
     */
    private void initFilterMaps() {

        passengers = new TravelDbHelper(this).getPassengers();
    }

    /**
     * Builds the default passenger and wires the RecyclerView. It must run on the UI thread, which
     * is why onPostExecute calls it.
     */
    private void initPassengerForm() {

        Calendar calendar;

        // Passport expiry defaults to one year from now in UTC, stored as Unix seconds; for
        // example, 1,700,000,000,000 ms becomes 1,700,000,000.
        calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(new java.util.Date());
        calendar.add(Calendar.YEAR, 1);

        long timestampOneYearLater = calendar.getTimeInMillis() / 1000;

        GlobalParametersManager params = new GlobalParametersManager(getApplicationContext());

        // initialize a dummy passenger info
        passenger = new PassengerInfo();

        passenger.setFirstNamePersian("");
        passenger.setLastNamePersian("");

        // Profile name and family from Splash fill the Persian name fields only when isSafeTextAlt
        // returns false; otherwise the fields stay empty.
        if (!InputValidator.isSafeTextAlt(Splash.userName)) {
            passenger.setFirstNamePersian(Splash.userName);
        }
        if (!InputValidator.isSafeTextAlt(Splash.userFamily)) {
            passenger.setLastNamePersian(Splash.userFamily);
        }

        passenger.setDocId("");

        // Document type follows the app language. "fa" gives national ID "I" with IR, "ar" gives
        // passport with IQ, and "en" gives passport with UK. Any other language leaves nationality
        // and issue country unset.
        if (GlobalParametersManager.getLanguage().eventName.equals("fa")) {
            passenger.setDocType("I");
        } else {
            passenger.setDocType("P");
        }

        if (passenger.getDocType().equals("I")) {
            passenger.setNationality("IR");
            passenger.setPassportIssueCountry("IR");
        } else if (passenger.getDocType().equals("P") && GlobalParametersManager.getLanguage().eventName.equals("ar")) {
            passenger.setNationality("IQ");
            passenger.setPassportIssueCountry("IQ");
        } else if (passenger.getDocType().equals("P") && GlobalParametersManager.getLanguage().eventName.equals("en")) {
            passenger.setNationality("UK");
            passenger.setPassportIssueCountry("UK");
        }

        // Gender is preset to MALE, so the gender part of the payment check passes unless the form
        // clears it.
        passenger.setGender("MALE");

        passenger.setPrimaryPhone("");
        passenger.setPrimaryEmail("");
        passenger.setPassportNum("");

        passenger.setPassportExpireDateTS(timestampOneYearLater, searchInfo.getCalendarType());

        // Phone and email are blanked just above and then overwritten here with the profile values
        // from Splash.
        passenger.setPrimaryPhone(Splash.userMobile);
        passenger.setPrimaryEmail(Splash.userEmail);
        passenger.setPrimary(true);

        calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(new java.util.Date());
        // The adult birth date defaults to 30 years before now, in Unix seconds and in the
        // search's calendar type.
        calendar.add(Calendar.YEAR, -30);
        long timestampOneYearBefore = calendar.getTimeInMillis() / 1000;
        passenger.setAgeType(PassengerInfo.EAgeType.ADULT);
        passenger.setBirthDateTS(timestampOneYearBefore, searchInfo.getCalendarType());

        passengersRecycler = (RecyclerView) findViewById(R.id.activity_bus_passengers_list_content_recycler);
        // The adapter holds the same passenger object that the payment check and ProvisionTask
        // read, so edits made in the form are visible there.
        adapter = new PassengerAdapter(this, getSupportFragmentManager(), passenger, searchInfo.getCalendarType());
        adapter.setRemoveListener(this);
        passengersRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        LinearLayoutManager llm = new LinearLayoutManager(this);
        passengersRecycler.setLayoutManager(llm);

        // Returning true lets change animations reuse the existing view holder instead of
        // cross-fading a copy.
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder v) {
                return true;
            }
        };
        passengersRecycler.setItemAnimator(itemAnimator);

    }

    private void loadPassengersAsync() {

        // The loading dialog covers the database read and is dismissed in onPostExecute after the
        // form is built.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show(this);

        // Local AsyncTask: doInBackground does the database read off the main thread, and
        // onPostExecute builds the views on the main thread.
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

        LoadPassengersTask task = new LoadPassengersTask();
        task.execute();

    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finish and a slide-right animation close the screen.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Sends a body shaped like {"extras":{"bus_id":...},"passengers_num":n}. A JSONException is
     * ignored, and whatever was built before it is sent.
     */
    private void requestProvision() {

        JSONObject postData = new JSONObject();

        try {
            JSONObject extra = new JSONObject();
            extra.put("bus_id", searchResult.getBusId());
            postData.put("extras", extra);
            postData.put("passengers_num", searchInfo.getPassengersCount());
        } catch (JSONException ignore) {
        }

        // ProvisionTask receives the JSON text and Splash.authorization. Its onPreExecute shows
        // the progress dialog before the fetch.
        ProvisionTask task = new ProvisionTask(postData.toString(), Splash.authorization);
        task.execute();

    }

    /**
     * Called by the adapter's remove listener with a row position. It opens FlightLatestPassengers
     * with the saved list under its PASSENGERS_KEY, using request code 134.
     */
    @Override
    public void onRemove(int position) {
        selectedIndex = position;
        Intent intent = new Intent(this, FlightLatestPassengers.class);
        intent.putExtra(FlightLatestPassengers.PASSENGERS_KEY, passengers);
        startActivityForResult(intent, 134);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are dropped for both request codes, so a cancelled login
        // never sends a provision request.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 134:
                // The picker returns its choice under selectedPassenger, which is handed to
                // updatePassenger with the row saved in onRemove.
                PassengerInfo selectedPassenger =
                        (PassengerInfo) data.getSerializableExtra("selectedPassenger");
                PassengerAdapter adapter = (PassengerAdapter) passengersRecycler.getAdapter();
                adapter.updatePassenger(selectedIndex, selectedPassenger);
                break;

            case 135:
                requestProvision();
                break;
        }

    }

    /**
     * Wraps FetchBusProvisionTask with this screen's dialogs, event logging and navigation. Its
     * hooks run in AsyncTask order: onPreExecute, doInBackground, onPostExecute.
     */
    private class ProvisionTask extends FetchBusProvisionTask {

        /**
         * Created in onPreExecute and dismissed in onPostExecute, so it is set before use.
         */
        LoadingDialog progressDialog;

        public ProvisionTask(String data, String url) {
            super(BusPassengersList.this, data, url);
        }

        @Override
        protected BusProvision doInBackground(Void... params) {

            // save the passenger in db
            TravelDbHelper db = new TravelDbHelper(BusPassengersList.this);
            // The passenger is saved on the worker thread before the network fetch, so it is
            // stored even if provisioning then fails.
            db.savePassenger(passenger);

            return super.doInBackground(params);
        }

        @Override
        protected void onPostExecute(final BusProvision provision) {

            // dismiss progress dialog
            progressDialog.dismiss();

            // A null provision restarts the app at Splash and clears the task stack, so back
            // cannot return to this screen.
            if (provision == null) {
                // redirect to splash
                Intent intent = new Intent(BusPassengersList.this, Splash.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            }

            // An empty bus id or "-1" counts as failure. Any other id logs success and opens seat
            // selection.
            boolean isBusIdInvalid = (provision.getBusId().equals("") || provision.getBusId().equals("-1"));

            if (!isBusIdInvalid) {

                EventsManager.logEvent(
                        BusPassengersList.this, EventsManager.EventType.BUS_PROVISION, EventsManager.EventResult.SUCCESS);

                startSeatSelection(provision);

            } else {

                EventsManager.logEvent(
                        BusPassengersList.this, EventsManager.EventType.BUS_PROVISION, EventsManager.EventResult.ERROR);

                // Error code 0 shows the no-internet text; any other code is turned into a message
                // by RESULT_NOT_EXPECTED.getString.
                final MessageDialog messageDialog = new MessageDialog(
                        BusPassengersList.this,
                        provision.getErrorCode() == 0 ?
                                getString(R.string.message_no_internet) :
                                LoginManager.DownloadStatusType.RESULT_NOT_EXPECTED.getString(
                                        BusPassengersList.this, provision.getErrorCode())
                );

                messageDialog.show(BusPassengersList.this);
                messageDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                });
            }

        }

        @Override
        protected void onPreExecute() {

            progressDialog = new LoadingDialog(BusPassengersList.this);
            progressDialog.setInfo(getString(R.string.message_bus_provisioning));
            progressDialog.show(BusPassengersList.this);

            EventsManager.logEvent(
                    BusPassengersList.this, EventsManager.EventType.BUS_PROVISION, EventsManager.EventResult.REQUEST);

            // Logs a request event and an add-to-cart event for the search result before the fetch
            // starts.
            EventsManager.logBusAddToCart(BusPassengersList.this, searchResult);

        }
    }

}

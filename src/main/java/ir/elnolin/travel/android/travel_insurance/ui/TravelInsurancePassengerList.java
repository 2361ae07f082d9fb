/*
 * Collects one traveller's details for a chosen travel insurance plan and sends a provision
 * request for them. onCreate reads the search info and result from the intent, shows the trip
 * summary and starts loadData. loadData reads saved passengers off the main thread, then
 * initPassenger builds a default passenger from the profile values held in Splash and binds it to
 * a PassengerAdapter. The payment button checks the agreement box and the required fields. When
 * the session is auto-login only, it first opens LoginActivity under request code 135, and
 * onActivityResult submits once that returns RESULT_OK. submitProvision builds a JSON body for
 * ProvisionTask, which saves the passenger, sends the request and opens the provision screen or an
 * error dialog, while request code 134 brings back a passenger picked from the saved list.
 */
package ir.elnolin.travel.android.travel_insurance.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.adapter.PassengerListAdapter;
import ir.elnolin.travel.android.database.TravelDbHelper;
import ir.elnolin.travel.android.flight.object.PassengerInfo;
import ir.elnolin.travel.android.flight.ui.FlightLatestPassengers;
import ir.elnolin.travel.android.insurance.adapter.PassengerAdapter;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.login.LoginManager;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceProvision;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceSearchInfo;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceSearchResult;
import ir.elnolin.travel.android.ui.InputValidator;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;
import ir.elnolin.travel.android.ui.global.BaseActivity;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelInsurancePassengerList extends BaseActivity
    implements PassengerListAdapter.PassengerActionListener, PassengerAdapter.OnPassengerActionListener {

  TravelInsuranceSearchInfo searchInfo;
  TravelInsuranceSearchResult searchResult;

  CoordinatorLayout coordinatorLayout;

  /**
   * Replaced in the background by initFilterMaps with the stored passengers and passed whole to
   * FlightLatestPassengers. Until that load ends it is the empty list created here.
   */
  private ArrayList<PassengerInfo> passengers = new ArrayList<>();
  /**
   * The single passenger this screen validates and submits. It stays null until initPassenger runs
   * after the background load.
   */
  private PassengerInfo passenger;

  RecyclerView passengerRecycler;
  PassengerAdapter adapter;

  /**
   * Adapter position given by the last onRemove call, read when request code 134 returns; -1 means
   * no pick has started.
   */
  int selectedPosition = -1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Keeps the soft keyboard hidden when the screen opens, even though the passenger form has
    // text fields.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    setContentView(R.layout.activity_travel_insurance_passenger_list);

    NestedScrollView scrollView =
        (NestedScrollView) findViewById(R.id.activity_travel_insurance_passenger_list_content_layout);
    // Starts the form scrolled to its top.
    scrollView.smoothScrollTo(0, 0);

    coordinatorLayout = (CoordinatorLayout) findViewById(R.id.activity_travel_insurance_passenger_list_layout);

    Toolbar toolbar = (Toolbar) findViewById(R.id.activity_travel_insurance_passenger_list_toolbar);
    setSupportActionBar(toolbar);

    int textColor = Splash.themeTextColor;

    ImageView back = (ImageView) toolbar.findViewById(R.id.activity_travel_insurance_passenger_list_toolbar_back_icon);
    Drawable backIcon = UiUtils.tintDrawable(back.getDrawable(), textColor);
    back.setImageDrawable(backIcon);

    RippleView backRipple = (RippleView) toolbar.findViewById(R.id.activity_travel_insurance_passenger_list_toolbar_back);
    backRipple.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        onBackPressed();
      }
    });

    View parent = findViewById(R.id.activity_travel_insurance_passenger_list_toolbar_parent);
    parent.setBackgroundColor(Splash.themeBackgroundColor);

    TextView title = (TextView) findViewById(R.id.activity_travel_insurance_passenger_list_toolbar_title);
    title.setTextColor(Splash.themeTextColor);

    // Both extras are cast and used without null checks, by bindTripInfo here and by
    // submitProvision later, so the caller must supply both.
    searchInfo = (TravelInsuranceSearchInfo) getIntent().getSerializableExtra("searchInfo");
    searchResult = (TravelInsuranceSearchResult) getIntent().getSerializableExtra("searchResult");

    bindTripInfo(findViewById(R.id.content_travel_insurance_info), searchResult, searchInfo);

    EventsManager.logInsuranceViewItem(TravelInsurancePassengerList.this, searchResult);

    loadData();

    RippleView payment = (RippleView) findViewById(R.id.activity_travel_insurance_passenger_list_content_payment);
    payment.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        // Default message for missing fields; only the agreement check replaces it, with its own
        // message.
        String errorMessage = getString(R.string.message_incomplete_information);

        CheckBox agreementCheckBox =
            (CheckBox) findViewById(R.id.activity_travel_insurance_passenger_list_content_agreement);
        if (!agreementCheckBox.isChecked()) {

          errorMessage = getString(R.string.message_passengers_info_agreement_select);
          Snackbar.make(coordinatorLayout, errorMessage, Snackbar.LENGTH_LONG).show();

          return;
        }

        // Every getter below is called with equals, so each field must be non-null; initPassenger
        // sets them all to a string first.
        String docId = passenger.getDocId();
        boolean condition = !docId.equals("");

        String passport = passenger.getPassportNum();
        condition = condition && !passport.equals("");

        // Ends true only when the ID, passport number, gender and all four names are non-empty.
        // For example, the Persian names start empty, so the user must fill them before this
        // passes.
        condition = !docId.equals("")
            && !passport.equals("")
            && !passenger.getGender().equals("")
            && !passenger.getFirstNamePersian().equals("")
            && !passenger.getLastNamePersian().equals("")
            && !passenger.getFirstNameEnglish().equals("")
            && !passenger.getLastNameEnglish().equals("")
            && condition;

        String phone = passenger.getPrimaryPhone();
        condition = condition && !phone.equals("");

        if (condition) {

          // A session that is auto-login only and not a normal login goes to registration first,
          // prefilled with the form's English name and phone; the submit happens in
          // onActivityResult under code 135.
          if (!Splash.loggedInNormally && Splash.loginType == Splash.LoginType.AUTO) {

            String name = passenger.getFirstNameEnglish().trim();
            String family = passenger.getLastNameEnglish().trim();
            String mobile = passenger.getPrimaryPhone().trim();

            Intent intent = new Intent(TravelInsurancePassengerList.this, LoginActivity.class);
            intent.putExtra(LoginActivity.showRegisterAtFirstExtra, true);
            intent.putExtra("mobileNumber", mobile);
            intent.putExtra("userName", name);
            intent.putExtra("userFamily", family);

            startActivityForResult(intent, 135);

            return;
          }

          submitProvision();
        } else {
          Snackbar.make(coordinatorLayout, errorMessage, Snackbar.LENGTH_LONG).show();
        }
      }
    });
  }

  /**
   * Static and driven only by its arguments, so it works on any view holding the
   * content_travel_insurance_info children. The source is always the "iran" string resource.
   */
  public static void bindTripInfo(View parent,
      TravelInsuranceSearchResult searchResult,
      TravelInsuranceSearchInfo searchInfo) {
    Context context = parent.getContext();

    TextView title = (TextView) parent.findViewById(R.id.content_travel_insurance_info_title);
    title.setText(searchResult.getTitle());

    TextView source = (TextView) parent.findViewById(R.id.content_travel_insurance_info_source);
    source.setText(context.getString(R.string.iran));

    TextView destination = (TextView) parent.findViewById(R.id.content_travel_insurance_info_destination);
    // Destination id maps through Splash.insuranceCountryTitles to a string resource name,
    // getIdentifier turns that name into a resource id, and getString gives the shown text; a null
    // map shows an empty text.
    destination.setText(Splash.insuranceCountryTitles == null ? "" : context.getString(
        context.getResources().getIdentifier(Splash.insuranceCountryTitles.get(searchResult.getDestinationId()),
            "string", context.getPackageName())));

    TextView duration = (TextView) parent.findViewById(R.id.content_travel_insurance_info_duration);
    // The "%s" format with Locale.ENGLISH passes the duration's localized text through unchanged.
    duration.setText(String.format(Locale.ENGLISH, "%s", searchInfo.getDurationType().toString(context)));

    TextView visa = (TextView) parent.findViewById(R.id.content_travel_insurance_info_visa);
    visa.setText(String.format(Locale.ENGLISH, "%s", searchInfo.getVisaType().toString(context)));
  }

  /**
   * Runs on the AsyncTask's background thread and replaces the passengers list rather than
   * appending to it.
   */
  private void initFilterMaps() {

    TravelDbHelper travelDbHelper = new TravelDbHelper(this);
    passengers = travelDbHelper.getPassengers();
  }

  private void initPassenger() {

    // The value named tomorrow is the current UTC time plus one year, in epoch seconds
    // (milliseconds divided by 1000), used as the default passport expiry.
    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    calendar.setTime(new Date());
    calendar.add(Calendar.YEAR, 1);
    long tomorrow = calendar.getTimeInMillis() / 1000;

    passenger = new PassengerInfo();
    passenger.setFirstNameEnglish("");
    passenger.setLastNameEnglish("");
    passenger.setFirstNamePersian("");
    passenger.setLastNamePersian("");

    if (InputValidator.isSafeTextAlt(Splash.userName)) {
      passenger.setFirstNameEnglish(Splash.userName);
    } else {
      passenger.setFirstNamePersian(Splash.userName);
    }

    if (InputValidator.isSafeTextAlt(Splash.userFamily)) {
      passenger.setLastNameEnglish(Splash.userFamily);
    } else {
      passenger.setLastNamePersian(Splash.userFamily);
    }

    // Whatever the branch above chose, the English names end up holding the profile name and
    // family, and the Persian names end up empty.
    passenger.setFirstNameEnglish(Splash.userName);
    passenger.setLastNameEnglish(Splash.userFamily);
    passenger.setFirstNamePersian("");
    passenger.setLastNamePersian("");

    // Empty defaults for the fields the payment check requires, so the user has to enter them.
    passenger.setDocId("");
    passenger.setNationality("IR");
    passenger.setGender("MALE");
    passenger.setPrimaryPhone("");
    passenger.setPrimaryEmail("");

    passenger.setPassportNum("");
    passenger.setPassportExpireDateTS(tomorrow, RangeDateAdapter.CalendarType.PERSIAN);
    passenger.setPassportIssueCountry("");

    passenger.setPrimary(true);
    // Profile phone and email replace the empty values set above; an empty profile phone still
    // fails the payment check.
    passenger.setPrimaryPhone(Splash.userMobile);
    passenger.setPrimaryEmail(Splash.userEmail);

    passenger.setAgeType(PassengerInfo.EAgeType.ADULT);
    // Birth date comes from the search's age timestamp, the same value submitProvision sends as
    // birth_date.
    passenger.setBirthDateTS(searchInfo.getAgeTimeStamp(), RangeDateAdapter.CalendarType.PERSIAN);

    passengerRecycler = (RecyclerView) findViewById(R.id.activity_travel_insurance_passenger_list_content_recycler);
    // Built only here, after the background load, so passengerRecycler and adapter are null before
    // then.
    adapter = new PassengerAdapter(this, getSupportFragmentManager(), passenger);
    adapter.setListener(this);
    passengerRecycler.setAdapter(adapter);
    adapter.notifyDataSetChanged();

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    passengerRecycler.setLayoutManager(linearLayoutManager);
    // Returning true lets an item change rebind the existing ViewHolder instead of animating in a
    // replacement view.
    DefaultItemAnimator animator = new DefaultItemAnimator() {
      @Override public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
        return true;
      }
    };
    passengerRecycler.setItemAnimator(animator);
  }

  private void loadData() {

    // Shown before the task starts and dismissed only in its onPostExecute.
    final LoadingDialog progressDialog = new LoadingDialog(this);
    progressDialog.show(this);

    class LoadPassengersTask extends AsyncTask<Void, Void, Void> {

      @Override protected Void doInBackground(Void... voids) {

        initFilterMaps();

        return null;
      }

      @Override protected void onPostExecute(Void aVoid) {

        // Runs on the main thread because initPassenger finds views and sets the adapter; it runs
        // only after the stored passengers have loaded.
        initPassenger();

        progressDialog.dismiss();
      }
    }

    LoadPassengersTask loadPassengersTask = new LoadPassengersTask();
    loadPassengersTask.execute();
  }

  /**
   * A JSONException stops filling keys, and the partly filled body is still sent.
   */
  private void submitProvision() {

    JSONObject jsonParams = new JSONObject();
    try {

      jsonParams.put("national_code", passenger.getDocId());
      jsonParams.put("passport_no", passenger.getPassportNum());
      jsonParams.put("first_name", passenger.getFirstNamePersian());
      jsonParams.put("last_name", passenger.getLastNamePersian());
      jsonParams.put("latin_first_name", passenger.getFirstNameEnglish());
      jsonParams.put("latin_last_name", passenger.getLastNameEnglish());
      jsonParams.put("birth_date", searchInfo.getAgeTimeStamp());
      // Gender "MALE" maps to 1, and any other value, such as "FEMALE", maps to 2.
      jsonParams.put("gender", passenger.getGender().equals("MALE") ? 1 : 2);
      jsonParams.put("mobile", passenger.getPrimaryPhone());
      jsonParams.put("email", passenger.getPrimaryEmail());
      jsonParams.put("country_code", searchResult.getDestinationId());
      jsonParams.put("duration_of_stay", searchInfo.getDurationType().getIntValue());
      jsonParams.put("travel_kind", searchInfo.getVisaType().getIntValue());
      // Plan code text such as "12" becomes the number 12; non-numeric text throws
      // NumberFormatException, which the JSONException catch does not handle.
      jsonParams.put("plan_code", Integer.valueOf(searchResult.getCode()));
      jsonParams.put("birth_place", "");
      jsonParams.put("extras", searchResult.getExtras());
    } catch (JSONException ignored) {

    }

    // The request carries the JSON text and the Splash.authorization token.
    ProvisionTask provisionTask = new ProvisionTask(jsonParams.toString(), Splash.authorization);
    provisionTask.execute();
  }

  /**
   * Called by the adapter; remembers the row and opens the saved-passenger picker, whose choice
   * returns under request code 134.
   */
  @Override public void onRemove(int position) {

    selectedPosition = position;

    Intent intent = new Intent(this, FlightLatestPassengers.class);
    intent.putExtra(FlightLatestPassengers.PASSENGERS_KEY, passengers);

    startActivityForResult(intent, 134);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Any result other than RESULT_OK is ignored for both request codes.
    if (resultCode == RESULT_OK) {

      if (requestCode == 134) {

        // Replaces the row at selectedPosition with the passenger the picker returned under
        // "selectedPassenger".
        PassengerInfo newPassenger = (PassengerInfo) data.getSerializableExtra("selectedPassenger");

        PassengerAdapter passengerAdapter =
            (PassengerAdapter) passengerRecycler.getAdapter();
        passengerAdapter.updatePassenger(selectedPosition, newPassenger);

        return;
      }

      if (requestCode == 135) {
        submitProvision();
      }
    }
  }

  @Override public void onBackPressed() {
    super.onBackPressed();

    finish();
    // Plays the slide-back animation that mirrors the forward transition.
    overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
  }

  /**
   * Adds to the shared provision task a loading dialog, event logging and saving the passenger
   * before the request.
   */
  private class ProvisionTask extends ir.elnolin.travel.android.insurance.network.ProvisionTask {

    LoadingDialog progressDialog;

    public ProvisionTask(String params, String token) {
      super(TravelInsurancePassengerList.this, params, token);
    }

    @Override protected TravelInsuranceProvision doInBackground(Void... voids) {

      // The passenger is stored on the background thread before the network call, whatever the
      // call returns.
      new TravelDbHelper(TravelInsurancePassengerList.this).savePassenger(passenger);

      return super.doInBackground(voids);
    }

    @Override protected void onPreExecute() {

      progressDialog = new LoadingDialog(TravelInsurancePassengerList.this);
      progressDialog.setInfo(getString(R.string.message_insurance_provisioning));
      progressDialog.show(TravelInsurancePassengerList.this);

      EventsManager.logEvent(TravelInsurancePassengerList.this,
          EventsManager.EventType.TRAVEL_INSURANCE_PROVISION,
          EventsManager.EventResult.REQUEST);

      EventsManager.logInsuranceAddToCart(TravelInsurancePassengerList.this, searchResult);
    }

    @Override protected void onPostExecute(final TravelInsuranceProvision result) {

      progressDialog.dismiss();

      // A null result restarts the app at Splash in a fresh task, clearing this screen's stack.
      if (result == null) {

        Intent intent = new Intent(TravelInsurancePassengerList.this, Splash.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        return;
      }

      // Extras of "" or "-1" mean failure; error code 0 shows the no-internet message, and any
      // other code shows the unexpected-result text for that code.
      if (result.getExtras().equals("") || result.getExtras().equals("-1")) {

        EventsManager.logEvent(TravelInsurancePassengerList.this,
            EventsManager.EventType.TRAVEL_INSURANCE_PROVISION,
            EventsManager.EventResult.ERROR);

        String errorMessage = result.getErrorCode() == 0
            ? getString(R.string.message_no_internet)
            : LoginManager.DownloadStatusType.RESULT_NOT_EXPECTED.getString(
                TravelInsurancePassengerList.this, result.getErrorCode());

        final MessageDialog messageDialog = new MessageDialog(TravelInsurancePassengerList.this, errorMessage);
        messageDialog.show(TravelInsurancePassengerList.this);
        messageDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            messageDialog.dismiss();
          }
        });
        return;
      }

      // On success, the search info, search result and provision go to the provision screen, and
      // the SUCCESS event is logged after it starts.
      Intent intent = new Intent(TravelInsurancePassengerList.this, TravelInsuranceProvisionActivity.class);
      intent.putExtra("searchInfo", searchInfo);
      intent.putExtra("searchResult", searchResult);
      intent.putExtra("provision", result);
      startActivity(intent);
      overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

      EventsManager.logEvent(TravelInsurancePassengerList.this,
          EventsManager.EventType.TRAVEL_INSURANCE_PROVISION,
          EventsManager.EventResult.SUCCESS);
    }
  }
}

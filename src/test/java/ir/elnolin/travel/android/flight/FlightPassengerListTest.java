/*
 * Opens the flight results list straight from a FlightSearchInfo and taps a row through the
 * booking dialog into the passenger form. The tests then check what the form passes on to the
 * price summary. The static helpers are chained by the other flight tests: city and results build
 * the search, choose and passengerForm each move on one screen, and type fills a field. The tests
 * cover the listed flights, a round trip, the login detour for a guest, and a stored passenger
 * picked into the first or second row. State travels between screens as the extras "searchInfo",
 * "searchResult", "provision" and "passengers", and through the user and passengers stored by
 * TravelDbHelper.
 */
package ir.elnolin.travel.android.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.database.TravelDbHelper;
import ir.elnolin.travel.android.flight.object.City;
import ir.elnolin.travel.android.flight.object.FlightProvision;
import ir.elnolin.travel.android.flight.object.FlightSearchInfo;
import ir.elnolin.travel.android.flight.object.FlightSearchResultTwoWay;
import ir.elnolin.travel.android.flight.object.PassengerInfo;
import ir.elnolin.travel.android.flight.ui.FlightLatestPassengers;
import ir.elnolin.travel.android.flight.ui.FlightPassengerList;
import ir.elnolin.travel.android.flight.ui.FlightProvisionActivity;
import ir.elnolin.travel.android.flight.ui.FlightsList;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.login.LoginManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.Types;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J5/J8/J9: the results of a search, the chosen flight's passenger form and its provision. */
@RunWith(RobolectricTestRunner.class)
public class FlightPassengerListTest {

    /**
     * Builds a City with the country fixed to "IR"; callers that need a foreign city change the
     * country afterwards.
     */
    static City city(String id, String iata, String name) {
        City city = new City();
        city.setId(id);
        city.setIataCode(iata);
        city.setCountryCode("IR");
        city.setName(name);
        return city;
    }

    /** The results of Tehran to Mashhad tomorrow for one adult, as the search form sends them. */
    static FlightsList results() throws Exception {
        return results(city("5001", "THR", "تهران"), city("5002", "MHD", "مشهد"));
    }

    /** The results between the cities tomorrow for one adult; domestic when both are in Iran. */
    static FlightsList results(City source, City destination) throws Exception {
        return results(source, destination, 1, 0);
    }

    /** The same for the adults, and back the days after when days is above 0. */
    static FlightsList results(City source, City destination, int adults, int days) throws Exception {
        // The scope is LOCAL only when both cities are in "IR". One foreign end makes it
        // INTERNATIONAL, which gives the rows the foreign layout that choose falls back to.
        boolean local = source.getCountryCode().equals("IR") && destination.getCountryCode().equals("IR");
        FlightSearchInfo searchInfo = new FlightSearchInfo(local ? Types.ScopeType.LOCAL : Types.ScopeType.INTERNATIONAL);
        searchInfo.setSourceCity(source);
        searchInfo.setDestinationCity(destination);
        MBDateTool dateTool = new MBDateTool();
        // The return date uses the same call with 1 + days, so it lands exactly days after
        // departure; e.g. days 3 gives 4 against the departure's 1.
        searchInfo.setDepartDateTimeStamp(dateTool.toUnixDate(dateTool.getDateFromNow(6, 1)));
        searchInfo.setCalendarType(RangeDateAdapter.CalendarType.GREGORIAN);
        searchInfo.setnAdults(adults);
        // Days of 0 or less leave a one-way search with no return date.
        if (days > 0) {
            searchInfo.setTwoWay(true);
            searchInfo.setReturnDateTimeStamp(dateTool.toUnixDate(dateTool.getDateFromNow(6, 1 + days)));
        }
        // AppLauncher.launch() supplies the intent's context, so the app is launched before the
        // list opens.
        Intent intent = new Intent(AppLauncher.launch(), FlightsList.class);
        intent.putExtra("searchInfo", searchInfo);
        FlightsList list = (FlightsList) AppLauncher.start(intent);
        // Waits up to 10 s for the first result rows; the list is returned even if none came in
        // time.
        FlightSearchTest.rows(list, R.id.activity_flight_list_content_recycler, 10000);
        return list;
    }

    /** Taps the row's card (domestic or foreign) and books in the app, the first of the ways the dialog offers. */
    static Intent choose(FlightsList list, int position) throws Exception {
        RecyclerView rows = list.findViewById(R.id.activity_flight_list_content_recycler);
        // Idling lets the recycler lay out its rows, without which findViewByPosition finds no
        // view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = rows.getLayoutManager().findViewByPosition(position);
        // Domestic rows have this card. When it is missing, the foreign one-way card is tapped
        // instead.
        View card = row.findViewById(R.id.activity_flight_list_recycler_content);
        (card != null ? card : row.findViewById(R.id.activity_flight_list_foreign_one_way_recycler_content)).performClick();
        // The tap opens an alert dialog listing booking ways, and its first item is taken.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Returns the screen the choice starts within 1 s, or null if none starts.
        return AppLauncher.nextStartedActivity(1000);
    }

    /** The passenger form of the list's row, with its rows built. */
    static Activity passengerForm(FlightsList list, int position) throws Exception {
        Activity form = AppLauncher.start(choose(list, position));
        // Waits for the form's passenger rows, then idles so each row's views exist before tests
        // type into them.
        FlightSearchTest.rows(form, R.id.activity_flight_passenger_list_content_recycler, 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return form;
    }

    /** An adult as the passenger form saves one. */
    static PassengerInfo savedAdult() {
        // Filled like a passenger the form saves: an ID card document ("I") with no passport
        // number and no email.
        PassengerInfo p = new PassengerInfo();
        p.setAgeType(PassengerInfo.EAgeType.ADULT);
        p.setFirstNameEnglish("Sara");
        p.setLastNameEnglish("Ahmadi");
        p.setFirstNamePersian("سارا");
        p.setLastNamePersian("احمدی");
        p.setDocType("I");
        p.setDocId("0084575948");
        p.setPassportNum("");
        p.setNationality("IR");
        p.setPassportIssueCountry("IR");
        p.setGender("FEMALE");
        p.setPrimaryPhone("09121234567");
        p.setPrimaryEmail("");
        // Times are Unix seconds. Birth is about 30 years of 365 days back (946,080,000 s), and
        // passport expiry 365 days on.
        p.setBirthDateTS(System.currentTimeMillis() / 1000 - 30L * 365 * 86400, RangeDateAdapter.CalendarType.GREGORIAN);
        p.setPassportExpireDateTS(System.currentTimeMillis() / 1000 + 365L * 86400, RangeDateAdapter.CalendarType.GREGORIAN);
        return p;
    }

    /**
     * Sets the text directly, so the field's text watchers run without any key events.
     */
    static void type(View row, int field, String text) {
        ((TextView) row.findViewById(field)).setText(text);
    }

    @Test
    public void theResultsShowTheServersFlightsAndACardOpensThePassengerForm() throws Exception {
        FlightsList list = results();
        RecyclerView rows = list.findViewById(R.id.activity_flight_list_content_recycler);

        // IR452 in Y and M, W5 1061 in Y: the economy classes of the day's flights
        assertEquals(3, rows.getAdapter().getItemCount());
        // Choosing the first row passes the chosen result and the original search to the passenger
        // form as serializable extras.
        Intent next = choose(list, 0);
        assertEquals(FlightPassengerList.class.getName(), next.getComponent().getClassName());
        FlightSearchResultTwoWay chosen = (FlightSearchResultTwoWay) next.getSerializableExtra("searchResult");
        assertEquals("IR", chosen.getDepartResult().getAirlineCode());
        assertEquals("MHD", ((FlightSearchInfo) next.getSerializableExtra("searchInfo")).getDestinationCity().getIataCode());
    }

    @Test
    public void aDomesticRoundTripSendsItsReturnDateAndListsTheFlights() throws Exception {
        // Tehran to Mashhad tomorrow and back two days later: the server pairs IR452 with IR453
        FlightsList list = results(city("5001", "THR", "تهران"), city("5002", "MHD", "مشهد"), 1, 2);
        RecyclerView rows = list.findViewById(R.id.activity_flight_list_content_recycler);
        assertTrue(rows.getAdapter().getItemCount() > 0);
    }

    @Test
    public void theFormAsksForLoginThenProvisionsTheFlightAndOpensThePriceSummary() throws Exception {
        Activity form = passengerForm(results(), 0);
        RecyclerView passengers = form.findViewById(R.id.activity_flight_passenger_list_content_recycler);
        // One adult in the search gives exactly one passenger row.
        assertEquals(1, passengers.getAdapter().getItemCount());
        View row = passengers.getLayoutManager().findViewByPosition(0);
        type(row, R.id.activity_flight_passenger_list_recycler_content_name_english, "Ali");
        type(row, R.id.activity_flight_passenger_list_recycler_content_lastname_english, "Rezaei");
        type(row, R.id.activity_flight_passenger_list_recycler_content_docid, "0084575948");
        type(row, R.id.activity_flight_passenger_list_recycler_content_mobile, "09121234567");
        ((CheckBox) form.findViewById(R.id.activity_flight_passenger_list_content_agreement)).setChecked(true);

        // a guest is sent to log in first; the user logs in there and comes back
        form.findViewById(R.id.activity_flight_passenger_list_content_payment).performClick();
        // Without a stored user, the payment button first opens LoginActivity.
        Intent login = AppLauncher.nextStartedActivity(1000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logs in through a LoginManager built on the form itself.
        new LoginManager(form, false, null).loginWithPassword("09121234567", "secret12", true);
        // Polls until Splash.userId becomes 2, at most 250 rounds of 20 ms, about 5 s.
        for (int i = 0; i < 250 && Splash.userId != 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Handing the login screen's OK result back to the form lets it go on to provision the
        // flight.
        shadowOf(form).receiveResult(login, Activity.RESULT_OK, new Intent());

        Intent summary = AppLauncher.nextStartedActivity(10000);
        assertEquals(FlightProvisionActivity.class.getName(), summary.getComponent().getClassName());
        FlightProvision provision = (FlightProvision) summary.getSerializableExtra("provision");
        // The provision carries the adult price and a flight id that starts with the chosen flight
        // number and a dash. The typed passenger goes along as the first entry of "passengers".
        assertEquals(21000000.0, provision.getAdultPrice(), 0);
        assertTrue(provision.getFlightId().startsWith("IR452-"));
        assertEquals("Ali", ((ArrayList<PassengerInfo>) summary.getSerializableExtra("passengers")).get(0).getFirstNameEnglish());
        AppLauncher.start(summary);
    }

    @Test
    public void aSavedPassengerIsPickedIntoTheFormOfAUserWhoLoggedIn() throws Exception {
        TravelDbHelper db = new TravelDbHelper(RuntimeEnvironment.getApplication());
        // A stored user makes the form open logged in, so its rows offer the button that loads
        // saved passengers.
        db.saveUser("09121234567", "secret12");
        PassengerInfo saved = savedAdult();
        db.savePassenger(saved);
        Activity form = passengerForm(results(), 0);
        assertTrue(Splash.loggedInNormally);
        RecyclerView passengers = form.findViewById(R.id.activity_flight_passenger_list_content_recycler);
        View row = passengers.getLayoutManager().findViewByPosition(0);

        // The load button opens FlightLatestPassengers. The picker's result code and intent are
        // handed back to the form with receiveResult after its row is tapped.
        row.findViewById(R.id.activity_flight_passenger_list_recycler_content_load).performClick();
        Intent pick = AppLauncher.nextStartedActivity(1000);
        assertEquals(FlightLatestPassengers.class.getName(), pick.getComponent().getClassName());
        Activity picker = AppLauncher.start(pick);
        RecyclerView savedRows = FlightSearchTest.rows(picker, R.id.activity_flight_latest_passengers_content_recycler, 1000);
        assertEquals(1, savedRows.getAdapter().getItemCount());
        FlightSearchTest.tap(savedRows, 0);
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The row is looked up again because the pick rebinds the recycler, and the earlier view
        // may no longer hold position 0.
        row = passengers.getLayoutManager().findViewByPosition(0);
        assertEquals("Sara", ((TextView) row.findViewById(R.id.activity_flight_passenger_list_recycler_content_name_english)).getText().toString());
    }

    @Test
    public void aSavedPassengerPickedIntoTheSecondRowKeepsItsNationalCode() throws Exception {
        TravelDbHelper db = new TravelDbHelper(RuntimeEnvironment.getApplication());
        db.saveUser("09121234567", "secret12");
        db.savePassenger(savedAdult());
        // A two-adult search gives two rows, so the pick can target the second.
        Activity form = passengerForm(results(city("5001", "THR", "تهران"), city("5002", "MHD", "مشهد"), 2, 0), 0);
        RecyclerView passengers = form.findViewById(R.id.activity_flight_passenger_list_content_recycler);
        assertEquals(2, passengers.getAdapter().getItemCount());

        // Pressing the load button of row 1 ties the picked passenger to that row.
        passengers.getLayoutManager().findViewByPosition(1).findViewById(R.id.activity_flight_passenger_list_recycler_content_load).performClick();
        Intent pick = AppLauncher.nextStartedActivity(1000);
        Activity picker = AppLauncher.start(pick);
        FlightSearchTest.tap(FlightSearchTest.rows(picker, R.id.activity_flight_latest_passengers_content_recycler, 1000), 0);
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // both rows are bound again; the second row's spinner must not wipe the picked national code
        View row = passengers.getLayoutManager().findViewByPosition(1);
        assertEquals("Sara", ((TextView) row.findViewById(R.id.activity_flight_passenger_list_recycler_content_name_english)).getText().toString());
        assertEquals("0084575948", ((TextView) row.findViewById(R.id.activity_flight_passenger_list_recycler_content_docid)).getText().toString());
    }
}

/*
 * Holds the bus steps that several tests share: log in through LoginActivity, build the intent the
 * search form would send to BusList, open that list and wait for the server's buses, then walk
 * from the first bus through the passenger form and the seat map to BusProvisionActivity. Each
 * step returns the activity the next step needs, so callers chain them as
 * toProvision(openList(listIntent(...))). The waits poll with bounded loops, and the navigation
 * waits assert which screen was started.
 */
package ir.elnolin.travel.android.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.LoginSteps;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.bus.object.BusSearchInfo;
import ir.elnolin.travel.android.bus.ui.BusList;
import ir.elnolin.travel.android.bus.ui.BusPassengersList;
import ir.elnolin.travel.android.bus.ui.BusPassengersSeatSelection;
import ir.elnolin.travel.android.bus.ui.BusProvisionActivity;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;

/** The steps of the bus path that several tests share, done as a person does them. */
public final class BusFlow {

    private BusFlow() {
    }

    /** Logs in through the login screen as a user of stubs/data/users.json. */
    public static void login(Activity from, String username, String password) throws Exception {
        // LoginActivity is started directly by intent, not from the drawer, and the login must set
        // Splash.loggedInNormally.
        Activity login = AppLauncher.start(new Intent(from, LoginActivity.class));
        LoginSteps.logIn(login, username, password);
        assertTrue(Splash.loggedInNormally);
    }

    /** What the search form puts for one passenger from source to destination on the next day of the week. */
    public static Intent listIntent(Activity from, int source, String sourceName, int destination, String destinationName, DayOfWeek day) {
        BusSearchInfo info = new BusSearchInfo();
        info.setSourceId(source);
        info.setmSourceName(sourceName);
        info.setDestinationId(destination);
        info.setmDestinationName(destinationName);
        // The date is the next given weekday strictly after today's date in Tehran, because
        // TemporalAdjusters.next never returns today: on a Wednesday with WEDNESDAY it is the
        // Wednesday seven days on. Its midnight in UTC is sent as epoch seconds.
        info.setDepartDateTimeStamp(LocalDate.now(ZoneId.of("Asia/Tehran")).with(TemporalAdjusters.next(day))
                .atStartOfDay(ZoneOffset.UTC).toEpochSecond());
        // The calendar type is set to PERSIAN, and the extras are "data" as the empty JSON object
        // "{}" and "searchInfo" as the serializable search info; one passenger is what the
        // method's comment states.
        info.setCalendarType(RangeDateAdapter.CalendarType.PERSIAN);
        return new Intent(from, BusList.class).putExtra("data", "{}").putExtra("searchInfo", info);
    }

    /** Starts the list and waits for the server's buses. */
    public static BusList openList(Intent intent) throws Exception {
        BusList list = (BusList) AppLauncher.start(intent);
        RecyclerView recycler = list.findViewById(R.id.activity_bus_list_content_recycler);
        // Polls at most 500 times until the recycler has a child; the value of nextStartedActivity
        // is discarded and only the repeated call matters, and the list is returned even if still
        // empty.
        for (int i = 0; i < 500 && recycler.getChildCount() == 0; i++) {
            AppLauncher.nextStartedActivity(20);
        }
        return list;
    }

    /** From the list's first bus through the passenger form and the first seats of the map to the booking screen. */
    public static BusProvisionActivity toProvision(BusList list) throws Exception {
        RecyclerView recycler = list.findViewById(R.id.activity_bus_list_content_recycler);
        // Clicks the first laid-out row, which is the list's first bus.
        recycler.getChildAt(0).performClick();
        BusPassengersList passengers = (BusPassengersList) AppLauncher.start(AppLauncher.nextStartedActivity(1000));
        RecyclerView form = passengers.findViewById(R.id.activity_bus_passengers_list_content_recycler);
        // The passenger form is filled only after its adapter is set, polled at most 250 times.
        for (int i = 0; i < 250 && form.getAdapter() == null; i++) {
            AppLauncher.nextStartedActivity(20);
        }
        ((CheckBox) passengers.findViewById(R.id.activity_bus_passengers_list_content_agreement)).setChecked(true);
        passengers.findViewById(R.id.activity_bus_passengers_list_content_payment).performClick();
        // Up to 10 s is allowed for the seat selection screen to be started, and the started class
        // is asserted before it is cast.
        Intent next = AppLauncher.nextStartedActivity(10000);
        assertEquals(BusPassengersSeatSelection.class.getName(), next.getComponent().getClassName());

        BusPassengersSeatSelection seats = (BusPassengersSeatSelection) AppLauncher.start(next);
        RecyclerView map = seats.findViewById(R.id.activity_bus_passengers_seat_selection_content_seats);
        // Idling lays out the seat map, so getChildAt(0) has a row to click.
        shadowOf(Looper.getMainLooper()).idle();
        // Picks seat_1 in the first row of the map.
        map.getChildAt(0).findViewById(R.id.seat_1).performClick();
        seats.findViewById(R.id.activity_bus_passengers_seat_selection_content_payment).performClick();
        next = AppLauncher.nextStartedActivity(1000);
        assertEquals(BusProvisionActivity.class.getName(), next.getComponent().getClassName());
        return (BusProvisionActivity) AppLauncher.start(next);
    }
}

/*
 * Checks what surrounds the result rows: the seven-day strip of lowest fares, and what a row's
 * details popup and connections button open. row and details reach a laid-out row and the dialog a
 * popup line opens, reusing FlightBookingTest.dialogWith to wait for it. text reads one field from
 * a row of a dialog's or screen's list. The searched day in the strip is recognised by its card
 * turning green.
 */
package ir.elnolin.travel.android.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.City;
import ir.elnolin.travel.android.flight.ui.FlightListConnectionInfo;
import ir.elnolin.travel.android.flight.ui.FlightsList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J6/J7: the week's lowest fares above the results, and a row's refund rules, baggage and connections. */
@RunWith(RobolectricTestRunner.class)
public class FlightsListDetailsTest {

    /**
     * Builds a city through the shared helper but with the given country, so a foreign city makes
     * the search international.
     */
    static City city(String id, String iata, String name, String country) {
        City city = FlightPassengerListTest.city(id, iata, name);
        city.setCountryCode(country);
        return city;
    }

    /** The view of the row's item in the results. */
    static View row(FlightsList list, int position) {
        // Idles 100 ms so the rows are laid out before one is looked up by position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView rows = list.findViewById(R.id.activity_flight_list_content_recycler);
        return rows.getLayoutManager().findViewByPosition(position);
    }

    /** Picks the line of the row's details popup and returns the list of the dialog it opens. */
    static RecyclerView details(View more, int line, int list) throws Exception {
        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The details button opens a popup whose content is a ListView, and line picks its entry
        // by position. The tests below use 1 for refund rules and 2 for baggage.
        ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.performItemClick(popup.getChildAt(line), line, line);
        // Waits up to 10 s for a dialog holding the given list, then idles so its rows are bound
        // before they are read.
        RecyclerView recycler = FlightBookingTest.dialogWith(list, 10000).findViewById(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return recycler;
    }

    static String text(RecyclerView recycler, int position, int id) {
        return ((TextView) recycler.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    @Test
    public void theWeekStripShowsEachDaysLowestFareAndATapSearchesThatDay() throws Exception {
        FlightsList list = FlightPassengerListTest.results();
        ViewGroup strip = list.findViewById(R.id.activity_flight_list_content_min_price_recycler);
        int green = ContextCompat.getColor(list, R.color.green);
        int searched = -1;
        // the strip shows with the results; its fares and the searched day's colour come after
        for (int tries = 0; tries < 500 && searched < 0; tries++) {
            // The returned intent is ignored; each call only serves as a wait of up to 20 ms
            // between checks, for at most 500 rounds.
            AppLauncher.nextStartedActivity(20);
            for (int i = 0; i < strip.getChildCount(); i++) {
                // The last green card seen is taken as the searched day.
                if (((CardView) strip.getChildAt(i).findViewById(R.id.view_flight_min_price_card)).getCardBackgroundColor().getDefaultColor() == green) {
                    searched = i;
                }
            }
        }
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(7, strip.getChildCount());
        // tomorrow's lowest fare is IR452's M class, 21,000,000 rials: 2 million toman
        assertEquals("2 MT", ((TextView) strip.getChildAt(searched).findViewById(R.id.view_flight_min_price_price)).getText().toString());

        // Picks a neighbouring day: the next one, or the one before when the searched day is the
        // last at index 6; e.g. 2 gives 3, and 6 gives 5.
        int other = searched == 6 ? 5 : searched + 1;
        // Tapping that day searches it, and the loop waits until its card turns green to mark it
        // as searched.
        strip.getChildAt(other).performClick();
        for (int i = 0; i < 500 && ((CardView) strip.getChildAt(other).findViewById(R.id.view_flight_min_price_card)).getCardBackgroundColor().getDefaultColor() != green; i++) {
            AppLauncher.nextStartedActivity(20);
        }
        assertEquals(green, ((CardView) strip.getChildAt(other).findViewById(R.id.view_flight_min_price_card)).getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void aDomesticRowShowsItsRefundRulesAndAForeignRowItsBaggage() throws Exception {
        // IR452 in class M, 21,000,000 rials: the airline's penalties, each with its amount
        RecyclerView rules = details(row(FlightPassengerListTest.results(), 0).findViewById(R.id.activity_flight_list_content_more), 1,
                R.id.activity_flight_list_cancelation_details_recycler);
        // The class has four penalty rules.
        assertEquals(4, rules.getAdapter().getItemCount());
        // The first rule's amount is its percentage of the fare: 20% of 21,000,000 is 4,200,000.
        assertEquals("20% (4,200,000)", text(rules, 0, R.id.activity_flight_list_recycler_rule_value));
        assertEquals("M", text(rules, 0, R.id.activity_flight_list_recycler_class_title));

        // A city in "TR" makes the search international, so the row uses the foreign layout with
        // its own details button.
        FlightsList foreign = FlightPassengerListTest.results(city("5001", "THR", "تهران", "IR"), city("5101", "IST", "استانبول", "TR"));
        RecyclerView baggage = details(row(foreign, 0).findViewById(R.id.activity_flight_list_foreign_one_way_recycler_content_more), 2,
                R.id.activity_flight_list_foreign_baggages_recycler);
        assertEquals(1, baggage.getAdapter().getItemCount());
        assertEquals("30 KG", text(baggage, 0, R.id.activity_flight_list_foreign_baggages_content_baggages));
    }

    @Test
    public void aConnectingFlightShowsItsLegsBetweenTheNamedAirports() throws Exception {
        FlightsList list = FlightPassengerListTest.results(city("5002", "MHD", "مشهد", "IR"), city("5005", "TBZ", "تبریز", "IR"));
        // The multi-connections button opens FlightListConnectionInfo within 1 s.
        row(list, 0).findViewById(R.id.activity_flight_list_recycler_content_multi_connections).performClick();
        Intent next = AppLauncher.nextStartedActivity(1000);
        assertNotNull(next);
        assertEquals(FlightListConnectionInfo.class.getName(), next.getComponent().getClassName());
        Activity connections = AppLauncher.start(next);
        RecyclerView legs = FlightSearchTest.rows(connections, R.id.activity_flight_list_info_two_way_content_departure, 1000);

        // two flights and the stop between them
        assertEquals(3, legs.getAdapter().getItemCount());
        // Idles so the legs' views are laid out before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Position 0 is the first flight, from the departure airport to the stop; position 2 is
        // the second flight, ending at the destination airport.
        assertEquals("فرودگاه شهید هاشمی‌نژاد", text(legs, 0, R.id.source_name));
        assertEquals("فرودگاه مهرآباد", text(legs, 0, R.id.destination_name));
        assertEquals("فرودگاه شهید مدنی", text(legs, 2, R.id.destination_name));
    }
}

/*
 * Walks the flight search form from the home screen's menu entry or its first offer. Each city is
 * picked through the lookup screen, the adults are chosen from a popup list, and the search
 * button's intent is checked for the chosen cities and count. rows and tap are polling and touch
 * helpers that the other flight tests also call. pickCity ties lookup, tap and the returned result
 * together.
 */
package ir.elnolin.travel.android.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import android.widget.TextView;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.FlightSearchInfo;
import ir.elnolin.travel.android.flight.ui.FlightMainActivity;
import ir.elnolin.travel.android.flight.ui.FlightSearch;
import ir.elnolin.travel.android.flight.ui.FlightsList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J2/J4: the domestic search form, its city lookup and passenger counts, up to the results list. */
@RunWith(RobolectricTestRunner.class)
public class FlightSearchTest {

    /** Runs the main looper until the recycler shows rows or the time is up. */
    static RecyclerView rows(Activity activity, int id, long ms) throws InterruptedException {
        RecyclerView recycler = activity.findViewById(id);
        long end = System.currentTimeMillis() + ms;
        // Polls until the adapter exists and has at least one item, idling the main looper and
        // sleeping 20 ms each round. On timeout the recycler is returned as is, possibly empty.
        while ((recycler.getAdapter() == null || recycler.getAdapter().getItemCount() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return recycler;
    }

    /** A tap on the recycler's row, as a finger gives it. */
    static void tap(RecyclerView recycler, int position) {
        // Idling first lays the rows out so findViewByPosition can find the row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = recycler.getLayoutManager().findViewByPosition(position);
        // Aims at the row's centre in the recycler's coordinates, e.g. a row at left 0, width 400,
        // top 100, height 80 gives (200, 140).
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same point, both sent through the recycler, make one
        // tap. The final idle runs whatever the tap posts.
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the city that the lookup finds for the query, through the city screen that the form opens. */
    static String pickCity(Activity main, int field, String query) throws Exception {
        // Tapping the field opens the FlightSearch lookup within 1 s.
        main.findViewById(field).performClick();
        Intent lookup = AppLauncher.nextStartedActivity(1000);
        assertEquals(FlightSearch.class.getName(), lookup.getComponent().getClassName());
        Activity search = AppLauncher.start(lookup);
        ((SearchView) search.findViewById(R.id.activity_search_flight_toolbar_search)).setQuery(query, true);
        // The query is submitted, and its first result row is tapped, which finishes the lookup
        // screen.
        tap(rows(search, R.id.activity_flight_search_content_recycler, 10000), 0);
        assertTrue(search.isFinishing());
        // The lookup's result is handed back to the form by hand, then the looper is idled so the
        // form shows the city.
        shadowOf(main).receiveResult(lookup, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Maps the tapped field to its label: the source view to the source text, and any other
        // field to the destination text.
        return ((TextView) main.findViewById(field == R.id.fragment_flight_source_view ? R.id.fragment_flight_source : R.id.fragment_flight_destination)).getText().toString();
    }

    @Test
    public void theFormLooksUpTheCitiesTakesTheCountsAndOpensTheResults() throws Exception {
        Activity home = AppLauncher.launch();
        RecyclerView menu = home.findViewById(R.id.menu_recycler_view);
        // The first menu entry opens the flight search form.
        menu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.app_type_item_root).performClick();
        Activity main = AppLauncher.start(AppLauncher.nextStartedActivity(1000));
        shadowOf(Looper.getMainLooper()).idle();

        // The lookup finds cities from a Latin prefix as well as a Persian one.
        assertEquals("تهران", pickCity(main, R.id.fragment_flight_source_view, "tehr"));
        assertEquals("مشهد", pickCity(main, R.id.fragment_flight_destination_view, "مشه"));
        main.findViewById(R.id.fragment_flight_adult_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the adults' popup lists 1..9 through FlightPersonAdapter; the second row is 2
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(9, list.getAdapter().getCount());
        // Position 1 in the popup's list of 1 to 9 selects 2 adults, as the search info then
        // shows.
        list.performItemClick(list.getChildAt(1), 1, 1);
        main.findViewById(R.id.fragment_flight_search).performClick();

        Intent results = AppLauncher.nextStartedActivity(1000);
        assertEquals(FlightsList.class.getName(), results.getComponent().getClassName());
        FlightSearchInfo searchInfo = (FlightSearchInfo) results.getSerializableExtra("searchInfo");
        assertEquals("THR", searchInfo.getSourceCity().getIataCode());
        assertEquals("MHD", searchInfo.getDestinationCity().getIataCode());
        assertEquals(2, searchInfo.getnAdults());
    }

    @Test
    public void theHomeFlightOfferOpensTheSearchFormFilledWithItsCities() throws Exception {
        Activity home = AppLauncher.launch();
        // the first offer of front.json: Tehran to Mashhad
        RecyclerView offers = home.findViewById(R.id.dests_recycler_view);
        // Tapping the first offer opens FlightMainActivity with its cities already filled.
        offers.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent form = AppLauncher.nextStartedActivity(1000);
        assertEquals(FlightMainActivity.class.getName(), form.getComponent().getClassName());
        Activity main = AppLauncher.start(form);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("تهران", ((TextView) main.findViewById(R.id.fragment_flight_source)).getText().toString());
        assertEquals("مشهد", ((TextView) main.findViewById(R.id.fragment_flight_destination)).getText().toString());
        main.findViewById(R.id.fragment_flight_search).performClick();
        Intent results = AppLauncher.nextStartedActivity(1000);
        FlightSearchInfo searchInfo = (FlightSearchInfo) results.getSerializableExtra("searchInfo");
        assertEquals("THR", searchInfo.getSourceCity().getIataCode());
        assertEquals("MHD", searchInfo.getDestinationCity().getIataCode());
    }
}

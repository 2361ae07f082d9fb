/*
 * Reaches the bus main screen from the home menu, fills its source and destination by opening
 * BusSearch, typing a query and tapping the first result, then presses search and checks the
 * BusSearchInfo that BusList would receive. Each city pick is a separate activity whose result is
 * handed back by hand through Robolectric's receiveResult, so the form's onActivityResult path
 * runs.
 */
package ir.elnolin.travel.android.bus;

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
import android.widget.TextView;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.bus.object.BusSearchInfo;
import ir.elnolin.travel.android.bus.ui.BusList;
import ir.elnolin.travel.android.bus.ui.BusMainActivity;
import ir.elnolin.travel.android.bus.ui.BusSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bus main screen (J1, J2): from home, its search form picks cities through the server's lookup and opens BusList. */
@RunWith(RobolectricTestRunner.class)
public class BusMainActivityTest {

    /** Opens the home menu's bus item. */
    static BusMainActivity openBusMain() throws Exception {
        // The bus item is found by trying each home menu item and looking at the intent it starts,
        // not by its position.
        Activity home = AppLauncher.launch();
        RecyclerView menu = home.findViewById(R.id.menu_recycler_view);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            // Scrolling and idling make the item's view holder exist;
            // findViewHolderForAdapterPosition returns null for a position that is not laid out.
            menu.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            menu.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.app_type_item_root).performClick();
            // A 100 ms wait per item; a null or component-less intent just moves on to the next
            // item.
            Intent next = AppLauncher.nextStartedActivity(100);
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(BusMainActivity.class.getName())) {
                return (BusMainActivity) AppLauncher.start(next);
            }
        }
        // Reached only when no menu item started BusMainActivity.
        throw new AssertionError("no bus item on home");
    }

    /** Taps the field, types the query in BusSearch, taps its first row and hands the result back to the form. */
    private static void pickCity(BusMainActivity main, int field, String query) throws Exception {
        main.findViewById(field).performClick();
        Intent pick = AppLauncher.nextStartedActivity(1000);
        BusSearch search = (BusSearch) AppLauncher.start(pick);
        ((SearchView) search.findViewById(R.id.activity_bus_search_toolbar_search)).setQuery(query, false);
        RecyclerView list = search.findViewById(R.id.activity_bus_search_content_recycler);
        // Polls at most 500 times until the result list has a row and is visible; both must hold,
        // since the list can have children while it is hidden.
        for (int i = 0; i < 500 && (list.getChildCount() == 0 || list.getVisibility() != View.VISIBLE); i++) {
            AppLauncher.nextStartedActivity(20);
        }
        View row = list.getChildAt(0);
        // The tap is two touch events at the row's centre, in the list's own coordinates, given to
        // the RecyclerView's dispatchTouchEvent 10 ms apart, instead of a performClick on the row.
        long now = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        // Picking a row must finish BusSearch; its result code and intent are then handed to the
        // form as the answer to the pick request.
        assertTrue(search.isFinishing());
        shadowOf(main).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    @Test
    public void theFormPicksCitiesFromTheServerAndSearchesTheirBuses() throws Exception {
        BusMainActivity main = openBusMain();

        // The source is found by a Latin query and the destination by a partial Persian query;
        // both must end up shown in Persian.
        pickCity(main, R.id.fragment_bus_source_view, "tehran");
        pickCity(main, R.id.fragment_bus_destination_view, "اصف");
        assertEquals("تهران", ((TextView) main.findViewById(R.id.fragment_bus_source)).getText().toString());
        assertEquals("اصفهان", ((TextView) main.findViewById(R.id.fragment_bus_destination)).getText().toString());
        main.findViewById(R.id.fragment_bus_search).performClick();

        Intent list = AppLauncher.nextStartedActivity(1000);
        assertEquals(BusList.class.getName(), list.getComponent().getClassName());
        BusSearchInfo info = (BusSearchInfo) list.getSerializableExtra("searchInfo");
        // Ids 1 and 3 are the source and destination the picks must yield; BusListTest opens the
        // list with the same pair.
        assertEquals(1, info.getSourceId());
        assertEquals(3, info.getDestinationId());
        assertEquals("اصفهان", info.getmDestinationName());
        assertEquals(1, info.getPassengersCount());
        // The exact departure time is not checked, only that a positive timestamp was set.
        assertTrue(info.getDepartDateTimeStamp() > 0);
    }
}

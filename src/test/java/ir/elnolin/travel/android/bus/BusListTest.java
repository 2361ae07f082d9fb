/*
 * Opens BusList on the Tehran to Isfahan route for the next Thursday and checks the rows against
 * the stub server's bus data, then taps the first row and inspects the search result handed to
 * BusPassengersList. The expected bus id is built from the same Tehran-zone date that
 * BusFlow.listIntent uses, so the test keeps working on any day it runs.
 */
package ir.elnolin.travel.android.bus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.bus.object.BusSearchResult;
import ir.elnolin.travel.android.bus.ui.BusList;
import ir.elnolin.travel.android.bus.ui.BusPassengersList;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bus result list (J3): the server's buses of the route and day, and a tap that opens the passenger form. */
@RunWith(RobolectricTestRunner.class)
public class BusListTest {

    @Test
    public void theBusesOfTheRouteAndDayOpenThePassengerForm() throws Exception {
        Activity home = AppLauncher.launch();
        // Route ids 1 and 3 match those BusMainActivityTest expects the search form to send.
        BusList list = BusFlow.openList(BusFlow.listIntent(home, 1, "تهران", 3, "اصفهان", DayOfWeek.THURSDAY));

        // stubs/data/bus/buses.json: two daily Tehran-Isfahan buses and one on Thursdays and Fridays
        RecyclerView recycler = list.findViewById(R.id.activity_bus_list_content_recycler);
        // The count comes from the adapter rather than the laid-out children, so it counts rows
        // that are not on screen as well.
        assertEquals(3, recycler.getAdapter().getItemCount());
        View first = recycler.getChildAt(0);
        assertEquals("سیروسفر", ((TextView) first.findViewById(R.id.activity_bus_list_recycler_content_company)).getText().toString());
        assertEquals("08:00", ((TextView) first.findViewById(R.id.activity_bus_list_recycler_content_depart)).getText().toString());
        // The fee is compared as displayed, with comma thousands separators.
        assertEquals("4,500,000", ((TextView) first.findViewById(R.id.activity_bus_list_recycler_content_fee)).getText().toString());

        first.performClick();
        // Up to 1000 ms is allowed for the click to start the next screen.
        Intent next = AppLauncher.nextStartedActivity(1000);
        assertEquals(BusPassengersList.class.getName(), next.getComponent().getClassName());
        BusSearchResult bus = (BusSearchResult) next.getSerializableExtra("searchResult");
        // BASIC_ISO_DATE formats the date as yyyyMMdd, eight digits with no separators, appended
        // after "1101-" to form the expected id.
        String day = LocalDate.now(ZoneId.of("Asia/Tehran")).with(TemporalAdjusters.next(DayOfWeek.THURSDAY)).format(DateTimeFormatter.BASIC_ISO_DATE);
        assertEquals("1101-" + day, bus.getBusId());
        assertEquals(24, bus.getRemain());
    }
}

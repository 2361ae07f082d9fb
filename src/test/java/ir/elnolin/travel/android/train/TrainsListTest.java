/*
 * Reaches the trains list in two ways: through the search form, where station picks are answered
 * by hand, and by starting TrainsList directly with a built TrainSearchInfo. Each path then waits
 * in answered for the server's rows. The tests check the rows shown for a route and day, the data
 * that a tap on a row passes to the passenger screen, and that the number of trains changes with
 * the weekday. TrainFlow and the other train tests reuse searchMashhadToTehran.
 */
package ir.elnolin.travel.android.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.City;
import ir.elnolin.travel.android.train.object.TrainSearchInfo;
import ir.elnolin.travel.android.train.object.TrainSearchResultTwoWay;
import ir.elnolin.travel.android.train.ui.TrainMainActivity;
import ir.elnolin.travel.android.train.ui.TrainPassengersList;
import ir.elnolin.travel.android.train.ui.TrainsList;
import ir.elnolin.travel.android.ui.Types;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J3: the search form's search opens TrainsList, which shows the server's trains and opens the passengers screen. */
@RunWith(RobolectricTestRunner.class)
public class TrainsListTest {

    /** Answers the station picker that a tap on the form opens, as TrainSearch does. */
    static void pickStation(Activity main, int view, String type, String id, String name) {
        // The tap starts the picker, but its result is given here instead of opening the picker
        // itself.
        main.findViewById(view).performClick();
        // Removes the picker's intent from the queue, which the next step both needs and uses as
        // the request.
        Intent picker = shadowOf(main).getNextStartedActivity();
        City city = new City();
        city.setId(id);
        city.setName(name);
        // cityTargetType tells the form which field the city fills, so the same picker result
        // serves both source and destination.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("cityTargetType", type).putExtra("selectedCity", city));
    }

    /** Home, the train service, Mashhad to Tehran today for one adult, search: the list once the server answered. */
    static TrainsList searchMashhadToTehran() throws Exception {
        // Starts from the launched home screen, so the train form opens as it does in the app.
        Activity home = AppLauncher.launch();
        Activity main = AppLauncher.start(new Intent(home, TrainMainActivity.class));
        // Station ids 2 and 1 are the ones the server's Mashhad and Tehran rows answer to.
        pickStation(main, R.id.fragment_train_source_view, "source", "2", "مشهد");
        pickStation(main, R.id.fragment_train_destination_view, "destination", "1", "تهران");
        main.findViewById(R.id.fragment_train_search).performClick();
        // Search only queues the list's intent; starting it and waiting gives a list that already
        // holds rows.
        return answered((TrainsList) AppLauncher.start(shadowOf(main).getNextStartedActivity()));
    }

    /** Runs the looper until the list shows the server's rows (at most 10 s). */
    static TrainsList answered(TrainsList list) throws InterruptedException {
        RecyclerView recycler = list.findViewById(R.id.activity_trains_list_content_recycler);
        // Stops once any row arrives or after 500 rounds of 20 ms; on timeout the list is returned
        // empty and the caller's count check fails.
        for (int i = 0; i < 500 && recycler.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return list;
    }

    /** The number of trains that a search of Tehran to Mashhad on that day shows. */
    static int tehranToMashhad(Activity home, LocalDate day) throws Exception {
        // Built directly so that only the day changes between calls, without going through the
        // form's date picker.
        TrainSearchInfo info = new TrainSearchInfo(Types.ScopeType.LOCAL);
        info.setmSourceId(1);
        info.setmSourceName("تهران");
        info.setmDestinationId(2);
        info.setmDestinationName("مشهد");
        // Midnight UTC of the day, in epoch seconds.
        info.setDepartDateTimeStamp(day.atStartOfDay(ZoneOffset.UTC).toEpochSecond());
        TrainsList list = answered((TrainsList) AppLauncher.start(new Intent(home, TrainsList.class).putExtra("searchInfo", info)));
        return ((RecyclerView) list.findViewById(R.id.activity_trains_list_content_recycler)).getAdapter().getItemCount();
    }

    @Test
    public void theSearchShowsTheDaysTrainsOfTheRouteAndATapOpensThePassengers() throws Exception {
        TrainsList list = searchMashhadToTehran();

        RecyclerView recycler = list.findViewById(R.id.activity_trains_list_content_recycler);
        // Two trains run on this route today.
        assertEquals(2, recycler.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = recycler.findViewHolderForAdapterPosition(0);
        assertEquals("رجا", ((TextView) first.itemView.findViewById(R.id.activity_trains_list_recycler_content_company)).getText().toString());
        assertEquals("08:00", ((TextView) first.itemView.findViewById(R.id.activity_trains_list_recycler_content_depart)).getText().toString());

        // The tap lands on the row's content view, which handles the click, rather than on the row
        // itself.
        first.itemView.findViewById(R.id.activity_trains_list_recycler_content).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(TrainPassengersList.class.getName(), next.getComponent().getClassName());
        TrainSearchResultTwoWay chosen = (TrainSearchResultTwoWay) next.getSerializableExtra("searchResult");
        // The train id's 342- prefix and the 12500000 price come from the server's first train.
        assertTrue(chosen.getDepartResult().getTrainId().startsWith("342-"));
        assertEquals(12500000f, chosen.getDepartResult().getPrice(), 0);
        assertTrue(next.hasExtra("searchInfo"));
    }

    @Test
    public void aTrainThatRunsOnThursdaysAndFridaysIsShownOnThoseDaysOnly() throws Exception {
        Activity home = AppLauncher.launch();
        // TemporalAdjusters.next gives the next Monday after today, never today, so plusDays(3) is
        // always a Thursday in the future.
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));

        // Two trains on a Monday.
        assertEquals(2, tehranToMashhad(home, monday));
        // On Thursday the third train runs too, so the count rises from 2 to 3.
        assertEquals(3, tehranToMashhad(home, monday.plusDays(3)));
    }
}

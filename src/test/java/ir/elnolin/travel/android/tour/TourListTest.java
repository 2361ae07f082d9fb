/*
 * Drives the tour search as a user would. search launches the app, finds the home menu item whose
 * title is app_type_tour, opens the form, fills both cities through pickCity, taps search and
 * waits on the list through awaitAnswer. The helpers await, row and text poll the main looper, lay
 * out a recycler and read a row's text, and the tests build on them to check rows, the next-day
 * button, the login gate and the tour page link.
 */
package ir.elnolin.travel.android.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.LocalDate;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.LoginSteps;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.tour.ui.TourList;
import ir.elnolin.travel.android.tour.ui.TourMainActivity;
import ir.elnolin.travel.android.ui.Splash;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tour jobs: a search from the home menu's tour item lists the server's tours, a row opens the tour's page. */
@RunWith(RobolectricTestRunner.class)
public class TourListTest {

    /** In the form's city picker, types the city and taps the first city it finds. */
    static void pickCity(Activity main, int field, String city) throws Exception {
        // Tapping the field starts the city picker for a result.
        main.findViewById(field).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // The intent recorded as started-for-result must also be the next one AppLauncher reports.
        assertEquals(pick, AppLauncher.nextStartedActivity(100));
        Activity picker = AppLauncher.start(pick);
        ((SearchView) picker.findViewById(R.id.activity_tour_search_toolbar_search)).setQuery(city, false);
        RecyclerView cities = picker.findViewById(R.id.activity_tour_search_content_recycler);
        // Waits until the picker shows at least one city for the query.
        await(() -> cities.getVisibility() == View.VISIBLE && cities.getAdapter().getItemCount() > 0);
        View row = row(cities, 0);
        // A down and an up event with the same timestamp at the first row's centre go through the
        // recycler as a tap would.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            cities.dispatchTouchEvent(MotionEvent.obtain(now, now, action, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0));
        }
        // The picker's result code and intent are handed to the form by hand, since the picker was
        // started on its own.
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** From the start, opens the home menu's tour item, picks the cities, keeps today's dates and searches. */
    static TourList search(String source, String destination) throws Exception {
        Activity home = AppLauncher.launch();
        RecyclerView menu = home.findViewById(R.id.menu_recycler_view);
        // Each position is scrolled to and the looper idled, so its view holder exists before its
        // title is read.
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            menu.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View item = menu.findViewHolderForAdapterPosition(i).itemView;
            // Matching is by the shown title, not by position in the menu.
            if (((TextView) item.findViewById(R.id.app_type_item_title)).getText().toString().equals(home.getString(R.string.app_type_tour))) {
                item.findViewById(R.id.app_type_item_root).performClick();
            }
        }
        Intent form = AppLauncher.nextStartedActivity(1000);
        assertEquals(TourMainActivity.class.getName(), form.getComponent().getClassName());
        Activity main = AppLauncher.start(form);
        pickCity(main, R.id.fragment_tour_source_view, source);
        pickCity(main, R.id.fragment_tour_destination_view, destination);
        main.findViewById(R.id.fragment_tour_search).performClick();
        Intent list = AppLauncher.nextStartedActivity(1000);
        assertEquals(TourList.class.getName(), list.getComponent().getClassName());
        TourList tours = (TourList) AppLauncher.start(list);
        // Returns only after the first answer, or when the wait gives up.
        awaitAnswer(tours);
        return tours;
    }

    static void awaitAnswer(Activity list) throws Exception {
        View loading = list.findViewById(R.id.activity_tour_list_loading_layout);
        TextView text = list.findViewById(R.id.activity_tour_list_loading_text);
        // The search has ended when the loading layout is gone, or when its text has changed from
        // the best_deal message, for instance to the no-tour message.
        await(() -> loading.getVisibility() == View.GONE || !text.getText().toString().equals(list.getString(R.string.message_search_tour_best_deal)));
    }

    static void await(java.util.function.BooleanSupplier done) throws Exception {
        // Up to 500 rounds of idling and a 20 ms sleep, about 10 s; it returns silently when time
        // runs out, so the caller's assertions report the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static View row(RecyclerView recycler, int position) {
        // An exact 360 by 2000 measure and layout make the recycler create row views; a position
        // outside the laid-out rows has no holder, and itemView then throws.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 360, 2000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aSearchListsTheToursOfTheDayAndARowOpensItsPageAfterLogin() throws Exception {
        TourList list = search("تهران", "مشهد");
        RecyclerView tours = list.findViewById(R.id.activity_tour_list_content_recycler);
        // The server is expected to return three tours for this pair of cities.
        assertEquals(3, tours.getAdapter().getItemCount());
        assertEquals("تور زیارتی مشهد با هواپیما", text(row(tours, 0), R.id.activity_tour_list_recycler_content_tour_name));
        assertEquals("تهران", text(row(tours, 0), R.id.activity_tour_list_recycler_content_source));
        assertEquals("38,500,000", text(row(tours, 0), R.id.activity_tour_list_recycler_content_fee));
        // the five-day tour is full
        assertFalse(row(tours, 2).findViewById(R.id.activity_tour_list_recycler_content).isEnabled());

        // a day later
        TextView day = list.findViewById(R.id.activity_tour_list_date);
        String today = day.getText().toString();
        // The next-day button starts a new search, so the list is awaited again.
        list.findViewById(R.id.activity_tour_list_date_next).performClick();
        awaitAnswer(list);
        assertNotEquals(today, day.getText().toString());
        // After moving forward a day, the previous-day button must be visible.
        assertEquals(View.VISIBLE, list.findViewById(R.id.activity_tour_list_date_pre).getVisibility());
        assertEquals(3, tours.getAdapter().getItemCount());

        // the guest is asked to log in first
        row(tours, 0).findViewById(R.id.activity_tour_list_recycler_content).performClick();
        // A guest's tap on a tour row must lead to login first.
        Intent login = AppLauncher.nextStartedActivity(1000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginSteps.logIn(AppLauncher.start(login), "09121234567", "secret12");
        // After logging in, the same row opens the tour page as a view intent.
        row(tours, 0).findViewById(R.id.activity_tour_list_recycler_content).performClick();
        Intent page = AppLauncher.nextStartedActivity(1000);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        Uri link = page.getData();
        assertEquals("127.0.0.1", link.getHost());
        // The link must carry tourId 301 and tomorrow's date in ISO form, because the list was
        // moved forward one day.
        assertEquals("301", link.getQueryParameter("tourId"));
        assertEquals(LocalDate.now().plusDays(1).toString(), link.getQueryParameter("date"));
        // The token is the part of the authorization value after the space; for "Bearer abc" it is
        // "abc".
        assertEquals(Splash.authorization.split(" ")[1], link.getQueryParameter("token"));
        // Fetches the page over HTTP and checks that its heading names the first tour.
        try (Response shown = new OkHttpClient().newCall(new Request.Builder().url(link.toString()).build()).execute()) {
            assertTrue(shown.body().string().contains("<h1>تور زیارتی مشهد با هواپیما</h1>"));
        }
    }

    @Test
    public void aSearchWithoutToursShowsThatNoneWasFound() throws Exception {
        TourList list = search("تبریز", "شیراز");
        // With no tours, the loading text changes to the no-tour message and the recycler stays
        // hidden.
        assertEquals(list.getString(R.string.message_no_tour_found),
                ((TextView) list.findViewById(R.id.activity_tour_list_loading_text)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.activity_tour_list_content_recycler).getVisibility());
    }
}

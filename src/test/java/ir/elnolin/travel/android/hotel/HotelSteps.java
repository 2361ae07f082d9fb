package ir.elnolin.travel.android.hotel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.LoginSteps;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.hotel.object.HotelProvisionObject;
import ir.elnolin.travel.android.hotel.object.HotelSearchInfo;
import ir.elnolin.travel.android.hotel.ui.HotelForeignSearchFragment;
import ir.elnolin.travel.android.hotel.ui.HotelMainActivity;
import ir.elnolin.travel.android.hotel.ui.HotelPassengerList;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.Types;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Steps of the foreign hotel flow that the tests share, taken through the app's own screens. */
public final class HotelSteps {

    private HotelSteps() {
    }

    /** Logs in as the USER of users.json through the login screen, as the app does. */
    static void logInAsUser() throws Exception {
        logIn("09121234567", "secret12");
    }

    /** Logs in as a user of users.json through the login screen, as the app does. */
    static void logIn(String username, String password) throws Exception {
        Activity login = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        LoginSteps.logIn(login, username, password);
        assertTrue(ShadowToast.getTextOfLatestToast(), Splash.loggedInNormally);
    }

    /** Runs the main looper until the recycler holds rows, or the time is up. */
    static RecyclerView rows(RecyclerView recycler, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && (recycler.getAdapter() == null || recycler.getAdapter().getItemCount() == 0)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return recycler;
    }

    /** A finger tap on a row, for recyclers that listen to touches rather than clicks. */
    static void tap(RecyclerView recycler, int position) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 360, 640);
        View row = recycler.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The intent with which the guests' screen opens the invoice: a search of 1 room for 2 adults
     * from today for the nights, the server's provision of the hotel's product for it (as
     * HotelRoomInfo hands it on), and the guests' names typed on HotelPassengerList, whose contact
     * mobile and email are the logged-in user's.
     */
    public static Intent factorIntent(String destination, String hotel, String product, int nights) throws Exception {
        MBDateTool tool = new MBDateTool();
        MBDate checkIn = tool.getDateFromNow(6, 0);
        HotelSearchInfo searchInfo = new HotelSearchInfo(Types.ScopeType.INTERNATIONAL);
        searchInfo.setDestinationId(destination);
        searchInfo.setDestinationName(destination);
        searchInfo.setCheckInDateTimeStamp(tool.toUnixDate(checkIn));
        searchInfo.setCheckOutDateTimeStamp(tool.toUnixDate(tool.addDays(checkIn, nights)));

        JSONObject request = new JSONObject();
        request.put("hotel_code", hotel);
        request.put("product_code", product);
        request.put("checkin_date", searchInfo.getCheckInDateTimeStamp());
        request.put("checkout_date", searchInfo.getCheckOutDateTimeStamp());
        request.put("rooms", searchInfo.getHotelRoomManager().getJsonArray());
        Request post = new Request.Builder().url("http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/api/v1/hotels/provision")
                .header("Authorization", Splash.authorization)
                .post(RequestBody.create(MediaType.parse("application/json"), request.toString())).build();
        HotelProvisionObject provision;
        try (Response response = new OkHttpClient().newCall(post).execute()) {
            provision = new Gson().fromJson(response.body().string(), HotelProvisionObject.class);
        }

        Intent guests = new Intent(RuntimeEnvironment.getApplication(), HotelPassengerList.class);
        guests.putExtra("searchInfo", searchInfo);
        guests.putExtra("provision", provision);
        Activity list = AppLauncher.start(guests);
        RecyclerView rows = rows((RecyclerView) list.findViewById(R.id.activity_passenger_list_recycler), 1000);
        rows.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 360, 2000);
        String[] names = {"Ali", "Sara"};
        for (int i = 0; i < names.length; i++) {
            View row = rows.getLayoutManager().findViewByPosition(i);
            ((TextView) row.findViewById(R.id.activity_passenger_list_recycler_content_name)).setText(names[i]);
            ((TextView) row.findViewById(R.id.activity_passenger_list_recycler_content_lastname)).setText("Rezaei");
        }
        ((TextView) list.findViewById(R.id.activity_passenger_list_content_name)).setText("Ali");
        ((TextView) list.findViewById(R.id.activity_passenger_list_content_lastname)).setText("Rezaei");
        list.findViewById(R.id.activity_passenger_list_accept).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * From the hotel home's foreign tab: picks the destination typed through HotelSearch, keeps
     * the form's default dates (today, 4 nights) and rooms (1 room, 2 adults), and returns the
     * list's intent that the search button starts.
     */
    static Intent searchFromTheForm(String destination) throws Exception {
        AppCompatActivity main = (AppCompatActivity) AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), HotelMainActivity.class));
        // the foreign tab
        ((ViewPager) main.findViewById(R.id.activity_main_conetent_viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        HotelForeignSearchFragment form = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HotelForeignSearchFragment) {
                form = (HotelForeignSearchFragment) f;
            }
        }
        assertNotNull(form);
        form.getView().findViewById(R.id.fragment_hotel_foreign_source_view).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity search = AppLauncher.start(pick);
        ((SearchView) search.findViewById(R.id.activity_hotel_search_toolbar_search)).setQuery(destination, false);
        RecyclerView cities = rows((RecyclerView) search.findViewById(R.id.activity_hotel_search_content_recycler), 10000);
        tap(cities, 0);
        assertTrue(search.isFinishing());
        shadowOf(main).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        form.getView().findViewById(R.id.fragment_hotel_foreign_search).performClick();
        return shadowOf(main).getNextStartedActivity();
    }
}

/*
 * Shared steps that walk the domestic hotel path as a person does: log in, search a city from the
 * hotel screen's local tab, open a hotel from the list, and build the invoice intent for its first
 * package. search returns the list's intent. openHotel starts that list and the tapped hotel, and
 * invoiceOfFirstPackage takes the hotel screen and returns the invoice intent, so callers chain
 * them in that order. texts and awaitItems let these steps and other tests read shown text and
 * wait for recyclers filled from the stub server.
 */
package ir.elnolin.travel.android.localhotel;

import static org.junit.Assert.assertEquals;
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
import android.view.ViewGroup;
import android.widget.TextView;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.LoginSteps;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.hotel.ui.HotelMainActivity;
import ir.elnolin.travel.android.localhotel.object.HotelLocalListProductObject;
import ir.elnolin.travel.android.localhotel.ui.HotelLocalFactorActivity;
import ir.elnolin.travel.android.localhotel.ui.HotelLocalList;
import ir.elnolin.travel.android.localhotel.ui.HotelLocalPassengerList;
import ir.elnolin.travel.android.localhotel.ui.HotelLocalSearchFragment;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.ui.Splash;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The steps of the domestic hotel path that several tests share, done as a person does them. */
public final class LocalHotelFlow {

    /**
     * Holds only static steps, so no instances are made.
     */
    private LocalHotelFlow() {
    }

    /** Logs in through the login screen as the USER of stubs/data/users.json. */
    static void loginAsUser(Activity from) throws Exception {
        Activity login = AppLauncher.start(new Intent(from, LoginActivity.class));
        LoginSteps.logIn(login, "09121234567", "secret12");
        // The login must leave Splash.loggedInNormally true; a failed login stops the test here.
        assertTrue(Splash.loggedInNormally);
    }

    /**
     * On the local tab of the hotel screen, types the city into the destination lookup, takes its
     * first answer, keeps the form's default dates and rooms (today, 4 nights, 1 room of 2
     * adults) and searches; returns the list's intent.
     */
    static Intent search(Activity home, String cityName) throws Exception {
        AppCompatActivity hotels = (AppCompatActivity) AppLauncher.start(new Intent(home, HotelMainActivity.class));
        HotelLocalSearchFragment form = null;
        // the local tab
        ((ViewPager) hotels.findViewById(R.id.activity_main_conetent_viewpager)).setCurrentItem(0);
        // Idling after the tab switch lets the pager attach its fragments. The loop keeps the last
        // HotelLocalSearchFragment it finds, and a null form means the tab never came up.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : hotels.getSupportFragmentManager().getFragments()) {
            if (f instanceof HotelLocalSearchFragment) {
                form = (HotelLocalSearchFragment) f;
            }
        }
        form.getView().findViewById(R.id.fragment_hotel_local_source_view).performClick();
        // The destination lookup is started for a result, and the shadow hands back its intent.
        // The assert below also takes that start off AppLauncher's queue, so the later wait sees
        // the list screen instead.
        Intent pick = shadowOf(hotels).getNextStartedActivityForResult().intent;
        // the same start as the application saw it
        assertEquals(pick, AppLauncher.nextStartedActivity(100));
        Activity lookup = AppLauncher.start(pick);
        ((SearchView) lookup.findViewById(R.id.activity_hotel_local_search_toolbar_search)).setQuery(cityName, false);
        // Waits until the lookup lists at least one answer for the typed name.
        RecyclerView cities = awaitItems(lookup, R.id.activity_hotel_local_search_content_recycler, 1);
        // A measured 360 by 640 layout gives row 0 real bounds; without it the layout manager has
        // no view at position 0 to touch.
        cities.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        cities.layout(0, 0, 360, 640);
        View row = cities.getLayoutManager().findViewByPosition(0);
        long now = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later imitate a tap at the row's centre, x = width / 2 and y
        // = top + height / 2, e.g. (180, 24) for a 360 by 48 row at the top.
        cities.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0));
        cities.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0));
        // Robolectric does not return the lookup's result by itself, so its result code and intent
        // are handed to the hotel screen for the request pick.
        shadowOf(hotels).receiveResult(pick, shadowOf(lookup).getResultCode(), shadowOf(lookup).getResultIntent());

        // With the destination set, the search must start HotelLocalList within 2 s.
        form.getView().findViewById(R.id.fragment_hotel_local_search).performClick();
        Intent list = AppLauncher.nextStartedActivity(2000);
        assertEquals(HotelLocalList.class.getName(), list.getComponent().getClassName());
        return list;
    }

    /** Logs in, searches the city and opens its hotel at position from the list: the hotel's screen. */
    public static Activity openHotel(String cityName, int position) throws Exception {
        Activity home = AppLauncher.launch();
        loginAsUser(home);
        Activity list = AppLauncher.start(search(home, cityName));
        // A position needs position + 1 items, e.g. position 1 waits for two hotels.
        RecyclerView hotels = awaitItems(list, R.id.recycler, position + 1);
        hotels.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.localcard).performClick();
        return AppLauncher.start(AppLauncher.nextStartedActivity(2000));
    }

    /**
     * Chooses the hotel's first package and accepts it (the server holds it), then fills in the
     * room's two adults as the passenger list sends them: the invoice's intent.
     */
    public static Intent invoiceOfFirstPackage(Activity hotel) throws Exception {
        RecyclerView packages = awaitItems(hotel, R.id.activity_hotel_local_info_rooms_recycler, 1);
        // Tapping the first package opens its room info, and accepting there must reach the
        // passenger list within 5 s.
        packages.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity roomInfo = AppLauncher.start(AppLauncher.nextStartedActivity(2000));
        roomInfo.findViewById(R.id.activity_hotel_local_room_info_accept).performClick();
        Intent passengers = AppLauncher.nextStartedActivity(5000);
        assertEquals(HotelLocalPassengerList.class.getName(), passengers.getComponent().getClassName());

        // The passenger list's product supplies the first room's type id below and is passed to
        // the invoice under the key prodouctInfo.
        HotelLocalListProductObject product = (HotelLocalListProductObject) passengers.getSerializableExtra("productInfo");
        // The first adult is the room's leader, given with a national number and empty passport
        // fields.
        JSONObject guest = new JSONObject().put("passengerInfoId", 0).put("fNameFa", "علی").put("lNameFa", "رضایی")
                .put("fNameEn", "ALI").put("lNameEn", "REZAEI").put("birthDate", "1990-01-01").put("passportNumber", "")
                .put("nationalNumber", "0012345678").put("passportExpireDate", "").put("isLeader", true)
                .put("gender", true).put("nationality", "IR").put("parentUserId", 0);
        // The second adult is a copy made through the first one's JSON text, so changing it leaves
        // guest unchanged. Only the names, national number, leader flag and gender differ.
        JSONObject second = new JSONObject(guest.toString()).put("fNameFa", "سارا").put("fNameEn", "SARA")
                .put("nationalNumber", "0012345679").put("isLeader", false).put("gender", false);
        JSONObject room = new JSONObject().put("searchRoomId", 1).put("roomPassengers", new JSONArray().put(guest).put(second));
        // roomData is one entry of count 1 for the first room type, whose paxRoom lists one room
        // holding both adults; the searchRoomId values 1 and 0 are kept as given.
        JSONArray roomData = new JSONArray().put(new JSONObject().put("paxRoom", new JSONArray().put(room))
                .put("hotelRoomTypeId", product.getRooms().get(0).getHotelRoomTypeId()).put("count", 1).put("searchRoomId", 0));
        Intent invoice = new Intent(hotel, HotelLocalFactorActivity.class);
        // The passenger list's extras come first, and the product, room data and contact JSON are
        // then added on top.
        invoice.putExtras(passengers.getExtras());
        invoice.putExtra("prodouctInfo", product);
        invoice.putExtra("roomData", roomData.toString());
        invoice.putExtra("contactInfo", new JSONObject().put("mobile", "09121234567").put("email", "ali@example.com").toString());
        return invoice;
    }

    /** The texts shown under the view. */
    static List<String> texts(View view) {
        // Depth-first in child order. isShown is false under any hidden ancestor, so only text a
        // person can see is collected.
        List<String> into = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                into.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return into;
    }

    /** Runs the main looper until the recycler under the activity shows count items or time is up. */
    static RecyclerView awaitItems(Activity activity, int id, int count) throws InterruptedException {
        // At most 500 rounds of idling plus a 20 ms sleep, about 10 s. The recycler is returned
        // even when it holds fewer items, or null if it never appeared, so a caller's next step
        // fails instead.
        RecyclerView recycler = null;
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            recycler = activity.findViewById(id);
            if (recycler != null && recycler.getAdapter() != null && recycler.getAdapter().getItemCount() >= count) {
                break;
            }
            Thread.sleep(20);
        }
        return recycler;
    }
}

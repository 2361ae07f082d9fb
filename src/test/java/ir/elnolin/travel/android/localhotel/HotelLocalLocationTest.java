/*
 * Follows the three location screens that a hotel's info screen opens: the map from the toolbar,
 * the near places and the near terminals. open clicks a button, checks the class of the next
 * started activity and starts it. rows reads the near-location list's visible entries in order, so
 * both list screens are compared the same way.
 */
package ir.elnolin.travel.android.localhotel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.localhotel.ui.HotelLocalLocation;
import ir.elnolin.travel.android.localhotel.ui.HotelLocalNearAreaLocation;
import ir.elnolin.travel.android.localhotel.ui.HotelLocalNearTerminalsLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6: the hotel's screen opens its map, its near places and its near terminals, shown without a map. */
@RunWith(RobolectricTestRunner.class)
public class HotelLocalLocationTest {

    /**
     * Fails if the click starts another screen, or none within 2 s; returns the started activity
     * for further checks.
     */
    static Activity open(Activity hotel, int button, Class<?> screen) throws Exception {
        hotel.findViewById(button).performClick();
        Intent next = AppLauncher.nextStartedActivity(2000);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return AppLauncher.start(next);
    }

    /**
     * Every child of the list is cast to TextView, and hidden children are skipped, so only what a
     * person sees is compared.
     */
    static List<String> rows(Activity places) {
        LinearLayout list = places.findViewById(R.id.activity_hotel_local_near_location_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getVisibility() == View.VISIBLE) {
                titles.add(((TextView) list.getChildAt(i)).getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void theToolbarMapShowsTheHotelAndDialsItsPhone() throws Exception {
        Activity hotel = LocalHotelFlow.openHotel("مشهد", 0);
        Activity map = open(hotel, R.id.activity_hotel_local_info_toolbar_map, HotelLocalLocation.class);

        assertEquals("هتل عطر", ((TextView) map.findViewById(R.id.activity_hotel_local_location_toolbar_title)).getText().toString());
        // The phone button must start an ACTION_DIAL intent with the hotel's number as a tel: URI,
        // leaving the call to the dialer.
        map.findViewById(R.id.activity_hotel_local_location_toolbar_phone).performClick();
        Intent dial = AppLauncher.nextStartedActivity(1000);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:05132221100", dial.getDataString());
    }

    @Test
    public void theNearPlacesAndTerminalsListTheHotelsOwn() throws Exception {
        Activity hotel = LocalHotelFlow.openHotel("مشهد", 0);
        Activity places = open(hotel, R.id.activity_hotel_local_info_attraction_layout, HotelLocalNearAreaLocation.class);
        assertEquals(Arrays.asList("حرم امام رضا", "پارک ملت"), rows(places));

        // The terminals screen is opened from the same hotel activity after the places screen, so
        // that activity must still answer clicks.
        Activity terminals = open(hotel, R.id.activity_hotel_local_info_location_information_layout, HotelLocalNearTerminalsLocation.class);
        assertEquals(Arrays.asList("فرودگاه شهید هاشمی‌نژاد", "ایستگاه راه‌آهن مشهد"), rows(terminals));
    }
}

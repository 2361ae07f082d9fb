/*
 * Checks the domestic hotel list reached through LocalHotelFlow.search: the hotels the stub server
 * returns for a city, the empty-result message, and the regions in the filter dialog. Each test
 * launches the app fresh. Each then waits on the main looper, through LocalHotelFlow.awaitItems or
 * its own bounded loop, because the list fills asynchronously.
 */
package ir.elnolin.travel.android.localhotel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.localhotel.object.HotelLocalListObject;
import ir.elnolin.travel.android.localhotel.ui.HotelLocalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * J5: the search form's list asks the server for the city's hotels and opens the one tapped; a
 * city without hotels gets none; the list's filter shows the city's regions.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelLocalListTest {

    @Test
    public void theListShowsTheCitysHotelsCheapestFirstAndOpensTheTappedOne() throws Exception {
        Activity home = AppLauncher.launch();
        // Only this test logs in first; the empty-city and filter tests search as a guest.
        LocalHotelFlow.loginAsUser(home);
        Activity list = AppLauncher.start(LocalHotelFlow.search(home, "مشهد"));

        // awaitItems also returns on timeout, so the count of two is asserted separately, and
        // position 0 must be the hotel expected first by name.
        RecyclerView recycler = LocalHotelFlow.awaitItems(list, R.id.recycler, 2);
        assertEquals(2, recycler.getAdapter().getItemCount());
        TextView first = recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.activity_hotel_local_list_recycler_content_name);
        assertEquals("هتل عطر", first.getText().toString());

        // Tapping the card at position 1 must start HotelLocalInfo, carrying that row's hotel
        // object under mHotel.
        recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.localcard).performClick();
        Intent info = AppLauncher.nextStartedActivity(2000);
        assertEquals(HotelLocalInfo.class.getName(), info.getComponent().getClassName());
        assertEquals("هتل پارس", ((HotelLocalListObject) info.getSerializableExtra("mHotel")).getName());
    }

    @Test
    public void aCityWithoutHotelsShowsNoRecord() throws Exception {
        Activity home = AppLauncher.launch();
        Activity list = AppLauncher.start(LocalHotelFlow.search(home, "تبریز"));
        TextView message = list.findViewById(R.id.activity_hotel_local_list_text);
        // Polls up to 200 times with a 20 ms sleep, about 4 s, until the message reads
        // no_record_found; the assert below fails if it never does.
        for (int i = 0; i < 200 && !message.getText().toString().equals(list.getString(R.string.no_record_found)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(list.getString(R.string.no_record_found), message.getText().toString());
    }

    @Test
    public void theFilterShowsTheCitysRegions() throws Exception {
        Activity home = AppLauncher.launch();
        Activity list = AppLauncher.start(LocalHotelFlow.search(home, "مشهد"));
        LocalHotelFlow.awaitItems(list, R.id.recycler, 2);
        // The filter dialog's regions group fills later. The loop waits up to 250 rounds of 20 ms
        // while it shows no text, then expects exactly the two region names in view order.
        list.findViewById(R.id.activity_hotel_local_list_content_filter).performClick();
        View regions = ShadowDialog.getLatestDialog().findViewById(R.id.regions_group);
        for (int i = 0; i < 250 && LocalHotelFlow.texts(regions).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("حرم", "وکیل‌آباد"), LocalHotelFlow.texts(regions));
    }
}

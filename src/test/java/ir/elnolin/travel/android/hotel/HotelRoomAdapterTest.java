package ir.elnolin.travel.android.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.elnolin.travel.android.AppLauncher;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.hotel.object.HotelListObject;
import ir.elnolin.travel.android.hotel.object.HotelProvisionObject;
import ir.elnolin.travel.android.hotel.object.HotelSearchInfo;
import ir.elnolin.travel.android.hotel.ui.HotelList;
import ir.elnolin.travel.android.hotel.ui.HotelRoomInfo;
import ir.elnolin.travel.android.ui.Types;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rooms of a hotel (HotelRoomAdapter on HotelInfo): a tap holds the room and opens its offer. */
@RunWith(RobolectricTestRunner.class)
public class HotelRoomAdapterTest {

    @Test
    public void aSearchedHotelsRoomIsProvisionedAndOpensItsOffer() throws Exception {
        AppLauncher.launch();
        HotelSteps.logInAsUser();
        Intent listIntent = HotelSteps.searchFromTheForm("Istanbul");
        assertEquals(HotelList.class.getName(), listIntent.getComponent().getClassName());

        Activity list = AppLauncher.start(listIntent);
        RecyclerView hotels = HotelSteps.rows((RecyclerView) list.findViewById(R.id.recycler), 15000);
        // the three Istanbul hotels, cheapest first
        assertEquals(3, hotels.getAdapter().getItemCount());
        hotels.getLayoutManager().findViewByPosition(0).findViewById(R.id.card).performClick();
        Intent infoIntent = shadowOf(list).getNextStartedActivity();
        HotelListObject hotel = (HotelListObject) infoIntent.getSerializableExtra("mHotel");
        assertEquals("Pera Garden Hotel", hotel.getName());

        Activity info = AppLauncher.start(infoIntent);
        RecyclerView rooms = info.findViewById(R.id.activity_hotel_info_rooms_recycler);
        shadowOf(Looper.getMainLooper()).idle();
        // one row per meal plan: room only and breakfast
        assertEquals(2, rooms.getAdapter().getItemCount());
        // the screens started before (the destination picker among them) are behind us
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        rooms.getLayoutManager().findViewByPosition(1).performClick();

        Intent offer = AppLauncher.nextStartedActivity(10000);
        assertEquals(HotelRoomInfo.class.getName(), offer.getComponent().getClassName());
        assertEquals("BB", offer.getStringExtra("mealType"));
        HotelProvisionObject provision = (HotelProvisionObject) offer.getSerializableExtra("provision");
        // 4 nights of a double room with breakfast for two: 4 x (3,500,000 + 2 x 400,000)
        assertEquals(17200000f, provision.getTotalPrice(), 0.5f);
        assertEquals("Double", provision.getRooms().get(0).getRoomDescription());
        assertTrue(AppLauncher.start(offer) instanceof HotelRoomInfo);
    }

    /** The list of a search of the destination for 2 adults over the nights from a UTC date of next year. */
    static Activity list(String destination, int month, int day, int nights) throws Exception {
        Calendar in = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        in.clear();
        in.set(Calendar.getInstance().get(Calendar.YEAR) + 1, month - 1, day);
        long checkIn = in.getTimeInMillis() / 1000;
        HotelSearchInfo searchInfo = new HotelSearchInfo(Types.ScopeType.INTERNATIONAL);
        searchInfo.setDestinationId(destination);
        searchInfo.setCheckInDateTimeStamp(checkIn);
        searchInfo.setCheckOutDateTimeStamp(checkIn + nights * 86400L);
        JSONObject data = new JSONObject().put("checkin_date", checkIn).put("checkout_date", checkIn + nights * 86400L)
                .put("scope", "international").put("destination_code", destination)
                .put("rooms", searchInfo.getHotelRoomManager().getJsonArray()).put("skip", 0).put("limit", 25);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelList.class);
        intent.putExtra("data", data.toString());
        intent.putExtra("searchInfo", searchInfo);
        Activity list = AppLauncher.start(intent);
        // the reply of hotels/search
        AppLauncher.nextStartedActivity(3000);
        return list;
    }

    @Test
    public void aSeasonalHotelIsOfferedOnlyOnNightsOfItsOpenMonths() throws Exception {
        AppLauncher.launch();
        Activity july = list("AYT", 7, 10, 3);
        assertEquals(1, ((RecyclerView) july.findViewById(R.id.recycler)).getAdapter().getItemCount());

        // the Antalya resort opens in April: a stay from the last nights of March finds nothing
        Activity march = list("AYT", 3, 30, 3);
        assertEquals(march.getString(R.string.no_record_found),
                ((TextView) march.findViewById(R.id.activity_hotel_list_text)).getText().toString());
    }

    @Test
    public void aFilterThatLeavesFewerHotelsEndsThePagingAtItsOwnTotal() throws Exception {
        AppLauncher.launch();
        HotelList list = (HotelList) AppLauncher.start(HotelSteps.searchFromTheForm("Istanbul"));
        RecyclerView hotels = HotelSteps.rows((RecyclerView) list.findViewById(R.id.recycler), 15000);
        assertEquals(3, hotels.getAdapter().getItemCount());

        // the filter's five stars leave the Bosphorus Palace alone
        list.findViewById(R.id.activity_hotel_list_content_filter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.dialog_hotel_filter_star5).performClick();
        filter.findViewById(R.id.dialog_hotel_filter_accept).performClick();
        for (int i = 0; i < 500 && hotels.getAdapter().getItemCount() != 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, hotels.getAdapter().getItemCount());
        // a page the list's own layout may have asked for comes back meanwhile
        AppLauncher.nextStartedActivity(2000);

        // the end of the list, as the fragment reports it: no page is asked for, so no "receiving data" snackbar
        final List<String> snackbars = new ArrayList<>();
        ((ViewGroup) list.findViewById(R.id.activity_hotel_list_layout)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                TextView text = child.findViewById(R.id.snackbar_text);
                snackbars.add(text == null ? "" : text.getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        list.onLoadMore();
        AppLauncher.nextStartedActivity(1000);
        assertEquals(Collections.emptyList(), snackbars);
    }
}

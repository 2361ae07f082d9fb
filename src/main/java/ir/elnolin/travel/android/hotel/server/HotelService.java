package ir.elnolin.travel.android.hotel.server;

import ir.elnolin.travel.android.hotel.object.HotelBookingObject;
import ir.elnolin.travel.android.hotel.object.HotelListResponseObject;
import ir.elnolin.travel.android.hotel.object.HotelLocationObject;
import ir.elnolin.travel.android.hotel.object.HotelProvisionObject;

import java.util.List;

import okhttp3.a0;

import retrofit2.b_2;
import retrofit2.q.l;

/**
 * Each endpoint takes its whole request as a single body argument, which the caller builds.
 */
public interface HotelService {

    /**
     * Only this endpoint returns a list; the others return one object.
     */
    @l("search/destinations")
    b_2<List<HotelLocationObject>> searchDestinations(@retrofit2.q.a_2 a0 body);

    @l("hotels/search")
    b_2<HotelListResponseObject> searchHotels(@retrofit2.q.a_2 a0 body);

    @l("hotels/book")
    b_2<HotelBookingObject> bookHotel(@retrofit2.q.a_2 a0 body);

    @l("hotels/provision")
    b_2<HotelProvisionObject> getProvision(@retrofit2.q.a_2 a0 body);

}

package ir.elnolin.travel.android.localhotel.network;

import ir.elnolin.travel.android.localhotel.object.HotelLocalAddPreReserve;
import ir.elnolin.travel.android.localhotel.object.HotelLocalListImageObject;
import ir.elnolin.travel.android.localhotel.object.HotelLocalListProductObject;
import ir.elnolin.travel.android.localhotel.object.HotelLocalListResponseObject;
import ir.elnolin.travel.android.localhotel.object.HotelLocalReserveObject;

import java.util.List;

import okhttp3.a0;

import retrofit2.b_2;
import retrofit2.q.a_2;
import retrofit2.q.e;
import retrofit2.q.l;
import retrofit2.q.u;

/**
 * Each call except the image fetch sends a prebuilt request body to a path relative to the
 * service's base URL.
 */
public interface LocalHotelApi {

    @l("HotelSales/Search")
    b_2<HotelLocalListResponseObject> search(@a_2 a0 requestBody);

    @l("HotelSales/ShowRoomPackages")
    b_2<List<HotelLocalListProductObject>> fetchRoomPackages(@a_2 a0 requestBody);

    @l("PreReserves/AddPreReserve")
    b_2<HotelLocalAddPreReserve> addPreReserve(@a_2 a0 requestBody);

    @l("HotelSales/Reserve")
    b_2<HotelLocalReserveObject> reserve(@a_2 a0 requestBody);

    /**
     * Images come from a full URL passed in on each call rather than from a fixed path.
     */
    @e
    b_2<List<HotelLocalListImageObject>> fetchRoomImages(@u String url);

}

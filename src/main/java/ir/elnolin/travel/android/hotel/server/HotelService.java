/*
 * Declares Retrofit endpoints for hotel destinations, hotel search, booking and provision, each a
 * POST that sends a ready-built OkHttp RequestBody and decodes the reply into a typed object.
 * Callers build the body themselves and choose whether to execute or enqueue the returned Call.
 */
package ir.elnolin.travel.android.hotel.server;

import ir.elnolin.travel.android.hotel.object.HotelBookingObject;
import ir.elnolin.travel.android.hotel.object.HotelListResponseObject;
import ir.elnolin.travel.android.hotel.object.HotelLocationObject;
import ir.elnolin.travel.android.hotel.object.HotelProvisionObject;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.POST;

public interface HotelService {

    /**
     * Only this endpoint decodes to a list; the other three each return a single object.
     */
    @POST("search/destinations")
    Call<List<HotelLocationObject>> searchDestinations(@retrofit2.http.Body RequestBody body);

    @POST("hotels/search")
    Call<HotelListResponseObject> searchHotels(@retrofit2.http.Body RequestBody body);

    @POST("hotels/book")
    Call<HotelBookingObject> bookHotel(@retrofit2.http.Body RequestBody body);

    @POST("hotels/provision")
    Call<HotelProvisionObject> getProvision(@retrofit2.http.Body RequestBody body);

}

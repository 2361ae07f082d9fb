/*
 * Declares Retrofit calls for hotel search, room packages, pre-reservation, reservation and room
 * images. The four POST calls take a body the caller has already built, and their relative paths
 * resolve against the base URL of the Retrofit instance that creates this interface.
 */
package ir.elnolin.travel.android.localhotel.network;

import ir.elnolin.travel.android.localhotel.object.HotelLocalAddPreReserve;
import ir.elnolin.travel.android.localhotel.object.HotelLocalListImageObject;
import ir.elnolin.travel.android.localhotel.object.HotelLocalListProductObject;
import ir.elnolin.travel.android.localhotel.object.HotelLocalListResponseObject;
import ir.elnolin.travel.android.localhotel.object.HotelLocalReserveObject;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface LocalHotelApi {

    @POST("HotelSales/Search")
    Call<HotelLocalListResponseObject> search(@Body RequestBody requestBody);

    @POST("HotelSales/ShowRoomPackages")
    Call<List<HotelLocalListProductObject>> fetchRoomPackages(@Body RequestBody requestBody);

    @POST("PreReserves/AddPreReserve")
    Call<HotelLocalAddPreReserve> addPreReserve(@Body RequestBody requestBody);

    @POST("HotelSales/Reserve")
    Call<HotelLocalReserveObject> reserve(@Body RequestBody requestBody);

    @GET
    Call<List<HotelLocalListImageObject>> fetchRoomImages(@Url String url);

}

/*
 * Retrofit endpoint declarations for bus search and booking, each posting a prebuilt request body;
 * search yields a list of BusListObject, booking a BusPaymentBookResponseObject.
 */
package ir.elnolin.travel.android.network;

import ir.elnolin.travel.android.bus.object.BusListObject;
import ir.elnolin.travel.android.bus.object.BusPaymentBookResponseObject;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BusApi {

    @POST("bus/search")
    Call<List<BusListObject>> searchBuses(@Body RequestBody body);

    @POST("bus/book")
    Call<BusPaymentBookResponseObject> bookBus(@Body RequestBody body);

}

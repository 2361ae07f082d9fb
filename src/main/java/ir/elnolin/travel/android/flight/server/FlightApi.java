/*
 * Declares four flight endpoints for Retrofit, each POSTing a caller-built OkHttp RequestBody
 * unchanged to a path relative to the Retrofit base URL. Each method returns a Call that the
 * caller must execute or enqueue. The Retrofit instance's converter turns the reply into the
 * declared type.
 */
package ir.elnolin.travel.android.flight.server;

import ir.elnolin.travel.android.flight.object.FlightForeignRollsObject;
import ir.elnolin.travel.android.flight.object.FlightList;
import ir.elnolin.travel.android.flight.object.FlightPaymentBookResponseObject;
import ir.elnolin.travel.android.flight.object.FlightTicketObject;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FlightApi {

    @POST("flights/search")
    Call<List<FlightList>> searchFlights(@Body RequestBody body);

    @POST("flights/book")
    Call<FlightPaymentBookResponseObject> bookFlight(@Body RequestBody body);

    @POST("flights/rules")
    Call<List<FlightForeignRollsObject>> getFlightRules(@Body RequestBody body);

    @POST("tickets/get_code")
    Call<FlightTicketObject> getTicketCode(@Body RequestBody body);
}

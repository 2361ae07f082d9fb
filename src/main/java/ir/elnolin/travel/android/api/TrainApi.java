/*
 * Retrofit interface that declares two POST endpoints for searching and booking trains, each
 * taking a prebuilt RequestBody.
 */
package ir.elnolin.travel.android.api;

import ir.elnolin.travel.android.train.object.TrainPaymentBookResponseObject;
import ir.elnolin.travel.android.train.object.TrainsListRootObject;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TrainApi {
    /**
     * Paths are relative to the base URL of the Retrofit instance that builds this interface, and
     * the reply is converted into the declared type.
     */
    @POST("Trains/Search")
    Call<TrainsListRootObject> searchTrains(
            @Body RequestBody trainSearchRequestBody
    );
    @POST("Trains/book")
    Call<TrainPaymentBookResponseObject> bookTrain(
            @Body RequestBody trainBookRequestBody
    );
}

/*
 * Declares a Retrofit call that posts a prepared request body to Tour/SearchTourForPassenger and
 * reads the reply as a list of TourSearchObject.
 */
package ir.elnolin.travel.android.tour.network;

import ir.elnolin.travel.android.tour.object.TourSearchObject;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit service for searching tours
 */
public interface TourSearchService {
    @POST("Tour/SearchTourForPassenger")
    Call<List<TourSearchObject>> searchTours(
            @Body RequestBody body);
}

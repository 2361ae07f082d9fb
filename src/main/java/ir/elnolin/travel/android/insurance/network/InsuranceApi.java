/*
 * Retrofit service declaring two POST calls, insurance/search and insurance/book. Each sends a
 * caller-built RequestBody unchanged and returns a Call whose reply Retrofit converts into the
 * declared response type.
 */
package ir.elnolin.travel.android.insurance.network;

import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceListObject;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsurancePaymentBookResponseObject;

import okhttp3.RequestBody;

import retrofit2.http.POST;

public interface InsuranceApi {

    @POST("insurance/search")
    retrofit2.Call<TravelInsuranceListObject> searchInsurance(@retrofit2.http.Body RequestBody body);

    @POST("insurance/book")
    retrofit2.Call<TravelInsurancePaymentBookResponseObject> bookInsurance(@retrofit2.http.Body RequestBody body);
}

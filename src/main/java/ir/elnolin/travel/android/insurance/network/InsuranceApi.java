package ir.elnolin.travel.android.insurance.network;

import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceListObject;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsurancePaymentBookResponseObject;

import okhttp3.a0;

import retrofit2.q.l;

/**
 * Retrofit interface for insurance search and booking; callers build each request body themselves.
 */
public interface InsuranceApi {

    @l("insurance/search")
    retrofit2.b_2<TravelInsuranceListObject> searchInsurance(@retrofit2.q.a_2 a0 body);

    @l("insurance/book")
    retrofit2.b_2<TravelInsurancePaymentBookResponseObject> bookInsurance(@retrofit2.q.a_2 a0 body);
}

package ir.elnolin.travel.android.api;

import ir.elnolin.travel.android.train.object.TrainPaymentBookResponseObject;
import ir.elnolin.travel.android.train.object.TrainsListRootObject;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.q.l;

public interface TrainApi {
    @l("Trains/Search")
    Call<TrainsListRootObject> searchTrains(
            @Body RequestBody trainSearchRequestBody
    );
    @l("Trains/book")
    Call<TrainPaymentBookResponseObject> bookTrain(
            @Body RequestBody trainBookRequestBody
    );
}

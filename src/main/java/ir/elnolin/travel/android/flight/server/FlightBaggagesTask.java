/*
 * Fetches baggage entries by POSTing a caller-built JSON body to flights/baggages, then maps the
 * JSON array reply to FlightForeignBaggagesObject entries. The URL comes from the base_url string
 * resource rather than tour_url. doInBackground uses an OkHttp client with 100-second connect and
 * read timeouts and adds headers through Splash.addRequestHeaders with the stored tag. Every
 * failure, from network to parsing, gives an empty list, never null.
 */
package ir.elnolin.travel.android.flight.server;

import android.content.Context;
import android.os.AsyncTask;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.FlightForeignBaggagesObject;
import ir.elnolin.travel.android.ui.Splash;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightBaggagesTask extends AsyncTask<Void, ArrayList<FlightForeignBaggagesObject>, ArrayList<FlightForeignBaggagesObject>> {
    /**
     * Posted verbatim; it is not validated here.
     */
    private String requestBody;
    private Context context;
    private String tag;

    public FlightBaggagesTask(Context context, String requestBody, String tag) {
        this.context = context;
        this.requestBody = requestBody;
        this.tag = tag;
    }

    /**
     * One object per array element, with each of the four fields set to "" when its key is missing
     * or unreadable. So an element like {"baggage":"20K"} still yields an entry with an empty
     * destination, flight number and source. The JSON keys differ from the setter names: "baggage"
     * feeds setBaggages and "flight_number" feeds setFlightNum.
     */
    private ArrayList<FlightForeignBaggagesObject> parseBaggages(String json) throws JSONException {

        ArrayList<FlightForeignBaggagesObject> resultList = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(json);


        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            FlightForeignBaggagesObject modelClass = new FlightForeignBaggagesObject();

            try {
                modelClass.setBaggages(jsonObject.getString("baggage"));
            } catch (Exception e) {
                modelClass.setBaggages("");
            }
            try {
                modelClass.setDestination(jsonObject.getString("destination"));
            } catch (Exception e) {
                modelClass.setDestination("");
            }
            try {
                modelClass.setFlightNum(jsonObject.getString("flight_number"));
            } catch (Exception e) {
                modelClass.setFlightNum("");
            }
            try {
                modelClass.setSource(jsonObject.getString("source"));
            } catch (Exception e) {
                modelClass.setSource("");
            }

            resultList.add(modelClass);


        }
        return resultList;
    }

    @Override
    protected ArrayList<FlightForeignBaggagesObject> doInBackground(Void... params) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(100L, TimeUnit.SECONDS);
        builder.readTimeout(100L, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        String url;
        String JSON;

        MediaType JSON_TYPE = MediaType.parse("application/json");
        String map_url = "flights/baggages";
        url = context.getString(R.string.base_url, map_url);

        JSON = requestBody;
        Response response;
        RequestBody body = RequestBody.create(JSON_TYPE, JSON);
        Request.Builder builder1 = new Request.Builder()
                .url(url).post(body);
        Splash.addRequestHeaders(context, tag, builder1);

        Request request = builder1.build();
        // A non-array reply, a non-object element, a null body and a network error all reach this
        // catch.
        try {
            response = client.newCall(request).execute();
            return parseBaggages(response.body().string());
        } catch (Exception e) {
            return new ArrayList<>();
        }

    }
}

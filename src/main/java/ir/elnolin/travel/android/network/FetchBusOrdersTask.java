/*
 * Fetches bus orders on a background thread. doInBackground posts the caller's JSON string to the
 * orders/bus_order endpoint, with headers added by Splash.addRequestHeaders for the given token,
 * and parseOrders turns the JSON array reply into a list of BusOrderObject. A failure of the
 * request or of the top-level parse yields null, while a malformed single order yields a
 * placeholder entry instead.
 */
package ir.elnolin.travel.android.network;

import android.content.Context;
import android.os.AsyncTask;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.bus.object.BusOrderObject;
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

public class FetchBusOrdersTask extends AsyncTask<Void,ArrayList<BusOrderObject>,ArrayList<BusOrderObject>> {
    private String requestBody;
    private Context context;
    private String tokenKey;

    /**
     * The argument order is context, tokenKey, requestBody, which differs from the constructor of
     * FetchBusProvisionTask; swapping the two strings still compiles.
     */
    public FetchBusOrdersTask(Context context, String tokenKey, String requestBody){
        this.context = context;
        this.tokenKey = tokenKey;
        this.requestBody = requestBody;
    }

    private ArrayList<BusOrderObject> parseOrders(String response) throws JSONException {
        ArrayList<BusOrderObject> orderObjectArrayList = new ArrayList<>();
        // The reply must be a JSON array; any other body, such as an error object, throws
        // JSONException, which doInBackground turns into null.
        JSONArray jsonArray = new JSONArray(response);
        for (int i =0; i<jsonArray.length(); i++){
            BusOrderObject busOrderObject = new BusOrderObject();
            // getJSONObject sits outside the per-item try, so an element that is not an object
            // aborts the whole parse instead of producing a placeholder.
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            try {
                busOrderObject.setOrderId(jsonObject.getString("id"));
                busOrderObject.setDestination(jsonObject.getString("destination"));
                busOrderObject.setSource(jsonObject.getString("source"));
                busOrderObject.setRoute(jsonObject.getString("route"));
                busOrderObject.setStatus(jsonObject.getInt("status"));
                busOrderObject.setVehicle_code(jsonObject.getString("vehicle_code"));
                busOrderObject.setCompany_code(jsonObject.getString("company_code"));
                busOrderObject.setScope(jsonObject.getString("scope"));
                busOrderObject.setTrip_date(jsonObject.getInt("trip_date"));
                busOrderObject.setPtrip_date(jsonObject.getString("ptrip_date"));
                busOrderObject.setDepart(jsonObject.getString("depart"));
                busOrderObject.setTransactionId(jsonObject.getString("transaction_id"));
                busOrderObject.setReservationTime(jsonObject.getLong("creation_time"));
                busOrderObject.setTicket(jsonObject.getString("ticket"));
            }catch (Exception e){
                busOrderObject.setOrderId("_");
                busOrderObject.setDestination("_");
                busOrderObject.setSource("_");
                busOrderObject.setRoute("_");
                busOrderObject.setStatus(0);
                busOrderObject.setVehicle_code("_");
                busOrderObject.setCompany_code("_");
                busOrderObject.setScope("local");
                busOrderObject.setTrip_date(0);
                busOrderObject.setPtrip_date("_");
                busOrderObject.setDepart("0000");
                busOrderObject.setTransactionId("_");
                busOrderObject.setReservationTime(0L);
                busOrderObject.setTicket("_");
            }
            orderObjectArrayList.add(busOrderObject);
        }
        return orderObjectArrayList;
    }

    @Override
    protected ArrayList<BusOrderObject> doInBackground(Void... params) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestBody);
        // base_url is a format string; the path is substituted into it to form the endpoint URL.
        String url = context.getString(R.string.base_url, "orders/bus_order");
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(body);
        Splash.addRequestHeaders(context, tokenKey, requestBuilder);
        Request request = requestBuilder.build();
        Response response;
        String json_response;
        try {
            response = client.newCall(request).execute();
            // The body is parsed whatever the HTTP status is, and any parse failure lands in the
            // catch below.
            json_response = response.body().string();
            return parseOrders(json_response);
        } catch (Exception e) {
            return null;
        }
    }
}

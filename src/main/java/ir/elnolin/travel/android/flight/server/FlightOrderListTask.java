/*
 * Fetches flight orders and maps them to FlightOrderObject items. doInBackground posts the
 * caller's prepared JSON body to orders/flight_order under the base_url resource, with headers
 * from Splash.addRequestHeaders using the caller's apiKey, then passes the reply to
 * parseFlightOrders. A network error or a reply that is not an array of objects makes the task
 * return null. Otherwise each array element yields exactly one order, real or placeholder.
 */
package ir.elnolin.travel.android.flight.server;

import android.content.Context;
import android.os.AsyncTask;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.FlightOrderObject;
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

public class FlightOrderListTask extends AsyncTask<Void, ArrayList<FlightOrderObject>, ArrayList<FlightOrderObject>> {
    private Context context;
    /**
     * Sent as the request body exactly as given; this class does not build or inspect it.
     */
    private String jsonBody;
    private  String apiKey;
    /**
     * this constructor use for calling order list api
     */
    public FlightOrderListTask(Context context,String apiKey, String jsonBody) {
        this.context = context;
        this.apiKey = apiKey;
        this.jsonBody = jsonBody;
    }
    /**
     *this method for parsing json reseved from  flightOrderList server
     * these are all of field reseved from server
     * id,destination,source,status,vehicle_code,company_code,scope,
     * trip_date,ptrip_date,depart,transaction_id,ticket,creation_time
     */
    private ArrayList<FlightOrderObject> parseFlightOrders(String jsonString) throws JSONException {

        // When parsing completes, the result has one entry per array element. A readable element
        // is mapped field by field, and a faulty one becomes a placeholder order instead of being
        // dropped.
        ArrayList<FlightOrderObject> res = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(jsonString);
        for (int i = 0; i < jsonArray.length(); i++) {
            FlightOrderObject flightOrderObject=new FlightOrderObject();
            // Outside the try, so an element that is not an object throws out of the method and
            // the task returns null.
            JSONObject tempjson = jsonArray.getJSONObject(i);
            try
            {
                // id, status, scope, trip_date and creation_time are required and typed; any of
                // them missing or not convertible sends the whole element to the catch below. The
                // other keys are optional and become "" when absent.
                flightOrderObject.setOrderId(tempjson.getString("id"));
                if (tempjson.has("destination")){
                    flightOrderObject.setDestination(tempjson.getString("destination"));
                }else {
                    flightOrderObject.setDestination("");
                }
                if (tempjson.has("source")){
                    flightOrderObject.setSource(tempjson.getString("source"));
                }else {
                    flightOrderObject.setSource("");
                }
                flightOrderObject.setStatus(tempjson.getInt("status"));
                if (tempjson.has("vehicle_code")){
                    flightOrderObject.setVehicle_code(tempjson.getString("vehicle_code"));
                }else {
                    flightOrderObject.setVehicle_code("");
                }
                if (tempjson.has("company_code")){
                    flightOrderObject.setCompany_code(tempjson.getString("company_code"));
                }else {
                    flightOrderObject.setCompany_code("");
                }
                flightOrderObject.setScope(tempjson.getString("scope"));
                // trip_date is read as an int, while ptrip_date is kept as text.
                flightOrderObject.setTrip_date(tempjson.getInt("trip_date"));
                if (tempjson.has("ptrip_date")){
                    flightOrderObject.setPtrip_date(tempjson.getString("ptrip_date"));
                }else {
                    flightOrderObject.setPtrip_date("");
                }
                if (tempjson.has("depart")){
                    flightOrderObject.setDepart(tempjson.getString("depart"));
                }else {
                    flightOrderObject.setDepart("");
                }
                if (tempjson.has("transaction_id")){
                    flightOrderObject.setTransactionId(tempjson.getString("transaction_id"));
                }else {
                    flightOrderObject.setTransactionId("");
                }
                // creation_time is read as a long and stored as the reservation time.
                flightOrderObject.setReservationTime(tempjson.getLong("creation_time"));
                if (tempjson.has("ticket")){
                    flightOrderObject.setTicket(tempjson.getString("ticket"));
                }else {
                    flightOrderObject.setTicket("");
                }
            }
            catch (Exception ignored)
            {
                // Every field is overwritten, including those set before the failure, so a faulty
                // element becomes a uniform placeholder: empty id, status 0, scope "local", depart
                // "0000" and zero times.
                flightOrderObject.setOrderId("");
                flightOrderObject.setDestination("");
                flightOrderObject.setSource("");
                flightOrderObject.setStatus(0);
                flightOrderObject.setVehicle_code("");
                flightOrderObject.setCompany_code("");
                flightOrderObject.setScope("local");
                flightOrderObject.setTrip_date(0);
                flightOrderObject.setPtrip_date("");
                flightOrderObject.setDepart("0000");
                flightOrderObject.setTransactionId("");
                flightOrderObject.setReservationTime(0L);
                flightOrderObject.setTicket("");
            }

            // Added after the try/catch, so placeholders stay in the list at their element's
            // position.
            res.add(flightOrderObject);
        }


        return res;
    }

    @Override
    protected ArrayList<FlightOrderObject> doInBackground(Void... voids) {
        ArrayList<FlightOrderObject> responseBody = null;

        // Connect timeout 10 s, read timeout 60 s; a timeout surfaces as an exception and the task
        // returns null.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(60L, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonBody);
        // base_url is formatted with the orders/flight_order path.
        String url = context.getString(R.string.base_url, "orders/flight_order");
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(body);
        Splash.addRequestHeaders(context, apiKey, requestBuilder);
        Request request = requestBuilder.build();

        Response response = null;
        try
        {
            response = client.newCall(request).execute();
            String s = null;
            // The body is parsed regardless of the status code.
            s = response.body().string();
            responseBody = parseFlightOrders(s);
        }
        catch (Exception e)
        {

            // Any exception, from the call or the parser, discards the result entirely.
            responseBody = null;
        }
        return responseBody;    }
}

/*
 * Posts a JSON body from the caller to the hotel order endpoint on a background thread and maps
 * the JSON array it returns into HotelLocalOrderObject entries. doInBackground adds headers and
 * the token through Splash.addRequestHeaders, runs the call synchronously with fixed timeouts and
 * hands the reply to parseOrders. The result is null if the call, the read or the top-level parse
 * fails. A record whose fields fail is kept with default values instead of being dropped.
 */
package ir.elnolin.travel.android.localhotel.network;

import android.content.Context;
import android.os.AsyncTask;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.localhotel.object.HotelLocalOrderObject;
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

public class OrderListTask extends AsyncTask<Void, ArrayList<HotelLocalOrderObject>, ArrayList<HotelLocalOrderObject>> {

    private Context context;
    /**
     * A raw JSON string, sent as it is.
     */
    private String requestBody;
    private String token;

    public OrderListTask(Context context, String token, String requestBody) {
        this.context = context;
        this.token = token;
        this.requestBody = requestBody;
    }

    @Override
    protected ArrayList<HotelLocalOrderObject> doInBackground(Void... params) {
        // A new client for each task, allowing up to 10 seconds to connect and 60 seconds to read.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        // No charset is given, so OkHttp encodes the string as UTF-8.
        RequestBody requestBodyEntity = RequestBody.create(MediaType.parse("application/json"), requestBody);

        Request.Builder builder = new Request.Builder()
                .url(context.getString(R.string.base_url, "orders/hotel_order"))
                .post(requestBodyEntity);
        // Splash.addRequestHeaders gets the token and the builder before build(), so whatever it adds
        // ends up in the request.
        Splash.addRequestHeaders(context, token, builder);

        final Request request = builder.build();

        // A timeout, an I/O error or a body that is not a JSON array all lead to null; the HTTP
        // status is not checked.
        try {
            final Response response = client.newCall(request).execute();
            String responseBody = response.body().string();
            return parseOrders(responseBody);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Every array element gives one order, so the list is always as long as the array.
     */
    private ArrayList<HotelLocalOrderObject> parseOrders(String json) throws JSONException {

        ArrayList<HotelLocalOrderObject> orders = new ArrayList<HotelLocalOrderObject>();

        JSONArray array = new JSONArray(json);

        for (int i = 0; i < array.length(); i++) {

            HotelLocalOrderObject oneRecord = new HotelLocalOrderObject();
            // This lookup sits outside the try, so an element that is not an object throws out of
            // parseOrders and makes doInBackground return null.
            JSONObject record = array.getJSONObject(i);
            try {

                // id, status, scope, trip_date, return_date and creation_time are required; any
                // other field that is missing becomes an empty string.
                oneRecord.setOrderId(record.getString("id"));
                if (record.has("destination"))
                    oneRecord.setDestination(record.getString("destination"));
                else
                    oneRecord.setDestination("");

                if (record.has("source"))
                    oneRecord.setSource(record.getString("source"));
                else
                    oneRecord.setSource("");

                // getInt throws when status is missing or not numeric, which sends the record to
                // the reset in the catch block.
                oneRecord.setStatus(record.getInt("status"));
                if (record.has("vehicle_code"))
                    oneRecord.setVehicle_code(record.getString("vehicle_code"));
                else
                    oneRecord.setVehicle_code("");

                if (record.has("company_code"))
                    oneRecord.setCompany_code(record.getString("company_code"));
                else
                    oneRecord.setCompany_code("");

                oneRecord.setScope(record.getString("scope"));
                oneRecord.setTrip_date(record.getInt("trip_date"));
                oneRecord.setReturn_date(record.getInt("return_date"));

                if (record.has("ptrip_date"))
                    oneRecord.setPtrip_date(record.getString("ptrip_date"));
                else
                    oneRecord.setPtrip_date("");

                if (record.has("depart"))
                    oneRecord.setDepart(record.getString("depart"));
                else
                    oneRecord.setDepart("");

                if (record.has("transaction_id"))
                    oneRecord.setTransactionId(record.getString("transaction_id"));
                else
                    oneRecord.setTransactionId("");

                // Read as a long, unlike trip_date and return_date, which are read as ints.
                oneRecord.setReservationTime(record.getLong("creation_time"));

                if (record.has("ticket"))
                    oneRecord.setTicket(record.getString("ticket"));
                else
                    oneRecord.setTicket("");

            } catch (Exception err) {
                // a missing or malformed field resets the whole record to defaults
                oneRecord.setOrderId("");
                // Fields read before the failure are reset as well; for example, a record without
                // scope loses the id it had already read.
                oneRecord.setDestination("");
                oneRecord.setSource("");
                oneRecord.setStatus(0);
                oneRecord.setVehicle_code("");
                oneRecord.setCompany_code("");
                // Unlike the other fields, scope defaults to local and depart defaults to 0000
                // rather than an empty value.
                oneRecord.setScope("local");
                oneRecord.setTrip_date(0);
                oneRecord.setReturn_date(0);
                oneRecord.setPtrip_date("");
                oneRecord.setDepart("0000");
                oneRecord.setTransactionId("");
                oneRecord.setReservationTime(0);
                oneRecord.setTicket("");
            }

            // Added whether or not parsing succeeded.
            orders.add(oneRecord);

        }
        return orders;
    }

}

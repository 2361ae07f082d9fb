/*
 * Background task that posts a caller-supplied JSON body to the insurance order endpoint and turns
 * the reply, a JSON array, into TravelInsuranceOrderObject entries. doInBackground builds a
 * one-off OkHttp client and adds the shared headers and token through Splash.addRequestHeaders. It
 * runs the call synchronously on the worker thread and hands the raw text to parseOrders. Any
 * network or parse failure yields null instead of a list, so null means the fetch failed, while an
 * empty list means no usable orders.
 */
package ir.elnolin.travel.android.insurance.network;

import android.content.Context;
import android.os.AsyncTask;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceOrderObject;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceSearchInfo;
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

public class OrderListTask extends AsyncTask<Void, ArrayList<TravelInsuranceOrderObject>, ArrayList<TravelInsuranceOrderObject>> {

    private Context context;
    private String token;
    private String body;

    public OrderListTask(Context context, String token, String body) {
        this.context = context;
        this.token = token;
        this.body = body;
    }

    /**
     * Orders lacking the nested request or plan fields are dropped one by one. A missing or
     * non-numeric status or creation_time throws instead, which fails the whole parse.
     */
    private ArrayList<TravelInsuranceOrderObject> parseOrders(String result) throws JSONException {

        ArrayList<TravelInsuranceOrderObject> orders = new ArrayList<>();

        JSONArray jsonArrayResult = new JSONArray(result);

        for (int i = 0; i < jsonArrayResult.length(); i++) {

            TravelInsuranceOrderObject order = new TravelInsuranceOrderObject();

            JSONObject jsonOrder = jsonArrayResult.getJSONObject(i);

            // If id or transaction_id is missing, the order id becomes an empty string. When id
            // was read but transaction_id fails, the id already set is overwritten with the empty
            // string too.
            try {
                order.setOrderId(jsonOrder.getString("id"));
                order.setTransactionId(jsonOrder.getString("transaction_id"));
            } catch (Exception ignored) {
                order.setOrderId("");
            }

            order.setStatus(jsonOrder.getInt("status"));
            order.setCreationDate(jsonOrder.getLong("creation_time"));

            // Any exception in this block, such as a missing nested key or a failing enum lookup,
            // skips the order through continue. The order then never reaches the list, even though
            // its earlier fields were set.
            try {
                JSONObject jsonRequest = jsonOrder.getJSONObject("provision_request");

                order.setPlanCode(jsonRequest.getString("plan_code"));
                order.setDestinationId(jsonRequest.getString("country_code"));

                // The destination name comes from the shared country-title lookup, keyed by
                // country code. When that lookup is null, the name is simply left unset.
                if (Splash.insuranceCountryTitles != null)
                    order.setDestinationName(Splash.insuranceCountryTitles.get(order.getDestinationId()));

                order.setDurationType(TravelInsuranceSearchInfo.ETravelDurationType.getEnumByValue(jsonRequest.getInt("duration_of_stay")));
                order.setVisaType(TravelInsuranceSearchInfo.EVisaType.getEnumByValue(jsonRequest.getInt("travel_kind")));

                // The plan sits two levels down, at provision_response.result.plan.
                JSONObject jsonResponse = jsonOrder.getJSONObject("provision_response").getJSONObject("result");
                JSONObject jsonPlan = jsonResponse.getJSONObject("plan");

                order.setPlanTitle(jsonPlan.getString("title"));
                order.setPlanTitleEnglish(jsonPlan.getString("titleEnglish"));

            } catch (Exception te) {

                continue;
            }

            orders.add(order);
        }

        return orders;
    }

    @Override
    protected ArrayList<TravelInsuranceOrderObject> doInBackground(Void... params) {

        //Send Data to server and get result
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Allows 10 seconds to connect and 60 seconds to read the reply.
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(60L, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), this.body);

        // base_url is a format string, and the endpoint path is substituted into it.
        String url = context.getString(R.string.base_url, "orders/insurance_order");

        Request.Builder request_builder = new Request.Builder();
        request_builder.url(url);

        request_builder.post(body);
        Splash.addRequestHeaders(context, token, request_builder);

        Request request = request_builder.build();

        try {
            Response response = client.newCall(request).execute();
            // The body is read whatever the HTTP status, so an error reply that is not a JSON
            // array also ends as a null result.
            String stringResult = response.body().string();

            ArrayList<TravelInsuranceOrderObject> orders = parseOrders(stringResult);

            return orders;

        } catch (Exception e) {

            return null;
        }
    }
}

/*
 * Background task that posts a JSON body to the insurance/provision endpoint and converts the
 * reply into a TravelInsuranceProvision. parseProvision is static and public, so it can be called
 * without running the task. It reads each part of the reply in its own try block and fills
 * defaults where a part is missing, so one bad part does not lose the others. doInBackground
 * returns null for a 401 reply, and returns a provision whose extras is "-1" when the call or the
 * parse throws, so callers can tell these two failures apart from a parsed reply.
 */
package ir.elnolin.travel.android.insurance.network;

import android.content.Context;
import android.os.AsyncTask;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceProvision;
import ir.elnolin.travel.android.ui.Splash;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ProvisionTask extends AsyncTask<Void, TravelInsuranceProvision, TravelInsuranceProvision> {

    private Context context;
    private String token;
    /**
     * Unlike the other fields, body is protected, so a subclass can read or replace it before
     * doInBackground uses it.
     */
    protected String body;

    /**
     * The arguments come in the order body then token, the reverse of OrderListTask's constructor.
     */
    public ProvisionTask(Context context, String body, String token) {
        this.context = context;
        this.body = body;
        this.token = token;
    }

    public static TravelInsuranceProvision parseProvision(String result) throws JSONException {

        TravelInsuranceProvision provision = new TravelInsuranceProvision();

        // Throws JSONException when the text is not a JSON object. doInBackground turns that
        // exception into the extras "-1" result.
        JSONObject jsonBody = new JSONObject(result);

        // A missing "has_success" defaults to failure with an empty message. A missing
        // "error_message" alone is an empty message.
        try {
            provision.setHasSuccess(jsonBody.getBoolean("has_success"));
            provision.setErrorMessage(jsonBody.optString("error_message"));
        } catch (Exception e) {
            provision.setHasSuccess(false);
            provision.setErrorMessage("");
        }

        // Unlike success, a missing "has_warning" defaults to true, with an empty message. A
        // missing "warning" alone is an empty message.
        try {
            provision.setHasWarning(jsonBody.getBoolean("has_warning"));
            provision.setWarningMessage(jsonBody.optString("warning"));
        } catch (Exception e) {
            provision.setHasWarning(true);
            provision.setWarningMessage("");
        }


        try {
            // A missing or non-integer status_code becomes 0.
            provision.setStatusCode(jsonBody.getInt("status_code"));
        } catch (Exception ignored) {
            provision.setStatusCode(0);
        }

        // A failure partway through keeps whatever was set before it. For example, if priceTax is
        // absent, bimehNo, policyNo and the base price are set, but tax, priceAvarez and total are
        // not.
        try {
            JSONObject jsonResult = jsonBody.getJSONObject("result");

            provision.setBimehNumber(jsonResult.getString("bimehNo"));
            provision.setPolicyNumber(jsonResult.getString("policyNo"));

            JSONObject jsonPrice = jsonResult.getJSONObject("price");

            // Each price arrives as a string and is parsed, so "12.5" becomes 12.5. A non-numeric
            // value stops the block just like a missing key does.
            provision.setPriceBase(Double.parseDouble(jsonPrice.getString("priceGross")));
            provision.setPriceTax(Double.parseDouble(jsonPrice.getString("priceTax")));
            provision.setPriceAvarez(Double.parseDouble(jsonPrice.getString("priceAvarez")));
            provision.setPriceTotal(Double.parseDouble(jsonPrice.getString("priceTotal")));

        } catch (Exception ignored) {
        }

        try {
            // A missing extras becomes an empty string, which keeps it distinct from the "-1" that
            // marks a failed call.
            provision.setExtras(jsonBody.getString("extras"));
        } catch (Exception e) {
            provision.setExtras("");
        }

        try {
            // Unlike the other parts, a missing code sets no default here and leaves the error
            // code as the new object had it.
            provision.setErrorCode(jsonBody.getInt("code"));
        } catch (Exception ignored) {
        }

        return provision;
    }

    @Override
    protected TravelInsuranceProvision doInBackground(Void... params) {

        //Send Data to server and get result
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Allows 15 seconds to connect and 70 seconds to read, longer than the 10 and 60 seconds
        // used by the order list task.
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        builder.readTimeout(70L, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        // Declares UTF-8 explicitly in the content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), this.body);

        String url = context.getString(R.string.base_url, "insurance/provision");

        Request.Builder request_builder = new Request.Builder();
        request_builder.url(url);

        request_builder.post(body);
        Splash.addRequestHeaders(context, token, request_builder);

        Request request = request_builder.build();

        try {
            Response response = client.newCall(request).execute();

            // unauthorized
            if (response.code() == 401) {
                // The body is never read in this case, so the response is closed here. Returning
                // null, not the "-1" provision, marks the 401 case separately from other failures.
                response.close();
                return null;
            }

            // Any other status, success or not, is parsed as a provision reply.
            String stringResult = response.body().string();

            TravelInsuranceProvision provision = parseProvision(stringResult);
            return provision;

        } catch (Exception e) {

            // Network errors, timeouts and unparsable replies all end here, as a fresh provision
            // with extras "-1" and no other field set by this code.
            TravelInsuranceProvision provision = new TravelInsuranceProvision();
            provision.setExtras("-1");

            return provision;
        }
    }
}

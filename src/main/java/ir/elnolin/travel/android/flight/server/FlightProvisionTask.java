/*
 * Requests a provision for a chosen flight and reads back prices, expiration, captcha path,
 * currency, order id and flight id. doInBackground posts the caller's JSON body to
 * flights/provision with headers from Splash.addRequestHeaders, then hands the reply to
 * parseProvision. The result has three shapes. It is null when the server answers 401, a
 * FlightProvision with flight id "-1" when the call or top-level parse fails, and otherwise a
 * parsed FlightProvision whose unreadable fields hold defaults.
 */
package ir.elnolin.travel.android.flight.server;

import android.content.Context;
import android.os.AsyncTask;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.FlightProvision;
import ir.elnolin.travel.android.ui.Splash;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * provision task gets price of child,infant,adult for this trip
 * and also the orderId and the captcha
 */
public class FlightProvisionTask extends AsyncTask<Void, FlightProvision, FlightProvision>
{
    /**
     * Posted unchanged as the request body.
     */
    protected String jsonBody;
    private String apiKey;

    private Context context;

    public FlightProvisionTask(Context context, String jsonBody, String apiKey)
    {
        this.context = context;
        this.jsonBody = jsonBody;
        this.apiKey = apiKey;
    }

    /**
     * this method for parse json to FlightProvision class
     */
    public static FlightProvision parseProvision(String jsonString) throws JSONException
    {
        // Each field is read in its own try, so one missing or mistyped key falls back to its
        // default (0.0, 0 or "") without affecting the others.
        FlightProvision provision = new FlightProvision();
        // The only statement that can throw out of this method: a body that is not a JSON object
        // raises JSONException.
        JSONObject json = new JSONObject(jsonString);
        try
        {
            provision.setAdultPrice(json.getDouble("adults_prices"));
        }
        catch (Exception ignored)
        {
            provision.setAdultPrice(0.0);
        }

        try
        {
            provision.setChildPrice(json.getDouble("childs_prices"));
        }
        catch (Exception ignored)
        {
            provision.setChildPrice(0.0);
        }

        try
        {
            provision.setInfantPrice(json.getDouble("infant_prices"));
        }
        catch (Exception ignored)
        {
            provision.setInfantPrice(0);
        }

        try
        {
            provision.setExpirtation(json.getInt("expiration"));
        }
        catch (Exception ignored)
        {
            provision.setExpirtation(0);
        }

        try
        {
            provision.setCaptchaImagePath(json.getString("captcha"));
        }
        catch (Exception ignored)
        {
            provision.setCaptchaImagePath("");
        }

        try
        {
            provision.setCurrency(json.getString("currency"));
        }
        catch (Exception ignored)
        {
            provision.setCurrency("");
        }

        try
        {
            provision.setOrderId(json.getString("order_id"));
        }
        catch (Exception ignored)
        {
            provision.setOrderId("");
        }

        // A missing extras object is replaced by an empty one, so the flight_id lookup below falls
        // back to "".
        JSONObject jsonExtras;
        try
        {
            jsonExtras = json.getJSONObject("extras");
        }
        catch (Exception e)
        {
            jsonExtras = new JSONObject();
        }

        try
        {
            provision.setFlightId(jsonExtras.getString("flight_id"));
        }
        catch (Exception e)
        {
            provision.setFlightId("");
        }

        // Unlike the other fields, code has no fallback: if absent, the error code keeps whatever
        // value a new FlightProvision starts with.
        try{
            provision.setErrorCode(json.getInt("code"));
        }
        catch (Exception ignored){

        }
        try{
            // A missing or non-boolean use_shared_provider reads as false.
            provision.setSharedProvider(json.getBoolean("use_shared_provider"));
        }
        catch (Exception e){
            provision.setSharedProvider(false);

        }
        return provision;
    }

    protected FlightProvision doInBackground(Void... voids)
    {
        FlightProvision provision = null;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Longer than in the order and price tasks: 15 s to connect, 70 s to read.
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        builder.readTimeout(70L, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        RequestBody body =  RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody);
        String url = context.getString(R.string.base_url, "flights/provision");
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(body);
        Splash.addRequestHeaders(context, apiKey, requestBuilder);
        Request request = requestBuilder.build();

        Response response = null;
        try
        {
            response = client.newCall(request).execute();
            // A 401 reply is closed without its body being read and yields null, which callers can
            // tell apart from the "-1" marker.
            if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED)
            {
                response.close();
                provision = null;
            }
            else
            {
                // Any other status, success or error, has its body parsed.
                String s = response.body().string();
                provision = parseProvision(s);
            }
        }
        catch (Exception e)
        {
            // a flight id of "-1" marks a failed request
            provision = new FlightProvision();
            provision.setFlightId("-1");
        }
        return provision;
    }
}

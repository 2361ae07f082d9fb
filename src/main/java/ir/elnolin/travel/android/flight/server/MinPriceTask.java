/*
 * Fetches the cheapest fare for each day and returns them as MinPriceInfo items. doInBackground
 * posts the caller's JSON body to flights/search/cheap under the base_v2_url resource and adds
 * headers through Splash.addRequestHeaders with the given apiKey. The reply then goes to
 * parseMinPrices. A network error or a reply that is not an array of objects gives null.
 */
package ir.elnolin.travel.android.flight.server;

import android.content.Context;
import android.os.AsyncTask;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.MinPriceInfo;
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

/**
 * Async for calling minimum price for each days by api.
 */
public class MinPriceTask extends AsyncTask<Void, ArrayList<MinPriceInfo>, ArrayList<MinPriceInfo>>
{
    private final String jsonBody;
    private final String apiKey;

    private Context context;

    /**
     * context resolves the URL and headers, apiKey goes to Splash.addRequestHeaders, and jsonBody is
     * posted unchanged as the request body.
     */
    public MinPriceTask(Context context, String apiKey, String jsonBody)
    {
        this.context = context;
        this.apiKey = apiKey;
        this.jsonBody = jsonBody;
    }

    /**
     * this method parse json resived from server to arraylist of minPrice
     */
    private ArrayList<MinPriceInfo> parseMinPrices(String jsonStr) throws JSONException
    {
        // Each element yields one MinPriceInfo, added even when a read fails; fields read before
        // the failure are kept and later ones stay unset. For example, an element with Date and
        // PDate but no MinPrice keeps both dates and has no price.
        ArrayList<MinPriceInfo> res = new ArrayList<>();
        JSONArray json = new JSONArray(jsonStr);
        for (int i = 0; i < json.length(); i++)
        {
            MinPriceInfo minPriceInfo = new MinPriceInfo();
            // Outside the try, so a non-object element makes the whole parse throw and the task
            // return null.
            JSONObject tempjson = json.getJSONObject(i);
            try
            {
                minPriceInfo.setGregorianDate(tempjson.getString("Date"));
                minPriceInfo.setPersianDate(tempjson.getString("PDate"));
                minPriceInfo.setPrice(tempjson.getString("MinPrice"));
            }
            catch (Exception ignored)
            {
            }
            res.add(minPriceInfo);
        }
        return res;
    }

    /**
     * this method will be executed in the background of the code
     */
    @Override
    protected ArrayList<MinPriceInfo> doInBackground(Void... voids)
    {
        ArrayList<MinPriceInfo> responseBody = null;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect timeout 10 s, read timeout 60 s.
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(60L, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonBody);
        // This endpoint is resolved from base_v2_url, not base_url.
        String url = context.getString(R.string.base_v2_url, "flights/search/cheap");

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
            s = response.body().string();
            responseBody = parseMinPrices(s);
        }
        catch (Exception e)
        {
            // Any failure, including a timeout or an unparseable body, returns null rather than a
            // partial list.
            responseBody = null;
        }
        return responseBody;
    }

}

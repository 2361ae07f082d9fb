/*
 * Fetches cancellation rules in the background by POSTing a caller-built JSON body, then turns the
 * JSON array reply into CancellationRulesFlight objects with nested rule details. doInBackground
 * makes an OkHttp client with 100-second connect and read timeouts and forms the URL from the
 * tour_url string resource. It adds headers through Splash.addRequestHeaders with the stored tag,
 * runs the call synchronously and passes the body text to parseCancellationRules. The result is
 * never null: every failure gives an empty list.
 */
package ir.elnolin.travel.android.flight.server;

import android.content.Context;
import android.os.AsyncTask;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.CancellationRulesFlight;
import ir.elnolin.travel.android.flight.object.CancellationRulesFlightList;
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

public class CancellationRulesTask extends AsyncTask<Void, ArrayList<CancellationRulesFlight>, ArrayList<CancellationRulesFlight>> {
    /**
     * Sent verbatim as the POST body; it is never checked or rebuilt here.
     */
    private String requestBody;
    private Context context;
    /**
     * Passed unchanged to Splash.addRequestHeaders; this class does nothing else with it.
     */
    private String tag;

    public CancellationRulesTask(Context context, String requestBody, String tag) {
        this.context = context;
        this.requestBody = requestBody;
        this.tag = tag;
    }

    /**
     * Builds one CancellationRulesFlight per array element, setting each of the four string fields
     * to "" when its key is absent or unreadable. A top-level value that is not an array, or an
     * element that is not an object, throws JSONException out to the caller.
     */
    private ArrayList<CancellationRulesFlight> parseCancellationRules(String json) throws JSONException {
        ArrayList<CancellationRulesFlight> resultList = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(json);
        resultList.clear();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            CancellationRulesFlight modelClass = new CancellationRulesFlight();

            try {
                modelClass.setCompanyIata(jsonObject.getString("companyIata"));
            } catch (Exception e) {
                modelClass.setCompanyIata("");
            }

            try {
                modelClass.setCompanyName(jsonObject.getString("companyName"));
            } catch (Exception e) {
                modelClass.setCompanyName("");
            }

            try {
                modelClass.setClassCode(jsonObject.getString("classCode"));
            } catch (Exception e) {
                modelClass.setClassCode("");
            }

            try {
                modelClass.setDescription(jsonObject.getString("description"));
            } catch (Exception e) {
                modelClass.setDescription("");
            }

            // Each detail entry needs all five keys; if any read fails, that entry is dropped and
            // the rest are kept. If "details" is missing or is not an array, setClasses is never
            // called. Example: details holding one complete entry and one entry lacking "value"
            // gives a list of one.
            ArrayList<CancellationRulesFlightList> classes = new ArrayList<>();
            try {
                JSONArray jsonArray2 = jsonObject.getJSONArray("details");
                for (int j = 0; j < jsonArray2.length(); j++) {
                    try {
                        JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
                        CancellationRulesFlightList flightClass = new CancellationRulesFlightList();

                        flightClass.setCancellationRuleDetailId(jsonObject2.getInt("cancellationRuleDetailId"));
                        flightClass.setMinuteTime(jsonObject2.getInt("minuteTime"));
                        flightClass.setRuleTitle(jsonObject2.getString("ruleTitle"));
                        flightClass.setRuleValue(jsonObject2.getString("ruleValue"));
                        flightClass.setValue(jsonObject2.getInt("value"));

                        classes.add(flightClass);
                    } catch (Exception e) {
                    }

                }
                modelClass.setClasses(classes);
            } catch (Exception e) {
            }


            resultList.add(modelClass);


        }
        return resultList;
    }

    @Override
    protected ArrayList<CancellationRulesFlight> doInBackground(Void... params) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(100L, TimeUnit.SECONDS);
        builder.readTimeout(100L, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        String url;
        String JSON;

        MediaType JSON_TYPE = MediaType.parse("application/json");
        String map_url = "CancellationRules/CancellationRulesFlight";
        url = context.getString(R.string.tour_url, map_url);

        JSON = requestBody;

        Response response;
        RequestBody body = RequestBody.create(JSON_TYPE, JSON);
        Request.Builder builder1 = new Request.Builder()
                .url(url).post(body);
        Splash.addRequestHeaders(context, tag, builder1);

        Request request = builder1.build();
        // Any network error, null body or parse failure lands here and yields an empty list.
        // Callers therefore cannot tell a reply with no rules from a failed request.
        try {
            response = client.newCall(request).execute();
            return parseCancellationRules(response.body().string());
        } catch (Exception e) {
            return new ArrayList<>();
        }

    }
}

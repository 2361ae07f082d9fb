/*
 * Looks up locations by name in the background. doInBackground POSTs a fixed-shape JSON query to
 * Location/FindLocation under the tour_url resource, and parseCities turns the array reply into
 * City objects. The query language is "fa" only when the global language's eventName is "fa", and
 * the headers come from Splash.addRequestHeaders with Splash.authorization. Unlike the other
 * request tasks, a failure ends in a null result, so callers must handle null as well as an empty
 * list.
 */
package ir.elnolin.travel.android.flight.server;

import android.content.Context;
import android.os.AsyncTask;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.City;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Splash;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityLookupTask extends AsyncTask<Void, ArrayList<City>, ArrayList<City>> {
    protected String searchName = "";
    private Context context;

    public CityLookupTask(Context context, String name, int type) {
        this.context = context;
        this.searchName = name;
    }

    /**
     * A city missing any key read without a null check (locationId, countryCode, parentId,
     * iataCode, locationTypeId, priority, name, fullName, parentName) is skipped silently. The
     * optional keys fall back as described below. An element that is not an object throws
     * JSONException to the caller.
     */
    public ArrayList<City> parseCities(String json) throws JSONException {

        ArrayList<City> resultList = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(json);
        System.out.println(jsonArray);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                City city = new City();

                try {
                    city.setId(jsonObject.getString("locationId"));
                    // isNull is true for a missing key or a JSON null, so an absent, null or empty
                    // icaoCode or timeZone becomes "", and such coordinates become 0.0. A
                    // coordinate that is present but not numeric makes getDouble throw and drops
                    // the whole city.
                    if ((jsonObject.isNull("icaoCode")) || jsonObject.getString("icaoCode").isEmpty()) {
                        city.setIcaoCode("");
                    } else
                        city.setIcaoCode(jsonObject.getString("icaoCode"));


                    if ((jsonObject.isNull("latitude")) || jsonObject.getString("latitude").isEmpty()) {
                        city.setLatitude(0.0);
                    } else
                        city.setLatitude(jsonObject.getDouble("latitude"));

                    if ((jsonObject.isNull("longitude")) || jsonObject.getString("longitude").isEmpty()) {
                        city.setLongitude(0.0);
                    } else
                        city.setLongitude(jsonObject.getDouble("longitude"));

                    if ((jsonObject.isNull("altitude")) || jsonObject.getString("altitude").isEmpty()) {
                        city.setAltitude(0.0);
                    } else
                        city.setAltitude(jsonObject.getDouble("altitude"));

                    city.setCountryCode(jsonObject.getString("countryCode"));


                    if ((jsonObject.isNull("timeZone")) || jsonObject.getString("timeZone").isEmpty()) {
                        city.setTimeZone("");
                    } else
                        city.setTimeZone(jsonObject.getString("timeZone"));


                    city.setParentId(jsonObject.getString("parentId"));
                    city.setIataCode(jsonObject.getString("iataCode"));
                    // The "locationTypeId" value goes into setLocationId, which is separate from
                    // the "locationId" value stored by setId.
                    city.setLocationId(jsonObject.getString("locationTypeId"));
                    city.setPriority(jsonObject.getString("priority"));
                    city.setName(jsonObject.getString("name"));
                    city.setFullName(jsonObject.getString("fullName"));
                    city.setParentName(jsonObject.getString("parentName"));


                    resultList.add(city);
                } catch (Exception e) {

                }

            }
        }
        return resultList;
    }

    @Override
    protected ArrayList<City> doInBackground(Void... params) {
        // Default OkHttp client, so the library's default timeouts apply rather than the
        // 100-second ones the other tasks set.
        OkHttpClient client = new OkHttpClient();
        String url, lang;
        Response result = null;
        String JSON;

        String map_url = "Location/FindLocation";
        url = context.getString(R.string.tour_url, map_url);

        MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
        JSONObject locationJsonObject = new JSONObject();
        JSONArray locationJsonArray = new JSONArray();
        JSONObject locationJsonObject1 = new JSONObject();
        GlobalParametersManager preferencesManager = new GlobalParametersManager(context.getApplicationContext());

        // Builds a body such as
        // {"name":"teh","lang":"en","parentid":0,"locationTypes":[{"locationTypeid":5}],"showAllCity":false,"isLocal":true}.
        // Only name and lang vary between calls.
        try {
            locationJsonObject1.put("locationTypeid", 5);
            locationJsonArray.put(locationJsonObject1);
            locationJsonObject.put("name", searchName);
            if (GlobalParametersManager.getLanguage().eventName.equals("fa"))
                lang = "fa";
            else
                lang = "en";
            locationJsonObject.put("lang", lang);
            locationJsonObject.put("parentid", 0);
            locationJsonObject.put("locationTypes", locationJsonArray);
            locationJsonObject.put("showAllCity", false);
            locationJsonObject.put("isLocal", true);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSON = locationJsonObject.toString();
        RequestBody body = RequestBody.create(JSON_TYPE, JSON);
        Request.Builder builder1 = new Request.Builder().url(url).post(body);
        Splash.addRequestHeaders(context, Splash.authorization, builder1);
        Request request = builder1.build();

        // A failed call is swallowed and leaves result null. The next step then throws
        // NullPointerException, which its catch turns into a null return.
        try {
            result = client.newCall(request).execute();
        } catch (Exception e) {
        }

        try {
            return parseCities(result.body().string());
        } catch (Exception e) {
            return null;
        }
    }
}

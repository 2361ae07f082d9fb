/*
 * Looks up cities by name on the tour server in the background and turns the JSON reply into City
 * objects. doInBackground builds a JSON search request from the stored name and the app language,
 * posts it with Splash's request headers, and passes the reply text to parseCities. The result is
 * the parsed list, which may be empty when nothing matched, or null when the call or the parsing
 * fails. AsyncTask hands that result to onPostExecute on the main thread.
 */
package ir.elnolin.travel.android.tour.network;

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

/**
 * Return parsed cities list from server
 */
public class TourLocationTask extends AsyncTask<Void, ArrayList<City>, ArrayList<City>> {

    private Context context;   // Activity context
    /**
     * Sent as the "name" field of the search request.
     */
    protected String searchName = "";

    public TourLocationTask(Context context, String name, int i) {
        this.context = context;
        searchName = name;
    }

    /**
     * Parse server received data
     * to {@code ArrayList<City>}
     *
     * @param response Content received from server
     * @return {@code ArrayList<City>}
     * @throws JSONException
     */
    public ArrayList<City> parseCities(final String response)
            throws JSONException {

        ArrayList<City> cities = new ArrayList<>();
        // The reply must be a JSON array; any other shape makes this constructor throw
        // JSONException to the caller.
        final JSONArray jsonArray = new JSONArray(response);
        System.out.println(jsonArray);

        if (jsonArray.length() != 0) {

            for (int i = 0; i < jsonArray.length(); i++) {
                // This call sits outside the try, so an element that is not an object ends the
                // whole parse with an exception instead of being skipped.
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                City city = new City();

                // An entry missing any required key is dropped silently. The required keys are
                // locationId, countryCode, parentId, iataCode, locationTypeId, priority, name,
                // fullName and parentName; only the nullable keys below fall back to "" or 0.
                try {
                    city.setId(jsonObject.getString("locationId"));

                    if (jsonObject.isNull("icaoCode"))
                        city.setIcaoCode("");
                    else
                        city.setIcaoCode(jsonObject.getString("icaoCode"));

                    if (jsonObject.isNull("latitude"))
                        city.setLatitude(0);
                    else
                        city.setLatitude(jsonObject.getDouble("latitude"));

                    if (jsonObject.isNull("longitude"))
                        city.setLongitude(0);
                    else
                        city.setLongitude(jsonObject.getDouble("longitude"));

                    if (jsonObject.isNull("altitude"))
                        city.setAltitude(0);
                    else
                        city.setAltitude(jsonObject.getDouble("altitude"));

                    city.setCountryCode(jsonObject.getString("countryCode"));

                    if (jsonObject.isNull("timeZone"))
                        city.setTimeZone("");
                    else
                        city.setTimeZone(jsonObject.getString("timeZone"));

                    city.setParentId(jsonObject.getString("parentId"));
                    city.setIataCode(jsonObject.getString("iataCode"));
                    city.setLocationId(jsonObject.getString("locationTypeId"));
                    city.setPriority(jsonObject.getString("priority"));
                    city.setName(jsonObject.getString("name"));
                    city.setFullName(jsonObject.getString("fullName"));
                    city.setParentName(jsonObject.getString("parentName"));

                    cities.add(city);
                } catch (Exception ex) {
                    // do nothing
                }
            }
        }
        return cities;
    }


    /**
     * Create JSON object, to Search cities,
     * Send it to server and call parseCities
     * to Parse response
     *
     * @param params Not used
     * @return {@code ArrayList<City>} or null if exception occurs
     */
    @Override
    protected ArrayList<City> doInBackground(Void... params) {
        OkHttpClient client = new OkHttpClient();
        String url;
        MediaType JSON = MediaType.parse(
                "application/json; charset=utf-8");
        // Builds a body such as
        // {"name":"abc","lang":"en","parentid":0,"locationTypes":[{"locationTypeid":3}],"showAllCity":false}.
        JSONObject mainObject = new JSONObject();
        JSONArray jsonArray1 = new JSONArray();
        JSONObject jsonObject = new JSONObject();

        // Created before the static getLanguage call below; the instance itself is not kept.
        new GlobalParametersManager(context.getApplicationContext());

        // The endpoint path is formatted into the tour_url string resource.
        url = context.getString(
                R.string.tour_url,
                "Location/FindLocation"
        );

        try {
            jsonObject.put("locationTypeid", 3);
            jsonArray1.put(jsonObject);

            mainObject.put("name", searchName);
            // Only the "fa" language setting sends "fa"; every other setting sends "en".
            mainObject.put("lang", (GlobalParametersManager.getLanguage().eventName.equals("fa")) ? "fa" : "en");
            mainObject.put("parentid", 0);
            mainObject.put("locationTypes", jsonArray1);
            mainObject.put("showAllCity", false);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(JSON, mainObject.toString());
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(body);
        // Splash adds its headers to the builder, given the stored authorization value, so this
        // must happen before build().
        Splash.addRequestHeaders(context, Splash.authorization, requestBuilder);
        Request request = requestBuilder.build();

        Response response = null;

        try {
            // Blocks until the reply arrives, which is possible because doInBackground runs off
            // the main thread. If the call throws, response stays null.
            response = client.newCall(request).execute();

        } catch (Exception ex) {
        }


        try {
            // A null response and an unparsable reply both reach the catch and yield null, so null
            // signals failure while an empty list means no matches.
            return parseCities(response.body().string());
        } catch (Exception ex) {
            return null;
        }

    }

}

/*
 * Searches locations by name. doInBackground builds a JSON query from searchText and the app
 * language, posts it to the Location/FindLocation path of the tour_url service with the headers
 * from Splash.authorization, and passes the reply to parseCities. Any failure in the request or in
 * the top-level parse returns null. A valid reply with no usable entries returns an empty list.
 */
package ir.elnolin.travel.android.network;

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

public class FetchCitiesTask extends AsyncTask<Void,ArrayList<City>,ArrayList<City>> {

    protected String searchText = null;
    private Context context;

    public FetchCitiesTask(Context context, String searchText, int type){
        this.context = context;
        this.searchText = searchText;
    }

    /**
     * Entries lacking any required string field (locationId, countryCode, parentId, iataCode,
     * locationTypeId, priority, name, fullName, parentName) are silently dropped. A missing or
     * JSON-null icaoCode, timeZone, latitude, longitude or altitude becomes "" or 0.
     */
    public ArrayList<City> parseCities(String response) throws JSONException {
        ArrayList<City> cityArrayList = new ArrayList<>();
        JSONArray list = new JSONArray(response);
        System.out.println(list);
        if (list.length()!=0){
            for(int i=0; i<list.length(); i++){
                // getJSONObject sits outside the per-entry try, so an element that is not an
                // object aborts the whole parse, and doInBackground then returns null.
                JSONObject cityObject = list.getJSONObject(i);
                City city = new City();
                try{
                    city.setId(cityObject.getString("locationId"));
                    if (cityObject.isNull("icaoCode"))
                        city.setIcaoCode("");
                    else
                        city.setIcaoCode(cityObject.getString("icaoCode"));
                    if (cityObject.isNull("latitude"))
                        city.setLatitude(0);
                    else
                        city.setLatitude(cityObject.getDouble("latitude"));
                    if (cityObject.isNull("longitude"))
                        city.setLongitude(0);
                    else
                        city.setLongitude(cityObject.getDouble("longitude"));
                    if (cityObject.isNull("altitude"))
                        city.setAltitude(0);
                    else
                        city.setAltitude(cityObject.getDouble("altitude"));
                    city.setCountryCode(cityObject.getString("countryCode"));
                    if (cityObject.isNull("timeZone"))
                        city.setTimeZone("");
                    else
                        city.setTimeZone(cityObject.getString("timeZone"));
                    city.setParentId(cityObject.getString("parentId"));
                    city.setIataCode(cityObject.getString("iataCode"));
                    // locationTypeId is stored through setLocationId, while locationId itself goes
                    // to setId above.
                    city.setLocationId(cityObject.getString("locationTypeId"));
                    city.setPriority(cityObject.getString("priority"));
                    city.setName(cityObject.getString("name"));
                    city.setFullName(cityObject.getString("fullName"));
                    city.setParentName(cityObject.getString("parentName"));
                    cityArrayList.add(city);
                }catch (Exception ignored){

                }
            }
        }
        return cityArrayList;
    }

    @Override
    protected ArrayList<City> doInBackground(Void... params) {
        // A default client, so the default OkHttp timeouts apply, unlike the explicit timeouts of
        // the bus tasks.
        OkHttpClient client = new OkHttpClient();
        String url = context.getString(R.string.tour_url, "Location/FindLocation");
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        JSONObject body = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject arrayData = new JSONObject();
        // An instance is built from the application context before the static getLanguage() read
        // below.
        new GlobalParametersManager(context.getApplicationContext());

        try {
            // The body sent is {name, lang, parentid 0, locationTypes [{locationTypeid 6}],
            // showAllCity false}; lang is "fa" only when the eventName of the language is "fa",
            // and "en" for every other language.
            arrayData.put("locationTypeid", 6);
            array.put(arrayData);
            body.put("name", searchText);
            body.put("lang" , (GlobalParametersManager.getLanguage().eventName.equals("fa") ? "fa" : "en"));
            body.put("parentid", 0);
            body.put("locationTypes", array);
            body.put("showAllCity", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody request_body = RequestBody.create(mediaType, body.toString());

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(request_body);
        // Sent with Splash.authorization rather than a caller-supplied token.
        Splash.addRequestHeaders(context, Splash.authorization, requestBuilder);
        Request request = requestBuilder.build();
        Response response = null;
        String json_response;

        try {
            // An execution failure is swallowed and leaves response null; the next block then
            // throws on response.body() and returns null, so every network error reaches the
            // caller as null.
            response = client.newCall(request).execute();
        } catch (Exception ignored) {
        }
        try {
            json_response = response.body().string();
            return parseCities(json_response);
        } catch (Exception e) {
            return null;
        }
    }
}

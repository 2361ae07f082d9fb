/*
 * Looks up cities by name on the tour service in the background and turns the JSON reply into City
 * objects. doInBackground builds a JSON POST body from the stored name and the app language, adds
 * the shared request headers, runs the call synchronously on the task's worker thread, and hands
 * the reply text to parseCities. A failure in sending, reading or parsing makes the task return
 * null instead of a list, so a caller has to treat null (failed) differently from an empty list
 * (no matches).
 */
package ir.elnolin.travel.android.api;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityLocationTask extends AsyncTask<Void, ArrayList<City>, ArrayList<City>> {
    private Context context;

    /**
     * Sent as the "name" search field; set by the constructor and read on the worker thread.
     */
    protected String cityName = null;

    public CityLocationTask(Context context, String cityName, int apiId) {
        this.context = context;
        this.cityName = cityName;
    }

    /**
     * Expects a top-level JSON array, and any other text throws JSONException to the caller. An
     * empty array gives an empty list. Each element must be an object: getJSONObject sits outside
     * the per-item try, so one non-object element aborts the whole parse.
     */
    public ArrayList<City> parseCities(String response) throws JSONException {
        ArrayList<City> cities = new ArrayList<>();

        JSONArray allItems = new JSONArray(response);

        System.out.println(allItems);

        if (allItems.length() != 0) {
            for (int i = 0; i < allItems.length(); i++) {
                JSONObject eachItem = allItems.getJSONObject(i);
                City cityObject = new City();
                // Per-item guard: if a required key below is missing or of the wrong type, the
                // exception is swallowed and only this item is dropped, so the list keeps the
                // valid items in their original order.
                try {

                    cityObject.setId(eachItem.getString("locationId"));

                    // isNull is true both for a missing key and for an explicit JSON null. The
                    // optional fields icaoCode and timeZone fall back to an empty string, and
                    // latitude, longitude and altitude fall back to 0.
                    if (eachItem.isNull("icaoCode")) {
                        cityObject.setIcaoCode("");
                    }else {
                        cityObject.setIcaoCode(eachItem.getString("icaoCode"));
                    }

                    if (eachItem.isNull("latitude")) {
                        cityObject.setLatitude(0);
                    }else {
                        cityObject.setLatitude(eachItem.getDouble("latitude"));
                    }

                    if (eachItem.isNull("longitude")) {
                        cityObject.setLongitude(0);
                    }else {
                        cityObject.setLongitude(eachItem.getDouble("longitude"));
                    }

                    double altitude = 0;
                    if (!eachItem.isNull("altitude")){
                        altitude = eachItem.getDouble("altitude");
                    }
                    cityObject.setAltitude(altitude);

                    cityObject.setCountryCode(eachItem.getString("countryCode"));

                    if (eachItem.isNull("timeZone")) {
                        cityObject.setTimeZone("");
                    }else {
                        cityObject.setTimeZone(eachItem.getString("timeZone"));
                    }

                    // These keys are required; the value under locationTypeId is stored through
                    // setLocationId.
                    cityObject.setParentId(eachItem.getString("parentId"));
                    cityObject.setIataCode(eachItem.getString("iataCode"));
                    cityObject.setLocationId(eachItem.getString("locationTypeId"));
                    cityObject.setPriority(eachItem.getString("priority"));
                    cityObject.setName(eachItem.getString("name"));
                    cityObject.setFullName(eachItem.getString("fullName"));
                    cityObject.setParentName(eachItem.getString("parentName"));

                    cities.add(cityObject);

                }catch (Exception e){
                }
            }
        }

        return cities;
    }

    @Override
    protected ArrayList<City> doInBackground(Void... params) {
        String language;
        okhttp3.Response response = null;
        OkHttpClient client = new OkHttpClient();
        String route = "Location/FindLocation";
        // The route is passed as the format argument of the tour_url string resource to build the
        // endpoint.
        String url = context.getString(R.string.tour_url,route);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject parameters = new JSONObject();
        JSONArray locationTypes = new JSONArray();
        JSONObject subLocationType = new JSONObject();
        new GlobalParametersManager(context.getApplicationContext());

        try {

            // With the fields below, the body looks like {"name":..., "lang":"fa" or "en",
            // "parentid":0, "locationTypes":[{"locationTypeid":3}], "showAllCity":false,
            // "myCityShowOnly":false}.
            subLocationType.put("locationTypeid", 3);
            locationTypes.put(subLocationType);

            parameters.put("name", cityName);
            // Any language whose eventName is not "fa" is sent as "en".
            language = GlobalParametersManager.getLanguage().eventName.equals("fa") ? "fa" : "en";
            parameters.put("lang", language);
            parameters.put("parentid", 0);
            parameters.put("locationTypes", locationTypes);
            parameters.put("showAllCity", false);
            parameters.put("myCityShowOnly", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(JSON, parameters.toString());
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        // Headers must be added before build(), because the built Request cannot be changed.
        Splash.addRequestHeaders(context, Splash.authorization, builder);
        Request request = builder.build();
        try {
            // This is a blocking call, which is allowed here because doInBackground runs off the
            // main thread. If it throws, response stays null.
            response = client.newCall(request).execute();
        } catch (Exception e) {

        }

        try {

            // A null response from a failed call, a read error or a JSON error all reach the catch
            // below and give a null result.
            return parseCities(response.body().string());

        } catch (Exception e){
            return null;
        }
    }


}

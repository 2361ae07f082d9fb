/*
 * Searches the server for locations that match a text on a background thread and turns the JSON
 * array it returns into City objects. doInBackground builds a JSON POST body from the search text,
 * a language read from GlobalParametersManager and a single location-type filter. It sends that
 * body with headers from Splash and passes the reply to parseCities. The result is null if the
 * call, the read or the top-level parse fails, while a single record that fails is just left out.
 */
package ir.elnolin.travel.android.localhotel.network;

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

    /**
     * Sent as the name field of the request body.
     */
    protected String searchText = null;

    private Context context;

    public CityLookupTask(Context context, String searchString, int offset) {

        super();
        this.context = context;
        this.searchText = searchString;
    }

    /**
     * Throws JSONException when the whole text is not a JSON array. A null icaoCode or timeZone
     * becomes an empty string, and a null latitude, longitude or altitude becomes 0.0. Every other
     * field is read with getString, so a record that lacks one of them throws and is dropped.
     */
    public ArrayList<City> parseCities(String json) throws JSONException {

        ArrayList<City> cities = new ArrayList<City>();

        JSONArray array = new JSONArray(json);
        System.out.println(array);

        // An empty array gives an empty list, not null.
        if (array.length() != 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject record = array.getJSONObject(i);

                City oneRecord = new City();
                try {

                    oneRecord.setId(record.getString("locationId"));

                    if (record.isNull("icaoCode"))
                        oneRecord.setIcaoCode("");
                    else
                        oneRecord.setIcaoCode(record.getString("icaoCode"));

                    if (record.isNull("latitude"))
                        oneRecord.setLatitude(0.0);
                    else
                        oneRecord.setLatitude(record.getDouble("latitude"));

                    if (record.isNull("longitude"))
                        oneRecord.setLongitude(0.0);
                    else
                        oneRecord.setLongitude(record.getDouble("longitude"));

                    if (record.isNull("altitude"))
                        oneRecord.setAltitude(0.0);
                    else
                        oneRecord.setAltitude(record.getDouble("altitude"));

                    oneRecord.setCountryCode(record.getString("countryCode"));

                    if (record.isNull("timeZone"))
                        oneRecord.setTimeZone("");
                    else
                        oneRecord.setTimeZone(record.getString("timeZone"));

                    oneRecord.setParentId(record.getString("parentId"));
                    oneRecord.setIataCode(record.getString("iataCode"));
                    oneRecord.setLocationId(record.getString("locationTypeId"));
                    oneRecord.setPriority(record.getString("priority"));
                    oneRecord.setName(record.getString("name"));
                    oneRecord.setFullName(record.getString("fullName"));
                    oneRecord.setParentName(record.getString("parentName"));

                    cities.add(oneRecord);

                } catch (Exception err) {
                }
            }
        }

        return cities;
    }

    @Override
    protected ArrayList<City> doInBackground(Void... params) {

        // Only a starting value; it is replaced inside the try block below.
        String lang = "fa";
        OkHttpClient client = new OkHttpClient();

        // The endpoint path is filled into the tour_url string resource.
        String url = context.getString(
                R.string.tour_url,
                "Location/FindLocation"
        );

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject doc = new JSONObject();
        JSONArray locationTypes = new JSONArray();
        JSONObject typeOne = new JSONObject();
        
        new GlobalParametersManager(context.getApplicationContext());

        try {
            // Putting a null value into an org.json object removes the key, so isLocal is not
            // sent; only locationTypeid is.
            typeOne.put("isLocal", null);
            typeOne.put("locationTypeid", 3);
            locationTypes.put(typeOne);

            doc.put("name", searchText);
            // Any language other than fa is sent as en.
            if (GlobalParametersManager.getLanguage().eventName.equals("fa"))
                lang = "fa";
            else
                lang = "en";
            doc.put("lang", lang);
            doc.put("parentid", 0);
            doc.put("locationTypes", locationTypes);
            doc.put("showAllCity", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(JSON, doc.toString());
        
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(body);
        // Uses the shared Splash.authorization, not a token passed in by the caller.
        Splash.addRequestHeaders(context, Splash.authorization, builder);
        
        final Request request = builder.build();
        Response response = null;

        String responseBody = "";

        try {
            response = client.newCall(request).execute();
        } catch (Exception e) {
        }

        // a failed call leaves response null, which ends in returning null below
        try {
            // The HTTP status is not checked; whatever body comes back goes to parseCities, and
            // null is returned if it is not a JSON array.
            responseBody = response.body().string();

            return parseCities(responseBody);
        } catch (Exception e) {
            return null;
        }
    }

}

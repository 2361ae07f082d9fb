/*
 * Searches the location service for cities matching a name and turns the reply into City objects.
 * doInBackground builds a JSON POST to Location/FindLocation under the tour_url resource. It adds
 * headers through Splash.addRequestHeaders, runs the call on the task's worker thread and hands
 * the body to parseCities. A failure anywhere on that path, from the network call to a reply that
 * is not a JSON array, makes the task return null instead of a list, so callers must tell null
 * apart from an empty result.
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

/**
 * this class looks up cities by name through the location service
 */
public class CityLookupTask2 extends AsyncTask<Void, ArrayList<City>, ArrayList<City>>
{
    private Context context;
    /**
     * Sent unchanged as the "name" field of the search request.
     */
    protected String searchName = "";

    public CityLookupTask2(Context context, String searchName, int limit)
    {
        this.context = context;
        this.searchName = searchName;
    }

    /**
     * Builds one City per array element, in reply order. A city whose reads throw, such as one
     * missing locationId, countryCode or name, is dropped rather than added, so the list can be
     * shorter than the array. An empty array gives an empty list.
     */
    public ArrayList<City> parseCities(String jsonString) throws JSONException
    {
        ArrayList<City> res = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(jsonString);
        System.out.println(jsonArray);
        if(jsonArray.length() != 0)
        {
            for(int i = 0; i<jsonArray.length(); i++)
            {
                // getJSONObject sits outside the per-city try, so an element that is not an object
                // throws JSONException out of this method and the task returns null.
                JSONObject tempjson = jsonArray.getJSONObject(i);
                City city = new City();
                try
                {
                    city.setId(tempjson.getString("locationId"));
                    // For these optional text fields, a missing key, JSON null and an empty string
                    // all end up as "".
                    if(tempjson.isNull("icaoCode") || tempjson.getString("icaoCode").isEmpty())
                    {
                        city.setIcaoCode("");

                    }
                    else
                    {
                        city.setIcaoCode(tempjson.getString("icaoCode"));

                    }


                    // Coordinates accept a number or a numeric string; missing, null or empty
                    // becomes 0.0. For example, latitude "35.69" gives 35.69, while "" gives 0.0
                    // without any parse attempt.
                    if(tempjson.isNull("latitude") || tempjson.getString("latitude").isEmpty())
                    {
                        city.setLatitude(0.0);
                    }
                    else
                    {

                        city.setLatitude(tempjson.getDouble("latitude"));
                    }
                    if(tempjson.isNull("longitude") || tempjson.getString("longitude").isEmpty())
                    {
                        city.setLongitude(0.0);
                    }
                    else
                    {
                        city.setLongitude(tempjson.getDouble("longitude"));
                    }
                    // Altitude follows the same rule as the coordinates, written as one
                    // conditional.
                    city.setAltitude(tempjson.isNull("altitude") || tempjson.getString("altitude").isEmpty() ? 0.0 : tempjson.getDouble("altitude"));
                    city.setCountryCode(tempjson.getString("countryCode"));
                    if(tempjson.isNull("timeZone") || tempjson.getString("timeZone").isEmpty())
                    {
                        city.setTimeZone("");
                    }
                    else
                    {
                        city.setTimeZone(tempjson.getString("timeZone"));
                    }
                    // From here on every key is required: a missing one aborts this element and it
                    // is skipped.
                    city.setParentId(tempjson.getString("parentId"));
                    city.setIataCode(tempjson.getString("iataCode"));
                    // The location type id is stored through setLocationId, while locationId above
                    // went to setId.
                    city.setLocationId(tempjson.getString("locationTypeId"));
                    city.setPriority(tempjson.getString("priority"));
                    city.setName(tempjson.getString("name"));
                    // The results list, connections and ticket name a foreign search's cities by
                    // their capital.
                    city.setCapital(tempjson.getString("name"));
                    city.setFullName(tempjson.getString("fullName"));
                    city.setParentName(tempjson.getString("parentName"));
                    // Reached only when every read above succeeded.
                    res.add(city);
                }
                catch (Exception ignored) {

                }
            }
        }
        return res;
    }

    @Override
    protected ArrayList<City> doInBackground(Void... voids)
    {
        ArrayList<City> responseBody = null;

        OkHttpClient client = new OkHttpClient();
        RequestBody body;
        // Context.getString formats the tour_url resource with the endpoint path.
        String url = context.getString(R.string.tour_url,"Location/FindLocation");

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject postdata = new JSONObject();
        JSONArray locationtypes = new JSONArray();
        JSONObject  locationType = new JSONObject();
        // Constructed with the application context just before the static
        // GlobalParametersManager.getLanguage() call below; the instance itself is not kept.
        new GlobalParametersManager(context.getApplicationContext());
        try {
            // Only name and lang depend on the caller; parentid, the single locationTypes entry
            // and both flags are sent with fixed values.
            locationType.put("locationTypeid", 5);
            locationtypes.put(locationType);
            postdata.put("name",searchName);
            // Any language other than "fa" is sent as "en".
            postdata.put("lang", GlobalParametersManager.getLanguage().eventName.equals("fa")?"fa":"en");
            postdata.put("parentid",0);
            postdata.put("locationTypes",locationtypes);
            postdata.put("showAllCity",false);
            postdata.put("isLocal",false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        body = RequestBody.create(JSON, postdata.toString());

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(body);
        // The key comes from the static Splash.authorization, not from a constructor argument.
        Splash.addRequestHeaders(context, Splash.authorization, requestBuilder);
        Request request = requestBuilder.build();

        Response response = null;
        try
        {
            // execute() blocks until the reply arrives; doInBackground runs on the AsyncTask
            // worker thread, not the UI thread.
            response = client.newCall(request).execute();
            String s = null;
            // The body is parsed whatever the HTTP status; an error reply that is not a JSON array
            // ends in the catch below.
            s = response.body().string();

            responseBody = parseCities(s);
        }
        catch (Exception e)
        {
            // Null, not an empty list, is what signals a failed lookup.
            responseBody = null;
        }
        return responseBody;
    }
}

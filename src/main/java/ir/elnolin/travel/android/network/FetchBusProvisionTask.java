/*
 * Requests a bus seat provision and parses it into a BusProvision. doInBackground posts the
 * caller's JSON to the bus/provision path of the v3 base URL and hands the reply to
 * parseProvision, which is static and so can also parse a reply obtained elsewhere. There are
 * three possible results: null for HTTP 401, a BusProvision with bus id "-1" for any network or
 * top-level parse failure, and otherwise a parsed object in which missing fields fall back to
 * defaults.
 */
package ir.elnolin.travel.android.network;

import android.content.Context;
import android.os.AsyncTask;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.bus.object.BusProvision;
import ir.elnolin.travel.android.bus.object.BusSeatInfo;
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

public class FetchBusProvisionTask extends AsyncTask<Void,BusProvision,BusProvision> {

    protected String requestBody;
    private Context context;
    private String tokenKey;

    public FetchBusProvisionTask(Context context, String requestBody, String tokenKey){
        this.context = context;
        this.requestBody = requestBody;
        this.tokenKey = tokenKey;
    }

    public static BusProvision parseProvision(String response) throws JSONException {
        BusProvision busProvision = new BusProvision();
        JSONObject jsonObject = new JSONObject(response);
        try{
            busProvision.setPriceToPay(jsonObject.getInt("price"));
        }catch(Exception e){
            busProvision.setPriceToPay(0);
        }
        try{
            busProvision.setRemain(jsonObject.getInt("remain"));
        }catch(Exception e){
            busProvision.setRemain(0);
        }
        try{
            // Currency and order id have no fallback; when absent they are simply not set.
            busProvision.setCurrency(jsonObject.getString("currency"));
        }catch(Exception ignored){

        }
        try{
            busProvision.setOrderId(jsonObject.getString("order_id"));
        }catch(Exception ignored){

        }
        // A missing extras object is replaced by an empty one, so bus id then falls back to "" and
        // expire to 0.
        JSONObject extras;
        try{
            extras = jsonObject.getJSONObject("extras");
        }catch(Exception e){
            extras = new JSONObject();
        }
        try{
            busProvision.setBusId(extras.getString("bus_id"));
        }catch(Exception e){
            busProvision.setBusId("");
        }
        try{
            busProvision.setExpire(extras.getInt("expire"));
        }catch(Exception e){
            busProvision.setExpire(0);
        }

        //set seats
        try{
            // If seats is missing or any row is not an array, the outer catch leaves seats unset
            // and drops the rows already built.
            ArrayList<ArrayList<BusSeatInfo>> seats = new ArrayList<>();
            JSONArray jsonSeats = jsonObject.getJSONArray("seats");
            for(int i =0; i<jsonSeats.length(); i++){
                // Each row is an array of seat objects; an element that is not an object or lacks
                // Status or Number becomes a null slot and is counted in nullCount.
                JSONArray jsonArray = jsonSeats.getJSONArray(i);
                ArrayList<BusSeatInfo> seatList = new ArrayList<>();
                int nullCount = 0;
                for(int j =0; j<jsonArray.length(); j++){
                    try{
                        JSONObject seatInfo = jsonArray.getJSONObject(j);

                        BusSeatInfo busSeatInfo = new BusSeatInfo();
                        // Only the exact, case-sensitive Status "Available" counts as free. Any
                        // other status marks the seat taken and picks a gender from the lowercased
                        // status: "ladies" gives FEMALE, "gentleman" gives MALE, anything else
                        // NONE. Free seats get no gender set.
                        busSeatInfo.setAvailable(seatInfo.getString("Status").equals("Available"));
                        busSeatInfo.setSeatNumber(seatInfo.getInt("Number"));

                        if(!busSeatInfo.isAvailable()){
                            switch(seatInfo.getString("Status").toLowerCase()){
                                case "ladies":
                                    busSeatInfo.setGender(BusSeatInfo.Gender.FEMALE);
                                    break;
                                case "gentleman":
                                    busSeatInfo.setGender(BusSeatInfo.Gender.MALE);
                                    break;
                                default:
                                    busSeatInfo.setGender(BusSeatInfo.Gender.NONE);
                                    break;
                            }
                        }
                        seatList.add(busSeatInfo);
                    }catch(Exception ignored){
                        nullCount ++;
                        seatList.add(null);
                    }
                }
                // the third row is left out when it holds no seats at all
                if(i == 2 && nullCount==seatList.size())
                    continue;
                // An empty third row also counts as all-null, since 0 equals 0. When that row is
                // skipped, later rows shift down one index; for example, a third row of three
                // unparsable slots leaves seats holding input rows 0, 1 and 3.
                seats.add(seatList);
            }
            busProvision.setSeats(seats);
        }catch(Exception ignored){

        }
        return busProvision;
    }

    @Override
    protected BusProvision doInBackground(Void... params) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(70, TimeUnit.SECONDS)
                .build();

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody);
        String url = context.getString(R.string.base_v3_url, "bus/provision");
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(body);
        Splash.addRequestHeaders(context, tokenKey, requestBuilder);
        Request request = requestBuilder.build();
        Response response;
        String json_response;
        try {
            response = client.newCall(request).execute();
            // A 401 response has its body closed and returns null, which keeps it apart from the
            // "-1" failure marker below.
            if(response.code() == 401) {
                response.body().close();
                return null;
            }
            json_response = response.body().string();
            return parseProvision(json_response);
        } catch (Exception e) {
            BusProvision busProvision = new BusProvision();
            busProvision.setBusId("-1");
            return busProvision;
        }
    }
}

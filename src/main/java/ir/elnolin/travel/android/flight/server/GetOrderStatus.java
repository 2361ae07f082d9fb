/*
 * Checks whether an order has been paid and executed while a loading dialog is shown, then reports
 * an OrderStatusResponse to the callback. onPreExecute opens the dialog on the UI thread.
 * doInBackground GETs Payments/CheckOrder/ plus the order id under tour_url, with a 15-second
 * connect and 60-second read timeout. onPostExecute reads the reply, calls the callback and
 * dismisses the dialog. The dialog field is created only in onPreExecute, so onPostExecute relies
 * on the task having been started through execute.
 */
package ir.elnolin.travel.android.flight.server;

import android.content.Context;
import android.os.AsyncTask;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderStatus extends AsyncTask<Void, String, String> {

    LoadingDialog progressDialog;
    OrderStatusCallback callback;
    private Context context;
    private String tag;
    private String orderId;

    public GetOrderStatus(Context context, String tag, String orderId, OrderStatusCallback callback) {
        this.context = context;
        this.tag = tag;
        this.orderId = orderId;
        this.callback = callback;
    }

    /**
     * Both flags true gives OK. If either flag is false, the else-if condition holds, so the
     * result is CHECK_ORDERS.
     */
    public static OrderStatusResponse resolveStatus(boolean orderPaymented, boolean orderIsExecuted) {
        OrderStatusResponse response = OrderStatusResponse.SHOW_ERROR;

        if (orderPaymented && orderIsExecuted)
            response = OrderStatusResponse.OK;
        else if (!orderPaymented || !orderIsExecuted)
            response = OrderStatusResponse.CHECK_ORDERS;
        return response;
    }

    @Override
    protected String doInBackground(Void... params) {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        builder.readTimeout(60L, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        String url;
        JSONObject object = new JSONObject();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        String map_url = "Payments/CheckOrder/" + orderId;
        url = context.getString(R.string.tour_url, map_url);

        Request.Builder builder1 = new Request.Builder()
                .url(url);
        builder1.get();
        Splash.addRequestHeaders(context, tag, builder1);


        Request request = builder1.build();
        Response response;

        try {
            response = client.newCall(request).execute();
            // On any failure an empty JSON object is returned, so onPostExecute always gets
            // parseable text; the missing flags then route it to CHECK_ORDERS.
            return response.body().string();
        } catch (Exception e) {
            return new JSONObject().toString();
        }
    }

    @Override
    protected void onPostExecute(String string) {
        // A reply lacking a boolean "paymented" or "isExecuted", or one that is not JSON at all,
        // throws JSONException and is reported as CHECK_ORDERS.
        try {
            JSONObject jsonObject = new JSONObject(string);
            if (callback != null)
                callback.onStatusResult(resolveStatus(jsonObject.getBoolean("paymented"), jsonObject.getBoolean("isExecuted")));

        } catch (JSONException e) {
            if (callback != null)
                callback.onStatusResult(OrderStatusResponse.CHECK_ORDERS);
        }

        // Runs after the callback on both paths, so the dialog is still showing while the callback
        // runs.
        progressDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new LoadingDialog(context);
        progressDialog.setInfo(context.getString(R.string.message_check_order_status));
        progressDialog.show(context);
    }

    public enum OrderStatusResponse {
        OK, CHECK_ORDERS, SHOW_ERROR;
    }

    public interface OrderStatusCallback {
        void onStatusResult(OrderStatusResponse response);
    }

}

/*
 * Asks the server about cancelling one bus order and reports each outcome through an optional
 * callback. checkRefundable runs PenaltyTask, which posts the order id to bus/calculate_crc,
 * stores ticket_price, refund_amount and the refundable status in the outer fields, and hands a
 * formatted penalty message to onPenaltyReady. cancelTicket runs RefundTask, which posts a refund
 * request to bus/refund and reports through onRefundFinished. Both tasks make their HTTP call on a
 * background thread and touch the callback and analytics events only on the main thread. The price
 * logged for a refund is known only once PenaltyTask has finished.
 */
package ir.elnolin.travel.android.bus.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.ui.FlightRefundHelper;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Splash;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class BusCancellationManager {
    /**
     * Sent as order_id in both request bodies.
     */
    String orderId;
    /**
     * Optional: every callback call checks for null, so without a callback the tasks still run and
     * log their events.
     */
    FlightRefundHelper.CancelCallback callback;
    Context context;
    /**
     * Set by PenaltyTask from the server status; it is false until then, and also whenever
     * ticket_price or the status can't be read.
     */
    boolean refundable = false;
    /**
     * Both amounts stay 0 until PenaltyTask parses them; RefundTask logs ticketPrice with its
     * refund event, so calling cancelTicket first logs 0.
     */
    double ticketPrice = 0;
    double refundAmount = 0;

    /**
     * Only the id is set here, so setCallback must be called before a task starts if the caller
     * wants its start notice.
     */
    public BusCancellationManager(Context context, String orderId) {
        this.context = context;
        this.orderId = orderId;
    }

    /**
     * Each call builds a new task, because an AsyncTask instance can be executed only once.
     */
    public void cancelTicket() {
        RefundTask task = new RefundTask();
        task.execute();
    }

    public void setCallback(FlightRefundHelper.CancelCallback callback) {
        this.callback = callback;
    }

    /**
     * The result arrives on the main thread through onPenaltyReady, or through
     * onRefundFinished(false, "") when the reply is empty or not JSON.
     */
    public void checkRefundable() {
        PenaltyTask task = new PenaltyTask();
        task.execute();
    }

    /**
     * Maps the reply to onRefundFinished: false with an empty message when there is no usable
     * reply, true with a success or problem message when the reply parses as JSON.
     */
    public class RefundTask extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String contentString = "";
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // A connect or read timeout of 100 seconds ends in the catch below and yields an empty
            // string.
            builder.connectTimeout(100, TimeUnit.SECONDS);
            builder.readTimeout(100, TimeUnit.SECONDS);
            OkHttpClient client = builder.build();

            MediaType JSON = MediaType.parse("application/json");
            JSONObject postDataParams = new JSONObject();
            try {
                postDataParams.put("order_id", BusCancellationManager.this.orderId);
                postDataParams.put("refund_type", "bus_refund");
                // user_description is always sent empty.
                postDataParams.put("user_description", "");
            } catch (JSONException e) {
            }
            String postStr = postDataParams.toString();

            RequestBody body = RequestBody.create(JSON, postStr);
            // base_url is a format string that takes the endpoint path as its argument.
            String currentURL = context.getString(R.string.base_url, "bus/refund");
            Request.Builder requestBuilder = new Request.Builder().url(currentURL).post(body);
            Splash.addRequestHeaders(context, Splash.authorization, requestBuilder);
            Request request = requestBuilder.build();
            try {
                // The body is read whatever the HTTP status code; only an exception leaves the
                // empty string.
                contentString = client.newCall(request).execute().body().string();
            } catch (Exception e) {
                return contentString;
            }

            return contentString;
        }

        @Override
        protected void onPreExecute() {
            if (BusCancellationManager.this.callback != null)
                BusCancellationManager.this.callback.onRefundStarted();
        }

        @Override
        protected void onPostExecute(String s) {
            // An empty string means the call threw or the server sent an empty body.
            if (TextUtils.isEmpty(s)) {
                if (BusCancellationManager.this.callback != null)
                    BusCancellationManager.this.callback.onRefundFinished(false, "");
                EventsManager.logEvent(context, EventsManager.EventType.BUS_CANCELLATION, EventsManager.EventResult.ERROR);
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(s);
                // A missing or non-string status counts as not refunded; the match ignores case,
                // so "Refunded" also succeeds.
                Boolean successStatus = false;
                try {
                    successStatus = jsonObject.getString("status").toLowerCase().equals("refunded");
                } catch (Exception e) {
                }

                EventsManager.logEvent(context, EventsManager.EventType.BUS_CANCELLATION, successStatus ? EventsManager.EventResult.SUCCESS : EventsManager.EventResult.ERROR);

                // The amount is the price stored by PenaltyTask, logged with currency IRR.
                if (successStatus)
                    EventsManager.logPurchaseRefund(context, (float)ticketPrice, "IRR", orderId);

                String message = context.getString(R.string.refunded_successfully);
                if (!successStatus)
                    message = context.getString(R.string.problem_refunding_ticket);

                // true here only means a JSON reply arrived; whether the ticket was refunded is
                // carried by the message.
                if (BusCancellationManager.this.callback != null)
                    BusCancellationManager.this.callback.onRefundFinished(true, message);
                return;
            } catch (Exception e) {
            }

            // Reached only when the reply is not valid JSON.
            if (BusCancellationManager.this.callback != null)
                BusCancellationManager.this.callback.onRefundFinished(false, "");
            EventsManager.logEvent(context, EventsManager.EventType.BUS_CANCELLATION, EventsManager.EventResult.ERROR);
        }
    }

    /**
     * Fetches the cancellation penalty for the order; failures go to onRefundFinished(false, ""),
     * the same call RefundTask uses.
     */
    public class PenaltyTask extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(100, TimeUnit.SECONDS);
            builder.readTimeout(100, TimeUnit.SECONDS);
            OkHttpClient client = builder.build();

            MediaType JSON = MediaType.parse("application/json");
            JSONObject postDataParams = new JSONObject();
            try {
                postDataParams.put("order_id", BusCancellationManager.this.orderId);
            } catch (JSONException e) {
            }
            String postStr = postDataParams.toString();

            RequestBody body = RequestBody.create(JSON, postStr);
            String currentURL = context.getString(R.string.base_url, "bus/calculate_crc");
            Request.Builder requestBuilder = new Request.Builder().url(currentURL).post(body);
            Splash.addRequestHeaders(context, Splash.authorization, requestBuilder);
            Request request = requestBuilder.build();
            try {
                return client.newCall(request).execute().body().string();
            } catch (Exception e) {
            }

            // A network or read failure gives "", which onPostExecute treats as an error.
            return "";
        }

        @Override
        protected void onPreExecute() {
            if (BusCancellationManager.this.callback != null)
                BusCancellationManager.this.callback.onCalculationStarted();
            // Only this task logs a REQUEST result; RefundTask logs only the outcome.
            EventsManager.logEvent(context, EventsManager.EventType.BUS_CANCELLATION, EventsManager.EventResult.REQUEST);
        }

        @Override
        protected void onPostExecute(String s) {
            // An empty reply reports failure and then falls through to the ERROR event at the end.
            if (TextUtils.isEmpty(s)) {
                if (BusCancellationManager.this.callback != null)
                    BusCancellationManager.this.callback.onRefundFinished(false, "");
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    try {
                        // Fields are read in order: if ticket_price is missing nothing changes
                        // except refundable becoming false; if only refund_amount is missing,
                        // ticketPrice is already updated.
                        ticketPrice = jsonObject.getDouble("ticket_price");
                        refundAmount = jsonObject.getDouble("refund_amount");
                        refundable = jsonObject.getString("status").toLowerCase().equals("refundable");
                    } catch (Exception e) {
                        refundable = false;
                    }

                    // This local shadows the field; it starts true and is cleared only when the
                    // field says the order is not refundable.
                    boolean refundable = true;
                    String message = "";

                    // Example: ticket_price 500000, refund_amount 450000 and status "Refundable"
                    // give a penalty of 50000, shown as "50,000" for IRR, or "5,000" when
                    // tomanCurrency is also set.
                    if (!BusCancellationManager.this.refundable) {
                        message = context.getString(R.string.reserved_not_refundable);
                        refundable = false;
                        EventsManager.logEvent(context, EventsManager.EventType.BUS_CANCELLATION, EventsManager.EventResult.ERROR);
                    } else {
                        // Constructed for its side effects before reading the currency
                        new GlobalParametersManager(context);

                        DecimalFormat df;
                        // IRR amounts are formatted without decimals; other currencies keep up to
                        // two, so 12.5 shows as "12.5". US symbols give comma grouping and a dot
                        // decimal whatever the device locale.
                        if (GlobalParametersManager.getCurrency().eventName.equals("IRR"))
                            df = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
                        else
                            df = new DecimalFormat("#,###,###.##", DecimalFormatSymbols.getInstance(Locale.US));

                        // Rial amounts are shown divided by ten when this flag is set
                        if (Splash.tomanCurrency && GlobalParametersManager.getCurrency().eventName.equals("IRR"))
                            message = context.getString(R.string.cancellation_penalty, df.format((ticketPrice / 10.0) - (refundAmount / 10.0)));
                        else
                            message = context.getString(R.string.cancellation_penalty, df.format(ticketPrice - refundAmount));
                    }

                    // Both the refundable and the non-refundable case end here and skip the ERROR
                    // log below; the non-refundable case has already logged its own ERROR.
                    if (BusCancellationManager.this.callback != null)
                        BusCancellationManager.this.callback.onPenaltyReady(refundable, message);

                    return;
                } catch (Exception e) {
                }

                // Reached only when the reply is not valid JSON.
                if (BusCancellationManager.this.callback != null)
                    BusCancellationManager.this.callback.onRefundFinished(false, "");
            }
            // Reached from both the empty-reply path and the unparseable-reply path.
            EventsManager.logEvent(context, EventsManager.EventType.BUS_CANCELLATION, EventsManager.EventResult.ERROR);
        }
    }

}

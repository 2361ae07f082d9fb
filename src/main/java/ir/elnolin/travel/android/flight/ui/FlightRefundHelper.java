/*
 * Runs a two-step flight cancellation against the backend. CrcTask posts the order id to
 * flights/calculate_crc, stores the returned crc value, refund flag, total price and ticket
 * numbers in this helper's fields, and reports a formatted penalty text. RefundTask then posts
 * those stored values to flights/refund and builds a per-passenger result message. Both tasks
 * report through the optional CancelCallback from their onPreExecute and onPostExecute methods and
 * log cancellation events. RefundTask reads crcValue and ticketNumbers from the last CrcTask
 * result, so the calculation should finish before startRefund; otherwise it sends 0 and an empty
 * passenger list.
 */
package ir.elnolin.travel.android.flight.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Splash;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightRefundHelper {

    Context context;
    CancelCallback listener;
    String orderId;

    boolean refundable = false;
    /**
     * Set to crc_value divided by 100, so a crc_value of 30 gives 0.3; it stays 0 until a CRC
     * response with crc_value is parsed.
     */
    float refundRatio;
    int crcValue = 0;
    /**
     * Sum of the three provision prices; it keeps its previous value (0 on the first run) when any
     * of them is missing.
     */
    float totalPrice = 0;

    ArrayList<String> ticketNumbers = new ArrayList<>();

    public FlightRefundHelper(Context context, String orderId) {
        this.context = context;
        this.orderId = orderId;
    }

    public void startRefund() {
        new RefundTask().execute();
    }

    public void setListener(CancelCallback listener) {
        this.listener = listener;
    }

    public void startCrcCalculation() {
        new CrcTask().execute();
    }

    /**
     * CrcTask also uses onRefundFinished(false, "") to report its own failures, so a listener must
     * handle that call before any refund was started.
     */
    public interface CancelCallback {
        void onRefundStarted();

        void onPenaltyReady(boolean refundable, String penaltyText);

        void onCalculationStarted();

        void onRefundFinished(boolean isSuccessful, String message);
    }


    public class CrcTask extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {
            // Each task builds its own client with 100-second connect and read timeouts.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(100, TimeUnit.SECONDS)
                    .readTimeout(100, TimeUnit.SECONDS).build();
            MediaType mediaType = MediaType.parse("application/json");

            JSONObject jsonObject = new JSONObject();
            // A JSONException is ignored here, and the body is then sent without order_id.
            try {
                jsonObject.put("order_id", orderId);
            } catch (JSONException e) {
            }

            RequestBody body = RequestBody.create(mediaType, jsonObject.toString());

            Request.Builder requestBuilder = new Request.Builder()
                    .url(context.getString(R.string.base_url, "flights/calculate_crc"))
                    .post(body);
            Splash.addRequestHeaders(context, Splash.authorization, requestBuilder);
            Request request = requestBuilder.build();
            try {
                // Any failure, including a network error or a null body, becomes an empty string,
                // which onPostExecute treats as an error.
                return client.newCall(request).execute().body().string();
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPreExecute() {
            if (listener != null)
                listener.onCalculationStarted();

            EventsManager.logEvent(context, EventsManager.EventType.FLIGHT_CANCELLATION, EventsManager.EventResult.REQUEST);
        }

        @Override
        protected void onPostExecute(String response) {
            // An empty response ends the flow with a failed result instead of a penalty, so the
            // caller is not left waiting.
            if (TextUtils.isEmpty(response)) {
                if (listener != null)
                    listener.onRefundFinished(false, "");

                EventsManager.logEvent(context, EventsManager.EventType.FLIGHT_CANCELLATION, EventsManager.EventResult.ERROR);
                return;
            }

            try {
                String refundText;
                boolean canRefund;

                JSONObject json = new JSONObject(response);

                JSONObject bookResponse = json.getJSONObject("book_response");
                // If crc_value or is_refundable is missing, refundable becomes false; crcValue and
                // refundRatio may already have been updated when only is_refundable is missing.
                try {
                    crcValue = bookResponse.getInt("crc_value");
                    refundRatio = (float) crcValue / 100;



                    refundable = bookResponse.getBoolean("is_refundable");
                } catch (Exception e) {
                    refundable = false;
                }

                // A missing provision_response or book_response throws to the outer catch, which
                // reports a failed result.
                JSONObject provisionResponse = json.getJSONObject("provision_response");
                try {
                    double adultPrices = provisionResponse.getDouble("adults_prices");
                    double childPrices = provisionResponse.getDouble("childs_prices");
                    double infantsPrices = provisionResponse.getDouble("infant_prices");

                    totalPrice = (float) (adultPrices + childPrices + infantsPrices);
                } catch (Exception e) {
                }

                // A missing passenger_details array or ticket_number also goes to the outer catch,
                // although the refund fields above were already updated.
                JSONArray passengers = bookResponse.getJSONArray("passenger_details");
                ticketNumbers.clear();
                for (int i = 0; i < passengers.length(); i++) {
                    // The list is cleared first, so RefundTask submits only the numbers from the
                    // latest CRC run.
                    ticketNumbers.add(passengers.getJSONObject(i).getString("ticket_number"));
                }

                // A ratio of exactly 1 (crc_value 100) would make the penalty equal to the whole
                // price, and that case is reported as not refundable.
                if (refundable && refundRatio != 1) {
                    canRefund = true;
                    // The new instance is discarded; only the static getCurrency call after it is
                    // used.
                    new GlobalParametersManager(context);
                    if (GlobalParametersManager.getCurrency().eventName.equals("IRR")) {
                        if (Splash.tomanCurrency) {
                            // the IRR amount is shown divided by ten
                            DecimalFormat numberFormat = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
                            // For example, a totalPrice of 1,000,000 with a ratio of 0.3 gives
                            // 1,000,000 / 10 × 0.3 = 30,000, shown as "30,000".
                            refundText = context.getString(R.string.cancellation_penalty, numberFormat.format(totalPrice / 10f * refundRatio));
                        } else {
                            // Locale.US symbols keep comma grouping and no localized digits,
                            // whatever the device locale is.
                            DecimalFormat numberFormat = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
                            refundText = context.getString(R.string.cancellation_penalty, numberFormat.format(totalPrice * refundRatio));
                        }
                    } else {
                        // Other currencies keep up to two decimals; for example, 125.5 × 0.2 is
                        // shown as "25.1".
                        DecimalFormat numberFormat = new DecimalFormat("#,###,###.##", DecimalFormatSymbols.getInstance(Locale.US));
                        refundText = context.getString(R.string.cancellation_penalty, numberFormat.format(totalPrice * refundRatio));
                    }
                } else {
                    canRefund = false;
                    refundText = context.getString(R.string.reserved_not_refundable);

                    // The not-refundable case is logged as an ERROR event, but the text is still
                    // delivered through onPenaltyReady.
                    EventsManager.logEvent(context, EventsManager.EventType.FLIGHT_CANCELLATION, EventsManager.EventResult.ERROR);
                }

                if (listener != null)
                    listener.onPenaltyReady(canRefund, refundText);
            } catch (Exception e) {
                if (listener != null) {
                    listener.onRefundFinished(false, "");
                }

                EventsManager.logEvent(context, EventsManager.EventType.FLIGHT_CANCELLATION, EventsManager.EventResult.ERROR);
            }
        }
    }

    public class RefundTask extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {
            // It stays empty when the request fails, which onPostExecute reports as a failure.
            String result = "";

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(100, TimeUnit.SECONDS)
                    .readTimeout(100, TimeUnit.SECONDS).build();
            MediaType mediaType = MediaType.parse("application/json");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("order_id", orderId);

                // The refund type is fixed and the description is always empty.
                jsonObject.put("refund_type", "airline_refund");
                jsonObject.put("user_description", "");
                // The value comes from the last CrcTask run and is 0 if none has completed.
                jsonObject.put("airline_crc_value", crcValue);

                JSONArray passengers = new JSONArray();
                // Every ticket number from the last CRC response is selected, so all passengers
                // are submitted together.
                for (int i = 0; i < ticketNumbers.size(); i++)
                    passengers.put(ticketNumbers.get(i));
                jsonObject.put("selected_passenger", passengers);
            } catch (JSONException e) {
            }
            RequestBody body = RequestBody.create(mediaType, jsonObject.toString());

            Request.Builder requestBuilder = new Request.Builder()
                    .url(context.getString(R.string.base_url, "flights/refund"))
                    .post(body);
            Splash.addRequestHeaders(context, Splash.authorization, requestBuilder);
            Request request = requestBuilder.build();
            try {
                result = client.newCall(request).execute().body().string();
            } catch (Exception e) {
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            if (listener != null)
                listener.onRefundStarted();
        }

        @Override
        protected void onPostExecute(String response) {
            if (TextUtils.isEmpty(response)) {
                if (listener != null)
                    listener.onRefundFinished(false, "");

                EventsManager.logEvent(context, EventsManager.EventType.FLIGHT_CANCELLATION, EventsManager.EventResult.ERROR);
                return;
            }

            try {
                JSONObject responseJson = new JSONObject(response);
                // Without passenger_details, the catch reports failure and neither the success
                // event nor the purchase refund is logged.
                JSONArray passengers = responseJson.getJSONArray("passenger_details");

                // The success event and the full totalPrice are logged in IRR as soon as the array
                // parses, before any passenger status is checked.
                EventsManager.logEvent(context, EventsManager.EventType.FLIGHT_CANCELLATION, EventsManager.EventResult.SUCCESS);
                EventsManager.logPurchaseRefund(context, totalPrice, "IRR", orderId);

                // Both flags start true, so an empty passenger array produces the
                // refunded_successfully message.
                boolean allFailed = true, allSuccess = true;
                String success = String.format(Locale.ENGLISH, "%s:\n",
                        context.getString(R.string.passengers_refunded_successfully));
                String failed = String.format(Locale.ENGLISH, "\n%s:\n",
                        context.getString(R.string.passengers_refunded_failed));
                for (int i = 0; i < passengers.length(); i++) {
                    JSONObject passenger = passengers.getJSONObject(i);

                    // Each line lists the with and ticket_number labels, then the first name, last
                    // name and ticket number, ending in a newline.
                    String passengerInfo = String.format(Locale.ENGLISH, "%s %s %s %s %s\n",
                            context.getString(R.string.with),
                            context.getString(R.string.ticket_number),
                            passenger.getString("first_name"),
                            passenger.getString("last_name"),
                            passenger.getString("ticket_number"));

                    // Only the exact status "REFUNDED" counts as a success; any other value goes
                    // to the failed list.
                    if (passenger.getString("ticket_status").equals("REFUNDED")) {
                        success += passengerInfo;
                        allFailed = false;
                    } else {
                        failed += passengerInfo;
                        allSuccess = false;
                    }
                }

                // In the mixed case, the success header and its lines are followed by the failed
                // header, which starts with a blank line, and its lines; the substring drops the
                // last trailing newline. For example, one refunded and one failed passenger give
                // two sections separated by an empty line.
                String message;
                if (allSuccess)
                    message = context.getString(R.string.refunded_successfully);
                else if (allFailed)
                    message = context.getString(R.string.problem_refunding_ticket);
                else
                    message = success + failed.substring(0, failed.length() - 1);

                // isSuccessful is true whenever the response parsed, even when every passenger
                // failed; the message tells those cases apart.
                if (listener != null)
                    listener.onRefundFinished(true, message);
            } catch (Exception e) {
                // Any parsing error, such as a missing name or status field, is reported as a
                // failed result with an empty message.
                if (listener != null) {
                    listener.onRefundFinished(false, "");
                }

                EventsManager.logEvent(context, EventsManager.EventType.FLIGHT_CANCELLATION, EventsManager.EventResult.ERROR);
            }
        }
    }
}

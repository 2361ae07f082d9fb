/*
 * Shows the price breakdown for a chosen flight provision and runs the booking and payment steps
 * that follow it. The pay button saves the search to shared preferences and starts
 * UserBalanceTask; its result either asks for confirmation or goes straight to initFilterMaps,
 * which posts the booking. A booking with no payment step goes to GetOrderStatus, whose answer
 * comes back through onStatusResult. A booking that needs payment goes to PaymentRedirectTask,
 * which opens the payment page in a browser. A later launch that carries TRANSACTION_ID_KEY
 * restores the saved search and checks the order. Fields such as totalPrice, transactionId,
 * orderId and paymentToken carry values from one of these steps to the next.
 */
package ir.elnolin.travel.android.flight.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.FlightPaymentBookResponseObject;
import ir.elnolin.travel.android.flight.object.FlightProvision;
import ir.elnolin.travel.android.flight.object.FlightSearchInfo;
import ir.elnolin.travel.android.flight.object.FlightSearchResultTwoWay;
import ir.elnolin.travel.android.flight.object.PassengerInfo;
import ir.elnolin.travel.android.flight.server.FlightApi;
import ir.elnolin.travel.android.flight.server.GetOrderStatus;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.profile.OrdersListActivity;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.Types;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;
import ir.elnolin.travel.android.ui.dialog.YesNoDialog;
import ir.elnolin.travel.android.ui.global.BaseActivity;
import ir.elnolin.travel.android.ui.main.SelectServicesActivity;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

/**
 * Implements GetOrderStatus.OrderStatusCallback so that each status check started here, after a
 * booking response or after a relaunch, reports back through onStatusResult.
 */
public class FlightProvisionActivity extends BaseActivity implements GetOrderStatus.OrderStatusCallback {

    /**
     * PREFERENCES_NAME, TOKEN_KEY, QUERY_INFO_KEY and SEARCH_JSON_KEY name the file and keys that
     * saveSearchState writes and onCreate reads back. TRANSACTION_ID_KEY and STATUS_KEY are intent
     * extra keys read in onCreate and onNewIntent.
     */
    public static String PREFERENCES_NAME = "flightPreference";
    public static String TOKEN_KEY = "token";
    public static String QUERY_INFO_KEY = "queryInfo";
    public static String SEARCH_JSON_KEY = "searchJson";
    public static String TRANSACTION_ID_KEY = "transactionId";
    public static String STATUS_KEY = "status";

    FlightSearchResultTwoWay searchResult;
    FlightSearchInfo searchInfo;
    FlightProvision provision;
    FlightPaymentBookResponseObject paymentResponse;
    /**
     * Set in onCreate when the launching intent carries TRANSACTION_ID_KEY. It decides whether the
     * data come from intent extras or from preferences, and whether the failure dialog rebuilds
     * the back stack.
     */
    boolean restoredFromIntent = false;

    /**
     * Replaced in onCreate with the intent's list, or with an empty list on a restored launch.
     */
    private ArrayList<PassengerInfo> passengers = new ArrayList<PassengerInfo>();
    /**
     * Written by UserBalanceTask.onPostExecute; it is 0 when the balance is missing or cannot be
     * read as a number.
     */
    long userBalance=0;
    /**
     * Taken from the booking response, or from the TRANSACTION_ID_KEY extra on a relaunch. It is
     * passed to GetOrderStatus and then to FlightBooking.
     */
    String orderId="";
    String orderStatus="";
    /**
     * Set from the booking response just before PaymentRedirectTask starts; that task reads it in
     * doInBackground to build factor_id.
     */
    String transactionId="";
    String requestBody="";
    /**
     * Written on PaymentRedirectTask's background thread and read in its onPostExecute.
     */
    String paymentToken="";
    /**
     * Sum of the three provision prices, set only by populatePriceViews and only when provision is
     * not null. UserBalanceTask compares the balance against it, so on a restored launch it stays
     * 0.
     */
    double totalPrice = 0;

    // Sends the booking request and either checks the order status or redirects to the payment gate
    private void initFilterMaps(){

        // Shown before the request is built and dismissed in both onFailure and onResponse, so
        // every path out of the call closes it.
        final LoadingDialog dialog = new LoadingDialog(FlightProvisionActivity.this);
        dialog.setInfo(getString(R.string.message_redirecting_to_payment_gate));
        dialog.show(FlightProvisionActivity.this);


            // Only the depart leg of searchResult is sent, together with passengers, provider
            // code, scope and the provision's flight id, which names both legs of a round trip.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("source",searchResult.getDepartResult().getSource());
                jsonObject.put("destination",searchResult.getDepartResult().getDestination());
                jsonObject.put("departs",searchResult.getDepartResult().getDeparts(false));
                jsonObject.put("flight_date",searchResult.getDepartResult().getFlightDate());
                jsonObject.put("flight_class",searchResult.getDepartResult().getFlightClass());
                jsonObject.put("flight_num",searchResult.getDepartResult().getFlightNum());
                jsonObject.put("airline",searchResult.getDepartResult().getAirlineCode());

                MBDateTool mbDateTool = new MBDateTool();
                JSONArray jsonArray = new JSONArray();
                // Builds one JSON object per passenger in list order; an empty list sends an empty
                // passenger_details array.
                for (int i = 0; i < passengers.size(); i++) {
                    PassengerInfo pi = passengers.get(i);
                    JSONObject jsonPassenger = new JSONObject();

                    jsonPassenger.put("doc_type",pi.getDocType());
                    // Any age type other than INFANT or CHILD is sent as "ADULT".
                    String ageType = "ADULT";
                    switch (pi.getAgeType()) {
                        case INFANT:
                            ageType = "INFANT";
                            break;
                        case CHILD:
                            ageType = "CHILD";
                            break;
                        default:
                            ageType = "ADULT";
                            break;
                    }
                    jsonPassenger.put("type",ageType);
                    jsonPassenger.put("gender",pi.getGender());
                    jsonPassenger.put("is_primary",pi.isPrimary());
                    jsonPassenger.put("nationality",pi.getNationality());
                    // When the document id is the empty string, the passport number is sent as
                    // doc_id instead.
                    jsonPassenger.put("doc_id",pi.getDocId().equals("") ? pi.getPassportNum() : pi.getDocId());
                    jsonPassenger.put("last_name",pi.getLastNameEnglish());
                    jsonPassenger.put("first_name",pi.getFirstNameEnglish());
                    // The birth timestamp is converted to a Gregorian date whose parts are joined
                    // with "-"; passport_expires below uses the same conversion.
                    jsonPassenger.put("birth_date",mbDateTool.fromUnixTime(pi.getBirthDateTS(), MBDateTool.EDateCalendar.GREGORIAN,true).getDate("-"));

                    // Only the first passenger in the list gets mobile and email, whatever its
                    // is_primary flag says.
                    if (i == 0) {
                        jsonPassenger.put("mobile",pi.getPrimaryPhone());
                        jsonPassenger.put("email",pi.getPrimaryEmail());
                    }

                    // Passport expiry and number are sent for documents of type "P" and for every
                    // passenger on a foreign search. The issuing country is sent only for foreign
                    // searches.
                    if (pi.getDocType().equals("P") || searchInfo.isForeign()) {
                        jsonPassenger.put("passport_expires",mbDateTool.fromUnixTime(pi.getPassportExpireDateTS(), MBDateTool.EDateCalendar.GREGORIAN,true).getDate("-"));
                        jsonPassenger.put("passport_number",pi.getPassportNum());

                    }
                    if (searchInfo.isForeign()) {
                        jsonPassenger.put("passport_cc",pi.getPassportIssueCountry());

                    }
                    jsonArray.put(jsonPassenger);


                }
                jsonObject.put("passenger_details",jsonArray);
                jsonObject.put("provider_code",getString(R.string.provider_code));

                jsonObject.put("scope", searchInfo.getScope().toString());
                JSONObject extras = new JSONObject();
                extras.put("flight_id",provision.getFlightId());
                jsonObject.put("extras", extras);

            } catch (Exception ex) {

            }
            // An exception while building is caught above, so the body holds whatever fields were
            // added before it was thrown.
            requestBody = jsonObject.toString();

            // A new client and Retrofit instance are built for each booking: 30 seconds to connect
            // and up to 300 seconds to wait for the reply.
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            httpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);
            httpClientBuilder.readTimeout(300, TimeUnit.SECONDS);
            // Each request made through this client passes through the interceptor. The
            // interceptor copies the request and lets Splash.addRequestHeaders add headers to the
            // copy before it proceeds.
            httpClientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request originalRequest = chain.request();

                    Request.Builder requestBuilder  = originalRequest.newBuilder();
                    // Splash.authorization is read when each request is sent, not when the client is
                    // built.
                    Splash.addRequestHeaders(FlightProvisionActivity.this,Splash.authorization,requestBuilder);
                    Request request = requestBuilder.build();

                    return chain.proceed(request);
                }
            });
            OkHttpClient httpClient = httpClientBuilder.build();
            Retrofit.Builder builder = new Retrofit.Builder();
            // Formatting base_v2_url with an empty string gives the base address;
            // PaymentRedirectTask formats the same resource with its own path.
            builder.baseUrl(getString(R.string.base_v2_url,""));
            builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
            builder.client(httpClient);
            FlightApi api = builder.build().create(FlightApi.class);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestBody);
            // The REQUEST event is logged once per attempt, and each outcome below logs its own
            // result.
            EventsManager.logEvent(FlightProvisionActivity.this, EventsManager.EventType.FLIGHT_PAYMENT, EventsManager.EventResult.REQUEST);
            // Retrofit on Android delivers these callbacks on the main thread, which lets them
            // dismiss and show dialogs directly.
            api.bookFlight(body).enqueue(new retrofit2.Callback<FlightPaymentBookResponseObject>() {
                @Override
                public void onFailure(retrofit2.Call<FlightPaymentBookResponseObject> call, Throwable t) {
                    dialog.dismiss();
                    EventsManager.logEvent(FlightProvisionActivity.this, EventsManager.EventType.FLIGHT_PAYMENT, EventsManager.EventResult.ERROR);
                    showNoInternetDialog();
                }

                @Override
                public void onResponse(retrofit2.Call<FlightPaymentBookResponseObject> call, retrofit2.Response<FlightPaymentBookResponseObject> response) {
                    dialog.dismiss();
                    // Only HTTP 200 counts as an answer; any other code logs an error and shows
                    // the retry dialog.
                    if (response.code() == 200) {
                        FlightPaymentBookResponseObject flightBookResponse = response.body();
                        // When the response says no payment step is needed, the order id is
                        // checked right away, and the result arrives later in onStatusResult.
                        if (!flightBookResponse.isPayment()) {

                            paymentResponse = response.body();
                            orderId = paymentResponse.getOrderId();
                            new GetOrderStatus(FlightProvisionActivity.this, Splash.authorization,orderId,FlightProvisionActivity.this).execute();

                        } else {
                            // A payment booking needs a non-null, non-empty transaction id;
                            // without one it is reported as a request error.
                            if (flightBookResponse.getTransactionId() != null && !flightBookResponse.getTransactionId().equals("")) {
                                // Redirect to payment page
                                EventsManager.logEvent(FlightProvisionActivity.this, EventsManager.EventType.FLIGHT_PAYMENT, EventsManager.EventResult.BANK_REDIRECT);
                                EventsManager.logFlightBeginCheckout(FlightProvisionActivity.this, flightBookResponse, searchResult, searchInfo.getNumofPassengers());
                                transactionId = flightBookResponse.getTransactionId();
                                // The task reads the transactionId field rather than its first
                                // argument, so the field is set on the line above first.
                                new PaymentRedirectTask(String.valueOf(transactionId),Splash.authorization).execute();
                            } else {
                                EventsManager.logEvent(FlightProvisionActivity.this, EventsManager.EventType.FLIGHT_PAYMENT, EventsManager.EventResult.ERROR);
                                showRequestErrorDialog();

                            }
                        }
                    } else {
                        EventsManager.logEvent(FlightProvisionActivity.this, EventsManager.EventType.FLIGHT_PAYMENT, EventsManager.EventResult.ERROR);
                        showRequestErrorDialog();
                    }
                }
            });
    }

    /**
     * Always binds the flight summary. Only when provision is set does it fill the total, the
     * adult, child and infant rows, the currency labels and the notices. On a restored launch
     * provision is null, so only the summary is shown.
     */
    private void populatePriceViews() {
        FlightPassengerList.bindFlightInfo(findViewById(R.id.content_flight_info), searchInfo, searchResult);

        if (provision != null) {
            // The total is the plain sum of the three prices, e.g. 1,000,000 + 500,000 + 100,000 =
            // 1,600,000.
            totalPrice =  provision.getAdultPrice() + provision.getChildPrice() + provision.getInfantPrice();

            // The instance is discarded; only its construction with the application context
            // happens before the static getCurrency calls below.
            new GlobalParametersManager(getApplicationContext());

            TextView tvTotalPriceInformation = (TextView) findViewById(R.id.activity_flight_provision_content_flightprice_total);
            DecimalFormat df;
            String price = "";
            // Only IRR with Splash.tomanCurrency divides by 10 and adds the toman label. The pattern
            // with Locale.US gives comma grouping and no decimals. For example, 1,600,005 becomes
            // 160,000.5, which formats as "160,000" under DecimalFormat's default half-even
            // rounding. Other currencies keep up to two decimals, so 1234.5 shows as "1,234.5".
            if(GlobalParametersManager.getCurrency().eventName.equals("IRR")) {
                if (Splash.tomanCurrency) {
                    df = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
                    price = df.format(totalPrice / 10);
                    price +=" "+getString(R.string.toman);
                }else{
                    df = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
                    price = df.format(totalPrice );
                }
            } else {
                df = new DecimalFormat("#,###,###.##", DecimalFormatSymbols.getInstance(Locale.US));
                price =  df.format(totalPrice );
            }
            tvTotalPriceInformation.setText(price);

            TextView tvTotalPriceCurrencyInformation = (TextView) findViewById(R.id.activity_flight_provision_content_flightprice_total_currency);
            // Each of the six listed currencies gets its label; any other currency leaves the
            // label with its layout text.
            switch (GlobalParametersManager.getCurrency()) {
                case IRR:
                    tvTotalPriceCurrencyInformation.setText(R.string.rial);
                    break;
                case UAEDirham:
                    tvTotalPriceCurrencyInformation.setText(R.string.AED);
                    break;
                case Dollar:
                    tvTotalPriceCurrencyInformation.setText(R.string.usd);
                    break;
                case Euro:
                    tvTotalPriceCurrencyInformation.setText(R.string.EUR);
                    break;
                case TurkeyLira:
                    tvTotalPriceCurrencyInformation.setText(R.string.YTL);
                    break;
                case IraqiDinar:
                    tvTotalPriceCurrencyInformation.setText(R.string.IQD);
                    break;
            }

            TextView tvAdultPriceInformation = (TextView) findViewById(R.id.activity_flight_provision_content_flightprice_adult);
            TextView tvAdultTitleInformation = (TextView) findViewById(R.id.activity_flight_provision_content_flightprice_adult_title);
            TextView tvAdultCurrencyInformation = (TextView) findViewById(R.id.activity_flight_provision_content_flightprice_adult_currency);

            // Locale.ENGLISH keeps the passenger count in Western digits. The child and infant
            // titles below use the same format.
            tvAdultTitleInformation.setText(String.format(Locale.ENGLISH, "%s (%d)", getString(R.string.adult), searchInfo.getnAdults()));
            // For the per-passenger rows, Splash.tomanCurrency alone decides the divide-by-10 toman
            // text and hides the currency label. df is the formatter chosen for the total above.
            if(Splash.tomanCurrency){
                // Divides by 10 and appends the toman text using df, whatever the currency is. For
                // example, an adult price of 1,250,000 shows as "125,000" followed by the toman
                // string.
                tvAdultPriceInformation.setText(df.format(provision.getAdultPrice()/10)+" "+getString(R.string.toman));
                tvAdultCurrencyInformation.setVisibility(View.GONE);
            }else{
                tvAdultPriceInformation.setText("" + df.format(provision.getAdultPrice()));
            }
            // This switch still sets the label text even when the line above has hidden the label.
            // The child and infant rows repeat the pattern.
            switch (GlobalParametersManager.getCurrency()) {
                case IRR:
                    tvAdultCurrencyInformation.setText(R.string.rial);
                    break;
                case UAEDirham:
                    tvAdultCurrencyInformation.setText(R.string.AED);
                    break;
                case Dollar:
                    tvAdultCurrencyInformation.setText(R.string.usd);
                    break;
                case Euro:
                    tvAdultCurrencyInformation.setText(R.string.EUR);
                    break;
                case TurkeyLira:
                    tvAdultCurrencyInformation.setText(R.string.YTL);
                    break;
                case IraqiDinar:
                    tvAdultCurrencyInformation.setText(R.string.IQD);
                    break;
            }

            TextView tvChildPriceInformation = (TextView) findViewById(R.id.activity_flight_provision_content_flightprice_child);
            TextView tvChildTitleInformation = (TextView) findViewById(R.id.activity_flight_provision_content_flightprice_child_title);
            TextView tvChildCurrencyInformation = (TextView) findViewById(R.id.activity_flight_provision_content_flightprice_child_currency);

            tvChildTitleInformation.setText(String.format(Locale.ENGLISH, "%s (%d)", getString(R.string.child), searchInfo.getnChilds()));
            if(Splash.tomanCurrency){
                tvChildPriceInformation.setText(df.format(provision.getChildPrice()/10)+" "+getString(R.string.toman));
                tvChildCurrencyInformation.setVisibility(View.GONE);
            } else {
                tvChildPriceInformation.setText("" + df.format(provision.getChildPrice()));
            }
            switch (GlobalParametersManager.getCurrency()) {
                case IRR:
                    tvChildCurrencyInformation.setText(R.string.rial);
                    break;
                case UAEDirham:
                    tvChildCurrencyInformation.setText(R.string.AED);
                    break;
                case Dollar:
                    tvChildCurrencyInformation.setText(R.string.usd);
                    break;
                case Euro:
                    tvChildCurrencyInformation.setText(R.string.EUR);
                    break;
                case TurkeyLira:
                    tvChildCurrencyInformation.setText(R.string.YTL);
                    break;
                case IraqiDinar:
                    tvChildCurrencyInformation.setText(R.string.IQD);
                    break;
            }

            TextView tvInfantPriceInformation = (TextView) findViewById(R.id.activity_flight_provision_content_flightprice_infant);
            TextView tvInfantTitleInformation = (TextView) findViewById(R.id.activity_flight_provision_content_flightprice_infant_title);
            TextView tvInfantCurrencyInformation = (TextView) findViewById(R.id.activity_flight_provision_content_flightprice_infant_currency);

            tvInfantTitleInformation.setText(String.format(Locale.ENGLISH, "%s (%d)", getString(R.string.baby), searchInfo.getnInfants()));
            if(Splash.tomanCurrency){
                tvInfantPriceInformation.setText(df.format(provision.getInfantPrice()/10)+" "+getString(R.string.toman));
                tvInfantCurrencyInformation.setVisibility(View.GONE);
            } else {
                tvInfantPriceInformation.setText("" + df.format(provision.getInfantPrice()));
            }
            switch (GlobalParametersManager.getCurrency()) {
                case IRR:
                    tvInfantCurrencyInformation.setText(R.string.rial);
                    break;
                case UAEDirham:
                    tvInfantCurrencyInformation.setText(R.string.AED);
                    break;
                case Dollar:
                    tvInfantCurrencyInformation.setText(R.string.usd);
                    break;
                case Euro:
                    tvInfantCurrencyInformation.setText(R.string.EUR);
                    break;
                case TurkeyLira:
                    tvInfantCurrencyInformation.setText(R.string.YTL);
                    break;
                case IraqiDinar:
                    tvInfantCurrencyInformation.setText(R.string.IQD);
                    break;
            }

            TextView tvNoChildAgent = (TextView) findViewById(R.id.activity_flight_provision_content_agent_no_child);
            // The notice appears when infants were requested but the provision prices infants at
            // zero.
            if (searchInfo.getnInfants() > 0 && provision.getInfantPrice() == 0) {
                tvNoChildAgent.setVisibility(View.VISIBLE);
            } else {
                tvNoChildAgent.setVisibility(View.GONE);
            }


            TextView tvAgancyAttention = (TextView) findViewById(R.id.activity_flight_provision_agancy_attention_message);
            ImageView ivAttention = (ImageView) findViewById(R.id.activity_flight_provision_agancy_pic_attention_image);
            // The attention message shows only for a shared provider while Splash.userRole is
            // "COUNTER".
            if (provision.isSharedProvider() && Splash.userRole.equals("COUNTER")) {
                ivAttention.setVisibility(View.VISIBLE);
                tvAgancyAttention.setVisibility(View.VISIBLE);
            }
            else{
                tvAgancyAttention.setVisibility(View.GONE);
                ivAttention.setVisibility(View.GONE);

            }

            // When the provider_code resource equals this one fixed code, a modal note with a
            // fixed message is shown each time the prices are populated.
            if (getApplicationContext().getString(R.string.provider_code).equals("KAVIRASEMAN")){
                final MessageDialog messageDialog = new MessageDialog(this, getString(R.string.note), "\u0686\u0646\u0627\u0646\u0686\u0647 \u0639\u0644\u0627\u06cc\u0645 \u0627\u0628\u062a\u0644\u0627 \u0628\u0647 \u0648\u06cc\u0631\u0648\u0633 \u06a9\u0631\u0648\u0646\u0627 \u062f\u0627\u0631\u06cc\u062f\u06cc\u0627 \u062a\u0633\u062a \u06a9\u0631\u0648\u0646\u0627 \u0634\u0645\u0627 \u0645\u062b\u0628\u062a \u0634\u062f\u0647 \u0648\u06cc\u0627 \u06a9\u062f\u0645\u0644\u06cc \u0634\u0645\u0627 \u0628\u0639\u0646\u0648\u0627\u0646 \u0628\u06cc\u0645\u0627\u0631 \u062f\u0631 \u0633\u0627\u0645\u0627\u0646\u0647 \u0648\u0632\u0627\u0631\u062a \u0628\u0647\u062f\u0627\u0634\u062a \u062b\u0628\u062a \u0634\u062f\u0647\u060c \u0628\u062f\u0648\u0646 \u062f\u0627\u0634\u062a\u0646 \u062a\u0633\u062a PCR \u0645\u0646\u0641\u06cc (\u062c\u062f\u06cc\u062f) \u0627\u0632 \u0633\u0641\u0631 \u0634\u0645\u0627 \u062c\u0644\u0648\u06af\u06cc\u0631\u06cc \u0645\u06cc \u0634\u0648\u062f \u0648 \u06a9\u0644\u06cc\u0647 \u062e\u0633\u0627\u0631\u0627\u062a \u0648\u0627\u0631\u062f\u0647 \u0645\u062a\u0648\u062c\u0647 \u0634\u062e\u0635 \u0645\u0633\u0627\u0641\u0631 \u0645\u06cc \u0628\u0627\u0634\u062f.");
                messageDialog.show(this);
                // The accept button only closes the note.
                messageDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                });
            }

        }
    }

    /**
     * Writes the token, the search info JSON and the search result JSON through one editor. apply
     * commits all three together and writes to disk asynchronously. onCreate reads the two JSON
     * values back on a restored launch.
     */
    private void saveSearchState() {
        SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TOKEN_KEY, Splash.authorization);
        editor.putString(QUERY_INFO_KEY, searchInfo.getJson());
        String json = searchResult.getJsonString();

        editor.putString(SEARCH_JSON_KEY, json).apply();
    }

    /**
     * Closing the dialog always finishes this activity. On a normal launch it also starts a fresh
     * task: the home screen with the flight orders list on top, so Back from the list lands on
     * home. On a restored launch the activity only finishes.
     */
    private void showBookingFailedDialog() {
        final MessageDialog messageDialog = new MessageDialog(FlightProvisionActivity.this,
                getString(R.string.note),
                getString(R.string.message_flight_reservation_failed));
        messageDialog.show(FlightProvisionActivity.this);
        messageDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
                finish();
                if (!restoredFromIntent) {
                    // Splash is the default home screen; SelectServicesActivity is used instead
                    // while Splash.pendingService is set.
                    Class<?> homeClass = Splash.class;

                    if (Splash.pendingService != null) {
                        homeClass = SelectServicesActivity.class;
                    }

                    Intent upIntent = new Intent(FlightProvisionActivity.this, homeClass);
                    // NEW_TASK with CLEAR_TASK removes the existing task before the new stack is
                    // started.
                    upIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    Intent orderIntent = new Intent(FlightProvisionActivity.this, OrdersListActivity.class);
                    // The flight app type is passed by ordinal, as an int extra.
                    orderIntent.putExtra(OrdersListActivity.ORDER_TYPE_EXTRA, Splash.AppType.FLIGHT.ordinal());

                    TaskStackBuilder taskStackBuilder = TaskStackBuilder.create((Context) FlightProvisionActivity.this);
                    taskStackBuilder.addNextIntent(upIntent);
                    taskStackBuilder.addNextIntent(orderIntent);
                    taskStackBuilder.startActivities();
                }
            }
        });
    }

    /**
     * Shown when the booking call fails without a response; closing it leaves the user on this
     * screen to try again.
     */
    private void showNoInternetDialog() {
        final MessageDialog messageDialog = new MessageDialog(this, getString(R.string.message_no_internet));
        messageDialog.show(this);
        messageDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
    }

    /**
     * Shared by the booking, payment-token and balance paths; closing it only dismisses the
     * dialog.
     */
    private void showRequestErrorDialog() {
        final MessageDialog messageDialog = new MessageDialog(this, getString(R.string.message_error_while_sending_request_try_again));
        messageDialog.show(this);
        messageDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
    }

    @Override
    public void onStatusResult(GetOrderStatus.OrderStatusResponse orderStatusResponse) {

        if(orderStatusResponse !=  GetOrderStatus.OrderStatusResponse.OK){
            EventsManager.logEvent(FlightProvisionActivity.this, EventsManager.EventType.FLIGHT_BOOK, EventsManager.EventResult.ERROR);
            showBookingFailedDialog();
        }
        else {
            EventsManager.logEvent(FlightProvisionActivity.this, EventsManager.EventType.FLIGHT_BOOK, EventsManager.EventResult.SUCCESS);
            Intent intent = new Intent(FlightProvisionActivity.this, FlightBooking.class);
            intent.putExtra("searchInfo", searchInfo);
            intent.putExtra("searchResult", searchResult);
            intent.putExtra("orderId", orderId);
            startActivity(intent);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            finish();
        }

    }

    /**
     * Builds the screen and picks its data source. A launch whose extras carry TRANSACTION_ID_KEY
     * is treated as a return from payment. Any other launch reads the provision, search and
     * passengers from its extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flight_provision);

        // Both checks are needed: getExtras can be null, and the string extra can be missing even
        // when other extras exist.
        if (getIntent().getExtras() != null && getIntent().getStringExtra(TRANSACTION_ID_KEY) != null) {
            restoredFromIntent = true;
            orderId = getIntent().getExtras().getString(TRANSACTION_ID_KEY);
            orderStatus = getIntent().getExtras().getString(STATUS_KEY);
            // App configuration is loaded before onNewIntent so that the status request and
            // dialogs it starts have it.
            Splash.loadAppConfig(this);
            // Handles the launch intent the same way as a relaunch. A status check started here
            // cannot call back before onCreate returns, so the fields restored further down are in
            // place by then. A "cancel" status instead shows its dialog at once.
            onNewIntent(getIntent());
        }

        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.activity_flight_provision_content_layout);
        // Starts the content at the top.
        nestedScrollView.smoothScrollTo(0, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_flight_provision_toolbar);
        setSupportActionBar(toolbar);
        // The back icon and the title are tinted with the theme colors held in Splash.
        int textColor = Splash.themeTextColor;
        ImageView ivBack = (ImageView) toolbar.findViewById(R.id.activity_flight_provision_toolbar_back_icon);
        ivBack.setImageDrawable(UiUtils.tintDrawable(ivBack.getDrawable(), textColor));
        RippleView rvBack = (RippleView) toolbar.findViewById(R.id.activity_flight_provision_toolbar_back);
        rvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.activity_flight_provision_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        ((TextView)findViewById(R.id.activity_flight_provision_toolbar_title)).setTextColor(Splash.themeTextColor);

        if (!restoredFromIntent) {
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.activity_flight_provision_layout);

            // On a normal launch, each of the four extras is read by its key; passengers is cast
            // without a type check.
            provision = (FlightProvision) getIntent().getSerializableExtra("provision");
            searchInfo = (FlightSearchInfo) getIntent().getSerializableExtra("searchInfo");
            searchResult = (FlightSearchResultTwoWay) getIntent().getSerializableExtra("searchResult");
            passengers = (ArrayList<PassengerInfo>) getIntent().getSerializableExtra("passengers");
        } else {
            // On a fresh instance both fields are null here. The INTERNATIONAL scope is only a
            // starting value before setJson loads the saved query.
            if (searchResult == null) searchResult = new FlightSearchResultTwoWay();
            if (searchInfo == null) searchInfo = new FlightSearchInfo(Types.ScopeType.INTERNATIONAL);
            passengers = new ArrayList<>();
            // The booked flight, as saveSearchState kept it, for the ticket screen.
            SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            // Missing keys read as empty strings and are passed on as they are.
            searchInfo.setJson(preferences.getString(QUERY_INFO_KEY, ""));
            searchResult.setJsonString(preferences.getString(SEARCH_JSON_KEY, ""));
        }

        // Must run after the data source is chosen, because it reads provision, searchInfo and
        // searchResult.
        populatePriceViews();

        RippleView rfpNextBuyStage = (RippleView) findViewById(R.id.activity_flight_provision_content_payment);
        // Each tap saves the search first, so a later relaunch from the payment callback can
        // restore it. It then starts a new balance check.
        rfpNextBuyStage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSearchState();

                new UserBalanceTask(FlightProvisionActivity.this,Splash.authorization).execute();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        orderId = intent.getExtras().getString(TRANSACTION_ID_KEY);
        orderStatus = intent.getExtras().getString(STATUS_KEY);
        if(orderStatus != null && orderStatus.equals("cancel")){
            // When called on the main thread, as it is from onCreate, runOnUiThread runs the block
            // at once.
            FlightProvisionActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final MessageDialog messageDialog = new MessageDialog(FlightProvisionActivity.this, getString(R.string.message_user_cancelled));
                    messageDialog.show(FlightProvisionActivity.this);
                    messageDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                            finish();
                        }
                    });
                }
            });
        }else{
            new GetOrderStatus(FlightProvisionActivity.this, Splash.authorization,orderId,FlightProvisionActivity.this).execute();
        }
    }

    // Fetches a payment token for the transaction and opens the payment page in the browser
    private class PaymentRedirectTask extends AsyncTask<Void, String, String> {

        /**
         * Token handed to Splash.addRequestHeaders for the token request.
         */
        private String authToken;

        /**
         * Only the auth token is kept.
         */
        public PaymentRedirectTask(String hotelId,String authToken) {
            this.authToken = authToken;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Uses its own client with 60-second connect and read timeouts and no interceptor;
            // headers are added directly to the request below.
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient().newBuilder();
            httpClientBuilder.connectTimeout(60, TimeUnit.SECONDS);
            httpClientBuilder.readTimeout(60, TimeUnit.SECONDS);
            OkHttpClient httpClient = httpClientBuilder.build();
            // The factor id is the booking's transaction id. The callback URL is the app's deep
            // link scheme followed by "://checkreserveflight//".
            String url = getString(R.string.base_v2_url,"payment/token/payment?factor_id="+transactionId+"&callback_url="+getString(R.string.deeplink_scheme)+"://checkreserveflight"+"//");
            Request.Builder requestBuilder  = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.get();
            Splash.addRequestHeaders(FlightProvisionActivity.this,authToken,requestBuilder);
            Request request = requestBuilder.build();
            String response = "";
            // Cleared before each request so that a token from an earlier attempt is never reused.
            paymentToken = "";
            try {
                Response responseObj = httpClient.newCall(request).execute();
                // The token is taken only from a 200 response with a "token" string. Otherwise
                // paymentToken stays empty.
                if (responseObj.code() == 200) {
                    response = responseObj.body().string();


                    JSONObject json = null;
                    try {
                        json = new JSONObject(response);
                        paymentToken=json.getString("token");
                    } catch (Throwable tx) {
                        Log.e("My App", "Could not parse malformed JSON");
                    }
                }
                // Closes the response whether or not a token was read; an exception thrown before
                // this line skips it.
                responseObj.close();
            } catch (Exception ex) {
                ex.getMessage();
            }
            // onPostExecute decides from paymentToken, not from this returned URL.
            return url;
        }

        @Override
        protected void onPostExecute(String result) {

            // Without a token no page is opened; only the retry dialog is shown.
            if (paymentToken == null || paymentToken.equals("")) {
                showRequestErrorDialog();
                return;
            }

            // The payment page is base_v2_url with "payment/" and the token, opened with
            // ACTION_VIEW in whatever app handles the URL.
            String url = getString(R.string.base_v2_url,"payment/"+paymentToken);
            Intent i;
            Uri uri = Uri.parse(url);
            i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);

            EventsManager.logEvent(FlightProvisionActivity.this, EventsManager.EventType.USER_BALANCE_CHARGE, EventsManager.EventResult.BANK_REDIRECT);

        }

        @Override
        protected void onPreExecute() {
            EventsManager.logEvent(FlightProvisionActivity.this, EventsManager.EventType.USER_BALANCE_CHARGE, EventsManager.EventResult.REQUEST);
        }

    }

    // Loads the user's balance and asks for confirmation when it covers the total price
    private class UserBalanceTask extends AsyncTask<Void, String, String>  {

        /**
         * Context used to read the URL resource and to add the request headers.
         */
        private Context context;
        private String token;
        private LoadingDialog progressDialog;

        public UserBalanceTask(Context context, String token) {
            this.context = context;
            this.token = token;
            // Created here, shown in onPreExecute and dismissed first thing in onPostExecute.
            this.progressDialog = new LoadingDialog(FlightProvisionActivity.this);

        }

        @Override
        protected String doInBackground(Void... params) {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            httpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);
            httpClientBuilder.readTimeout(300, TimeUnit.SECONDS);
            OkHttpClient httpClient = httpClientBuilder.build();
            // The balance comes from base_url, not base_v2_url, at the path "user/balance".
            String url = context.getString(R.string.base_url, "user/balance");

            Request.Builder requestBuilder  = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.get();
            Splash.addRequestHeaders(context,token,requestBuilder);
            Request request = requestBuilder.build();
            String response = "";
            try {
                // Any network or body failure yields an empty string. That string fails JSON
                // parsing below, so after the loading dialog closes an error dialog is shown.
                response = httpClient.newCall(request).execute().body().string();
            } catch (Exception ex) {
                response = "";
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            try {
                // A body that is not a JSON object, including the empty string from a failed call,
                // goes to the catch and shows the retry dialog.
                JSONObject jResponse = new JSONObject(result);

                try {
                    // A missing or non-numeric user_balance reads as 0, so the booking is sent
                    // without asking.
                    userBalance = jResponse.getLong("user_balance");
                } catch (Exception ex) {
                    userBalance = 0;
                }

                final YesNoDialog addCreditYesNoDialog = new YesNoDialog(FlightProvisionActivity.this);

                DecimalFormat df;
                // The balance is shown with comma grouping and no division by 10, e.g. 2500000
                // becomes "2,500,000".
                df = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
                String price = df.format(userBalance);

                // Asks for confirmation only when the balance is positive and covers the total.
                // With a balance of 2,000,000 and a total of 1,600,000 the dialog opens; with
                // 1,000,000, or with 0, the booking is sent straight away.
                if (userBalance > 0 && userBalance >= totalPrice) {
                    addCreditYesNoDialog.setTitle(getString(R.string.ok_continue));
                    String message = getString(R.string.message_book_confirm_purchase,price);

                    addCreditYesNoDialog.setMessage(message);
                    addCreditYesNoDialog.show(FlightProvisionActivity.this);
                    addCreditYesNoDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addCreditYesNoDialog.dismiss();
                           // Confirming starts the booking request; the dismiss button below only
                           // closes the dialog.
                           initFilterMaps();
                        }
                    });

                    addCreditYesNoDialog.getDismissButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addCreditYesNoDialog.dismiss();
                        }
                    });
                } else {
                    // Without a covering balance no confirmation is asked, and initFilterMaps runs
                    // at once.
                    initFilterMaps();
                }
            } catch (JSONException e) {
                showRequestErrorDialog();
            }
        }

        @Override
        protected void onPreExecute() {
            // The loading dialog is shown before the background request starts, and the request
            // event is logged at the same point.
            progressDialog.show(FlightProvisionActivity.this);
            super.onPreExecute();

            EventsManager.logEvent(FlightProvisionActivity.this, EventsManager.EventType.USER_BALANCE_GET, EventsManager.EventResult.REQUEST);
        }

    }

}

/*
 * Books the bus seats chosen on earlier screens and then either confirms the ticket directly or
 * sends the user through an online payment gate. On a normal launch, the passenger, trip,
 * provision and seats come from intent extras and are shown by showPrices; the payment button
 * calls book, which posts the booking. A booking that needs no payment is confirmed by
 * GetOrderStatus, whose answer arrives in onStatusResult. A booking with a transaction id first
 * saves its state to preferences, then PaymentRedirectTask opens the gate in a browser. The gate's
 * return reaches onNewIntent and ends in either a status check or a cancel message; orderId,
 * ticketNumber and factorId carry the order through all of these steps.
 */
package ir.elnolin.travel.android.bus.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.bus.object.BusPaymentBookResponseObject;
import ir.elnolin.travel.android.bus.object.BusProvision;
import ir.elnolin.travel.android.bus.object.BusSearchInfo;
import ir.elnolin.travel.android.bus.object.BusSearchResult;
import ir.elnolin.travel.android.flight.object.PassengerInfo;
import ir.elnolin.travel.android.flight.server.GetOrderStatus;
import ir.elnolin.travel.android.network.BusApi;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.profile.OrdersListActivity;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;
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
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * Shows the chosen bus, seats and price, books the seats and, when the booking needs online
 * payment, sends the user to the payment gate. The gate returns through the "checkreservebus" deep
 * link with EXTRA_FACTOR_ID and EXTRA_STATUS. A confirmed order opens BusBooking.
 */
public class BusProvisionActivity extends BaseActivity implements GetOrderStatus.OrderStatusCallback {

    /**
     * Extras of the payment return intent, written by DeepLinkEntryActivity.
     */
    public static String
            EXTRA_FACTOR_ID = "factorId",
            EXTRA_STATUS = "status";

    /**
     * Preference file and keys of the booking state kept across the payment gate.
     */
    static String
            PREFERENCE_NAME = "busPreference",
            TOKEN_KEY = "token",
            QUERY_INFO_KEY = "queryInfo",
            SEARCH_JSON_KEY = "searchJson",
            ORDER_ID_KEY = "orderId",
            TICKET_NUMBER_KEY = "ticketNumber";

    /**
     * Null on the payment-return path, which is why showPrices stops after binding the trip and
     * the payment button is hidden there.
     */
    BusProvision provision;
    BusSearchInfo searchInfo;
    BusSearchResult searchResult;
    PassengerInfo passenger;
    /**
     * On a normal launch this empty list is replaced by the seatsNumber extra; it keeps the order
     * in which the seats were chosen, and book sends them in that order.
     */
    ArrayList<Integer> seatsNumber = new ArrayList<>();

    /**
     * Set only when a booking needs no gate; after a payment return it is null until
     * onStatusResult rebuilds it from the saved fields.
     */
    BusPaymentBookResponseObject bookResponse;
    /**
     * These start as empty strings so the equals checks in onNewIntent and PaymentRedirectTask do
     * not start from null; factorId comes from the booking's transaction id or from the deep link.
     */
    String
            orderId = "",
            ticketNumber = "",
            status = "",
            factorId = "",
            paymentToken = "";

    /**
     * True when the activity was started by the payment return. State then comes from
     * preferences instead of the intent.
     */
    boolean resumedFromPayment = false;

    /**
     * Binds the trip, then fills the seats, passenger and price only when a provision exists; on
     * the payment-return path only the trip block is filled.
     */
    private void showPrices() {
        BusPassengersList.bindBusInfo(findViewById(R.id.content_bus_info), searchResult, searchInfo);

        if (provision == null)
            return;

        // Seats
        StringBuilder seats = new StringBuilder();
        // Joins the seats with a comma and a space; for example, seats 3, 4 and 12 give "3, 4,
        // 12".
        for (int i = 0; i < seatsNumber.size(); i++) {
            if (i > 0) seats.append(", ");
            seats.append(seatsNumber.get(i));
        }
        ((TextView) findViewById(R.id.activity_bus_provision_content_seats)).setText(seats.toString());

        // Passenger
        if (passenger != null) {
            ((TextView) findViewById(R.id.activity_bus_provision_content_passenger_name)).setText(
                    String.format(Locale.ENGLISH, "%s %s", passenger.getFirstNamePersian(), passenger.getLastNamePersian()));
            ((TextView) findViewById(R.id.activity_bus_provision_content_passenger_mobile)).setText(passenger.getPrimaryPhone());
        }

        // Price to pay
        new GlobalParametersManager(getApplicationContext());
        TextView priceToPay = (TextView) findViewById(R.id.activity_bus_provision_content_total_price);
        TextView priceToPayCurrency = (TextView) findViewById(R.id.activity_bus_provision_content_total_price_currency);
        DecimalFormat dec;
        // Rial prices are shown without decimals, while every other currency keeps up to two.
        if (GlobalParametersManager.getCurrency().eventName.equals("IRR")) {
            dec = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
            if (Splash.tomanCurrency) {
                // Divides by ten to show tomans and drops the separate currency label; for
                // example, a price of 1250000 shows as "125,000" followed by the toman text.
                priceToPay.setText(dec.format(provision.getPriceToPay() / 10) + " " + getString(R.string.toman));
                priceToPayCurrency.setVisibility(View.GONE);
            } else {
                priceToPay.setText(dec.format(provision.getPriceToPay()));
            }
        } else {
            // Digits are grouped by thousands with at most two decimals, so 1234.567 shows as
            // "1,234.57" and 12.5 as "12.5".
            dec = new DecimalFormat("#,###,###.##", DecimalFormatSymbols.getInstance(Locale.US));
            priceToPay.setText(dec.format(provision.getPriceToPay()));
        }

        // Only the currency label changes here; a currency not listed keeps the text the layout
        // gives it, and in toman mode the rial text is set on a view that is already hidden.
        switch (GlobalParametersManager.getCurrency()) {
            case Dollar:
                priceToPayCurrency.setText(R.string.usd);
                break;
            case UAEDirham:
                priceToPayCurrency.setText(R.string.AED);
                break;
            case TurkeyLira:
                priceToPayCurrency.setText(R.string.YTL);
                break;
            case IraqiDinar:
                priceToPayCurrency.setText(R.string.IQD);
                break;
            case Euro:
                priceToPayCurrency.setText(R.string.EUR);
                break;
            case IRR:
                priceToPayCurrency.setText(R.string.rial);
                break;
        }
    }

    /**
     * Reads what saveState wrote. A missing key gives an empty string.
     */
    private void restoreState() {
        // Uses the same file name and keys as saveState, so a change to either method must be made
        // in both.
        SharedPreferences prefs = getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        // The stored token replaces the current one, because the status check sends it.
        Splash.authorization = prefs.getString(TOKEN_KEY, "");

        searchInfo = new BusSearchInfo();
        searchInfo.setJson(prefs.getString(QUERY_INFO_KEY, ""));

        searchResult = new BusSearchResult();
        searchResult.setJsonString(prefs.getString(SEARCH_JSON_KEY, ""));

        // These become the order the status check asks about and the identifiers placed in the
        // rebuilt booking response.
        orderId = prefs.getString(ORDER_ID_KEY, "");
        ticketNumber = prefs.getString(TICKET_NUMBER_KEY, "");
    }

    /**
     * Saves what the activity rebuilt from the deep link needs, since it has no other extras.
     */
    private void saveState() {
        // Runs just before the browser opens the gate, so the preferences hold this booking when
        // the deep link starts a new instance.
        SharedPreferences prefs = getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        // factorId is not stored, because the deep link brings it back in EXTRA_FACTOR_ID.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(TOKEN_KEY, Splash.authorization);
        editor.putString(QUERY_INFO_KEY, searchInfo.getJson());
        editor.putString(SEARCH_JSON_KEY, searchResult.getJsonString());
        editor.putString(ORDER_ID_KEY, orderId);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a restoreState that follows already sees these values.
        editor.putString(TICKET_NUMBER_KEY, ticketNumber).apply();
    }

    private void showBookingFailedDialog() {
        final MessageDialog messageDialog = new MessageDialog(this, getString(R.string.note), getString(R.string.message_bus_reservation_failed));
        messageDialog.show(this);
        messageDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
                finish();
                // The task is rebuilt with the home screen at the bottom and the bus orders list on
                // top, where the order's state can be followed.
                Intent intent;
                if (Splash.servicesInfo == null) {
                    intent = new Intent(BusProvisionActivity.this, Splash.class);
                } else {
                    intent = new Intent(BusProvisionActivity.this, SelectServicesActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                Intent intentReservation = new Intent(BusProvisionActivity.this, OrdersListActivity.class);
                // The order type is passed as the ordinal of Splash.AppType.BUS, so reordering
                // that enum changes which orders the list shows.
                intentReservation.putExtra(OrdersListActivity.ORDER_TYPE_EXTRA, Splash.AppType.BUS.ordinal());

                TaskStackBuilder.create(BusProvisionActivity.this).addNextIntent(intent).addNextIntent(intentReservation).startActivities();
            }
        });
    }

    /**
     * Used when the booking call fails to complete at all; dismissing it leaves this screen open
     * so the user can press payment again.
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
     * Used for a refused or incomplete booking and for a missing payment token; the screen stays
     * open for another attempt.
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

    /**
     * OK opens BusBooking with the booking response and closes this screen. Anything else shows a
     * failed booking.
     */
    @Override
    public void onStatusResult(GetOrderStatus.OrderStatusResponse response) {
        // Reached from both paths that check the order status: a booking that needed no payment,
        // and a return from the gate.
        if (response != GetOrderStatus.OrderStatusResponse.OK) {
            EventsManager.logEvent(this, EventsManager.EventType.BUS_BOOK, EventsManager.EventResult.ERROR);
            showBookingFailedDialog();
        } else {
            EventsManager.logEvent(this, EventsManager.EventType.BUS_BOOK, EventsManager.EventResult.SUCCESS);

            // After the payment gate the booking response is rebuilt from the saved state.
            if (bookResponse == null) {
                // Holds the ids restored from preferences or from the deep link, with fixed values
                // for the remaining fields, so BusBooking receives the same extras on both paths.
                bookResponse = new BusPaymentBookResponseObject(factorId, orderId, false, ticketNumber, "", 0);
            }

            // BusBooking reads these four extras by their key strings, so the keys must match
            // there.
            Intent i = new Intent(this, BusBooking.class);
            i.putExtra("searchInfo", searchInfo);
            i.putExtra("searchResult", searchResult);
            i.putExtra("bookingObject", bookResponse);
            i.putExtra("orderId", String.valueOf(orderId));
            startActivity(i);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the mirror of the forward slide used when BusBooking opens.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_provision);

        // A factor id in the extras means the payment gate sent the user back through the deep
        // link.
        if (getIntent().getExtras() != null && getIntent().getStringExtra(EXTRA_FACTOR_ID) != null) {
            // From here on, the activity relies on preferences and on onNewIntent rather than on
            // the extras put by the seat selection screen.
            resumedFromPayment = true;
            restoreState();
            // Called only on this path, since the deep link can open this screen in a process that
            // never passed through Splash.
            Splash.loadAppConfig(this);
        }

        ((NestedScrollView) findViewById(R.id.activity_bus_provision_content_layout)).smoothScrollTo(0, 0);

        //region Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_bus_provision_toolbar);
        setSupportActionBar(toolbar);

        final ImageView icon = (ImageView) toolbar.findViewById(R.id.activity_bus_provision_toolbar_back_icon);
        // Tints the back arrow with the theme text colour so it stays visible on the themed
        // toolbar background set below.
        icon.setImageDrawable(UiUtils.tintDrawable(icon.getDrawable(), Splash.themeTextColor));

        RippleView back = (RippleView) toolbar.findViewById(R.id.activity_bus_provision_toolbar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.activity_bus_provision_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        ((TextView) findViewById(R.id.activity_bus_provision_toolbar_title)).setTextColor(Splash.themeTextColor);
        //endregion

        RippleView paymentButton = (RippleView) findViewById(R.id.activity_bus_provision_content_payment);

        if (!resumedFromPayment) {
            // The extras BusPassengersSeatSelection.openProvision puts.
            passenger = (PassengerInfo) getIntent().getSerializableExtra("passenger");
            searchInfo = (BusSearchInfo) getIntent().getSerializableExtra("searchInfo");
            searchResult = (BusSearchResult) getIntent().getSerializableExtra("searchResult");
            provision = (BusProvision) getIntent().getSerializableExtra("provision");
            // The cast is unchecked; the extra must be an ArrayList of Integer, as the seat
            // selection screen puts it.
            seatsNumber = (ArrayList<Integer>) getIntent().getSerializableExtra("seatsNumber");
        } else {
            // Only the trip is known again; the price block stays empty and payment is closed.
            paymentButton.setVisibility(View.GONE);
        }

        // Must run after the extras are read, because it uses provision, passenger and
        // seatsNumber.
        showPrices();

        // The listener is set on both paths, but on the payment-return path the button is gone, so
        // book only runs on a normal launch with a passenger and a provision.
        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                book();
            }
        });

        if (resumedFromPayment) {
            // A reused instance receives the return intent in onNewIntent directly, while a new
            // instance forwards its own intent there, so both cases share one handler that needs
            // restoreState to have already run.
            onNewIntent(getIntent());
        }
    }

    /**
     * Sends the passenger, the bus and the chosen seats to bus/book.
     */
    private void book() {
        // Stays on screen until the booking call ends; every branch of the callback dismisses it
        // first.
        final LoadingDialog loadingDialog = new LoadingDialog(BusProvisionActivity.this);
        loadingDialog.setInfo(getString(R.string.message_redirecting_to_payment_gate));
        loadingDialog.show(BusProvisionActivity.this);

        JSONObject reqJson = new JSONObject();
        // Any exception while filling the body stops the remaining puts, and the request is still
        // sent with the fields added so far.
        try {
            MBDateTool mbDateTool = new MBDateTool();
            JSONArray passengersJson = new JSONArray();
            JSONObject passengerJson = new JSONObject();
            passengerJson.put("first_name", passenger.getFirstNamePersian());
            passengerJson.put("last_name", passenger.getLastNamePersian());
            // An empty document id falls back to the passport number.
            passengerJson.put("national_id", passenger.getDocId().equals("") ? passenger.getPassportNum() : passenger.getDocId());
            passengerJson.put("nationality", passenger.getNationality());
            passengerJson.put("gender", passenger.getGender());
            // The birth date is converted from Unix seconds to a Gregorian date whose parts are
            // joined by hyphens.
            passengerJson.put("birth_date", mbDateTool.fromUnixTime(passenger.getBirthDateTS(), MBDateTool.EDateCalendar.GREGORIAN, true).getDate("-"));
            passengerJson.put("mobile", passenger.getPrimaryPhone());
            passengerJson.put("email", passenger.getPrimaryEmail());
            passengersJson.put(passengerJson);
            reqJson.put("passengers", passengersJson);

            JSONArray seatsJson = new JSONArray();
            for (Integer seat : seatsNumber)
                seatsJson.put(seat);
            reqJson.put("seats", seatsJson);

            JSONObject extras = new JSONObject();
            extras.put("bus_id", provision.getBusId());
            reqJson.put("extras", extras);
            // The order id from the provision links this booking to the provision made earlier.
            reqJson.put("order_id", provision.getOrderId());

            new GlobalParametersManager(getApplicationContext());
            // The server gets only "fa" or "en".
            reqJson.put("lang", GlobalParametersManager.getLanguage().eventName.equals("fa") ? "fa" : "en");
        } catch (Exception ignored) {
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        // The booking waits for the reservation to be made server-side.
        builder.readTimeout(300, TimeUnit.SECONDS);
        // Headers are added when each request goes out, so Splash.authorization is read at send
        // time rather than when the client is built.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request.Builder requestBuilder = chain.request().newBuilder();
                Splash.addRequestHeaders(BusProvisionActivity.this, Splash.authorization, requestBuilder);
                return chain.proceed(requestBuilder.build());
            }
        });

        // bus/book is served beside bus/provision.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(getString(R.string.base_v3_url, ""));
        // Gson turns the JSON reply into a BusPaymentBookResponseObject; a reply it cannot parse
        // ends in onFailure.
        retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        retrofitBuilder.client(builder.build());
        BusApi api = retrofitBuilder.build().create(BusApi.class);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), reqJson.toString());

        // Each outcome logs its own BUS_PAYMENT result: ERROR, BANK_REDIRECT, or none when the
        // status check takes over.
        EventsManager.logEvent(BusProvisionActivity.this, EventsManager.EventType.BUS_PAYMENT, EventsManager.EventResult.REQUEST);
        // Retrofit on Android delivers these callbacks on the main thread, which is why they can
        // show dialogs and start tasks directly.
        api.bookBus(body).enqueue(new Callback<BusPaymentBookResponseObject>() {
            @Override
            public void onFailure(Call<BusPaymentBookResponseObject> call, Throwable t) {
                loadingDialog.dismiss();
                EventsManager.logEvent(BusProvisionActivity.this, EventsManager.EventType.BUS_PAYMENT, EventsManager.EventResult.ERROR);
                showNoInternetDialog();
            }

            @Override
            public void onResponse(Call<BusPaymentBookResponseObject> call, retrofit2.Response<BusPaymentBookResponseObject> response) {
                loadingDialog.dismiss();
                BusPaymentBookResponseObject obj = response.body();

                // Only HTTP 200 with a body that reports no error is a booking.
                if (response.code() != 200 || obj == null || obj.hasError()) {
                    EventsManager.logEvent(BusProvisionActivity.this, EventsManager.EventType.BUS_PAYMENT, EventsManager.EventResult.ERROR);
                    showRequestErrorDialog();
                    return;
                }

                // Stored before branching, because both the status check and saveState read these
                // fields.
                orderId = obj.getOrderId();
                ticketNumber = obj.getTicketNumber();

                if (!obj.isPayment()) {
                    // Paid without the gate: the order status decides in onStatusResult.
                    bookResponse = obj;
                    new GetOrderStatus(BusProvisionActivity.this, Splash.authorization, orderId, BusProvisionActivity.this).execute();
                } else if (obj.getTransactionId() != null && !obj.getTransactionId().equals("")) {
                    EventsManager.logEvent(BusProvisionActivity.this, EventsManager.EventType.BUS_PAYMENT, EventsManager.EventResult.BANK_REDIRECT);
                    EventsManager.logBusBeginCheckout(BusProvisionActivity.this, obj, searchResult, searchInfo.getPassengersCount());
                    factorId = obj.getTransactionId();
                    // The activity rebuilt from the deep link reads the trip and order from here.
                    saveState();
                    // Takes the token current at this moment; the task keeps its own copy.
                    new PaymentRedirectTask(Splash.authorization).execute();
                } else {
                    EventsManager.logEvent(BusProvisionActivity.this, EventsManager.EventType.BUS_PAYMENT, EventsManager.EventResult.ERROR);
                    showRequestErrorDialog();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents without a factor id are ignored, so only a return from the payment gate acts
        // here.
        if (intent.getExtras() == null || intent.getStringExtra(EXTRA_FACTOR_ID) == null)
            return;

        factorId = intent.getStringExtra(EXTRA_FACTOR_ID);
        status = intent.getStringExtra(EXTRA_STATUS);
        // When no order id was saved, the factor id stands in for it; for example, an empty saved
        // id with factor id F1 makes the status check ask about F1.
        if (orderId.equals(""))
            orderId = factorId;

        // user cancelled payment
        if (status != null && status.equals("cancel")) {
            // Only the exact status "cancel" counts as a cancellation; a null or any other status
            // goes to the order status check.
            final MessageDialog messageDialog = new MessageDialog(this, getString(R.string.message_user_cancelled));
            messageDialog.show(this);
            messageDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    messageDialog.dismiss();
                    // Closes the screen without asking for the order status.
                    finish();
                }
            });
        } else {
            // Any other outcome is settled by the order status, which arrives in onStatusResult.
            new GetOrderStatus(BusProvisionActivity.this, Splash.authorization, orderId, BusProvisionActivity.this).execute();
        }
    }

    /**
     * Fetches a payment token for factorId, then opens the gate page in a browser.
     */
    private class PaymentRedirectTask extends AsyncTask<Void, String, String> {

        /**
         * Copied at creation, so the gate request uses the token in effect when the booking
         * succeeded.
         */
        private String authToken;

        public PaymentRedirectTask(String authToken) {
            this.authToken = authToken;
        }

        @Override
        protected String doInBackground(Void... params) {
            // A separate client without the header interceptor, so the headers are added to the
            // request directly below.
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            builder.connectTimeout(60, TimeUnit.SECONDS);
            builder.readTimeout(60, TimeUnit.SECONDS);
            OkHttpClient client = builder.build();

            // The gate returns to this activity through the app's deep link scheme.
            String url = getString(R.string.base_v2_url, "payment/token/payment?factor_id=" + factorId + "&callback_url=" + getString(R.string.deeplink_scheme) + "://checkreservebus//");

            // The callback address points to the app's checkreservebus deep link, which brings the
            // gate's result back with the factor id and status.
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.get();
            Splash.addRequestHeaders(BusProvisionActivity.this, authToken, requestBuilder);

            // Reset first, so any failure below leaves it empty and onPostExecute shows an error.
            paymentToken = "";
            try {
                Response response = client.newCall(requestBuilder.build()).execute();
                // A reply other than 200 leaves the token empty.
                if (response.code() == 200) {
                    try {
                        // Throws if the body is not JSON or has no "token" key; either case is
                        // only logged, and the token stays empty.
                        paymentToken = new JSONObject(response.body().string()).getString("token");
                    } catch (Throwable t) {
                        Log.e("My App", "Could not parse malformed JSON");
                    }
                }
                // The exception handler below also covers a failed call, which again leaves the
                // token empty.
                response.close();
            } catch (Exception ignored) {
            }
            return url;
        }

        @Override
        protected void onPostExecute(String url) {
            // AsyncTask makes the value written in doInBackground visible here on the main thread.
            if (paymentToken == null || paymentToken.equals("")) {
                EventsManager.logEvent(BusProvisionActivity.this, EventsManager.EventType.BUS_PAYMENT, EventsManager.EventResult.ERROR);
                showRequestErrorDialog();
                return;
            }
            // The gate page is opened by its token under the v2 base URL, and ACTION_VIEW hands it
            // to a browser or another app that handles the link.
            Uri uriUrl = Uri.parse(getString(R.string.base_v2_url, "payment/" + paymentToken));
            startActivity(new Intent(Intent.ACTION_VIEW, uriUrl));
        }
    }
}

/*
 * Shows the price breakdown of a chosen travel insurance plan and drives its payment and booking.
 * On the normal path the plan, search info and search result arrive as intent extras. Tapping pay
 * saves state to SharedPreferences and posts the book request. That either opens the bank's
 * payment page in a browser or, when no payment is needed, checks the order through GetOrderStatus
 * and onStatusResult. The bank returns through a deep link that carries a transaction id: onCreate
 * restores the saved token and search data, OrdersFetchTask reloads the provision and book
 * request, and PaymentStatusTask books once the transaction is paid. Any 401 goes through
 * checkTokenAndRetry, which refreshes the shared Splash.authorization token and repeats the same
 * task.
 */
package ir.elnolin.travel.android.travel_insurance.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Browser;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.PassengerInfo;
import ir.elnolin.travel.android.flight.server.GetOrderStatus;
import ir.elnolin.travel.android.insurance.network.InsuranceApi;
import ir.elnolin.travel.android.insurance.network.ProvisionTask;
import ir.elnolin.travel.android.login.AuthTokenTask;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.profile.OrdersListActivity;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsurancePaymentBookResponseObject;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceProvision;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceSearchInfo;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceSearchResult;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;
import ir.elnolin.travel.android.ui.global.BaseActivity;
import ir.elnolin.travel.android.ui.main.SelectServicesActivity;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * Implements OrderStatusCallback so that GetOrderStatus reports back through onStatusResult.
 */
public class TravelInsuranceProvisionActivity extends BaseActivity
        implements GetOrderStatus.OrderStatusCallback {

    /**
     * Preference file and keys used by saveToPreferences before leaving for the bank, and by
     * restoreFromPreferences when a deep link recreates the activity; both must use the same
     * names.
     */
    public static String PREFERENCE_NAME = "travelInsurancePreference";
    public static String TOKEN_KEY = "token";
    public static String QUERY_INFO_KEY = "queryInfo";
    public static String SEARCH_JSON_KEY = "searchJson";

    /**
     * Set from the provision intent extra, or from the provision_response parsed in
     * OrdersFetchTask. While it is null, bindPrices shows no prices and the pay button only shows
     * an error.
     */
    TravelInsuranceProvision provision;
    TravelInsuranceSearchInfo searchInfo;
    TravelInsuranceSearchResult searchResult;
    /**
     * Held from a booking response that has an order id until onStatusResult passes it on to
     * TravelInsuranceBooking.
     */
    TravelInsurancePaymentBookResponseObject bookResponse;

    /**
     * Intent extras of the deep link. Both are read as strings, and the provider id is then parsed
     * as an int.
     */
    public static String TRANSACTION_ID_EXTRA = "transactionId";
    public static String PROVIDER_ID_EXTRA = "providerId";

    /**
     * True when onCreate found a transaction id extra. Failure dialogs then only finish this
     * activity instead of restarting the home screen.
     */
    boolean fromDeepLink = false;
    /**
     * Stays -1 unless a deep link supplied it; it is copied into the payment and callback URLs.
     */
    int providerId = -1;
    /**
     * Empty until a deep link, or a booking response that needs payment, supplies it. onNewIntent
     * and the token-retry paths read this field.
     */
    String transactionId = "";
    /**
     * Body posted to bookInsurance. It is built from the provision extras on the pay tap, or taken
     * from the server's book_request in OrdersFetchTask, and it is posted again after a paid
     * status.
     */
    String bookRequestJson = "";

    /**
     * Called by GetOrderStatus after a booking that needed no payment; only OK counts as success.
     * On success the booking data and search objects go to TravelInsuranceBooking, and finish
     * removes this screen from the back stack.
     */
    @Override
    public void onStatusResult(GetOrderStatus.OrderStatusResponse result) {
        if(result != GetOrderStatus.OrderStatusResponse.OK) {
            EventsManager.logEvent(TravelInsuranceProvisionActivity.this,
                    EventsManager.EventType.TRAVEL_INSURANCE_BOOK,
                    EventsManager.EventResult.ERROR);
            showBookingFailed();
            return;
        }

        EventsManager.logEvent(TravelInsuranceProvisionActivity.this,
                EventsManager.EventType.TRAVEL_INSURANCE_BOOK,
                EventsManager.EventResult.SUCCESS);

        Intent intent = new Intent(TravelInsuranceProvisionActivity.this,
                TravelInsuranceBooking.class);
        intent.putExtra("data", bookResponse);
        intent.putExtra("searchInfo", searchInfo);
        intent.putExtra("searchResult", searchResult);
        TravelInsuranceProvisionActivity.this.startActivity(intent);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        TravelInsuranceProvisionActivity.this.finish();
    }

    /**
     * Sets up the screen from either the normal intent extras or a deep-link relaunch, then wires
     * the pay button, which starts the whole booking chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_travel_insurance_provision);

        // A deep-link launch is recognised only by a transaction id string extra. Integer.valueOf
        // then requires the provider id extra to be a decimal string, otherwise it throws
        // NumberFormatException.
        if (getIntent().getExtras() != null && getIntent().getStringExtra(TRANSACTION_ID_EXTRA) != null) {
            fromDeepLink = true;
            transactionId = getIntent().getExtras().getString(TRANSACTION_ID_EXTRA);
            providerId = Integer.valueOf(getIntent().getExtras().getString(PROVIDER_ID_EXTRA));

            // Must run before the task below is built, because it sets Splash.authorization and
            // OrdersFetchTask captures the token in its constructor.
            restoreFromPreferences();

            Splash.loadAppConfig(this);

            // Reloads the provision and book request from the server, because the original intent
            // extras do not exist on this path; on success the task chains into PaymentStatusTask.
            OrdersFetchTask task = new OrdersFetchTask(Splash.authorization, transactionId);
            task.execute();
        }

        ((NestedScrollView) findViewById(R.id.activity_travel_insurance_provision_content_layout))
                .smoothScrollTo(0, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_travel_insurance_provision_toolbar);
        setSupportActionBar(toolbar);

        int toolbarTextColor = Splash.themeTextColor;

        ImageView backIcon = (ImageView) toolbar.findViewById(R.id.activity_travel_insurance_provision_toolbar_back_icon);
        // The back icon is tinted to the theme text color held by Splash, so it matches the
        // toolbar title.
        backIcon.setImageDrawable(UiUtils.tintDrawable(backIcon.getDrawable(), toolbarTextColor));

        RippleView rippleView = (RippleView) toolbar.findViewById(R.id.activity_travel_insurance_provision_toolbar_back);
        rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        View toolbarParent = findViewById(R.id.activity_travel_insurance_provision_toolbar_parent);
        toolbarParent.setBackgroundColor(Splash.themeBackgroundColor);

        ((TextView) findViewById(R.id.activity_travel_insurance_provision_toolbar_title))
                .setTextColor(Splash.themeTextColor);

        // Normal path: the plan, search info and search result come as serializable intent extras.
        if (!fromDeepLink) {
            provision = (TravelInsuranceProvision) getIntent().getSerializableExtra("provision");
            PassengerInfo passengerInfo = (PassengerInfo) getIntent().getSerializableExtra("passengerInfo");
            CoordinatorLayout layout = (CoordinatorLayout) findViewById(
                    R.id.activity_travel_insurance_provision_layout);

            searchInfo = (TravelInsuranceSearchInfo) getIntent().getSerializableExtra("searchInfo");
            searchResult = (TravelInsuranceSearchResult) getIntent().getSerializableExtra("searchResult");
        } else {
            // restoreFromPreferences has already created both objects on this path, so these
            // checks keep the restored values.
            if (searchResult == null) {
                searchResult = new TravelInsuranceSearchResult();
            }

            if (searchInfo == null) {
                searchInfo = new TravelInsuranceSearchInfo();
            }

            PassengerInfo passengerInfo = new PassengerInfo();
        }

        // On the deep-link path provision is still null here, so only the trip info is bound;
        // OrdersFetchTask calls bindPrices again once the provision is loaded.
        bindPrices();

        RippleView payment = (RippleView) findViewById(R.id.activity_travel_insurance_provision_content_payment);
        payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State is saved first, so that if the bank's callback link relaunches this
                // activity, restoreFromPreferences can bring back the token and search data. This
                // needs searchInfo and searchResult to be non-null.
                saveToPreferences();

                final LoadingDialog loadingDialog = new LoadingDialog(TravelInsuranceProvisionActivity.this);
                loadingDialog.setInfo(getString(R.string.message_redirecting_to_payment_gate));
                loadingDialog.show(TravelInsuranceProvisionActivity.this);

                // A missing provision, for example when a deep-link reload has not succeeded,
                // stops here with a request error instead of posting a booking.
                if (provision == null) {
                    loadingDialog.dismiss();
                    showRequestError();
                    return;
                }
                // The book request carries only the provision's extras, under the key extras. The
                // string is kept in bookRequestJson so PaymentStatusTask can post the same body
                // after payment.
                JSONObject bookRequestObject = new JSONObject();
                try {
                    bookRequestObject.put("extras", provision.getExtras());
                } catch (JSONException e) {}
                bookRequestJson = bookRequestObject.toString();

                // The 300-second read timeout gives the server time to finish the booking before
                // the call fails into onFailure.
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                clientBuilder.connectTimeout(30, TimeUnit.SECONDS);
                clientBuilder.readTimeout(300, TimeUnit.SECONDS);
                // Headers are added inside intercept with the current Splash.authorization, so a
                // token refreshed before the request is sent is still picked up.
                clientBuilder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain interceptorChain) throws IOException {
                        Request original = interceptorChain.request();

                        Request.Builder newRequest = original.newBuilder();
                        Splash.addRequestHeaders(TravelInsuranceProvisionActivity.this, Splash.authorization, newRequest);

                        return interceptorChain.proceed(newRequest.build());
                    }
                });
                OkHttpClient client = clientBuilder.build();

                Retrofit.Builder builder = new Retrofit.Builder();
                // base_url is a format string whose argument is a path. The empty argument gives
                // the root that Retrofit resolves the InsuranceApi paths against.
                builder.baseUrl(getString(R.string.base_url, ""));
                builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
                builder.client(client);
                Retrofit retrofit = builder.build();
                InsuranceApi api = retrofit.create(InsuranceApi.class);

                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), bookRequestJson);

                EventsManager.logEvent(TravelInsuranceProvisionActivity.this,
                        EventsManager.EventType.TRAVEL_INSURANCE_PAYMENT,
                        EventsManager.EventResult.REQUEST);

                // The call runs asynchronously, and Retrofit delivers its callbacks on the Android
                // main thread, so the dialogs and activity can be used directly inside them.
                api.bookInsurance(requestBody).enqueue(new Callback<TravelInsurancePaymentBookResponseObject>() {
                    @Override
                    public void onResponse(Call<TravelInsurancePaymentBookResponseObject> call, retrofit2.Response<TravelInsurancePaymentBookResponseObject> response) {
                        loadingDialog.dismiss();
                        // Only HTTP 200 is handled as a result. Any other code logs a payment
                        // error and shows the request-error dialog.
                        if (response.code() == 200) {
                            TravelInsurancePaymentBookResponseObject data = response.body();

                            // A response that needs payment sends the user to the bank. One that
                            // does not must carry an order id, which is then checked through
                            // GetOrderStatus.
                            if (data.isPayment()) {
                                EventsManager.logEvent(TravelInsuranceProvisionActivity.this,
                                        EventsManager.EventType.TRAVEL_INSURANCE_PAYMENT,
                                        EventsManager.EventResult.BANK_REDIRECT);

                                EventsManager.logInsuranceBeginCheckout(TravelInsuranceProvisionActivity.this,
                                        data, searchResult);

                                // Stored so that onNewIntent and the deep-link flow can look up
                                // this transaction's payment status later.
                                transactionId = data.getTransactionId();

                                // With transaction id T and provider id 3, the path becomes
                                // payment?transaction_id=T&provider_id=3&callback_url=<scheme>://checkreservetravelinsurance//T/3,
                                // so the same ids appear twice. On the normal path providerId is
                                // still -1 here.
                                Uri uri = Uri.parse(
                                        getString(R.string.base_url, "payment?" +
                                                "transaction_id=" + data.getTransactionId() +
                                                "&provider_id=" + providerId +
                                                "&callback_url=" +
                                                getString(R.string.deeplink_scheme) +
                                                "://checkreservetravelinsurance//" +
                                                transactionId + "/" + providerId));
                                Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);

                                // Browser.EXTRA_HEADERS asks the browser to send the current token
                                // as an Authorization header with the page request.
                                Bundle headers = new Bundle();
                                headers.putString("Authorization", Splash.authorization);
                                webIntent.putExtra(Browser.EXTRA_HEADERS, headers);
                                TravelInsuranceProvisionActivity.this.startActivity(webIntent);
                            } else {
                                // A null or empty order id is treated as a failed booking.
                                if (data.getOrderId() == null || TextUtils.isEmpty(data.getOrderId())) {
                                    EventsManager.logEvent(TravelInsuranceProvisionActivity.this,
                                            EventsManager.EventType.TRAVEL_INSURANCE_BOOK,
                                            EventsManager.EventResult.ERROR);
                                    showBookingFailed();
                                    return;
                                }

                                // Saved before the status check because onStatusResult reads it.
                                bookResponse = response.body();

                                GetOrderStatus task = new GetOrderStatus(
                                        TravelInsuranceProvisionActivity.this, Splash.authorization,
                                        data.getOrderId(), TravelInsuranceProvisionActivity.this);
                                task.execute();
                            }
                        } else {
                            EventsManager.logEvent(TravelInsuranceProvisionActivity.this,
                                    EventsManager.EventType.TRAVEL_INSURANCE_PAYMENT,
                                    EventsManager.EventResult.ERROR);
                            showRequestError();
                        }
                    }

                    @Override
                    public void onFailure(Call<TravelInsurancePaymentBookResponseObject> call, Throwable t) {
                        loadingDialog.dismiss();
                        EventsManager.logEvent(TravelInsuranceProvisionActivity.this,
                                EventsManager.EventType.TRAVEL_INSURANCE_PAYMENT,
                                EventsManager.EventResult.ERROR);
                        showNoInternet();
                    }
                });
            }
        });
    }

    /**
     * Fills the trip summary and the base, tax, dues and total price rows from provision. Without
     * a provision only the trip summary is bound.
     */
    private void bindPrices() {
        TravelInsurancePassengerList.bindTripInfo(
                findViewById(R.id.content_travel_insurance_info), searchResult, searchInfo);

        new GlobalParametersManager(getApplicationContext());

        TextView price = (TextView) findViewById(R.id.activity_travel_insurance_provision_content_base_price);
        TextView currency = (TextView) findViewById(R.id.activity_travel_insurance_provision_content_base_price_currency);
        if (provision != null) {
            DecimalFormat formatter;
            // IRR amounts are shown as whole numbers. With tomanCurrency the rial amount is divided by
            // 10, so 1,250,000 rial shows as 125,000 followed by the toman label, and the currency
            // label is hidden.
            if (GlobalParametersManager.getCurrency().eventName.equals("IRR")) {
                if (Splash.tomanCurrency) {
                    formatter = new DecimalFormat("#,###,###", DecimalFormatSymbols
                            .getInstance(Locale.US));
                    price.setText(formatter.format(provision.getPriceBase() / 10.0) + getString(R.string.toman));
                    currency.setVisibility(View.GONE);
                } else {
                    formatter = new DecimalFormat("#,###,###", DecimalFormatSymbols
                            .getInstance(Locale.US));
                    price.setText(formatter.format(provision.getPriceBase()));
                }
            } else {
                // Other currencies keep up to two decimals, with US grouping and decimal symbols
                // whatever the device locale: 1234.567 shows as 1,234.57 and 12.5 as 12.5.
                formatter = new DecimalFormat("#,###,###.##", DecimalFormatSymbols
                        .getInstance(Locale.US));
                price.setText(formatter.format(provision.getPriceBase()));
            }
            // The label follows the selected currency. A currency with no case here leaves the
            // label as the layout set it.
            switch (GlobalParametersManager.getCurrency()) {
                case Dollar:
                    currency.setText(R.string.usd);
                    break;
                case UAEDirham:
                    currency.setText(R.string.AED);
                    break;
                case TurkeyLira:
                    currency.setText(R.string.YTL);
                    break;
                case IraqiDinar:
                    currency.setText(R.string.IQD);
                    break;
                case Euro:
                    currency.setText(R.string.EUR);
                    break;
                case IRR:
                    currency.setText(R.string.rial);
                    break;
            }

            // The tax, dues and total rows reuse the formatter picked above, so all four rows
            // round the same way. In toman mode each value is divided by 10, followed by a space
            // and the toman label.
            price = (TextView) findViewById(R.id.activity_travel_insurance_provision_content_taxes_price);
            currency = (TextView) findViewById(R.id.activity_travel_insurance_provision_content_taxes_price_currency);
            if (Splash.tomanCurrency && GlobalParametersManager.getCurrency().eventName.equals("IRR")) {
                price.setText(formatter.format(provision.getPriceTax() / 10.0) + " " + getString(R.string.toman));
                currency.setVisibility(View.GONE);
            } else {
                price.setText(formatter.format(provision.getPriceTax()));
            }
            switch (GlobalParametersManager.getCurrency()) {
                case Dollar:
                    currency.setText(R.string.usd);
                    break;
                case UAEDirham:
                    currency.setText(R.string.AED);
                    break;
                case TurkeyLira:
                    currency.setText(R.string.YTL);
                    break;
                case IraqiDinar:
                    currency.setText(R.string.IQD);
                    break;
                case Euro:
                    currency.setText(R.string.EUR);
                    break;
                case IRR:
                    currency.setText(R.string.rial);
                    break;
            }

            price = (TextView) findViewById(R.id.activity_travel_insurance_provision_content_dues_price);
            currency = (TextView) findViewById(R.id.activity_travel_insurance_provision_content_dues_price_currency);
            if (Splash.tomanCurrency && GlobalParametersManager.getCurrency().eventName.equals("IRR")) {
                price.setText(formatter.format(provision.getPriceAvarez() / 10.0) + " " + getString(R.string.toman));
                currency.setVisibility(View.GONE);
            } else {
                price.setText(formatter.format(provision.getPriceAvarez()));
            }
            switch (GlobalParametersManager.getCurrency()) {
                case Dollar:
                    currency.setText(R.string.usd);
                    break;
                case UAEDirham:
                    currency.setText(R.string.AED);
                    break;
                case TurkeyLira:
                    currency.setText(R.string.YTL);
                    break;
                case IraqiDinar:
                    currency.setText(R.string.IQD);
                    break;
                case Euro:
                    currency.setText(R.string.EUR);
                    break;
                case IRR:
                    currency.setText(R.string.rial);
                    break;
            }

            // The total comes from the provision's own total field, not from adding up the rows
            // shown above.
            price = (TextView) findViewById(R.id.activity_travel_insurance_provision_content_total_price);
            currency = (TextView) findViewById(R.id.activity_travel_insurance_provision_content_total_price_currency);
            if (Splash.tomanCurrency && GlobalParametersManager.getCurrency().eventName.equals("IRR")) {
                price.setText(formatter.format(provision.getPriceTotal() / 10.0) + " " + getString(R.string.toman));
                currency.setVisibility(View.GONE);
            } else {
                price.setText(formatter.format(provision.getPriceTotal()));
            }
            switch (GlobalParametersManager.getCurrency()) {
                case Dollar:
                    currency.setText(R.string.usd);
                    break;
                case UAEDirham:
                    currency.setText(R.string.AED);
                    break;
                case TurkeyLira:
                    currency.setText(R.string.YTL);
                    break;
                case IraqiDinar:
                    currency.setText(R.string.IQD);
                    break;
                case Euro:
                    currency.setText(R.string.EUR);
                    break;
                case IRR:
                    currency.setText(R.string.rial);
                    break;
            }
        }
    }

    /**
     * Runs when the open activity receives another intent. The new intent's extras are not read
     * and getIntent is not updated; the payment status is checked for the transactionId field set
     * when the user was sent to the bank.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        PaymentStatusTask task = new PaymentStatusTask(Splash.authorization, transactionId);
        task.execute();
    }

    /**
     * Missing keys fall back to empty strings. This also overwrites the shared Splash.authorization
     * with the stored one.
     */
    private void restoreFromPreferences() {
        SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The restored token is the one saved at the pay tap. If it has expired, the 401 handling
        // in the tasks refreshes it.
        Splash.authorization = sharedPreferences.getString(TOKEN_KEY, "");
        if (searchInfo == null) {
            searchInfo = new TravelInsuranceSearchInfo();
        }
        searchInfo.setJson(sharedPreferences.getString(QUERY_INFO_KEY, ""));
        if (searchResult == null) {
            searchResult = new TravelInsuranceSearchResult();
        }
        searchResult.setJsonString(sharedPreferences.getString(SEARCH_JSON_KEY, ""));
    }

    /**
     * Each key is written in its own apply, which updates the in-memory preferences at once and
     * writes to disk in the background.
     */
    private void saveToPreferences() {
        SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(TOKEN_KEY, Splash.authorization).apply();
        sharedPreferences.edit().putString(QUERY_INFO_KEY, searchInfo.getJson()).apply();
        sharedPreferences.edit().putString(SEARCH_JSON_KEY, searchResult.getJsonString()).apply();
    }

    /**
     * Loads the stored order for a transaction id on a background thread, then on the main thread
     * rebuilds provision and bookRequestJson from it and checks the payment status. The token is
     * fixed when the task is built.
     */
    class OrdersFetchTask extends AsyncTask<Void, String, String> {
        private String token;
        private String transactionId;
        private LoadingDialog loadingDialog;

        public OrdersFetchTask(String token, String transactionId) {
            this.token = token;
            this.transactionId = transactionId;

            // The dialog is created here but is only shown in onPreExecute.
            loadingDialog = new LoadingDialog(TravelInsuranceProvisionActivity.this);
        }

        @Override
        protected String doInBackground(Void... voids) {
            OkHttpClient client = new OkHttpClient();
            OkHttpClient.Builder clientBuilder = client.newBuilder();
            clientBuilder.connectTimeout(15, TimeUnit.SECONDS);
            clientBuilder.readTimeout(60, TimeUnit.SECONDS);
            client = clientBuilder.build();

            // The request body is a JSON object with the single key transaction_id.
            JSONObject json = new JSONObject();
            try {
                json.put("transaction_id", transactionId);
            } catch (JSONException e) {}

            String url = getString(R.string.base_url, "user/orders");

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    json.toString());
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(requestBody);

            // The headers use the token captured in the constructor, not the current
            // Splash.authorization.
            Splash.addRequestHeaders(TravelInsuranceProvisionActivity.this, token, requestBuilder);
            Request request = requestBuilder.build();

            Response response = null;
            try {
                response = client.newCall(request).execute();

                // A 401 is reported as the string 401 so that onPostExecute can start a token
                // refresh. Any exception becomes {}, which has no book_request and so ends in the
                // request-error dialog.
                if (response.code() == 401) {
                    response.close();
                    return "401";
                }

                // string() reads the whole body and closes it.
                return response.body().string();
            } catch (Exception e) {
                return new JSONObject().toString();
            }
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show(TravelInsuranceProvisionActivity.this);
        }

        @Override
        protected void onPostExecute(String response) {
            loadingDialog.dismiss();

            // After a 401 the token is refreshed, and through TokenRefreshCallback with
            // checkPayment false this fetch runs again for the activity's transaction id.
            if (response.equals("401")) {
                checkTokenAndRetry(TravelInsuranceProvisionActivity.this.transactionId, false);
                return;
            }

            // The response must hold both a book_request and a provision_response object; if
            // either is missing, JSONException shows the request error.
            try {
                JSONObject responseObject = new JSONObject(response);

                bookRequestJson = responseObject.getJSONObject("book_request").toString();
                provision =
                        ProvisionTask.parseProvision(
                                responseObject.getJSONObject("provision_response").toString());

                bindPrices();
                // The payment check starts only after the provision is loaded, so a paid
                // transaction books with the server's book_request. It uses the current
                // Splash.authorization, not this task's token.
                new PaymentStatusTask(Splash.authorization, TravelInsuranceProvisionActivity.this.transactionId).execute();
            } catch (JSONException e) {
                showRequestError();
            }
        }
    }

    /**
     * Fetches the transaction's status and, when it is paid, posts bookRequestJson to
     * bookInsurance. The loading dialog stays open across both calls and is dismissed on each
     * outcome.
     */
    class PaymentStatusTask extends AsyncTask<Void, String, String> {
        private String token;
        private String transactionId;
        private LoadingDialog loadingDialog;

        public PaymentStatusTask(String token, String transactionId) {
            this.token = token;
            this.transactionId = transactionId;
        }

        @Override
        protected String doInBackground(Void... voids) {
            OkHttpClient client = new OkHttpClient();
            OkHttpClient.Builder clientBuilder = client.newBuilder();
            clientBuilder.connectTimeout(15, TimeUnit.SECONDS);
            clientBuilder.readTimeout(70, TimeUnit.SECONDS);
            client = clientBuilder.build();

            // Sends a GET to transactions/<id>, using the id given to this task.
            String url = getString(R.string.base_url, "transactions/" + transactionId);

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url).get();

            Splash.addRequestHeaders(TravelInsuranceProvisionActivity.this, token, requestBuilder);
            Request request = requestBuilder.build();

            Response response = null;
            try {
                response = client.newCall(request).execute();

                // A 401 becomes the string 401. Any exception becomes an empty string, which new
                // JSONObject rejects, and that leads to the request-error dialog.
                if (response.code() == 401) {
                    response.close();
                    return "401";
                }

                return response.body().string();
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPreExecute() {
            loadingDialog = new LoadingDialog(TravelInsuranceProvisionActivity.this);
            loadingDialog.setInfo(getString(R.string.message_check_payment_status));
            loadingDialog.show(TravelInsuranceProvisionActivity.this);

            EventsManager.logEvent(TravelInsuranceProvisionActivity.this,
                    EventsManager.EventType.TRAVEL_INSURANCE_PAYMENT,
                    EventsManager.EventResult.REQUEST);
        }

        @Override
        protected void onPostExecute(String response) {
            // A token refresh with checkPayment true reruns this status check once a new token is
            // obtained.
            if (response.equals("401")) {
                loadingDialog.dismiss();
                checkTokenAndRetry(TravelInsuranceProvisionActivity.this.transactionId, true);
                return;
            }

            try {
                // status stays 0 when the key is missing or is not an int.
                int status = 0;
                JSONObject responseJson = new JSONObject(response);
                try {
                    status = responseJson.getInt("status");
                } catch (Exception e) {

                }
                // Only status 15 leads to booking. Every other value, including the default 0, is
                // handled as not paid.
                if (status == 15) {
                    EventsManager.logEvent(TravelInsuranceProvisionActivity.this,
                            EventsManager.EventType.TRAVEL_INSURANCE_PAYMENT,
                            EventsManager.EventResult.BANK_PAID);

                    EventsManager.logAddPaymentInfo(TravelInsuranceProvisionActivity.this);

                    // Same client setup as the pay tap, but with a 70-second connect timeout. The
                    // interceptor again reads Splash.authorization when the request is sent.
                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                    clientBuilder.connectTimeout(70, TimeUnit.SECONDS);
                    clientBuilder.readTimeout(300, TimeUnit.SECONDS);
                    clientBuilder.addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain interceptorChain) throws IOException {
                            Request original = interceptorChain.request();

                            Request.Builder newRequest = original.newBuilder();
                            Splash.addRequestHeaders(TravelInsuranceProvisionActivity.this, Splash.authorization, newRequest);

                            return interceptorChain.proceed(newRequest.build());
                        }
                    });
                    OkHttpClient client = clientBuilder.build();

                    Retrofit.Builder builder = new Retrofit.Builder();
                    builder.baseUrl(getString(R.string.base_url, ""));
                    builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
                    builder.client(client);
                    Retrofit retrofit = builder.build();
                    InsuranceApi api = retrofit.create(InsuranceApi.class);

                    // bookRequestJson comes from the pay tap in this instance, or from
                    // OrdersFetchTask after a deep-link relaunch.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), bookRequestJson);

                    EventsManager.logEvent(TravelInsuranceProvisionActivity.this,
                            EventsManager.EventType.TRAVEL_INSURANCE_BOOK,
                            EventsManager.EventResult.REQUEST);

                    api.bookInsurance(requestBody).enqueue(new Callback<TravelInsurancePaymentBookResponseObject>() {
                        @Override
                        public void onResponse(Call<TravelInsurancePaymentBookResponseObject> call, retrofit2.Response<TravelInsurancePaymentBookResponseObject> response) {
                            loadingDialog.dismiss();
                            // Unlike the pay tap, a non-200 reply or a network failure here logs a
                            // booking error and shows the booking-failed dialog.
                            if (response.code() == 200) {
                                TravelInsurancePaymentBookResponseObject data = response.body();

                                // If the server asks for payment again, the user is sent to the
                                // bank once more. The new transaction id replaces the activity's
                                // field before the URL is built.
                                if (data.isPayment()) {
                                    EventsManager.logEvent(TravelInsuranceProvisionActivity.this,
                                            EventsManager.EventType.TRAVEL_INSURANCE_PAYMENT,
                                            EventsManager.EventResult.BANK_REDIRECT);

                                    EventsManager.logInsuranceBeginCheckout(TravelInsuranceProvisionActivity.this,
                                            data, searchResult);

                                    TravelInsuranceProvisionActivity.this.transactionId = data.getTransactionId();

                                    Uri uri = Uri.parse(
                                            getString(R.string.base_url, "payment?" +
                                                    "transaction_id=" + data.getTransactionId() +
                                                    "&provider_id=" + providerId +
                                                    "&callback_url=" +
                                                    getString(R.string.deeplink_scheme) +
                                                    "://checkreservetravelinsurance//" +
                                                    TravelInsuranceProvisionActivity.this.transactionId + "/" + providerId));
                                    Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);

                                    Bundle headers = new Bundle();
                                    // The browser header here uses the token this task was built
                                    // with, not the current Splash.authorization.
                                    headers.putString("Authorization", token);
                                    webIntent.putExtra(Browser.EXTRA_HEADERS, headers);
                                    TravelInsuranceProvisionActivity.this.startActivity(webIntent);
                                } else {
                                    if (data.getOrderId() == null || TextUtils.isEmpty(data.getOrderId())) {
                                        EventsManager.logEvent(TravelInsuranceProvisionActivity.this,
                                                EventsManager.EventType.TRAVEL_INSURANCE_BOOK,
                                                EventsManager.EventResult.ERROR);
                                        showBookingFailed();
                                        return;
                                    }

                                    // Stored for onStatusResult, which hands it to
                                    // TravelInsuranceBooking.
                                    bookResponse = response.body();

                                    GetOrderStatus task = new GetOrderStatus(
                                            TravelInsuranceProvisionActivity.this, Splash.authorization,
                                            data.getOrderId(), TravelInsuranceProvisionActivity.this);
                                    task.execute();
                                }
                            } else {
                                EventsManager.logEvent(TravelInsuranceProvisionActivity.this,
                                        EventsManager.EventType.TRAVEL_INSURANCE_BOOK,
                                        EventsManager.EventResult.ERROR);
                                showBookingFailed();
                            }
                        }

                        @Override
                        public void onFailure(Call<TravelInsurancePaymentBookResponseObject> call, Throwable t) {
                            loadingDialog.dismiss();
                            EventsManager.logEvent(TravelInsuranceProvisionActivity.this,
                                    EventsManager.EventType.TRAVEL_INSURANCE_BOOK,
                                    EventsManager.EventResult.ERROR);
                            showBookingFailed();
                        }
                    });
                } else {
                    // Not paid: the dialog's accept button finishes this activity. On the normal
                    // path it then restarts in a cleared task at Splash when
                    // Splash.insuranceCountryTitles is null, or at SelectServicesActivity
                    // otherwise.
                    loadingDialog.dismiss();

                    EventsManager.logEvent(TravelInsuranceProvisionActivity.this,
                            EventsManager.EventType.TRAVEL_INSURANCE_PAYMENT,
                            EventsManager.EventResult.BANK_NOT_PAID);

                    final MessageDialog dialog = new MessageDialog(TravelInsuranceProvisionActivity.this,
                            getString(R.string.message_payment_failed));
                    dialog.show(TravelInsuranceProvisionActivity.this);
                    dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            TravelInsuranceProvisionActivity.this.finish();
                            if (!fromDeepLink) {
                                Intent intent = new Intent(TravelInsuranceProvisionActivity.this,
                                        Splash.insuranceCountryTitles == null ?
                                                Splash.class :
                                                SelectServicesActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                TravelInsuranceProvisionActivity.this.startActivity(intent);
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                // Reached for an unparseable status response, including the empty string from a
                // failed request.
                loadingDialog.dismiss();

                EventsManager.logEvent(TravelInsuranceProvisionActivity.this,
                        EventsManager.EventType.TRAVEL_INSURANCE_PAYMENT,
                        EventsManager.EventResult.ERROR);
                showRequestError();
            }
        }
    }

    /**
     * Starts an AuthTokenTask whose TokenRefreshCallback reruns PaymentStatusTask when forPayment
     * is true, or OrdersFetchTask otherwise. If the refresh fails, the token-expired dialog's
     * accept button calls this method again, so retries repeat as long as the user accepts.
     */
    final void checkTokenAndRetry(String transactionId, boolean forPayment) {
        AuthTokenTask task = new AuthTokenTask(this,
                new TokenRefreshCallback(this, forPayment, transactionId));
        task.execute();
    }

    /**
     * This dialog and the request-error dialog only dismiss themselves, leaving the user on this
     * screen to try again.
     */
    private void showNoInternet() {
        final MessageDialog dialog = new MessageDialog(TravelInsuranceProvisionActivity.this,
                getString(R.string.message_no_internet));
        dialog.show(TravelInsuranceProvisionActivity.this);
        dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void showRequestError() {
        final MessageDialog dialog = new MessageDialog(TravelInsuranceProvisionActivity.this,
                getString(R.string.message_error_while_sending_request_try_again));
        dialog.show(TravelInsuranceProvisionActivity.this);
        dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * On accept, finishes this activity. On the normal path it also starts a new task with the
     * home screen below an orders list of travel insurance orders, so pressing back from the list
     * lands on the home screen.
     */
    private void showBookingFailed() {
        final MessageDialog dialog = new MessageDialog(TravelInsuranceProvisionActivity.this,
                getString(R.string.note), getString(R.string.message_insurance_reservation_failed));
        dialog.show(TravelInsuranceProvisionActivity.this);
        dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                TravelInsuranceProvisionActivity.this.finish();
                if (!fromDeepLink) {
                    Intent splashIntent = new Intent(TravelInsuranceProvisionActivity.this,
                            Splash.insuranceCountryTitles == null ?
                                    Splash.class : SelectServicesActivity.class);
                    splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    Intent ordersIntent = new Intent(TravelInsuranceProvisionActivity.this,
                            OrdersListActivity.class);
                    // The order type is passed as the ordinal of Splash.AppType.TRAVEL_INSURANCE,
                    // so OrdersListActivity has to read it back as that ordinal.
                    ordersIntent.putExtra(OrdersListActivity.ORDER_TYPE_EXTRA,
                            Splash.AppType.TRAVEL_INSURANCE.ordinal());

                    TaskStackBuilder.create(TravelInsuranceProvisionActivity.this)
                            .addNextIntent(splashIntent)
                            .addNextIntent(ordersIntent)
                            .startActivities();
                }
            }
        });
    }

}

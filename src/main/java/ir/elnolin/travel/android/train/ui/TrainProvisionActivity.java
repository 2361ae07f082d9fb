/*
 * Shows the price breakdown of a held train reservation, collects the passengers' optional-service
 * choices, then books the train and either settles it from account credit or sends the user to an
 * online payment page. The payment button only works after the optional-services dialog has been
 * confirmed; it posts the passengers as JSON through Retrofit and, depending on the reply, checks
 * the order status or fetches a payment token and opens it in a browser. The payment callback deep
 * link brings the user back with a transaction id and status in the intent. That reopens the
 * screen, which restores the token and search data saved in SharedPreferences before leaving and
 * then checks the order status. The GetOrderStatus result arrives in onStatusResult, which opens
 * the booking screen or reports failure.
 */
package ir.elnolin.travel.android.train.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.PassengerInfo;
import ir.elnolin.travel.android.flight.server.GetOrderStatus;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.optionalservice.adapter.OptionalServiceAdapter;
import ir.elnolin.travel.android.api.TrainApi;
import ir.elnolin.travel.android.profile.OrdersListActivity;
import ir.elnolin.travel.android.train.object.TrainPaymentBookResponseObject;
import ir.elnolin.travel.android.train.object.TrainProvision;
import ir.elnolin.travel.android.train.object.TrainProvisionOptionalService;
import ir.elnolin.travel.android.train.object.TrainSearchInfo;
import ir.elnolin.travel.android.train.object.TrainSearchResultTwoWay;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.Types.ScopeType;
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
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Screen for reviewing prices and paying for a train reservation; implements OrderStatusCallback
 * so that GetOrderStatus reports the booking result back to onStatusResult.
 */
public class TrainProvisionActivity extends BaseActivity implements GetOrderStatus.OrderStatusCallback {

    /**
     * SharedPreferences file name and keys for the state saved before payment, plus the intent
     * extra keys (transaction id and status) that the payment callback supplies; restoreState and
     * saveState use the same token, query and search keys.
     */
    public static String
            PREFERENCE_NAME = "trainPreference",
            TOKEN_KEY = "token",
            QUERY_INFO_KEY = "queryInfo",
            SEARCH_JSON_KEY = "searchJson",
            TRANSACTION_ID_KEY = "transactionId",
            STATUS_KEY = "status";

    /**
     * Price data passed in as the "provision" extra; it stays null when the screen is reopened
     * from the payment callback, which makes showPrices skip every price section.
     */
    TrainProvision provision;
    TrainSearchInfo searchInfo;
    TrainSearchResultTwoWay searchResult;
    /**
     * Becomes true only when the OK button of the optional-services dialog is pressed; the payment
     * button refuses to continue until then.
     */
    boolean servicesConfirmed;

    TrainPaymentBookResponseObject bookResponse;
    /**
     * Order id, payment status, factor id, the last booking request body and the payment token.
     * They are filled by the booking reply, the payment callback intent and PaymentRedirectTask.
     */
    String
            orderId="",
            status="",
            factorId="",
            paymentRequestJson="",
            paymentToken="";

    /**
     * True when the activity was started by the payment callback (the intent carries a transaction
     * id); it changes how the screen is filled and where the failure dialog navigates.
     */
    boolean resumedFromPayment=false;

    /**
     * Passengers sent in the booking request; the first entry also supplies the contact phone,
     * email and optional-service fields for the whole request.
     */
    private ArrayList<PassengerInfo> passengers = new ArrayList<>();


    /**
     * Builds and shows a dialog listing the provision's optional services through
     * OptionalServiceAdapter, which also receives the passengers list; pressing OK marks the
     * services as confirmed and redraws the prices.
     */
    private void showOptionalServicesDialog(ArrayList<TrainProvisionOptionalService> services, ArrayList<PassengerInfo> passengers) {

        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);

        View inflated = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_train_provision_recycler_content, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        dialogBuilder.setView(inflated);

        //region set header color
        View header = inflated.findViewById(R.id.activity_train_provision_recycler_header);
        header.setBackgroundColor(Splash.themeBackgroundColor);
        TextView title = (TextView) inflated.findViewById(R.id.activity_train_provision_recycler_title);
        title.setTextColor(Splash.themeTextColor);
        //endregion

        ArrayList<TrainProvisionOptionalService> list = provision.getOptionalServices();

        RecyclerView recyclerView = (RecyclerView) inflated.findViewById(R.id.activity_train_provision_recycler);
        // The adapter gets the list from the provision field, not the services parameter, together
        // with the shared passengers list that the booking request later reads the
        // optional-service code and price from.
        OptionalServiceAdapter adapter = new OptionalServiceAdapter(getApplicationContext(), list, passengers);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.notifyDataSetChanged();

        // The dialog has to be shown before the OK button's listener is attached, because the
        // listener closes over the returned dialog instance.
        final android.support.v7.app.AlertDialog dialog = dialogBuilder.show();

        RippleView ok = (RippleView) inflated.findViewById(R.id.activity_train_provision_recycler_ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag before showPrices makes the redraw reveal the chosen-services
                // layout and unlocks the payment button.
                servicesConfirmed=true;
                dialog.dismiss();
                showPrices();
            }
        });
    }


    /**
     * Restarts the app at its home screen in a fresh task: the splash screen if the services
     * config has not been loaded, otherwise the service picker.
     */
    private void initFilterMaps() {

        Intent intent;

        if (Splash.servicesConfig == null) {
            intent = new Intent(this, Splash.class);
        } else {
            intent = new Intent(this, SelectServicesActivity.class);
        }

        // NEW_TASK together with CLEAR_TASK removes every activity of the current task, so
        // pressing back cannot return to this reservation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Fills the train summary, then writes the total, station service, discount and amount to pay,
     * the wagon and compartment numbers, and sets up the optional-services button. Nothing below
     * the summary is touched when provision is null.
     */
    private void showPrices(){
        TrainPassengersList.fillTrainInfo(findViewById(R.id.content_train_info),searchResult,searchInfo);

        new GlobalParametersManager(getApplicationContext());

        if (provision != null) {

            // Without search info the title falls back to one passenger and a non-exclusive wagon.
            int count = searchInfo == null ? 1 : searchInfo.getPassengersCount();
            boolean isExclusive = searchInfo == null ? false : searchInfo.isExclusiveWagon();


            //region Total price
            TextView totalPrice = (TextView) findViewById(R.id.activity_train_provision_content_sum_price);
            TextView totalPriceCurrency = (TextView) findViewById(R.id.activity_train_provision_content_sum_price_currency);
            DecimalFormat dec;

            // Rial prices are shown without decimals, other currencies with up to two. The pattern
            // chosen here is reused by the service, discount and amount-to-pay sections below.
            if (GlobalParametersManager.getCurrency().eventName.equals("IRR")) {
                if (Splash.tomanCurrency) {
                    dec = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
                    // In toman mode the rial amount is divided by ten and the toman word is
                    // appended, and the separate currency label is hidden. For example, 1,250,000
                    // rial is shown as "125,000" followed by the toman string.
                    totalPrice.setText(dec.format(provision.getTotalPrice() / 10) + " " + getString(R.string.toman));
                    totalPriceCurrency.setVisibility(View.GONE);
                } else {
                    dec = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
                    totalPrice.setText(dec.format(provision.getTotalPrice()));
                }
            } else {
                // With Locale.US symbols this pattern groups by thousands and keeps at most two
                // fraction digits, so 1234.567 is shown as "1,234.57" and 12.5 as "12.5".
                dec = new DecimalFormat("#,###,###.##", DecimalFormatSymbols.getInstance(Locale.US));
                totalPrice.setText(dec.format(provision.getTotalPrice()));
            }

            TextView totalTitle = (TextView) findViewById(R.id.activity_train_provision_content_sum_price_title);
            // The title reads as the total label followed in brackets either by the
            // exclusive-wagon label or by the count and the person label, such as "(3 person)" in
            // English text.
            totalTitle.setText(String.format(Locale.ENGLISH, "%s (%s)", getString(R.string.total), isExclusive ? getString(R.string.exclusive_wagon) : String.format(Locale.ENGLISH, "%d %s", count, getString(R.string.person))));

            // Currencies without a case here leave the currency label unchanged; in toman mode the
            // label has already been hidden, so the rial text it gets does not show.
            switch (GlobalParametersManager.getCurrency()) {
                case Dollar:
                    totalPriceCurrency.setText(R.string.usd);
                    break;
                case UAEDirham:
                    totalPriceCurrency.setText(R.string.AED);
                    break;
                case TurkeyLira:
                    totalPriceCurrency.setText(R.string.YTL);
                    break;
                case IraqiDinar:
                    totalPriceCurrency.setText(R.string.IQD);
                    break;
                case Euro:
                    totalPriceCurrency.setText(R.string.EUR);
                    break;
                case IRR:
                    totalPriceCurrency.setText(R.string.rial);
                    break;
            }
            //endregion

            //region Service price
            TextView servicePriceCurrency = (TextView) findViewById(R.id.activity_train_provision_content_service_price_currency);
            TextView servicePrice = (TextView) findViewById(R.id.activity_train_provision_content_service_price);

            // This branch tests the currency and Splash.tomanCurrency as the total does, and dec
            // carries the pattern chosen for the total above.
            if (GlobalParametersManager.getCurrency().eventName.equals("IRR") && Splash.tomanCurrency) {
                servicePrice.setText(dec.format(provision.getIstgahService() / 10) + " " + getString(R.string.toman));
                servicePriceCurrency.setVisibility(View.GONE);
            } else {
                servicePrice.setText(dec.format(provision.getIstgahService()));
            }

            switch (GlobalParametersManager.getCurrency()) {
                case Dollar:
                    servicePriceCurrency.setText(R.string.usd);
                    break;
                case UAEDirham:
                    servicePriceCurrency.setText(R.string.AED);
                    break;
                case TurkeyLira:
                    servicePriceCurrency.setText(R.string.YTL);
                    break;
                case IraqiDinar:
                    servicePriceCurrency.setText(R.string.IQD);
                    break;
                case Euro:
                    servicePriceCurrency.setText(R.string.EUR);
                    break;
                case IRR:
                    servicePriceCurrency.setText(R.string.rial);
                    break;
            }

            //endregion

            //region Discount
            TextView discountPriceCurrency = (TextView) findViewById(R.id.activity_train_provision_content_discount_price_currency);
            TextView discountPrice = (TextView) findViewById(R.id.activity_train_provision_content_discount_price);

            if (GlobalParametersManager.getCurrency().eventName.equals("IRR") && Splash.tomanCurrency) {
                discountPrice.setText(dec.format(provision.getDiscount() / 10) + " " + getString(R.string.toman));
                discountPriceCurrency.setVisibility(View.GONE);
            } else {
                discountPrice.setText(dec.format(provision.getDiscount()));
            }

            switch (GlobalParametersManager.getCurrency()) {
                case Dollar:
                    discountPriceCurrency.setText(R.string.usd);
                    break;
                case UAEDirham:
                    discountPriceCurrency.setText(R.string.AED);
                    break;
                case TurkeyLira:
                    discountPriceCurrency.setText(R.string.YTL);
                    break;
                case IraqiDinar:
                    discountPriceCurrency.setText(R.string.IQD);
                    break;
                case Euro:
                    discountPriceCurrency.setText(R.string.EUR);
                    break;
                case IRR:
                    discountPriceCurrency.setText(R.string.rial);
                    break;
            }
            //endregion

            //region Price to pay
            TextView priceToPayCurrency = (TextView) findViewById(R.id.activity_train_provision_content_total_price_currency);
            TextView priceToPay = (TextView) findViewById(R.id.activity_train_provision_content_total_price);

            if (GlobalParametersManager.getCurrency().eventName.equals("IRR") && Splash.tomanCurrency) {
                priceToPay.setText(dec.format(provision.getPriceToPay() / 10) + " " + getString(R.string.toman));
                priceToPayCurrency.setVisibility(View.GONE);
            } else {
                priceToPay.setText(dec.format(provision.getPriceToPay()));
            }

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
            //endregion

            //region Wagons Number
            TextView wagonNumber = (TextView) findViewById(R.id.activity_train_provision_wagon_numbers_went);
            // Wagon and compartment numbers are displayed exactly as the provision provides them,
            // with no formatting.
            wagonNumber.setText(provision.getWagonNumbersWent());
            //endregion

            //region Compartments Number
            TextView compartmentNumber = (TextView) findViewById(R.id.activity_train_provision_compartment_numbers_went);
            compartmentNumber.setText(provision.getCompartmentNumbersWent());
            //endregion


            //region optional services info
            LinearLayout content = (LinearLayout) findViewById(R.id.activity_train_provision_content_service_choosed_layout);
            // The chosen-services layout is only ever made visible here, and only after the dialog
            // was confirmed; it is never hidden again.
            if(servicesConfirmed){
                content.setVisibility(View.VISIBLE);
            }
            //endregion

            //region optional service button
            TextView othertext = (TextView) findViewById(R.id.activity_train_list_optional_services);
            othertext.setText("انتخاب خدمات اضافی");
            LinearLayout otherButton = (LinearLayout) findViewById(R.id.activity_train_list_optional_service_layout);
            otherButton.setBackground(UiUtils.createRoundedButtonBackground(this));
            for (int i = 0; i < otherButton.getChildCount(); i++) {
                TextView iconText = (TextView) otherButton.getChildAt(i);
                iconText.setTextColor(Splash.buttonsTextColor);
            }

            // With no optional services the button is disabled and greyed out. Because the dialog
            // cannot be opened in that case, servicesConfirmed stays false.
            if (provision.getOptionalServices().size() > 0) {
                otherButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOptionalServicesDialog(provision.getOptionalServices(), passengers);
                    }
                });
            } else {
                otherButton.setEnabled(false);
                for (int i = 0; i < otherButton.getChildCount(); i++) {
                    TextView iconText = (TextView) otherButton.getChildAt(i);
                    iconText.setTextColor(Color.GRAY);
                }
            }
            //endregion

        }

    }


    /**
     * Reloads the data saved by saveState into fresh or existing search objects after the app
     * returns from the payment page, when the intent extras no longer carry them.
     */
    private void restoreState() {

        SharedPreferences prefs = getSharedPreferences("trainPreference", Context.MODE_PRIVATE);

        // The stored token replaces the current one, because later requests read Splash.authorization.
        Splash.authorization = prefs.getString(TOKEN_KEY,"");

        if (searchInfo == null) {
            searchInfo = new TrainSearchInfo(ScopeType.INTERNATIONAL);
        }
        // A missing key yields an empty string, which is passed to setJson unchanged.
        searchInfo.setJson(prefs.getString(QUERY_INFO_KEY, ""));

        if(searchResult == null){
            searchResult = new TrainSearchResultTwoWay();
        }

        // Search results are restored from the same preferences file, so saveState must have run
        // before the payment redirect for this data to exist.
        searchResult.setJsonString(prefs.getString(SEARCH_JSON_KEY, ""));

    }

    /**
     * Saves the auth token and the JSON of the search query and search results so that
     * restoreState can rebuild them once the payment callback reopens this screen.
     */
    private void saveState() {
        SharedPreferences prefs = getSharedPreferences("trainPreference", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(TOKEN_KEY, Splash.authorization);
        editor.putString(QUERY_INFO_KEY, searchInfo.getJson());
        // All three puts go through one editor, so the single apply writes them together,
        // asynchronously.
        editor.putString(SEARCH_JSON_KEY, searchResult.getJsonString()).apply();
    }

    /**
     * Error or cancelled by user so show dialog
     */
    private void showBookingFailedDialog(){
        // After a failed booking, pressing OK closes this screen and, unless it was reopened from
        // the payment callback, opens the orders list on top of the home screen.
        final MessageDialog messageDialog = new MessageDialog(this, getString(R.string.note), getString(R.string.message_train_reservation_failed));
        messageDialog.show(this);
        messageDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
                finish();
                // TaskStackBuilder starts the home screen with the orders list above it, so
                // pressing back from the orders list lands on home instead of on this finished
                // screen.
                if(!resumedFromPayment) {
                    Intent intent;
                    if (Splash.servicesInfo == null) {
                        intent = new Intent(TrainProvisionActivity.this, Splash.class);
                    } else {
                        intent = new Intent(TrainProvisionActivity.this, SelectServicesActivity.class);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    // The extra carries the ordinal of the TRAIN app type, which selects train
                    // orders in the list.
                    Intent intentReservation = new Intent(TrainProvisionActivity.this, OrdersListActivity.class);
                    intentReservation.putExtra(OrdersListActivity.ORDER_TYPE_EXTRA, Splash.AppType.TRAIN.ordinal());

                    TaskStackBuilder.create(TrainProvisionActivity.this).addNextIntent(intent).addNextIntent(intentReservation).startActivities();
                }
                }
        });
    }


    /**
     * No internet dialog
     */
    private void showNoInternetDialog(){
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
     * Request error dialog
     */
    private void showRequestErrorDialog() {

        // The request-error dialog sends the user back to the home screen in a fresh task through
        // initFilterMaps once it is dismissed.
        final MessageDialog messageDialog = new MessageDialog(this, getString(R.string.message_error_while_sending_request_try_again));
        messageDialog.show(this);
        messageDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
                initFilterMaps();
            }
        });
    }

    /**
     * Check passengers count and optional service dialog
     */
    private void showCheckPassengersDialog() {
        final MessageDialog messageDialog = new MessageDialog(this, getString(R.string.message_check_passengers_optional_services));
        messageDialog.show(this);
        messageDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
    }



    @Override
    public void onStatusResult(GetOrderStatus.OrderStatusResponse response) {

        // Any status other than OK counts as a failed booking: it is logged as an error and the
        // failure dialog is shown.
        if (response != GetOrderStatus.OrderStatusResponse.OK) {

            EventsManager.logEvent(this, EventsManager.EventType.TRAIN_BOOK, EventsManager.EventResult.ERROR);

            showBookingFailedDialog();

        } else {

            EventsManager.logEvent(this, EventsManager.EventType.TRAIN_BOOK, EventsManager.EventResult.SUCCESS);

            // On success the booking screen receives the search data and order id, and this screen
            // finishes so that back does not return to payment.
            Intent i = new Intent(this, TrainBooking.class);
            i.putExtra("searchInfo", searchInfo);
            i.putExtra("searchResult", searchResult);
            i.putExtra("orderId", String.valueOf(orderId));
            startActivity(i);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            finish();
        }
    }



    /**
     * After the default back handling the screen finishes and brings up the train main screen, or
     * the splash screen if the train config is not loaded.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
        Intent intent;
        if (Splash.trainConfig == null) {
            intent = new Intent(TrainProvisionActivity.this, Splash.class);
        } else {
            intent = new Intent(TrainProvisionActivity.this, TrainMainActivity.class);
        }
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target screen and removes
        // everything above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Chooses between two start paths: a normal start, which reads the provision, search data and
     * passengers from the intent, and a payment-callback start, detected by the transaction id
     * extra, which restores saved state and checks the payment status right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_provision);

        // The payment callback is the only start path shown that supplies TRANSACTION_ID_KEY; its
        // presence marks the resume case.
        if (getIntent().getExtras() != null && getIntent().getStringExtra(TRANSACTION_ID_KEY) != null) {
            resumedFromPayment = true;
            orderId = getIntent().getExtras().getString(TRANSACTION_ID_KEY);
            status = getIntent().getExtras().getString(STATUS_KEY);
            restoreState();
            Splash.loadAppConfig(this);
            // State and app config are restored before onNewIntent, because the status check it
            // starts reads Splash.authorization.
            onNewIntent(getIntent());
        }

        //region scroll to top on start
        NestedScrollView ns=(NestedScrollView) findViewById(R.id.activity_train_provision_content_layout);
        ns.smoothScrollTo(0, 0);
        //endregion

        //region Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_train_provision_toolbar);
        setSupportActionBar(toolbar);
        int foreground = Splash.themeTextColor;

        final ImageView icon = (ImageView) toolbar.findViewById(R.id.activity_train_provision_toolbar_back_icon);
        icon.setImageDrawable(UiUtils.tintDrawable(icon.getDrawable(), foreground));

        RippleView back = (RippleView) toolbar.findViewById(R.id.activity_train_provision_toolbar_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

       View header = findViewById(R.id.activity_train_provision_toolbar_parent);
        header.setBackgroundColor(Splash.themeBackgroundColor);

       TextView title = (TextView) findViewById(R.id.activity_train_provision_toolbar_title);
       title.setTextColor(Splash.themeTextColor);
        //endregion

        if (!resumedFromPayment) {
            // On a normal start all four objects come from serializable intent extras, so the
            // caller must supply them under these names.
            provision = (TrainProvision) getIntent().getSerializableExtra("provision");
            CoordinatorLayout co = (CoordinatorLayout) findViewById(R.id.activity_train_provision_layout);

            searchInfo = (TrainSearchInfo) getIntent().getSerializableExtra("searchInfo");
            searchResult = (TrainSearchResultTwoWay) getIntent().getSerializableExtra("searchResult");

            passengers = (ArrayList<PassengerInfo>) getIntent().getSerializableExtra("passengers");

        } else {
            // On the resume path, restoreState has normally already created both objects; these
            // checks only guard against them being null.
            if(searchResult == null){
                searchResult = new TrainSearchResultTwoWay();
            }
            if (searchInfo == null) {
                searchInfo = new TrainSearchInfo(ScopeType.INTERNATIONAL);
            }
            // An empty list is used on the resume path because the passengers are not saved to
            // preferences.
            passengers = new ArrayList<>();
        }

        // Called after the toolbar is set up, so the summary and, when a provision exists, the
        // prices are drawn on every start.
        showPrices();
        //region Payment
        RippleView paymentButton = (RippleView) findViewById(R.id.activity_train_provision_content_payment);
        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment requires the optional-services dialog to have been confirmed; otherwise
                // a reminder dialog is shown and nothing is sent.
                if(!servicesConfirmed){
                    showCheckPassengersDialog();
                }else{
                    // State is saved before anything is sent, so that the payment callback can
                    // restore it even if the process is killed while the browser is open.
                    saveState();
                    final LoadingDialog loadingDialog = new LoadingDialog(TrainProvisionActivity.this);
                    loadingDialog.setInfo(getString(R.string.message_redirecting_to_payment_gate));
                    loadingDialog.show(TrainProvisionActivity.this);

                    JSONObject reqJson = new JSONObject();

                    try {

                        // The first passenger is treated as the contact person: their phone and
                        // email are copied into every passenger entry.
                        PassengerInfo passengerInfo0 = passengers.get(0);

                        JSONArray passengersJson = new JSONArray();

                        for (int i = 0; i < passengers.size(); i++) {
                            PassengerInfo pi = passengers.get(i);

                            JSONObject json_object = new JSONObject();

                            MBDateTool mbDateTool = new MBDateTool();

                                json_object.put("first_name", pi.getFirstNamePersian());
                                json_object.put("last_name", pi.getLastNamePersian());
                                // An empty document id falls back to the passport number, so the
                                // national id field is always filled from one of the two.
                                json_object.put("national_id", pi.getDocId().equals("") ? pi.getPassportNum() : pi.getDocId());
                                // The birth timestamp is converted to a Gregorian date joined with
                                // "-", whatever calendar the user entered it in.
                                json_object.put("birth_date", mbDateTool.fromUnixTime(pi.getBirthDateTS(), MBDateTool.EDateCalendar.GREGORIAN, true).getDate("-"));
                                json_object.put("passenger_type", pi.getAgeType().getIntValue());
                                json_object.put("is_foreigners", false);
                                json_object.put("mobile", passengerInfo0.getPrimaryPhone());
                                json_object.put("email", passengerInfo0.getPrimaryEmail());
                                passengersJson.put(json_object);

                        }
                        reqJson.put("passengers", passengersJson);

                        JSONObject extra_params = new JSONObject();
                        // The train id under extras tells the server which held train the
                        // passengers belong to.
                        extra_params.put("train_id", provision.getTrainId());

                        reqJson.put("extras",extra_params);
                        new GlobalParametersManager(getApplicationContext());
                        String lang = GlobalParametersManager.getLanguage().eventName;

                        // Any language other than "fa" is sent as "en".
                        if (lang.equals("fa")) {
                             lang = "fa";
                        } else {
                             lang = "en";

                        }

                        reqJson.put("lang", lang);
                        // The optional-service code and price are taken from the first passenger
                        // only and sent once for the whole booking.
                        reqJson.put("optional_service_code", passengers.get(0).getOptionalServicesCode());
                        reqJson.put("optional_service_price", passengers.get(0).getOptionalServicesPrice());

                        paymentRequestJson = reqJson.toString();

                        // The long read timeout gives the booking call up to five minutes to
                        // answer.
                        OkHttpClient.Builder builder = new OkHttpClient.Builder();
                        builder.connectTimeout(30, TimeUnit.SECONDS);
                        builder.readTimeout(300, TimeUnit.SECONDS);

                        // The interceptor adds the app's standard headers to every request, using
                        // whatever Splash.authorization holds at the time the request is sent.
                        OkHttpClient client =
                                builder.addInterceptor((new Interceptor() {
                                    @Override
                                    public Response intercept(Interceptor.Chain chain) throws IOException {
                                        Request original = chain.request();

                                        Request.Builder builder = original.newBuilder();

                                        Splash.addRequestHeaders(TrainProvisionActivity.this, Splash.authorization, builder);

                                        Request request = builder.build();

                                        return chain.proceed(request);
                                    }
                                }))
                                        .build();
                        Retrofit.Builder builder2 = new Retrofit.Builder();
                        // The base URL is the tour_url string resource formatted with an empty
                        // argument.
                        builder2.baseUrl(getString(R.string.tour_url, ""));
                        builder2.addConverterFactory(GsonConverterFactory.create());
                        builder2.client(client);
                        Retrofit retrofit = builder2.build();

                        TrainApi widget = retrofit.create(TrainApi.class); // a Retrofit interface

                        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json"), paymentRequestJson);

                        EventsManager.logEvent(TrainProvisionActivity.this, EventsManager.EventType.TRAIN_PAYMENT, EventsManager.EventResult.REQUEST);
                        // Requests and errors are logged as TRAIN_PAYMENT events before and after
                        // the call, and the reply is handled asynchronously in the callback below.
                        Call<TrainPaymentBookResponseObject> call = widget.bookTrain(reqBody);

                        call.enqueue(new Callback<TrainPaymentBookResponseObject>() {
                            @Override
                            public void onFailure(Call<TrainPaymentBookResponseObject> call, Throwable t) {
                                // The loading dialog is closed on both failure and response,
                                // before any follow-up dialog is shown.
                                loadingDialog.dismiss();
                                EventsManager.logEvent(TrainProvisionActivity.this, EventsManager.EventType.TRAIN_PAYMENT, EventsManager.EventResult.ERROR);
                                showNoInternetDialog();
                            }

                            @Override
                            public void onResponse(Call<TrainPaymentBookResponseObject> call, retrofit2.Response<TrainPaymentBookResponseObject> response) {
                                loadingDialog.dismiss();

                                // Only HTTP 200 is handled as a reply; any other code is logged
                                // and ends in the request-error dialog.
                                if (response.code() == 200) {

                                    TrainPaymentBookResponseObject obj = response.body();

                                    // When no online payment is needed and credit can be used, the
                                    // order is settled from credit and its status is checked right
                                    // away, without a payment page.
                                    if (!obj.isOnlinePaymentRequierd()) {

                                        // The official factor id becomes orderId, which
                                        // onStatusResult later passes to the booking screen.
                                        if (obj.isCanBuyByCredit()) {
                                            bookResponse = response.body();
                                            orderId = String.valueOf(bookResponse.getOfficialFactorId());

                                            new GetOrderStatus(TrainProvisionActivity.this, Splash.authorization, String.valueOf(bookResponse.getOfficialFactorId()), TrainProvisionActivity.this).execute();
                                        }
                                    } else {
                                        // Online payment needs a factor id other than null or
                                        // zero; otherwise the booking counts as failed.
                                        if (obj.getOfficialFactorId() != null && obj.getOfficialFactorId() != 0) {
                                            EventsManager.logEvent(TrainProvisionActivity.this, EventsManager.EventType.TRAIN_PAYMENT, EventsManager.EventResult.BANK_REDIRECT);
                                            EventsManager.logTrainBeginCheckout(TrainProvisionActivity.this, obj, searchResult, searchInfo.getPassengersCount());
                                            factorId = String.valueOf(obj.getOfficialFactorId());
                                            // The factor id is stored in the field first, because
                                            // the redirect task builds its URL from that field.
                                            new PaymentRedirectTask(String.valueOf(factorId), Splash.authorization).execute();
                                        } else {
                                            EventsManager.logEvent(TrainProvisionActivity.this, EventsManager.EventType.TRAIN_PAYMENT, EventsManager.EventResult.ERROR);
                                            showRequestErrorDialog();
                                        }
                                    }

                                } else {
                                    EventsManager.logEvent(TrainProvisionActivity.this, EventsManager.EventType.TRAIN_PAYMENT, EventsManager.EventResult.ERROR);
                                    showRequestErrorDialog();
                                }
                            }
                        });

                    } catch (Exception ignored) {
                    }
                }
            }
        });
        //endregion
    }

    /**
     * Reads the transaction id and status that the payment callback put in the intent. A "cancel"
     * status shows a cancellation message and closes the screen; any other status starts an
     * order-status check on that id.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        orderId = intent.getExtras().getString(TRANSACTION_ID_KEY);
        status = intent.getExtras().getString(STATUS_KEY);

        // user cancelled payment
        if (status != null && status.equals("cancel")) {
            final Activity activity = this;
            // The cancellation dialog is posted to the UI thread and closes the activity once
            // accepted.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final MessageDialog messageDialog = new MessageDialog(activity, getString(R.string.message_user_cancelled));

                    messageDialog.show(TrainProvisionActivity.this);
                    messageDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            messageDialog.dismiss();
                            finish();
                        }
                    });
                }
            });

        } else {
            // The result of this check arrives in onStatusResult, which opens the booking screen
            // or shows the failure dialog.
            new GetOrderStatus(TrainProvisionActivity.this, Splash.authorization, String.valueOf(orderId), TrainProvisionActivity.this).execute();
        }
    }


    /**
     * Fetches a payment token for the current factor in the background, then opens the payment
     * page in a browser. The page's callback URL is this app's deep link, which brings the user
     * back through the transaction-id path in onCreate or onNewIntent.
     */
    private class PaymentRedirectTask extends AsyncTask<Void, String, String> {

        private String authToken;

        /**
         * Only the auth token is stored; the factor id in the URL is read from the activity's
         * factorId field.
         */
        public PaymentRedirectTask(String factorId, String authToken) {
            this.authToken = authToken;
        }

        /**
         * Runs a blocking GET on the worker thread. On HTTP 200 the "token" field of the JSON body
         * is stored in paymentToken; a parse or network failure leaves it empty. The URL is
         * returned whether or not a token was found.
         */
        @Override
        protected String doInBackground(Void... params) {

            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            builder.connectTimeout(60, TimeUnit.SECONDS);
            builder.readTimeout(60, TimeUnit.SECONDS);
            OkHttpClient client = builder.build();

            // The callback URL sends the user back to the app through the deeplink_scheme string
            // with the "checkreservetrain" path.
            String url = getString(R.string.base_v2_url, "payment/token/payment?factor_id=" + factorId + "&callback_url=" + getString(R.string.deeplink_scheme) + "://checkreservetrain//");

            Request.Builder builder2 = new Request.Builder();
            builder2.url(url);
            builder2.get();

            Splash.addRequestHeaders(TrainProvisionActivity.this, authToken, builder2);

            Request req = builder2.build();

            try {

                Response respond = client.newCall(req).execute();

                // Only a 200 reply is parsed; the response is closed afterwards in both cases.
                if (respond.code() == 200) {

                    String str = respond.body().string();
                    try {
                        JSONObject obj = new JSONObject(str);
                        paymentToken = obj.getString("token");
                    } catch (Throwable t) {
                        Log.e("My App", "Could not parse malformed JSON");
                    }
                }
                respond.close();

            } catch (Exception ex) {
                ex.getMessage();
            }

            return url;
        }


        @Override
        protected void onPostExecute(String url) {
            // An empty token, whether from an error, a non-200 reply or a missing field, ends in
            // the request-error dialog instead of the browser.
            if (paymentToken == null || paymentToken.equals("")) {
                EventsManager.logEvent(TrainProvisionActivity.this, EventsManager.EventType.TRAIN_PAYMENT, EventsManager.EventResult.ERROR);
                showRequestErrorDialog();
                return;
            }
            // The payment page URL is the base_v2_url resource with "payment/" and the token
            // appended, opened with ACTION_VIEW so the system browser handles it.
            Uri uriUrl = Uri.parse(getString(R.string.base_v2_url, "payment/" + paymentToken));
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);

            startActivity(launchBrowser);
            EventsManager.logEvent(TrainProvisionActivity.this, EventsManager.EventType.USER_BALANCE_CHARGE, EventsManager.EventResult.BANK_REDIRECT);
        }

        /**
         * Clearing the token first stops a token from an earlier attempt from being reused if this
         * request fails.
         */
        @Override
        protected void onPreExecute() {
            paymentToken = "";
            EventsManager.logEvent(TrainProvisionActivity.this, EventsManager.EventType.USER_BALANCE_CHARGE, EventsManager.EventResult.REQUEST);
        }
    }

}

/*
 * Carries a chosen local hotel room from its invoice through payment to the booking screen.
 * readExtras fills the order fields from the starting intent, or from the static pendingOrder copy
 * when a bank link starts a fresh instance. The pay button calls reserve() once to get a factor
 * id, then PaymentRedirectTask fetches a token and opens the bank page. The bank's link comes back
 * through onNewIntent, or through onCreate in a new instance, and GetOrderStatus reports to
 * onStatusResult. On success, openBooking starts HotelLocalBooking and clears pendingOrder;
 * factorId and pendingOrder are the state these steps share.
 */
package ir.elnolin.travel.android.localhotel.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.server.GetOrderStatus;
import ir.elnolin.travel.android.localhotel.network.LocalHotelApi;
import ir.elnolin.travel.android.localhotel.object.HotelLocalAddPreReserve;
import ir.elnolin.travel.android.localhotel.object.HotelLocalListObject;
import ir.elnolin.travel.android.localhotel.object.HotelLocalListProductObject;
import ir.elnolin.travel.android.localhotel.object.HotelLocalReserveObject;
import ir.elnolin.travel.android.localhotel.object.HotelLocalSearchInfo;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;
import ir.elnolin.travel.android.ui.global.BaseActivity;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Invoice of a local hotel reservation. Pay sends the rooms and contact built by the passenger
 * list to HotelSales/Reserve, then opens the bank page for the returned factor, or the booking
 * screen when the reserve is already paid from the wallet. The bank returns
 * through the checkreservelocalhotel deep link with EXTRA_FACTOR_ID and EXTRA_STATUS: "cancel"
 * shows the cancelled message; otherwise, as after a wallet payment, the order status decides
 * whether HotelLocalBooking opens.
 */
public class HotelLocalFactorActivity extends BaseActivity implements GetOrderStatus.OrderStatusCallback {

    /**
     * onCreate treats an intent as a return from the bank only when its extras contain this key.
     */
    public static final String EXTRA_FACTOR_ID = "factor_id";
    /**
     * Only the exact value "cancel" is treated specially; any other value, or none, leads to a
     * server check of the factor.
     */
    public static final String EXTRA_STATUS = "status";
    /**
     * The reserve's factorStauts when the factor is already paid from the wallet.
     */
    static final int FACTOR_PAID = 2;

    /**
     * The extras of the last invoice sent to the bank, so that a new instance started by the deep
     * link can still open the booking screen.
     */
    private static Bundle pendingOrder;

    /**
     * Filled by readExtras; openBooking hands most of these on to the booking screen unchanged.
     */
    HotelLocalSearchInfo searchInfo;
    HotelLocalListProductObject productInfo;
    HotelLocalListObject hotel;
    HotelLocalAddPreReserve addPreReserve;
    String mealType;
    String roomData;
    String contactInfo;
    /**
     * Bundle.getFloat yields 0 when the "price" extra is absent.
     */
    float price;
    /**
     * Stays null until reserve succeeds, a bank link supplies an id, or a pendingOrder copy
     * restores it; the pay button and the bank redirect both depend on it.
     */
    String factorId;

    TextView factorNumberView;

    /**
     * With null extras, every field keeps its previous value. Keys are read exactly as openBooking
     * writes them, including the spelling "prodouctInfo".
     */
    private void readExtras(Bundle extras) {
        if (extras == null)
            return;
        searchInfo = (HotelLocalSearchInfo) extras.getSerializable("searchInfo");
        productInfo = (HotelLocalListProductObject) extras.getSerializable("prodouctInfo");
        hotel = (HotelLocalListObject) extras.getSerializable("hotel");
        addPreReserve = (HotelLocalAddPreReserve) extras.getSerializable("addPreReserve");
        mealType = extras.getString("mealType");
        // roomData and contactInfo hold JSON text that reserve() parses into an array and an
        // object.
        roomData = (String) extras.getSerializable("roomData");
        contactInfo = (String) extras.getSerializable("contactInfo");
        price = extras.getFloat("price");
        // Present only in a pendingOrder copy, where PaymentRedirectTask stored it, so a restored
        // instance skips reserve() on its next pay tap.
        factorId = extras.getString("factorId");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_local_factor);

        Bundle extras = getIntent().getExtras();
        boolean fromBank = extras != null && extras.containsKey(EXTRA_FACTOR_ID);
        // A bank return whose own extras lack "hotel" comes from a fresh instance, so the order is
        // taken from pendingOrder. If that copy is also null, readExtras returns early and the
        // order fields stay null.
        readExtras(fromBank && extras.getSerializable("hotel") == null ? pendingOrder : extras);

        findViewById(R.id.activity_hotel_local_factor_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_hotel_local_factor_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.activity_hotel_local_factor_toolbar_title)).setTextColor(Splash.themeTextColor);
        ImageView backIcon = (ImageView) findViewById(R.id.activity_hotel_local_factor_toolbar_back_icon);
        backIcon.setImageDrawable(UiUtils.tintDrawable(backIcon.getDrawable(), Splash.themeTextColor));
        ((RippleView) findViewById(R.id.activity_hotel_local_factor_toolbar_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        factorNumberView = (TextView) findViewById(R.id.activity_hotel_local_factor_number);
        // When searchInfo is null, no order details were recovered, so the summary views keep
        // their layout defaults and the search-info strip is hidden.
        if (searchInfo != null) {
            searchInfo.loadLocalSearchInfoToView(findViewById(R.id.activity_hotel_local_factor_toolbar_search_info));
            ((TextView) findViewById(R.id.activity_hotel_local_factor_hotel_name)).setText(hotel.getName());
            ((TextView) findViewById(R.id.activity_hotel_local_factor_package)).setText(productInfo.getRoomPackageTypeInfo().getName());
            ((TextView) findViewById(R.id.activity_hotel_local_factor_meal_type)).setText(mealType);
            ((TextView) findViewById(R.id.activity_hotel_local_factor_price)).setText(formatPrice(price));
        } else {
            findViewById(R.id.activity_hotel_local_factor_toolbar_search_info).setVisibility(View.GONE);
        }

        RippleView pay = (RippleView) findViewById(R.id.activity_hotel_local_factor_pay);
        pay.setBackgroundColor(Splash.buttonsBackgroundColor);
        ((TextView) findViewById(R.id.activity_hotel_local_factor_pay_title)).setTextColor(Splash.buttonsTextColor);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The factor is made once; paying again goes straight to the bank.
                if (factorId == null)
                    reserve();
                else
                    new PaymentRedirectTask().execute();
            }
        });

        // The link is handled here only after factorNumberView exists, because onNewIntent writes
        // to it; a running instance gets the same handling through the system's onNewIntent call.
        if (fromBank)
            onNewIntent(getIntent());
    }

    /**
     * IRR amounts show no decimals. With IRR and tomanCurrency set, 1250000 is divided by 10 and
     * shows as "125,000" plus the toman label. Another currency keeps up to two decimals, so 12.5
     * shows as "12.5" followed by its eventName. Locale.US symbols fix the comma and the point
     * whatever the device locale.
     */
    private String formatPrice(float value) {
        new GlobalParametersManager(this);
        boolean rial = GlobalParametersManager.getCurrency().eventName.equals("IRR");
        DecimalFormat formatter = new DecimalFormat(rial ? "#,###,###" : "#,###,###.##", DecimalFormatSymbols.getInstance(Locale.US));
        if (rial && Splash.tomanCurrency)
            return formatter.format(value / 10) + " " + getString(R.string.toman);
        return formatter.format(value) + " " + (rial ? getString(R.string.rial) : GlobalParametersManager.getCurrency().eventName);
    }

    /**
     * Sends the pre-reserve id with the rooms and contact JSON of the passenger list. A 200 answer
     * without an error gives the official factor id, which goes to the bank.
     */
    private void reserve() {
        // The dialog is dismissed on every exit path below, including the JSON failure before any
        // request is sent.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setInfo(getString(R.string.receiving_data));
        loadingDialog.show(this);

        String json;
        try {
            JSONObject body = new JSONObject();
            // addPreReserve must be set; its id links this reserve to the earlier pre-reserve.
            body.put("preReserveId", addPreReserve.getPreReserveId());
            // Malformed roomData or contactInfo ends in the catch below, which shows a message and
            // sends nothing.
            body.put("roomData", new JSONArray(roomData));
            body.put("contactInfo", new JSONObject(contactInfo));
            json = body.toString();
        } catch (JSONException e) {
            loadingDialog.dismiss();
            showMessage(getString(R.string.message_no_receive_data));
            return;
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.connectTimeout(60, TimeUnit.SECONDS);
        // The interceptor adds the app headers to each outgoing request, reading
        // Splash.authorization at send time.
        builder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                Request.Builder requestBuilder = chain.request().newBuilder();
                Splash.addRequestHeaders(HotelLocalFactorActivity.this, Splash.authorization, requestBuilder);
                return chain.proceed(requestBuilder.build());
            }
        });
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.tour_url, ""))
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(builder.build())
                .build();
        LocalHotelApi api = retrofit.create(LocalHotelApi.class);

        // REQUEST is logged before sending; each outcome is logged later as ERROR or as one of the
        // bank results.
        EventsManager.logEvent(this, EventsManager.EventType.HOTEL_LOCAL_PAYMENT, EventsManager.EventResult.REQUEST);
        Call<HotelLocalReserveObject> call = api.reserve(RequestBody.create(MediaType.parse("application/json"), json));
        call.enqueue(new Callback<HotelLocalReserveObject>() {
            @Override
            public void onResponse(Call<HotelLocalReserveObject> call, Response<HotelLocalReserveObject> response) {
                loadingDialog.dismiss();
                HotelLocalReserveObject reserve = response.body();
                // All four conditions must hold: status 200, a parsed body, a null or empty error,
                // and an official factor id. Anything else is shown as a failure.
                if (response.code() == 200 && reserve != null && TextUtils.isEmpty(reserve.getError()) && reserve.getOfficialFactorId() != null) {
                    // The id is kept before the next step, so a later tap on pay skips reserve()
                    // and only asks for a new bank token.
                    factorId = String.valueOf(reserve.getOfficialFactorId());
                    factorNumberView.setText(factorId);
                    // The server pays the factor from the wallet when its balance covers it.
                    if (reserve.getFactorStauts() != null && reserve.getFactorStauts() == FACTOR_PAID)
                        new GetOrderStatus(HotelLocalFactorActivity.this, Splash.authorization, factorId, HotelLocalFactorActivity.this).execute();
                    else
                        new PaymentRedirectTask().execute();
                } else {
                    EventsManager.logEvent(HotelLocalFactorActivity.this, EventsManager.EventType.HOTEL_LOCAL_PAYMENT, EventsManager.EventResult.ERROR);
                    // The server's own error text is shown when there is one; otherwise a generic
                    // no-data message appears.
                    showMessage(reserve != null && !TextUtils.isEmpty(reserve.getError()) ? reserve.getError() : getString(R.string.message_no_receive_data));
                }
            }

            @Override
            public void onFailure(Call<HotelLocalReserveObject> call, Throwable t) {
                loadingDialog.dismiss();
                EventsManager.logEvent(HotelLocalFactorActivity.this, EventsManager.EventType.HOTEL_LOCAL_PAYMENT, EventsManager.EventResult.ERROR);
                showMessage(getString(R.string.message_no_receive_data));
            }
        });
    }

    /**
     * The accept button only closes the dialog, and the activity stays on the invoice.
     */
    private void showMessage(String message) {
        final MessageDialog dialog = new MessageDialog(this, message);
        dialog.show(this);
        dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The bank's answer: "cancel" keeps this invoice open for another try, any other status asks
     * the server whether the factor is paid.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this link, so a later PaymentRedirectTask finds no
        // "hotel" extra and keeps the existing pendingOrder copy.
        setIntent(intent);
        String status = intent.getStringExtra(EXTRA_STATUS);
        String returnedFactorId = intent.getStringExtra(EXTRA_FACTOR_ID);
        // Without a factor id extra, the intent is not a bank return and is ignored.
        if (returnedFactorId == null)
            return;
        // The factor of this invoice, when known, is the one checked: the gateway's link may
        // carry other words where the factor id stands.
        if (factorId == null && !returnedFactorId.isEmpty())
            factorId = returnedFactorId;
        // This can still be null when the link's id was empty and no factor was known.
        factorNumberView.setText(factorId);

        // A null hotel means this instance recovered no order, so booking cannot open. That case
        // shows the no-data message, while "cancel" shows the user-cancelled one; both are logged
        // as not paid.
        if ("cancel".equals(status) || hotel == null) {
            EventsManager.logEvent(this, EventsManager.EventType.HOTEL_LOCAL_PAYMENT, EventsManager.EventResult.BANK_NOT_PAID);
            showMessage(getString(hotel == null ? R.string.message_no_receive_data : R.string.message_user_cancelled));
            return;
        }

        // The server tells whether the factor is paid; the link's status alone does not.
        new GetOrderStatus(this, Splash.authorization, factorId, this).execute();
    }

    /**
     * OK opens the booking screen; anything else leaves the invoice open for another try.
     */
    @Override
    public void onStatusResult(GetOrderStatus.OrderStatusResponse response) {
        // Every response other than OK, not only a refusal, is reported as a failed payment, and
        // pay stays available.
        if (response != GetOrderStatus.OrderStatusResponse.OK) {
            EventsManager.logEvent(this, EventsManager.EventType.HOTEL_LOCAL_PAYMENT, EventsManager.EventResult.BANK_NOT_PAID);
            showMessage(getString(R.string.message_payment_failed));
            return;
        }
        EventsManager.logEvent(this, EventsManager.EventType.HOTEL_LOCAL_PAYMENT, EventsManager.EventResult.BANK_PAID);
        openBooking();
    }

    /**
     * Opens the booking screen for the paid factor and closes the invoice.
     */
    private void openBooking() {
        // These keys and values match the ones read by readExtras, except ticketCode and
        // factorIdNumber, which only the booking screen uses.
        Intent booking = new Intent(this, HotelLocalBooking.class);
        booking.putExtra("searchInfo", searchInfo);
        booking.putExtra("mealType", mealType);
        booking.putExtra("hotel", hotel);
        booking.putExtra("prodouctInfo", productInfo);
        booking.putExtra("addPreReserve", addPreReserve);
        booking.putExtra("price", price);
        booking.putExtra("ticketCode", "");
        booking.putExtra("factorIdNumber", factorId);
        // The copy is cleared so a later bank link cannot revive an order whose booking has
        // already opened.
        pendingOrder = null;
        startActivity(booking);
        finish();
    }

    @Override
    public void onBackPressed() {
        // finish() follows the default back handling so the reverse slide animation applies to
        // this activity.
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    /**
     * Asks for a payment token for the factor and opens the bank page with it. The callback URL is
     * the app's checkreservelocalhotel deep link.
     */
    private class PaymentRedirectTask extends AsyncTask<Void, String, String> {

        /**
         * Created with the task, so each execution gets its own dialog.
         */
        private LoadingDialog loadingDialog = new LoadingDialog(HotelLocalFactorActivity.this);

        @Override
        protected void onPreExecute() {
            loadingDialog.show(HotelLocalFactorActivity.this);
            // Only the original invoice intent, which carries "hotel", refreshes the copy. After a
            // bank link has replaced the intent, the old copy is kept. For example, the first tap
            // copies the extras, and a retry after "cancel" reuses that copy.
            if (getIntent().getExtras() != null && getIntent().getSerializableExtra("hotel") != null)
                pendingOrder = new Bundle(getIntent().getExtras());
            // The factor id is written into whichever copy exists, so a fresh instance started by
            // the link can recover it.
            if (pendingOrder != null)
                pendingOrder.putString("factorId", factorId);
        }

        @Override
        protected String doInBackground(Void... params) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
            // The callback URL is the deep link the bank returns through, which lands in
            // onNewIntent or, for a new instance, in onCreate.
            String url = getString(R.string.base_v2_url, "payment/token/payment?factor_id=" + factorId + "&callback_url=" + getString(R.string.deeplink_scheme) + "://checkreservelocalhotel/");
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.get();
            Splash.addRequestHeaders(HotelLocalFactorActivity.this, Splash.authorization, requestBuilder);
            try {
                okhttp3.Response response = client.newCall(requestBuilder.build()).execute();
                // Success requires a 200 answer with a "token" string in its JSON. Other codes,
                // I/O errors and parse errors all fall through to null.
                if (response.code() == 200)
                    return new JSONObject(response.body().string()).getString("token");
                response.body().close();
            } catch (Exception ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String token) {
            loadingDialog.dismiss();
            // An empty token is treated the same as a missing one.
            if (token == null || token.isEmpty()) {
                EventsManager.logEvent(HotelLocalFactorActivity.this, EventsManager.EventType.HOTEL_LOCAL_PAYMENT, EventsManager.EventResult.ERROR);
                showMessage(getString(R.string.message_error_while_sending_request_try_again));
                return;
            }
            // The bank page opens in another app through ACTION_VIEW, and this activity stays
            // behind to receive the return link.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.base_v2_url, "payment/" + token))));
            EventsManager.logEvent(HotelLocalFactorActivity.this, EventsManager.EventType.HOTEL_LOCAL_PAYMENT, EventsManager.EventResult.BANK_REDIRECT);
        }
    }
}

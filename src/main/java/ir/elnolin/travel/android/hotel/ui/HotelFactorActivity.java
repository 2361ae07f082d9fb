/*
 * Shows one of two views from a single layout: the invoice built from HotelPassengerList's extras,
 * or the bank's result built from the return link. onCreate and onNewIntent choose between them by
 * whether the confirmation number extra is present. showFactor copies the extras into fields that
 * bookHotel and openBooking read later. The booking field is the only link between the two views:
 * bookHotel sets it before opening the bank page, and the result view's accept button reads it, so
 * a paid booking can be opened only if the same instance is still alive when the link returns.
 */
package ir.elnolin.travel.android.hotel.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.hotel.object.HotelBookingObject;
import ir.elnolin.travel.android.hotel.object.HotelProvisionObject;
import ir.elnolin.travel.android.hotel.object.HotelSearchInfo;
import ir.elnolin.travel.android.hotel.server.HotelService;
import ir.elnolin.travel.android.notification.object.EventsManager;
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
import java.util.LinkedHashMap;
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
 * Invoice of a foreign hotel booking. Opened from HotelPassengerList with "searchInfo", "provision"
 * and "passengersData", it shows the stay, rooms, guests, contact, price and cancellation terms,
 * and the pay button sends hotels/book. A booking that needs online payment goes to the bank page,
 * whose return link (checkreservehotel/confirmation/status/city/hotel) opens this screen again
 * with the EXTRA_ values; any other booking goes on to HotelBooking.
 */
public class HotelFactorActivity extends BaseActivity {

    /**
     * Keys of the return link's extras; only the confirmation number decides which view is shown,
     * and the other three are only displayed.
     */
    public static String EXTRA_CONFIRMATION_NUMBER = "confirmationNumber";
    public static String EXTRA_STATUS = "status";
    public static String EXTRA_CITY = "city";
    public static String EXTRA_HOTEL_NAME = "hotelName";

    /**
     * Filled by showFactor and used there and by the begin-checkout event and openBooking; on a
     * result view in a fresh instance it stays null.
     */
    HotelSearchInfo searchInfo;
    HotelProvisionObject provision;
    /**
     * JSON with a "rooms" array and a "user" object, parsed twice: once for display and once as
     * the base of the book request.
     */
    String passengersData = "";
    /** The booking waiting for the bank, which a paid return leads on to. */
    HotelBookingObject booking;

    /**
     * Applies the Splash theme colours to the toolbar before choosing the view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_factor);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_hotel_factor_toolbar);
        setSupportActionBar(toolbar);

        findViewById(R.id.activity_hotel_factor_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        ((TextView) findViewById(R.id.activity_hotel_factor_toolbar_title)).setTextColor(Splash.themeTextColor);
        ImageView backIcon = (ImageView) findViewById(R.id.activity_hotel_factor_toolbar_back_icon);
        // Tints the back arrow with the theme text colour so it stays visible on the themed
        // toolbar.
        backIcon.setImageDrawable(UiUtils.tintDrawable(backIcon.getDrawable(), Splash.themeTextColor));
        ((RippleView) toolbar.findViewById(R.id.activity_hotel_factor_toolbar_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The bank's return link carries only the confirmation number and its status.
        if (getIntent().getStringExtra(EXTRA_CONFIRMATION_NUMBER) != null)
            showPaymentResult(getIntent());
        else
            showFactor();
    }

    /**
     * The return link reuses an instance on top of its task (SINGLE_TOP), so the result is shown
     * here too.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, a later getIntent would still return the first intent, so the new
        // link's extras would be lost for any code that reads getIntent.
        setIntent(intent);
        // An intent without a confirmation number leaves whatever view is showing unchanged.
        if (intent.getStringExtra(EXTRA_CONFIRMATION_NUMBER) != null)
            showPaymentResult(intent);
    }

    private void showFactor() {
        // Both views live in one layout, so each path hides one view and shows the other.
        findViewById(R.id.activity_hotel_factor_result).setVisibility(View.GONE);
        findViewById(R.id.activity_hotel_factor_content).setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        searchInfo = (HotelSearchInfo) intent.getSerializableExtra("searchInfo");
        provision = (HotelProvisionObject) intent.getSerializableExtra("provision");
        passengersData = intent.getStringExtra("passengersData");

        searchInfo.loadSearchInfoToView(findViewById(R.id.activity_hotel_factor_toolbar_search_info));

        // Rooms as "description x count", one per line.
        String rooms = "";
        // The insertion order of the LinkedHashMap keeps the rooms in provision order; for example
        // {Double=2, Single=1} shows "Double x 2" and "Single x 1" on two lines.
        LinkedHashMap<String, Integer> roomsMapping = provision.getRoomsMappingSet();
        for (String description : roomsMapping.keySet()) {
            if (!rooms.isEmpty())
                rooms += "\n";
            rooms += String.format(Locale.ENGLISH, "%s x %d", description, roomsMapping.get(description));
        }
        ((TextView) findViewById(R.id.activity_hotel_factor_content_rooms)).setText(rooms);

        // Guests as "room n: first last", and the contact person, from the passengers JSON.
        String guests = "";
        String contact = "";
        try {
            // Each guest line reads like "Room 1: Ali Rezaei". If a key is missing, the
            // JSONException stops the parsing, and the text built before the failing key is kept.
            JSONObject data = new JSONObject(passengersData);
            JSONArray guestArray = data.getJSONArray("rooms");
            for (int i = 0; i < guestArray.length(); i++) {
                JSONObject guest = guestArray.getJSONObject(i);
                if (!guests.isEmpty())
                    guests += "\n";
                guests += String.format(Locale.ENGLISH, "%s %d: %s %s", getString(R.string.room), guest.getInt("room_no"),
                        guest.getString("first_name"), guest.getString("last_name"));
            }
            // The contact is shown on three lines: the name, then the mobile, then the email.
            JSONObject user = data.getJSONObject("user");
            contact = String.format(Locale.ENGLISH, "%s %s\n%s\n%s", user.getString("first_name"), user.getString("last_name"),
                    user.getString("mobile"), user.getString("email"));
        } catch (JSONException e) {
            // After a parse error the fields show what was built so far, which may be empty; the
            // screen still opens.
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.activity_hotel_factor_content_passengers)).setText(guests);
        ((TextView) findViewById(R.id.activity_hotel_factor_content_contact)).setText(contact);

        // The new instance is not kept; the static getCurrency calls below read the currency after
        // the constructor has run.
        new GlobalParametersManager(getApplicationContext());
        // Rial amounts use no decimals and other currencies allow up to two, with US symbols so
        // the separators are always ",". For example, 1234.5 shows as "1,234.5" and 12345678 shows
        // as "12,345,678".
        DecimalFormat formatter = GlobalParametersManager.getCurrency().eventName.equals("IRR")
                ? new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US))
                : new DecimalFormat("#,###,###.##", DecimalFormatSymbols.getInstance(Locale.US));
        ((TextView) findViewById(R.id.activity_hotel_factor_content_price)).setText(formatter.format(provision.getTotalPrice()));
        TextView currency = (TextView) findViewById(R.id.activity_hotel_factor_content_price_currency);
        // A currency not listed here keeps the text set in the layout.
        switch (GlobalParametersManager.getCurrency()) {
            case UAEDirham:
                currency.setText(R.string.AED);
                break;
            case Dollar:
                currency.setText(R.string.usd);
                break;
            case IraqiDinar:
                currency.setText(R.string.IQD);
                break;
            case IRR:
                currency.setText(R.string.rial);
                break;
            case TurkeyLira:
                currency.setText(R.string.YTL);
                break;
            case Euro:
                currency.setText(R.string.EUR);
                break;
        }

        TextView cancellation = (TextView) findViewById(R.id.activity_hotel_factor_content_cancellation);
        // The cancellation message depends on the calendar type, the check-in timestamp and the
        // total price. Without policies, both the title and the text are hidden.
        if (provision.getPolicies() != null) {
            cancellation.setText(provision.getPolicies().getCancelStatusMessage(this, searchInfo.getCalendarType(), searchInfo.getCheckInDateTimeStamp(), provision.getTotalPrice()));
        } else {
            findViewById(R.id.activity_hotel_factor_content_cancellation_title).setVisibility(View.GONE);
            cancellation.setVisibility(View.GONE);
        }

        ((RippleView) findViewById(R.id.activity_hotel_factor_content_payment)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookHotel();
            }
        });
    }

    /**
     * Sends the passengers JSON with the provision code to hotels/book.
     */
    private void bookHotel() {
        // The dialog stays up until the callback or the failure handler dismisses it.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setInfo(getString(R.string.message_hotel_booking));
        loadingDialog.show(this);

        JSONObject request;
        try {
            // The request is the passengers JSON plus provision_code. If the JSON cannot be
            // parsed, the body sent is "{}".
            request = new JSONObject(passengersData);
            request.put("provision_code", provision.getProvisionCode());
        } catch (JSONException e) {
            request = new JSONObject();
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The read timeout is long because booking can wait on the supplier; 300 seconds is five
        // minutes.
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(300, TimeUnit.SECONDS);
        builder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                Request.Builder requestBuilder = chain.request().newBuilder();
                // Every call through this client gets the app headers with Splash's current
                // authorization token.
                Splash.addRequestHeaders(HotelFactorActivity.this, Splash.authorization, requestBuilder);
                return chain.proceed(requestBuilder.build());
            }
        });

        // Formatting base_url with "" gives the bare base address; the payment URI below builds
        // its address from the same string.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url, ""))
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(builder.build())
                .build();
        HotelService service = retrofit.create(HotelService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), request.toString());

        EventsManager.logEvent(this, EventsManager.EventType.HOTEL_BOOK, EventsManager.EventResult.REQUEST);
        // Retrofit on Android runs these callbacks on the main thread, so they can touch views
        // directly.
        service.bookHotel(body).enqueue(new Callback<HotelBookingObject>() {
            @Override
            public void onResponse(Call<HotelBookingObject> call, Response<HotelBookingObject> response) {
                loadingDialog.dismiss();
                HotelBookingObject booking = response.body();
                // A 200 response with an empty body is treated like any other error code.
                if (response.code() == 200 && booking != null) {
                    if (booking.isRequiredPayment()) {
                        // The bank page returns through the deep link checkreservehotel, which the
                        // server completes with the confirmation number, status, city and hotel.
                        EventsManager.logEvent(HotelFactorActivity.this, EventsManager.EventType.HOTEL_PAYMENT, EventsManager.EventResult.BANK_REDIRECT);
                        EventsManager.logHotelBeginCheckout(HotelFactorActivity.this, booking, searchInfo);
                        // Kept so the accept button on the return view can open this booking.
                        HotelFactorActivity.this.booking = booking;
                        // For transaction T1, this opens base_url formatted with
                        // "payment?transaction_id=T1&callback_url=<scheme>://checkreservehotel",
                        // and the server adds the result extras to that callback.
                        Uri uri = Uri.parse(getString(R.string.base_url, "payment?transaction_id=" + booking.getTransaction_id()
                                + "&callback_url=" + getString(R.string.deeplink_scheme) + "://checkreservehotel"));
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
                        // Browser.EXTRA_HEADERS asks the browser to send the token as an
                        // Authorization header when it loads the payment page.
                        Bundle headers = new Bundle();
                        headers.putString("Authorization", Splash.authorization);
                        webIntent.putExtra(Browser.EXTRA_HEADERS, headers);
                        startActivity(webIntent);
                    } else if (booking.isBookable()) {
                        EventsManager.logEvent(HotelFactorActivity.this, EventsManager.EventType.HOTEL_BOOK, EventsManager.EventResult.SUCCESS);
                        openBooking(booking);
                    } else {
                        EventsManager.logEvent(HotelFactorActivity.this, EventsManager.EventType.HOTEL_BOOK, EventsManager.EventResult.ERROR);
                        showMessage(getString(R.string.message_hotel_booking_failed));
                    }
                } else if (response.code() == 401) {
                    // On a 401 the app restarts at Splash in a cleared task; no event is logged
                    // and no message is shown.
                    Intent intent = new Intent(HotelFactorActivity.this, Splash.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    EventsManager.logEvent(HotelFactorActivity.this, EventsManager.EventType.HOTEL_BOOK, EventsManager.EventResult.ERROR);
                    showMessage(getString(R.string.message_error_in_received_data_try_again));
                }
            }

            @Override
            public void onFailure(Call<HotelBookingObject> call, Throwable t) {
                loadingDialog.dismiss();
                EventsManager.logEvent(HotelFactorActivity.this, EventsManager.EventType.HOTEL_BOOK, EventsManager.EventResult.ERROR);
                showMessage(getString(R.string.message_error_in_received_data_try_again));
            }
        });
    }

    /**
     * Shows the bank's verdict from the return link: a "success" or "ok" status is a paid booking,
     * anything else is not paid. Accepting a paid booking that this screen sent to the bank, whose
     * reference the link names, goes on to it, as a booking paid from the wallet does; anything else
     * goes home.
     */
    private void showPaymentResult(Intent intent) {
        findViewById(R.id.activity_hotel_factor_content).setVisibility(View.GONE);
        findViewById(R.id.activity_hotel_factor_result).setVisibility(View.VISIBLE);
        // The search summary is hidden because searchInfo may be null on this path.
        findViewById(R.id.activity_hotel_factor_toolbar_search_info).setVisibility(View.GONE);

        String status = intent.getStringExtra(EXTRA_STATUS);
        // The match ignores case, so "OK" and "Success" count as paid. A null, "failed" or any
        // other status counts as not paid.
        boolean paid = "success".equalsIgnoreCase(status) || "ok".equalsIgnoreCase(status);
        EventsManager.logEvent(this, EventsManager.EventType.HOTEL_PAYMENT,
                paid ? EventsManager.EventResult.BANK_PAID : EventsManager.EventResult.BANK_NOT_PAID);

        TextView statusText = (TextView) findViewById(R.id.activity_hotel_factor_result_status);
        statusText.setText(paid ? R.string.message_hotel_payment_succeeded : R.string.message_hotel_payment_failed);
        // Green marks a paid result and red marks an unpaid one.
        statusText.setTextColor(getResources().getColor(paid ? android.R.color.holo_green_dark : android.R.color.holo_red_dark));
        ((TextView) findViewById(R.id.activity_hotel_factor_result_confirmation)).setText(intent.getStringExtra(EXTRA_CONFIRMATION_NUMBER));
        ((TextView) findViewById(R.id.activity_hotel_factor_result_city)).setText(intent.getStringExtra(EXTRA_CITY));
        ((TextView) findViewById(R.id.activity_hotel_factor_result_hotel)).setText(intent.getStringExtra(EXTRA_HOTEL_NAME));

        ((RippleView) findViewById(R.id.activity_hotel_factor_result_accept)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation number is never null here, because this method only runs when
                // it is present. A paid link whose reference does not match the kept booking goes
                // home.
                if (paid && booking != null && intent.getStringExtra(EXTRA_CONFIRMATION_NUMBER).equals(booking.getReference()))
                    openBooking(booking);
                else
                    goHome();
            }
        });
    }

    /** Goes on to the booking and its voucher (HotelBooking). */
    private void openBooking(HotelBookingObject booking) {
        // HotelBooking receives the booking and the search info. This screen finishes, so back
        // from there does not return to the invoice.
        Intent intent = new Intent(this, HotelBooking.class);
        intent.putExtra("book", booking);
        intent.putExtra("searchInfo", searchInfo);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        finish();
    }

    /**
     * The dialog only closes itself, which leaves the invoice open so the pay button can be tried
     * again.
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
     * Like HotelBooking's back: the service picker when the app data is loaded, else Splash, in a
     * cleared task.
     */
    private void goHome() {
        // finish runs first. The new task is then cleared, so no earlier booking screens remain
        // behind it.
        finish();
        // loadedData being null means the app data is not in memory, so the app reloads through
        // Splash.
        Intent intent = new Intent(this, Splash.loadedData != null ? SelectServicesActivity.class : Splash.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the forward animation used by openBooking.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
}

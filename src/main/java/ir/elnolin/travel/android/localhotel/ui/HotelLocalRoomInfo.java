/*
 * Shows a chosen hotel package with its stay dates, guests, rooms and price, and on accept sends a
 * pre-reserve request before passenger entry. onCreate loads the hotel, search info, product, meal
 * type and price from intent extras, fills the header and then calls initFilterMaps, which reads
 * those fields. The accept button builds a JSON body for sendPreReserve, which posts it through
 * Retrofit behind a loading dialog. A 200 reply either routes a user who is not logged in to
 * LoginActivity or opens HotelLocalPassengerList with the extras and the pre-reserve result;
 * anything else shows a message dialog.
 */
package ir.elnolin.travel.android.localhotel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.ibm.icu.text.RuleBasedNumberFormat;
import com.squareup.picasso.Picasso;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.localhotel.network.LocalHotelApi;
import ir.elnolin.travel.android.localhotel.object.HotelLocalAddPreReserve;
import ir.elnolin.travel.android.localhotel.object.HotelLocalListObject;
import ir.elnolin.travel.android.localhotel.object.HotelLocalListProductObject;
import ir.elnolin.travel.android.localhotel.object.HotelLocalSearchInfo;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.MyTextTextView;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;
import ir.elnolin.travel.android.ui.global.BaseActivity;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HotelLocalRoomInfo extends BaseActivity {

    /**
     * Set from the "hotel" extra; supplies name, address, stars, phone and image, and is passed on
     * to the passenger list.
     */
    private HotelLocalListObject hotel;
    /**
     * From the "searchInfo" extra; gives the calendar type, check-in and check-out timestamps,
     * room and guest counts and the night count.
     */
    HotelLocalSearchInfo searchInfo;
    /**
     * Only carried from the incoming intent to the passenger list; it is not displayed here.
     */
    String mealType;
    /**
     * Set to this activity in onCreate; used by the login redirect, the Toast text and Picasso.
     */
    private Context context;
    private HotelLocalListProductObject productInfo;
    /**
     * Boxed Float read from the "price" extra: 0 if the key is missing, null if the intent has no
     * extras at all. Used for the displayed price and the JSON price field.
     */
    Object price;
    /**
     * Holds the last JSON body built by the accept button.
     */
    String requestJson = "";
    /**
     * Holds the response body of the latest 200 reply received by a logged-in user.
     */
    Object preReserve;
    /**
     * Set true when any HTTP response arrives, whatever its code; a network failure leaves it
     * unchanged.
     */
    boolean reserveResponded;

    /**
     * Spells the number out in words for the given locale using ICU's SPELLOUT rules instead of
     * printing digits.
     */
    private String formatLocalizedNumber(Double num, String language, String country) {
        Locale loc = new Locale(language, country);
        RuleBasedNumberFormat r = new RuleBasedNumberFormat(loc, RuleBasedNumberFormat.SPELLOUT);
        return r.format(num);
    }

    /**
     * Fills the content area from searchInfo, productInfo and price, so it must run after onCreate
     * has loaded those fields.
     */
    private void initFilterMaps() {
        MBDateTool mbdtNow = new MBDateTool();
        // Dates are rendered in the Persian calendar only when the search used it; any other
        // calendar type falls back to Gregorian.
        MBDateTool.EDateCalendar calendar = searchInfo.getCalendarType() == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN;
        MBDate mbdtIn = mbdtNow.fromUnixTime(searchInfo.getCheckInDateTimeStamp(), calendar, false);
        String checkIn = mbdtIn.getFullDate(mbdtNow, false, true, false);
        MBDate mbdtOut = mbdtNow.fromUnixTime(searchInfo.getCheckOutDateTimeStamp(), calendar, false);
        String checkOut = mbdtOut.getFullDate(mbdtNow, false, true, false);

        ((MyTextTextView) findViewById(R.id.activity_hotel_local_room_info_content_checkin_date)).setText(checkIn);
        ((MyTextTextView) findViewById(R.id.activity_hotel_local_room_info_content_checkout_date)).setText(checkOut);

        int roomCount = searchInfo.getHotelRoomManager().getRooms().size();
        // first is the adult total and second the child total; they are shown in separate fields
        // below.
        Pair<Integer, Integer> separateGuestCount = searchInfo.getHotelRoomManager().getSeparateGuestsCount();

        ((TextView) findViewById(R.id.activity_hotel_local_room_info_content_rooms_count)).setText(String.valueOf(roomCount));
        ((TextView) findViewById(R.id.activity_hotel_local_room_info_content_adults_count)).setText(String.valueOf(separateGuestCount.first));
        ((TextView) findViewById(R.id.activity_hotel_local_room_info_content_childs_count)).setText(String.valueOf(separateGuestCount.second));


        LinearLayout layout = (LinearLayout) findViewById(R.id.activity_hotel_local_room_info_content_rooms);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Clearing first keeps a repeated call from appending a second copy of the room lines.
        layout.removeAllViews();

        HashMap<String, Integer> roomsMappingSet = productInfo.getRoomsMappingSet();
        // Adds one line per room label with its count spelled out in fa/IR words; HashMap
        // iteration order is unspecified, so these lines can appear in any order.
        for (String key : roomsMappingSet.keySet()) {
            int value = roomsMappingSet.get(key);
            MyTextTextView item = new MyTextTextView(this);
            String valueInt = formatLocalizedNumber((double) roomsMappingSet.get(key), "fa", "IR");
            item.setText(String.format(Locale.ENGLISH, "%s اتاق %s", valueInt, key));
            item.setTextColor(Color.BLACK);
            item.setTextSize(15.f);
            item.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            item.setGravity(Gravity.RIGHT);
            layout.addView(item, lp);
        }

        // After the room lines, one more line shows the package type name.
        MyTextTextView item = new MyTextTextView(this);
        item.setText(productInfo.getRoomPackageTypeInfo().getName());
        item.setTextColor(Color.BLACK);
        item.setTextSize(15.f);
        item.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        item.setGravity(Gravity.RIGHT);
        layout.addView(item, lp);


        TextView tvPriceCurrency = ((TextView) findViewById(R.id.activity_hotel_local_room_info_content_price_currency));
        TextView tvPrice = (TextView) findViewById(R.id.activity_hotel_local_room_info_content_price);

        GlobalParametersManager g = new GlobalParametersManager(getApplicationContext());
        DecimalFormat formatter;
        // For rials with tomanCurrency on, the price is divided by 10 and gets the toman suffix, and
        // the separate currency label is hidden. For example, 1250000 shows as "125,000" plus the
        // suffix. Without tomanCurrency, 1250000 shows as "1,250,000".
        if (g.getCurrency().eventName.equals("IRR")) {
            if (Splash.tomanCurrency) {
                formatter = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
                // price is unboxed to float before dividing, and the formatter rounds away the
                // fraction: 1250005 / 10 = 125000.5 shows as "125,000" under the default half-even
                // rounding.
                tvPrice.setText(formatter.format((float) price / 10) + getString(R.string.toman));
                tvPriceCurrency.setVisibility(View.GONE);
            } else {
                formatter = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
                tvPrice.setText(formatter.format(price));
            }
        } else {
            formatter = new DecimalFormat("#,###,###.##", DecimalFormatSymbols.getInstance(Locale.US));
            tvPrice.setText(formatter.format(price));
        }
        // Sets the currency label for each listed currency; the default case leaves the layout's
        // label text as it was. For IRR the label is set even when the toman branch has hidden it.
        switch (g.getCurrency()) {

            case Dollar:
                tvPriceCurrency.setText(R.string.usd);


                break;
            case UAEDirham:
                tvPriceCurrency.setText(R.string.AED);


                break;
            case TurkeyLira:
                tvPriceCurrency.setText(R.string.YTL);


                break;
            case IraqiDinar:
                tvPriceCurrency.setText(R.string.IQD);


                break;
            case Euro:
                tvPriceCurrency.setText(R.string.EUR);


                break;
            case IRR:

                tvPriceCurrency.setText(R.string.rial);

                break;
            default:
                break;

        }


        MyTextTextView productTitle = (MyTextTextView) findViewById(R.id.activity_hotel_local_room_info_content_price_title);
        // Joins the payable-amount text, the "for" text, the night count from searchInfo and the
        // night text with spaces; 3 nights puts "3" in the third slot.
        productTitle.setText(String.format(Locale.ENGLISH, "%s %s %s %s", getString(R.string.payable_amount), getString(R.string.forr), searchInfo.getnNights(), getString(R.string.night)));

        MyTextTextView cancellation = (MyTextTextView) findViewById(R.id.activity_hotel_local_room_info_content_cancellation_status);

        MyTextTextView tips = (MyTextTextView) findViewById(R.id.activity_hotel_local_room_info_content_tips);
    }

    /**
     * Posts the pre-reserve JSON and routes the user by the reply; the loading dialog shown first
     * is dismissed on every response and failure path.
     */
    public void sendPreReserve(final String json) {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setInfo(getString(R.string.receiving_data));
        loadingDialog.show(HotelLocalRoomInfo.this);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A new client is built for each call, with a 60 s read timeout and a 120 s connect
        // timeout.
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.connectTimeout(120, TimeUnit.SECONDS);

        builder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {

                Request original = chain.request();

                // Request customization: add request headers
                Request.Builder requestBuilder = original.newBuilder();

                // Each request through this client gets the app's standard headers, including
                // Splash.authorization, before it is sent.
                Splash.addRequestHeaders(HotelLocalRoomInfo.this, Splash.authorization, requestBuilder);

                Request request = requestBuilder.build();
                return chain.proceed(request);

            }
        });

        OkHttpClient client = builder.build();


        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // The base URL is the tour_url string resource formatted with an empty argument; Gson
        // turns the reply into HotelLocalAddPreReserve.
        retrofitBuilder.baseUrl(getString(R.string.tour_url, ""));
        retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        retrofitBuilder.client(client);
        Retrofit retrofit = retrofitBuilder.build();

        final LocalHotelApi clientApi = retrofit.create(LocalHotelApi.class);
        // The JSON string is sent unchanged as the request body with the application/json media
        // type.
        RequestBody data = RequestBody.create(MediaType.parse("application/json"), json);

        // A REQUEST event and the search JSON are logged before the call; the JSON is logged with
        // false here and with true after a logged-in 200 reply.
        EventsManager.logEvent(HotelLocalRoomInfo.this, EventsManager.EventType.HOTEL_LOCAL_SEARCH, EventsManager.EventResult.REQUEST);
        EventsManager.logHotelSearchFromJson(HotelLocalRoomInfo.this, json, false);

        Call<HotelLocalAddPreReserve> req = clientApi.addPreReserve(data);

        req.enqueue(new Callback<HotelLocalAddPreReserve>() {
            @Override
            public void onResponse(Call<HotelLocalAddPreReserve> call, Response<HotelLocalAddPreReserve> response) {
                // Retrofit on Android runs enqueue callbacks on the main thread, so dialogs and
                // startActivity can be called directly here.
                reserveResponded = true;

                if (response.code() == 200) {
                    // A user who is neither logged in normally nor auto-logged-in goes to
                    // LoginActivity; in that case the body is not stored and no success event is
                    // logged.
                    if (!Splash.loggedInNormally && Splash.loginType != Splash.LoginType.AUTO) {
                        loadingDialog.dismiss();
                        Toast.makeText(context, context.getString(R.string.message_login_to_continue), Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(context, LoginActivity.class);
                        context.startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    } else {

                        EventsManager.logEvent(HotelLocalRoomInfo.this, EventsManager.EventType.HOTEL_LOCAL_SEARCH, EventsManager.EventResult.SUCCESS);
                        EventsManager.logHotelSearchFromJson(HotelLocalRoomInfo.this, json, true);
                        HotelLocalAddPreReserve preReserve = response.body();
                        HotelLocalRoomInfo.this.preReserve = preReserve;

                        loadingDialog.dismiss();

                        // Forwards every extra this screen received plus the pre-reserve body; the
                        // price here comes from productInfo, not from the incoming price extra.
                        Intent passengerInfo = new Intent(HotelLocalRoomInfo.this, HotelLocalPassengerList.class);
                        passengerInfo.putExtra("searchInfo", searchInfo);
                        passengerInfo.putExtra("productInfo", productInfo);
                        passengerInfo.putExtra("mealType", mealType);
                        passengerInfo.putExtra("price", productInfo.getPrice().floatValue());
                        passengerInfo.putExtra("hotel", hotel);
                        passengerInfo.putExtra("addPreReserve", preReserve);

                        startActivity(passengerInfo);
                    }
                } else {
                    // Any code other than 200 logs no further event and shows the same no-data
                    // message as a network failure.
                    loadingDialog.dismiss();

                    MessageDialog dialog = new MessageDialog(HotelLocalRoomInfo.this, getString(R.string.message_no_receive_data));
                    dialog.show(HotelLocalRoomInfo.this);
                    final MessageDialog finalDialog = dialog;
                    dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finalDialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<HotelLocalAddPreReserve> call, Throwable t) {
                // Failure logs an ERROR event without the JSON and leaves reserveResponded unset.
                EventsManager.logEvent(HotelLocalRoomInfo.this, EventsManager.EventType.HOTEL_LOCAL_SEARCH, EventsManager.EventResult.ERROR);

                loadingDialog.dismiss();

                MessageDialog dialog = new MessageDialog(HotelLocalRoomInfo.this, getString(R.string.message_no_receive_data));
                dialog.show(HotelLocalRoomInfo.this);
                final MessageDialog finalDialog = dialog;
                dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity; the slide-right animation and a second
        // finish call follow.
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        this.finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored so the callbacks and Picasso can use the activity as a Context.
        context = this;
        setContentView(R.layout.activity_hotel_local_room_info);

        int Color = Splash.themeTextColor;
        ImageView imgBack = (ImageView) findViewById(R.id.activity_hotel_local_room_info_toolbar_back_icon);
        imgBack.setImageDrawable(UiUtils.tintDrawable(imgBack.getDrawable(), Color));

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_hotel_local_room_info_toolbar);
        setSupportActionBar(toolbar);
        // The default title is hidden; the toolbar instead shows the search summary that
        // searchInfo loads into it below.
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        findViewById(R.id.activity_hotel_local_room_info_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);

        Intent mIntent = getIntent();
        // searchInfo, hotel and productInfo are used below without null checks, so the launching
        // intent must supply all three.
        searchInfo = (HotelLocalSearchInfo) mIntent.getSerializableExtra("searchInfo");
        mealType = mIntent.getStringExtra("mealType");
        hotel = (HotelLocalListObject) mIntent.getSerializableExtra("hotel");

        productInfo = (HotelLocalListProductObject) mIntent.getSerializableExtra("productInfo");

        Bundle b = getIntent().getExtras();

        if (b != null) {
            // getFloat returns 0 when the key is absent; the value is autoboxed into the Object
            // field.
            price = b.getFloat("price");
            b.getString("roomDesk");
        }

        searchInfo.loadLocalSearchInfoToView(findViewById(R.id.activity_hotel_local_room_info_toolbar_search_info));

        RippleView btnBack = (RippleView) toolbar.findViewById(R.id.activity_hotel_local_room_info_toolbar_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView hotelAddress = (TextView) findViewById(R.id.activity_hotel_local_room_info_content_address);
        // A null or empty address hides the field; otherwise leading and trailing whitespace is
        // trimmed before display.
        if (hotel.getAddress() != null && !hotel.getAddress().isEmpty()) {
            hotelAddress.setText(hotel.getAddress().trim());
        } else {
            hotelAddress.setVisibility(View.GONE);
        }

        RatingBar hotelRatingBar = (AppCompatRatingBar) findViewById(R.id.activity_hotel_local_room_info_content_rate);
        // Zero stars hides the rating bar rather than showing empty stars.
        if (hotel.getStars() == 0) {
            hotelRatingBar.setVisibility(View.GONE);
        } else {
            hotelRatingBar.setRating(hotel.getStars());
        }

        TextView hotelName = (TextView) findViewById(R.id.activity_hotel_local_room_info_content_name);
        hotelName.setText(hotel.getName());

        RecyclerView hotelFacilities = (RecyclerView) findViewById(R.id.activity_hotel_local_room_info_facilities_recycler);

        ImageView phone = (ImageView) findViewById(R.id.activity_hotel_local_room_info_phone);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // Opens the dialer prefilled with the hotel number; ACTION_DIAL does not place the
                // call itself.
                intent.setData(Uri.parse("tel:" + HotelLocalRoomInfo.this.hotel.getPhone()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        try {
            // The phone icon is hidden when there is no number or when reading it throws.
            if (hotel.getPhone() == null || hotel.getPhone().equals("") || hotel.getPhone().equals("")) {
                phone.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            phone.setVisibility(View.GONE);
        }
        ImageView hotelImage = (ImageView) findViewById(R.id.activity_hotel_local_room_info_image);
        hotelImage.setBackgroundColor(Splash.appBackgroundColor);
        try {
            // The first image's large thumbnail is used when present; an empty list, an empty link
            // or any exception while reading them falls back to no_image.
            if (hotel.getImages().size() > 0 && !hotel.getImages().get(0).getThumbnailImages().getLarge().equals("")) {
                String link = (hotel.getImages().get(0).getThumbnailImages().getLarge());
                // images from this CDN are loaded through the image proxy
                if (link.contains("http://cdn.fastreserve.net"))
                    link = "https://api.travel-booking.example/api2/HotelSales/GetImageFile/" + link.replace("/", "-XY-");
                // A rewritten link has each "/" of the original replaced by "-XY-", so "a/b.jpg"
                // is appended as "a-XY-b.jpg". If the load fails, hotelvector is shown.
                Picasso.with(context).load(link).error(R.drawable.hotelvector).into(hotelImage);
            } else {
                Picasso.with(context).load(R.drawable.no_image).into(hotelImage);
            }

        } catch (Exception ex) {
            Picasso.with(context).load(R.drawable.no_image).into(hotelImage);
        }


        // Runs only after the extras are loaded, since it reads searchInfo, productInfo and price.
        initFilterMaps();

        RippleView btnAccept = (RippleView) findViewById(R.id.activity_hotel_local_room_info_accept);
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The provision event is logged as a success on every tap, before the request body
                // is built.
                EventsManager.logEvent(HotelLocalRoomInfo.this, EventsManager.EventType.HOTEL_PROVISION, EventsManager.EventResult.SUCCESS);

                // A JSONException while building the body is caught silently, and that tap then
                // sends no request.
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Passenger count is the package's adult count; entityId and entityTypeId
                    // identify the package for the server.
                    jsonObject.put("passengerCount", productInfo.getRoomPackageTypeInfo().getAdults());
                    jsonObject.put("info", "");
                    jsonObject.put("entityId", productInfo.getPackageNumber());
                    jsonObject.put("entityTypeId", productInfo.getEntityTypeId());
                    GlobalParametersManager g = new GlobalParametersManager(getApplicationContext());
                    DecimalFormat formatter;

                    if (g.getCurrency().eventName.equals("IRR")) {
                        formatter = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
                    } else {
                        formatter = new DecimalFormat("#,###,###.##", DecimalFormatSymbols.getInstance(Locale.US));
                    }
                    // Uses the display grouping but never divides by 10, and appends the same
                    // fixed suffix for every currency: 1250000 becomes "1,250,000" plus the
                    // suffix.
                    String priceStr = new String(formatter.format(price)) + " ریال";
                    jsonObject.put("price", priceStr);
                    jsonObject.put("userId", Splash.userId);
                    // The description is the category of the first room only.
                    jsonObject.put("description", productInfo.getRooms().get(0).getRoomCategory());
                    requestJson = jsonObject.toString();
                    // The body is kept in requestJson and then sent.
                    sendPreReserve(requestJson);

                } catch (JSONException e) {
                }
            }
        });
    }

}

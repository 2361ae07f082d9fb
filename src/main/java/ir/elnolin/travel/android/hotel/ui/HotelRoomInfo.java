/*
 * Shows the details of one chosen hotel offer and lets the user continue to booking. onCreate
 * reads four intent extras into fields: search info, provision, meal type and hotel. It fills the
 * toolbar and the hotel header (address, stars, name, facilities, phone button, first image) from
 * them. It then calls initFilterMaps, which fills the stay section (dates, guest counts, room
 * types, meal, price, cancellation and tips) from the same fields. The accept button logs two
 * events and passes the search info and provision on to HotelPassengerList.
 */
package ir.elnolin.travel.android.hotel.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.hotel.object.HotelListObject;
import ir.elnolin.travel.android.hotel.object.HotelProvisionObject;
import ir.elnolin.travel.android.hotel.object.HotelSearchInfo;
import ir.elnolin.travel.android.hotel.object.PopularFacilitiesGroupObject;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.MyTextTextView;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;
import ir.elnolin.travel.android.ui.global.BaseActivity;
import ir.elnolin.travel.android.adapter2.FacilitiesAdapter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class HotelRoomInfo extends BaseActivity {
    /**
     * Set only from intent extras in onCreate; initFilterMaps and the click listeners read these
     * fields afterwards, so they stay null until onCreate has run.
     */
    HotelSearchInfo searchInfo;
    HotelProvisionObject provision;
    String mealType;
    private HotelListObject hotel;

    /**
     * Fills the stay-details views from searchInfo, provision and mealType. It must run after
     * setContentView and after the fields are read from the intent, or findViewById finds nothing
     * and the fields are null.
     */
    private void initFilterMaps() {

        MBDateTool dateTool = new MBDateTool();
        // Both timestamps are shown in the calendar the search used: a PERSIAN search gets Persian
        // dates and any other type gets Gregorian.
        String checkInDate = dateTool.fromUnixTime(searchInfo.getCheckInDateTimeStamp(), (searchInfo.getCalendarType() == RangeDateAdapter.CalendarType.PERSIAN) ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, false).getFullDate(dateTool, false, true, false);
        String checkOutDate = dateTool.fromUnixTime(searchInfo.getCheckOutDateTimeStamp(), (searchInfo.getCalendarType() == RangeDateAdapter.CalendarType.PERSIAN) ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, false).getFullDate(dateTool, false, true, false);

        ((MyTextTextView) findViewById(R.id.activity_hotel_room_info_content_checkin_date)).setText(checkInDate);
        ((MyTextTextView) findViewById(R.id.activity_hotel_room_info_content_checkout_date)).setText(checkOutDate);

        // The room count is the size of the room list. The guest pair gives adults in first and
        // children in second, as the labels they fill show.
        int nRooms = searchInfo.getHotelRoomManager().getRooms().size();
        Pair<Integer, Integer> personCount = searchInfo.getHotelRoomManager().getSeparateGuestsCount();
        ((TextView) findViewById(R.id.activity_hotel_room_info_content_rooms_count)).setText(String.valueOf(nRooms));
        ((TextView) findViewById(R.id.activity_hotel_room_info_content_adults_count)).setText(String.valueOf(personCount.first));
        ((TextView) findViewById(R.id.activity_hotel_room_info_content_childs_count)).setText(String.valueOf(personCount.second));

        LinearLayout llRoomTypes = (LinearLayout) findViewById(R.id.activity_hotel_room_info_content_rooms);
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clearing the container first means a second call replaces the rows instead of adding
        // duplicates.
        llRoomTypes.removeAllViews();

        // Adds one left-aligned row per room type, for example the entry "Double" to 2 gives
        // "Double x 2". HashMap iteration order is not defined, so the row order can change
        // between runs.
        HashMap<String, Integer> roomsMapping = provision.getRoomsMappingSet();
        for (String type : roomsMapping.keySet()) {
            int n = roomsMapping.get(type);
            TextView textView = new MyTextTextView(this);
            textView.setText(String.format(Locale.ENGLISH, "%s x %d", type, n));
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(15);
            textView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            textView.setGravity(Gravity.LEFT);
            llRoomTypes.addView(textView, buttonParam);
        }

        TextView textView = new MyTextTextView(this);
        // Adds a right-aligned meal row below the room types. Splash.mealTypeNames maps the meal
        // code to a string-resource name, and getIdentifier resolves that name at run time. A name
        // with no matching resource gives id 0, which getString cannot resolve.
        textView.setText(getString(getResources().getIdentifier(Splash.mealTypeNames.get(mealType), "string", getPackageName())));
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(15);
        textView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        textView.setGravity(Gravity.RIGHT);
        llRoomTypes.addView(textView, buttonParam);

        // The price is formatted with US symbols, so grouping always uses commas. When the
        // currency's eventName is "IRR" no decimals are kept (1234567.0 gives "1,234,567"). Other
        // currencies keep up to two (12.5 gives "12.5").
        new GlobalParametersManager(getApplicationContext());
        ((TextView) findViewById(R.id.activity_hotel_room_info_content_price)).setText(((GlobalParametersManager.getCurrency().eventName.equals("IRR") ? new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US)) : new DecimalFormat("#,###,###.##", DecimalFormatSymbols.getInstance(Locale.US))).format(provision.getTotalPrice())));
        // Chooses the currency label from the same currency value. A currency not listed here
        // leaves the label as the layout defines it.
        switch (GlobalParametersManager.getCurrency()) {
            case UAEDirham:
                ((TextView) findViewById(R.id.activity_hotel_room_info_content_price_currency)).setText(R.string.AED);
                break;
            case Dollar:
                ((TextView) findViewById(R.id.activity_hotel_room_info_content_price_currency)).setText(R.string.usd);
                break;
            case IraqiDinar:
                ((TextView) findViewById(R.id.activity_hotel_room_info_content_price_currency)).setText(R.string.IQD);
                break;
            case IRR:
                ((TextView) findViewById(R.id.activity_hotel_room_info_content_price_currency)).setText(R.string.rial);
                break;
            case TurkeyLira:
                ((TextView) findViewById(R.id.activity_hotel_room_info_content_price_currency)).setText(R.string.YTL);
                break;
            case Euro:
                ((TextView) findViewById(R.id.activity_hotel_room_info_content_price_currency)).setText(R.string.EUR);
                break;
        }

        ((MyTextTextView) findViewById(R.id.activity_hotel_room_info_content_price_title)).setText(String.format(Locale.ENGLISH, "%s %s %s %s", getString(R.string.payable_amount), getString(R.string.forr), searchInfo.getnNights(), getString(R.string.night)));

        TextView mCancellationStatus = (MyTextTextView) findViewById(R.id.activity_hotel_room_info_content_cancellation_status);
        TextView mTips = (MyTextTextView) findViewById(R.id.activity_hotel_room_info_content_tips);

        // With policies present, the cancellation message is built from the check-in time and
        // total price. The tips are the info entries with their HTML stripped, joined with no
        // separator. If that joined text is empty, the tips title and body are hidden. Without
        // policies, only the cancellation title and message are hidden.
        if (provision.getPolicies() != null) {
            mCancellationStatus.setText(provision.getPolicies().getCancelStatusMessage(this, searchInfo.getCalendarType(), searchInfo.getCheckInDateTimeStamp(), provision.getTotalPrice()));
            String text = "";
            for (int i = 0; i < provision.getPolicies().getInfo().size(); i++) {
                text += Html.fromHtml(provision.getPolicies().getInfo().get(i)).toString();
            }
            if (TextUtils.isEmpty(text)) {
                findViewById(R.id.activity_hotel_room_info_content_tips_title).setVisibility(View.GONE);
                mTips.setVisibility(View.GONE);
            } else {
                mTips.setText(text);
            }
        } else {
            findViewById(R.id.activity_hotel_room_info_content_cancellation_title).setVisibility(View.GONE);
            mCancellationStatus.setVisibility(View.GONE);
        }


    }

    @Override
    public void onBackPressed() {
        // The slide animation is set after the base call closes the activity, so it applies to the
        // closing transition.
        super.onBackPressed();

        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_hotel_room_info);

        // The back icon is tinted and the toolbar background is colored from the theme colors held
        // in Splash. The default title is hidden because the toolbar shows the search summary
        // instead.
        int navIconColor = Splash.themeTextColor;
        ImageView navIcon = (ImageView) findViewById(R.id.activity_hotel_room_info_toolbar_back_icon);
        navIcon.setImageDrawable(UiUtils.tintDrawable(navIcon.getDrawable(), navIconColor));
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_hotel_room_info_toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        findViewById(R.id.activity_hotel_room_info_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);

        Intent intent = getIntent();
        // The extra keys must match what the launching screen puts. A missing extra leaves its
        // field null, and the first use below fails.
        searchInfo = (HotelSearchInfo) intent.getSerializableExtra("searchInfo");
        provision = (HotelProvisionObject) getIntent().getSerializableExtra("provision");
        mealType = intent.getStringExtra("mealType");
        hotel = (HotelListObject) intent.getSerializableExtra("hotel");


        searchInfo.loadSearchInfoToView(findViewById(R.id.activity_hotel_room_info_toolbar_search_info));


        RippleView mBtnBack = (RippleView) toolbar.findViewById(R.id.activity_hotel_room_info_toolbar_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView mAddress = (TextView) findViewById(R.id.activity_hotel_room_info_content_address);
        // The address is shown trimmed, and only when it is non-null and non-empty.
        if (hotel.getAddress() != null && !hotel.getAddress().isEmpty())
            mAddress.setText(hotel.getAddress().trim());
        else
            mAddress.setVisibility(View.GONE);

        RatingBar r = (AppCompatRatingBar) findViewById(R.id.activity_hotel_room_info_content_rate);
        // A star count of 0 hides the rating bar instead of showing empty stars.
        if (hotel.getStars() == 0)
            r.setVisibility(View.GONE);

        else
            r.setRating(hotel.getStars());


        ((TextView) findViewById(R.id.activity_hotel_room_info_content_name)).setText(hotel.getName());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_hotel_room_info_facilities_recycler);
        ArrayList<PopularFacilitiesGroupObject> data = hotel.getPopularFacilities();


        // An empty facilities list hides the horizontal list. The adapter is still attached either
        // way.
        if (data.size() == 0)
            recyclerView.setVisibility(View.GONE);
        else
            recyclerView.setVisibility(View.VISIBLE);

        RecyclerView.Adapter<FacilitiesAdapter.FacilityViewHolder> mFacilitiesAdapter = new FacilitiesAdapter(this, data);
        recyclerView.setAdapter(mFacilitiesAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        mFacilitiesAdapter.notifyDataSetChanged();


        final ImageView mPhoneIcon = (ImageView) findViewById(R.id.activity_hotel_room_info_phone);

        // ACTION_DIAL only opens the dialer with the number filled in and places no call. The
        // number is read when the user taps, not when the listener is set.
        mPhoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + hotel.getPhone()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });


        try {
            // Hides the phone icon when there is no number. The catch also hides it if reading the
            // phone throws.
            if (hotel.getPhone() == null || hotel.getPhone().equals("") || hotel.getPhone().equals(""))
                mPhoneIcon.setVisibility(View.GONE);
        } catch (Exception ex) {
            mPhoneIcon.setVisibility(View.GONE);
        }

        ImageView mImage = (ImageView) findViewById(R.id.activity_hotel_room_info_image);

        mImage.setBackgroundColor(Splash.appBackgroundColor);

        // Only the first image is loaded, with a placeholder drawable while it loads. With no
        // images the view keeps the app background color.
        if (hotel.getImages().size() > 0) {
            RequestCreator requestCreator = Picasso.with(getApplicationContext())
                    .load(hotel.getImages().get(0).getOriginal());
            requestCreator.placeholder(R.drawable.hotelvector);
            requestCreator.into(mImage);
        }

        // Runs last, after every field it reads has been set above.
        initFilterMaps();


        ((RippleView) findViewById(R.id.activity_hotel_room_info_accept)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logs a successful provision and an add-to-cart event with the hotel name. It
                // then opens the passenger list with only searchInfo and provision. This screen is
                // not finished, so Back returns here.
                EventsManager.logEvent(HotelRoomInfo.this, EventsManager.EventType.HOTEL_PROVISION, EventsManager.EventResult.SUCCESS);
                EventsManager.logHotelAddToCart(HotelRoomInfo.this, searchInfo, hotel.getName());
                Intent intent = new Intent(HotelRoomInfo.this, HotelPassengerList.class);
                intent.putExtra("searchInfo", searchInfo);
                intent.putExtra("provision", provision);
                startActivity(intent);


            }
        });


    }


}

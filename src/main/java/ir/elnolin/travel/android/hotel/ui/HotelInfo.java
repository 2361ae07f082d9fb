/*
 * Shows the details of one hotel chosen from the search results: address, stars, rooms, popular
 * facilities, an image slider and several text sections. Tapping a section opens
 * HotelInfoDescription with a title and plain text. The hotel and the search info arrive as
 * serializable intent extras, and the hotel and its code are also stored in public static fields.
 * Every section layout gets the same rounded background and button text color through styleLayout.
 * Sections with missing or unreadable data are hidden, and the map and phone buttons open the
 * location screen and the dialer.
 */
package ir.elnolin.travel.android.hotel.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.hotel.object.HotelListImageObject;
import ir.elnolin.travel.android.hotel.object.HotelListObject;
import ir.elnolin.travel.android.hotel.object.HotelSearchInfo;
import ir.elnolin.travel.android.hotel.object.PopularFacilitiesGroupObject;
import ir.elnolin.travel.android.adapter2.FacilitiesAdapter;
import ir.elnolin.travel.android.adapter2.HotelRoomAdapter;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.MyTextViewEx;
import ir.elnolin.travel.android.ui.global.BaseActivity;

import java.util.ArrayList;
import java.util.Locale;

public class HotelInfo extends BaseActivity {

    /**
     * Filled from the hotel's images in onCreate, then read in the same order to build the slider
     * pages.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    HotelSearchInfo searchInfo;
    /**
     * Built up in onCreate with one facility name per line, and sent unchanged when the facilities
     * section is tapped.
     */
    String facilitiesText = "";
    /**
     * Static, so these hold the hotel last opened by any instance; each onCreate overwrites them.
     */
    public static String hotelCode;
    public static HotelListObject hotel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_info);

        // The toolbar background and icons follow the theme colors held in Splash. The icons are
        // tinted so they stay visible on that background.
        findViewById(R.id.activity_hotel_info_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        int textColor = Splash.themeTextColor;
        ImageView backIcon = findViewById(R.id.activity_hotel_info_toolbar_back_icon);
        backIcon.setImageDrawable(UiUtils.tintDrawable(backIcon.getDrawable(), textColor));
        ImageView mapIcon = findViewById(R.id.activity_hotel_info_toolbar_map_icon);
        mapIcon.setImageDrawable(UiUtils.tintDrawable(mapIcon.getDrawable(), textColor));

        Toolbar toolbar = findViewById(R.id.activity_hotel_info_toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is hidden; the toolbar shows the search summary filled in below
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Intent intent = getIntent();
        // Both extras are required: hotel is dereferenced at once for its code, and searchInfo on
        // the next statement.
        searchInfo = (HotelSearchInfo) intent.getSerializableExtra("searchInfo");
        hotel = (HotelListObject) intent.getSerializableExtra("mHotel");
        hotelCode = hotel.getCode();

        searchInfo.loadSearchInfoToView(findViewById(R.id.activity_hotel_info_toolbar_search_info));

        ((RippleView)toolbar.findViewById(R.id.activity_hotel_info_toolbar_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView address = (MyTextViewEx) findViewById(R.id.activity_hotel_info_content_address);

        // A null or empty address hides the field; otherwise the text is shown with leading and
        // trailing whitespace trimmed.
        if (hotel.getAddress() != null && !hotel.getAddress().isEmpty())
            address.setText(hotel.getAddress().trim());
        else
            address.setVisibility(View.GONE);

        RatingBar rating = (AppCompatRatingBar) findViewById(R.id.activity_hotel_info_content_rate);
        // Zero stars hides the bar instead of showing it empty.
        if (hotel.getStars() == 0)
            rating.setVisibility(View.GONE);
        else
            rating.setRating(hotel.getStars());

        ((TextView) findViewById(R.id.activity_hotel_info_content_name)).setText(hotel.getName());
        RecyclerView roomsRecycler = findViewById(R.id.activity_hotel_info_rooms_recycler);
        roomsRecycler.setLayoutManager(new LinearLayoutManager(this));
        roomsRecycler.setItemAnimator(new DefaultItemAnimator());
        // The raw ArrayList cast passes the hotel's product list straight to the room adapter,
        // which also receives the search info and the hotel.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new HotelRoomAdapter(this, (ArrayList) hotel.getProducts(), searchInfo, hotel);
        roomsRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        final LinearLayout rollsLayout = findViewById(R.id.activity_hotel_info_content_rolls_layout);
        styleLayout(rollsLayout);

        final TextView rollsTitle = findViewById(R.id.activity_hotel_info_content_rolls_title);

        // The check-in/out section is shown only when both times are non-null and non-empty. On
        // tap it sends two lines, each a localized label, a colon and the time, e.g. "<check-in
        // label>: 14:00" above "<check-out label>: 12:00".
        if (hotel.getCheckinFrom() == null || hotel.getCheckoutTo() == null || hotel.getCheckinFrom().equals("") || hotel.getCheckoutTo().equals("")) {
            rollsLayout.setVisibility(View.GONE);
        } else {
            rollsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HotelInfo.this, HotelInfoDescription.class);
                    intent.putExtra("title", rollsTitle.getText());
                    intent.putExtra("text", String.format(Locale.ENGLISH, "%s: %s\n%s: %s", getString(R.string.check_in_time), hotel.getCheckinFrom(),
                            getString(R.string.check_out_time), hotel.getCheckoutTo()));
                    startActivity(intent);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
            });
        }

        final LinearLayout descriptionLayout = findViewById(R.id.activity_hotel_info_description_layout);
        styleLayout(descriptionLayout);

        final TextView descriptionTitle = findViewById(R.id.activity_hotel_info_description_title);

        // The text is only parsed here; a section whose text cannot be read is hidden
        try {
            Spanned descriptionSpanned = Html.fromHtml(hotel.getDescriptions().getHotelInformation());
            String description = descriptionSpanned.toString().replace("\n", "");
        } catch (Exception e) {
            descriptionLayout.setVisibility(View.GONE);
        }

        // The listener is set even when the section is hidden. On tap it parses the HTML again and
        // removes every newline, so the detail text has no line breaks from the source.
        descriptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HotelInfo.this, HotelInfoDescription.class);
                Spanned s = Html.fromHtml(hotel.getDescriptions().getHotelInformation());
                String text = s.toString().replace("\n", "");
                intent.putExtra("title", descriptionTitle.getText());
                intent.putExtra("text", text);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        RecyclerView facilitiesRecycler = findViewById(R.id.activity_hotel_info_facilities_recycler);
        ArrayList<PopularFacilitiesGroupObject> facilities = hotel.getPopularFacilities();
        facilitiesRecycler.setVisibility(facilities.size() == 0 ? View.GONE : View.VISIBLE);
        RecyclerView.Adapter<FacilitiesAdapter.FacilityViewHolder> facilitiesAdapter = new FacilitiesAdapter(this, facilities);
        facilitiesRecycler.setAdapter(facilitiesAdapter);
        facilitiesRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        facilitiesRecycler.setItemAnimator(new DefaultItemAnimator());
        facilitiesAdapter.notifyDataSetChanged();

        final LinearLayout amenityLayout = findViewById(R.id.activity_hotel_info_hotel_amenity_layout);
        styleLayout(amenityLayout);
        final TextView amenityTitle = findViewById(R.id.activity_hotel_info_hotel_amenity_title);

        // Same parse check as the description section, applied to the hotel amenity text.
        try {
            Spanned descriptionSpanned = Html.fromHtml(hotel.getDescriptions().getHotelAmenity());
            String description = descriptionSpanned.toString().replace("\n", "");
        } catch (Exception e) {
            amenityLayout.setVisibility(View.GONE);
        }

        // Same click flow as the description section, using the hotel amenity HTML.
        amenityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HotelInfo.this, HotelInfoDescription.class);
                Spanned s = Html.fromHtml(hotel.getDescriptions().getHotelAmenity());
                String text = s.toString().replace("\n", "");
                intent.putExtra("title", amenityTitle.getText());
                intent.putExtra("text", text);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        final LinearLayout roomAmenityLayout = findViewById(R.id.activity_hotel_info_room_amenity_layout);
        styleLayout(roomAmenityLayout);
        final TextView roomAmenityTitle = findViewById(R.id.activity_hotel_info_room_amenity_title);

        // Same parse check, applied to the room amenity text.
        try {
            Spanned descriptionSpanned = Html.fromHtml(hotel.getDescriptions().getRoomAmenity());
            String description = descriptionSpanned.toString().replace("\n", "");
        } catch (Exception e) {
            roomAmenityLayout.setVisibility(View.GONE);
        }

        roomAmenityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HotelInfo.this, HotelInfoDescription.class);
                Spanned s = Html.fromHtml(hotel.getDescriptions().getRoomAmenity());
                String text = s.toString().replace("\n", "");
                intent.putExtra("title", roomAmenityTitle.getText());
                intent.putExtra("text", text);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        final LinearLayout locationInfoLayout = findViewById(R.id.activity_hotel_info_location_information_layout);
        styleLayout(locationInfoLayout);
        final TextView locationInfoTitle = findViewById(R.id.activity_hotel_info_location_information_title);

        // Same parse check, applied to the location text.
        try {
            Spanned descriptionSpanned = Html.fromHtml(hotel.getDescriptions().getLocationInformation());
            String description = descriptionSpanned.toString().replace("\n", "");
        } catch (Exception e) {
            locationInfoLayout.setVisibility(View.GONE);
        }

        locationInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HotelInfo.this, HotelInfoDescription.class);
                Spanned s = Html.fromHtml(hotel.getDescriptions().getLocationInformation());
                String text = s.toString().replace("\n", "");
                intent.putExtra("title", locationInfoTitle.getText());
                intent.putExtra("text", text);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        LinearLayout attractionLayout = findViewById(R.id.activity_hotel_info_attraction_layout);
        styleLayout(attractionLayout);
        // Every child of this layout must be a TextView, since each one is cast without a check;
        // the loop sets the same color styleLayout already applied.
        for (int i = 0; i < attractionLayout.getChildCount(); i++) {
            ((TextView)attractionLayout.getChildAt(i)).setTextColor(Splash.buttonsTextColor);
        }

        final TextView attractionTitle = findViewById(R.id.activity_hotel_info_attaraction_title);

        // Same parse check, applied to the attraction text.
        try {
            Spanned descriptionSpanned = Html.fromHtml(hotel.getDescriptions().getAttractionInformation());
            String description = descriptionSpanned.toString().replace("\n", "");
        } catch (Exception e) {
            attractionLayout.setVisibility(View.GONE);
        }

        attractionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HotelInfo.this, HotelInfoDescription.class);
                Spanned s = Html.fromHtml(hotel.getDescriptions().getAttractionInformation());
                String text = s.toString().replace("\n", "");
                intent.putExtra("title", attractionTitle.getText());
                intent.putExtra("text", text);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        ((RippleView)toolbar.findViewById(R.id.activity_hotel_info_toolbar_map)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Coordinates of exactly 0,0 count as unknown, so the tap does nothing.
                if (hotel.getLatitude() == 0 && hotel.getLongitude() == 0) {
                    return;
                }
                Intent intent = new Intent(HotelInfo.this, HotelLocation.class);
                intent.putExtra("lat", hotel.getLatitude());
                intent.putExtra("lon", hotel.getLongitude());
                intent.putExtra("title", hotel.getName());
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        LinearLayout facilitiesLayout = findViewById(R.id.activity_hotel_info_facilities_layout);
        styleLayout(facilitiesLayout);
        final TextView facilitiesTitle = findViewById(R.id.activity_hotel_info_facilities_title);

        int facilityCount = 0;

        // A null facilities list makes size() throw, which hides the section and leaves
        // facilityCount at 0, so the loop below adds nothing.
        try {
            facilityCount = hotel.getFacilities().size();
        } catch (Exception e) {
            facilitiesLayout.setVisibility(View.GONE);
        }

        for (int i = 0; i < facilityCount; i++) {
            // Each facility entry is looked up in Splash.facilityNames and ends with a newline;
            // e.g. two facilities give "name1\nname2\n".
            facilitiesText += Splash.facilityNames.get(hotel.getFacilities().get(i)) + "\n";
        }

        // The listener is set even when the section is hidden, and it sends whatever text was
        // collected above.
        facilitiesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HotelInfo.this, HotelInfoDescription.class);
                intent.putExtra("title", facilitiesTitle.getText());
                intent.putExtra("text", facilitiesText);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        ImageView phone = findViewById(R.id.activity_hotel_info_phone);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call, so no call permission is involved.
                Intent dialer = new Intent(Intent.ACTION_DIAL);
                dialer.setData(Uri.parse("tel:" + hotel.getPhone()));
                dialer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                HotelInfo.this.startActivity(dialer);
            }
        });

        try {
            // Hidden when the phone is null or empty; the catch also hides it if reading the phone
            // throws.
            if (hotel.getPhone() == null || hotel.getPhone().equals("") || hotel.getPhone().equals("")) {
                phone.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            phone.setVisibility(View.GONE);
        }

        SliderLayout mDemoSlider = findViewById(R.id.activity_hotel_info_slider);
        mDemoSlider.setBackgroundColor(Splash.appBackgroundColor);

        // Only images with a non-empty large thumbnail count, but the original URL is what gets
        // added. An image whose thumbnail cannot be read is skipped and the rest are still added.
        try {
            // The outer catch covers a failure of the image list itself, such as a null list, and
            // leaves the slider with no pages.
            for (HotelListImageObject i : hotel.getImages()) {
                try {
                    if (!i.getThumbnailImages().getLarge().equals("")) {
                        imageUrls.add(i.getOriginal());
                    }
                } catch (Exception e) {
                    Log.w("HotelInfo", "Skipping hotel image with unreadable thumbnail", e);
                }
            }
        } catch (Exception e) {
        }

        // The page indicator dots are hidden; each slide carries its own position caption instead.
        mDemoSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

        for (int i = 0; i < imageUrls.size(); i++) {
            BaseSliderView sliderView = new com.daimajia.slider.library.SliderTypes.TextSliderView(this);
            // The caption is the 1-based position over the total: the third of five images reads
            // "3/5". Java evaluates + left to right, so i + 1 is summed before any concatenation.
            sliderView.description(i + 1 + "/" + imageUrls.size());
            sliderView.image(imageUrls.get(i));
            mDemoSlider.addSlider(sliderView);
        }

        // Logged once per onCreate, after the whole view is built.
        EventsManager.logHotelViewItem(this, hotel, searchInfo);
    }

    /**
     * Gives a section its rounded background and colors each direct TextView child; other children
     * and nested views keep their colors.
     */
    private void styleLayout(LinearLayout layout) {
        layout.setBackground(UiUtils.createRoundedButtonBackground(this));
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof TextView)
                ((TextView) layout.getChildAt(i)).setTextColor(Splash.buttonsTextColor);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the pull-in-right/push-out-left pair used when opening the detail
        // screens.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
}

/*
 * Shows one hotel's details from the hotel object and search info passed in the launching intent,
 * with themed section buttons that open detail, dialer or map screens. onCreate fills the name,
 * address, stars, phone and room list, and hides each section whose data is missing or cannot be
 * read. Images go into a slider: if the hotel already carries more than one image, initFilterMaps
 * builds it at once; otherwise fetchHotelImages loads the list from the server and builds it from
 * the callback. Click listeners read the static hotel field when tapped, and onCreate and onResume
 * point that field at this screen's hotel.
 */
package ir.elnolin.travel.android.localhotel.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.hotel.ui.HotelInfoDescription;
import ir.elnolin.travel.android.hotellocal.adapter.HotelRoomAdapter;
import ir.elnolin.travel.android.localhotel.network.LocalHotelApi;
import ir.elnolin.travel.android.localhotel.object.HotelLocalListImageObject;
import ir.elnolin.travel.android.localhotel.object.HotelLocalListObject;
import ir.elnolin.travel.android.localhotel.object.HotelLocalListnearTerminalsObject;
import ir.elnolin.travel.android.localhotel.object.HotelLocalNearAreasObject;
import ir.elnolin.travel.android.localhotel.object.HotelLocalSearchInfo;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.MyTextViewEx;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;
import ir.elnolin.travel.android.ui.global.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * All screen state lives in instance fields filled during onCreate; the Retrofit callback writes
 * the images field and screenHotel's image list from the main thread.
 */
public class HotelLocalInfo extends BaseActivity {

    /**
     * Set in onCreate and read by every click listener. It is static, so each instance sets it
     * back to its own hotel when it resumes.
     */
    public static HotelLocalListObject hotel;
    /**
     * This instance's own hotel, kept so onResume can put it back into the shared static field.
     */
    HotelLocalListObject screenHotel;
    /**
     * Slide URLs built by initFilterMaps, in the order of the hotel's images; nothing in this
     * class clears it.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    HotelLocalSearchInfo searchInfo;
    /**
     * Anchor view for every snackbar on this screen.
     */
    CoordinatorLayout coordinatorLayout;
    /**
     * Indefinite "receiving data" snackbar created in onCreate; the fetch callbacks dismiss it on
     * a 200 response or on failure.
     */
    Snackbar snackbar;
    /**
     * Replaced with a new dialog on each fetch; the callbacks dismiss whichever dialog this field
     * holds.
     */
    LoadingDialog loader;
    /**
     * Last non-empty image list received from the server, copied into screenHotel's images on
     * success.
     */
    ArrayList<HotelLocalListImageObject> images = new ArrayList<>();
    /**
     * Index-aligned lists: entry i of each holds the latitude, longitude and title of near area i,
     * stored as strings for the intent extras.
     */
    ArrayList<String> areaLatitudes = new ArrayList<>();
    ArrayList<String> areaLongitudes = new ArrayList<>();
    ArrayList<String> areaTitles = new ArrayList<>();
    /**
     * Index-aligned like the area lists, one entry per nearby terminal.
     */
    ArrayList<String> terminalLatitudes = new ArrayList<>();
    ArrayList<String> terminalLongitudes = new ArrayList<>();
    ArrayList<String> terminalTitles = new ArrayList<>();

    /**
     * Gives a section button the shared rounded background and recolors its direct TextView
     * children; TextViews nested inside child layouts keep their color.
     */
    private void applyTheme(LinearLayout layout) {
        layout.setBackground(UiUtils.createRoundedButtonBackground(this));
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof TextView) {
                ((TextView) layout.getChildAt(i)).setTextColor(Splash.buttonsTextColor);
            }
        }
    }

    /**
     * Builds the slider from screenHotel's images. Each image whose large thumbnail is a non-empty
     * string contributes its original URL; an image whose thumbnail object or large value is null
     * throws in the inner try and is skipped with a log line.
     */
    private void initFilterMaps() {
        try {
            // A null image list throws here, and the outer catch lets the slider build go ahead
            // with nothing collected.
            for (HotelLocalListImageObject objects : screenHotel.getImages()) {
                try {
                    if (!objects.getThumbnailImages().getLarge().equals("")) {
                        String url = objects.getOriginal();
                        // CDN images are loaded through the API image endpoint
                        if (url.contains("http://cdn.hotelimages.example")) {
                            // Every '/' becomes '-XY-' so the whole URL travels as one path
                            // segment; for example a path part 'a/b.jpg' becomes 'a-XY-b.jpg'
                            // before the endpoint prefix is added.
                            url = url.replace("/", "-XY-");
                            url = "https://api.travel.example/api2/HotelSales/GetImageFile/" + url;
                        }
                        imageUrls.add(url);
                    }
                } catch (Exception e) {
                    Log.w("HotelLocalInfo", "Skipping hotel image with unreadable thumbnail", e);
                }
            }
        } catch (Exception e) {
            // show whatever images were collected so far
        }

        SliderLayout sliderShow = ((SliderLayout) findViewById(R.id.activity_hotel_local_info_slider));
        // Page dots are hidden; each slide's label shows its position instead.
        sliderShow.setBackgroundColor(Splash.appBackgroundColor);
        sliderShow.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        BaseSliderView sliderView;
        for (int i = 0; i < imageUrls.size(); ++i) {
            // one slide per image, labelled "position/count"
            sliderView = new com.daimajia.slider.library.SliderTypes.TextSliderView(this);
            // With three URLs the labels read 1/3, 2/3 and 3/3.
            sliderView.description((i + 1) + "/" + imageUrls.size());
            sliderView.image(imageUrls.get(i));
            sliderShow.addSlider(sliderView);
        }
    }

    /**
     * Requests the hotel's image list, then builds the slider with initFilterMaps exactly once on
     * every path: success, any error status, or network failure. A loading dialog is shown until a
     * response or failure arrives.
     */
    public void fetchHotelImages(final String hotelId) {
        loader = new LoadingDialog(this);
        loader.show(this);
        // Creating Interceptor for custom header
        // Config OKHttpClient
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                // Setting timeouts
                .readTimeout(120L, TimeUnit.SECONDS)
                .connectTimeout(120L, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
                        // Runs for each request this client sends: rebuilds the request with the
                        // app's headers, including Splash.authorization, then passes it on.
                        Request original = chain.request();
                        Request.Builder requestBuilder = original.newBuilder();
                        Splash.addRequestHeaders(HotelLocalInfo.this, Splash.authorization, requestBuilder);
                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    }
                });

        OkHttpClient client = httpClient.build();

        // Config Retrofit

        Retrofit.Builder builder = new Retrofit.Builder()
                // Setting the Root URL
                .baseUrl(getString(R.string.tour_url, ""))
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                // Adding Client
                .client(client);

        // The base URL is the tour_url string resource formatted with an empty argument; the call
        // path below is relative to it.
        Retrofit retrofit = builder.build();
        LocalHotelApi api = retrofit.create(LocalHotelApi.class);
        // Records the hotel id with EventsManager before the request is sent.
        EventsManager.logSearchTerm(HotelLocalInfo.this, hotelId, false);
        // The id is appended to a relative path; id 42 gives HotelSales/GetHotelImages/42 under
        // the base URL.
        Call<List<HotelLocalListImageObject>> call = api.fetchRoomImages("HotelSales/GetHotelImages/" + hotelId);

        // enqueue sends the request off the main thread and, on Android, delivers onResponse or
        // onFailure back on it, so the callbacks can touch views directly.
        call.enqueue(new Callback<List<HotelLocalListImageObject>>() {
            @Override
            public void onResponse(Call<List<HotelLocalListImageObject>> call, Response<List<HotelLocalListImageObject>> response) {
                // Any HTTP response, error codes included, ends the loading dialog here.
                loader.dismiss();
                // Only status 200 counts as success; every other code, 2xx or not, takes the error
                // branch.
                if (response.code() == 200) {
                    snackbar.dismiss();

                    List<HotelLocalListImageObject> temp = response.body();

                    // A null or empty body keeps the hotel's existing images, and the slider is
                    // still built from them at the end.
                    if (temp != null && temp.size() > 0) {

                        // Cleared first so a later fetch replaces the list instead of adding to
                        // it.
                        images.clear();
                        for (HotelLocalListImageObject hotel : temp) {
                            images.add(hotel);
                        }

                        // Refills the hotel's image list, because initFilterMaps at the end reads
                        // screenHotel.getImages() again.
                        screenHotel.getImages().clear();
                        screenHotel.getImages().addAll(images);

                    } else {
                        loader.dismiss();
                    }

                } else {
                    // Non-200 responses are logged as a failed local hotel search, and the slider
                    // is built from the images the hotel already had before the status is
                    // examined.
                    EventsManager.logEvent(HotelLocalInfo.this, EventsManager.EventType.HOTEL_LOCAL_SEARCH, EventsManager.EventResult.ERROR);

                    initFilterMaps();
                    if (response.code() == 401) {
                        Intent intent = new Intent(HotelLocalInfo.this, Splash.class);
                        // 401 sends the user back to Splash in a new task that replaces the whole
                        // back stack, so this screen cannot be returned to.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        return;
                    } else if (response.code() == 400) {
                        // After this snackbar, only the slider build above runs.
                        loader.dismiss();
                        Snackbar.make(coordinatorLayout, getString(R.string.no_record_found), Snackbar.LENGTH_LONG).show();
                        return;

                    } else {
                        // Any other non-200 status ends quietly, with the slider already built.
                        return;
                    }
                }
                initFilterMaps();
            }

            @Override
            public void onFailure(Call<List<HotelLocalListImageObject>> call, Throwable t) {
                // Network or parsing failure: log it, dismiss both the loading dialog and the
                // receiving-data snackbar, tell the user nothing was found, and still show the
                // existing images.
                EventsManager.logEvent(HotelLocalInfo.this, EventsManager.EventType.HOTEL_LOCAL_SEARCH, EventsManager.EventResult.ERROR);

                loader.dismiss();
                snackbar.dismiss();
                Snackbar.make(coordinatorLayout, getString(R.string.no_record_found), Snackbar.LENGTH_LONG).show();

                initFilterMaps();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; the transition call then replaces the default
        // exit animation with pull_in_left/push_out_right.
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hotel = screenHotel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_local_info);
        findViewById(R.id.activity_hotel_local_info_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        int color = Splash.themeTextColor;
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.activity_hotel_local_info_layout);
        // Created here but not shown here; it only needs to exist before a fetch callback
        // dismisses it.
        snackbar = Snackbar.make(coordinatorLayout, getString(R.string.receiving_data), Snackbar.LENGTH_INDEFINITE);
        ImageView imageView = (ImageView) findViewById(R.id.activity_hotel_local_info_toolbar_back_icon);
        // Back and map icons are tinted with the theme text color to match the toolbar background
        // set above.
        imageView.setImageDrawable(UiUtils.tintDrawable(imageView.getDrawable(), color));
        ImageView mapIcon = (ImageView) findViewById(R.id.activity_hotel_local_info_toolbar_map_icon);
        mapIcon.setImageDrawable(UiUtils.tintDrawable(mapIcon.getDrawable(), color));
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_hotel_local_info_toolbar);
        setSupportActionBar(toolbar);
        // The default action bar title is turned off; the hotel name is shown in the content
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Intent intent = getIntent();
        // Both extras are required: a missing mHotel leaves hotel null and the getCode call below
        // throws, and a missing searchInfo fails at loadLocalSearchInfoToView.
        searchInfo = (HotelLocalSearchInfo) intent.getSerializableExtra("searchInfo");
        hotel = (HotelLocalListObject) intent.getSerializableExtra("mHotel");
        screenHotel = hotel;
        final String hotelCode = hotel.getCode();
        View localSearchInfo = findViewById(R.id.activity_hotel_local_info_toolbar_search_info);
        // searchInfo fills the toolbar's search summary view.
        searchInfo.loadLocalSearchInfoToView(localSearchInfo);
        RippleView backToolbarButton = (RippleView) toolbar.findViewById(R.id.activity_hotel_local_info_toolbar_back);

        backToolbarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final MyTextViewEx contentAddress = (MyTextViewEx) findViewById(R.id.activity_hotel_local_info_content_address);
        // The address is shown trimmed; null or empty hides the view, while an address of only
        // spaces stays visible with empty text.
        if (hotel.getAddress() == null || hotel.getAddress().isEmpty()) {
            contentAddress.setVisibility(View.GONE);
        } else {
            contentAddress.setText(hotel.getAddress().trim());
        }

        AppCompatRatingBar contentRate = (AppCompatRatingBar) findViewById(R.id.activity_hotel_local_info_content_rate);
        // A rating of exactly zero hides the bar; any other value, fractions such as 3.5 included,
        // is shown as given.
        if (hotel.getStars() == 0f) {
            contentRate.setVisibility(View.GONE);
        } else {
            contentRate.setRating(hotel.getStars());
        }

        TextView contentName = (TextView) findViewById(R.id.activity_hotel_local_info_content_name);
        contentName.setText(hotel.getName());

        ImageView phone = (ImageView) findViewById(R.id.activity_hotel_local_info_phone);
        final TextView phone_number = (TextView) findViewById(R.id.phone_number_text);
        phone_number.setText(hotel.getPhone());
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call; the
        // number comes from the static hotel at tap time.
        phone_number.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + hotel.getPhone()));
                dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dialIntent);
            }
        });
        try {

            // Hides only the phone icon for a null or empty number; the number text stays
            // clickable either way.
            if (hotel.getPhone() == null || hotel.getPhone().equals("") || hotel.getPhone().equals("")) {
                phone.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            phone.setVisibility(View.GONE);
        }


        RecyclerView roomsRecycler = (RecyclerView) findViewById(R.id.activity_hotel_local_info_rooms_recycler);
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
        roomsRecycler.setLayoutManager(layoutManager);
        roomsRecycler.setItemAnimator(new DefaultItemAnimator());
        // The raw ArrayList cast needs getProducts() to return an ArrayList at run time, or it
        // throws ClassCastException; the adapter also receives searchInfo and the hotel.
        mAdapter = new HotelRoomAdapter(HotelLocalInfo.this, (ArrayList) hotel.getProducts(), searchInfo, hotel);
        roomsRecycler.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();


        final LinearLayout rollsLayout = (LinearLayout) findViewById(R.id.activity_hotel_local_info_content_rolls_layout);
        applyTheme(rollsLayout);
        final TextView rollsTitle = (TextView) findViewById(R.id.activity_hotel_local_info_content_rolls_title);


        // The check-in/out section shows only when both times are non-null and non-empty; one
        // missing value hides it.
        if (hotel.getCheckinFrom() == null || hotel.getCheckoutTo() == null || hotel.getCheckinFrom().equals("") || hotel.getCheckoutTo().equals("")) {
            rollsLayout.setVisibility(View.GONE);
        } else {

            rollsLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HotelLocalInfo.this, HotelLocalInfoDescription.class);
                    // For check-in 14:00 and check-out 12:00 the text is two lines: the check-in
                    // label with 14:00, then the check-out label with 12:00.
                    String text = String.format(Locale.ENGLISH, "%s: %s\n%s: %s", getString(R.string.check_in_time), hotel.getCheckinFrom(), getString(R.string.check_out_time), hotel.getCheckoutTo());
                    // The title goes out as the section title's CharSequence, which the
                    // description screen reads back with getCharSequenceExtra.
                    intent.putExtra("title", rollsTitle.getText());
                    intent.putExtra("text", text);
                    startActivity(intent);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
            });

        }
        final LinearLayout descriptionLayout = (LinearLayout) findViewById(R.id.activity_hotel_local_info_description_layout);
        applyTheme(descriptionLayout);
        final TextView descriptionTitle = (TextView) findViewById(R.id.activity_hotel_local_info_description_title);


        // hide the section when the hotel information cannot be read
        try {
            // Parsing here only tests that getHotelInformation() can be read and rendered: any
            // exception, such as a null descriptions object, hides the section. The click handler
            // reads and parses the text again.
            String content2 = hotel.getDescriptions().getHotelInformation();
            String content3 = Html.fromHtml(content2).toString().replace("\n", "");
        } catch (Exception e) {
            descriptionLayout.setVisibility(View.GONE);
        }



        descriptionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HotelLocalInfo.this, HotelLocalInfoDescription.class);
                String content2 = hotel.getDescriptions().getHotelInformation();
                // fromHtml drops the markup and the newlines it produces are then removed, so all
                // paragraphs join into one run of text.
                String content = Html.fromHtml(content2).toString().replace("\n", "");
                intent.putExtra("title", descriptionTitle.getText());
                intent.putExtra("text", content);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });


        final RecyclerView facilitiesRecycler = (RecyclerView) findViewById(R.id.activity_hotel_local_info_facilities_recycler);


        // The hotel amenity, room amenity and facilities sections use the same readability test
        // and open the same hotel information text, each under its own title.
        final LinearLayout hotelLayout = (LinearLayout) findViewById(R.id.activity_hotel_local_info_hotel_amenity_layout);
        applyTheme(hotelLayout);
        final TextView hotelTitle = (TextView) findViewById(R.id.activity_hotel_local_info_hotel_amenity_title);
        try {
            String hotelContent2 = hotel.getDescriptions().getHotelInformation();
            String hotelContent3 = Html.fromHtml(hotelContent2).toString().replace("\n", "");
        } catch (Exception e) {
            hotelLayout.setVisibility(View.GONE);
        }

        hotelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HotelLocalInfo.this, HotelLocalInfoDescription.class);
                String hotelContent = hotel.getDescriptions().getHotelInformation();
                String content = Html.fromHtml(hotelContent).toString().replace("\n", "");
                intent.putExtra("title", hotelTitle.getText());
                intent.putExtra("text", content);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
        final LinearLayout amenitiesLayout = (LinearLayout) findViewById(R.id.activity_hotel_local_info_room_amenity_layout);
        applyTheme(amenitiesLayout);
        final TextView amenityTitle = (TextView) findViewById(R.id.activity_hotel_local_info_room_amenity_title);
        try {
            String content5 = hotel.getDescriptions().getHotelInformation();
            String content6 = Html.fromHtml(content5).toString().replace("\n", "");
        } catch (Exception e) {
            amenitiesLayout.setVisibility(View.GONE);
        }


        amenitiesLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This section opens HotelInfoDescription from the hotel package rather than
                // HotelLocalInfoDescription, with the same title and text extras.
                Intent intent = new Intent(HotelLocalInfo.this, HotelInfoDescription.class);
                String content = hotel.getDescriptions().getHotelInformation();
                String content2 = Html.fromHtml(content).toString().replace("\n", "");
                intent.putExtra("title", amenityTitle.getText());
                intent.putExtra("text", content2);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });


        final LinearLayout attractionLayout = (LinearLayout) findViewById(R.id.activity_hotel_local_info_attraction_layout);
        applyTheme(attractionLayout);
        // The direct cast needs every child of this layout to be a TextView, or it throws
        // ClassCastException.
        for (int i = 0; i < attractionLayout.getChildCount(); i++) {
            ((TextView) attractionLayout.getChildAt(i)).setTextColor(Splash.buttonsTextColor);
        }
        final TextView attraction = (TextView) findViewById(R.id.activity_hotel_local_info_attaraction_title);

        try {
            // A null near-area list throws and hides the section; an empty list leaves it visible,
            // and the map screen then gets three empty lists.
            for (int a = 0; a < hotel.getNearAreas().size(); ++a)

            {
                HotelLocalNearAreasObject n = hotel.getNearAreas().get(a);
                // String.valueOf writes each coordinate as text so it fits the string-list extras.
                areaLatitudes.add(String.valueOf(n.getLatitude()));
                areaLongitudes.add(String.valueOf(n.getLongitude()));
                areaTitles.add(n.getPersianName());
            }
        } catch (Exception e) {
            attractionLayout.setVisibility(View.GONE);
        }

        attractionLayout.setOnClickListener(new View.OnClickListener()

        {

            @Override
            public void onClick(View v) {


                Intent intent = new Intent(HotelLocalInfo.this, HotelLocalNearAreaLocation.class);
                // The three lists go out under lat, lon and title, with entry i of each describing
                // the same place.
                intent.putStringArrayListExtra("lat", areaLatitudes);
                intent.putStringArrayListExtra("lon", areaLongitudes);
                intent.putStringArrayListExtra("title", areaTitles);

                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
        final LinearLayout terminalLayout = (LinearLayout) findViewById(R.id.activity_hotel_local_info_location_information_layout);
        applyTheme(terminalLayout);
        for (int i = 0; i < terminalLayout.getChildCount(); i++) {
            ((TextView) terminalLayout.getChildAt(i)).setTextColor(Splash.buttonsTextColor);
        }
        final TextView location_information_title = (TextView) findViewById(R.id.activity_hotel_local_info_location_information_title);

        try {
            // Same pattern for nearby terminals, with each terminal's name as its title; a null
            // list hides the section.
            for (int c = 0; c < hotel.getNearTerminals().size(); ++c)

            {
                HotelLocalListnearTerminalsObject n = hotel.getNearTerminals().get(c);
                terminalLatitudes.add(String.valueOf(n.getLatitude()));
                terminalLongitudes.add(String.valueOf(n.getLongitude()));
                terminalTitles.add(n.getName());

            }
        } catch (Exception e) {
            terminalLayout.setVisibility(View.GONE);
        }


        terminalLayout.setOnClickListener(new View.OnClickListener()

        {

            @Override
            public void onClick(View v) {


                Intent intent = new Intent(HotelLocalInfo.this, HotelLocalNearTerminalsLocation.class);
                intent.putStringArrayListExtra("lat", terminalLatitudes);
                intent.putStringArrayListExtra("lon", terminalLongitudes);
                intent.putStringArrayListExtra("title", terminalTitles);

                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });


        RippleView map = (RippleView) toolbar.findViewById(R.id.activity_hotel_local_info_toolbar_map);
        // Opens the location screen with the coordinates, name and phone of the static hotel.
        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the map only when both coordinates are non-null and not "".
                if (hotel.getLatitude() != null && hotel.getLongitude() != null
                        && !"".equals(hotel.getLatitude()) && !"".equals(hotel.getLongitude())) {
                    Intent i = new Intent(HotelLocalInfo.this, HotelLocalLocation.class);
                    i.putExtra("lat", hotel.getLatitude());
                    i.putExtra("lon", hotel.getLongitude());
                    String title = hotel.getName();
                    String phone = hotel.getPhone();
                    i.putExtra("title", title);
                    i.putExtra("phone", phone);
                    startActivity(i);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
            }
        });

        final LinearLayout facilitiesLayout = (LinearLayout) findViewById(R.id.activity_hotel_local_info_facilities_layout);
        applyTheme(facilitiesLayout);
        final TextView facilitiesTitle = (TextView) findViewById(R.id.activity_hotel_local_info_facilities_title);
        try {
            String facilitiesContent2 = hotel.getDescriptions().getHotelInformation();
            String content8 = Html.fromHtml(facilitiesContent2).toString().replace("\n", "");
        } catch (Exception e) {
            facilitiesLayout.setVisibility(View.GONE);
        }


        facilitiesLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HotelLocalInfo.this, HotelLocalInfoDescription.class);
                String facilitiesContent = hotel.getDescriptions().getHotelInformation();
                String content5 = Html.fromHtml(facilitiesContent).toString().replace("\n", "");
                intent.putExtra("title", facilitiesTitle.getText());
                intent.putExtra("text", content5);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        // With more than one image on the hotel the slider is built at once; with zero or one, the
        // list is fetched by hotel package number and the slider is built in the callback.
        if (hotel.getImages().size() > 1) {
            initFilterMaps();
        } else {
            fetchHotelImages(hotel.getHotelPackageNumber());
        }



    }

}

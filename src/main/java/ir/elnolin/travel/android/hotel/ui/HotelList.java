/*
 * Shows the results of a hotel search as a paged list or a map, and lets the user re-sort, filter
 * and open a hotel. requestBody holds the JSON search request: sort and filter taps rewrite its
 * "sorts", "filters", "session_id" and "skip" fields, store it, and pass it to searchHotels, which
 * replaces the whole list. onLoadMore, called by the list fragment, adds 25 to "skip" and calls
 * loadMoreHotels, which appends a page and only then stores the advanced request.
 * searchGeneration, loadFinished and totalCount tie the two paths together: a page started before
 * the latest full search is dropped, onLoadMore starts no page while its gate is closed, and
 * paging stops once the held count equals the total. refreshList and initFilterMaps hand the
 * shared hotels list to whichever fragment listMode selects.
 */
package ir.elnolin.travel.android.hotel.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.wang.avi.AVLoadingIndicatorView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.hotel.object.HotelFilterInfo;
import ir.elnolin.travel.android.hotel.object.HotelListObject;
import ir.elnolin.travel.android.hotel.object.HotelListResponseObject;
import ir.elnolin.travel.android.hotel.object.HotelSearchInfo;
import ir.elnolin.travel.android.hotel.server.HotelService;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.MyTextTextView;
import ir.elnolin.travel.android.ui.dialog.HotelFilterDialog;
import ir.elnolin.travel.android.ui.global.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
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

public class HotelList extends BaseActivity implements HotelListFragment.HotelListListener, HotelMapFragment.MarkerSelectListener {

    /**
     * Search parameters from the launching intent. They fill the toolbar, go to the map fragment
     * and to HotelInfo, and their destination id seeds the filter dialog.
     */
    HotelSearchInfo searchInfo;
    /**
     * Current filter choices. The filter dialog opens on them, its accepted result replaces them,
     * and their getJsonArray() becomes the request's "filters".
     */
    HotelFilterInfo filterInfo;

    /**
     * JSON text of the current search request, starting as the intent's "data" extra. Sort and
     * filter taps rewrite and store it before their search is sent. A page request stores it only
     * after its page is delivered, so its "skip" is that of the last page held.
     */
    String requestBody = "";
    /**
     * Server session id, from the intent's "sessionId" extra and then from each successful full
     * search. It is copied into every sort, filter and page request.
     */
    String sessionId = "";

    /**
     * Set from each search response, sorted or filtered too. onLoadMore stops paging once
     * hotels.size() equals it.
     */
    int totalCount = 0;

    /**
     * Hotels held so far. A full search with results clears and refills it, and a page appends to
     * it. The positions onItemSelected receives index into it.
     */
    ArrayList<HotelListObject> hotels = new ArrayList<HotelListObject>();

    /**
     * Gate for onLoadMore, which does nothing while it is false. It is cleared just before a page
     * is requested. A full search's response or failure sets it again, as do a page's failure and
     * a current-generation page response.
     */
    boolean loadFinished = false;

    /**
     * Raised by each full search, so a page request started before it can be told apart.
     */
    int searchGeneration = 0;

    /**
     * Indefinite snackbar shown while a page loads. It is dismissed by the page callbacks, by
     * onLoadMore, and when the sort or filter dialog opens.
     */
    Snackbar snackbar;

    /**
     * true shows the list fragment and false the map fragment; the switch button flips it.
     */
    boolean listMode = true;

    CoordinatorLayout coordinatorLayout;
    MyTextTextView messageText;
    View loadingLayout;
    View linearLayout;
    View fragmentContainer;
    AVLoadingIndicatorView progressView;

    /**
     * Both fragments are created on first use and then kept, so switching back reuses the earlier
     * instance.
     */
    HotelListFragment listFragment;
    HotelMapFragment mapFragment;

    /**
     * Hands the current hotels to the active list or map view.
     */
    private void refreshList(boolean reload) {
        // reload is true after a full search replaced the list and false after a page was
        // appended. Only the fragment for the current mode is updated; the other gets the whole
        // list with reload true from initFilterMaps on the next switch.
        if (listMode) {
            listFragment.setHotels(hotels, reload);
        } else {
            mapFragment.showHotels(hotels, searchInfo, reload);
        }
    }

    /**
     * Shows the list or map fragment for the current mode.
     */
    private void initFilterMaps() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (listMode) {
            if (listFragment == null) {
                listFragment = new HotelListFragment();
            }
            transaction.replace(R.id.fragment, listFragment);
            transaction.commit();
            // commit only schedules the replace, and the hotels are handed to the fragment object
            // in the same call with reload true. A fragment switched in this way receives the full
            // current list.
            listFragment.setHotels(hotels, true);
        } else {
            if (mapFragment == null) {
                mapFragment = new HotelMapFragment();
            }
            transaction.replace(R.id.fragment, mapFragment);
            transaction.commit();
            mapFragment.showHotels(hotels, searchInfo, true);
        }
    }

    @Override
    public void onItemSelected(int position) {
        /**
         * go to info acitvity
         */
        Intent intent = new Intent(this, HotelInfo.class);
        intent.putExtra("searchInfo", searchInfo);
        // position must be a valid index into hotels. The chosen hotel and the search parameters
        // travel to HotelInfo as extras.
        intent.putExtra("mHotel", hotels.get(position));
        startActivity(intent);
    }

    /**
     * Runs a full search with the given JSON request and replaces the held hotels with its result.
     * It does not store the request itself: callers store it in requestBody first, or pass
     * requestBody.
     */
    public void searchHotels(final String request) {
        // Raising the generation here makes any page request still pending be discarded when it
        // answers.
        searchGeneration++;

        // Content is hidden and the loading message shown until the response decides what to
        // display.
        fragmentContainer.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);

        loadingLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(getString(R.string.receiving_data));

        // A new client is built for every call, with 60-second connect and read timeouts.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();
                // Splash.authorization is read inside intercept, so every request carries the token
                // current at send time rather than at client build time.
                Splash.addRequestHeaders(HotelList.this, Splash.authorization, builder);
                return chain.proceed(builder.build());
            }
        });
        OkHttpClient client = builder.build();

        // The base URL is a string resource formatted with an empty argument. Gson turns the
        // response into HotelListResponseObject.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url, ""))
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(client)
                .build();

        HotelService service = retrofit.create(HotelService.class);

        // The request string is sent verbatim as a JSON body. It is logged as a search before
        // sending and again, flagged true, on success.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), request);
        EventsManager.logEvent(this, EventsManager.EventType.HOTEL_SEARCH, EventsManager.EventResult.REQUEST);
        EventsManager.logHotelSearchFromJson(this, request, false);

        Call<HotelListResponseObject> call = service.searchHotels(body);
        call.enqueue(new Callback<HotelListResponseObject>() {

            @Override
            public void onFailure(Call<HotelListResponseObject> call, Throwable t) {
                EventsManager.logEvent(HotelList.this, EventsManager.EventType.HOTEL_SEARCH, EventsManager.EventResult.ERROR);
                // A network failure still reopens paging through loadFinished. The loading area
                // stays visible with the spinner hidden and a retry message.
                loadFinished = true;
                loadingLayout.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                messageText.setText(getString(R.string.message_error_in_received_data_try_again));
            }

            @Override
            public void onResponse(Call<HotelListResponseObject> call, Response<HotelListResponseObject> response) {
                // loadFinished is set before the status check, so paging reopens on every outcome,
                // 401 included.
                loadFinished = true;
                int code = response.code();
                if (code == 200) {
                    EventsManager.logEvent(HotelList.this, EventsManager.EventType.HOTEL_SEARCH, EventsManager.EventResult.SUCCESS);
                    EventsManager.logHotelSearchFromJson(HotelList.this, request, true);
                    HotelListResponseObject list = response.body();
                    // The session id of each successful search replaces the stored one, so later
                    // sort, filter and page requests carry it.
                    sessionId = list.getSessionId();
                    // A sort or filter search also replaces the list, so its total replaces the
                    // earlier one.
                    totalCount = list.getTotal();
                    List<HotelListObject> hotelList = list.getList();
                    // Only a non-empty result replaces the list. An empty or missing list leaves
                    // the earlier hotels in memory, keeps the content hidden behind a no-record
                    // message, and shows linearLayout again.
                    if (hotelList != null && hotelList.size() > 0) {
                        hotels.clear();
                        for (HotelListObject h : hotelList) hotels.add(h);
                        refreshList(true);

                        fragmentContainer.setVisibility(View.VISIBLE);
                        linearLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                    } else {
                        loadingLayout.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.GONE);
                        messageText.setText(getString(R.string.no_record_found));
                        linearLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    EventsManager.logEvent(HotelList.this, EventsManager.EventType.HOTEL_SEARCH, EventsManager.EventResult.ERROR);
                    // A 401 starts Splash in a fresh task. The flags clear this activity and the
                    // rest of the back stack.
                    if (code == 401) {
                        Intent intent = new Intent(HotelList.this, Splash.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        // Any other status keeps the content hidden and shows the retry message,
                        // as a network failure does.
                        loadingLayout.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.GONE);
                        messageText.setText(getString(R.string.message_error_in_received_data_try_again));
                    }
                }
            }
        });
    }

    /**
     * Fetches one more page with the given request and appends it. On a 200 response the request
     * is stored in requestBody, whatever the page holds.
     */
    public void loadMoreHotels(final String request) {
        // The generation at send time, compared in onResponse with the current one.
        final int generation = searchGeneration;
        snackbar.show();

        // Same client and service setup as searchHotels: a new client, 60-second timeouts and
        // headers added at send time.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();
                Splash.addRequestHeaders(HotelList.this, Splash.authorization, builder);
                return chain.proceed(builder.build());
            }
        });
        OkHttpClient client = builder.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url, ""))
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(client)
                .build();

        HotelService service = retrofit.create(HotelService.class);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), request);

        // Page requests log the search event, but unlike searchHotels they do not log the request
        // JSON.
        EventsManager.logEvent(this, EventsManager.EventType.HOTEL_SEARCH, EventsManager.EventResult.REQUEST);

        Call<HotelListResponseObject> call = service.searchHotels(body);
        call.enqueue(new Callback<HotelListResponseObject>() {
            @Override
            public void onFailure(Call<HotelListResponseObject> call, Throwable t) {
                // A failed page leaves requestBody at the old skip, so the next onLoadMore asks
                // for the same page again.
                EventsManager.logEvent(HotelList.this, EventsManager.EventType.HOTEL_SEARCH, EventsManager.EventResult.ERROR);
                if (snackbar.isShown())
                    snackbar.dismiss();
                loadFinished = true;
            }

            @Override
            public void onResponse(Call<HotelListResponseObject> call, Response<HotelListResponseObject> response) {
                // The snackbar is dismissed before the generation check, so even a discarded page
                // ends the loading notice.
                if (snackbar.isShown())
                    snackbar.dismiss();
                // A page from before the latest search belongs to an older result set.
                if (generation != searchGeneration) return;
                // A discarded page leaves loadFinished as it is, and the newer search's own
                // response sets it.
                loadFinished = true;
                int code = response.code();
                if (code == 200) {
                    EventsManager.logEvent(HotelList.this, EventsManager.EventType.HOTEL_SEARCH, EventsManager.EventResult.SUCCESS);
                    // Only a delivered page advances the stored skip.
                    requestBody = request;
                    HotelListResponseObject list = response.body();
                    List<HotelListObject> hotelList = list.getList();
                    // An empty page appends nothing, but requestBody has already advanced, so the
                    // next request moves another 25 on.
                    if (hotelList != null && hotelList.size() > 0) {
                        for (HotelListObject h : hotelList) hotels.add(h);
                        // refreshList gets false because the list was extended, not replaced.
                        refreshList(false);
                    }
                } else {
                    EventsManager.logEvent(HotelList.this, EventsManager.EventType.HOTEL_SEARCH, EventsManager.EventResult.ERROR);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        try {
            // Paging runs only while the held count differs from the search total. With totalCount
            // 60, requests go out at skip 25 and then 50, and stop once hotels.size() reaches 60.
            if (hotels.size() != totalCount) {
                if (!loadFinished) return;
                // Any leftover notice is dismissed before loadMoreHotels shows it again.
                if (snackbar.isShown()) snackbar.dismiss();
                // Starts from the stored request, whose skip is that of the last delivered page;
                // skip 0 becomes 25 in the new request. A request without an integer "skip" throws
                // JSONException here, so no page is requested and loadFinished stays true.
                JSONObject obj = new JSONObject(requestBody);
                obj.put("session_id", sessionId);
                int skip = obj.getInt("skip");
                obj.remove("skip");
                obj.put("skip", skip + 25);
                // Cleared before sending, so further scroll calls return at the gate above until a
                // callback sets it.
                loadFinished = false;
                // requestBody takes the advanced skip only once this page arrives.
                loadMoreHotels(obj.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animations replace the default exit transition.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_list);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.activity_hotel_list_layout);
        // A single snackbar is built here and reused for every page load.
        snackbar = Snackbar.make(coordinatorLayout, getString(R.string.receiving_data), Snackbar.LENGTH_INDEFINITE);

        // Each opening of this screen starts with fresh filter choices.
        filterInfo = new HotelFilterInfo(this);

        View appbar = findViewById(R.id.activity_hotel_list_toolbar_parent);
        appbar.setBackgroundColor(Splash.themeBackgroundColor);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_hotel_list_toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        sessionId = intent.getStringExtra("sessionId");
        // A missing session id becomes an empty string, and requests carry that until the first
        // search answers.
        if (sessionId == null) sessionId = "";
        // The "data" extra is the initial request JSON that every later request is derived from.
        requestBody = intent.getStringExtra("data");
        searchInfo = (HotelSearchInfo) intent.getSerializableExtra("searchInfo");
        // The intent must carry searchInfo, because it is used at once to fill the toolbar search
        // summary.
        searchInfo.loadSearchInfoToView(findViewById(R.id.activity_hotel_list_toolbar_search_info));

        int textColor = Splash.themeTextColor;
        ImageView back_icon = (ImageView) findViewById(R.id.activity_hotel_list_toolbar_back_icon);
        back_icon.setImageDrawable(UiUtils.tintDrawable(back_icon.getDrawable(), textColor));

        RippleView back = (RippleView) toolbar.findViewById(R.id.activity_hotel_list_toolbar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        loadingLayout = findViewById(R.id.activity_hotel_list_loading_layout);
        messageText = (MyTextTextView) findViewById(R.id.activity_hotel_list_text);
        progressView = (AVLoadingIndicatorView) findViewById(R.id.activity_hotel_list_progress);

        linearLayout = findViewById(R.id.activity_hotel_list_linear);
        // linearLayout takes the theme's button colour, and searchHotels hides it while loading.
        linearLayout.setBackgroundColor(Splash.buttonsBackgroundColor);
        fragmentContainer = findViewById(R.id.fragment);

        // The list view is shown first, and the first search starts at once with the intent's
        // request.
        listMode = true;
        initFilterMaps();

        searchHotels(requestBody);

        RippleView switcher = (RippleView) findViewById(R.id.activity_hotel_list_content_switch);
        switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the mode and rebuilds the shown fragment from the held hotels
                // without a new search. The button's glyph and title then name the mode a further
                // tap would show, so the title reads map while the list is on screen.
                listMode = !listMode;
                TextView switchIcon = (TextView) findViewById(R.id.activity_hotel_list_content_switch_icon);
                switchIcon.setText(listMode ? "\uF279" : "\uF03A");
                TextView switchTitle = (TextView) findViewById(R.id.activity_hotel_list_content_switch_title);
                switchTitle.setText(listMode ? getString(R.string.map) : getString(R.string.list));
                initFilterMaps();
            }
        });

        // Each sort option keeps "session_id" and replaces "sorts" with one entry, for example
        // [{"products_min_price":{"order":"asc"}}]. It resets "skip" to 0 and runs a full search
        // that replaces the list.
        RippleView sort = (RippleView) findViewById(R.id.activity_hotel_list_content_sort);
        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (snackbar.isShown())
                    snackbar.dismiss();

                // The sort dialog is inflated anew on each tap.
                View view = LayoutInflater.from(HotelList.this).inflate(R.layout.dialog_hotel_sort, null);
                AlertDialog.Builder addressDialogBuilder = new AlertDialog.Builder(HotelList.this);
                addressDialogBuilder.setView(view);
                // show() returns the dialog, and each option's handler dismisses it before
                // searching.
                final AlertDialog alertDialog = addressDialogBuilder.show();
                // A transparent window lets the inflated layout's own background and shape show.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                TextView priceHeader = (TextView) view.findViewById(R.id.dialog_hotel_sort_price_header);
                priceHeader.setBackgroundColor(Splash.themeBackgroundColor);
                priceHeader.setTextColor(Splash.themeTextColor);

                MyTextTextView price_min_to_max = (MyTextTextView) view.findViewById(R.id.dialog_hotel_sort_price_min_to_max);
                price_min_to_max.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed first, so it closes even if the stored request
                        // fails to parse.
                        alertDialog.dismiss();
                        try {
                            JSONObject oj = new JSONObject(requestBody);
                            oj.put("session_id", sessionId);
                            JSONArray array = new JSONArray();
                            JSONObject arrayObject = new JSONObject();
                            JSONObject order = new JSONObject();
                            // Ascending products_min_price: lowest price first.
                            order.put("order", "asc");
                            arrayObject.put("products_min_price", order);
                            array.put(arrayObject);
                            try {
                                // Any earlier sort is dropped, so only this single entry is sent.
                                oj.remove("sorts");
                            } catch (Exception e) {
                            }
                            oj.put("sorts", array);
                            oj.remove("skip");
                            oj.put("skip", 0);
                            // Stored before searching, so later pages and later sort or filter
                            // changes build on this request.
                            requestBody = oj.toString();
                            searchHotels(requestBody);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                MyTextTextView price_max_to_min = (MyTextTextView) view.findViewById(R.id.dialog_hotel_sort_price_max_to_min);
                price_max_to_min.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        try {
                            JSONObject oj = new JSONObject(requestBody);
                            oj.put("session_id", sessionId);
                            JSONArray array = new JSONArray();
                            JSONObject arrayObject = new JSONObject();
                            JSONObject order = new JSONObject();
                            // Descending products_min_price: highest price first.
                            order.put("order", "desc");
                            arrayObject.put("products_min_price", order);
                            array.put(arrayObject);
                            try {
                                oj.remove("sorts");
                            } catch (Exception e) {
                            }
                            oj.put("sorts", array);
                            oj.remove("skip");
                            oj.put("skip", 0);
                            requestBody = oj.toString();
                            searchHotels(requestBody);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                MyTextTextView star_min_to_max = (MyTextTextView) view.findViewById(R.id.dialog_hotel_sort_star_min_to_max);
                star_min_to_max.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        try {
                            JSONObject oj = new JSONObject(requestBody);
                            oj.put("session_id", sessionId);
                            JSONArray array = new JSONArray();
                            JSONObject arrayObject = new JSONObject();
                            JSONObject order = new JSONObject();
                            // Ascending stars.
                            order.put("order", "asc");
                            arrayObject.put("stars", order);
                            array.put(arrayObject);
                            try {
                                oj.remove("sorts");
                            } catch (Exception e) {
                            }
                            oj.put("sorts", array);
                            oj.remove("skip");
                            oj.put("skip", 0);
                            requestBody = oj.toString();
                            searchHotels(requestBody);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                MyTextTextView star_max_to_min = (MyTextTextView) view.findViewById(R.id.dialog_hotel_sort_star_max_to_min);
                star_max_to_min.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        try {
                            JSONObject oj = new JSONObject(requestBody);
                            oj.put("session_id", sessionId);
                            JSONArray array = new JSONArray();
                            JSONObject arrayObject = new JSONObject();
                            JSONObject order = new JSONObject();
                            // Descending stars.
                            order.put("order", "desc");
                            arrayObject.put("stars", order);
                            array.put(arrayObject);
                            try {
                                oj.remove("sorts");
                            } catch (Exception e) {
                            }
                            oj.put("sorts", array);
                            oj.remove("skip");
                            oj.put("skip", 0);
                            requestBody = oj.toString();
                            searchHotels(requestBody);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        RippleView filter = (RippleView) findViewById(R.id.activity_hotel_list_content_filter);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (snackbar.isShown())
                    snackbar.dismiss();
                // The dialog opens on the current filter choices and the search's destination id.
                final HotelFilterDialog dialog = new HotelFilterDialog(HotelList.this, searchInfo.getDestinationId(), filterInfo);
                dialog.show();
                dialog.getDismissButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismiss closes the dialog without touching filterInfo or the request.
                        dialog.dismiss();
                    }
                });
                dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The accepted choices replace the stored ones, so the next dialog opens
                        // with them.
                        filterInfo = dialog.getFilterInfo();
                        // If the stored request fails to parse, the empty catch below leaves it
                        // unchanged and no search is sent, although filterInfo has already
                        // changed.
                        try {
                            JSONObject oj = new JSONObject(requestBody);
                            oj.put("session_id", sessionId);
                            try {
                                oj.remove("filters");
                            } catch (Exception e) {
                            }
                            // The new filters array replaces any earlier one, and skip goes back
                            // to 0 for a fresh first page.
                            oj.put("filters", filterInfo.getJsonArray());
                            oj.remove("skip");
                            oj.put("skip", 0);
                            // Applying filters also resets the sort to ascending
                            // products_min_price, replacing any sort chosen earlier.
                            JSONArray array = new JSONArray();
                            JSONObject arrayObject = new JSONObject();
                            JSONObject order = new JSONObject();
                            order.put("order", "asc");
                            arrayObject.put("products_min_price", order);
                            array.put(arrayObject);
                            oj.put("sorts", array);
                            requestBody = oj.toString();
                            searchHotels(requestBody);
                        } catch (JSONException e) {
                        }
                    }
                });
            }
        });
    }
}

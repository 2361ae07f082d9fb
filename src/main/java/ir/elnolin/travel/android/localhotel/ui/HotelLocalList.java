/*
 * Runs the local hotel search described by the search form's JSON and keeps the results in hotels,
 * which both fragments display. onCreate stores the "data" extra as requestBody and calls
 * searchHotels, whose answer resets hotels, totalCount and sessionId and updates the visible
 * fragment through refreshList. Scrolling to the end reaches onEndReached, which derives the next
 * page's request from requestBody and calls loadMoreHotels. searchGeneration and loadFinished keep
 * stale or overlapping pages out. Choosing a hotel opens HotelLocalInfo, and switching mode swaps
 * fragments over the same list.
 */
package ir.elnolin.travel.android.localhotel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.localhotel.network.LocalHotelApi;
import ir.elnolin.travel.android.localhotel.object.HotelLocalFilterInfo;
import ir.elnolin.travel.android.localhotel.object.HotelLocalListObject;
import ir.elnolin.travel.android.localhotel.object.HotelLocalListResponseObject;
import ir.elnolin.travel.android.localhotel.object.HotelLocalSearchInfo;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.MyTextTextView;
import ir.elnolin.travel.android.ui.dialog.HotelFilterDialog2;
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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Shows the local hotel search results as a list or a map and loads further pages 20 at a time,
 * the page size the search form asks for. A filter from HotelFilterDialog2 runs a new search.
 * requestBody holds the JSON of the last search sent or of the last page delivered.
 */
public class HotelLocalList extends BaseActivity implements HotelLocalListFragment.HotelLocalListCallback, HotelMapFragment.HotelSelectListener {

    /**
     * Read from the intent in onCreate and used by the toolbar, the map fragment, the filter
     * dialog and each HotelLocalInfo screen.
     */
    HotelLocalSearchInfo searchInfo;
    /**
     * This is null until the filter button is first pressed.
     */
    HotelLocalFilterInfo filterInfo;

    /**
     * Paging and filtering build their requests from this string, so it must parse as a JSON
     * object with an integer "skip".
     */
    String requestBody = "";
    /**
     * Stays empty until an answer carries a session id. It is sent back as "session_id" with later
     * pages and filter searches, and an answer without one keeps the old value.
     */
    String sessionId = "";

    /**
     * The "total" of the last full search. Paging stops once hotels.size() reaches it.
     */
    int totalCount = 0;

    /**
     * The same list instance is handed to both fragments. A full search clears it, and each page
     * appends to it, so positions in onPageRequested index into it.
     */
    ArrayList<HotelLocalListObject> hotels = new ArrayList<HotelLocalListObject>();

    /**
     * False while a request is in flight, so only one page loads at a time.
     */
    boolean loadFinished = false;

    /**
     * Counts full searches, so a page requested before the latest search is not appended.
     */
    int searchGeneration = 0;

    /**
     * This snackbar is indefinite, so it stays until the page answer or the filter button
     * dismisses it.
     */
    Snackbar snackbar;

    /**
     * True shows HotelLocalListFragment, false HotelMapFragment.
     */
    boolean listMode = true;

    CoordinatorLayout coordinatorLayout;
    MyTextTextView messageText;
    View loadingLayout;
    View progressView;
    View linearLayout;
    View fragmentContainer;

    HotelLocalListFragment listFragment;
    HotelMapFragment mapFragment;

    /**
     * searchHotels passes true and loadMoreHotels passes false. Only the current mode's fragment
     * is updated here; the other one gets the whole list when showFragment next shows it.
     */
    private void refreshList(boolean reload) {
        if (listMode) {
            listFragment.setHotels(hotels, reload);
        } else {
            mapFragment.showHotels(hotels, searchInfo, reload);
        }
    }

    /**
     * Shows the list or map fragment for the current mode and hands it the hotels already loaded.
     */
    private void showFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (listMode) {
            if (listFragment == null) {
                listFragment = new HotelLocalListFragment();
            }
            transaction.replace(R.id.fragment, listFragment);
            transaction.commit();
            // Each fragment is created once and then reused across switches, so it receives the
            // current hotels every time it is shown.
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

    /**
     * Opens the hotel at position, from the list or from a map marker.
     */
    @Override
    public void onPageRequested(int position) {
        // position must be a valid index into hotels.
        Intent intent = new Intent(this, HotelLocalInfo.class);
        intent.putExtra("searchInfo", searchInfo);
        intent.putExtra("mHotel", hotels.get(position));
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    /**
     * Builds a client that adds the app headers to every request, on the tour service's base URL.
     */
    private LocalHotelApi createApi() {
        // A new client and Retrofit instance are built on each call, for every search and every
        // page.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                Request.Builder builder = chain.request().newBuilder();
                // Splash.authorization is read when each request is sent, not when the client is
                // built.
                Splash.addRequestHeaders(HotelLocalList.this, Splash.authorization, builder);
                return chain.proceed(builder.build());
            }
        });

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.tour_url, ""))
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(builder.build())
                .build();
        return retrofit.create(LocalHotelApi.class);
    }

    /**
     * Runs a full search: hides the results, shows the loading message, and on success replaces
     * hotels.
     */
    public void searchHotels(final String request) {
        // Incrementing first makes loadMoreHotels discard any page answer still in flight from the
        // previous search.
        searchGeneration++;
        fragmentContainer.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        messageText.setText(getString(R.string.receiving_data));

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), request);
        EventsManager.logEvent(this, EventsManager.EventType.HOTEL_LOCAL_SEARCH, EventsManager.EventResult.REQUEST);
        EventsManager.logHotelSearchFromJson(this, request, false);

        Call<HotelLocalListResponseObject> call = createApi().search(body);
        call.enqueue(new Callback<HotelLocalListResponseObject>() {
            @Override
            public void onFailure(Call<HotelLocalListResponseObject> call, Throwable t) {
                EventsManager.logEvent(HotelLocalList.this, EventsManager.EventType.HOTEL_LOCAL_SEARCH, EventsManager.EventResult.ERROR);
                // loadFinished is reset on failure as well, so paging is not blocked after an
                // error.
                loadFinished = true;
                progressView.setVisibility(View.GONE);
                messageText.setText(getString(R.string.message_error_in_received_data_try_again));
            }

            @Override
            public void onResponse(Call<HotelLocalListResponseObject> call, Response<HotelLocalListResponseObject> response) {
                loadFinished = true;
                if (response.code() == 200 && response.body() != null) {
                    EventsManager.logEvent(HotelLocalList.this, EventsManager.EventType.HOTEL_LOCAL_SEARCH, EventsManager.EventResult.SUCCESS);
                    EventsManager.logHotelSearchFromJson(HotelLocalList.this, request, true);
                    HotelLocalListResponseObject list = response.body();
                    if (list.getSessionId() != null)
                        sessionId = list.getSessionId();
                    // A missing total counts as 0, which stops paging at once because
                    // hotels.size() is always at least 0.
                    totalCount = list.getTotal() == null ? 0 : list.getTotal();
                    List<HotelLocalListObject> hotelList = list.getList();
                    // The list is cleared before both branches, so an empty answer also empties
                    // the fragment.
                    hotels.clear();
                    if (hotelList != null && hotelList.size() > 0) {
                        hotels.addAll(hotelList);
                        refreshList(true);
                        fragmentContainer.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                    } else {
                        refreshList(true);
                        progressView.setVisibility(View.GONE);
                        messageText.setText(getString(R.string.no_record_found));
                    }
                } else if (response.code() == 401) {
                    EventsManager.logEvent(HotelLocalList.this, EventsManager.EventType.HOTEL_LOCAL_SEARCH, EventsManager.EventResult.ERROR);
                    Intent intent = new Intent(HotelLocalList.this, Splash.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    EventsManager.logEvent(HotelLocalList.this, EventsManager.EventType.HOTEL_LOCAL_SEARCH, EventsManager.EventResult.ERROR);
                    progressView.setVisibility(View.GONE);
                    messageText.setText(getString(R.string.message_error_in_received_data_try_again));
                }
            }
        });
    }

    /**
     * Fetches the next page and appends it; the current results stay on screen.
     */
    public void loadMoreHotels(final String request) {
        // The search generation is captured when the page is requested and compared when its
        // answer arrives.
        final int generation = searchGeneration;
        snackbar.show();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), request);
        Call<HotelLocalListResponseObject> call = createApi().search(body);
        call.enqueue(new Callback<HotelLocalListResponseObject>() {
            @Override
            public void onFailure(Call<HotelLocalListResponseObject> call, Throwable t) {
                EventsManager.logEvent(HotelLocalList.this, EventsManager.EventType.HOTEL_LOCAL_SEARCH, EventsManager.EventResult.ERROR);
                // On failure, the generation is not compared, so even a stale page re-enables
                // paging.
                snackbar.dismiss();
                loadFinished = true;
            }

            @Override
            public void onResponse(Call<HotelLocalListResponseObject> call, Response<HotelLocalListResponseObject> response) {
                snackbar.dismiss();
                // A page answer from before the latest full search is dropped, even if it
                // succeeded, and loadFinished is left unchanged.
                if (generation != searchGeneration)
                    return;
                loadFinished = true;
                if (response.code() == 200 && response.body() != null) {
                    // Only a delivered page advances the stored skip.
                    requestBody = request;
                    List<HotelLocalListObject> hotelList = response.body().getList();
                    // An empty page adds nothing; paging may ask again while the count stays below
                    // totalCount.
                    if (hotelList != null && hotelList.size() > 0) {
                        hotels.addAll(hotelList);
                        refreshList(false);
                    }
                } else {
                    // requestBody keeps its previous skip, so the next end-of-list event asks for
                    // this same page again.
                    EventsManager.logEvent(HotelLocalList.this, EventsManager.EventType.HOTEL_LOCAL_SEARCH, EventsManager.EventResult.ERROR);
                }
            }
        });
    }

    /**
     * Asks for the next page while fewer than totalCount hotels are loaded and no request is in
     * flight. Each page advances "skip" by the request's "limit".
     */
    @Override
    public void onEndReached() {
        // With totalCount at 45 and 40 hotels loaded, one more page is requested. At 45 or more,
        // or while a request is in flight, nothing happens.
        if (hotels.size() >= totalCount || !loadFinished)
            return;
        try {
            JSONObject obj = new JSONObject(requestBody);
            obj.put("session_id", sessionId);
            // For example, skip 0 with limit 20 becomes 20, then 40 once that page arrives.
            // Without a "limit" the step is 20, and a missing "skip" throws, so no page is
            // requested.
            obj.put("skip", obj.getInt("skip") + obj.optInt("limit", 20));
            // The flag is cleared before sending, so repeated end events cannot start a second
            // request.
            loadFinished = false;
            loadMoreHotels(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    /**
     * Expects "data" (the search JSON from the search form) and "searchInfo".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_local_list);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.activity_hotel_local_list_layout);
        // The snackbar is built once and reused for every page load.
        snackbar = Snackbar.make(coordinatorLayout, getString(R.string.receiving_data), Snackbar.LENGTH_INDEFINITE);

        findViewById(R.id.activity_hotel_local_list_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_hotel_local_list_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Intent intent = getIntent();
        // This text must parse as a JSON object with an integer "skip" for paging and filtering to
        // work.
        requestBody = intent.getStringExtra("data");
        searchInfo = (HotelLocalSearchInfo) intent.getSerializableExtra("searchInfo");
        searchInfo.loadLocalSearchInfoToView(findViewById(R.id.activity_hotel_local_list_toolbar_search_info));

        ImageView backIcon = (ImageView) findViewById(R.id.activity_hotel_local_list_toolbar_back_icon);
        backIcon.setImageDrawable(UiUtils.tintDrawable(backIcon.getDrawable(), Splash.themeTextColor));
        RippleView back = (RippleView) toolbar.findViewById(R.id.activity_hotel_local_list_toolbar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        loadingLayout = findViewById(R.id.activity_hotel_local_list_loading_layout);
        messageText = (MyTextTextView) findViewById(R.id.activity_hotel_local_list_text);
        progressView = findViewById(R.id.activity_hotel_local_list_progress);
        linearLayout = findViewById(R.id.activity_hotel_local_list_linear);
        linearLayout.setBackgroundColor(Splash.buttonsBackgroundColor);
        fragmentContainer = findViewById(R.id.fragment);

        listMode = true;
        // showFragment runs before searchHotels so that listFragment exists when the search answer
        // reaches refreshList.
        showFragment();
        searchHotels(requestBody);

        RippleView switcher = (RippleView) findViewById(R.id.activity_hotel_local_list_content_switch);
        switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode flips before showFragment reads it, so the other fragment is shown.
                listMode = !listMode;
                TextView switchTitle = (TextView) findViewById(R.id.activity_hotel_local_list_content_switch_title);
                // The button is labelled with the mode a tap would switch to.
                switchTitle.setText(listMode ? getString(R.string.map) : getString(R.string.list));
                showFragment();
            }
        });

        // Accepting the filter replaces "filters" with the filter's JSON and starts again from the
        // first page.
        RippleView filter = (RippleView) findViewById(R.id.activity_hotel_local_list_content_filter);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A snackbar left over from an unfinished page load is removed before the dialog
                // opens.
                if (snackbar.isShown())
                    snackbar.dismiss();
                // Made on first use and kept, so each dialog opens with the last accepted choice.
                if (filterInfo == null)
                    filterInfo = new HotelLocalFilterInfo(HotelLocalList.this);
                // The dialog receives the search's destination id and the kept filter state.
                final HotelFilterDialog2 dialog = new HotelFilterDialog2(HotelLocalList.this, searchInfo.getDestinationId(), filterInfo);
                dialog.show();
                dialog.getDismissButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The dialog's result replaces the kept filter state even if the new
                        // search then fails.
                        filterInfo = dialog.getFilterInfo();
                        try {
                            // The request is built from the stored one, so the other search fields
                            // carry over, along with the session id from the last answer.
                            JSONObject oj = new JSONObject(requestBody);
                            oj.put("session_id", sessionId);
                            oj.put("filters", filterInfo.getJSONObject());
                            oj.put("skip", 0);
                            // The new request is stored before sending, so later pages are cut
                            // from the filtered search.
                            requestBody = oj.toString();
                            searchHotels(requestBody);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}

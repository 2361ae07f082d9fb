/*
 * Searches for travel insurance plans and lists them. onCreate reads the search form from the
 * intent, titles the toolbar with the destination and subtitles it with the duration and visa
 * type, then binds the results list to the adapter and calls search. search posts the form as JSON
 * through a Retrofit client whose interceptor adds the app's headers to each request. On a good
 * reply, each item goes through toSearchResult into results and the list replaces the loading
 * layout. An error, an empty reply or a failed call instead leaves a message in the loading
 * layout, and events are logged at each step.
 */
package ir.elnolin.travel.android.travel_insurance.ui;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.insurance.adapter.InsuranceResultsAdapter;
import ir.elnolin.travel.android.insurance.network.InsuranceApi;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceListItemsCoversObject;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceListItemsObject;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceListObject;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceSearchInfo;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceSearchResult;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.global.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * Insurance plans for the search the form passed in "searchInfo". The plans come from
 * insurance/search and are shown as cards by InsuranceResultsAdapter, which leads on to the
 * passenger screen and to the plan's covers.
 */
public class TravelInsuranceList extends BaseActivity {

    InsuranceResultsAdapter adapter;
    /**
     * Filled only in search's onResponse, which Retrofit runs on the Android main thread, so the
     * adapter and the list are never touched from two threads.
     */
    ArrayList<TravelInsuranceSearchResult> results = new ArrayList<>();
    TravelInsuranceSearchInfo searchInfo;

    RecyclerView contentRecycler;
    /**
     * The loading layout and the recycler take turns on screen. search shows the loading layout
     * and hides the recycler, and only a reply with at least one plan swaps them back.
     */
    ViewGroup loadingLayout;
    ProgressBar loadingProgress;
    TextView loadingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_insurance_list);

        // Must be present: the title, the subtitle and the request body all read it.
        searchInfo = (TravelInsuranceSearchInfo) getIntent().getSerializableExtra("searchInfo");

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_travel_insurance_list_toolbar);
        setSupportActionBar(toolbar);

        findViewById(R.id.activity_travel_insurance_list_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);

        ImageView backIcon = (ImageView) toolbar.findViewById(R.id.activity_travel_insurance_list_toolbar_back_icon);
        backIcon.setImageDrawable(UiUtils.tintDrawable(backIcon.getDrawable(), Splash.themeTextColor));

        ((RippleView) toolbar.findViewById(R.id.activity_travel_insurance_list_toolbar_back)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        // The title names the destination and the subtitle the duration and the visa type.
        TextView title = (TextView) findViewById(R.id.activity_travel_insurance_list_toolbar_title);
        title.setTextColor(Splash.themeTextColor);
        // The origin is always the R.string.iran text, so the title reads as that text, then " -
        // ", then getDestinationTitle's result.
        title.setText(getString(R.string.iran) + " - " + getDestinationTitle(searchInfo.getDestinationId()));
        TextView subtitle = (TextView) findViewById(R.id.activity_travel_insurance_list_toolbar_subtitle);
        subtitle.setTextColor(Splash.themeTextColor);
        subtitle.setText(searchInfo.getDurationType().toString(this) + " - " + searchInfo.getVisaType().toString(this));

        contentRecycler = (RecyclerView) findViewById(R.id.activity_travel_insurance_list_content_recycler);
        contentRecycler.setLayoutManager(new LinearLayoutManager(this));
        contentRecycler.setItemAnimator(new DefaultItemAnimator());
        // The adapter keeps this list; the search below refills it in place.
        adapter = new InsuranceResultsAdapter(this, results, searchInfo);
        contentRecycler.setAdapter(adapter);

        loadingLayout = (ViewGroup) findViewById(R.id.activity_travel_insurance_list_loading_layout);
        loadingProgress = (ProgressBar) findViewById(R.id.activity_travel_insurance_list_loading_progress);
        loadingText = (TextView) findViewById(R.id.activity_travel_insurance_list_loading_text);

        // search runs on every onCreate, so a recreated activity searches again instead of
        // restoring its plans.
        search();
    }

    /**
     * The country titles map a destination id to the name of a string resource. An id that is not
     * in the map is shown as it is.
     */
    private String getDestinationTitle(String destinationId) {
        // A null map also falls back to showing the raw id.
        if (Splash.insuranceCountryTitles == null || Splash.insuranceCountryTitles.get(destinationId) == null)
            return destinationId;
        // The map value is taken as the name of a string resource. If that name matches no string
        // resource, getIdentifier returns 0, and the id is shown as it is.
        int id = getResources().getIdentifier(Splash.insuranceCountryTitles.get(destinationId), "string", getPackageName());
        return id == 0 ? destinationId : getString(id);
    }

    /**
     * Posts searchInfo's request body to insurance/search and shows the plans it returns.
     */
    private void search() {
        // The screen is reset to its searching state and the list is emptied before the call, so
        // plans from an earlier search are not shown next to new ones.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        loadingText.setText(getString(R.string.searching));
        contentRecycler.setVisibility(View.GONE);
        results.clear();
        adapter.notifyDataSetChanged();

        // A new client and a new Retrofit instance are built for each search. Connecting may take
        // up to 10 s and reading the reply up to 60 s.
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.connectTimeout(10, TimeUnit.SECONDS);
        client.readTimeout(60, TimeUnit.SECONDS);
        client.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                // This runs for each request. It copies the request and adds the headers that
                // Splash.addRequestHeaders sets. Splash.authorization is read at send time, not
                // when the client is built.
                Request.Builder newRequest = chain.request().newBuilder();
                Splash.addRequestHeaders(TravelInsuranceList.this, Splash.authorization, newRequest);
                return chain.proceed(newRequest.build());
            }
        });

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(getString(R.string.base_url, ""));
        retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        retrofitBuilder.client(client.build());
        InsuranceApi api = retrofitBuilder.build().create(InsuranceApi.class);

        // The JSON text from getJsonString is sent as it is, with the application/json media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), searchInfo.getJsonString());

        // REQUEST is logged before the call is queued. The callback then logs either SUCCESS or
        // ERROR.
        EventsManager.logEvent(this, EventsManager.EventType.TRAVEL_INSURANCE_SEARCH, EventsManager.EventResult.REQUEST);
        api.searchInsurance(body).enqueue(new Callback<TravelInsuranceListObject>() {
            @Override
            public void onResponse(Call<TravelInsuranceListObject> call, retrofit2.Response<TravelInsuranceListObject> response) {
                // The spinner is hidden on every reply, so in the error and empty cases the
                // loading layout is left showing only its message.
                loadingProgress.setVisibility(View.GONE);
                TravelInsuranceListObject data = response.body();
                // Any code other than 200 counts as an error, the same as a missing body, even
                // another 2xx code such as 201.
                if (response.code() != 200 || data == null) {
                    EventsManager.logEvent(TravelInsuranceList.this, EventsManager.EventType.TRAVEL_INSURANCE_SEARCH,
                            EventsManager.EventResult.ERROR);
                    loadingText.setText(getString(R.string.message_error_in_received_data_try_again));
                    return;
                }
                EventsManager.logEvent(TravelInsuranceList.this, EventsManager.EventType.TRAVEL_INSURANCE_SEARCH,
                        EventsManager.EventResult.SUCCESS);

                // A null item list is treated as no plans, which leads to the no-record message
                // below.
                if (data.getItems() != null) {
                    for (TravelInsuranceListItemsObject item : data.getItems()) {
                        results.add(toSearchResult(item));
                    }
                }
                // The flag is true when one or more plans came back.
                EventsManager.logInsuranceSearch(TravelInsuranceList.this, searchInfo, results.size() > 0);

                // With zero plans, the recycler stays hidden and the loading layout shows the
                // no-record text.
                if (results.size() == 0) {
                    loadingText.setText(getString(R.string.no_record_found));
                    return;
                }
                loadingLayout.setVisibility(View.GONE);
                contentRecycler.setVisibility(View.VISIBLE);
                // The adapter is notified once, after the loop, for all the plans added.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<TravelInsuranceListObject> call, Throwable t) {
                EventsManager.logEvent(TravelInsuranceList.this, EventsManager.EventType.TRAVEL_INSURANCE_SEARCH,
                        EventsManager.EventResult.ERROR);
                loadingProgress.setVisibility(View.GONE);
                // Retrofit reports every failed call here, such as no connection, a timeout or a
                // body that Gson cannot parse. All of them show the no-internet message.
                loadingText.setText(getString(R.string.message_no_internet));
            }
        });
    }

    /**
     * Prices and discounts arrive as strings. The destination is the searched one, which the
     * passenger screen sends as country_code.
     */
    private TravelInsuranceSearchResult toSearchResult(TravelInsuranceListItemsObject item) {
        // Builds the plan object that the adapter shows and that the passenger and covers screens
        // receive.
        TravelInsuranceSearchResult result = new TravelInsuranceSearchResult();
        result.setCode(item.getCode());
        result.setTitle(item.getTitle());
        result.setTitleEnglish(item.getTitleEnglish());
        result.setCoverLimit(item.getCoverLimit());
        result.setExtras(item.getExtras());
        // Each of these three strings must parse as a double, so "150000" becomes 150000.0.
        // parseDouble throws on null or on text that is not a number.
        result.setPrice(Double.parseDouble(item.getPrice()));
        result.setDiscount(Double.parseDouble(item.getDiscount()));
        result.setDiscountPercentage(Double.parseDouble(item.getDiscountPercentage()));
        // The destination comes from the search, not from the item, so every plan in one reply
        // gets the same destination.
        result.setDestinationId(searchInfo.getDestinationId());
        // Without the country map, the destination name is left unset.
        if (Splash.insuranceCountryTitles != null)
            result.setDestinationName(Splash.insuranceCountryTitles.get(searchInfo.getDestinationId()));

        // Covers is always a list, empty when the item has none, so the covers screen always gets
        // a list to bind.
        ArrayList<TravelInsuranceSearchResult.InsuranceItemCover> covers = new ArrayList<>();
        if (item.getCovers() != null) {
            for (TravelInsuranceListItemsCoversObject coverObject : item.getCovers()) {
                TravelInsuranceSearchResult.InsuranceItemCover cover = new TravelInsuranceSearchResult.InsuranceItemCover();
                cover.setTitle(coverObject.getCoverTitle());
                cover.setTitleEnglish(coverObject.getCoverTitleEnglish());
                cover.setPlanCoverLimit(coverObject.getPlanCoverLimit());
                covers.add(cover);
            }
        }
        result.setCovers(covers);
        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same exit animation as the covers screen.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}

/*
 * Reads the TrainSearchInfo passed in the intent and posts it as JSON to the train search endpoint
 * through Retrofit, with the Splash request headers added. Each returned item becomes a
 * TrainSearchResultTwoWay kept in allResults. applyFilter copies the rows that pass filterInfo
 * into displayedResults, the list the TrainsAdapter was built on, and then notifies the adapter.
 * The filter dialog replaces filterInfo and calls applyFilter again. onCreate must create the
 * adapter and filterInfo before searchTrains runs, because searchTrains resets both. The loading
 * layout carries the progress, error and empty messages, and searchTrains hides the content layout
 * until a non-empty result arrives.
 */
package ir.elnolin.travel.android.train.ui;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.api.TrainApi;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.optionalservice.adapter.TrainsAdapter;
import ir.elnolin.travel.android.train.object.TrainFilterInfo;
import ir.elnolin.travel.android.train.object.TrainSearchInfo;
import ir.elnolin.travel.android.train.object.TrainSearchResult;
import ir.elnolin.travel.android.train.object.TrainSearchResultTwoWay;
import ir.elnolin.travel.android.train.object.TrainsListObject;
import ir.elnolin.travel.android.train.object.TrainsListRootObject;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.TrainListFilterDialog;
import ir.elnolin.travel.android.ui.global.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Train search results of the search form's searchInfo. Each result of Trains/Search becomes one
 * TrainSearchResultTwoWay row (depart leg only), shown through TrainsAdapter and filtered by
 * company, depart time and wagon type.
 */
public class TrainsList extends BaseActivity {

    /**
     * The loading views stay on screen after a failed or empty search, so loadingText can show the
     * error or the no-records message.
     */
    ViewGroup loadingLayout;
    TextView loadingText;
    ProgressBar loadingProgress;
    LinearLayout contentLayout;
    RecyclerView contentRecycler;
    RippleView filterButton;
    TrainsAdapter adapter;
    /**
     * Shared by reference with the adapter, so it is only cleared and refilled in place.
     */
    ArrayList<TrainSearchResultTwoWay> displayedResults = new ArrayList<>();
    /**
     * Every row from the last search, unfiltered; applyFilter reads it and searchTrains clears it
     * before each new request.
     */
    ArrayList<TrainSearchResultTwoWay> allResults = new ArrayList<>();
    /**
     * Created in onCreate from the search scope and replaced by the dialog's object on accept, so
     * an older reference to it may no longer be the one in use.
     */
    TrainFilterInfo filterInfo;
    /**
     * Comes from the intent extra "searchInfo" and feeds the request body, the toolbar text and
     * the source, destination and date fields of every row.
     */
    TrainSearchInfo searchInfo;

    /**
     * The company filter is skipped when all (or none) of the companies are selected, and the
     * depart-time filter likewise.
     */
    private void applyFilter() {
        // The list is cleared in place rather than reassigned, because the adapter holds this same
        // list.
        displayedResults.clear();
        // Both flags are computed once before the loop; true checks the company selection and
        // false checks the depart-time selection, matching how each flag is used below.
        boolean isAllCompaniesSelected = filterInfo.isAllSelected(true);
        boolean isAllDepartTimesSelected = filterInfo.isAllSelected(false);
        for (TrainSearchResultTwoWay result : allResults) {
            // includeCompany receives the precomputed flag rather than working it out again for
            // each row.
            if (filterInfo.includeCompany(result, isAllCompaniesSelected)) {
                // A null depart value passes only when the depart-time filter is skipped, so
                // includeDepartTime is never called with null.
                String depart = result.getDepartResult().getDepart(false);
                if (isAllDepartTimesSelected || (depart != null && filterInfo.includeDepartTime(depart)))
                    displayedResults.add(result);
            }
        }
        // The adapter is notified once, after the whole list is rebuilt, and the list scrolls back
        // to the top so the first filtered row is in view.
        adapter.notifyDataSetChanged();
        contentRecycler.scrollToPosition(0);
    }

    /**
     * Turns one search result into a row. Times stay in the server's "HHmm" form, which
     * TrainSearchResult formats.
     */
    private TrainSearchResultTwoWay toSearchResult(TrainsListObject item, String searchKey) {
        TrainSearchResultTwoWay result = new TrainSearchResultTwoWay();
        result.setmSearchKey(searchKey);
        TrainSearchResult depart = result.getDepartResult();
        depart.setTrainNumber(String.valueOf(item.getTrainNumber()));
        // The train id stays unset when the item has no extras.
        if (item.getExtras() != null) depart.setTrainId(item.getExtras().getTrainId());
        // Missing depart or arrive times are stored as empty strings instead of null.
        depart.setDepart(item.getDepart() == null ? "" : item.getDepart());
        depart.setArrive(item.getArrive() == null ? "" : item.getArrive());
        depart.setPrice(item.getPrice());
        // A missing or non-numeric seat count, for example "12a", makes parseInt throw, and the
        // row is then stored with 0 available.
        try {
            depart.setAvailable(Integer.parseInt(item.getAvailable()));
        } catch (Exception e) {
            depart.setAvailable(0);
        }
        depart.setWagon(item.isWagon());
        depart.setWagonSize(item.getWagonSize());
        depart.setWagonTypeNumber(String.valueOf(item.getWagonType()));
        // The wagon type name uses wagon_name first, then wagon_type_class_title, then an empty
        // string.
        depart.setWagonTypeName(item.getWagon_name() != null ? item.getWagon_name()
                : item.getWagon_type_class_title() != null ? item.getWagon_type_class_title() : "");
        if (item.getFacilities() != null) {
            depart.setHasMedia(item.getFacilities().isMedia());
            depart.setHasAirConditioning(item.getFacilities().isAirConditioning());
            if (item.getFacilities().getExtras() != null)
                depart.setExtrasFacility(item.getFacilities().getExtras());
        }
        // The company number and company name both start as the company code; below, the name is
        // replaced only when a matching resource is found.
        depart.setCompanyNumber(item.getCompanyCode());
        depart.setCompanyName(item.getCompanyCode());
        // The company name is the string resource that train_companies.json names for the code.
        if (Splash.trainCompanyNames != null && Splash.trainCompanyNames.get(item.getCompanyCode()) != null) {
            int companyNameId = getResources().getIdentifier(
                    Splash.trainCompanyNames.get(item.getCompanyCode()), "string", getPackageName());
            // getIdentifier returns 0 when no string resource has that name, and in that case the
            // code stays as the name.
            if (companyNameId != 0) depart.setCompanyName(getString(companyNameId));
        }
        // Source, destination and date come from the request rather than the response, so every
        // row of one search shares them.
        depart.setSource(String.valueOf(searchInfo.getmSourceId()));
        depart.setSourceName(searchInfo.getmSourceName());
        depart.setDestination(String.valueOf(searchInfo.getmDestinationId()));
        depart.setDestinationName(searchInfo.getmDestinationName());
        depart.setMoveDate(searchInfo.getDepartDateTimeStamp());
        // Called last, after every depart field has been filled in.
        result.calculateUniqueCompanies();
        return result;
    }

    /**
     * Resets the screen to loading, drops the old results and filter, and posts the search.
     */
    private void searchTrains() {
        // The loading view, with the searching text and spinner, replaces the content until the
        // response arrives.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText.setText(getString(R.string.searching));
        loadingProgress.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        filterInfo.reset();
        allResults.clear();
        displayedResults.clear();
        // The adapter is notified at once, so the recycler drops its old rows along with the
        // cleared list.
        adapter.notifyDataSetChanged();

        // The connect timeout is short, but reads may take up to two minutes for a slow search.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(120, TimeUnit.SECONDS);
        // Every request sent through this client gets the Splash headers, with the current
        // authorization, added before it goes out.
        builder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                Request.Builder requestBuilder = chain.request().newBuilder();
                Splash.addRequestHeaders(TrainsList.this, Splash.authorization, requestBuilder);
                return chain.proceed(requestBuilder.build());
            }
        });
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // The base URL is the tour_url string formatted with an empty argument.
        retrofitBuilder.baseUrl(getString(R.string.tour_url, ""));
        retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        retrofitBuilder.client(builder.build());
        TrainApi service = retrofitBuilder.build().create(TrainApi.class);
        Call<TrainsListRootObject> call = service.searchTrains(
                RequestBody.create(MediaType.parse("application/json"), searchInfo.getJsonString()));

        // A REQUEST event and a search log with false are written before sending; the success
        // branch logs the search again with true.
        EventsManager.logEvent(this, EventsManager.EventType.TRAIN_SEARCH, EventsManager.EventResult.REQUEST);
        EventsManager.logTrainSearch(this, searchInfo, false);
        // enqueue sends the call off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so they can change views directly.
        call.enqueue(new Callback<TrainsListRootObject>() {
            @Override
            public void onFailure(Call<TrainsListRootObject> call, Throwable t) {
                // On a network or parse failure, the spinner stops and the loading layout stays
                // visible with a try-again message; no retry is started.
                EventsManager.logEvent(TrainsList.this, EventsManager.EventType.TRAIN_SEARCH, EventsManager.EventResult.ERROR);
                loadingProgress.setVisibility(View.GONE);
                loadingText.setText(getString(R.string.message_error_in_received_data_try_again));
            }

            @Override
            public void onResponse(Call<TrainsListRootObject> call, Response<TrainsListRootObject> response) {
                loadingProgress.setVisibility(View.GONE);
                TrainsListRootObject root = response.body();
                // A non-2xx answer, or one without "results", is a failed search.
                if (response.code() != 200 || root == null || root.getDepartObjectList() == null) {
                    EventsManager.logEvent(TrainsList.this, EventsManager.EventType.TRAIN_SEARCH, EventsManager.EventResult.ERROR);
                    loadingText.setText(getString(R.string.message_error_in_received_data_try_again));
                    return;
                }
                EventsManager.logEvent(TrainsList.this, EventsManager.EventType.TRAIN_SEARCH, EventsManager.EventResult.SUCCESS);
                EventsManager.logTrainSearch(TrainsList.this, searchInfo, true);
                // An empty list still counts as a successful search, so SUCCESS is logged before
                // the no-record text is shown.
                if (root.getDepartObjectList().size() == 0) {
                    loadingText.setText(getString(R.string.no_record_found));
                    return;
                }
                // allCompanies is a static set rebuilt for each response. A LinkedHashSet keeps
                // the company codes in first-seen order and drops repeats, so codes 3, 5, 3 give
                // {3, 5}.
                TrainFilterInfo.allCompanies = new LinkedHashSet<>();
                for (TrainsListObject item : root.getDepartObjectList()) {
                    TrainSearchResultTwoWay result = toSearchResult(item, root.getSearchKey());
                    TrainFilterInfo.allCompanies.add(result.getDepartResult().getCompanyNumber());
                    allResults.add(result);
                }
                // Every company is selected before the first filter pass, so the first display is
                // not narrowed by company.
                filterInfo.selectAllCompanies(true);
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                applyFilter();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The slide-out animation is set after the default back handling has finished the
        // activity.
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trains_list);

        // The caller must pass "searchInfo", because the toolbar, adapter, filter and request all
        // read it.
        searchInfo = (TrainSearchInfo) getIntent().getSerializableExtra("searchInfo");

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_trains_list_toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.activity_trains_list_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        TextView title = (TextView) findViewById(R.id.activity_trains_list_toolbar_title);
        title.setTextColor(Splash.themeTextColor);
        title.setText(searchInfo.getmSourceName() + " - " + searchInfo.getmDestinationName());
        TextView dateText = (TextView) findViewById(R.id.activity_trains_list_toolbar_date);
        dateText.setTextColor(Splash.themeTextColor);
        dateText.setText(searchInfo.getDateRange(new MBDateTool()));
        ImageView backIcon = (ImageView) toolbar.findViewById(R.id.activity_trains_list_toolbar_back_icon);
        // The back icon is tinted with the theme text color so it matches the title.
        backIcon.setImageDrawable(UiUtils.tintDrawable(backIcon.getDrawable(), Splash.themeTextColor));
        ((RippleView) toolbar.findViewById(R.id.activity_trains_list_toolbar_back)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        // Loading
        loadingLayout = (ViewGroup) findViewById(R.id.activity_trains_list_loading_layout);
        loadingText = (TextView) findViewById(R.id.activity_trains_list_loading_text);
        loadingProgress = (ProgressBar) findViewById(R.id.activity_trains_list_loading_progress);

        // Content
        contentLayout = (LinearLayout) findViewById(R.id.activity_trains_list_content_layout);
        contentRecycler = (RecyclerView) findViewById(R.id.activity_trains_list_content_recycler);
        contentRecycler.setLayoutManager(new LinearLayoutManager(this));
        contentRecycler.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives displayedResults itself, which is why applyFilter and searchTrains
        // only change that list in place.
        adapter = new TrainsAdapter(this, displayedResults, searchInfo);
        contentRecycler.setAdapter(adapter);

        filterInfo = new TrainFilterInfo(this, searchInfo.getScope());
        filterButton = (RippleView) findViewById(R.id.activity_trains_list_content_filter);
        ((TextView) filterButton.findViewById(R.id.activity_trains_list_content_filter_text))
                .setTextColor(Splash.buttonsBackgroundColor);
        // Accept takes the dialog's filter and applies it; dismiss keeps the old one.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap from the current filterInfo.
                final TrainListFilterDialog filterDialog = new TrainListFilterDialog(TrainsList.this, filterInfo);
                filterDialog.show();
                filterDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterDialog.dismiss();
                        // The dialog's filter object replaces the field, and applyFilter then
                        // reads the new one.
                        filterInfo = filterDialog.getFilterInfo();
                        applyFilter();
                    }
                });
                filterDialog.getDismissButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterDialog.dismiss();
                    }
                });
            }
        });

        // The search starts as the last step, after the adapter and filterInfo exist, because
        // searchTrains uses both.
        searchTrains();
    }
}

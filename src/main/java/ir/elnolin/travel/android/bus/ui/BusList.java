/*
 * Runs a bus search when the screen opens and shows the trips it returns through a filter.
 * onCreate reads searchInfo, fills the toolbar and connects the RecyclerView to results, then
 * searchBuses posts searchInfo's JSON and turns each BusListObject into a BusSearchResult in
 * allResults. A good reply also refills BusFilterInfo's static company and terminal lists and
 * builds a new filterInfo, after which applyFilter copies the passing trips into results. The
 * adapter holds the results list object itself, so that list is only cleared and refilled, never
 * replaced.
 */
package ir.elnolin.travel.android.bus.ui;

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
import ir.elnolin.travel.android.bus.adapter.BusSearchResultAdapter;
import ir.elnolin.travel.android.bus.object.BusFilterInfo;
import ir.elnolin.travel.android.bus.object.BusListObject;
import ir.elnolin.travel.android.bus.object.BusSearchInfo;
import ir.elnolin.travel.android.bus.object.BusSearchResult;
import ir.elnolin.travel.android.network.BusApi;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.BusFilterDialog;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;
import ir.elnolin.travel.android.ui.global.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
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
 * Shows the buses found for the BusSearchInfo passed under "searchInfo". A tap on a trip goes on
 * through BusSearchResultAdapter to the passengers screen; the filter narrows the shown trips.
 */
public class BusList extends BaseActivity
{
    // Adapters
    BusSearchResultAdapter adapter;
    /**
     * allResults holds every trip of the last answer; results is the filtered list the adapter
     * shows.
     */
    ArrayList<BusSearchResult> allResults = new ArrayList<BusSearchResult>();
    /**
     * The same list object is handed to the adapter in onCreate. It is never reassigned, only
     * cleared and refilled, so that notifyDataSetChanged shows the new rows.
     */
    ArrayList<BusSearchResult> results = new ArrayList<BusSearchResult>();
    BusSearchInfo searchInfo;
    /**
     * Null until the first good reply. The filter button is hidden until then, and applyFilter
     * runs only after filterInfo is set, so neither the dialog nor the filter reads it while it is
     * null.
     */
    BusFilterInfo filterInfo;
    /**
     * Turns the depart timestamp into a Persian or Gregorian date for the toolbar.
     */
    MBDateTool dateTool = new MBDateTool();

    // Widgets
    RippleView filterButton;
    RecyclerView contentRecycler;
    ProgressBar loadingProgress;
    TextView loadingText;
    ViewGroup loadingLayout;

    /**
     * Refills results with the trips of allResults that pass the filter.
     */
    private void applyFilter ()
    {
        // results is cleared first and rebuilt from allResults, so each call applies the current
        // filter to the full answer rather than to earlier filtered rows.
        results.clear();
        for (BusSearchResult result : allResults)
        {
            // A trip without a depart time is kept by the time filter.
            boolean timeIncluded = result.getDepart().length() < 4 || filterInfo.includeDepartTime(result.getDepart());
            // A trip is kept only when all four tests pass: company, source terminal, destination
            // terminal and time.
            if (filterInfo.includeCompany(result, false) && filterInfo.includeSourceTerminal(result, false)
                    && filterInfo.includeDestinationTerminal(result, false) && timeIncluded)
            {
                results.add(result);
            }
        }
        // The adapter is notified before the empty check so the list and the message change
        // together.
        adapter.notifyDataSetChanged();

        // The "no record found" message reuses the loading layout with its spinner hidden. If the
        // filter rejects every trip, the filter button stays visible so the choice can be changed.
        if (results.size() == 0)
        {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            loadingText.setText(getString(R.string.no_record_found));
        }
        else
        {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Search buses for searchInfo and show them.
     */
    private void searchBuses ()
    {
        // The UI is reset before the call: the filter is hidden, both lists are emptied and the
        // adapter is notified, so old trips are gone while the search runs.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText.setText(getString(R.string.searching));
        loadingProgress.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.GONE);
        allResults.clear();
        results.clear();
        adapter.notifyDataSetChanged();

        // Search
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // A short 10-second connect timeout and a 60-second read timeout for a search that may
        // answer slowly.
        client.connectTimeout(10, TimeUnit.SECONDS);
        client.readTimeout(60, TimeUnit.SECONDS);
        // Each request from this client gets its headers from Splash.addRequestHeaders with the
        // current Splash.authorization.
        client.addInterceptor(new Interceptor()
        {
            @Override
            public okhttp3.Response intercept (Interceptor.Chain chain) throws IOException
            {
                Request request = chain.request();
                Request.Builder newRequest = request.newBuilder();
                Splash.addRequestHeaders(BusList.this, Splash.authorization, newRequest);
                return chain.proceed(newRequest.build());
            }
        });

        // The bus search is served beside bus/provision.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(getString(R.string.base_v3_url, ""));
        retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        retrofitBuilder.client(client.build());

        BusApi api = retrofitBuilder.build().create(BusApi.class);
        // The body is searchInfo's JSON string, sent as application/json; Gson reads the reply as
        // a list of BusListObject.
        Call<List<BusListObject>> call =
                api.searchBuses(RequestBody.create(MediaType.parse("application/json"), searchInfo.getJsonString()));

        // A REQUEST event and a search log marked false are sent before enqueue; a good reply logs
        // the search again marked true.
        EventsManager.logEvent(this, EventsManager.EventType.BUS_SEARCH, EventsManager.EventResult.REQUEST);
        EventsManager.logBusSearch(this, searchInfo, false);
        call.enqueue(new Callback<List<BusListObject>>()
        {
            @Override
            public void onResponse (Call<List<BusListObject>> call, retrofit2.Response<List<BusListObject>> response)
            {
                List<BusListObject> buses = response.body();
                // A non-2xx answer or a body Gson could not read leaves the error text shown.
                if (response.code() != 200 || buses == null)
                {
                    EventsManager.logEvent(BusList.this, EventsManager.EventType.BUS_SEARCH, EventsManager.EventResult.ERROR);
                    // The spinner is hidden but the layout stays up, so the error text replaces
                    // "searching" and the filter button stays hidden.
                    loadingProgress.setVisibility(View.GONE);
                    loadingText.setText(getString(R.string.message_error_in_received_data_try_again));
                    return;
                }
                EventsManager.logEvent(BusList.this, EventsManager.EventType.BUS_SEARCH, EventsManager.EventResult.SUCCESS);
                EventsManager.logBusSearch(BusList.this, searchInfo, true);

                // The filter options are the companies and terminals of this answer.
                BusFilterInfo.allCompanies.clear();
                // The lists are static, so they belong to no single screen; they are emptied
                // before the loop so that only this answer's values remain.
                BusFilterInfo.allSourceTerminals.clear();
                BusFilterInfo.allDestinationTerminals.clear();
                for (BusListObject bus : buses)
                {
                    // Each answer row becomes a BusSearchResult; numeric ids, source and
                    // destination are turned into strings with String.valueOf.
                    BusSearchResult result = new BusSearchResult();
                    result.setId(String.valueOf(bus.getId()));
                    result.setCompanyName(bus.getCompany());
                    result.setCompanyCode(bus.getCompanyCode());
                    result.setBusType(bus.getType());
                    result.setSource(String.valueOf(bus.getSource()));
                    result.setDestination(String.valueOf(bus.getDestination()));
                    result.setSourceName(bus.getSourceName());
                    result.setDestinationName(bus.getDestinationName());
                    result.setSourceTerminalName(bus.getSourceTerminal());
                    result.setDestinationTerminalName(bus.getDestinationTerminal());
                    result.setDepart(bus.getDepartTime());
                    // date is Unix seconds, as getMoveFullDate reads it.
                    result.setMoveDate((long) bus.getDate());
                    // A trip with no extras gets an empty busId instead of failing.
                    result.setBusId(bus.getExtras() == null ? "" : bus.getExtras().getBusId());
                    result.setPrice(bus.getPrice());
                    result.setDiscount(bus.getDiscounts());
                    result.setRemain(bus.getRemain());
                    allResults.add(result);

                    BusFilterInfo.allCompanies.add(result.getCompanyName());
                    BusFilterInfo.allSourceTerminals.add(result.getSourceTerminalName());
                    BusFilterInfo.allDestinationTerminals.add(result.getDestinationTerminalName());
                }
                // Built only after the static lists above are filled and before applyFilter, which
                // needs a filterInfo.
                filterInfo = new BusFilterInfo(BusList.this);
                // With no trips the filter button stays hidden, and applyFilter shows "no record
                // found".
                if (allResults.size() > 0)
                    filterButton.setVisibility(View.VISIBLE);
                applyFilter();
            }

            @Override
            public void onFailure (Call<List<BusListObject>> call, Throwable t)
            {
                // A network failure or a reply that cannot be read ends in the same error text as
                // a bad reply.
                EventsManager.logEvent(BusList.this, EventsManager.EventType.BUS_SEARCH, EventsManager.EventResult.ERROR);
                loadingProgress.setVisibility(View.GONE);
                loadingText.setText(getString(R.string.message_error_in_received_data_try_again));
            }
        });
    }

    @Override
    public void onBackPressed ()
    {
        super.onBackPressed();
        // Plays the slide-out animation after the default back handling closes the screen.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_list);

        // Get search info
        searchInfo = (BusSearchInfo) getIntent().getSerializableExtra("searchInfo");

        // Init toolbar
        findViewById(R.id.activity_bus_list_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        TextView titleText = (TextView) findViewById(R.id.activity_bus_list_toolbar_title);
        titleText.setTextColor(Splash.themeTextColor);
        titleText.setText(String.format(Locale.ENGLISH, "%s - %s", searchInfo.getmSourceName(), searchInfo.getmDestinationName()));
        TextView dateText = (TextView) findViewById(R.id.activity_bus_list_toolbar_date);
        dateText.setTextColor(Splash.themeTextColor);
        // The calendar follows the one chosen in the search, so a Persian search shows its date in
        // the Persian calendar.
        MBDate departDate = dateTool.fromUnixTime(searchInfo.getDepartDateTimeStamp(),
                searchInfo.getCalendarType() == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN :
                        MBDateTool.EDateCalendar.GREGORIAN, true);
        // Gives the date, then the passenger count and the "person" string in brackets, e.g.
        // "<date> (3 <person>)".
        dateText.setText(String.format(Locale.ENGLISH, "%s (%d %s)", departDate.getFullDate(dateTool, false, true, false),
                searchInfo.getPassengersCount(), getString(R.string.person)));

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_bus_list_toolbar);
        setSupportActionBar(toolbar);
        ImageView toolbarIcon = (ImageView) toolbar.findViewById(R.id.activity_bus_list_toolbar_back_icon);
        toolbarIcon.setImageDrawable(UiUtils.tintDrawable(toolbarIcon.getDrawable(), Splash.themeTextColor));
        ((RippleView) toolbar.findViewById(R.id.activity_bus_list_toolbar_back)).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick (View v)
                    {
                        onBackPressed();
                    }
                });

        // Init content views
        contentRecycler = (RecyclerView) findViewById(R.id.activity_bus_list_content_recycler);
        contentRecycler.setLayoutManager(new LinearLayoutManager(this));
        contentRecycler.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets results itself, which applyFilter refills in place.
        adapter = new BusSearchResultAdapter(this, results, searchInfo);
        contentRecycler.setAdapter(adapter);

        loadingLayout = (ViewGroup) findViewById(R.id.activity_bus_list_loading_layout);
        loadingText = (TextView) findViewById(R.id.activity_bus_list_loading_text);
        loadingProgress = (ProgressBar) findViewById(R.id.activity_bus_list_loading_progress);

        filterButton = (RippleView) findViewById(R.id.activity_bus_list_content_filter);
        filterButton.setBackgroundColor(Splash.buttonsBackgroundColor);
        ((TextView) filterButton.findViewById(R.id.activity_bus_list_content_filter_text)).setTextColor(Splash.buttonsTextColor);
        // The dialog starts from the current filterInfo. Accept takes the dialog's filter and
        // refilters allResults, while the dismiss button only closes the dialog and leaves
        // filterInfo as it was.
        filterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                final BusFilterDialog dialog = new BusFilterDialog(BusList.this, filterInfo);
                dialog.getAcceptButton().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick (View v)
                    {
                        filterInfo = dialog.getFilterInfo();
                        dialog.dismiss();
                        applyFilter();
                    }
                });
                dialog.getDismissButton().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick (View v)
                    {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // Load data
        searchBuses();
    }
}

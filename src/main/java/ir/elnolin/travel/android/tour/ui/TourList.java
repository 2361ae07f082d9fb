/*
 * Displays the tours found for one departure date and lets the user step a day back or forward, or
 * pick a date in a picker. onCreate reads the search criteria from the launching intent, binds and
 * themes the views, attaches an adapter to the realResults list and then calls initFilterMaps.
 * initFilterMaps shows the loading state, locks the date bar and posts the criteria as JSON
 * through Retrofit. Its callbacks unlock the bar and then either fill realResults or show a
 * message. Every date change, from the arrows or from the picker result, rewrites the departure
 * timestamp in searchInfo and runs initFilterMaps again.
 */
package ir.elnolin.travel.android.tour.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.wang.avi.AVLoadingIndicatorView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.tour.adapter.TourListAdapter;
import ir.elnolin.travel.android.tour.network.TourSearchService;
import ir.elnolin.travel.android.tour.object.TourSearchInfo;
import ir.elnolin.travel.android.tour.object.TourSearchObject;
import ir.elnolin.travel.android.tour.object.TourSearchResult;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDatePickerActivity;
import ir.elnolin.travel.android.ui.global.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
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
 * Shows the tour search results of one departure date, with previous/next day navigation.
 */
public class TourList extends BaseActivity
{
    // Adapters
    TourListAdapter adapter;
    ArrayList<TourSearchInfo> results = new ArrayList<TourSearchInfo>();
    /**
     * Passed to the adapter in onCreate. initFilterMaps clears it and onResponse appends the
     * converted tours, then calls notifyDataSetChanged.
     */
    ArrayList<TourSearchResult> realResults = new ArrayList<TourSearchResult>();
    /**
     * Search criteria from the launching intent. The date handlers overwrite its departure
     * timestamp, and initFilterMaps sends it as the request body.
     */
    TourSearchInfo searchInfo;
    MBDateTool dateTool = new MBDateTool();
    /**
     * Days from today to the shown departure date. The arrow handlers compute the date as today
     * plus this offset. At 0 the previous-day contents are hidden and that handler does nothing,
     * so it never decrements the offset below 0.
     */
    int dateOffset = 0;

    // Widgets
    RippleView sortButton;
    RecyclerView contentRecycler;
    LinearLayout contentLayout, dateLayout;
    /**
     * The three loading widgets are bound near the end of onCreate, before the first
     * initFilterMaps call, which uses them at once.
     */
    AVLoadingIndicatorView loadingProgress;
    TextView loadingText;
    ViewGroup loadingLayout;

    /**
     * Enable/disable and show/hide the children of this group, and the text views of their linear layouts.
     */
    private void setGroupEnabled (ViewGroup group, boolean enabled)
    {
        // Disabling also sets each child GONE, so the arrow contents vanish rather than grey out
        // while a search runs. Enabling makes them VISIBLE again.
        for (int i = 0; i < group.getChildCount(); i++)
        {
            View view = group.getChildAt(i);
            view.setEnabled(enabled);
            view.setVisibility(enabled ? View.VISIBLE : View.GONE);
            if (view instanceof LinearLayout)
            {
                LinearLayout layout = (LinearLayout) view;
                for (int j = 0; j < layout.getChildCount(); j++)
                {
                    // Every child of a nested LinearLayout must be a TextView, or this cast throws
                    // ClassCastException. Deeper levels are not visited.
                    setTextViewEnabled((TextView) layout.getChildAt(j), enabled);
                }
            }
        }
    }

    /**
     * Set/Reset a textview enabled and disabled state.
     */
    private void setTextViewEnabled (TextView view, boolean enable)
    {
        view.setEnabled(enable);
        // Enabled text takes the theme text color from Splash. Disabled text takes the gray color
        // resource.
        view.setTextColor(enable ? Splash.themeTextColor : ContextCompat.getColor(this, R.color.gray));
    }

    /**
     * Enable or disable all date layout children.
     */
    private void setDateLayoutEnabled (boolean enable)
    {
        dateLayout.setEnabled(enable);
        for (int i = 0; i < dateLayout.getChildCount(); i++)
        {
            View child = dateLayout.getChildAt(i);
            // The date text is a TextView itself, so it is tinted directly. Every other child is
            // cast to ViewGroup and passed to setGroupEnabled, so a child that is not a ViewGroup
            // would throw ClassCastException.
            if (child.getId() == R.id.activity_tour_list_date) setTextViewEnabled((TextView) child, enable);
            else setGroupEnabled((ViewGroup) child, enable);
        }

        // The previous day is only available after the earliest bookable date
        if (enable)
        {
            // This runs after the loop has just re-enabled the previous-day group, so at offset 0
            // it hides that group's children again. For example, offset 0 leaves only the date
            // text and the next-day control usable.
            setGroupEnabled((ViewGroup) dateLayout.findViewById(R.id.activity_tour_list_date_pre), dateOffset > 0);
        }
    }

    /**
     * Show the selected date and search tours for it.
     */
    public void initFilterMaps ()
    {
        // Date
        MBDate departureDate = dateTool.fromUnixTime(searchInfo.getDepartDateTimeStamp(),
                searchInfo.getCalendarType() == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN :
                        MBDateTool.EDateCalendar.GREGORIAN, true);
        ((TextView) dateLayout.findViewById(R.id.activity_tour_list_date))
                .setText(departureDate.getFullDate(dateTool, false, true, false));

        // Loading
        ((TextView) findViewById(R.id.activity_tour_list_toolbar_date)).setText(searchInfo.getDateRangeString(dateTool));
        // In the loading state the loading layout, its text and its spinner show, while the list
        // and the content layout that holds the sort button are hidden.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(getString(R.string.message_search_tour_best_deal));
        loadingProgress.setVisibility(View.VISIBLE);
        contentRecycler.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        // Date navigation is locked while a search is in flight. The search callbacks unlock it again.
        setDateLayoutEnabled(false);
        // Old results are dropped here. The adapter is notified only in onResponse, in the branch
        // that adds new tours.
        realResults.clear();

        // Search
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // A new client and Retrofit instance are built on every call, with a 10 second connect
        // timeout and a 60 second read timeout. Exceeding either one ends in onFailure.
        client.connectTimeout(10, TimeUnit.SECONDS);
        client.readTimeout(60, TimeUnit.SECONDS);
        client.addInterceptor(new Interceptor()
        {
            @Override
            public okhttp3.Response intercept (Interceptor.Chain chain) throws IOException
            {
                // Add headers
                Request request = chain.request();
                Request.Builder newRequest = request.newBuilder();
                // Each outgoing request is rebuilt so that Splash.addRequestHeaders, given
                // Splash.authorization, can add its headers to the copy before it is sent.
                Splash.addRequestHeaders(TourList.this, Splash.authorization, newRequest);

                // Return result
                okhttp3.Response response = chain.proceed(newRequest.build());
                return response;
            }
        });

        // Init retrofit
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(getString(R.string.tour_url, ""));
        // Gson converts the JSON response array into the List of TourSearchObject that the service
        // declares.
        retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        retrofitBuilder.client(client.build());

        // Generate service
        Retrofit retrofit = retrofitBuilder.build();
        TourSearchService service = retrofit.create(TourSearchService.class);
        // searchInfo.getJsonString serializes the criteria, which are sent as an application/json
        // request body.
        Call<List<TourSearchObject>> call =
                service.searchTours(RequestBody.create(MediaType.parse("application/json"), searchInfo.getJsonString()));

        // Start call
        EventsManager.logEvent(this, EventsManager.EventType.TOUR_SEARCH, EventsManager.EventResult.REQUEST);
        // enqueue runs the request off the main thread. Retrofit on Android delivers both
        // callbacks on the main thread, which lets them update the views.
        call.enqueue(new Callback<List<TourSearchObject>>()
        {
            @Override
            public void onResponse (Call<List<TourSearchObject>> call, retrofit2.Response<List<TourSearchObject>> response)
            {
                // The bar is unlocked before any branch, so the date controls work again even when
                // the error or empty cases below return early.
                setDateLayoutEnabled(true);
                // Only an HTTP 200 is logged as a success. Another 2xx code with a body still
                // fills the list, but without a success event.
                if (response.code() == 200) EventsManager.logEvent(TourList.this, EventsManager.EventType.TOUR_SEARCH,
                        EventsManager.EventResult.SUCCESS);
                List<TourSearchObject> searchObjects = response.body();
                // Retrofit leaves the body null for non-2xx responses, so server errors land here
                // and show the retry message, with no event logged. The loading text stays visible
                // and the list stays hidden.
                if (searchObjects == null)
                {
                    loadingProgress.setVisibility(View.GONE);
                    loadingText.setText(getString(R.string.message_error_in_received_data_try_again));
                    return;
                }
                // An empty array shows the no-tour message and the content layout with its sort
                // button, while the list stays hidden.
                if (searchObjects.size() == 0)
                {
                    loadingText.setText(getString(R.string.message_no_tour_found));
                    loadingProgress.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    loadingLayout.setVisibility(View.GONE);
                    contentRecycler.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);

                    for (TourSearchObject result : searchObjects)
                    {
                        TourSearchResult tourSearchResult = new TourSearchResult();
                        tourSearchResult.setTourid(String.valueOf(result.getTourId()));
                        tourSearchResult.setDuration(String.valueOf(result.getDuration()));
                        tourSearchResult.setSourceName(result.getSourceCityPersianName());
                        tourSearchResult.setDestinationName(result.getDestiantionCityPersianName());
                        // Boolean.parseBoolean gives true only for the text true in any letter
                        // case. Null or any other text gives false.
                        tourSearchResult.setSpecialOffer(Boolean.parseBoolean(result.getSpecialOffer()));
                        tourSearchResult.setLastmoment(Boolean.parseBoolean(result.getLastMoment()));
                        // A null price throws NullPointerException and a non-numeric one throws
                        // NumberFormatException. Either one skips that tour.
                        try
                        {
                            // For example, the text 1250000 becomes 1250000.0. An empty price text
                            // fails, and the partly built result is dropped before it reaches
                            // realResults.
                            tourSearchResult.setNewStartPrice(Double.parseDouble(result.getNewStartPrice()));
                        }
                        catch (NullPointerException | NumberFormatException e)
                        {
                            continue;
                        }
                        tourSearchResult.setStartDate(String.valueOf(result.getStartDate()));
                        tourSearchResult.setEndDate(String.valueOf(result.getEndDate()));
                        tourSearchResult.setRemain(String.valueOf(result.getRemain()));
                        tourSearchResult.setPersianName(String.valueOf(result.getPersianName()));
                        tourSearchResult.setToururl(String.valueOf(result.getTourUrl()));
                        realResults.add(tourSearchResult);
                    }
                    // There is one full refresh after the loop. If every tour was skipped, the
                    // list area shows empty without the no-tour message.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure (Call<List<TourSearchObject>> call, Throwable t)
            {
                // A network or conversion failure shows the error text and stops the progress
                // indicator. Date navigation is unlocked again.
                setDateLayoutEnabled(true);
                // This is logged as ERROR, whereas a non-200 response logs no event at all.
                EventsManager.logEvent(TourList.this, EventsManager.EventType.TOUR_SEARCH, EventsManager.EventResult.ERROR);
                loadingProgress.setVisibility(View.GONE);
                loadingText.setText(getString(R.string.message_error_in_received_data_try_again));
            }
        });
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        // Only results from the picker opened by the date text with request code 420 are handled.
        // A cancel leaves the current date and results untouched.
        if (resultCode == RESULT_OK && requestCode == 420)
        {
            // Set the date according to first selected date
            MBDate date = (MBDate) data.getSerializableExtra("mSelectedDate");
            // The picked date becomes the new departure. The offset is then recomputed from today
            // so the arrows continue from it. For example, picking a date five days ahead gives
            // dateOffset 5.
            searchInfo.setDepartDateTimeStamp(dateTool.toUnixDate(date));

            // Set date offset
            dateOffset = dateTool.daysBetween(dateTool.toUnixDate(
                    dateTool.getPersianDateFromNow(Calendar.DAY_OF_YEAR, 0)),
                    searchInfo.getDepartDateTimeStamp());
            initFilterMaps();
        }
    }

    @Override
    public void onBackPressed ()
    {
        super.onBackPressed();
        // Called after super, so this slide animation replaces the default exit transition of the
        // finishing activity.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The intent must carry a TourSearchInfo under the key searchInfo. Without it, the offset
        // computation below throws NullPointerException.
        setContentView(R.layout.activity_tour_list);

        // Get search info
        searchInfo = (TourSearchInfo) getIntent().getSerializableExtra("searchInfo");

        // Set date offset
        dateOffset = dateTool.daysBetween(dateTool.toUnixDate(
                dateTool.getPersianDateFromNow(Calendar.DAY_OF_YEAR, 0)), searchInfo.getCheckInDateTimeStamp());

        // Init main view
        findViewById(R.id.activity_tour_list_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        TextView startText = (TextView) findViewById(R.id.activity_tour_list_toolbar_title_source);
        startText.setTextColor(Splash.themeTextColor);
        TextView arrowText = (TextView) findViewById(R.id.activity_tour_list_toolbar_title_arrow);
        arrowText.setTextColor(Splash.themeTextColor);
        TextView destText = (TextView) findViewById(R.id.activity_tour_list_toolbar_title_dest);
        destText.setTextColor(Splash.themeTextColor);
        TextView dateText = (TextView) findViewById(R.id.activity_tour_list_toolbar_date);
        dateText.setTextColor(Splash.themeTextColor);
        TextView passengersText = (TextView) findViewById(R.id.activity_tour_list_toolbar_passenger);

        // Update views values
        if (searchInfo.getSourceName() == null) startText.setText("all");
        else startText.setText(searchInfo.getSourceName());
        // A null source or destination name is shown as all.
        if (searchInfo.getDestinationName() == null) destText.setText("all");
        else destText.setText(searchInfo.getDestinationName());
        dateText.setText(searchInfo.getDateRangeString(dateTool));

        // Init toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_tour_list_toolbar);
        setSupportActionBar(toolbar);

        // Tint
        ImageView toolbarIcon = (ImageView) toolbar.findViewById(R.id.activity_tour_list_toolbar_back_icon);
        // The back icon drawable is tinted with the theme text color so that it matches the title
        // texts.
        toolbarIcon.setImageDrawable(UiUtils.tintDrawable(toolbarIcon.getDrawable(), Splash.themeTextColor));

        // Add listeners
        ((RippleView) toolbar.findViewById(R.id.activity_tour_list_toolbar_back)).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick (View v)
                    {
                        onBackPressed();
                    }
                });

        contentLayout = (LinearLayout) findViewById(R.id.activity_tour_list_content_layout);
        contentLayout.setBackgroundColor(Splash.buttonsBackgroundColor);

        // Init content views
        contentRecycler = (RecyclerView) findViewById(R.id.activity_tour_list_content_recycler);
        dateLayout = (LinearLayout) findViewById(R.id.activity_tour_list_date_layout);

        // Set background color
        dateLayout.setBackgroundColor(Splash.themeBackgroundColor);

        // Add adapter
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        contentRecycler.setLayoutManager(layoutManager);
        contentRecycler.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the realResults list and searchInfo. The list is still empty here
        // and is filled by the first search.
        adapter = new TourListAdapter(this, realResults, searchInfo);
        contentRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        final View previousView = dateLayout.findViewById(R.id.activity_tour_list_date_pre);
        ((TextView) previousView.findViewById(R.id.activity_tour_list_date_pre_1)).setTextColor(Splash.themeTextColor);
        ((TextView) previousView.findViewById(R.id.activity_tour_list_date_pre_2)).setTextColor(Splash.themeTextColor);
        previousView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                // Move pointer
                if (dateOffset > 0)
                {
                    // For example, offset 3 becomes 2 and the departure becomes today plus 2 days,
                    // counted in the Persian or Gregorian calendar that matches the search.
                    dateOffset--;
                    boolean isPersian = searchInfo.getCalendarType() == RangeDateAdapter.CalendarType.PERSIAN;
                    searchInfo.setDepartDateTimeStamp(dateTool.toUnixTime(dateTool.addDays(isPersian
                                    ? dateTool.getPersianDateFromNow(Calendar.DAY_OF_YEAR, 0) :
                                    dateTool.getDateFromNow(Calendar.DAY_OF_YEAR, 0), dateOffset), true));

                    initFilterMaps();
                }
            }
        });

        final View nextView = dateLayout.findViewById(R.id.activity_tour_list_date_next);
        ((TextView) nextView.findViewById(R.id.activity_tour_list_date_next_1)).setTextColor(Splash.themeTextColor);
        ((TextView) nextView.findViewById(R.id.activity_tour_list_date_next_2)).setTextColor(Splash.themeTextColor);
        nextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                // There is no upper bound. Each click moves one more day ahead, so offset 0
                // becomes 1, which is tomorrow.
                dateOffset++;
                boolean isPersian = searchInfo.getCalendarType() == RangeDateAdapter.CalendarType.PERSIAN;
                searchInfo.setDepartDateTimeStamp(dateTool.toUnixTime(dateTool.addDays(isPersian
                                ? dateTool.getPersianDateFromNow(Calendar.DAY_OF_YEAR, 0) :
                                dateTool.getDateFromNow(Calendar.DAY_OF_YEAR, 0), dateOffset), true));
                initFilterMaps();
            }
        });

        final TextView mDateText = (TextView) dateLayout.findViewById(R.id.activity_tour_list_date);
        mDateText.setTextColor(Splash.themeTextColor);
        mDateText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                boolean isPersian = searchInfo.getCalendarType() == RangeDateAdapter.CalendarType.PERSIAN;
                MBDate departureDate = dateTool.fromUnixTime(searchInfo.getDepartDateTimeStamp(),
                        isPersian ? MBDateTool.EDateCalendar.PERSIAN :
                                MBDateTool.EDateCalendar.GREGORIAN, true);
                // The picker opens in single-date mode on the current departure date. Its result
                // comes back through onActivityResult with the same request code.
                Intent intent = new Intent(TourList.this, RangeDatePickerActivity.class);

                // Required Params
                intent.putExtra("mRangeMode", false);
                intent.putExtra("isPersian", isPersian);
                intent.putExtra("mMultiLanguage", false);
                intent.putExtra("mFlightMode", true);
                intent.putExtra("mSelectedDate", departureDate);

                // Start activity result
                startActivityForResult(intent, 420);
            }
        });


        // Init loading views
        loadingLayout = (ViewGroup) findViewById(R.id.activity_tour_list_loading_layout);
        // These are bound before the initFilterMaps call at the end of onCreate, which shows them
        // immediately.
        loadingText = (TextView) findViewById(R.id.activity_tour_list_loading_text);
        loadingProgress = (AVLoadingIndicatorView) findViewById(R.id.activity_tour_list_loading_progress);

        // Init content views
        sortButton = (RippleView) contentLayout.findViewById(R.id.activity_tour_list_content_sort);
        ((TextView) sortButton.findViewById(R.id.activity_tour_list_content_sort_text)).setTextColor(Color.WHITE);

        // Load data
        initFilterMaps();
    }
}

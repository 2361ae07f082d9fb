/*
 * Shows the results of one flight search and lets the user re-sort them, filter them and move the
 * search to other dates. onCreate reads the FlightSearchInfo from the launching intent, binds the
 * toolbar, date bar, list, sort and filter controls, and then calls initFilterMaps. That method
 * clears earlier results, shows the loading view (with a route map fragment when
 * FlightMapFragment.isGoogleMapsAvailable reports true) and sends the search through Retrofit. The
 * response becomes FlightSearchResultTwoWay rows in allResults, which are sorted by the current
 * SortType and filtered into displayedResults, the list the adapter was built on. Every date
 * change, from the arrows, the date picker result or the weekly minimum-price strip, rewrites the
 * depart timestamp in searchInfo, updates dayOffset and runs initFilterMaps again.
 */
package ir.elnolin.travel.android.flight.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.wang.avi.AVLoadingIndicatorView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.adapter.FlightListAdapter;
import ir.elnolin.travel.android.adapter.ForeignFlightAdapter;
import ir.elnolin.travel.android.flight.object.FlightFilterInfo;
import ir.elnolin.travel.android.flight.object.FlightList;
import ir.elnolin.travel.android.flight.object.FlightListClass;
import ir.elnolin.travel.android.flight.object.FlightSearchInfo;
import ir.elnolin.travel.android.flight.object.FlightSearchResultTwoWay;
import ir.elnolin.travel.android.flight.object.MinPriceInfo;
import ir.elnolin.travel.android.flight.server.FlightApi;
import ir.elnolin.travel.android.flight.server.MinPriceTask;
import ir.elnolin.travel.android.notification.object.EventsManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.MyTextTextView;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDatePickerActivity;
import ir.elnolin.travel.android.ui.dialog.FlightFilterDialog;
import ir.elnolin.travel.android.ui.global.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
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
 * Implements FlightMapFragment.AnimationListener so the map fragment registered in initFilterMaps
 * can call back onFinished, which is the point where, with the map in use, the loading view gives
 * way to the list.
 */
public class FlightsList extends BaseActivity implements FlightMapFragment.AnimationListener {

    //~ Fields ------------------------------------------------------------------------------------------------------
    ViewGroup       loadingLayout;
    /**
     * Shows the searching, no-result or error message; it stays on screen after a failed or empty
     * search because only the paths with results hide loadingLayout.
     */
    TextView        loadingText;
    /**
     * Created on the first search when useLoadingFragment is set and reused afterwards; it stays
     * null when useLoadingFragment is false, so uses outside initFilterMaps check it first.
     */
    FlightMapFragment loadingFragment;
    /**
     * Set once in onCreate; when true the list is revealed by onFinished after the map animation
     * rather than directly from the search response.
     */
    boolean         useLoadingFragment;
    /**
     * Hidden on failure, on an empty result and on error codes; on success with results it is
     * hidden together with the whole loadingLayout instead.
     */
    AVLoadingIndicatorView loadingProgress;
    /**
     * Holds the sort and filter buttons as well as the list; an empty result makes it visible too,
     * while contentRecycler stays hidden.
     */
    LinearLayout    contentLayout;
    RecyclerView    contentRecycler;
    /**
     * Strip of day cells filled by MinPriceLoader; shown as soon as a search succeeds and hidden
     * again if the price request does not return seven entries.
     */
    LinearLayout    minPriceLayout;
    /**
     * Date bar made of the previous-day group, the date text and the next-day group;
     * setDateBarEnabled turns it off while a search is running.
     */
    LinearLayout    dateLayout;
    /**
     * Only one of the two adapters is created, chosen in onCreate by searchInfo.isForeign();
     * applyFilter makes the same choice when notifying, so that flag must not change while the
     * activity lives.
     */
    FlightListAdapter     oneWayAdapter;
    ForeignFlightAdapter foreignAdapter;
    RippleView      sortButton;
    RippleView      filterButton;
    /**
     * The list object handed to the adapter in onCreate; it is cleared and refilled in place and
     * never reassigned, so the adapter's list is the one applyFilter rebuilds.
     */
    ArrayList<FlightSearchResultTwoWay> displayedResults = new ArrayList<>();
    /**
     * Every converted result of the latest search whose depart fee is above zero, in the current
     * sort order; filtering never removes from it, so a looser filter can bring rows back without
     * a new request.
     */
    ArrayList<FlightSearchResultTwoWay> allResults = new ArrayList<>();
    /**
     * Kept across searches: each successful response and each accepted filter re-sorts with it,
     * and only the sort dialog changes it.
     */
    SortType        sortType = SortType.ISOWNGARANTY;
    /**
     * Reset at the start of each search and reassigned when the filter dialog is accepted.
     */
    FlightFilterInfo filterInfo;
    /**
     * Read from the launching intent and changed in place by every date control, so the next
     * search and the min-price request use the new dates.
     */
    FlightSearchInfo searchInfo;
    /**
     * Converts between MBDate values and Unix timestamps for the labels, dayOffset and the date
     * navigation.
     */
    MBDateTool dateTool = new MBDateTool();
    /**
     * Number of days between the base date from getDateFromNow(Calendar.DAY_OF_YEAR, 0) or getPersianDateFromNow(Calendar.DAY_OF_YEAR,
     * 0) and the current depart date. The previous-day button only lowers it while it is above
     * zero, and the date bar hides that button at zero.
     */
    int        dayOffset = 0;

    //~ Methods -----------------------------------------------------------------------------------------------------
    private void setGroupEnabled(ViewGroup parent, boolean enable) {
        // Each direct child is enabled and shown, or disabled and removed from layout with GONE;
        // children of a nested LinearLayout are cast to TextView and recoloured, so such a layout
        // must hold only TextViews or the cast throws ClassCastException.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            child.setEnabled(enable);
            child.setVisibility(enable ? View.VISIBLE : View.GONE);
            if (child instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) child;
                for (int k = 0; k < linearLayout.getChildCount(); k++) {
                    TextView mChild = (TextView) linearLayout.getChildAt(k);
                    setTextViewEnabled(mChild, enable);
                }
            }
        }
    }

    /**
     * Enabled text takes the theme text colour from Splash, disabled text the gray colour
     * resource.
     */
    private void setTextViewEnabled(TextView textView, boolean enable) {
        textView.setEnabled(enable);
        textView.setTextColor(enable ? Splash.themeTextColor : ContextCompat.getColor(this, R.color.gray));
    }

    /**
     * All four orders first push flights with zero remaining seats behind those that still have
     * seats; when both sides have zero seats that rule is skipped and only the order's own key
     * decides. Sorting works on allResults; applyFilter then rebuilds displayedResults from it,
     * refreshes the adapter and scrolls to the top.
     */
    private void sortResults(SortType sortType) {
        switch (sortType) {
            case ISOWNGARANTY:
                // Among flights with seats, ones whose isOwn() is 1 come before the rest, then
                // lower fee first. For example, a non-own flight at fee 900 and an own flight at
                // 1200, both with seats, put the own flight first; with zero seats on both they
                // would sort by fee, 900 first.
                Collections.sort(allResults, new Comparator<FlightSearchResultTwoWay>() {
                    @Override public int compare(FlightSearchResultTwoWay lhs, FlightSearchResultTwoWay rhs) {
                        Integer lhsB = lhs.getDepartResult().isOwn() == 1 ? 1 : 0;
                        Integer rhsB = rhs.getDepartResult().isOwn() == 1 ? 1 : 0;
                        if (lhs.getDepartResult().getRemain() != 0 || rhs.getDepartResult().getRemain() != 0) {
                            if (lhs.getDepartResult().getRemain() == 0) return 1;
                            if (rhs.getDepartResult().getRemain() == 0) return -1;
                            if (lhsB == 0 && rhsB == 1) return 1;
                            if (lhsB == 1 && rhsB == 0) return -1;
                        }
                        return (int) (lhs.getDepartResult().getFee() - rhs.getDepartResult().getFee());
                    }
                });
                break;
            case PRICE_ASC:
                Collections.sort(allResults, new Comparator<FlightSearchResultTwoWay>() {
                    @Override public int compare(FlightSearchResultTwoWay lhs, FlightSearchResultTwoWay rhs) {
                        if (lhs.getDepartResult().getRemain() != 0 || rhs.getDepartResult().getRemain() != 0) {
                            if (lhs.getDepartResult().getRemain() == 0) return 1;
                            if (rhs.getDepartResult().getRemain() == 0) return -1;
                        }
                        // Seat rule first, then the cheapest fee first.
                        return (int) (lhs.getDepartResult().getFee() - rhs.getDepartResult().getFee());
                    }
                });
                break;
            case PRICE_DESC:
                Collections.sort(allResults, new Comparator<FlightSearchResultTwoWay>() {
                    @Override public int compare(FlightSearchResultTwoWay lhs, FlightSearchResultTwoWay rhs) {
                        if (lhs.getDepartResult().getRemain() != 0 || rhs.getDepartResult().getRemain() != 0) {
                            if (lhs.getDepartResult().getRemain() == 0) return 1;
                            if (rhs.getDepartResult().getRemain() == 0) return -1;
                        }
                        // The operands are swapped relative to PRICE_ASC, so within the same seat
                        // group the highest fee comes first.
                        return (int) (rhs.getDepartResult().getFee() - lhs.getDepartResult().getFee());
                    }
                });
                break;
            case DATE_ASC:
                Collections.sort(allResults, new Comparator<FlightSearchResultTwoWay>() {
                    @Override public int compare(FlightSearchResultTwoWay lhs, FlightSearchResultTwoWay rhs) {
                        if (lhs.getDepartResult().getRemain() != 0 || rhs.getDepartResult().getRemain() != 0) {
                            if (lhs.getDepartResult().getRemain() == 0) return 1;
                            if (rhs.getDepartResult().getRemain() == 0) return -1;
                        }
                        // Orders by the depart value read as an integer; getDeparts(false) must
                        // return a numeric string, or Integer.parseInt throws
                        // NumberFormatException and the sort stops.
                        return Integer.parseInt(lhs.getDepartResult().getDeparts(false)) - Integer.parseInt(rhs.getDepartResult().getDeparts(false));
                    }
                });
                break;
        }
        displayedResults.clear();
        for (FlightSearchResultTwoWay result : allResults) {
            displayedResults.add(result);
        }
        // applyFilter rebuilds displayedResults from the freshly sorted allResults, so the
        // filtered rows keep the new order.
        applyFilter();
    }

    /**
     * The date text is toggled as a TextView and every other child of the bar is cast to
     * ViewGroup, so the bar may contain only the date text and groups.
     */
    private void setDateBarEnabled(boolean enable) {
        dateLayout.setEnabled(enable);
        for (int i = 0; i < dateLayout.getChildCount(); i++) {
            View child = dateLayout.getChildAt(i);
            if (child.getId() == R.id.activity_flight_list_date)
                setTextViewEnabled((TextView) child, enable);
            else
                setGroupEnabled((ViewGroup) child, enable);
        }
        // When enabling, the previous-day group is shown only while dayOffset is above zero:
        // dayOffset 0 leaves it hidden, 1 shows it, which matches the guard in its click listener.
        if (enable) setGroupEnabled((ViewGroup) dateLayout.findViewById(R.id.activity_flight_list_date_pre), dayOffset > 0);
        // For foreign round trips both arrow groups stay disabled and hidden whatever enable is,
        // so such a search changes date only through the date picker or the price strip.
        if (searchInfo.isForeign() && searchInfo.isTwoWay()) {
            View preIcon = dateLayout.findViewById(R.id.activity_flight_list_date_pre);
            View nextIcon = dateLayout.findViewById(R.id.activity_flight_list_date_next);
            setGroupEnabled((ViewGroup) preIcon, false);
            setGroupEnabled((ViewGroup) nextIcon, false);
        }
    }

    /**
     * A row is kept only if it passes the airline check and, unless every depart time is selected,
     * the depart-time check; the two isAllSelected results are computed once before the loop
     * rather than per row.
     */
    private void applyFilter() {
        displayedResults.clear();
        boolean isAllAirlinesSelected = filterInfo.isAllSelected(true);
        boolean isAllDepartTimesSelected = filterInfo.isAllSelected(false);
        for (int i = 0; i < allResults.size(); i++) {
            FlightSearchResultTwoWay result = allResults.get(i);
            if (filterInfo.includeAirline(result, isAllAirlinesSelected)) {
                if (isAllDepartTimesSelected || filterInfo.includeDepartTime(result.getDepartResult().getDeparts(true))) displayedResults.add(result);
            }
        }
        // Notifies whichever adapter onCreate created, picked by the same isForeign flag.
        if (searchInfo.isForeign()) foreignAdapter.notifyDataSetChanged();
        else oneWayAdapter.notifyDataSetChanged();
        // Puts the first row of the new order or filter into view.
        contentRecycler.scrollToPosition(0);
    }

    /**
     * Both scopes send the same keys: the depart timestamp, source and destination IATA codes and
     * a range_type of week, passed to MinPriceLoader as a JSON string. A JSONException is
     * swallowed, so a failed put leaves the later keys out of the body instead of raising an
     * error.
     */
    private void requestMinPrices() {
        JSONObject jsonObject;
        if (searchInfo.getScope().name().equals("international")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("flight_date", searchInfo.getDepartDateTimeStamp());
                jsonObject.put("flight_date", searchInfo.getDepartDateTimeStamp());
                jsonObject.put("source", searchInfo.getSourceCity().getIataCode());
                jsonObject.put("destination", searchInfo.getDestinationCity().getIataCode());
                jsonObject.put("range_type", "week");
            } catch (JSONException ignored) { }
            // The loader's onPostExecute fills minPriceLayout; this method runs only from a 2xx
            // search response.
            MinPriceLoader minPriceLoader = new MinPriceLoader(jsonObject.toString());
            minPriceLoader.execute();
        } else {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("flight_date", searchInfo.getDepartDateTimeStamp());
                jsonObject.put("source", searchInfo.getSourceCity().getIataCode());
                jsonObject.put("destination", searchInfo.getDestinationCity().getIataCode());
                jsonObject.put("range_type", "week");
            } catch (JSONException ignored) { }
            MinPriceLoader minPriceLoader = new MinPriceLoader(jsonObject.toString());
            minPriceLoader.execute();
        }
    }

    /**
     * Called back by the map fragment registered in initFilterMaps. The loading view is swapped
     * for the list only when results exist, so an empty or failed search keeps its message on
     * screen; the map container is hidden in every case.
     */
    @Override public void onFinished() {
        if (allResults.size() > 0) {
            loadingLayout.setVisibility(View.GONE);
            contentRecycler.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.activity_flight_list_loading_fragment).setVisibility(View.GONE);
    }

    //~ Lifecycle ---------------------------------------------------------------------------------------------------
    public void initFilterMaps() {
        // Writes the depart date, in the search's Persian or Gregorian calendar, onto the date bar
        // and the date range into the toolbar, so the labels match searchInfo before the request
        // goes out.
        MBDate date = dateTool.fromUnixTime(searchInfo.getDepartDateTimeStamp(), searchInfo.getCalendarType() == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
        ((TextView) dateLayout.findViewById(R.id.activity_flight_list_date)).setText(date.getFullDate(dateTool, false, true, false));
        ((TextView) findViewById(R.id.activity_flight_list_toolbar_date)).setText(searchInfo.getDateRange(dateTool));
        // The fragment is created and committed on the first search only; later searches reuse it,
        // redraw the route between the current cities and show again the container that onFinished
        // hid.
        if (useLoadingFragment) {
            if (loadingFragment == null) {
                findViewById(R.id.activity_flight_list_loading_fragment).setVisibility(View.GONE);
                loadingFragment = new FlightMapFragment();
                loadingFragment.setListener(this);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.activity_flight_list_loading_fragment, loadingFragment);
                transaction.commit();
            }
            loadingFragment.showRoute(searchInfo.getSourceCity(), searchInfo.getDestinationCity());
            findViewById(R.id.activity_flight_list_loading_fragment).setVisibility(View.VISIBLE);
        }
        // Puts the screen back into the loading state and disables the date bar and hides the
        // price strip, so no date control can start another search until a response or failure
        // re-enables the bar.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(getString(R.string.message_search_flight_best_deal));
        loadingProgress.setVisibility(View.VISIBLE);
        contentRecycler.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        minPriceLayout.setVisibility(View.GONE);
        setDateBarEnabled(false);
        // Filter choices and old results are dropped before the request, so each search starts
        // unfiltered and a failed search leaves allResults empty.
        filterInfo.reset();
        allResults.clear();
        // A new OkHttp client is built for each search, with a 10 second connect timeout, a 120
        // second read timeout and an interceptor that adds the headers from
        // Splash.addRequestHeaders, using Splash.authorization, to every request.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(120, TimeUnit.SECONDS);
        builder.addInterceptor(new Interceptor() {
            @Override public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                Request.Builder requestBuilder = chain.request().newBuilder();
                Splash.addRequestHeaders(FlightsList.this, Splash.authorization, requestBuilder);
                return chain.proceed(requestBuilder.build());
            }
        });
        OkHttpClient client = builder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(getString(R.string.tour_url, ""));
        retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        retrofitBuilder.client(client);
        Retrofit retrofit = retrofitBuilder.build();
        // The body is searchInfo's JSON sent as application/json, and Gson parses the reply into a
        // list of FlightList.
        FlightApi service = retrofit.create(FlightApi.class);
        MediaType MEDIA_TYPE_JSON = MediaType
                .parse("application/json");
        Call<List<FlightList>> flights = service
                .searchFlights(RequestBody.create(MEDIA_TYPE_JSON, searchInfo.getJsonString(this)));
        // The request event and the search details are logged before the call is queued; the
        // success or error event follows in the callbacks.
        EventsManager.logEvent(this, EventsManager.EventType.FLIGHT_SEARCH, EventsManager.EventResult.REQUEST);
        EventsManager.logFlightSearch(this, searchInfo, false);
        // Retrofit on Android delivers enqueue callbacks on the main thread, which is why both
        // callbacks update views directly.
        flights.enqueue(new Callback<List<FlightList>>() {
            // A network or parsing failure re-enables the date bar, pauses the map and shows the
            // retry message; allResults stays empty, so onFinished keeps the loading view up.
            @Override public void onFailure(Call<List<FlightList>> call, Throwable t) {
                setDateBarEnabled(true);
                if (loadingFragment != null) loadingFragment.setPaused(true);
                EventsManager.logEvent(FlightsList.this, EventsManager.EventType.FLIGHT_SEARCH, EventsManager.EventResult.ERROR);
                loadingProgress.setVisibility(View.GONE);
                loadingText.setText(getString(R.string.message_error_in_received_data_try_again));
            }

            // Every response, success or not, re-enables the date bar and pauses the map, as
            // onFailure does.
            @Override public void onResponse(Call<List<FlightList>> call, Response<List<FlightList>> response) {
                setDateBarEnabled(true);
                if (loadingFragment != null) loadingFragment.setPaused(true);
                // Any 2xx code counts as success: the price strip is shown and its request started
                // before the body is converted.
                if (response.code() >= 200 && response.code() < 300) {
                    EventsManager.logEvent(FlightsList.this, EventsManager.EventType.FLIGHT_SEARCH, EventsManager.EventResult.SUCCESS);
                    EventsManager.logFlightSearch(FlightsList.this, searchInfo, true);
                    minPriceLayout.setVisibility(View.VISIBLE);
                    requestMinPrices();
                    List<FlightList> list = response.body();
                    // An empty list shows the no-flight message and reveals contentLayout while
                    // contentRecycler stays hidden.
                    if (list.size() == 0) {
                        loadingText.setText(getString(R.string.message_no_flight_found));
                        loadingProgress.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Without the map fragment the list appears at once; with it, onFinished
                        // reveals the list when the fragment calls back.
                        if (!useLoadingFragment) {
                            loadingLayout.setVisibility(View.GONE);
                            contentRecycler.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.VISIBLE);
                        }
                        // Foreign results give one row per flight; round trips also fill the
                        // return leg from getReturnFlight.
                        if (searchInfo.isForeign()) {
                            if (searchInfo.isTwoWay()) {
                                for (FlightList departResult : list) {
                                    FlightSearchResultTwoWay result = new FlightSearchResultTwoWay();
                                    result.setTwoWay(true);
                                    result.getDepartResult().setAircraft(departResult.getAircraft());
                                    result.getDepartResult().setAirlineCode(departResult.getAirline());
                                    result.getDepartResult().setArrives(departResult.getArrives());
                                    // Class, fee, seats, status, fee details and child and infant
                                    // fees all come from getClasses().get(0); any further classes
                                    // of a foreign flight are ignored, and an empty class list
                                    // would throw IndexOutOfBoundsException.
                                    result.getDepartResult().setFlightClass(departResult.getClasses()
                                            .get(0)
                                            .getFlightClass());
                                    result.getDepartResult()
                                            .setFee(departResult.getClasses()
                                                    .get(0)
                                                    .getFee());
                                    result.getDepartResult()
                                            .setRemain(departResult.getClasses()
                                                    .get(0)
                                                    .getRemain());
                                    result.getDepartResult()
                                            .setStatus(departResult.getClasses()
                                                    .get(0)
                                                    .getStatus());
                                    result.getDepartResult().setConnection(departResult.getConnections());
                                    result.getDepartResult().setDeparts(departResult.getDeparts());
                                    result.getDepartResult().setExtras(departResult.getExtras());
                                    result.getDepartResult().setProviderType(departResult.getProviderType());
                                    result.getDepartResult().setSource(departResult.getSource());
                                    result.getDepartResult().setDestination(departResult.getDestination());
                                    result.getDepartResult().setFlightDate((long) departResult.getFlightDate());
                                    result.getDepartResult().setFlightNum(departResult.getFlightNum());
                                    result.getDepartResult().setHasConnection(departResult.getHasConnection());
                                    result.getDepartResult()
                                            .setFeeDetails(departResult.getClasses()
                                                    .get(0)
                                                    .getFeeDetails());
                                    result.getDepartResult().setChildFee(departResult.getClasses().get(0).getChildFee());
                                    result.getDepartResult().setInfantFee(departResult.getClasses().get(0).getInfantFee());
                                    // Display names are the capitals of the searched cities, not
                                    // derived from the flight's own source and destination codes.
                                    result.getDepartResult().setSourceName(searchInfo.getSourceCity().getCapital());
                                    result.getDepartResult().setDestinationName(searchInfo.getDestinationCity().getCapital());
                                    // Without a return flight the row keeps the return result it
                                    // was created with and is still stored if the depart fee is
                                    // positive.
                                    FlightList returnFlightList = departResult.getReturnFlight();
                                    if (returnFlightList != null) {
                                        result.getReturnResult().setAircraft(returnFlightList.getAircraft());
                                        result.getReturnResult().setAirlineCode(returnFlightList.getAirline());
                                        result.getReturnResult().setArrives(returnFlightList.getArrives());
                                        result.getReturnResult().setFlightClass(returnFlightList.getClasses()
                                                .get(0)
                                                .getFlightClass());
                                        result.getReturnResult()
                                                .setFee(returnFlightList.getClasses()
                                                        .get(0)
                                                        .getFee());
                                        result.getReturnResult()
                                                .setRemain(returnFlightList.getClasses()
                                                        .get(0)
                                                        .getRemain());
                                        result.getReturnResult()
                                                .setStatus(returnFlightList.getClasses()
                                                        .get(0)
                                                        .getStatus());
                                        result.getReturnResult().setConnection(returnFlightList.getConnections());
                                        result.getReturnResult().setDeparts(returnFlightList.getDeparts());
                                        result.getReturnResult().setExtras(returnFlightList.getExtras());
                                        result.getReturnResult()
                                                .setProviderType(returnFlightList.getProviderType());
                                        result.getReturnResult().setSource(returnFlightList.getSource());
                                        result.getReturnResult().setDestination(returnFlightList.getDestination());
                                        result.getReturnResult().setFlightDate((long) returnFlightList.getFlightDate());
                                        result.getReturnResult().setFlightNum(returnFlightList.getFlightNum());
                                        result.getReturnResult()
                                                .setHasConnection(returnFlightList.getHasConnection());
                                        result.getReturnResult()
                                                .setFeeDetails(returnFlightList.getClasses()
                                                        .get(0)
                                                        .getFeeDetails());
                                        // The return leg runs the other way, so its source and
                                        // destination names are swapped relative to the depart
                                        // leg.
                                        result.getReturnResult()
                                                .setSourceName(searchInfo.getDestinationCity().getCapital());
                                        result.getReturnResult()
                                                .setDestinationName(searchInfo.getSourceCity().getCapital());
                                    }
                                    // Rows whose depart fee is zero or negative are dropped;
                                    // calculateUniqueAirlines runs before a row is stored, because
                                    // the airline set built after sorting reads getUniqueAirlines
                                    // from every stored row.
                                    if (result.getDepartResult().getFee() > 0) {
                                        result.calculateUniqueAirlines();
                                        allResults.add(result);
                                    }
                                }
                            } else {
                                for (FlightList departResult : list) {
                                    FlightSearchResultTwoWay result = new FlightSearchResultTwoWay();
                                    result.getDepartResult().setAircraft(departResult.getAircraft());
                                    result.getDepartResult().setAirlineCode(departResult.getAirline());
                                    result.getDepartResult().setArrives(departResult.getArrives());
                                    result.getDepartResult().setFlightClass(departResult.getClasses()
                                            .get(0)
                                            .getFlightClass());
                                    result.getDepartResult()
                                            .setFee(departResult.getClasses()
                                                    .get(0)
                                                    .getFee());
                                    result.getDepartResult()
                                            .setRemain(departResult.getClasses()
                                                    .get(0)
                                                    .getRemain());
                                    result.getDepartResult()
                                            .setStatus(departResult.getClasses()
                                                    .get(0)
                                                    .getStatus());
                                    result.getDepartResult().setConnection(departResult.getConnections());
                                    result.getDepartResult().setDeparts(departResult.getDeparts());
                                    result.getDepartResult().setExtras(departResult.getExtras());
                                    result.getDepartResult().setProviderType(departResult.getProviderType());
                                    result.getDepartResult().setSource(departResult.getSource());
                                    result.getDepartResult().setDestination(departResult.getDestination());
                                    result.getDepartResult().setFlightDate((long) departResult.getFlightDate());
                                    result.getDepartResult().setFlightNum(departResult.getFlightNum());
                                    result.getDepartResult().setHasConnection(departResult.getHasConnection());
                                    result.getDepartResult()
                                            .setFeeDetails(departResult.getClasses()
                                                    .get(0)
                                                    .getFeeDetails());
                                    result.getDepartResult().setChildFee(departResult.getClasses().get(0).getChildFee());
                                    result.getDepartResult().setInfantFee(departResult.getClasses().get(0).getInfantFee());
                                    result.getDepartResult().setSourceName(searchInfo.getSourceCity().getCapital());
                                    result.getDepartResult().setDestinationName(searchInfo.getDestinationCity().getCapital());
                                    if (result.getDepartResult().getFee() > 0) {
                                        result.calculateUniqueAirlines();
                                        allResults.add(result);
                                    }
                                }
                            }
                        } else {
                            // Domestic results expand to one row per fare class, so a flight with
                            // three classes becomes three rows that share the flight fields and
                            // differ in fee, seats, status, cabin and child and infant fees.
                            for (FlightList departResult : list) {
                                for (FlightListClass _class : departResult.getClasses()) {
                                    FlightSearchResultTwoWay result = new FlightSearchResultTwoWay();
                                    result.getDepartResult().setAircraft(departResult.getAircraft());
                                    result.getDepartResult().setAirlineCode(departResult.getAirline());
                                    result.getDepartResult().setArrives(departResult.getArrives());
                                    result.getDepartResult().setFee(_class.getFee());
                                    result.getDepartResult().setFlightClass(_class.getFlightClass());
                                    result.getDepartResult().setRemain(_class.getRemain());
                                    result.getDepartResult().setAgencyCode(departResult.getAgencyCode());
                                    result.getDepartResult().setStatus(_class.getStatus());
                                    result.getDepartResult().setConnection(departResult.getConnections());
                                    result.getDepartResult().setDeparts(departResult.getDeparts());
                                    result.getDepartResult().setSource(departResult.getSource());
                                    result.getDepartResult().setDestination(departResult.getDestination());
                                    result.getDepartResult().setExtras(departResult.getExtras());
                                    result.getDepartResult().setFlightDate((long) departResult.getFlightDate());
                                    result.getDepartResult().setFlightNum(departResult.getFlightNum());
                                    result.getDepartResult().setHasConnection(departResult.getHasConnection());
                                    // Only domestic rows set isOwn, the key the ISOWNGARANTY order
                                    // ranks on; the foreign branches never set it.
                                    result.getDepartResult()
                                            .setIsOwn(departResult.getInfo()
                                                    .getIs_own_flight());
                                    result.getDepartResult().setProviderType(departResult.getProviderType());
                                    result.getDepartResult().setInfantFee(_class.getInfantFee());
                                    result.getDepartResult().setChildFee(_class.getChildFee());
                                    result.getDepartResult().setCabinType(_class.getCabinType());
                                    // City names come from string resources whose names
                                    // Splash.cityNameResources gives for the flight's codes, found
                                    // with getIdentifier; when that map is null no names are set.
                                    if (Splash.cityNameResources != null) {
                                        int resID = getResources().getIdentifier(Splash.cityNameResources.get(departResult.getSource()), "string", getPackageName());
                                        result.getDepartResult().setSourceName(getString(resID));
                                        resID = getResources().getIdentifier(Splash.cityNameResources.get(departResult.getDestination()), "string", getPackageName());
                                        result.getDepartResult().setDestinationName(getString(resID));
                                    }
                                    // Same positive-fee rule as the foreign branches.
                                    if (result.getDepartResult().getFee() > 0) {
                                        result.calculateUniqueAirlines();
                                        allResults.add(result);
                                    }
                                }

                            }
                        }
                        // Sorting with the kept sortType also runs applyFilter, which fills
                        // displayedResults and refreshes the adapter.
                        sortResults(sortType);
                        // The static airline set is rebuilt from scratch after each non-empty
                        // successful search; LinkedHashSet keeps first-seen order, which follows
                        // the sorted rows.
                        FlightFilterInfo.allAirlines = new LinkedHashSet<>();
                        for (int i = 0; i < allResults.size(); i++) {
                            for (String airlines : allResults.get(i)
                                    .getUniqueAirlines()) {
                                if (!FlightFilterInfo.allAirlines.contains(airlines)) FlightFilterInfo.allAirlines.add(airlines);
                            }
                        }
                    }
                } else {
                    // For a non-2xx code the spinner stops; 401 restarts at Splash in a new,
                    // cleared task and returns before any message is set, while any other code
                    // shows the retry message.
                    loadingProgress.setVisibility(View.GONE);
                    if (response.code() == 401) {
                        Intent splash = new Intent(FlightsList.this, Splash.class);
                        splash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(splash);
                        return;
                    }
                    loadingText.setText(getString(R.string.message_error_in_received_data_try_again));
                }
            }
        });
    }

    /**
     * Handles the date picker that the date text opens with request code 120; any other code or a
     * cancelled picker does nothing. Round trips take both dates and leave dayOffset as it was;
     * one-way searches take the single date and recompute dayOffset from
     * getDateFromNow(Calendar.DAY_OF_YEAR, 0), so a date five days after that base gives 5 and the
     * previous-day arrow appears.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 120) {
            if (searchInfo.isTwoWay()) {
                MBDate startDate = (MBDate) data.getSerializableExtra("mSelectedStartDate");
                MBDate endDate = (MBDate) data.getSerializableExtra("mSelectedEndDate");
                searchInfo.setDepartDateTimeStamp(dateTool.toUnixDate(startDate));
                searchInfo.setReturnDateTimeStamp(dateTool.toUnixDate(endDate));
            } else {
                MBDate selectedDate = (MBDate) data.getSerializableExtra("mSelectedDate");
                searchInfo.setDepartDateTimeStamp(dateTool.toUnixDate(selectedDate));
                dayOffset = dateTool.daysBetween(dateTool.toUnixDate(dateTool.getDateFromNow(Calendar.DAY_OF_YEAR, 0)),
                        searchInfo.getDepartDateTimeStamp());
            }
            // Starts a new search for the chosen dates.
            initFilterMaps();
        }
    }

    /**
     * The map animation is stopped before the activity finishes, then a slide transition replaces
     * the default one.
     */
    @Override public void onBackPressed() {
        if (loadingFragment != null) loadingFragment.stopAnimation();
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_list);
        // The launching intent must carry a FlightSearchInfo under the searchInfo key; everything
        // below reads it.
        this.searchInfo = (FlightSearchInfo) getIntent().getSerializableExtra("searchInfo");
        // The first dayOffset counts days from getPersianDateFromNow(Calendar.DAY_OF_YEAR, 0) to
        // the depart date; a depart date three days after that base gives 3.
        dayOffset = dateTool.daysBetween(dateTool.toUnixDate(dateTool.getPersianDateFromNow(Calendar.DAY_OF_YEAR, 0)),
                searchInfo.getDepartDateTimeStamp());
        this.filterInfo = new FlightFilterInfo(this.searchInfo.getScope());
        useLoadingFragment = FlightMapFragment.isGoogleMapsAvailable(this);
        findViewById(R.id.activity_flight_list_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        TextView sourceText = (TextView) findViewById(R.id.activity_flight_list_toolbar_title_source);
        sourceText.setTextColor(Splash.themeTextColor);
        TextView arrowText = (TextView) findViewById(R.id.activity_flight_list_toolbar_title_arrow);
        arrowText.setTextColor(Splash.themeTextColor);
        TextView destText = (TextView) findViewById(R.id.activity_flight_list_toolbar_title_dest);
        destText.setTextColor(Splash.themeTextColor);
        TextView date = (TextView) findViewById(R.id.activity_flight_list_toolbar_date);
        date.setTextColor(Splash.themeTextColor);
        TextView passenger = (TextView) findViewById(R.id.activity_flight_list_toolbar_passenger);
        passenger.setTextColor(Splash.themeTextColor);
        TextView passengerIcon = (TextView) findViewById(R.id.activity_flight_list_toolbar_passenger_icon);
        passengerIcon.setTextColor(Splash.themeTextColor);
        passenger.setText(String.valueOf(searchInfo.getNumofPassengers()));
        sourceText.setText(searchInfo.getSourceCity()
                .getName());
        destText.setText(searchInfo.getDestinationCity()
                .getName());
        // Round trips replace the arrow text with the two-way arrow string.
        if (searchInfo.isTwoWay()) arrowText.setText(getString(R.string.bi_directional_long_arrow));
        date.setText(searchInfo.getDateRange(dateTool));
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_flight_list_toolbar);
        setSupportActionBar(toolbar);
        CoordinatorLayout rootLayout = (CoordinatorLayout) findViewById(R.id.activity_flight_list_layout);
        int color = Splash.themeTextColor;
        ImageView backIcon = (ImageView) toolbar.findViewById(R.id.activity_flight_list_toolbar_back_icon);
        backIcon.setImageDrawable(UiUtils.tintDrawable(backIcon.getDrawable(), color));
        RippleView backButton = (RippleView) toolbar.findViewById(R.id.activity_flight_list_toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        contentLayout = (LinearLayout) findViewById(R.id.activity_flight_list_content_layout);
        contentLayout.setBackgroundColor(Splash.appBackgroundColor);
        contentRecycler = (RecyclerView) findViewById(R.id.activity_flight_list_content_recycler);
        dateLayout = (LinearLayout) findViewById(R.id.activity_flight_list_date_layout);
        dateLayout.setBackgroundColor(Splash.themeBackgroundColor);
        minPriceLayout = (LinearLayout) findViewById(R.id.activity_flight_list_content_min_price_recycler);
        minPriceLayout.setBackgroundColor(Color.TRANSPARENT);
        LinearLayoutManager layoutManager = new LinearLayoutManager(FlightsList.this);
        contentRecycler.setLayoutManager(layoutManager);
        contentRecycler.setItemAnimator(new DefaultItemAnimator());
        // The adapter type is fixed here by isForeign, and either one receives displayedResults,
        // which applyFilter later refills.
        RecyclerView.Adapter adapter;
        if (searchInfo.isForeign()) {
            foreignAdapter = new ForeignFlightAdapter(FlightsList.this, searchInfo.isTwoWay(), displayedResults, searchInfo);
            contentRecycler.setAdapter(foreignAdapter);
            adapter = foreignAdapter;
        } else {
            oneWayAdapter = new FlightListAdapter(FlightsList.this, displayedResults, searchInfo);
            contentRecycler.setAdapter(oneWayAdapter);
            adapter = oneWayAdapter;
        }
        adapter.notifyDataSetChanged();
        View preIcon = dateLayout.findViewById(R.id.activity_flight_list_date_pre);
        ((TextView) preIcon.findViewById(R.id.activity_flight_list_date_pre_1)).setTextColor(Splash.themeTextColor);
        ((TextView) preIcon.findViewById(R.id.activity_flight_list_date_pre_2)).setTextColor(Splash.themeTextColor);
        // Steps back only while dayOffset is above zero and rebuilds the depart date as base day
        // plus dayOffset in the search's calendar; dayOffset 3 becomes 2 and the search moves to
        // two days after the base.
        preIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (dayOffset > 0) {
                    dayOffset--;
                    boolean isPersian = searchInfo.getCalendarType() == RangeDateAdapter.CalendarType.PERSIAN;
                    searchInfo.setDepartDateTimeStamp(dateTool.toUnixTime(dateTool.addDays(isPersian ? dateTool
                            .getPersianDateFromNow(Calendar.DAY_OF_YEAR, 0) : dateTool.getDateFromNow(Calendar.DAY_OF_YEAR, 0), dayOffset), true));
                    initFilterMaps();
                }
            }
        });
        View nextIcon = dateLayout.findViewById(R.id.activity_flight_list_date_next);
        ((TextView) nextIcon.findViewById(R.id.activity_flight_list_date_next_1)).setTextColor(Splash.themeTextColor);
        ((TextView) nextIcon.findViewById(R.id.activity_flight_list_date_next_2)).setTextColor(Splash.themeTextColor);
        // Steps forward with no upper limit by the same base-plus-offset rule; dayOffset 0 becomes
        // 1 and the search moves to the day after the base.
        nextIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                dayOffset++;
                boolean isPersian = searchInfo.getCalendarType() == RangeDateAdapter.CalendarType.PERSIAN;
                searchInfo.setDepartDateTimeStamp(dateTool.toUnixTime(dateTool.addDays(isPersian ? dateTool
                        .getPersianDateFromNow(Calendar.DAY_OF_YEAR, 0) : dateTool.getDateFromNow(Calendar.DAY_OF_YEAR, 0), dayOffset), true));
                initFilterMaps();
            }
        });
        TextView dateText = (TextView) dateLayout.findViewById(R.id.activity_flight_list_date);
        dateText.setTextColor(Splash.themeTextColor);
        // Opens RangeDatePickerActivity with the current dates: range mode with both dates for
        // round trips, only the depart date otherwise; the choice comes back to onActivityResult
        // under request code 120.
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                boolean isPersian = searchInfo.getCalendarType() == RangeDateAdapter.CalendarType.PERSIAN;
                final MBDate departDate = dateTool.fromUnixTime(searchInfo.getDepartDateTimeStamp(), isPersian ? MBDateTool.EDateCalendar.PERSIAN
                        : MBDateTool.EDateCalendar.GREGORIAN, true);
                // The return date is converted for one-way searches too, but it is only sent in
                // range mode.
                final MBDate returnDate = dateTool.fromUnixTime(searchInfo.getReturnDateTimeStamp(), isPersian ? MBDateTool.EDateCalendar.PERSIAN
                        : MBDateTool.EDateCalendar.GREGORIAN, true);
                Log.e("DATE", departDate.getFullDate(dateTool, true, true, false));
                Intent intent = new Intent(FlightsList.this, RangeDatePickerActivity.class);
                intent.putExtra("mRangeMode", searchInfo.isTwoWay());
                intent.putExtra("isPersian", isPersian);
                intent.putExtra("mMultiLanguage", false);
                intent.putExtra("mFlightMode", true);
                if (searchInfo.isTwoWay()) {
                    intent.putExtra("mSelectedStartDate", departDate);
                    intent.putExtra("mSelectedEndDate", returnDate);
                } else intent.putExtra("mSelectedDate", departDate);
                startActivityForResult(intent, 120);
            }
        });
        // These views are bound before initFilterMaps at the end of onCreate, which uses them.
        loadingLayout = (ViewGroup) findViewById(R.id.activity_flight_list_loading_layout);
        loadingText = (TextView) findViewById(R.id.activity_flight_list_loading_text);
        loadingProgress = (AVLoadingIndicatorView) findViewById(R.id.activity_flight_list_loading_progress);
        sortButton = (RippleView) contentLayout.findViewById(R.id.activity_flight_list_content_sort);
        TextView sortButtonText = (TextView) sortButton.findViewById(R.id.activity_flight_list_content_sort_text);
        sortButtonText.setTextColor(Splash.buttonsBackgroundColor);
        // Each sort option stores its SortType before sorting, so the choice also applies to later
        // searches and filter changes.
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                final Dialog dialog = new Dialog(FlightsList.this, R.style.TransparentDialog);
                dialog.setContentView(R.layout.dialog_flight_list_sort);
                dialog.show();
                TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_flightlist_sort_header);
                dialogTitle.setBackgroundColor(Splash.themeBackgroundColor);
                dialogTitle.setTextColor(Splash.themeTextColor);
                MyTextTextView garantyPrice = (MyTextTextView) dialog.findViewById(R.id.dialog_flightlist_sort_garanty_price);
                garantyPrice.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        dialog.dismiss();
                        sortType = SortType.ISOWNGARANTY;
                        sortResults(sortType);
                    }
                });
                MyTextTextView priceMinToMax = (MyTextTextView) dialog.findViewById(R.id.dialog_flightlist_sort_price_min_to_max);
                priceMinToMax.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        dialog.dismiss();
                        sortType = SortType.PRICE_ASC;
                        sortResults(sortType);
                    }
                });
                MyTextTextView priceMaxToMin = (MyTextTextView) dialog.findViewById(R.id.dialog_flightlist_sort_price_max_to_min);
                priceMaxToMin.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        dialog.dismiss();
                        sortType = SortType.PRICE_DESC;
                        sortResults(sortType);
                    }
                });
                MyTextTextView departsTime = (MyTextTextView) dialog.findViewById(R.id.dialog_flightlist_sort_departs);
                departsTime.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        dialog.dismiss();
                        sortType = SortType.DATE_ASC;
                        sortResults(sortType);
                    }
                });
            }
        });
        filterButton = (RippleView) contentLayout.findViewById(R.id.activity_flight_list_content_filter);
        TextView filterButtonText = (TextView) filterButton.findViewById(R.id.activity_flight_list_content_filter_text);
        filterButtonText.setTextColor(Splash.buttonsBackgroundColor);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Accept copies the dialog's filter back into filterInfo and re-sorts, which
                // reapplies the filter; dismiss does not reassign filterInfo.
                final FlightFilterDialog filterDialog = new FlightFilterDialog(FlightsList.this, filterInfo);
                filterDialog.show();
                filterDialog.getAcceptButton()
                        .setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View view) {
                                filterDialog.dismiss();
                                filterInfo = filterDialog.getFilterInfo();
                                sortResults(sortType);
                            }
                        });
                filterDialog.getDismissButton()
                        .setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View view) {
                                filterDialog.dismiss();
                            }
                        });
            }
        });
        // Starts the first search once every view and listener is in place.
        initFilterMaps();
    }

    //~ Enums -------------------------------------------------------------------------------------------------------
    public enum SortType {
        /**
         * Default order: flights with seats first, then own flights, then the lowest fee.
         */
        ISOWNGARANTY,
        PRICE_ASC,
        PRICE_DESC,
        /**
         * Orders by the integer value of the depart time.
         */
        DATE_ASC
    }

    //~ Inner classes -----------------------------------------------------------------------------------------------
    private class MinPriceLoader extends MinPriceTask {

        //~ Constructors --------------------------------------------------------------------------------------------
        public MinPriceLoader(String jsonString) {
            // Hands the activity, the shared Splash.authorization value and the request JSON to
            // MinPriceTask.
            super(FlightsList.this, Splash.authorization, jsonString);
        }

        //~ Methods -------------------------------------------------------------------------------------------------
        @Override protected void onPostExecute(ArrayList<MinPriceInfo> prices) {
            // Exactly seven prices are needed, one for each cell of the strip; a null list or one
            // of any other size hides the strip.
            if (prices == null || prices.size() != 7) {
                minPriceLayout.setVisibility(View.GONE);
                return;
            }
            boolean isPersian = searchInfo.getCalendarType() == RangeDateAdapter.CalendarType.PERSIAN;
            final MBDate departDate = dateTool.fromUnixTime(searchInfo.getDepartDateTimeStamp(),
                    isPersian ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
            // The strip is indexed by day of week: cell i shows prices.get(i) under weekday label
            // i, and the cell whose index equals departDayOfWeek is the searched day, so prices
            // and getDayOfWeek must follow the same week order, starting at index 0.
            final int departDayOfWeek = departDate.getDayOfWeek(dateTool);
            MBDate firstDate = isPersian ? dateTool.getPersianDateFromNow(Calendar.DAY_OF_YEAR, 0) : dateTool.getDateFromNow(Calendar.DAY_OF_YEAR, 0);
            int firstDayOfWeek = firstDate.getDayOfWeek(dateTool);
            // dayOffset is recomputed from the base day in the search's own calendar, so it
            // matches the date just searched.
            dayOffset = dateTool.daysBetween(dateTool.toUnixDate(firstDate), searchInfo.getDepartDateTimeStamp());
            // past days are greyed out only when the first selectable day lies in the shown week
            firstDayOfWeek = dayOffset < 7 && departDayOfWeek >= firstDayOfWeek ? firstDayOfWeek : -1;
            // One Animation instance is started on all seven cells.
            Animation animation = AnimationUtils.loadAnimation(FlightsList.this, R.anim.row_left_from_right);
            String[] weekdays = new String[7];
            // Short weekday labels for the Persian and the Gregorian calendar, in the same index
            // order as the cells.
            if (isPersian) {
                weekdays[0] = "ش";
                weekdays[1] = "1ش";
                weekdays[2] = "2ش";
                weekdays[3] = "3ش";
                weekdays[4] = "4ش";
                weekdays[5] = "5ش";
                weekdays[6] = "ج";
            } else {
                weekdays[0] = "Sa";
                weekdays[1] = "Su";
                weekdays[2] = "Mo";
                weekdays[3] = "Tu";
                weekdays[4] = "We";
                weekdays[5] = "Th";
                weekdays[6] = "Fr";
            }
            // minPriceLayout must have at least seven children, because getChildAt(position) is
            // used without a check.
            for (int i = 0; i < prices.size(); i++) {
                final int position = i;
                MinPriceInfo priceInfo = prices.get(position);
                View itemView = minPriceLayout.getChildAt(position);
                itemView.startAnimation(animation);
                TextView dow = (TextView) itemView.findViewById(R.id.view_flight_min_price_day);
                dow.setTextColor(Color.BLACK);
                dow.setText(weekdays[position]);
                TextView departDate2 = (TextView) itemView.findViewById(R.id.view_flight_min_price_date);
                departDate2.setText(isPersian ? priceInfo.getShortPersianDate() : priceInfo.getShortGregorianDate());
                TextView price = (TextView) itemView.findViewById(R.id.view_flight_min_price_price);
                price.setText(priceInfo.getShortPrice(isPersian));
                CardView dayCard = (CardView) itemView.findViewById(R.id.view_flight_min_price_card);
                // Colours in priority order: greyed past days, then the searched day in green,
                // then the base day in theme colours, then plain cells.
                if (position < firstDayOfWeek) {
                    dayCard.setCardBackgroundColor(Color.LTGRAY);
                    departDate2.setTextColor(Color.DKGRAY);
                    price.setTextColor(Color.DKGRAY);
                } else if (position == departDayOfWeek) {
                    dayCard.setCardBackgroundColor(ContextCompat.getColor(FlightsList.this, R.color.green));
                    departDate2.setTextColor(Color.BLACK);
                    price.setTextColor(Color.BLACK);
                } else if (position == firstDayOfWeek) {
                    dayCard.setCardBackgroundColor(Splash.themeBackgroundColor);
                    departDate2.setTextColor(Splash.buttonsBackgroundColor);
                    price.setTextColor(Splash.buttonsBackgroundColor);
                } else {
                    dayCard.setCardBackgroundColor(ContextCompat.getColor(FlightsList.this, R.color.background));
                    departDate2.setTextColor(Splash.appTextColor);
                    price.setTextColor(Splash.appTextColor);
                }
                // Greyed cells and the searched day get no click listener; any other cell moves
                // the search by its distance from the depart day, so with the depart day at index
                // 4 a tap on 6 adds two days and a tap on 2 subtracts two.
                itemView.setOnClickListener(position < firstDayOfWeek || position == departDayOfWeek ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchInfo.setDepartDateTimeStamp(dateTool.toUnixTime(dateTool.addDays(departDate, position - departDayOfWeek), true));
                        // dayOffset is recomputed from the getDateFromNow base before
                        // initFilterMaps starts the new search.
                        dayOffset = dateTool.daysBetween(dateTool.toUnixDate(dateTool.getDateFromNow(Calendar.DAY_OF_YEAR, 0)),
                                searchInfo.getDepartDateTimeStamp());
                        initFilterMaps();
                    }
                });
            }
        }
    }
}

/*
 * Shows the flight legs of a chosen search result. The outbound connections always appear, and for
 * a round trip the return connections appear too, each under its own header. onCreate reads the
 * result and the search parameters from the "data" and "searchInfo" extras, fills the departure
 * list and calls bindHeader for each leg shown. For a one-way result it hides the return header
 * and list. bindHeader takes city names from the search parameters, writes names back into the
 * result, and works out the stop count and total travel time from the connection list.
 */
package ir.elnolin.travel.android.flight.ui;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.adapter.FlightConnectionAdapter;
import ir.elnolin.travel.android.flight.object.City;
import ir.elnolin.travel.android.flight.object.FlightListConnection;
import ir.elnolin.travel.android.flight.object.FlightSearchInfo;
import ir.elnolin.travel.android.flight.object.FlightSearchResult;
import ir.elnolin.travel.android.flight.object.FlightSearchResultTwoWay;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.global.BaseActivity;

import java.util.Locale;

public class FlightListConnectionInfo extends BaseActivity {
    public FlightSearchResultTwoWay twoWayResult;
    public FlightSearchInfo searchInfo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_flight_list_info_two_way);
        // Both extras must be present, as they are used below without checks.
        this.twoWayResult = (FlightSearchResultTwoWay)this.getIntent().getSerializableExtra("data");
        this.searchInfo = (FlightSearchInfo)this.getIntent().getSerializableExtra("searchInfo");
        final Toolbar toolbar = (Toolbar)this.findViewById(R.id.activity_flight_list_info_two_way_toolbar);
        this.setSupportActionBar(toolbar);
        final int color = Splash.themeTextColor;
        final ImageView backIcon = (ImageView)toolbar.findViewById(R.id.activity_flight_list_info_two_way_toolbar_back_icon);
        backIcon.setImageDrawable(UiUtils.tintDrawable(backIcon.getDrawable(), color));
        ((RippleView)toolbar.findViewById(R.id.activity_flight_list_info_two_way_toolbar_back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                FlightListConnectionInfo.this.onBackPressed();
            }
        });
        final View toolBar = this.findViewById(R.id.activity_flight_list_info_two_way_toolbar_parent);
        toolBar.setBackgroundColor(Splash.themeBackgroundColor);
        final TextView titleView = (TextView)this.findViewById(R.id.activity_flight_list_info_two_way_toolbar_title);
        titleView.setTextColor(Splash.themeTextColor);
        final RecyclerView departureRecycler = (RecyclerView)this.findViewById(R.id.activity_flight_list_info_two_way_content_departure);
        // searchInfo.isForeign is passed to the adapter, the same flag bindHeader uses to choose
        // between capital and title.
        final FlightConnectionAdapter departureAdapter = new FlightConnectionAdapter(this, this.searchInfo.isForeign(), this.twoWayResult.getDepartResult().getConnection());
        departureRecycler.setAdapter(departureAdapter);
        departureRecycler.setLayoutManager(new LinearLayoutManager(this));
        departureRecycler.setItemAnimator(new DefaultItemAnimator());
        departureAdapter.notifyDataSetChanged();
        final FlightSearchResult departResult = this.twoWayResult.getDepartResult();
        this.bindHeader((ViewGroup)this.findViewById(R.id.go_header_layout), departResult, true);
        if (this.twoWayResult.isTwoWay()) {
            final FlightSearchResult returnResult = this.twoWayResult.getReturnResult();
            this.bindHeader((ViewGroup)this.findViewById(R.id.return_header_layout), returnResult, false);
            // The return list gets an adapter only when the return leg has connections; otherwise
            // it stays in the layout with no rows.
            if (this.twoWayResult.getReturnResult().hasConnection()) {
                final RecyclerView destinationRecycler = (RecyclerView)this.findViewById(R.id.activity_flight_list_info_two_way_content_destination);
                final FlightConnectionAdapter destinationAdapter = new FlightConnectionAdapter(this, this.searchInfo.isForeign(), this.twoWayResult.getReturnResult().getConnection());
                destinationRecycler.setAdapter(destinationAdapter);
                destinationRecycler.setLayoutManager(new LinearLayoutManager(this));
                destinationRecycler.setItemAnimator(new DefaultItemAnimator());
                destinationAdapter.notifyDataSetChanged();
            }
        }
        else {
            // For a one-way result both return views are hidden, so only the outbound leg is
            // shown.
            this.findViewById(R.id.return_header_layout).setVisibility(View.GONE);
            this.findViewById(R.id.activity_flight_list_info_two_way_content_destination).setVisibility(View.GONE);
        }
    }

    /**
     * Fills one header from a leg's result. isGo picks the title and decides which way the source
     * and destination cities are swapped. Stops are the number of connections minus one, never
     * below zero, so three legs show 2 stops and one leg shows 0.
     */
    private void bindHeader(final ViewGroup view, final FlightSearchResult result, final boolean isGo) {
        ((TextView)view.findViewById(R.id.title)).setText(this.getString(isGo ? R.string.go_path : R.string.return_path));
        ((TextView)view.findViewById(R.id.source_code)).setText(result.getSource());
        ((TextView)view.findViewById(R.id.destination_code)).setText(result.getDestination());
        // The return leg flies from the searched destination back to the searched source.
        final City legSource = isGo ? this.searchInfo.getSourceCity() : this.searchInfo.getDestinationCity();
        final City legDestination = isGo ? this.searchInfo.getDestinationCity() : this.searchInfo.getSourceCity();
        // Foreign searches store the city capital as the name on the result and domestic searches
        // store the city title. This changes the result object that was passed in, not only the
        // screen.
        if (this.searchInfo.isForeign()) {
            result.setSourceName(legSource.getCapital());
            result.setDestinationName(legDestination.getCapital());
        }
        else {
            result.setSourceName(legSource.getTitle());
            result.setDestinationName(legDestination.getTitle());
        }
        ((TextView)view.findViewById(R.id.source_name)).setText(String.format(Locale.ENGLISH, "%s", legSource.getName()));
        ((TextView)view.findViewById(R.id.destination_name)).setText(String.format(Locale.ENGLISH, "%s", legDestination.getName()));
        ((TextView)view.findViewById(R.id.stops_count)).setText(String.format(Locale.ENGLISH, "%d %s", Math.max(0, result.getConnection().size() - 1), this.getString(R.string.stop)));
        // The flight date is converted to both the Gregorian and the Persian calendar, and both
        // are shown.
        final MBDateTool dateTool = new MBDateTool();
        final MBDate flightDateGregorian = dateTool.fromUnixTime(result.getFlightDate(), MBDateTool.EDateCalendar.GREGORIAN, true);
        final MBDate flightDatePersian = dateTool.fromUnixTime(result.getFlightDate(), MBDateTool.EDateCalendar.PERSIAN, true);
        ((TextView)view.findViewById(R.id.date_gregorian)).setText(flightDateGregorian.getFullDate(dateTool, false, true, true));
        ((TextView)view.findViewById(R.id.date_shamsi)).setText(flightDatePersian.getFullDate(dateTool, false, true, true));
        // Total time: flight legs plus layovers between consecutive legs; -1 when there are no connections
        int duration = -1;
        // For example, legs of 120 and 90 with a 45 layover between them give 120 + 90 + 45 = 255,
        // in whatever unit the adapter helpers return.
        if (result.hasConnection() && result.getConnection() != null) {
            duration = 0;
            for (int i = 0; i < result.getConnection().size(); ++i) {
                final FlightListConnection connection = result.getConnection().get(i);
                duration += FlightConnectionAdapter.getConnectionDuration(dateTool, connection);
                // Layovers are counted from the second leg on, between leg i-1 and leg i, so n
                // legs add n-1 layovers.
                if (i > 0) {
                    duration += FlightConnectionAdapter.getLayoverDuration(dateTool, result.getConnection().get(i - 1), connection);
                }
            }
        }
        ((TextView)view.findViewById(R.id.overall_time)).setText((duration == -1) ? "--" : dateTool.formatDuration(duration));
    }

    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        // The slide animation plays as the screen closes.
        this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}

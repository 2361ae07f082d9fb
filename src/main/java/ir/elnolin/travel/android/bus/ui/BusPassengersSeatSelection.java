/*
 * Lets the user pick one seat per passenger from the provision's seat list, then forwards the
 * choice to BusProvisionActivity. onCreate reads the passenger, search info, search result and
 * provision sent by BusPassengersList. It reuses bindBusInfo for the trip card and fills a
 * BusPassengersSeatsListAdapter built from the passenger count and the provision's seats. The
 * payment button continues only when the number of selected seats equals the passenger count.
 */
package ir.elnolin.travel.android.bus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.bus.adapter.BusPassengersSeatsListAdapter;
import ir.elnolin.travel.android.bus.object.BusProvision;
import ir.elnolin.travel.android.bus.object.BusSearchInfo;
import ir.elnolin.travel.android.bus.object.BusSearchResult;
import ir.elnolin.travel.android.flight.object.PassengerInfo;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.global.BaseActivity;

public class BusPassengersSeatSelection
        extends BaseActivity {
    CoordinatorLayout coordinator;

    /**
     * Passenger received from BusPassengersList; it is not changed here, only passed on.
     */
    PassengerInfo passenger;
    BusSearchInfo searchInfo;

    /**
     * Provision from the previous screen. It supplies the seat list and is forwarded unchanged to
     * BusProvisionActivity.
     */
    BusProvision provision;

    BusSearchResult searchResult;

    RecyclerView seatsRecycler;

    /**
     * getSelectedSeats is read twice: for the count check and as the extra sent onward.
     */
    BusPassengersSeatsListAdapter seatsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard closed on entry, as on the passenger list screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_bus_passengers_seat_selection);

        ((NestedScrollView) findViewById(R.id.activity_bus_passengers_seat_selection_content_layout))
                .smoothScrollTo(0, 0);

        coordinator = (CoordinatorLayout) findViewById(R.id.activity_bus_passengers_seat_selection_layout);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.activity_bus_passengers_seat_selection_toolbar);
        setSupportActionBar(mToolbar);

        int color = Splash.themeTextColor;
        ImageView backIcon = (ImageView) mToolbar
                .findViewById(R.id.activity_bus_passengers_seat_selection_toolbar_back_icon);
        backIcon.setImageDrawable(UiUtils.tintDrawable(backIcon.getDrawable(), color));
        ((RippleView) mToolbar.findViewById(R.id.activity_bus_passengers_seat_selection_toolbar_back))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });

        findViewById(R.id.activity_bus_passengers_seat_selection_toolbar_parent)
                .setBackgroundColor(Splash.themeBackgroundColor);

        ((TextView) findViewById(R.id.activity_bus_passengers_seat_selection_toolbar_title))
                .setTextColor(Splash.themeTextColor);

        // All four extras use the keys that startSeatSelection writes. searchResult, searchInfo
        // and provision are dereferenced just below, so they must be present.
        passenger = (PassengerInfo) getIntent().getSerializableExtra("passengerInfo");
        searchInfo = (BusSearchInfo) getIntent().getSerializableExtra("searchInfo");
        searchResult = (BusSearchResult) getIntent().getSerializableExtra("searchResult");
        provision = (BusProvision) getIntent().getSerializableExtra("busProvision");

        // Uses the static binder from BusPassengersList so both screens show the same trip card.
        BusPassengersList.bindBusInfo(findViewById(R.id.content_bus_info), searchResult, searchInfo);

        ((CardView) findViewById(R.id.activity_bus_passengers_seat_selection_selectable_card))
                .setCardBackgroundColor(Splash.themeBackgroundColor);
        ((TextView) findViewById(R.id.activity_bus_passengers_seat_selection_selectable))
                .setTextColor(Splash.appTextColor);
        ((TextView) findViewById(R.id.activity_bus_passengers_seat_selection_unselectable))
                .setTextColor(Splash.appTextColor);

        seatsRecycler = (RecyclerView) findViewById(R.id.activity_bus_passengers_seat_selection_content_seats);
        // The adapter receives the number of passengers and the provision's seats as its inputs.
        seatsAdapter = new BusPassengersSeatsListAdapter(this, searchInfo.getPassengersCount(), provision.getSeats());

        seatsRecycler.setAdapter(seatsAdapter);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        seatsRecycler.setLayoutManager(llm);

        // Same view-holder-reuse animator as the passenger list screen.
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder v) {
                return true;
            }
        };
        seatsRecycler.setItemAnimator(itemAnimator);

        ((RippleView) findViewById(R.id.activity_bus_passengers_seat_selection_content_payment))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Requires an exact match. With 3 passengers and 2 seats chosen, the
                        // snackbar reports "3" and nothing opens; a count above 3 is rejected the
                        // same way.
                        if (seatsAdapter.getSelectedSeats().size() != searchInfo.getPassengersCount()) {
                            Snackbar.make(coordinator,
                                    getString(R.string.message_bus_select_seats_error,
                                            String.valueOf(searchInfo.getPassengersCount())), Snackbar.LENGTH_LONG).show();
                            return;
                        }

                        openProvision();

                    }
                });

    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finish and a slide-right animation close the screen.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * The extra keys sent here ("passenger", "provision", "seatsNumber") differ from those this
     * screen received, so the receiver must read these names.
     */
    private void openProvision() {

        Intent intent = new Intent(BusPassengersSeatSelection.this, BusProvisionActivity.class);
        intent.putExtra("passenger", passenger);
        intent.putExtra("searchInfo", searchInfo);
        intent.putExtra("searchResult", searchResult);
        intent.putExtra("provision", provision);
        intent.putExtra("seatsNumber", seatsAdapter.getSelectedSeats());
        startActivity(intent);
        // A slide-left transition, the mirror of the back animation.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

    }
    
}

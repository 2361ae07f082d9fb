/*
 * Shows previously entered passengers that the caller passes in as a serializable list, and
 * returns the one the user taps. onCreate copies that list into allPassengers and
 * displayedPassengers, and the adapter shows displayedPassengers. Submitting a search refills
 * displayedPassengers from allPassengers with the matches, and closing the search box refills it
 * with every passenger. A tap, detected by PassengerTouchListener, sends the passenger at that
 * position back with RESULT_OK under the "selectedPassenger" extra. Pressing back leaves without
 * setting a result.
 */
package ir.elnolin.travel.android.flight.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.adapter.PassengerListAdapter2;
import ir.elnolin.travel.android.flight.object.PassengerInfo;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.MyTextTextView;
import ir.elnolin.travel.android.ui.global.BaseActivity;

import java.util.ArrayList;

public class FlightLatestPassengers extends BaseActivity {
    /**
     * Unfiltered copy of the passed list; every filter starts from it.
     */
    ArrayList<PassengerInfo> allPassengers;
    /**
     * List given to the adapter. It is cleared and refilled in place, and each refill is followed
     * by notifyDataSetChanged.
     */
    ArrayList<PassengerInfo> displayedPassengers;
    PassengerListAdapter2 adapter;
    RecyclerView recyclerView;
    MyTextTextView titleView;
    SearchView searchView;
    /**
     * Intent extra key that the caller must fill with an ArrayList of PassengerInfo.
     */
    public static String PASSENGERS_KEY = "passengersList";

    public FlightLatestPassengers() {
    }

    public void onBackPressed() {
        // No setResult is called here, so the caller gets the activity's default cancelled result.
        this.finish();
        this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_flight_latest_passengers);
        // The extra must be present, as the loop below iterates it directly.
        ArrayList<PassengerInfo> passengers = (ArrayList<PassengerInfo>) this.getIntent().getSerializableExtra(PASSENGERS_KEY);
        this.allPassengers = new ArrayList<PassengerInfo>();
        displayedPassengers = new ArrayList<PassengerInfo>();
        for (PassengerInfo p : passengers) {
            allPassengers.add(p);
            displayedPassengers.add(p);
        }

        final Toolbar toolbar = (Toolbar) this.findViewById(R.id.activity_flight_latest_passengers_toolbar);
        this.setSupportActionBar(toolbar);
        ((MyTextTextView) this.findViewById(R.id.activity_flight_latest_passengers_toolbar_title)).setText(this.getString(R.string.latest_passenger_info));
        this.findViewById(R.id.activity_flight_latest_passengers_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        ((MyTextTextView) this.findViewById(R.id.activity_flight_latest_passengers_toolbar_title)).setTextColor(Splash.themeTextColor);
        final CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.findViewById(R.id.activity_flight_latest_passengers_layout);
        // Kept so the search box can hide the title while it is open and show it again on close.
        titleView = ((MyTextTextView) toolbar.findViewById(R.id.activity_flight_latest_passengers_toolbar_title));
        ((RippleView) this.findViewById(R.id.activity_flight_latest_passengers_toolbar_back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                FlightLatestPassengers.this.onBackPressed();
            }
        });
        final int color = Splash.themeTextColor;
        final ImageView backIcon = (ImageView)toolbar.findViewById(R.id.activity_flight_latest_passengers_toolbar_back_icon);
        backIcon.setImageDrawable(UiUtils.tintDrawable(backIcon.getDrawable(), color));

        this.recyclerView = (RecyclerView) this.findViewById(R.id.activity_flight_latest_passengers_content_recycler);
        this.adapter = new PassengerListAdapter2(this, displayedPassengers);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getApplicationContext());
        this.recyclerView.setLayoutManager(mLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.addOnItemTouchListener(new PassengerTouchListener(this, this.recyclerView, new PassengerClickListener() {
            @Override
            public void onClick(final View view, final int position) {
                // Taps that the RecyclerView cannot map to a row (NO_POSITION, -1) are ignored.
                if (position == RecyclerView.NO_POSITION) return;
                Intent intent = new Intent();
                // The passenger is read from the adapter at the tapped position and returned to
                // the caller.
                intent.putExtra("selectedPassenger", adapter.getPassenger(position));
                FlightLatestPassengers.this.setResult(RESULT_OK, intent);
                FlightLatestPassengers.this.finish();
            }

            @Override
            public void onLongClick(final View view, final int position) {
            }
        }));

        this.searchView = (SearchView) toolbar.findViewById(R.id.activity_flight_latest_passengers_toolbar_search);
        UiUtils.styleSearchView(searchView, FlightLatestPassengers.this);
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                // The shown list is rebuilt from scratch on every submit.
                displayedPassengers.clear();
                query = UiUtils.replaceArabicLetters(query);
                // An empty query shows every passenger again.
                if (query.equals("")) {
                    for (PassengerInfo p : allPassengers) {
                        displayedPassengers.add(p);
                    }
                } else {
                    // The query and each field are lowercased, so matching ignores case.
                    query = query.toLowerCase();
                    for (int i = 0; i < allPassengers.size(); i++) {
                        PassengerInfo p = allPassengers.get(i);
                        // A passenger matches when the query appears inside any of these fields:
                        // document id, passport number (skipped when null), or the Persian or
                        // English first or last name. For example, "12" matches a document id of
                        // "0123".
                        if (p.getDocId().toLowerCase().contains(query) || (p.getPassportNum() != null && p.getPassportNum().toLowerCase().contains(query)) || p.getFirstNamePersian().toLowerCase().contains(query) || p.getLastNamePersian().toLowerCase().contains(query) || p.getFirstNameEnglish().toLowerCase().contains(query) || p.getLastNameEnglish().toLowerCase().contains(query)) {
                            displayedPassengers.add(p);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                // Returning false lets the SearchView also run its default submit handling.
                return false;
            }

            public boolean onQueryTextChange(final String newText) {
                // Filtering happens only on submit, not while the user types.
                return false;
            }
        });
        this.searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            public boolean onClose() {
                // Closing the search box brings back the title and the full list.
                titleView.setVisibility(View.VISIBLE);
                displayedPassengers.clear();
                for (PassengerInfo p : allPassengers) {
                    displayedPassengers.add(p);
                }
                adapter.notifyDataSetChanged();
                return false;
            }
        });
        this.searchView.setOnSearchClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // The title is hidden while the search box is open, so the two do not overlap.
                titleView.setVisibility(View.GONE);
            }
        });

    }
    /**
     * Callbacks fired by PassengerTouchListener with the touched row view and its adapter
     * position.
     */
    public interface PassengerClickListener
    {
        void onClick(final View p0, final int p1);

        void onLongClick(final View p0, final int p1);
    }

    /**
     * Every touch on the RecyclerView goes to a GestureDetector. Its onSingleTapUp returns true,
     * so onInterceptTouchEvent reports a click on the finger-up of a single tap. The listener
     * returns false so that the RecyclerView still handles scrolling.
     */
    public static class PassengerTouchListener implements RecyclerView.OnItemTouchListener
    {
        private GestureDetector gestureDetector;
        private PassengerClickListener listener;

        public PassengerTouchListener(final Context context, final RecyclerView recyclerView, final PassengerClickListener listener) {
            this.listener = listener;
            this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                public boolean onSingleTapUp(final MotionEvent e) {
                    return true;
                }

                public void onLongPress(final MotionEvent e) {
                    final View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        // Long presses reach onLongClick, which this activity leaves empty.
                        listener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public void onTouchEvent(final RecyclerView rv, final MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(final boolean disallowIntercept) {
        }

        @Override
        public boolean onInterceptTouchEvent(final RecyclerView rv, final MotionEvent e) {
            final View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && this.listener != null && this.gestureDetector.onTouchEvent(e)) {
                this.listener.onClick(child, rv.getChildAdapterPosition(child));
            }
            return false;
        }
    }
}

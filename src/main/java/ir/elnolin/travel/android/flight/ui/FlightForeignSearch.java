/*
 * Lets the user pick a city for a foreign flight search and hands it back to the calling activity.
 * The intent's "type" extra says whether the pick is the source or the destination. onCreate loads
 * the saved search history into allCities and visibleCities, and the list shows visibleCities.
 * Submitting a query of two or more characters runs a CitySearchTask whose results replace
 * visibleCities; shorter queries and closing the search box restore the history through
 * initFilterMaps. Tapping a row saves the city to history when its IATA code is new and finishes
 * with RESULT_OK. The delete button clears the stored history after a confirmation.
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
import android.widget.TextView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.adapter.CityListAdapter;
import ir.elnolin.travel.android.database.TravelDbHelper;
import ir.elnolin.travel.android.flight.object.City;
import ir.elnolin.travel.android.flight.server.CityLookupTask2;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.MyTextTextView;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;
import ir.elnolin.travel.android.ui.dialog.YesNoDialog;
import ir.elnolin.travel.android.ui.global.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FlightForeignSearch extends BaseActivity {
    /**
     * Intent extra key read in onCreate. The value "source" selects the source title and any other
     * value selects the destination title; the same value is sent back in the result.
     */
    public static String typeKey = "type";
    private String searchType;
    /**
     * Latest lookup started by startSearch; resetSearchState cancels it only while searching is
     * true.
     */
    CitySearchTask searchTask;
    /**
     * Set true in onPreExecute and false in onPostExecute, so it marks a lookup in flight.
     */
    boolean searching;
    CityListAdapter adapter;
    /**
     * Search history as loaded from the database. Taps are checked against it to decide whether a
     * city needs saving, and initFilterMaps rebuilds the shown list from it.
     */
    ArrayList<City> allCities = new ArrayList<>();
    /**
     * List handed to the adapter. Code here clears and refills this same list and then calls
     * notifyDataSetChanged, instead of giving the adapter a new list.
     */
    ArrayList<City> visibleCities = new ArrayList<>();
    RecyclerView recyclerView;
    TextView emptyText;
    SearchView searchView;

    public FlightForeignSearch() {
        this.searching = false;
    }

    public void onBackPressed() {
        // The cancelled result tells the caller that no city was chosen.
        this.setResult(RESULT_CANCELED);
        this.finish();
        this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Copies the whole history into the shown list, for example after the search box closes or
     * after a query of one character. allCities itself is left unchanged.
     */
    private void initFilterMaps() {
        this.visibleCities.clear();
        for (City c : this.allCities) {
            this.visibleCities.add(c);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Empties the visible list without calling adapter.notifyDataSetChanged(); every caller refills the list and
     * notifies afterwards.
     */
    private void resetSearchState() {
        this.visibleCities.clear();
        if (this.searchTask != null && this.searching) {
            this.searchTask.cancel(true);
        }
        // Hides the status text and shows the list
        // again.
        this.emptyText.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_flight_search);
        this.searchType = this.getIntent().getStringExtra(typeKey);
        final Toolbar toolbar = (Toolbar) this.findViewById(R.id.activity_flight_search_toolbar);
        this.setSupportActionBar(toolbar);
        ((MyTextTextView) this.findViewById(R.id.activity_flight_search_toolbar_title)).setText(this.getString(this.searchType.equals("source") ? R.string.source : R.string.destination));
        this.findViewById(R.id.activity_flight_search_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        ((MyTextTextView) this.findViewById(R.id.activity_flight_search_toolbar_title)).setTextColor(Splash.themeTextColor);
        final CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.findViewById(R.id.activity_flight_search_layout);
        this.emptyText = (MyTextTextView) this.findViewById(R.id.activity_search_flight_text);
        ((RippleView) this.findViewById(R.id.activity_flight_search_toolbar_back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                FlightForeignSearch.this.onBackPressed();
            }
        });
        final int color = Splash.themeTextColor;
        final ImageView backIcon = (ImageView)toolbar.findViewById(R.id.activity_flight_search_toolbar_back_icon);
        backIcon.setImageDrawable(UiUtils.tintDrawable(backIcon.getDrawable(), color));
        final ImageView deleteIcon = (ImageView)toolbar.findViewById(R.id.activity_flight_search_toolbar_delete_icon);
        deleteIcon.setImageDrawable(UiUtils.tintDrawable(deleteIcon.getDrawable(), color));
        ((RippleView) this.findViewById(R.id.activity_flight_search_toolbar_delete)).setVisibility(View.VISIBLE);
        ((RippleView) this.findViewById(R.id.activity_flight_search_toolbar_delete)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                final YesNoDialog dialog = new YesNoDialog(FlightForeignSearch.this);
                dialog.setTitle(FlightForeignSearch.this.getString(R.string.clear_history));
                dialog.setMessage(FlightForeignSearch.this.getString(R.string.message_are_you_sure));
                dialog.show(FlightForeignSearch.this);
                dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        // The dialog is dismissed first. Only when the database delete succeeds
                        // are both in-memory lists cleared and the adapter notified.
                        dialog.dismiss();
                        try {
                            new TravelDbHelper(FlightForeignSearch.this).deleteForeignFlightSearches(true);
                            FlightForeignSearch.this.visibleCities.clear();
                            FlightForeignSearch.this.allCities.clear();
                            adapter.notifyDataSetChanged();
                        }
                        catch (Exception ex) {
                            // When the delete fails, the lists keep their rows and an error
                            // message dialog is shown instead.
                            final MessageDialog dialog2 = new MessageDialog(FlightForeignSearch.this, FlightForeignSearch.this.getString(R.string.message_history_clear_error));
                            dialog2.show(FlightForeignSearch.this);
                            dialog2.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                                public void onClick(final View v) {
                                    dialog2.dismiss();
                                }
                            });
                        }
                    }
                });
                dialog.getDismissButton().setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        // Any failure while reading the history is swallowed, so the screen opens with both lists
        // empty.
        try {
            final List<City> cities = new TravelDbHelper(this).getForeignFlightSearches(true);
            for (final City city : cities) {
                this.visibleCities.add(city);
                this.allCities.add(city);
            }
        }
        catch (Exception ex) {}
        this.recyclerView = (RecyclerView) this.findViewById(R.id.activity_flight_search_content_recycler);
        this.adapter = new CityListAdapter(this, true, this.visibleCities);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getApplicationContext());
        this.recyclerView.setLayoutManager(mLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(this.adapter);
        // Taps are detected by CityTouchListener on the RecyclerView, not by the row views.
        this.recyclerView.addOnItemTouchListener(new CityTouchListener(this, this.recyclerView, new CityClickListener() {
            @Override
            public void onClick(final View view, final int position) {
                // The position comes from getChildAdapterPosition. It can be
                // RecyclerView.NO_POSITION (-1), or past the end after the list has been refilled,
                // and such taps are ignored.
                if (position >= 0 && position < FlightForeignSearch.this.visibleCities.size()) {
                    final City city = FlightForeignSearch.this.visibleCities.get(position);
                    // Only cities not yet in the history are saved
                    boolean foundInAllCities = false;
                    // Linear scan that matches on IATA code. A search result whose code is already
                    // in the history is not saved again, and a tapped history row always matches
                    // its own entry.
                    for (int i = 0; i < FlightForeignSearch.this.allCities.size(); ++i) {
                        final City cityAll = FlightForeignSearch.this.allCities.get(i);
                        if (city.getIataCode().equals(cityAll.getIataCode())) {
                            foundInAllCities = true;
                            break;
                        }
                    }
                    if (!foundInAllCities) {
                        new TravelDbHelper(FlightForeignSearch.this).saveForeignFlightSearch(city, true);
                    }
                    final Intent intent = new Intent();
                    // Both extras use key names defined on FlightMainActivity.
                    intent.putExtra(FlightMainActivity.cityTargetTypeExtra, FlightForeignSearch.this.searchType);
                    intent.putExtra(FlightMainActivity.selectedCityExtra, city);
                    // The caller reads back the search type and the chosen City.
                    FlightForeignSearch.this.setResult(RESULT_OK, intent);
                    FlightForeignSearch.this.finish();
                }
            }

            @Override
            public void onLongClick(final View view, final int position) {
            }
        }));

        this.searchView = (SearchView) toolbar.findViewById(R.id.activity_search_flight_toolbar_search);
        UiUtils.styleSearchView(searchView, FlightForeignSearch.this);
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                query = UiUtils.replaceArabicLetters(query);
                // Text of one character passes this check but startSearch treats it as too short.
                // For example, "a" ends in initFilterMaps and shows the history, while "par"
                // starts a lookup.
                if (query.length() >= 1) {
                    FlightForeignSearch.this.startSearch(query);
                }
                // Returning false lets the SearchView also run its default submit handling.
                return false;
            }

            public boolean onQueryTextChange(final String newText) {
                // Typing alone never searches; only a submit or the search button starts a search.
                return false;
            }
        });
        this.searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            public boolean onClose() {
                // Cancels any running lookup and restores the list view before the history is
                // refilled. Returning false keeps the SearchView's default close behaviour.
                FlightForeignSearch.this.resetSearchState();
                FlightForeignSearch.this.initFilterMaps();
                return false;
            }
        });
        this.searchView.setOnSearchClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // Opening the search box runs startSearch with the current text. An empty or
                // one-character query only restores the history.
                FlightForeignSearch.this.startSearch(FlightForeignSearch.this.searchView.getQuery().toString());
            }
        });
    }

    private void startSearch(final String query) {
        // The reset runs before both branches, so the list is empty and any earlier lookup is
        // cancelled before the list is refilled or a new lookup starts.
        this.resetSearchState();
        if (query.equals("") || query.length() <= 1) {
            this.initFilterMaps();
        }
        else {
            (this.searchTask = new CitySearchTask(query.toLowerCase())).execute(new Void[0]);
        }
    }

    /**
     * Lookup whose callbacks drive the screen. onPreExecute swaps the list for a "searching" text.
     * onPostExecute then either fills visibleCities or leaves the text showing an error or a
     * no-result message.
     */
    private class CitySearchTask extends CityLookupTask2
    {
        public CitySearchTask(final String query) {
            // The third argument is passed unchanged to CityLookupTask2.
            super(FlightForeignSearch.this, query, 1);
        }

        protected void onPostExecute(final ArrayList<City> cities) {
            FlightForeignSearch.this.searching = false;
            // A null result means the lookup failed. The status text stays visible with an error
            // message, and visibleCities stays empty from the reset.
            if (cities == null) {
                FlightForeignSearch.this.emptyText.setText(FlightForeignSearch.this.getString(R.string.message_error_in_received_data_try_again));
            }
            else if (cities.size() == 0) {
                // An empty result replaces the "searching" text with a no-record message, and the
                // list stays hidden.
                FlightForeignSearch.this.emptyText.setText(FlightForeignSearch.this.getString(R.string.no_record_found));
            }
            else {
                FlightForeignSearch.this.emptyText.setVisibility(View.GONE);
                FlightForeignSearch.this.recyclerView.setVisibility(View.VISIBLE);
                // A new result set fully replaces what the list showed before.
                FlightForeignSearch.this.visibleCities.clear();
                for (final City c : cities) {
                    FlightForeignSearch.this.visibleCities.add(c);
                }
                adapter.notifyDataSetChanged();
            }
        }

        protected void onPreExecute() {
            FlightForeignSearch.this.searching = true;
            // The list is hidden and the status text shown until onPostExecute decides what to
            // display.
            FlightForeignSearch.this.recyclerView.setVisibility(View.GONE);
            FlightForeignSearch.this.emptyText.setVisibility(View.VISIBLE);
            FlightForeignSearch.this.emptyText.setText(FlightForeignSearch.this.getString(R.string.searching));
        }
    }

    /**
     * Callbacks fired by CityTouchListener with the touched row view and its adapter position.
     */
    public interface CityClickListener
    {
        void onClick(final View p0, final int p1);

        void onLongClick(final View p0, final int p1);
    }

    /**
     * Turns raw touches on a RecyclerView into row clicks and long presses by feeding each event
     * to a GestureDetector.
     */
    public static class CityTouchListener implements RecyclerView.OnItemTouchListener
    {
        private GestureDetector gestureDetector;
        private CityClickListener listener;

        public CityTouchListener(final Context context, final RecyclerView recyclerView, final CityClickListener listener) {
            this.listener = listener;
            this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                // Returning true makes gestureDetector.onTouchEvent report true on the finger-up
                // of a single tap, and that is what triggers onClick in onInterceptTouchEvent.
                public boolean onSingleTapUp(final MotionEvent e) {
                    return true;
                }

                public void onLongPress(final MotionEvent e) {
                    // The row under the press point is passed to onLongClick, which this activity
                    // leaves empty.
                    final View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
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
            // Every event goes through the detector, but onClick fires only for a single tap that
            // lands on a row.
            if (child != null && this.listener != null && this.gestureDetector.onTouchEvent(e)) {
                this.listener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false never intercepts the touch, so the RecyclerView keeps scrolling
            // normally.
            return false;
        }
    }
}

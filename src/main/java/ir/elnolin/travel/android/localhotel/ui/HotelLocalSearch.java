/*
 * Lets the user pick a hotel destination city and returns it to the calling activity. On start it
 * loads saved cities from the local database into historyCities and shows a copy of them in
 * displayedCities, the list bound to the adapter. Typing in the search view replaces that copy
 * with the results of a CityLookupTask, and closing the search or shortening the query restores
 * the history. The searching flag and the searchTask field let a new query cancel a lookup that is
 * still running. RecyclerItemClickListener detects taps on rows; a tapped city is saved to history
 * if new and sent back with RESULT_OK.
 */
package ir.elnolin.travel.android.localhotel.ui;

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
import ir.elnolin.travel.android.database.TravelDbHelper;
import ir.elnolin.travel.android.flight.object.City;
import ir.elnolin.travel.android.hotel.ui.HotelMainActivity;
import ir.elnolin.travel.android.hotellocal.adapter.CityAdapter;
import ir.elnolin.travel.android.localhotel.network.CityLookupTask;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.MyTextTextView;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;
import ir.elnolin.travel.android.ui.dialog.YesNoDialog;
import ir.elnolin.travel.android.ui.global.BaseActivity;

import java.util.ArrayList;

public class HotelLocalSearch extends BaseActivity {

    /**
     * Intent extra key read in onCreate; its value is kept in type and echoed back in the result.
     */
    public static String KEY_TYPE = "type";

    public String type;
    SearchTask searchTask;
    /**
     * True from onPreExecute until onPostExecute of the current SearchTask; resetResults cancels
     * the task only while this is true.
     */
    boolean searching = false;
    CityAdapter adapter;
    /**
     * Cities read from the database at start, kept apart so the displayed list can be refilled
     * after a search without reading the database again.
     */
    ArrayList<City> historyCities = new ArrayList<>();
    /**
     * Holds either the history copy or the latest lookup results; row positions from clicks index
     * into this list.
     */
    ArrayList<City> displayedCities = new ArrayList<>();

    TextView statusText;
    RecyclerView recyclerView;
    SearchView searchView;

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_CANCELED and no city.
        setResult(RESULT_CANCELED);
        finish();
        // Called after finish so the closing activity uses these animations instead of the default
        // transition.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_local_search);
        type = getIntent().getStringExtra(KEY_TYPE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_hotel_local_search_toolbar);
        setSupportActionBar(toolbar);

        MyTextTextView toolbarTitle = (MyTextTextView) findViewById(R.id.activity_hotel_local_search_toolbar_title);
        toolbarTitle.setText(R.string.destination);
        findViewById(R.id.activity_hotel_local_search_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        toolbarTitle.setTextColor(Splash.themeTextColor);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.activity_hotel_local_search_layout);
        statusText = (MyTextTextView) findViewById(R.id.activity_search_hotel_local_text);
        ((RippleView) findViewById(R.id.activity_hotel_local_search_toolbar_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Both toolbar icons are tinted with the theme text color so they match the title colored
        // above.
        int adjustedColor = Splash.themeTextColor;
        ImageView image = (ImageView) toolbar.findViewById(R.id.activity_hotel_local_search_toolbar_back_icon);
        image.setImageDrawable(UiUtils.tintDrawable(image.getDrawable(), adjustedColor));
        image = (ImageView) toolbar.findViewById(R.id.activity_hotel_local_search_toolbar_delete_icon);
        image.setImageDrawable(UiUtils.tintDrawable(image.getDrawable(), adjustedColor));
        RippleView clearHistoryButton = (RippleView) findViewById(R.id.activity_hotel_local_search_toolbar_delete);
        clearHistoryButton.setVisibility(View.VISIBLE);
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final YesNoDialog dialog = new YesNoDialog(HotelLocalSearch.this);
                dialog.setTitle(getString(R.string.clear_history));
                dialog.setMessage(getString(R.string.message_are_you_sure));
                dialog.show(HotelLocalSearch.this);
                dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // The lists are emptied only after the database call returns; if anything
                        // throws, the shown rows stay and an error dialog is shown instead.
                        try {
                            TravelDbHelper dbHelper = new TravelDbHelper(HotelLocalSearch.this);
                            dbHelper.deleteFlightSearches(true);
                            displayedCities.clear();
                            historyCities.clear();
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            final MessageDialog messageDialog = new MessageDialog(HotelLocalSearch.this,
                                    getString(R.string.message_history_clear_error));
                            messageDialog.show(HotelLocalSearch.this);
                            messageDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    messageDialog.dismiss();
                                }
                            });
                        }
                    }
                });
                dialog.getDismissButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        // statusText is assigned again here, so the search status messages go to this loading view
        // rather than the one found earlier.
        statusText = (TextView) findViewById(R.id.activity_hotel_local_search_loading);
        // A failing database read is ignored, leaving both lists empty so the screen starts with
        // no rows.
        try {
            TravelDbHelper dbHelper = new TravelDbHelper(this);
            for (City c : dbHelper.getLocalHotelSearches()) {
                displayedCities.add(c);
                historyCities.add(c);
            }
        } catch (Exception ignored) {
        }
        recyclerView = (RecyclerView) findViewById(R.id.activity_hotel_local_search_content_recycler);
        // displayedCities is only ever changed in place and never reassigned, so adapter.notifyDataSetChanged() is
        // called after each change.
        adapter = new CityAdapter(this, displayedCities);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) for a row that
                // is not yet laid out, so out-of-range positions do nothing.
                if (position >= 0 && position < displayedCities.size()) {
                    City city = displayedCities.get(position);
                    // Save the city to the search history unless it is already there
                    boolean found = false;
                    // Matching is by id against the history loaded at start only; the city is not
                    // added to historyCities, since the activity finishes right after.
                    for (int i = 0; i < historyCities.size(); i++) {
                        if (city.getId().equals(historyCities.get(i).getId())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        new TravelDbHelper(HotelLocalSearch.this).saveLocalHotelSearch(city);
                    }
                    Intent data = new Intent();
                    // The requested type goes back with the city so the caller can tell which
                    // target the pick is for.
                    data.putExtra(HotelMainActivity.cityTargetTypeKey, type);
                    data.putExtra(HotelMainActivity.selectedCityKey, city);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        searchView = (SearchView) toolbar.findViewById(R.id.activity_hotel_local_search_toolbar_search);
        UiUtils.styleSearchView(searchView, this);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // A cleared query (length 0) calls nothing, so the list keeps whatever it showed
                // before.
                String officialFarsiString = UiUtils.replaceArabicLetters(query);
                if (officialFarsiString.length() >= 1) {
                    search(officialFarsiString);
                }
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // resetResults cancels any running lookup and empties the list, then
                // initFilterMaps refills it with the history and notifies the adapter.
                resetResults();
                initFilterMaps();
                return false;
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the current query when the search view opens; an empty or one-character
                // query just restores the history.
                String query = searchView.getQuery().toString();
                search(query);
            }
        });
    }

    /**
     * Each call first cancels a running lookup. Example: "a" has length 1, so the history is shown
     * again; "Ab" has length 2 and starts a SearchTask with "ab".
     */
    private void search(String query) {
        resetResults();
        if (query.equals("") || query.length() <= 1) {
            initFilterMaps();
            return;
        }
        searchTask = new SearchTask(query.toLowerCase());
        searchTask.execute();
    }

    private void initFilterMaps() {
        displayedCities.clear();
        for (City c : historyCities)
            displayedCities.add(c);
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears displayedCities without notifying the adapter; initFilterMaps notifies afterwards,
     * and a started SearchTask hides the list in onPreExecute until results arrive.
     */
    private void resetResults() {
        displayedCities.clear();
        // Cancel a lookup that is still running
        if (searchTask != null) {
            if (searching) {
                searchTask.cancel(true);
            }
        }
        statusText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private class SearchTask extends CityLookupTask {
        public SearchTask(String query) {
            super(HotelLocalSearch.this, query, 1);
        }

        @Override
        protected void onPreExecute() {
            searching = true;
            recyclerView.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(getString(R.string.searching));
        }

        @Override
        protected void onPostExecute(ArrayList<City> cities) {
            searching = false;
            if (cities == null) {
                statusText.setText(getString(R.string.message_error_in_received_data_try_again));
            } else if (cities.size() == 0) {
                statusText.setText(getString(R.string.no_record_found));
            } else {
                statusText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                displayedCities.clear();
                for (City apCity : cities) {
                    displayedCities.add(apCity);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Callback for row taps and long presses, given the row view and its adapter position, which
     * may be -1.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Turns gestures over RecyclerView rows into OnItemClickListener calls, reporting the row
     * under the touch point.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

        private OnItemClickListener listener;

        private GestureDetector gestureDetector;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {

            this.listener = listener;

            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true here makes gestureDetector.onTouchEvent return true for the
                    // lift of a single tap, which is what triggers onItemClick in
                    // onInterceptTouchEvent.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses are reported from inside the detector callback, using the row
                    // under the press point.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {

            View childView = view.findChildViewUnder(e.getX(), e.getY());
            // Because of short-circuit evaluation, events reach the detector only when a row lies
            // under the touch and a listener is set; touches over empty space never reach it.
            if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(childView, view.getChildAdapterPosition(childView));
            }
            // Returning false never intercepts, so the RecyclerView still scrolls and the rows
            // keep getting their own touch events.
            return false;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }
    }
}

/*
 * Lets the user pick a flight city for the source or the destination field and returns it to the
 * calling screen as an activity result. On start it loads the stored search history into allCities
 * and shows the same cities through displayedCities. Submitting a query of two or more characters
 * runs a SearchTask whose results replace displayedCities, while closing the search or a shorter
 * query restores the history. Tapping a row, detected by RecyclerTouchListener, stores the city in
 * history if its IATA code is new and finishes with RESULT_OK; the toolbar can also clear the
 * history after a confirmation dialog.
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
import ir.elnolin.travel.android.flight.server.CityLookupTask;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.MyTextTextView;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;
import ir.elnolin.travel.android.ui.dialog.YesNoDialog;
import ir.elnolin.travel.android.ui.global.BaseActivity;

import java.util.ArrayList;

public class FlightSearch extends BaseActivity {

    /**
     * Intent extra naming the field being picked: the value "source" selects the source title and
     * any other value the destination title, and the value is echoed back in the result.
     */
    public static String typeExtra = "type";
    CityListAdapter cityAdapter;
    SearchView searchView;
    TextView noResultView;
    RecyclerView recyclerView;
    /**
     * History cities only; kept apart from displayedCities so the history can be restored after a
     * lookup and checked for duplicates on selection.
     */
    ArrayList<City> allCities = new ArrayList<>();
    ArrayList<City> displayedCities = new ArrayList<>();
    /**
     * True from the start of a lookup until its results arrive; resetSearch cancels the current
     * task only while this flag is set.
     */
    boolean isSearching = false;
    private String searchType;
    SearchTask currentSearchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flight_search);

        searchType = getIntent().getStringExtra(typeExtra);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_flight_search_toolbar);
        setSupportActionBar(toolbar);

        TextView toolbarTitle = (TextView) findViewById(R.id.activity_flight_search_toolbar_title);
        toolbarTitle.setText(getString(searchType.equals("source") ? R.string.source : R.string.destination));

        findViewById(R.id.activity_flight_search_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        toolbarTitle.setTextColor(Splash.themeTextColor);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.activity_flight_search_layout);

        noResultView = (MyTextTextView) findViewById(R.id.activity_search_flight_text);

        RippleView back = (RippleView) findViewById(R.id.activity_flight_search_toolbar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        int color = Splash.themeTextColor;
        ImageView backIcon = (ImageView) toolbar.findViewById(R.id.activity_flight_search_toolbar_back_icon);
        backIcon.setImageDrawable(UiUtils.tintDrawable(backIcon.getDrawable(), color));

        ImageView deleteIcon = (ImageView) toolbar.findViewById(R.id.activity_flight_search_toolbar_delete_icon);
        deleteIcon.setImageDrawable(UiUtils.tintDrawable(deleteIcon.getDrawable(), color));

        RippleView delete = (RippleView) findViewById(R.id.activity_flight_search_toolbar_delete);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On accept the stored history is deleted first and only then are both lists
                // emptied and the adapter notified; if deleting throws, the lists keep their
                // content and an error dialog is shown instead.
                final YesNoDialog yesNoDialog = new YesNoDialog(FlightSearch.this);
                yesNoDialog.setTitle(getString(R.string.clear_history));
                yesNoDialog.setMessage(getString(R.string.message_are_you_sure));
                yesNoDialog.show(FlightSearch.this);

                yesNoDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        yesNoDialog.dismiss();
                        try {
                            new TravelDbHelper(FlightSearch.this).deleteFlightSearches(true);
                            displayedCities.clear();
                            allCities.clear();
                            cityAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            final MessageDialog messageDialog = new MessageDialog(FlightSearch.this, getString(R.string.message_history_clear_error));
                            messageDialog.show(FlightSearch.this);
                            messageDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    messageDialog.dismiss();
                                }
                            });
                        }
                    }
                });

                yesNoDialog.getDismissButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        yesNoDialog.dismiss();
                    }
                });
            }
        });

        // Load previously selected cities; the list stays empty if that fails
        try {
            // Each stored city goes into both lists, so the screen starts by showing the full
            // history.
            for (City city : new TravelDbHelper(this).getFlightSearches(true)) {
                displayedCities.add(city);
                allCities.add(city);
            }
        } catch (Exception e) {
        }

        recyclerView = (RecyclerView) findViewById(R.id.activity_flight_search_content_recycler);
        // displayedCities is only ever cleared and refilled in place, never reassigned, so this
        // adapter keeps showing whatever the list currently holds after each notifyDataSetChanged.
        cityAdapter = new CityListAdapter(this, false, displayedCities);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(cityAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getChildAdapterPosition can report NO_POSITION (-1) for a row that is being
                // removed or animated, hence this range check.
                if (position >= 0 && position < displayedCities.size()) {
                    City selectedCity = displayedCities.get(position);

                    // The city is stored only if no history entry has the same IATA code, so
                    // picking a history entry, or a result already in history, adds no duplicate.
                    boolean found = false;
                    for (int i = 0; i < allCities.size(); i++) {
                        if (selectedCity.getIataCode().equals(allCities.get(i).getIataCode())) {
                            found = true;
                            break;
                        }
                    }

                    if (found == false) {
                        new TravelDbHelper(FlightSearch.this).saveFlightSearch(selectedCity, true);
                    }

                    // The caller reads the chosen city and the field type from the result using
                    // FlightMainActivity's extra keys.
                    Intent intent = new Intent();
                    intent.putExtra(FlightMainActivity.cityTargetTypeExtra, searchType);
                    intent.putExtra(FlightMainActivity.selectedCityExtra, selectedCity);
                    setResult(RESULT_OK, intent);

                    finish();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        searchView = (SearchView) toolbar.findViewById(R.id.activity_search_flight_toolbar_search);
        UiUtils.styleSearchView(searchView, this);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Arabic letters are normalised with replaceArabicLetters before searching, and
                // returning false lets SearchView carry out its default action. A one-character
                // query passes this check, but search() then only restores the history.
                String queryFiltered = UiUtils.replaceArabicLetters(query);
                if (queryFiltered.length() >= 1) {
                    search(queryFiltered);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search view cancels any running lookup and shows the full history
                // again.
                resetSearch();
                initFilterMaps();
                return false;
            }
        });
        // Runs when the search icon opens the field; with an empty query this simply restores the
        // history.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(searchView.getQuery().toString());
            }
        });
    }

    /**
     * Always clears the list and cancels a running lookup first. Queries of zero or one character
     * restore the history, and longer ones start a new lookup with the lower-cased text; for
     * example "a" shows the history, while "Teh" searches for "teh".
     */
    private void search(String query) {
        resetSearch();

        if (query.equals("") || query.length() <= 1) {
            initFilterMaps();
        } else {
            currentSearchTask = new SearchTask(query.toLowerCase());
            currentSearchTask.execute();
        }
    }

    private void initFilterMaps() {
        displayedCities.clear();

        for (City city : allCities) {
            displayedCities.add(city);
        }

        cityAdapter.notifyDataSetChanged();
    }

    /**
     * Clears displayedCities without notifying the adapter; callers either refill it through
     * initFilterMaps or leave it to the lookup, which hides the list until results arrive.
     */
    private void resetSearch() {
        displayedCities.clear();

        if (currentSearchTask != null && isSearching == true) {
            currentSearchTask.cancel(true);
        }

        noResultView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    private class SearchTask extends CityLookupTask {
        public SearchTask(String text) {
            super(FlightSearch.this, text, 1);
        }

        @Override
        protected void onPreExecute() {
            // The list is hidden behind a "searching" message until onPostExecute decides what to
            // show.
            isSearching = true;

            recyclerView.setVisibility(View.GONE);
            noResultView.setVisibility(View.VISIBLE);
            noResultView.setText(getString(R.string.searching));
        }

        @Override
        protected void onPostExecute(ArrayList<City> results) {
            isSearching = false;

            // On a null result the error text replaces the message and the list stays hidden until
            // the next search or close resets the visibility.
            if (results == null) {
                noResultView.setText(getString(R.string.message_error_in_received_data_try_again));
                return;
            }

            if (results.size() == 0) {
                noResultView.setText(getString(R.string.no_record_found));
                return;
            }

            noResultView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // Results replace the displayed list but never enter allCities, so closing the search
            // returns to the unchanged history.
            displayedCities.clear();
            for (City city : results) {
                displayedCities.add(city);
            }
            cityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns raw touches on the RecyclerView into item clicks and long clicks, each passing the
     * adapter position of the row under the touch. onInterceptTouchEvent always returns false, so
     * the RecyclerView keeps its own scrolling and touch handling.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ItemClickListener listener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ItemClickListener listener) {
            this.listener = listener;
            this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent return true for the
                    // lifting touch of a tap, which is the event that triggers onItemClick in
                    // onInterceptTouchEvent.
                    return true;

                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press reports the row found under the touch point; nothing is
                    // reported when the press is not over a row.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }

                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());

            // The detector sees every intercepted event, but only a completed single tap over a
            // row produces a click.
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, rv.getChildAdapterPosition(child));
            }

            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Callback that receives the tapped row's view and adapter position, which may be -1 while
     * rows are changing.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}

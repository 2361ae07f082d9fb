/*
 * Full-screen picker for a bus source or destination city that returns the chosen city to the
 * activity that started it. It first shows the stored bus search history, which is loaded into
 * allCities and copied into filteredCities, the list the adapter draws. Typing two or more
 * characters replaces filteredCities with results from a CitySearchTask. Shorter input or closing
 * the search view brings the history back. Tapping a row stores the city in the history when its
 * id is new and finishes with RESULT_OK; the toolbar delete button clears the stored history after
 * a yes/no prompt.
 */
package ir.elnolin.travel.android.bus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import ir.elnolin.travel.android.bus.adapter.CityAdapter;
import ir.elnolin.travel.android.database.TravelDbHelper;
import ir.elnolin.travel.android.flight.object.City;
import ir.elnolin.travel.android.network.FetchCitiesTask;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;
import ir.elnolin.travel.android.ui.dialog.YesNoDialog;
import ir.elnolin.travel.android.ui.global.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BusSearch extends BaseActivity {

    /**
     * The search history as loaded from the database; it is used to restore the list and to decide
     * whether a picked city is already stored.
     */
    ArrayList<City> allCities = new ArrayList<>();
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    ArrayList<City> filteredCities = new ArrayList<>();
    TextView loadingView;
    RecyclerView recyclerView;
    /**
     * Sent back in the result so the caller knows which end the city is for; "source" selects the
     * source title and any other value the destination title.
     */
    public String searchType;
    public static String SEARCH_TYPE_KEY = "type";
    CityAdapter adapter;
    CitySearchTask searchTask;
    SearchView searchView;
    /**
     * True from a task's onPreExecute to its onPostExecute; cancelSearch cancels a task only while
     * this is set.
     */
    boolean searching = false;

    /**
     * Any running search is cancelled first, and a cancelled AsyncTask does not run onPostExecute,
     * so an older result can't overwrite a newer query. Example: "t" shows the full history, while
     * "te" starts a search for "te".
     */
    private void search(String searchKey) {
        cancelSearch();
        if (searchKey.equals("") || searchKey.length() <= 1) {
            initFilterMaps();
            return;
        }
        searchTask = new CitySearchTask(searchKey.toLowerCase());
        searchTask.execute();
    }

    /**
     * Copies the whole history into the shown list and redraws it.
     */
    private void initFilterMaps() {
        filteredCities.clear();
        for(City c : allCities)
            filteredCities.add(c);
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears the shown list without redrawing it. Each caller then either refills and redraws the
     * list, or starts a task whose onPreExecute hides the recycler until results arrive.
     */
    private void cancelSearch() {
        filteredCities.clear();
        if (searchTask != null && searching)
            searchTask.cancel(true);
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private class CitySearchTask extends FetchCitiesTask {
        public CitySearchTask(String query) {
            super(BusSearch.this, query, 1);
        }

        @Override
        protected void onPostExecute(ArrayList<City> cityArrayList) {
            searching = false;
            // null signals a failed fetch and an empty list means no match; both leave the
            // recycler hidden and show the message in the loading view.
            if (cityArrayList == null) {
                loadingView.setText(getString(R.string.message_error_in_received_data_try_again));
                return;
            } else if (cityArrayList.size() == 0) {
                loadingView.setText(getString(R.string.no_record_found));
                return;
            }
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Results replace the list outright; history entries are not merged in.
            filteredCities.clear();
            for (City c : cityArrayList) {
                filteredCities.add(c);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            // Hides the list and shows the searching text until the result arrives.
            searching = true;
            recyclerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setText(getString(R.string.searching));
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving without a pick returns RESULT_CANCELED with no data and plays the
        // pull_in_left/push_out_right transition.
        setResult(Activity.RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bus_search);

        // The launching intent must carry this extra; a null value would fail at the title check
        // below.
        searchType = getIntent().getStringExtra(SEARCH_TYPE_KEY);

        final Toolbar toolbar = findViewById(R.id.activity_bus_search_toolbar);

        setSupportActionBar(toolbar);
        TextView title = findViewById(R.id.activity_bus_search_toolbar_title);
        title.setText(getString(searchType.equals("source") ? R.string.source : R.string.destination));

        // Toolbar colours come from the theme values held by Splash, and the back and delete icons
        // below are tinted with the same text colour.
        findViewById(R.id.activity_bus_search_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        title.setTextColor(Splash.themeTextColor);

        CoordinatorLayout coordinatorLayout = findViewById(R.id.activity_bus_search_layout);

        RippleView rv = findViewById(R.id.activity_bus_search_toolbar_back);
        rv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        int toolColor = Splash.themeTextColor;

        ImageView backIcon = toolbar.findViewById(R.id.activity_bus_search_toolbar_back_icon);
        Drawable icon = UiUtils.tintDrawable(backIcon.getDrawable(), toolColor);
        backIcon.setImageDrawable(icon);

        ImageView deleteIcon = toolbar.findViewById(R.id.activity_bus_search_toolbar_delete_icon);
        icon = UiUtils.tintDrawable(deleteIcon.getDrawable(), toolColor);
        deleteIcon.setImageDrawable(icon);

        RippleView rippleDelete = findViewById(R.id.activity_bus_search_toolbar_delete);
        rippleDelete.setVisibility(View.VISIBLE);

        // Clearing needs confirmation. On accept, the database history and both lists are emptied;
        // if the database call throws, an error dialog is shown and the lists are left as they
        // were.
        rippleDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final YesNoDialog dialog = new YesNoDialog(BusSearch.this);
                dialog.setTitle(BusSearch.this.getString(R.string.clear_history));
                dialog.setMessage(BusSearch.this.getString(R.string.message_are_you_sure));
                dialog.show(BusSearch.this);
                dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        try {
                            TravelDbHelper helper = new TravelDbHelper(BusSearch.this);
                            helper.clearBusSearches();
                            BusSearch.this.filteredCities.clear();
                            BusSearch.this.allCities.clear();
                            BusSearch.this.adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            final MessageDialog dialog = new MessageDialog(BusSearch.this, BusSearch.this.getString(R.string.message_history_clear_error));
                            dialog.show(BusSearch.this);
                            dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }

                    }
                });

                dialog.getDismissButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });


        loadingView = findViewById(R.id.activity_bus_search_loading);

        // A database failure is ignored and leaves the screen with an empty history.
        try {
            TravelDbHelper helper = new TravelDbHelper(this);
            List<City> q = helper.getBusSearches();
            for (City c : q) {
                filteredCities.add(c);
                allCities.add(c);
            }
        } catch (Exception e) {
        }

        recyclerView = findViewById(R.id.activity_bus_search_content_recycler);
        adapter = new CityAdapter(BusSearch.this, filteredCities);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Row taps are detected by RecyclerItemClickListener below, not by the adapter.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) while the
                // layout changes, so out-of-range positions are ignored.
                if (position < 0 || position >= filteredCities.size())
                    return;
                City city = filteredCities.get(position);
                // Only cities not yet in the search history are stored
                boolean found = false;
                // Matching is by id, so a search result that equals a history entry is not stored
                // twice.
                for (int i = 0; i < allCities.size(); i++) {
                    if (city.getId().equals(allCities.get(i).getId()))
                    {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    TravelDbHelper helper = new TravelDbHelper(BusSearch.this);
                    helper.saveBusSearch(city);
                }

                // The result carries both the target type and the picked city; finishing here
                // skips the transition that onBackPressed plays.
                Intent data = new Intent();
                data.putExtra(BusMainActivity.CITY_TARGET_TYPE_KEY, BusSearch.this.searchType);
                data.putExtra(BusMainActivity.SELECTED_CITY_KEY, city);
                BusSearch.this.setResult(Activity.RESULT_OK, data);
                BusSearch.this.finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        searchView = toolbar.findViewById(R.id.activity_bus_search_toolbar_search);

        UiUtils.styleSearchView(searchView, this);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                query = UiUtils.replaceArabicLetters(query);
                // Every query, even an empty or one-character one, reaches search(), which then
                // shows the full history for those.
                search(query);
                // The search has already been started for the new text, and false leaves
                // SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {

                // Submitting adds nothing, since every text change already searches; false keeps
                // the default submit behaviour.
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Stops any running search and brings back the full history; returning false lets
                // SearchView close normally.
                cancelSearch();
                initFilterMaps();

                return false;
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the search view reruns the query it still holds, so the list matches the
                // text shown.
                BusSearch.this.search(searchView.getQuery().toString());
            }
        });
    }


    /**
     * Turns raw touches on the RecyclerView into item taps and long presses with a
     * GestureDetector, without consuming the touches.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private OnItemClickListener listener;
        private GestureDetector gestureDetector;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent return true when the
                    // finger lifts at the end of a tap, and that is what triggers onItemClick
                    // below.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The row is found from the press position; the listener used in this file
                    // does nothing on a long press.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && RecyclerItemClickListener.this.listener != null) {
                        RecyclerItemClickListener.this.listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            // The detector sees only events that land on a child, and only while a listener is
            // set.
            View child = view.findChildViewUnder(e.getX(), e.getY());
            if (child != null && RecyclerItemClickListener.this.listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, view.getChildAdapterPosition(child));
            }
            // Returning false never claims the gesture, so scrolling and the children's own touch
            // handling keep working.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b) {

        }
    }

    /**
     * Positions are adapter positions from getChildAdapterPosition and may be -1.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

}

/*
 * Lets the user pick a source or destination city for a tour search and hands it back to the
 * caller as an activity result. On creation, saved search history is loaded from TravelDbHelper
 * into two lists. dbArrayList keeps the history, and cityArrayList backs the adapter and holds
 * what the RecyclerView shows. Each change in the SearchView goes through startSearch, which
 * either shows the history again or starts a SearchTask; that task's onPostExecute swaps matches
 * into the shown list. Tapping a row stores a city not yet in the history, then finishes with
 * RESULT_OK carrying the city and the type extra.
 */
package ir.elnolin.travel.android.tour.ui;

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
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.City;
import ir.elnolin.travel.android.tour.adapter.CityListAdapter;
import ir.elnolin.travel.android.tour.network.TourLocationTask;
import ir.elnolin.travel.android.database.TravelDbHelper;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.MyTextTextView;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;
import ir.elnolin.travel.android.ui.dialog.YesNoDialog;
import ir.elnolin.travel.android.ui.global.BaseActivity;

import java.util.ArrayList;

public class TourLocalSearch extends BaseActivity {
    /**
     * Intent extra key read in onCreate. Callers pass "source" or "destination", and the value is
     * echoed back in the result. The extra must be present, because onCreate calls equals on it;
     * any value other than "source" shows the destination title.
     */
    public static String KEY_TYPE = "type";
    CoordinatorLayout coordinatorLayout;
    TextView mSearchProgressView;
    /**
     * Latest search task, kept so cancelSearch can cancel it before the next one starts.
     */
    SearchTask mSearchThread;
    MyTextTextView title;
    MyTextTextView text;
    RecyclerView recyclerView;
    SearchView searchView;
    CityListAdapter tourSearchAdapter;
    public String mType;
    /**
     * Backing list given to tourSearchAdapter. It is cleared and refilled in place and never
     * reassigned, so the adapter keeps reading this same list object.
     */
    ArrayList<City> cityArrayList = new ArrayList<>();
    /**
     * Stored history as loaded in onCreate. It is used to restore the shown list for short queries
     * and to check whether a tapped city is already saved.
     */
    ArrayList<City> dbArrayList = new ArrayList<>();

    /**
     * Set true in SearchTask.onPreExecute and false in onPostExecute. cancelSearch only cancels
     * the task while this is true.
     */
    boolean mIsSearching = false;

    /**
     * Always cancels the previous search first. Queries of two or more characters are lowercased
     * and searched by a new SearchTask, so "Te" runs as "te". Empty and one-character queries
     * restore the full history instead.
     */
    private void startSearch(String aQuery) {
        this.cancelSearch();
        if (!aQuery.equals("") && aQuery.length() > 1) {
            this.mSearchThread = new TourLocalSearch.SearchTask(aQuery.toLowerCase());
            this.mSearchThread.execute(new Void[0]);
        } else {
            this.initFilterMaps();
        }

    }

    /**
     * Refills the shown list from the history one entry at a time, then tells the adapter to
     * redraw.
     */
    private void initFilterMaps() {
        cityArrayList.clear();
        for (City country : dbArrayList) {
            cityArrayList.add(country);
        }
        tourSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Empties the shown list and puts the list view back over the progress text. It does not
     * notify the adapter, so callers follow it with initFilterMaps or with a search whose result
     * refills the list and notifies.
     */
    private void cancelSearch() {
        cityArrayList.clear();
        if (this.mSearchThread != null && this.mIsSearching) {
            this.mSearchThread.cancel(true);
        }
        mSearchProgressView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED makes the caller's onActivityResult leave its form unchanged. The slide
        // animation is set after finish so it applies to this exit.
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setContentView(R.layout.activity_tour_search);
        mType = getIntent().getStringExtra(KEY_TYPE);


        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_tour_search_toolbar);
        setSupportActionBar(toolbar);


        TextView myTitle = (TextView) findViewById(R.id.activity_tour_search_toolbar_title);

        // The toolbar title shows "source" only for that exact type; every other value shows the
        // destination label.
        myTitle.setText(getString(mType.equals("source") ? R.string.source : R.string.destination));

        // Toolbar background and title colours come from the static theme values in Splash.
        findViewById(R.id.activity_tour_search_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        myTitle.setTextColor(Splash.themeTextColor);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.activity_tour_search_layout);

        mSearchProgressView = (MyTextTextView) findViewById(R.id.activity_search_tour_text);

        RippleView mReturningButton = (RippleView) findViewById(R.id.activity_tour_search_toolbar_back);
        mReturningButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        title = (MyTextTextView) toolbar.findViewById(R.id.activity_tour_search_toolbar_title);
        text = (MyTextTextView) findViewById(R.id.activity_search_tour_text);

        int mycolor = Splash.themeTextColor;

        ImageView backButton = (ImageView) toolbar.findViewById(R.id.activity_tour_search_toolbar_back_icon);
        Drawable back = backButton.getDrawable();
        // The back icon is tinted to the theme text colour so it stays visible on the themed
        // toolbar.
        backButton.setImageDrawable(UiUtils.tintDrawable(back, mycolor));


        ImageView removeButton = (ImageView) toolbar.findViewById(R.id.activity_tour_search_toolbar_delete_icon);
        //remove button
        Drawable remove = removeButton.getDrawable();
        removeButton.setImageDrawable(UiUtils.tintDrawable(remove, mycolor));


        // Clearing history asks for confirmation first. On accept, stored tour searches are
        // deleted and both lists are emptied, so the screen and the in-memory history match the
        // empty store. If the database call throws, an error dialog is shown and the lists keep
        // their entries.
        RelativeLayout deleteButton = (RippleView) findViewById(R.id.activity_tour_search_toolbar_delete);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final YesNoDialog yesNoDialog = new YesNoDialog(TourLocalSearch.this);
                yesNoDialog.setTitle(getString(R.string.clear_history));
                yesNoDialog.setMessage(getString(R.string.message_are_you_sure));
                yesNoDialog.show(TourLocalSearch.this);
                yesNoDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        yesNoDialog.dismiss();
                        try {
                            TravelDbHelper db = new TravelDbHelper(TourLocalSearch.this);
                            db.clearTourSearches();
                            cityArrayList.clear();
                            dbArrayList.clear();
                            tourSearchAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            final MessageDialog mMessageDialog = new MessageDialog(TourLocalSearch.this, getString(R.string.message_history_clear_error));
                            mMessageDialog.show(TourLocalSearch.this);
                            mMessageDialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mMessageDialog.dismiss();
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

        // From here on, the progress text that SearchTask and cancelSearch show and hide is the
        // loading view.
        mSearchProgressView = (TextView) findViewById(R.id.activity_tour_search_loading);


        // Copies history into both lists. Any exception is ignored, leaving whatever was added
        // before it, so the screen can open with an empty list.
        try {
            TravelDbHelper db = new TravelDbHelper(this);
            java.util.List<City> rec_cities = db.getTourSearches();

            for (City countries : rec_cities) {
                cityArrayList.add(countries);
                dbArrayList.add(countries);
            }
        } catch (Exception ignored) {
        }

        // recycler
        recyclerView = (RecyclerView) findViewById(R.id
                .activity_tour_search_content_recycler);

        // The adapter reads cityArrayList directly, so every later change to that list must be
        // followed by notifyDataSetChanged.
        tourSearchAdapter = new CityListAdapter(this, cityArrayList);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(tourSearchAdapter);

        // Item taps are detected by ItemTouchListener rather than by the adapter's views.
        recyclerView.addOnItemTouchListener(new ItemTouchListener(this, recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // getChildAdapterPosition can return a position outside the list, for example -1
                // while the list is changing, and such taps are ignored.
                if (position < 0 || position >= cityArrayList.size()) {
                    return;
                }
                City lastCountry = cityArrayList.get(position);
                boolean isExist = false;

                // a city not yet in the history is stored there
                for (int index = 0; index < dbArrayList.size(); index++) {
                    City country1 = dbArrayList.get(index);
                    // Ids are compared with TextUtils.equals, which also treats two null ids as
                    // equal, so a tapped city is only saved once.
                    if (TextUtils.equals(lastCountry.getId(), country1.getId())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    TravelDbHelper db = new TravelDbHelper(TourLocalSearch.this);
                    db.saveTourSearch(lastCountry);
                }

                // The type extra tells the caller whether this result fills the source or the
                // destination field.
                Intent i = new Intent();
                i.putExtra(TourMainActivity.EXTRA_CITY_TARGET_TYPE, mType);
                i.putExtra(TourMainActivity.EXTRA_SELECTED_CITY, lastCountry);
                setResult(RESULT_OK, i);
                finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));


        searchView = (SearchView) toolbar.findViewById(R.id.activity_tour_search_toolbar_search);

        UiUtils.styleSearchView(searchView, this);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // The raw query is first passed through UiUtils.replaceArabicLetters, and the
                // search uses its result.
                String mQuery = UiUtils.replaceArabicLetters(query);
                // Every query, even an empty one, is passed on. startSearch still needs at least
                // two characters and shows the full history for shorter ones.
                startSearch(mQuery);
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {


                // Submitting adds nothing, because the search already runs on every text change.
                return false;
            }

        });

        // Closing the search box drops any running search and shows the full history again.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                cancelSearch();
                initFilterMaps();
                return false;
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the search box reruns the search for whatever query it already holds.
                startSearch(searchView.getQuery().toString());


            }
        });
    }

    /**
     * Runs TourLocationTask for the lowercased query and shows its progress and its outcome on
     * this screen's views.
     */
    private class SearchTask extends TourLocationTask {
        public SearchTask(String mQuery) {
            super(TourLocalSearch.this, mQuery, 1);
        }

        @Override
        protected void onPostExecute(ArrayList<City> result) {

            mIsSearching = false;

            // A null result is treated as an error. The message goes into the progress text, and
            // the list stays hidden until the next query or close.
            if (result == null) {
                mSearchProgressView.setText(getString(R.string.message_error_in_received_data_try_again));
            } else {
                // For zero matches, the list stays hidden and "no record" is shown. Only a
                // non-empty result replaces the shown list.
                if (result.size() == 0) {
                    mSearchProgressView.setText(getString(R.string.no_record_found));
                } else {
                    mSearchProgressView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    cityArrayList.clear();
                    for (City countries : result) {
                        cityArrayList.add(countries);
                    }
                    tourSearchAdapter.notifyDataSetChanged();
                }
            }

        }

        @Override
        protected void onPreExecute() {
            // Hides the list and shows "searching" while the task runs.
            mIsSearching = true;
            recyclerView.setVisibility(View.GONE);
            mSearchProgressView.setVisibility(View.VISIBLE);
            mSearchProgressView.setText(getString(R.string.searching));
        }
    }


    /**
     * Turns touches on a RecyclerView into item click callbacks. onInterceptTouchEvent always
     * returns false, so it only observes events, and scrolling and child touches still reach the
     * list.
     */
    public static class ItemTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ItemClickListener listener;

        public ItemTouchListener(Context context, final RecyclerView recyclerView, ItemClickListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press reports the row under the finger, if there is one.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && ItemTouchListener.this.listener != null) {
                        ItemTouchListener.this.listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes the detector report a completed single tap on the
                    // finger-up event, and only that event fires onItemClick.
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            View child = view.findChildViewUnder(e.getX(), e.getY());
            // A click fires only when a row lies under the event and the gesture detector reports
            // a single tap up for that event.
            if (child != null && listener != null && ItemTouchListener.this.gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, view.getChildAdapterPosition(child));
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
     * Callback receiving the tapped row view and its adapter position, which may be outside the
     * list.
     */
    public interface ItemClickListener {
        public void onItemClick(View view, int position);

        public void onItemLongClick(View view, int position);
    }

}

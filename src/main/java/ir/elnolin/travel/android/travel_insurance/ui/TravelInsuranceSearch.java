/*
 * Lets the user pick a travel insurance destination country from a searchable list and returns it
 * to the caller. LoadAsyncTask fills cities from Splash.insuranceCountryTitles on the main thread,
 * matches it against the saved list in the database on a background thread, and then shows the
 * result unless a query is already typed. The query listener rebuilds filteredCities by matching
 * each country's id or localized name. A tap saves the country through TravelDbHelper and returns
 * it under TravelInsuranceMainActivity.selectedCountryKey with RESULT_OK, while back returns
 * RESULT_CANCELED. ItemTouchListener turns taps and long presses on rows into adapter positions.
 */
package ir.elnolin.travel.android.travel_insurance.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.database.TravelDbHelper;
import ir.elnolin.travel.android.flight.object.City;
import ir.elnolin.travel.android.optionalservice.adapter.CityAdapter;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.MyTextTextView;
import ir.elnolin.travel.android.ui.global.BaseActivity;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TravelInsuranceSearch extends BaseActivity {

  /**
   * Holds every country from Splash.insuranceCountryTitles. filteredCities holds the rows shown, so
   * click positions index filteredCities.
   */
  ArrayList<City> cities = new ArrayList<>();

  /**
   * The adapter holds this same list, so it is always changed in place (clear and add) and
   * followed by notifyDataSetChanged.
   */
  ArrayList<City> filteredCities = new ArrayList<>();
  CityAdapter adapter;
  RecyclerView recycler;
  SearchView searchView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Reuses the flight search layout and its view ids.
    setContentView(R.layout.activity_flight_search);

    Toolbar toolbar = (Toolbar) findViewById(R.id.activity_flight_search_toolbar);
    setSupportActionBar(toolbar);

    TextView toolbarTile = (MyTextTextView) findViewById(R.id.activity_flight_search_toolbar_title);
    toolbarTile.setText(getString(R.string.destination));

    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.activity_flight_search_layout);

    RippleView backRipple = (RippleView) findViewById(R.id.activity_flight_search_toolbar_back);
    backRipple.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        onBackPressed();
      }
    });

    View parent = findViewById(R.id.activity_flight_search_toolbar_parent);
    parent.setBackgroundColor(Splash.themeBackgroundColor);
    toolbarTile.setTextColor(Splash.themeTextColor);

    int textColor = Splash.themeTextColor;

    ImageView back = (ImageView) toolbar.findViewById(R.id.activity_flight_search_toolbar_back_icon);
    Drawable backIcon = UiUtils.tintDrawable(back.getDrawable(), textColor);
    back.setImageDrawable(backIcon);

    ImageView delete = (ImageView) toolbar.findViewById(R.id.activity_flight_search_toolbar_delete_icon);
    Drawable deleteIcon = UiUtils.tintDrawable(delete.getDrawable(), textColor);
    delete.setImageDrawable(deleteIcon);

    recycler = (RecyclerView) findViewById(R.id.activity_flight_search_content_recycler);

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getApplicationContext());
    recycler.setLayoutManager(linearLayoutManager);
    DefaultItemAnimator g0 = new DefaultItemAnimator();
    recycler.setItemAnimator(g0);
    // CityAdapter shows the string resource that each row's name names, so every City put into
    // filteredCities carries its title resource name as its name too.
    adapter = new CityAdapter(this, filteredCities);
    recycler.setAdapter(adapter);

    recycler.addOnItemTouchListener(new ItemTouchListener(TravelInsuranceSearch.this,
        recycler, new OnItemClickListener() {
      @Override public void onItemClick(View view, int position) {

        // Positions index filteredCities, which the query listener rebuilds on each text change.
        if (position == RecyclerView.NO_POSITION) return;
        City selectedItem = filteredCities.get(position);

        TravelDbHelper travelDbHelper = new TravelDbHelper(TravelInsuranceSearch.this);
        // The chosen country is passed to saveTravelInsuranceSearch before the screen returns it.
        travelDbHelper.saveTravelInsuranceSearch(selectedItem, false);

        Intent intent = new Intent();
        intent.putExtra(TravelInsuranceMainActivity.selectedCountryKey, selectedItem);
        setResult(RESULT_OK, intent);
        finish();
      }

      @Override public void onItemLongClick(View view, int position) {

      }
    }));

    searchView = (SearchView) toolbar.findViewById(R.id.activity_search_flight_toolbar_search);
    UiUtils.styleSearchView(searchView, this);
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override public boolean onQueryTextChange(String query) {

        filteredCities.clear();

        // Arabic letter forms are normalized before matching. An empty query restores every
        // country in map order, not the order of the loaded list.
        query = UiUtils.replaceArabicLetters(query);

        if (query.equals("")) {

          for (City item : cities) {

            filteredCities.add(item);
          }
        } else {

          // Lower-casing both sides makes the match case-insensitive; a query of "de" keeps a
          // country whose id is "DE".
          query = query.toLowerCase();

          for (int i = 0; i < cities.size(); i++) {

            City city = cities.get(i);

            // The title is a string resource name, so the localized name is resolved the same way
            // bindTripInfo does it.
            int id = getResources().getIdentifier(city.getTitle(), "string", getPackageName());
            String cityName = getString(id);

            if (city.getId().toLowerCase().contains(query) || cityName.toLowerCase().contains(query)) {
              filteredCities.add(city);
            }
          }
        }

        adapter.notifyDataSetChanged();

        // Returning false leaves the SearchView's default handling in place.
        return false;
      }

      @Override public boolean onQueryTextSubmit(String query) {
        return false;
      }
    });

    searchView.setOnCloseListener(new SearchView.OnCloseListener() {
      @Override public boolean onClose() {

        return false;
      }
    });

    searchView.setOnSearchClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {

      }
    });

    // Starts after the adapter and listeners are set, so the loaded list can be shown as soon as
    // it is ready.
    LoadAsyncTask loadAsyncTask = new LoadAsyncTask();
    loadAsyncTask.execute();
  }

  @Override public void onBackPressed() {

    setResult(RESULT_CANCELED);
    finish();
    overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
  }

  private class LoadAsyncTask extends AsyncTask<Void, Void, Void> {

    LoadingDialog progressDialog;

    /**
     * Filled on the background thread and copied into filteredCities only in onPostExecute on the
     * main thread.
     */
    ArrayList<City> loaded = new ArrayList<>();

    @Override protected void onPreExecute() {
      super.onPreExecute();

      // Appends to cities, so it must run only once per activity instance.
      initFilterMaps();

      progressDialog = new LoadingDialog(TravelInsuranceSearch.this);
      progressDialog.show(TravelInsuranceSearch.this);
    }

    @Override protected Void doInBackground(Void... voids) {

      TravelDbHelper travelDbHelper = new TravelDbHelper(TravelInsuranceSearch.this);
      List<City> queryList = travelDbHelper.getTravelInsuranceSearches(false);
      for (int i = 0; i < queryList.size(); i++) {
        City city = queryList.get(i);
        city.setName(city.getTitle());
        loaded.add(city);
      }

      // Only the counts are compared. A saved list of the same size with different countries is
      // kept. With no titles loaded, cities is empty and any saved entries trigger a rebuild.
      if (loaded.size() != cities.size()) {

        // Saved list is out of date; rebuild it from all countries
        loaded.clear();
        // Deletes the saved rows, then saves every country again in map order, so the saved list
        // and loaded end up with the same entries.
        travelDbHelper.deleteTravelInsuranceSearches(false);
        for (City city : cities) {

          travelDbHelper.saveTravelInsuranceSearch(city, false);

          loaded.add(city);
        }
      }

      return null;
    }

    @Override protected void onPostExecute(Void aVoid) {

      progressDialog.dismiss();

      // Leaves a filter the user typed while loading in place; the adapter is refreshed either
      // way.
      if (searchView.getQuery().length() == 0) {
        filteredCities.clear();
        filteredCities.addAll(loaded);
      }
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Order follows the LinkedHashMap's insertion order. A null map leaves cities empty.
   */
  private void initFilterMaps() {

    LinkedHashMap<String, String> countryTitles = Splash.insuranceCountryTitles;
    if (countryTitles == null) return;

    for (String id : countryTitles.keySet()) {
      City city = new City();
      city.setId(id);
      city.setTitle(Splash.insuranceCountryTitles.get(id));
      city.setName(Splash.insuranceCountryTitles.get(id));
      cities.add(city);
    }
  }

  public interface OnItemClickListener {
    void onItemClick(View childView, int position);

    void onItemLongClick(View childView, int position);
  }

  /**
   * Watches touches without taking them over, so the RecyclerView still scrolls; onTouchEvent
   * stays empty because interception never happens.
   */
  public static class ItemTouchListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener listener;

    private GestureDetector gestureDetector;

    public ItemTouchListener(Context context, final RecyclerView recyclerView,
        OnItemClickListener listener) {
      this.listener = listener;
      // Returning true from onSingleTapUp makes the detector report the release of a tap as
      // handled, which is when onInterceptTouchEvent fires a click.
      this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
        @Override public boolean onSingleTapUp(MotionEvent e) {
          return true;
        }

        @Override public void onLongPress(MotionEvent e) {
          // Long presses are reported with the adapter position, which can be
          // RecyclerView.NO_POSITION.
          View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
          if (childView != null && ItemTouchListener.this.listener != null) {
            ItemTouchListener.this.listener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
          }
        }
      });
    }

    @Override public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
      View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
      // The detector only sees events that land on a child while a listener is set, so touches on
      // empty space never reach it.
      if (childView != null && this.listener != null && this.gestureDetector.onTouchEvent(e)) {
        this.listener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
      }
      // Always false, so every event still reaches the RecyclerView.
      return false;
    }

    @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }
  }
}

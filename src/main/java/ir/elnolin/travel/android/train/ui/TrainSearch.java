/*
 * Lets the user pick a train city, as source or destination per the "type" extra, and hands it
 * back to the caller as an activity result. On creation it loads saved train search history into
 * two lists: allCities keeps the full history, and displayedCities backs the adapter and is what
 * the screen shows. A submitted query longer than one character starts a SearchTask whose results
 * replace displayedCities; closing the search view cancels the task and restores the history.
 * Tapping a row, detected through ItemTouchHandler, saves the city to history if its id is new and
 * finishes with RESULT_OK.
 */
package ir.elnolin.travel.android.train.ui;

import android.app.Activity;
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
import ir.elnolin.travel.android.optionalservice.adapter.CityAdapter;
import ir.elnolin.travel.android.api.CityLocationTask;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;
import ir.elnolin.travel.android.ui.dialog.YesNoDialog;
import ir.elnolin.travel.android.ui.global.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TrainSearch extends BaseActivity {

	// keys
	public static String typeExtraKey = "type";

	// ui
	RecyclerView recyclerView;
	TextView loadingText;
	SearchView searchView;
	CityAdapter cityAdapter;

	SearchTask searchTask;
	/**
	 * This is the list object handed to CityAdapter, so it is only mutated in place and never
	 * reassigned.
	 */
	ArrayList<City> displayedCities = new ArrayList<>();
	/**
	 * Persisted history, used to restore displayedCities after a search and to decide whether a
	 * tapped city must be saved.
	 */
	ArrayList<City> allCities = new ArrayList<>();
	/**
	 * Set in onPreExecute and cleared in onPostExecute; cancelSearch only cancels the task while
	 * this is true.
	 */
	boolean searching = false;
	public String searchType;

	@Override
	public void onBackPressed() {
		// Both the hardware back key and the toolbar back button end here, returning no data.
		setResult(Activity.RESULT_CANCELED);
		finish();
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_search);

		//init variables
		searchType = getIntent().getStringExtra(typeExtraKey);

		//header
		Toolbar toolbar = (Toolbar)findViewById(R.id.activity_train_search_toolbar);
		setSupportActionBar(toolbar);

		//title
		TextView title = (TextView) findViewById(R.id.activity_train_search_toolbar_title);
		// Any value other than "source" gets the destination title.
		title.setText(searchType.equals("source") ? getString(R.string.source) : getString(R.string.destination));

		//style
		findViewById(R.id.activity_train_search_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
		title.setTextColor(Splash.themeTextColor);

		//layout
		CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.activity_train_search_layout);

		//exit button
		RippleView exitButton = (RippleView) findViewById(R.id.activity_train_search_toolbar_back);
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		//icons
		ImageView backImage = (ImageView) toolbar.findViewById(R.id.activity_train_search_toolbar_back_icon);
		backImage.setImageDrawable(UiUtils.tintDrawable(backImage.getDrawable(), Splash.themeTextColor));
		ImageView deleteImage = (ImageView) toolbar.findViewById(R.id.activity_train_search_toolbar_delete_icon);
		deleteImage.setImageDrawable(UiUtils.tintDrawable(deleteImage.getDrawable(), Splash.themeTextColor));

		//delete button
		RippleView deleteButton = (RippleView) findViewById(R.id.activity_train_search_toolbar_delete);
		deleteButton.setVisibility(View.VISIBLE);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final YesNoDialog dialog = new YesNoDialog(TrainSearch.this);
				dialog.setTitle(getString(R.string.clear_history));
				dialog.setMessage(getString(R.string.message_are_you_sure));
				dialog.show(TrainSearch.this);
				dialog.getAcceptButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						try {
							// If clearing the database throws, the in-memory lists are left
							// untouched and only the error dialog appears.
							new TravelDbHelper(TrainSearch.this).clearTrainSearches();
							displayedCities.clear();
							allCities.clear();
							cityAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							final MessageDialog messageDialog = new MessageDialog(TrainSearch.this, getString(R.string.message_history_clear_error));
							messageDialog.show(TrainSearch.this);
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
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});

		//loading
		loadingText = (TextView) findViewById(R.id.activity_train_search_loading);

		//database history
		try {
			// Load failures are swallowed, leaving both lists empty so the screen still works for
			// searching.
			List<City> searches = new TravelDbHelper(TrainSearch.this).getTrainSearches();
			for (City city : searches){
				displayedCities.add(city);
				allCities.add(city);
			}
		} catch (Exception e){ }

		//recycler
		recyclerView = (RecyclerView) findViewById(R.id.activity_train_search_content_recycler);
		// The adapter keeps displayedCities itself, so each change to that list below is followed
		// by notifyDataSetChanged.
		cityAdapter = new CityAdapter(this, displayedCities);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(cityAdapter);
		recyclerView.addOnItemTouchListener(new ItemTouchHandler(this, recyclerView, new OnCityClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// getChildAdapterPosition returns -1 when the row no longer maps to adapter data;
				// such taps are ignored.
				if (position < 0 || position >= displayedCities.size()){
					return;
				}
				City clickedCity = displayedCities.get(position);
				boolean found = false;
				// Matched by id rather than object identity: with history ids A and B, tapping a
				// search result with id B skips saving, while one with id C is saved.
				for (int i = 0; i < allCities.size(); i++){
					if (clickedCity.getId().equals(allCities.get(i).getId())){
						found = true;
						break;
					}
				}
				if (!found){
					new TravelDbHelper(TrainSearch.this).saveTrainSearch(clickedCity);
				}
				Intent resultData = new Intent();
				resultData.putExtra(TrainMainActivity.cityTargetTypeKey, searchType);
				resultData.putExtra(TrainMainActivity.selectedCityKey, clickedCity);
				setResult(Activity.RESULT_OK, resultData);
				finish();
			}

			@Override
			public void onItemLongClick(View view, int position) {

			}
		}));

		//search
		searchView = (SearchView) toolbar.findViewById(R.id.activity_train_search_toolbar_search);
		UiUtils.styleSearchView(searchView, this);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Letters are normalised before searching; a one-character query passes this check
				// but performSearch then just restores history.
				query = UiUtils.replaceArabicLetters(query);
				//min query length
				if (query.length() >= 1)
				{
					performSearch(query);
				}
				// Returning false leaves the submit to the SearchView's default handling as well.
				return false;
			}
			@Override
			public boolean onQueryTextChange(String query) {
				//nothing
				return false;
			}
		});
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				// Cancel first so a running task cannot overwrite the restored history afterwards.
				cancelSearch();
				initFilterMaps();
				return false;
			}
		});
		//search button
		searchView.setOnSearchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opening the search view usually carries an empty query, which only restores the
				// history list.
				performSearch(searchView.getQuery().toString());
			}
		});
	}

	/** perform search */
	private void performSearch(String query) {
		//cancel previous
		cancelSearch();
		//search
		if (query.equals("") || query.length() <= 1)
		{
			// Empty or single-character queries never start a task; they show the history instead.
			initFilterMaps();
		}
		else
		{
			//start new search
			searchTask = new SearchTask(query.toLowerCase());
			searchTask.execute();
		}
	}

	/** restore the full history list */
	private void initFilterMaps() {
		// Rebuilds the shown list from history in its stored order.
		displayedCities.clear();
		for (City data : allCities){
			displayedCities.add(data);
		}
		cityAdapter.notifyDataSetChanged();
	}

	private void cancelSearch(){
		// Clears the shown list and cancels a running task so stale results cannot replace a newer
		// search.
		displayedCities.clear();
		if (searchTask != null && searching)
			searchTask.cancel(true);
		// Undoes the hiding done by a previous task's onPreExecute.
		loadingText.setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);
	}

	private class SearchTask extends CityLocationTask {
		public SearchTask(String query) {
			super(TrainSearch.this, query, 1);
		}

		@Override
		protected void onPreExecute() {
			// The list is hidden and replaced by the loading text until results arrive.
			searching = true;
			recyclerView.setVisibility(View.GONE);
			loadingText.setVisibility(View.VISIBLE);
			loadingText.setText(getString(R.string.searching));
		}


		@Override
		protected void onPostExecute(ArrayList<City> result) {
			searching = false;
			// Null is shown as a data error and an empty list as no matches; in both cases the
			// list stays hidden and the message remains visible.
			if (result == null){
				loadingText.setText(getString(R.string.message_error_in_received_data_try_again));
			}
			else{
				if (result.size() == 0){
					loadingText.setText(getString(R.string.no_record_found));
				}
				else{
					loadingText.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);
					// Only a non-empty result replaces the shown list and makes it visible again.
					displayedCities.clear(); //clear previous list
					for (City data : result){
						displayedCities.add(data);
					}
					cityAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Separates touch detection from what a tap does; TrainSearch supplies the tap behaviour and
	 * leaves long press empty.
	 */
	public interface OnCityClickListener{
		public void onItemClick(View view, int position);
		public void onItemLongClick(View view, int position);
	}

	public static class ItemTouchHandler implements RecyclerView.OnItemTouchListener {
		private GestureDetector gestureDetector;
		private OnCityClickListener listener;
		public ItemTouchHandler(Context context, final RecyclerView recyclerView, final OnCityClickListener listener){
			this.listener = listener;
			// Returning true from onSingleTapUp makes onTouchEvent report true on a single tap's
			// up event, which is what fires onItemClick below.
			gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return true;
				}

				@Override
				public void onLongPress(MotionEvent e){
					// Long press fires from the detector's own timer, so the row under the finger
					// is looked up again here.
					View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
					if (child != null && listener != null ){
						listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
					}
				}
			});
		}
		@Override
		public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e){
			View child = rv.findChildViewUnder(e.getX(), e.getY());
			// Because of the short-circuit order, the detector only receives events while a row is
			// under the touch and a listener is set.
			if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
				listener.onItemClick(child, rv.getChildAdapterPosition(child));
			}
			// Never claims the event, so the RecyclerView still scrolls and rows still get their
			// own touch feedback.
			return false;
		}
		@Override
		public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept){}
		@Override
		public void onTouchEvent(RecyclerView rv, MotionEvent e) {}
	}
}

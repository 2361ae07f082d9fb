/*
 * Builds the bus search form, with source and destination city, depart date, passenger count and a
 * search button. City and date are picked in other activities started with startActivityForResult.
 * onActivityResult receives them under request codes 13 and 120 and writes them into both the text
 * views and the shared BusSearchInfo. The swap button, the passenger popup and the search button
 * read and change that same BusSearchInfo, and a search that passes validation hands it to
 * BusList. initSearchInfo must run before the default date is set, because that step writes into
 * the object it creates.
 */
package ir.elnolin.travel.android.bus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.ListPopupWindow;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.bus.object.BusSearchInfo;
import ir.elnolin.travel.android.adapter.FlightPersonAdapter;
import ir.elnolin.travel.android.flight.object.City;
import ir.elnolin.travel.android.ui.CalendarPreferences;
import ir.elnolin.travel.android.ui.component.MyButton;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDatePickerActivity;
import ir.elnolin.travel.android.ui.global.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;

public class BusResultsFragment extends Fragment
{

	private TextView sourceText, destinationText, departDateText, passengersText;
	MyButton searchButton, hiddenSearchButton;
	BusSearchInfo searchInfo;
	CalendarPreferences calendarSettings;
	/**
	 * Converts between MBDate values and Unix timestamps in both the Persian and Gregorian
	 * calendars.
	 */
	MBDateTool dateTool = new MBDateTool();
	ImageButton busButton;
	private Intent pendingIntent;
	/**
	 * Choices offered by the passenger popup. A row's position indexes this list, so position 0
	 * means one passenger.
	 */
	private final ArrayList<Integer> passengerCounts = new ArrayList<>(Arrays.asList(1, 2, 3, 4));


	/**
	 * Creates a fresh search object each time the view is created, so selections made before the
	 * view was destroyed are not carried over. The calendar preferences are built from the host
	 * activity, which must be attached.
	 */
	private void initSearchInfo()
	{
		searchInfo = new BusSearchInfo();
		calendarSettings = new CalendarPreferences(getActivity());
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// This must come first, because the default date, the passenger text and every listener
		// below use searchInfo and calendarSettings.
		initSearchInfo();

		View view = inflater.inflate(R.layout.fragment_bus, container, false);
		sourceText = view.findViewById(R.id.fragment_bus_source);
		sourceText.setHint(getString(R.string.source));
		destinationText = view.findViewById(R.id.fragment_bus_destination);
		destinationText.setHint(getString(R.string.destination));
		departDateText = view.findViewById(R.id.fragment_bus_depart_date);
		passengersText = view.findViewById(R.id.fragment_bus_passengers_count);


		// The provider decides which of the two search button layouts is used
		final String providerName = getActivity().getString(R.string.provider_code);
		// For one provider code the modern button layout becomes the active one; every other
		// provider uses the plain one.
		if(providerName.equals("EXAMPLEAIR")) {
			searchButton = view.findViewById(R.id.fragment_modern_bus_search);
			hiddenSearchButton = view.findViewById(R.id.fragment_bus_search);
		} else {
			searchButton = view.findViewById(R.id.fragment_bus_search);
			hiddenSearchButton = view.findViewById(R.id.fragment_modern_bus_search);
		}

		// The button not chosen is hidden, so only one search button shows.
		hiddenSearchButton.setVisibility(View.GONE);

		busButton = view.findViewById(R.id.button_bus);

		busButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				swapSourceDestination(pendingIntent);
			}
		});


		// The depart date defaults to today, in the calendar last chosen for bus searches.
		int mDefaultDepartDateField = Calendar.DAY_OF_YEAR;
		MBDate dDate;
		if (calendarSettings.getLocalBusCalendarType() == RangeDateAdapter.CalendarType.PERSIAN)
		{
			dDate = dateTool.getPersianDateFromNow(mDefaultDepartDateField, 0);
		}
		else
		{
			dDate = dateTool.getDateFromNow(mDefaultDepartDateField, 0);
		}
		// The search check treats a zero timestamp as no date, so storing today here lets a search
		// run without opening the picker.
		searchInfo.setDepartDateTimeStamp(dateTool.toUnixDate(dDate));
		searchInfo.setCalendarType(calendarSettings.getLocalBusCalendarType());
		departDateText.setText(dDate.getFullDate(dateTool, false, true, false));

		view.findViewById(R.id.fragment_bus_date_view).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				final boolean isPersian = (calendarSettings.getLocalBusCalendarType() == RangeDateAdapter.CalendarType.PERSIAN);
				// The picker opens on the currently stored date, rebuilt from its timestamp in the
				// calendar last used.
				MBDate messageDate = dateTool.fromUnixTime(searchInfo.getDepartDateTimeStamp(), isPersian ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
				Intent intent = new Intent(getActivity(), RangeDatePickerActivity.class);
				// Single-date mode. The picked date comes back in onActivityResult under request
				// code 120, in the same mSelectedDate extra.
				intent.putExtra("mRangeMode", false);
				intent.putExtra("isPersian", isPersian);
				intent.putExtra("mMultiLanguage", true);
				intent.putExtra("mFlightMode", true);
				intent.putExtra("mSelectedDate", messageDate);
				startActivityForResult(intent, 120);
			}
		});


		view.findViewById(R.id.fragment_bus_source_view).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(getActivity(), BusSearch.class);
				intent.putExtra(BusSearch.SEARCH_TYPE_KEY, "source");
				// Both city pickers share request code 13. onActivityResult tells source from
				// destination by the city target type extra in the result.
				startActivityForResult(intent, 13);
			}
		});
		view.findViewById(R.id.fragment_bus_destination_view).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(getActivity(), BusSearch.class);
				intent.putExtra(BusSearch.SEARCH_TYPE_KEY, "destination");
				startActivityForResult(intent, 13);
			}
		});

		// Shows the count BusSearchInfo starts with until the popup changes it.
		passengersText.setText("" + searchInfo.getPassengersCount());

		// A modal popup anchored to the passenger text, listing passengerCounts through
		// FlightPersonAdapter.
		final ListPopupWindow popup = new ListPopupWindow(container.getContext());

		FlightPersonAdapter flightPersonAdapter = new FlightPersonAdapter(container.getContext(), passengerCounts);

		popup.setAdapter(flightPersonAdapter);
		popup.setModal(true);
		popup.setAnchorView(passengersText);

		popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both the text and searchInfo are updated, so the count shown is the one sent to
				// BusList.
				passengersText.setText("" + passengerCounts.get(position));
				searchInfo.setPassengersCount(passengerCounts.get(position));

				popup.dismiss();
			}
		});

		view.findViewById(R.id.fragment_bus_passengers_count_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popup.show();
			}
		});


		searchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The checks run in order and only the first failure is reported; an id of 0
				// counts as no selection. For example, picking the same city for both ends passes
				// the first two checks and shows the different-source-destination message.
				boolean error = true;
				String message = "";
				if (searchInfo.getmSourceName() == null || searchInfo.getSourceId() == 0)
				{
					message = getString(R.string.message_select_source);
				}
				else if (searchInfo.getmDestinationName() == null || searchInfo.getDestinationId() == 0)
				{
					message = getString(R.string.message_select_destination);
				}
				else if (searchInfo.getSourceId() == searchInfo.getDestinationId())
				{
					message = getString(R.string.message_select_different_source_destination);
				}
				else if (searchInfo.getDepartDateTimeStamp() == 0)
				{
					message = getString(R.string.message_select_depart);
				}
				else
				{
					error = false;
				}

				if (error)
				{
					// The Snackbar attaches to MainActivity's static coordinator layout, not to
					// this fragment's view.
					Snackbar.make(MainActivity.coordinatorLayout, message, Snackbar.LENGTH_SHORT).show();
				}
				else
				{
					Intent intent = new Intent(getActivity(), BusList.class);
					// The data extra is an empty JSON object, "{}".
					intent.putExtra("data", new JSONObject().toString());
					// The calendar type is copied again because a date picked since creation
					// changes only the saved preference, not searchInfo.
					searchInfo.setCalendarType(calendarSettings.getLocalBusCalendarType());
					intent.putExtra("searchInfo", searchInfo);
					startActivity(intent);
				}
			}

		});
		return view;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		// A cancelled picker or a result without data leaves the form unchanged.
		if (resultCode == Activity.RESULT_OK && data != null)
		{
			switch (requestCode)
			{
				// A city was picked for the source or the destination
				case 13:

					City city = (City) data.getSerializableExtra(BusMainActivity.SELECTED_CITY_KEY);
					String mCityTargetType = data.getStringExtra(BusMainActivity.CITY_TARGET_TYPE_KEY);
					// Any target type other than "source" updates the destination.
					if (mCityTargetType.equals("source"))
					{
						sourceText.setText(city.getName());
						// City ids arrive as strings and are parsed to int, so a non-numeric id
						// throws NumberFormatException.
						searchInfo.setSourceId(Integer.parseInt(city.getId()));
						searchInfo.setmSourceName(city.getName());

					}
					else
					{
						destinationText.setText(city.getName());
						searchInfo.setDestinationId(Integer.parseInt(city.getId()));
						searchInfo.setmDestinationName(city.getName());
					}
					break;

				// A depart date was picked
				case 120:
					MBDate mSelectedDate = (MBDate) data.getSerializableExtra("mSelectedDate");
					departDateText.setText(mSelectedDate.getFullDate(dateTool, false, true, false));
					searchInfo.setDepartDateTimeStamp(dateTool.toUnixDate(mSelectedDate));

					// The picked date's own calendar becomes the saved preference, so the next
					// default date and the next picker use it.
					RangeDateAdapter.CalendarType calendarType =
							(mSelectedDate.getCalendar() == MBDateTool.EDateCalendar.PERSIAN) ? RangeDateAdapter.CalendarType.PERSIAN : RangeDateAdapter.CalendarType.GREGORIAN;
					calendarSettings.setLocalBusCalendarType(calendarType);
					calendarSettings.saveCalendarTypes();

					break;
			}
		}
	}

	@Override
	public void onAttach(Context activity) {
		// Fails early when the host has an unexpected type
		FragmentActivity host = (FragmentActivity) activity;

		super.onAttach(activity);
	}

	/**
	 * Swaps only when both names are non-empty and differ, and shows a Toast otherwise. Unlike the
	 * search check, it compares names, not ids. The text views, names and ids are exchanged
	 * together so the display and searchInfo stay in step; the depart date and passenger count are
	 * untouched.
	 */
	public void swapSourceDestination(Intent data){

		if (searchInfo.getmSourceName() == null || searchInfo.getmSourceName().equals("")) {

			String message = getString(R.string.message_select_source);
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

		} else if (searchInfo.getmDestinationName() == null || searchInfo.getmDestinationName().equals("")) {

			String message = getString(R.string.message_select_destination);
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

		} else if (searchInfo.getmSourceName().equals(searchInfo.getmDestinationName())) {

			String message = getString(R.string.message_select_different_source_destination);
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

		} else {

			// The old source text and name are kept before the destination's values overwrite
			// them.
			CharSequence tmpCS = sourceText.getText();
			String tmpSCS = searchInfo.getmSourceName();

			sourceText.setText(destinationText.getText());
			searchInfo.setmSourceName(searchInfo.getmDestinationName());

			destinationText.setText(tmpCS);
			searchInfo.setmDestinationName(tmpSCS);

			// For example, a source id of 5 and a destination id of 9 become 9 and 5.
			int tmpSourceId = searchInfo.getSourceId();
			searchInfo.setSourceId(searchInfo.getDestinationId());
			searchInfo.setDestinationId(tmpSourceId);

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}

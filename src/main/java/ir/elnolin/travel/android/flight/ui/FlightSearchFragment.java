/*
 * Builds a local-flight search form and keeps a single FlightSearchInfo in step with what the
 * screen shows. onCreateView first calls initSearchState to create fresh search state, then wires
 * up the views, the passenger-count popups and the click handlers. Cities and the departure date
 * are picked in other activities launched with startActivityForResult, and onActivityResult writes
 * the returned values into both the labels and searchInfo. Optional fragment arguments carrying
 * JSON can preset the source and destination. The search button checks the state and either shows
 * an error Snackbar or starts FlightsList with the search info.
 */
package ir.elnolin.travel.android.flight.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.ListPopupWindow;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import ir.elnolin.travel.android.adapter.FlightPersonAdapter;
import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.City;
import ir.elnolin.travel.android.flight.object.FlightSearchInfo;
import ir.elnolin.travel.android.ui.CalendarPreferences;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.Types;
import ir.elnolin.travel.android.ui.component.MyButton;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDatePickerActivity;
import ir.elnolin.travel.android.ui.global.MainActivity;
import ir.elnolin.travel.android.ui.dialog.FlightClassDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds mutable search state (searchInfo, calendarSettings) that the view-building code, the click
 * listeners and onActivityResult all read and write, so each handler sees changes made by the
 * others.
 */
public class FlightSearchFragment extends Fragment {
    public TextView dateText;
    FlightSearchInfo searchInfo;
    public TextView childText;
    public TextView adultText;
    public TextView infantText;
    TextView flightClassText;
    MBDateTool dateTool = new MBDateTool();
    public TextView sourceText;
    public TextView destinationText;
    CalendarPreferences calendarSettings;
    ImageButton switchButton;
    /**
     * Choices offered by the three passenger popups; the adult and child click handlers clear and
     * refill these same list objects in place to keep the combined adult plus child count at nine
     * or fewer.
     */
    public ArrayList<Integer> adultOptions;
    public ArrayList<Integer> childOptions;
    public ArrayList<Integer> infantOptions;
    private Intent pendingIntent;
    /**
     * Which physical button each field points to depends on the provider code checked in
     * onCreateView; only searchButton gets a click handler.
     */
    MyButton searchButton;
    MyButton modernSearchButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Has to run before anything below reads searchInfo or calendarSettings, for example the
        // date formatting a few lines down; it also means each view re-creation starts from a new,
        // default search.
        initSearchState();
        final View view = inflater.inflate(R.layout.fragment_flight, container, false);
        // AIDAFLY uses the modern search button; the other button is hidden
        if (getActivity().getString(R.string.provider_code).equals("AIDAFLY")) {
            searchButton = (MyButton) view.findViewById(R.id.fragment_modern_flight_search);
            modernSearchButton = (MyButton) view.findViewById(R.id.fragment_flight_search);

        } else {
            searchButton = (MyButton) view.findViewById(R.id.fragment_flight_search);
            modernSearchButton = (MyButton) view.findViewById(R.id.fragment_modern_flight_search);
        }
        modernSearchButton.setVisibility(View.GONE);
        dateText = (TextView) view.findViewById(R.id.fragment_flight_date);
        switchButton = (ImageButton) view.findViewById(R.id.button_flight_local);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swapCities(pendingIntent);
            }
        });
        // Converts the stored departure timestamp into a date in the calendar the user last chose
        // (Persian or Gregorian), so the label matches the picker that opens later.
        MBDate selectedDate = dateTool.fromUnixTime(searchInfo.getDepartDateTimeStamp(), calendarSettings.getLocalFlightCalendarType() == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
        dateText.setText(selectedDate.getFullDate(dateTool, false, true, false));
        sourceText = (TextView) view.findViewById(R.id.fragment_flight_source);
        sourceText.setHint(getString(R.string.source));
        destinationText = (TextView) view.findViewById(R.id.fragment_flight_destination);
        destinationText.setHint(getString(R.string.destination));
        // Starting ranges assume one adult and no children: adults 1 to 9, children 0 to 8,
        // infants 0 or 1.
        adultOptions = new ArrayList<>
                (Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9));
        childOptions = new ArrayList<>
                (Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8));
        infantOptions = new ArrayList<>
                (Arrays.asList(0, 1));
        // When arguments are present, their "jsonParam" value overrides the default source and
        // destination; the JSON is stored on searchInfo and is also parsed here to find the two
        // city keys.
        Bundle b = getArguments();
        if (b != null) {
            searchInfo.setJson(b.getSerializable("jsonParam").toString());
            try {
                JSONObject jsonObject = new JSONObject(b.getSerializable("jsonParam").toString());
                String sourceKey = jsonObject.getString("source");
                String destKey = jsonObject.getString("destination");
                // Scans every key in the city map instead of doing a direct lookup, so one pass
                // can match both the source and the destination key; a key found in neither leaves
                // that city unset and its hint showing.
                for (String cityKey : Splash.cityMap.keySet()) {
                    if (cityKey.equals(sourceKey)) {
                        searchInfo.setSourceCity(Splash.cityMap.get(cityKey));
                        // The city title is used as the name of a string resource, so the label
                        // shows the localized resource text rather than the title itself.
                        int resId = getResources().getIdentifier(Splash.cityMap.get(cityKey).getTitle(), "string", getActivity().getPackageName());
                        sourceText.setText(getString(resId));
                    }
                    if (cityKey.equals(destKey)) {
                        searchInfo.setDestinationCity(Splash.cityMap.get(cityKey));
                        int resId = getResources().getIdentifier(Splash.cityMap.get(cityKey).getTitle(), "string", getActivity().getPackageName());
                        destinationText.setText(getString(resId));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adultText = (TextView) view.findViewById(R.id.fragment_flight_adult);
        adultText.setText(searchInfo.getnAdults() + "");
        childText = (TextView) view.findViewById(R.id.fragment_flight_child);
        childText.setText(searchInfo.getnChilds() + "");
        infantText = (TextView) view.findViewById(R.id.fragment_flight_infant);
        infantText.setText(searchInfo.getnInfants() + "");
        final ListPopupWindow adultPopup = new ListPopupWindow(container.getContext());
        FlightPersonAdapter adultAdapter = new FlightPersonAdapter(container.getContext(), adultOptions);
        adultPopup.setAdapter(adultAdapter);
        adultPopup.setModal(true);
        adultPopup.setAnchorView(adultText);
        adultPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adultText.setText(adultOptions.get(position) + "");
                searchInfo.setnAdults(adultOptions.get(position));
                adultPopup.dismiss();
                childOptions.clear();
                // Children may fill the remaining seats out of nine, e.g. choosing 4 adults yields
                // child options 0 to 5.
                for (int i = 0; i <= 9 - searchInfo.getnAdults(); i++) {
                    childOptions.add(i);
                }
                infantOptions.clear();
                // Infants are capped at one per adult, e.g. 4 adults yields infant options 0 to 4.
                for (int i = 0; i <= searchInfo.getnAdults(); i++) {
                    infantOptions.add(i);
                }
                if (searchInfo.getnAdults() + searchInfo.getnChilds() == 9) {
                    searchInfo.setnChilds(9 - searchInfo.getnAdults());
                    childText.setText(searchInfo.getnChilds() + "");
                }
                // Brings an existing infant count down to the new adult count, e.g. 3 infants with
                // adults changed to 2 becomes 2 infants, and updates the label to match.
                if (searchInfo.getnInfants() > searchInfo.getnAdults()) {
                    searchInfo.setnInfants(searchInfo.getnAdults());
                    infantText.setText(searchInfo.getnInfants() + "");
                }
            }
        });
        view.findViewById(R.id.fragment_flight_adult_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adultPopup.show();
            }
        });
        final ListPopupWindow childPopup = new ListPopupWindow(container.getContext());
        FlightPersonAdapter childAdapter = new FlightPersonAdapter(container.getContext(), childOptions);
        childPopup.setAdapter(childAdapter);
        childPopup.setModal(true);
        childPopup.setAnchorView(childText);
        childPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                childText.setText(childOptions.get(position) + "");
                searchInfo.setnChilds(childOptions.get(position));
                childPopup.dismiss();
                adultOptions.clear();
                // The inverse of the adult rule: adults range from 1 up to nine minus children,
                // e.g. 3 children yields adult options 1 to 6; the infant options are not rebuilt
                // here.
                for (int i = 1; i <= 9 - searchInfo.getnChilds(); i++) {
                    adultOptions.add(i);
                }

                if (searchInfo.getnAdults() + searchInfo.getnChilds() == 9) {
                    searchInfo.setnAdults(9 - searchInfo.getnChilds());
                    adultText.setText(searchInfo.getnAdults() + "");
                }
            }
        });
        view.findViewById(R.id.fragment_flight_child_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                childPopup.show();
            }
        });
        final ListPopupWindow infantPopup = new ListPopupWindow(container.getContext());
        FlightPersonAdapter infantAdapter = new FlightPersonAdapter(container.getContext(), infantOptions);
        infantPopup.setAdapter(infantAdapter);
        infantPopup.setModal(true);
        infantPopup.setAnchorView(infantText);
        infantPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The infant choice is stored as picked; its upper bound comes only from the
                // options the adult handler last built.
                infantText.setText(infantOptions.get(position) + "");
                searchInfo.setnInfants(infantOptions.get(position));
                infantPopup.dismiss();
            }
        });
        view.findViewById(R.id.fragment_flight_infant_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infantPopup.show();
            }
        });
        view.findViewById(R.id.fragment_flight_date_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens in the calendar type saved in preferences and is preset to the
                // current departure date; single-date mode is requested because only a departure
                // date is collected.
                boolean mIsPersian = calendarSettings.getLocalFlightCalendarType() == RangeDateAdapter.CalendarType.PERSIAN;
                MBDate selectedDate = dateTool.fromUnixTime(searchInfo.getDepartDateTimeStamp(), mIsPersian ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
                Intent intent = new Intent(getActivity(), RangeDatePickerActivity.class);
                intent.putExtra("mRangeMode", false);
                intent.putExtra("isPersian", mIsPersian);
                intent.putExtra("mMultiLanguage", true);
                intent.putExtra("mSelectedDate", selectedDate);
                // The request code 120 matches the date branch in onActivityResult.
                startActivityForResult(intent, 120);
            }
        });
        view.findViewById(R.id.fragment_flight_source_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Source and destination share request code 13; the string extra tells the city
                // screen which side is being picked, and the result carries a target type back so
                // onActivityResult can tell them apart.
                Intent intent = new Intent(getActivity(), FlightSearch.class);
                intent.putExtra(FlightSearch.typeExtra, "source");
                startActivityForResult(intent, 13);
            }
        });
        view.findViewById(R.id.fragment_flight_destination_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FlightSearch.class);
                intent.putExtra(FlightSearch.typeExtra, "destination");
                startActivityForResult(intent, 13);
            }
        });
        flightClassText = (TextView) view.findViewById(R.id.fragment_flight_foreign_flightclass);
        View flightClassButton = view.findViewById(R.id.fragment_flight_foreign_flightclass_view);
        // The label starts as economy whatever searchInfo holds; searchInfo's class changes only
        // when the user picks from the dialog.
        flightClassText.setText(getString(R.string.economic));
        flightClassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final FlightClassDialog flightClassDialog = new FlightClassDialog(getActivity());
                flightClassDialog.show();
                flightClassDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        flightClassDialog.dismiss();
                        // Dismisses the dialog first, then uses the clicked row's text as the
                        // label.
                        flightClassText.setText(flightClassDialog.getListView().getAdapter().getItem(position).toString());
                        // List positions are zero-based while the enum lookup is one-based, so the
                        // first row (position 0) maps to value 1.
                        searchInfo.setFlightClass(FlightSearchInfo.FlightClass.getEnumByValue(position + 1));
                    }
                });
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The else-if chain reports only the first missing or invalid field, in this
                // order: source, destination, same city for both, departure date; a null city or
                // one with an empty id counts as not selected.
                boolean hasErrors = false;
                String errorMessage = "";
                if (searchInfo.getSourceCity() == null || searchInfo.getSourceCity().getId().equals("")) {
                    hasErrors = true;
                    errorMessage = getString(R.string.message_select_source);
                } else if (searchInfo.getDestinationCity() == null || searchInfo.getDestinationCity().getId().equals("")) {
                    hasErrors = true;
                    errorMessage = getString(R.string.message_select_destination);
                } else if (searchInfo.getSourceCity().getId().equals(searchInfo.getDestinationCity().getId())) {
                    hasErrors = true;
                    errorMessage = getString(R.string.message_select_different_source_destination);
                } else if (searchInfo.getDepartDateTimeStamp() == 0) {
                    hasErrors = true;
                    errorMessage = getString(R.string.message_select_depart);
                }
                // Runs after the chain and overwrites its message, so a seat-limit violation is
                // reported even when a city is also missing.
                if (searchInfo.getnAdults() + searchInfo.getnChilds() > 9) {
                    hasErrors = true;
                    errorMessage = getString(R.string.message_reserve_nine_seats_in_day);
                }
                if (searchInfo.getnAdults() + searchInfo.getnChilds() > 9 && searchInfo.getnInfants() > 0 && searchInfo.getnInfants() > searchInfo.getnAdults()) {
                    hasErrors = true;
                    errorMessage = getString(R.string.message_reserve_nine_seats_in_day);
                }

                if (hasErrors) {
                    // Errors are shown on MainActivity's shared coordinator layout, so that static
                    // field must already be set whenever this fragment is on screen.
                    android.support.design.widget.Snackbar snackbar = android.support.design.widget.Snackbar.make(MainActivity.coordinatorLayout, errorMessage, Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } else {
                    Intent intent = new Intent(getActivity(), FlightsList.class);
                    // Copies the current calendar preference into searchInfo just before sending
                    // it, since the user may have switched calendars in the date picker after the
                    // state was first created.
                    searchInfo.setCalendarType(calendarSettings.getLocalFlightCalendarType());
                    intent.putExtra("searchInfo", searchInfo);
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * Uses the same first three checks as the search button but reports them with a Toast; the
     * date and passenger counts are not checked.
     */
    public void swapCities(Intent data) {
        if (searchInfo.getSourceCity() == null || searchInfo.getSourceCity().getId().equals("")) {
            String errorMessage = getString(R.string.message_select_source);
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        } else if (searchInfo.getDestinationCity() == null || searchInfo.getDestinationCity().getId().equals("")) {
            String errorMessage = getString(R.string.message_select_destination);
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        } else if (searchInfo.getSourceCity().getId().equals(searchInfo.getDestinationCity().getId())) {
            String errorMessage = getString(R.string.message_select_different_source_destination);
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            // Swaps the labels and the City objects together through temporaries so the text on
            // screen and searchInfo stay matched, e.g. A to B becomes B to A in both places.
            CharSequence temp = sourceText.getText();
            City tempCity = searchInfo.getSourceCity();
            sourceText.setText(destinationText.getText());
            searchInfo.setSourceCity(searchInfo.getDestinationCity());
            destinationText.setText(temp);
            searchInfo.setDestinationCity(tempCity);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent pendingIntent) {
        // Cancelled or failed results are ignored, leaving the previous selection in place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 13) {
                City city = (City) pendingIntent.getSerializableExtra(FlightMainActivity.selectedCityExtra);
                String cityTargetType = pendingIntent.getStringExtra(FlightMainActivity.cityTargetTypeExtra);
                // Any target type other than "source" is treated as the destination; a null target
                // type would throw here.
                if (cityTargetType.equals("source")) {
                    // Results from the city screen are shown with the city's name, unlike the
                    // argument path, which looks up a string resource by title.
                    sourceText.setText(city.getName());
                    searchInfo.setSourceCity(city);
                } else {

                    destinationText.setText(city.getName());
                    searchInfo.setDestinationCity(city);
                }
            } else if (requestCode == 120) {
                MBDate mDate = (MBDate) pendingIntent.getSerializableExtra("mSelectedDate");
                // Derives the calendar type from the returned date, so switching calendars inside
                // the picker changes the saved preference too.
                RangeDateAdapter.CalendarType calendarType = mDate.getCalendar() == MBDateTool.EDateCalendar.PERSIAN ?
                        RangeDateAdapter.CalendarType.PERSIAN : RangeDateAdapter.CalendarType.GREGORIAN;
                dateText.setText(mDate.getFullDate(dateTool, false, true, false));
                // The timestamp is computed from the chosen date, and the saved calendar type is
                // what the picker and the search use next time.
                searchInfo.setDepartDateTimeStamp(dateTool.toUnixDate(mDate));
                calendarSettings.setLocalFlightCalendarType(calendarType);
                calendarSettings.saveCalendarTypes();
            }
        }
    }

    /**
     * Replaces searchInfo and calendarSettings outright, dropping any earlier selections, and
     * needs an attached activity for the preferences.
     */
    public void initSearchState() {
        searchInfo = new FlightSearchInfo(Types.ScopeType.LOCAL);
        calendarSettings = new CalendarPreferences(getActivity());
        MBDate today;
        if (calendarSettings.getLocalFlightCalendarType() == RangeDateAdapter.CalendarType.PERSIAN) {
            // An offset of 0 days gives today, built in whichever calendar is saved, so the
            // default departure is today's date.
            today = dateTool.getPersianDateFromNow(Calendar.DAY_OF_YEAR, 0);
        } else {
            today = dateTool.getDateFromNow(Calendar.DAY_OF_YEAR, 0);
        }
        searchInfo.setDepartDateTimeStamp(dateTool.toUnixDate(today));
        searchInfo.setCalendarType(calendarSettings.getLocalFlightCalendarType());
    }
}

/*
 * Builds the international flight search form and turns the user's choices into a FlightSearchInfo
 * that is handed to the flight list screen. onCreateView creates a fresh search object, fills the
 * form with defaults (today's date in the saved calendar, one-way trip, passenger counts, economy
 * class) and wires a listener to each row. Passenger popups keep the counts within shared limits,
 * and the city and date rows open picker activities whose results come back through
 * onActivityResult by request code. The search button and swapCities both check the selected
 * cities before doing anything, and the search also checks passengers and dates before opening the
 * results.
 */
package ir.elnolin.travel.android.flight.ui;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.adapter.FlightPersonAdapter;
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

public class FlightForeignFragment extends Fragment {

    /**
     * Views looked up in onCreateView; they stay null until the layout is inflated, and
     * onActivityResult and swapCities write into them directly.
     */
    public TextView sourceText;
    public TextView destinationText;
    public TextView departDateText;
    public TextView returnDateText;
    public TextView adultsText;
    public TextView childsText;
    public TextView infantsText;
    TextView flightClassText;
    MyButton searchButton;
    MyButton hiddenSearchButton;
    ImageButton swapButton;
    /**
     * Backing lists for the three passenger popups; the popup listeners clear and refill these
     * same list objects rather than assigning new ones.
     */
    public ArrayList<Integer> adultOptions;
    public ArrayList<Integer> childOptions;
    public ArrayList<Integer> infantOptions;
    /**
     * The one search state shared by every listener below; it is replaced on each onCreateView, so
     * a recreated view starts again from defaults.
     */
    FlightSearchInfo searchInfo;
    MBDateTool dateTool = new MBDateTool();
    private Intent pendingIntent;
    /**
     * Saved calendar choice for foreign flights: read for the default date and the date picker,
     * written back after a date is picked.
     */
    CalendarPreferences calendarSettings;

    /**
     * Scopes the search to international flights; called first in onCreateView so every later read
     * of searchInfo finds an object.
     */
    private void initSearchInfo() {
        searchInfo = new FlightSearchInfo(Types.ScopeType.INTERNATIONAL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initSearchInfo();
        View view = inflater.inflate(R.layout.fragment_flight_foreign, container, false);
        // The provider code string resource decides which of the two search buttons in the layout
        // is active; the other one is hidden and gets no listener.
        if (!getActivity().getString(R.string.provider_code).equals("AIDAFLY")) {
            searchButton = (MyButton) view.findViewById(R.id.fragment_flight_foreign_search);
            hiddenSearchButton = (MyButton) view.findViewById(R.id.fragment_modern_flight_foreign_search);
        } else {
            searchButton = (MyButton) view.findViewById(R.id.fragment_modern_flight_foreign_search);
            hiddenSearchButton = (MyButton) view.findViewById(R.id.fragment_flight_foreign_search);
        }
        hiddenSearchButton.setVisibility(View.GONE);
        //---- date initialize
        departDateText = (TextView) view.findViewById(R.id.fragment_flight_foreign_date);

        swapButton = (ImageButton) view.findViewById(R.id.button_flight_forein_local);
        swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swapCities(pendingIntent);
            }
        });

        // The default depart date is today (an offset of 0 days) in whichever calendar the user
        // last used, so the label matches the calendar the picker will open in.
        calendarSettings  = new CalendarPreferences(getActivity());
        MBDate departDefaultDate;
        if(calendarSettings.getForeignFlightCalendarType() == RangeDateAdapter.CalendarType.PERSIAN) {
            departDefaultDate = dateTool.getPersianDateFromNow(Calendar.DAY_OF_YEAR, 0);
        }else {
            departDefaultDate = dateTool.getDateFromNow(Calendar.DAY_OF_YEAR, 0);
        }


        // The date is kept as a Unix timestamp, so the search state does not depend on the display
        // calendar; the calendar type is stored alongside it.
        searchInfo.setDepartDateTimeStamp(dateTool.toUnixDate(departDefaultDate));
        searchInfo.setCalendarType(calendarSettings.getForeignFlightCalendarType());
        departDateText.setText(departDefaultDate.getFullDate(dateTool, false, true, false));


        returnDateText = (TextView) view.findViewById(R.id.fragment_flight_foreign_return_date);
        final View returnDateView = view.findViewById(R.id.fragment_flight_foreign_return_date_view);
        final View dateSeparator = view.findViewById(R.id.fragment_flight_foreign_date_separator);
        // The return date row starts hidden; only the round trip checkbox listener below shows it
        // again.
        returnDateView.setVisibility(View.GONE);
        dateSeparator.setVisibility(View.GONE);
        /**
         * round trip checkbox
         */
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.fragment_flight_foreign_round_trip);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The two-way flag also decides whether the date picker opens in range mode and
                // which extras onActivityResult reads.
                searchInfo.setTwoWay(isChecked);
                returnDateView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                dateSeparator.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        // fill source text
        sourceText = (TextView) view.findViewById(R.id.fragment_flight_foreign_source);
        sourceText.setHint(getString(R.string.source));

        // fill destination text
        destinationText = (TextView) view.findViewById(R.id.fragment_flight_foreign_destination);
        destinationText.setHint(getString(R.string.destination));

        // fill person box data
        adultOptions = new ArrayList<Integer>(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9));
        childOptions = new ArrayList<Integer>(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8));
        infantOptions = new ArrayList<Integer>(Arrays.asList(0, 1));

        adultsText = (TextView) view.findViewById(R.id.fragment_flight_foreign_adult);
        adultsText.setText("" + searchInfo.getnAdults());

        childsText = (TextView) view.findViewById(R.id.fragment_flight_foreign_child);
        childsText.setText("" + searchInfo.getnChilds());

        infantsText = (TextView) view.findViewById(R.id.fragment_flight_foreign_infant);
        infantsText.setText("" + searchInfo.getnInfants());

        // Each popup is anchored to the label it updates and opens when the user taps the
        // surrounding row view.
        final ListPopupWindow adultPopup = new ListPopupWindow(container.getContext());
        adultPopup.setAdapter(new FlightPersonAdapter(container.getContext(), adultOptions));
        adultPopup.setModal(true);
        adultPopup.setAnchorView(adultsText);
        adultPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adultsText.setText("" + adultOptions.get(position));
                searchInfo.setnAdults(adultOptions.get(position));
                adultPopup.dismiss();

                // Example: picking 4 adults refills children with 0 to 5 and infants with 0 to 4,
                // one infant allowed per adult.
                childOptions.clear();
                for (int i = 0; i <= 9 - searchInfo.getnAdults(); i++) {
                    childOptions.add(i);
                }
                infantOptions.clear();
                for (int i = 0; i <= searchInfo.getnAdults(); i++) {
                    infantOptions.add(i);
                }

                // A sum above 9 is left as it is here; for instance 3 children and then 8 adults
                // gives 11, which the search button's check rejects.
                if (searchInfo.getnAdults() + searchInfo.getnChilds() == 9) {
                    searchInfo.setnChilds(9 - searchInfo.getnAdults());
                    childsText.setText("" + searchInfo.getnChilds());
                }

                // Example: with 2 infants chosen and adults then lowered to 1, infants drop to 1
                // and the label is refreshed.
                if (searchInfo.getnInfants() > searchInfo.getnAdults()) {
                    searchInfo.setnInfants(searchInfo.getnAdults());
                    infantsText.setText("" + searchInfo.getnInfants());
                }
            }
        });

        View adultView = view.findViewById(R.id.fragment_flight_foreign_adult_view);
        adultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adultPopup.show();
            }
        });


        final ListPopupWindow childPopup = new ListPopupWindow(container.getContext());
        childPopup.setAdapter(new FlightPersonAdapter(container.getContext(), childOptions));
        childPopup.setModal(true);
        childPopup.setAnchorView(childsText);
        childPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                childsText.setText("" + childOptions.get(position));
                searchInfo.setnChilds(childOptions.get(position));
                childPopup.dismiss();

                // Picking children narrows only the adult options, to 1 through 9 minus children;
                // for example 3 children gives adult options 1 to 6. Infant options stay as the
                // adult listener last set them.
                adultOptions.clear();
                for (int i = 1; i <= 9 - searchInfo.getnChilds(); i++) {
                    adultOptions.add(i);
                }

                if (searchInfo.getnAdults() + searchInfo.getnChilds() == 9) {
                    searchInfo.setnAdults(9 - searchInfo.getnChilds());
                    adultsText.setText("" + searchInfo.getnAdults());
                }
            }
        });
        View childView = view.findViewById(R.id.fragment_flight_foreign_child_view);
        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                childPopup.show();
            }
        });

        final ListPopupWindow infantPopup = new ListPopupWindow(container.getContext());
        infantPopup.setAdapter(new FlightPersonAdapter(container.getContext(), infantOptions));
        infantPopup.setModal(true);
        infantPopup.setAnchorView(infantsText);
        infantPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An infant choice changes no other list; its range always comes from the adult
                // selection.
                infantsText.setText("" + infantOptions.get(position));
                searchInfo.setnInfants(infantOptions.get(position));
                infantPopup.dismiss();
            }
        });
        View infantView = view.findViewById(R.id.fragment_flight_foreign_infant_view);
        infantView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infantPopup.show();
            }
        });



        /**
        ---date row data
         */
        view.findViewById(R.id.fragment_flight_foreign_date_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens in the saved calendar, not in the calendar of the date last
                // picked, though the two match once a result has been saved.
                boolean isPersian;
                if(calendarSettings.getForeignFlightCalendarType() == RangeDateAdapter.CalendarType.PERSIAN) {
                    isPersian = true;
                }else{
                    isPersian = false;
                }

                // Both stored timestamps are converted into dates of that calendar, but the end
                // date is only sent when the trip is two-way.
                MBDate selectedStartDate = dateTool.fromUnixTime(searchInfo.getDepartDateTimeStamp(), isPersian ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
                MBDate selectedEndDate = dateTool.fromUnixTime(searchInfo.getReturnDateTimeStamp(), isPersian ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
                Intent rangeDatePickerActivityIntent = new Intent(getActivity(), RangeDatePickerActivity.class);
                // Range mode follows the round trip flag, and the extra keys used here match the
                // ones onActivityResult reads back.
                rangeDatePickerActivityIntent.putExtra("mRangeMode", searchInfo.isTwoWay());
                rangeDatePickerActivityIntent.putExtra("isPersian", isPersian);
                rangeDatePickerActivityIntent.putExtra("mMultiLanguage", true);
                rangeDatePickerActivityIntent.putExtra("mFlightMode", true);
                if(searchInfo.isTwoWay()) {
                    rangeDatePickerActivityIntent.putExtra("mSelectedStartDate", selectedStartDate);
                    rangeDatePickerActivityIntent.putExtra("mSelectedEndDate", selectedEndDate);
                }else {
                    rangeDatePickerActivityIntent.putExtra("mSelectedDate", selectedStartDate);
                }
                // Request code 120 routes the picker's answer to the date branch of
                // onActivityResult.
                startActivityForResult(rangeDatePickerActivityIntent, 120);
            }
        });
        /**
         * end of date row data
         */

        /**
        ** Select source location
         */
        View sourceView = view.findViewById(R.id.fragment_flight_foreign_source_view);
        sourceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Source and destination share request code 13; onActivityResult tells them apart
                // by the target-type extra in the returned data, not by the request code.
                Intent intent = new Intent(getActivity(), FlightForeignSearch.class);
                intent.putExtra(FlightSearch.typeExtra, "source");
                startActivityForResult(intent, 13);
            }
        });

        /**
         * Select destination location
         */
        View destinationView = view.findViewById(R.id.fragment_flight_foreign_destination_view);
        destinationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FlightForeignSearch.class);
                intent.putExtra(FlightSearch.typeExtra, "destination");
                startActivityForResult(intent, 13);
            }
        });


        /**
         ** Flight class select box
         */
        flightClassText = (TextView) view.findViewById(R.id.fragment_flight_foreign_flightclass);
        View flightClassView = view.findViewById(R.id.fragment_flight_foreign_flightclass_view);

        // Only the label is set to economy here; searchInfo's flight class is changed only when
        // the user picks from the dialog.
        flightClassText.setText(getString(R.string.economic));
        flightClassView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FlightClassDialog dialog = new FlightClassDialog(getActivity());
                dialog.show();
                // The item listener is attached after show(), replacing any click handling on the
                // dialog's list so a pick updates this form and closes the dialog.
                dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        flightClassText.setText(dialog.getListView().getAdapter().getItem(position).toString());
                        // List rows map to enum values shifted by one: the first row (position 0)
                        // becomes value 1, the second becomes value 2, and so on.
                        searchInfo.setFlightClass(FlightSearchInfo.FlightClass.getEnumByValue(position + 1));
                    }
                });
            }
        });
        /**
         * End of flight class select box
         */

        /**
         * Search button event
         */
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().getString(R.string.provider_code);

                // The city and depart checks form an else-if chain, so only the first failure
                // there sets a message; the passenger and return checks that follow run regardless
                // and overwrite it, so the last failing check's message is the one shown.
                String errorMessage = "";
                boolean error = false;
                // A city counts as unselected when it is null or its id is the empty string.
                if(searchInfo.getSourceCity() == null || searchInfo.getSourceCity().getId().equals("")) {
                    error = true;
                    errorMessage =  getString(R.string.message_select_source);
                } else if(searchInfo.getDestinationCity() == null || searchInfo.getDestinationCity().getId().equals("")) {
                    error = true;
                    errorMessage =  getString(R.string.message_select_destination);
                } else if(searchInfo.getSourceCity().getId().equals(searchInfo.getDestinationCity().getId())) {
                    error = true;
                    errorMessage =  getString(R.string.message_select_different_source_destination);
                } else if(searchInfo.getSourceCity().getCountryCode().equals("IR") && searchInfo.getDestinationCity().getCountryCode().equals("IR") && !Splash.domesticInForeignAllowed) {
                    error = true;
                    errorMessage =  getString(R.string.message_select_localflight);
                } else if(searchInfo.getDepartDateTimeStamp() == 0) {
                    error = true;
                    errorMessage =  getString(R.string.message_select_depart);
                }

                // Adults plus children may not exceed 9; for example 6 adults and 4 children gives
                // 10 and fails, while infants are not counted.
                if(searchInfo.getnAdults() + searchInfo.getnChilds() > Integer.parseInt("9")) {
                    errorMessage = getString(R.string.message_reserve_nine_seats_in_day);
                    error = true;
                }

                if(searchInfo.isTwoWay()) {
                    if(searchInfo.getReturnDateTimeStamp() == 0) {
                        error = true;
                        errorMessage =  getString(R.string.message_select_return);
                    }

                    // The return must be strictly later than the departure; equal timestamps, such
                    // as the same day picked for both, fail this check.
                    if(searchInfo.getDepartDateTimeStamp() >= searchInfo.getReturnDateTimeStamp()) {
                        error = true;
                        errorMessage = getString(R.string.message_select_check_in_out_date);
                    }
                }

                if(!error) {
                    Intent intent = new Intent(getActivity(), FlightsList.class);
                    // The calendar type is copied again because picking a date may have changed
                    // the saved preference since onCreateView.
                    searchInfo.setCalendarType(calendarSettings.getForeignFlightCalendarType());
                    intent.putExtra("searchInfo", searchInfo);
                    startActivity(intent);
                } else {
                    // Errors are shown through the coordinator layout held statically by
                    // MainActivity, not through a view owned by this fragment.
                    Snackbar.make(MainActivity.coordinatorLayout, errorMessage, Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        /**
         * End of Search button event
         */
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so a cancelled picker leaves the labels and
        // searchInfo unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 13:
                    // The picker returns both the chosen City and the target type it was opened
                    // for, under keys declared on FlightMainActivity.
                    City city = (City) data.getSerializableExtra(FlightMainActivity.selectedCityExtra);
                    String cityType = data.getStringExtra(FlightMainActivity.cityTargetTypeExtra);
                    // Any target type other than "source" is treated as destination.
                    if (cityType.equals("source")) {
                        sourceText.setText(city.getName());
                        searchInfo.setSourceCity(city);
                    } else {
                        destinationText.setText(city.getName());
                        searchInfo.setDestinationCity(city);
                    }
                    break;
                case 120:
                    RangeDateAdapter.CalendarType calendarType;
                    // Which extras are read depends on the current two-way flag, matching the mode
                    // sent to the picker through mRangeMode when it was launched.
                    if(searchInfo.isTwoWay()) {
                        MBDate endDate = (MBDate) data.getSerializableExtra("mSelectedEndDate");
                        MBDate startDate = (MBDate) data.getSerializableExtra("mSelectedStartDate");
                        departDateText.setText(startDate.getFullDate(dateTool, false, true, false));
                        returnDateText.setText(endDate.getFullDate(dateTool, false, true, false));
                        searchInfo.setDepartDateTimeStamp(dateTool.toUnixDate(startDate));
                        searchInfo.setReturnDateTimeStamp(dateTool.toUnixDate(endDate));
                        // The calendar of the start date picked becomes the saved preference; for
                        // example a Gregorian pick makes the next default date and the next picker
                        // opening Gregorian.
                        calendarType = startDate.getCalendar() == MBDateTool.EDateCalendar.PERSIAN ? RangeDateAdapter.CalendarType.PERSIAN : RangeDateAdapter.CalendarType.GREGORIAN;
                    }else {
                        MBDate selectedDate = (MBDate) data.getSerializableExtra("mSelectedDate");
                        departDateText.setText(selectedDate.getFullDate(dateTool, false, true, false));
                        searchInfo.setDepartDateTimeStamp(dateTool.toUnixDate(selectedDate));
                        calendarType = selectedDate.getCalendar() == MBDateTool.EDateCalendar.PERSIAN ? RangeDateAdapter.CalendarType.PERSIAN : RangeDateAdapter.CalendarType.GREGORIAN;
                    }
                    // Saving the calendar type persists it so the next onCreateView starts in the
                    // same calendar.
                    calendarSettings.setForeignFlightCalendarType(calendarType);
                    calendarSettings.saveCalendarTypes();
                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        FragmentActivity activity = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Runs the same three city checks as the search button, but reports failure with a Toast and
     * returns without touching anything; otherwise it exchanges the two labels and the two City
     * objects together so the text and searchInfo stay in step.
     */
    public void swapCities(Intent intent) {
        String errorMessage = "";
        boolean error = false;
        if(searchInfo.getSourceCity() == null || searchInfo.getSourceCity().getId().equals("")) {
            error = true;
            errorMessage =  getString(R.string.message_select_source);
        } else if(searchInfo.getDestinationCity() == null || searchInfo.getDestinationCity().getId().equals("")) {
            error = true;
            errorMessage =  getString(R.string.message_select_destination);
        } else if(searchInfo.getSourceCity().getId().equals(searchInfo.getDestinationCity().getId())) {
            error = true;
            errorMessage =  getString(R.string.message_select_different_source_destination);
        }
        if(error)   {
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            return;
        }
        // The old source label and city are held first because each is overwritten before the
        // destination side is set.
        CharSequence textHolder = sourceText.getText();
        City cityHolder = searchInfo.getSourceCity();
        sourceText.setText(destinationText.getText());
        searchInfo.setSourceCity(searchInfo.getDestinationCity());
        destinationText.setText(textHolder);
        searchInfo.setDestinationCity(cityHolder);
    }
}

/*
 * Builds the international flight search form and gathers everything the user picks into one
 * FlightSearchInfo, which is finally passed to the flight list screen. onCreateView creates that
 * search object, fills in today's date as the departure date, and attaches a listener to each
 * field. Those listeners and onActivityResult all write to the same searchInfo and to the text
 * views that show it. The city and date pickers are separate activities started for a result with
 * request codes 13 and 120, and onActivityResult routes their replies back by those codes. The
 * search button checks the collected state and starts the results screen only when no check fails.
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
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import info.hoang8f.android.segmented.SegmentedGroup;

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

/**
 * Fragment for international flight search; its public text views and option lists are fields so
 * that the listeners created in onCreateView and the result callback can reach them later.
 */
public class FlightForeignFragment2 extends Fragment {
    public TextView sourceCityView;
    public TextView destinationCityView;
    public TextView sourceCodeView;
    public TextView destinationCodeView;
    public TextView departDateView;
    public TextView returnDateView;
    public TextView adultsView;
    public TextView childrenView;
    public TextView infantsView;
    /**
     * Option lists shown by the passenger popups. Adults run from 1 to 9, children from 0 to 6 and
     * infants start at 0 to 1. The infant list is later rebuilt from the adult count.
     */
    public ArrayList<Integer> adultOptions;
    public ArrayList<Integer> childOptions;
    public ArrayList<Integer> infantOptions;
    /**
     * The single search state that every listener and result handler writes to. It is replaced on
     * each onCreateView call.
     */
    FlightSearchInfo searchInfo;
    CalendarPreferences calendarSettings;
    MyButton searchButton;
    TextView flightClassView;
    ImageButton swapButton;
    /**
     * Shared date helper used to build, format and convert dates to and from the unix timestamps
     * kept in searchInfo.
     */
    MBDateTool dateTool = new MBDateTool();
    private SegmentedGroup tripTypeGroup;
    private Intent pendingIntent;

    /**
     * Called first in onCreateView, so each new view starts from a fresh search with the
     * international scope and drops any earlier choices.
     */
    private void initSearchInfo() {
        searchInfo = new FlightSearchInfo(Types.ScopeType.INTERNATIONAL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init search info
        initSearchInfo();

        // inflate layout
        View v = inflater.inflate(R.layout.fragment_rubika_flight_foreign, container, false);
        // init views
        searchButton = (MyButton) v.findViewById(R.id.fragment_rubika_flight_foreign_search);
        departDateView = (TextView) v.findViewById(R.id.fragment_rubika_flight_foreign_date);
        swapButton = (ImageButton) v.findViewById(R.id.button_rubika_flight_forein_local);
        swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String changeSourceDestinationSuccessMessage = getString(R.string.change_source_destination);
                Toast.makeText(getActivity(), changeSourceDestinationSuccessMessage, Toast.LENGTH_SHORT).show();
                // Swaps the chosen cities; the toast above is shown before the swap method runs
                // its own checks.
                FlightForeignFragment2.this.swapSourceAndDestination(pendingIntent);
            }
        });

        // get date
        calendarSettings = new CalendarPreferences(this.getActivity());
        // The default departure is today (offset 0 days), built in the calendar type saved in
        // preferences so that the displayed text matches the calendar the user last picked.
        MBDate date;
        if (calendarSettings.getForeignFlightCalendarType() == RangeDateAdapter.CalendarType.PERSIAN)
            date = dateTool.getPersianDateFromNow(Calendar.DAY_OF_YEAR, 0);
        else
            date = dateTool.getDateFromNow(Calendar.DAY_OF_YEAR, 0);
        // Stored as a unix timestamp because the date picker launch and the search checks work on
        // that number, not on the MBDate.
        searchInfo.setDepartDateTimeStamp(dateTool.toUnixDate(date));
        searchInfo.setCalendarType(calendarSettings.getForeignFlightCalendarType());
        departDateView.setText(date.getFullDate(dateTool, false, true, false));

        // find view components
        returnDateView = (TextView) v.findViewById(R.id.fragment_rubika_flight_foreign_return_date);
        final View returnDateLayout = v.findViewById(R.id.fragment_rubika_flight_foreign_return_date_view);
        final View dateSeparator = v.findViewById(R.id.fragment_rubika_flight_foreign_date_separator);
        // hide return date for one way trips
        returnDateLayout.setVisibility(View.GONE);
        dateSeparator.setVisibility(View.GONE);

        // trip type selector
        tripTypeGroup = (SegmentedGroup) v.findViewById(R.id.fragment_rubika_flight_foreign_round_trip);
        // One-way is checked before the listener is attached, so the listener does not run for
        // this initial state.
        tripTypeGroup.check(R.id.oneWay);
        tripTypeGroup.setTintColor(Splash.themeBackgroundColor, Splash.themeTextColor);
        tripTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Only the two known ids are handled; each one sets the two-way flag and shows or
                // hides the return date row and its separator together.
                switch (i) {
                    case R.id.oneWay:
                        searchInfo.setTwoWay(false);
                        returnDateLayout.setVisibility(View.GONE);
                        dateSeparator.setVisibility(View.GONE);
                        break;
                    case R.id.roundTrip:
                        searchInfo.setTwoWay(true);
                        returnDateLayout.setVisibility(View.VISIBLE);
                        dateSeparator.setVisibility(View.VISIBLE);
                }

            }
        });

        // set source and destination
        sourceCityView = (TextView) v.findViewById(R.id.fragment_rubika_flight_foreign_source1);
        sourceCodeView = (TextView) v.findViewById(R.id.fragment_rubika_flight_foreign_source2);
        sourceCityView.setHint(getString(R.string.source));

        destinationCityView = (TextView) v.findViewById(R.id.fragment_rubika_flight_foreign_destination1);
        destinationCodeView = (TextView) v.findViewById(R.id.fragment_rubika_flight_foreign_destination2);
        destinationCityView.setHint(getString(R.string.destination));


        // init adapters for selecting number of passengers
        adultOptions = new ArrayList<>(Arrays.asList(new Integer[]{1, 2, 3, 4, 5, 6, 7, 8, 9}));
        childOptions = new ArrayList<>(Arrays.asList(new Integer[]{0, 1, 2, 3, 4, 5, 6}));
        infantOptions = new ArrayList<>(Arrays.asList(new Integer[]{0, 1}));

        // show current number of passengers
        adultsView = (TextView) v.findViewById(R.id.fragment_rubika_flight_foreign_adult);
        // Shows the counts that FlightSearchInfo starts with; the popups below keep these views
        // and searchInfo in step.
        adultsView.setText("" + searchInfo.getnAdults());

        childrenView = (TextView) v.findViewById(R.id.fragment_rubika_flight_foreign_child);
        childrenView.setText("" + searchInfo.getnChilds());

        infantsView = (TextView) v.findViewById(R.id.fragment_rubika_flight_foreign_infant);
        infantsView.setText("" + searchInfo.getnInfants());

        // set on click listener for adult view
        final ListPopupWindow adultPopup = new ListPopupWindow(container.getContext());
        adultPopup.setAdapter(new FlightPersonAdapter(container.getContext(), adultOptions));
        adultPopup.setModal(true);
        adultPopup.setAnchorView(adultsView);
        adultPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picks the adult count from the row position, so position i maps to
                // adultOptions.get(i); for example, position 2 gives 3 adults.
                adultsView.setText("" + String.valueOf(adultOptions.get(i)));
                searchInfo.setnAdults(adultOptions.get(i));
                adultPopup.dismiss();
                // At most one infant per adult: the infant choices are cleared and refilled in
                // place to run from 0 to the adult count. For example, 3 adults gives [0, 1, 2,
                // 3].
                infantOptions.clear();
                for (int inf = 0; inf <= searchInfo.getnAdults(); inf++) {
                    infantOptions.add(inf);
                }
                // If fewer adults are now chosen than infants already set, the infant count is
                // lowered to the adult count so the rule above still holds. For example, 2 infants
                // with 1 adult becomes 1 infant.
                if (searchInfo.getnInfants() > searchInfo.getnAdults()) {
                    searchInfo.setnInfants(searchInfo.getnAdults());
                    infantsView.setText("" + searchInfo.getnInfants());
                }
            }
        });
        // The whole row, not only the number, opens the popup.
        v.findViewById(R.id.fragment_rubika_flight_foreign_adult_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adultPopup.show();
            }
        });

        // set on click listener for child view
        final ListPopupWindow childPopup = new ListPopupWindow(container.getContext());
        childPopup.setAdapter(new FlightPersonAdapter(container.getContext(), childOptions));
        childPopup.setModal(true);
        childPopup.setAnchorView(childrenView);
        childPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // No cross-check on children here; the combined adult and child limit is checked
                // only when the search button is pressed.
                childrenView.setText("" + String.valueOf(childOptions.get(i)));
                searchInfo.setnChilds(childOptions.get(i));
                childPopup.dismiss();
            }
        });
        v.findViewById(R.id.fragment_rubika_flight_foreign_child_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childPopup.show();
            }
        });

        // set on click listener for infant view
        final ListPopupWindow infantPopup = new ListPopupWindow(container.getContext());
        infantPopup.setAdapter(new FlightPersonAdapter(container.getContext(), infantOptions));
        infantPopup.setModal(true);
        infantPopup.setAnchorView(infantsView);
        infantPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The infant choice can only come from infantOptions, which the adult handler
                // keeps between 0 and the adult count.
                infantsView.setText("" + String.valueOf(infantOptions.get(i)));
                searchInfo.setnInfants(infantOptions.get(i));
                infantPopup.dismiss();
            }
        });
        v.findViewById(R.id.fragment_rubika_flight_foreign_infant_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infantPopup.show();
            }
        });

        // set on click listener for select date and show range date picker
        v.findViewById(R.id.fragment_rubika_flight_foreign_date_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // check calendar type
                boolean isPersianV = calendarSettings.getForeignFlightCalendarType() == RangeDateAdapter.CalendarType.PERSIAN;
                // load dates
                MBDate startDate = dateTool.fromUnixTime(searchInfo.getDepartDateTimeStamp(), (isPersianV) ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
                MBDate endDate = dateTool.fromUnixTime(searchInfo.getReturnDateTimeStamp(), (isPersianV) ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
                // init and start date picker
                Intent intent = new Intent(getActivity(), RangeDatePickerActivity.class);
                // The range mode follows the trip type: round trips send a start and end date,
                // one-way trips send a single date under a different key.
                intent.putExtra("mRangeMode", searchInfo.isTwoWay());
                intent.putExtra("isPersian", isPersianV);
                intent.putExtra("mMultiLanguage", true);
                intent.putExtra("mFlightMode", true);
                if (searchInfo.isTwoWay()) {
                    intent.putExtra("mSelectedStartDate", startDate);
                    intent.putExtra("mSelectedEndDate", endDate);
                } else {
                    intent.putExtra("mSelectedDate", startDate);
                }
                // Request code 120 marks the date picker; onActivityResult reads the reply keys
                // that match the trip type at the time the reply arrives.
                startActivityForResult(intent, 120);
            }
        });

        // find source and destination location view
        v.findViewById(R.id.fragment_rubika_flight_foreign_source_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FlightForeignSearch.class);
                // The "source" tag tells the picker which field is being filled; onActivityResult
                // reads it back and treats any other value as the destination.
                intent.putExtra(FlightSearch.typeExtra, "source");
                // Both city pickers share request code 13 and are told apart only by the returned
                // target type.
                startActivityForResult(intent, 13);
            }
        });
        v.findViewById(R.id.fragment_rubika_flight_foreign_destination_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FlightForeignSearch.class);
                intent.putExtra(FlightSearch.typeExtra, "destination");
                startActivityForResult(intent, 13);
            }
        });

        // for flight class selection
        flightClassView = (TextView) v.findViewById(R.id.fragment_rubika_flight_foreign_flightclass);
        final View flightClassedittext = v.findViewById(R.id.fragment_rubika_flight_foreign_flightclass_view);
        // Economy is shown as the starting label.
        flightClassView.setText(getString(R.string.economic));
        flightClassedittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final FlightClassDialog dialog = new FlightClassDialog(getActivity());
                dialog.show();
                dialog.getListView().setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        dialog.dismiss();
                        flightClassView.setText(dialog.getListView().getAdapter().getItem(position).toString());
                        // The class is chosen as the list position plus one, so the first row
                        // (position 0) maps to enum value 1. The dialog's row order must match the
                        // enum values.
                        searchInfo.setFlightClass(FlightSearchInfo.FlightClass.getEnumByValue(position + 1));
                    }
                });
            }
        });

        // for search button
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects one error message. Later checks that fail overwrite it, so only the
                // last failing check is shown.
                String errorMessage = "";
                boolean hasError = false;
                String providerCode = getActivity().getString(R.string.provider_code);
                // first at all for source city
                if (searchInfo.getSourceCity() == null || searchInfo.getSourceCity().getId().equals("")) {
                    hasError = true;
                    errorMessage = getString(R.string.message_select_source);
                }
                // check for destination
                else if (searchInfo.getDestinationCity() == null || searchInfo.getDestinationCity().getId().equals("")) {
                    hasError = true;
                    errorMessage = getString(R.string.message_select_destination);
                }
                // check for source and destination is not same
                else if (searchInfo.getSourceCity().getId().equals(searchInfo.getDestinationCity().getId())) {
                    hasError = true;
                    errorMessage = getString(R.string.message_select_different_source_destination);

                }
                // for iran to iran error for foreign section
                else if (searchInfo.getSourceCity().getCountryCode().equals("IR") && searchInfo.getDestinationCity().getCountryCode().equals("IR") && !Splash.allowLocalFlights) {
                    hasError = true;
                    errorMessage = getString(R.string.message_select_localflight);
                }
                // check for departure date
                else if (searchInfo.getDepartDateTimeStamp() == 0L) {
                    hasError = true;
                    errorMessage = getString(R.string.message_select_depart);
                }
                // for adult and child limit
                if (searchInfo.getnAdults() + searchInfo.getnChilds() > 9) {
                    hasError = true;
                    errorMessage = getString(R.string.message_reserve_nine_seats_in_day);
                }
                // for round trips
                if (searchInfo.isTwoWay()) {
                    if (searchInfo.getReturnDateTimeStamp() == 0L) {
                        hasError = true;
                        errorMessage = getString(R.string.message_select_return);
                    }
                    // Uses >=, so a return on the same timestamp as the departure is rejected too.
                    if (searchInfo.getDepartDateTimeStamp() >= searchInfo.getReturnDateTimeStamp()) {
                        hasError = true;
                        errorMessage = getString(R.string.message_select_check_in_out_date);
                    }
                }

                if (hasError) {
                    // Errors are shown on MainActivity's static coordinator layout, so this
                    // fragment expects to be hosted where that layout has been set.
                    Snackbar.make(MainActivity.coordinatorLayout, errorMessage, Snackbar.LENGTH_SHORT).show();
                } else {

                    Intent intent = new Intent(getActivity(), FlightsList.class);
                    // The calendar type is set again before sending, because a picker result may
                    // have changed the saved preference since onCreateView.
                    searchInfo.setCalendarType(calendarSettings.getForeignFlightCalendarType());
                    intent.putExtra("searchInfo", searchInfo);
                    startActivity(intent);
                }
            }
        });

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picker results are ignored, so the previous choices stay in place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 13) {
                City selectedCity = (City) data.getSerializableExtra(FlightMainActivity.selectedCityExtra);
                String targetType = data.getStringExtra(FlightMainActivity.cityTargetTypeExtra);
                // Anything other than "source" updates the destination. The name, the IATA code
                // and the City object are set together, so the views match searchInfo.
                if (targetType.equals("source")) {
                    sourceCityView.setText(selectedCity.getName());
                    sourceCodeView.setText(selectedCity.getIataCode());
                    searchInfo.setSourceCity(selectedCity);
                } else {
                    destinationCityView.setText(selectedCity.getName());
                    destinationCodeView.setText(selectedCity.getIataCode());
                    searchInfo.setDestinationCity(selectedCity);
                }
            } else if (requestCode == 120) {
                // The keys read depend on the trip type when the reply arrives, mirroring the keys
                // sent when the picker was launched.
                if (searchInfo.isTwoWay()) {
                    MBDate startDate = (MBDate) data.getSerializableExtra("mSelectedStartDate");
                    MBDate endDate = (MBDate) data.getSerializableExtra("mSelectedEndDate");
                    departDateView.setText(startDate.getFullDate(dateTool, false, true, false));
                    returnDateView.setText(endDate.getFullDate(dateTool, false, true, false));
                    searchInfo.setDepartDateTimeStamp(dateTool.toUnixDate(startDate));
                    searchInfo.setReturnDateTimeStamp(dateTool.toUnixDate(endDate));
                    // The calendar of the picked start date is saved as the foreign flight
                    // calendar preference, so the next default date and picker launch use that
                    // calendar.
                    calendarSettings.setForeignFlightCalendarType((startDate.getCalendar() == MBDateTool.EDateCalendar.PERSIAN) ? RangeDateAdapter.CalendarType.PERSIAN : RangeDateAdapter.CalendarType.GREGORIAN);
                    calendarSettings.saveCalendarTypes();
                } else {
                    MBDate date = (MBDate) data.getSerializableExtra("mSelectedDate");
                    departDateView.setText(date.getFullDate(dateTool, false, true, false));
                    searchInfo.setDepartDateTimeStamp(dateTool.toUnixDate(date));
                    // Same preference update as in the round-trip branch, taken from the single
                    // picked date.
                    calendarSettings.setForeignFlightCalendarType((date.getCalendar() == MBDateTool.EDateCalendar.PERSIAN) ? RangeDateAdapter.CalendarType.PERSIAN : RangeDateAdapter.CalendarType.GREGORIAN);
                    calendarSettings.saveCalendarTypes();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // The context must be a FragmentActivity instance, or this cast throws ClassCastException.
        FragmentActivity fragmentActivity = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Swaps source and destination only when both are chosen and differ. Each failed check shows a
     * toast and leaves both fields as they were. The data argument is not read.
     */
    public void swapSourceAndDestination(Intent data) {
        // check for source and destination
        if (searchInfo.getSourceCity() == null || searchInfo.getSourceCity().getId().equals("")) {
            String errorMessage = getString(R.string.message_select_source);
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        } else if (searchInfo.getDestinationCity() == null || searchInfo.getDestinationCity().getId().equals("")) {
            String errorMessage = getString(R.string.message_select_destination);
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            // check for source and destination is not same
        } else if (searchInfo.getSourceCity().getId().equals(searchInfo.getDestinationCity().getId())) {

            String errorMessage = getString(R.string.message_select_different_source_destination);
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();

        }
        // success change
        else {
            // The source's displayed name, code and City object are saved first, because the next
            // lines overwrite them with the destination's values.
            CharSequence cityName = sourceCityView.getText();
            CharSequence cityCode = sourceCodeView.getText();
            City city = searchInfo.getSourceCity();

            sourceCityView.setText(destinationCityView.getText());
            sourceCodeView.setText(destinationCodeView.getText());
            searchInfo.setSourceCity(searchInfo.getDestinationCity());

            destinationCityView.setText(cityName);
            destinationCodeView.setText(cityCode);
            searchInfo.setDestinationCity(city);
        }

    }
}

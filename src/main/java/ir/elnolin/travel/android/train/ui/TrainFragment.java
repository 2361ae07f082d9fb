/*
 * Builds the local train search form and turns the user's choices into one TrainSearchInfo that is
 * handed to TrainsList when the search button is pressed. onCreateView creates the search state
 * and calendar preferences, sets the defaults (today's depart date, one-way, mixed wagon), and
 * attaches every click listener. City picking and date picking run as separate activities started
 * for a result, and onActivityResult writes their answers back into both the visible text views
 * and searchInfo. The search button validates that state and either shows a Snackbar or starts the
 * results screen. swapLocations exchanges the chosen source and destination.
 */
package ir.elnolin.travel.android.train.ui;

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
import ir.elnolin.travel.android.train.object.TrainSearchInfo;
import ir.elnolin.travel.android.ui.CalendarPreferences;
import ir.elnolin.travel.android.ui.Types;
import ir.elnolin.travel.android.ui.component.MyButton;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.PassengerTypeDialog;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDatePickerActivity;
import ir.elnolin.travel.android.ui.global.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class TrainFragment extends Fragment {

    //region Define Variables

    private Intent sourceIntent;
    /**
     * These views show the same values held in searchInfo; each handler below updates the view and
     * the model together so they stay in step.
     */
    private TextView sourceText;
    private TextView destinationText;
    private TextView departDateText;
    private TextView returnDateText;
    private TextView passengersTypeText;
    private CheckBox exclusiveWagonCheckBox;

    /**
     * Passenger count views, filled from searchInfo's counts and then changed only through the
     * popups below.
     */
    public TextView adultsText, childrenText, infantsText;
    /**
     * Option lists for the count popups: the row position a user taps is used as an index into the
     * matching list, so the list order is the order shown.
     */
    public ArrayList<Integer> adultCounts;
    public ArrayList<Integer> childCounts;
    public ArrayList<Integer> infantCounts;

    ImageButton trainButton;
    MyButton searchButton;
    /**
     * Holds every selection on the form; created anew in onCreateView and read by the search
     * button and onActivityResult.
     */
    TrainSearchInfo searchInfo;

    MBDateTool dateTool = new MBDateTool();

    /**
     * Stores the calendar type (Persian or Gregorian) chosen for local train dates, so the date
     * picker and the default date follow the user's last choice.
     */
    CalendarPreferences calendarHelper;

    //endregion

    public TrainFragment() {
        // Adults start at 1 while children and infants start at 0, so a search always has at least
        // one adult; Arrays.asList is fixed-size, so each list is copied into a resizable
        // ArrayList.
        List<Integer> adultList = Arrays.asList(1, 2, 3, 4, 5, 6);
        adultCounts = new ArrayList<>(adultList);

        List<Integer> childList = Arrays.asList(0, 1, 2, 3, 4, 5, 6);
        childCounts = new ArrayList<>(childList);

        List<Integer> infantList = Arrays.asList(0, 1, 2, 3, 4, 5, 6);
        infantCounts = new ArrayList<>(infantList);
    }

    //region Initiate Search Information

    private void initSearchInfoAndCalendar() {
        // Local scope; a fresh object here means any selection from an earlier view is dropped
        // when the view is rebuilt.
        searchInfo = new TrainSearchInfo(Types.ScopeType.LOCAL);
        // getActivity() is non-null here because this runs from onCreateView, after the fragment
        // is attached.
        calendarHelper = new CalendarPreferences(getActivity());
    }

    //endregion

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Must run before anything below, since the defaults and every listener read searchInfo or
        // calendarHelper.
        initSearchInfoAndCalendar();

        View view = inflater.inflate(R.layout.fragment_train, container, false);

        sourceText = (TextView) view.findViewById(R.id.fragment_train_source);
        sourceText.setHint(getString(R.string.source));
        destinationText = (TextView) view.findViewById(R.id.fragment_train_destination);
        destinationText.setHint(getString(R.string.destination));
        departDateText = (TextView) view.findViewById(R.id.fragment_train_depart_date);
        returnDateText = (TextView) view.findViewById(R.id.fragment_train_return_date);
        passengersTypeText = (TextView) view.findViewById(R.id.fragment_train_passengers_type);
        exclusiveWagonCheckBox = (CheckBox) view.findViewById(R.id.fragment_train_exclusive_wagon);
        searchButton = (MyButton) view.findViewById(R.id.fragment_train_search);

        trainButton = (ImageButton) view.findViewById(R.id.button_train);
        // The swap button exchanges the source and destination through swapLocations.
        trainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swapLocations(sourceIntent);
            }
        });

        getArguments();

        //region Source TextView Click

        View.OnClickListener sourceClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Source and destination share request code 13; the "source" or "destination"
                // extra is what later tells onActivityResult which field to fill.
                Intent intent = new Intent(getActivity(), TrainSearch.class);
                intent.putExtra(TrainSearch.typeExtraKey, "source");
                startActivityForResult(intent, 13);
            }
        };
        view.findViewById(R.id.fragment_train_source_view).setOnClickListener(sourceClick);

        //endregion

        //region Destination TextView Click

        View.OnClickListener destinationClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TrainSearch.class);
                intent.putExtra(TrainSearch.typeExtraKey, "destination");
                startActivityForResult(intent, 13);
            }
        };
        view.findViewById(R.id.fragment_train_destination_view).setOnClickListener(destinationClick);

        //endregion

        //region Depart Date Initializing

        final MBDate requestDate;
        // An offset of 0 days means today, built in the calendar the user last chose for train
        // dates.
        if (calendarHelper.getLocalTrainCalendarType() == RangeDateAdapter.CalendarType.PERSIAN) {
            requestDate = dateTool.getPersianDateFromNow(Calendar.DAY_OF_YEAR, 0);
        } else {
            requestDate = dateTool.getDateFromNow(Calendar.DAY_OF_YEAR, 0);
        }
        // Setting a depart timestamp here means the search button's zero-timestamp depart check
        // passes without the user opening the picker.
        searchInfo.setDepartDateTimeStamp(dateTool.toUnixDate(requestDate));
        searchInfo.setCalendarType(calendarHelper.getLocalTrainCalendarType());
        departDateText.setText(requestDate.getFullDate(dateTool, false, true, false));

        //endregion

        //region Return Date Initializing

        final View returnDateView = view.findViewById(R.id.fragment_train_return_date_view);
        final View dateSeparator = view.findViewById(R.id.fragment_train_date_separator);
        // The return date stays hidden until the round-trip box is checked.
        returnDateView.setVisibility(View.GONE);
        dateSeparator.setVisibility(View.GONE);

        //endregion

        //region Round Trip CheckBox

        CheckBox roundTripBox = (CheckBox) view.findViewById(R.id.fragment_train_round_trip);
        roundTripBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                // Toggling round trip switches searchInfo between one-way and two-way and shows or
                // hides the return date row with its separator.
                searchInfo.setTwoWay(check);
                returnDateView.setVisibility(check ? View.VISIBLE : View.GONE);
                dateSeparator.setVisibility(check ? View.VISIBLE : View.GONE);
            }
        });

        //endregion

        //region Date TextViews Click

        View.OnClickListener departDateClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker's calendar follows the saved preference, not the calendar of the
                // currently shown date.
                boolean isPersian;
                if (calendarHelper.getLocalTrainCalendarType() == RangeDateAdapter.CalendarType.PERSIAN) {
                    isPersian = true;
                } else {
                    isPersian = false;
                }

                MBDate startSelectedDate = dateTool.fromUnixTime(searchInfo.getDepartDateTimeStamp(),
                        (isPersian) ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN,
                        true);
                // Both dates are converted, but the end date is only sent to the picker in two-way
                // mode.
                MBDate endSelectedDate = dateTool.fromUnixTime(searchInfo.getReturnDateTimeStamp(),
                        (isPersian) ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN,
                        true);

                Intent intent = new Intent(getActivity(), RangeDatePickerActivity.class);
                // mRangeMode decides whether the picker returns a start and end date or one date;
                // onActivityResult reads back the matching keys.
                intent.putExtra("mRangeMode", searchInfo.isTwoWay());
                intent.putExtra("isPersian", isPersian);
                intent.putExtra("mMultiLanguage", true);
                intent.putExtra("mFlightMode", true);

                if (searchInfo.isTwoWay()) {
                    intent.putExtra("mSelectedStartDate", startSelectedDate);
                    intent.putExtra("mSelectedEndDate", endSelectedDate);
                } else {
                    intent.putExtra("mSelectedDate", startSelectedDate);
                }

                // Request code 120 marks a date result in onActivityResult.
                startActivityForResult(intent, 120);
            }
        };
        view.findViewById(R.id.fragment_train_date_view).setOnClickListener(departDateClick);

        //endregion

        //region PassengerCount TextViews Click

        adultsText = (TextView) view.findViewById(R.id.fragment_train_adult);
        // Initial counts come from searchInfo's own defaults, shown as plain numbers.
        adultsText.setText((searchInfo.getnAdults()) + "");
        childrenText = (TextView) view.findViewById(R.id.fragment_train_child);
        childrenText.setText((searchInfo.getnChilds()) + "");
        infantsText = (TextView) view.findViewById(R.id.fragment_train_infant);
        infantsText.setText((searchInfo.getnInfants()) + "");

        //region Adult TextView Click

        final ListPopupWindow popup = new ListPopupWindow(container.getContext());
        FlightPersonAdapter adultAdapter = new FlightPersonAdapter(container.getContext(), adultCounts);
        popup.setAdapter(adultAdapter);
        popup.setModal(true);
        popup.setAnchorView(adultsText);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // The tapped position indexes adultCounts, so position 0 gives 1 adult; in
                // childCounts and infantCounts position 0 gives 0.
                adultsText.setText((adultCounts.get(position)) + "");
                searchInfo.setnAdults(adultCounts.get(position));
                popup.dismiss();
            }
        });

        View.OnClickListener adultClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.show();
            }
        };
        view.findViewById(R.id.fragment_train_adult_view).setOnClickListener(adultClick);

        //endregion

        //region Child TextView Click

        final ListPopupWindow childPopup = new ListPopupWindow(container.getContext());
        FlightPersonAdapter childAdapter = new FlightPersonAdapter(container.getContext(), childCounts);
        childPopup.setAdapter(childAdapter);
        childPopup.setModal(true);
        childPopup.setAnchorView(childrenText);
        childPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                childrenText.setText((childCounts.get(position)) + "");
                searchInfo.setnChilds(childCounts.get(position));
                childPopup.dismiss();
            }
        });

        View.OnClickListener childClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                childPopup.show();
            }
        };
        view.findViewById(R.id.fragment_train_child_view).setOnClickListener(childClick);

        //endregion

        //region Infant TextView Click

        final ListPopupWindow infantPopup = new ListPopupWindow(container.getContext());
        FlightPersonAdapter infantAdapter = new FlightPersonAdapter(container.getContext(), infantCounts);
        infantPopup.setAdapter(infantAdapter);
        infantPopup.setModal(true);
        infantPopup.setAnchorView(infantsText);
        infantPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                infantsText.setText((infantCounts.get(position)) + "");
                searchInfo.setnInfants(infantCounts.get(position));
                infantPopup.dismiss();
            }
        });

        View.OnClickListener infantClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infantPopup.show();
            }
        };
        view.findViewById(R.id.fragment_train_infant_view).setOnClickListener(infantClick);

        //endregion

        //endregion

        //region Wagon Type TextView Click

        searchInfo.setPassengerType(TrainSearchInfo.PassengerType.MIX);
        passengersTypeText.setText(getString(R.string.mix_wagon));

        View.OnClickListener passengersTypeClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each click, and the item listener is attached to its
                // list after it is shown.
                final PassengerTypeDialog dialog = new PassengerTypeDialog(getActivity());
                dialog.show();

                dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        dialog.dismiss();
                        // The label is the tapped row's text, while the model gets the enum for
                        // that row.
                        passengersTypeText.setText(dialog.getListView().getAdapter().getItem(i).toString());
                        // Row indexes start at 0 and the enum values read here start at 1, so row
                        // 0 maps to value 1 and row 2 to value 3.
                        searchInfo.setPassengerType(TrainSearchInfo.PassengerType.getEnumByValue(i + 1));
                    }
                });
            }
        };
        view.findViewById(R.id.fragment_train_passengers_type_view).setOnClickListener(passengersTypeClick);

        //endregion

        //region CheckBox

        exclusiveWagonCheckBox.setChecked(searchInfo.isExclusiveWagon());
        exclusiveWagonCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                searchInfo.setExclusiveWagon(check);
            }
        });

        //endregion

        //region Search Button Click

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isNull records whether any check failed; message holds the text to show.
                boolean isNull = false;
                String message = "";

                //region Location Check

                if (searchInfo.getmSourceName() == null || searchInfo.getmSourceName().equals("")) {
                    message = getString(R.string.message_select_source);
                    isNull = true;
                } else if (searchInfo.getmDestinationName() == null || searchInfo.getmDestinationName().equals("")) {
                    message = getString(R.string.message_select_destination);
                    isNull = true;
                } else if (searchInfo.getDepartDateTimeStamp() == 0) {
                    message = getString(R.string.message_select_depart);
                    isNull = true;
                }

                // Only two-way searches check the return date.
                if (searchInfo.isTwoWay()) {
                    if (searchInfo.getReturnDateTimeStamp() == 0) {
                        message = getString(R.string.message_select_return);
                        isNull = true;
                    }

                    // The depart timestamp must be strictly less than the return timestamp, so
                    // equal values fail. When the return timestamp is 0, any depart timestamp of 0
                    // or more also fails here, and this message replaces the one from the check
                    // above.
                    if (searchInfo.getDepartDateTimeStamp() >= searchInfo.getReturnDateTimeStamp()) {
                        message = getString(R.string.message_select_check_in_out_date);
                        isNull = true;
                    }
                }

                //endregion

                //region Passenger Check

                int totalPassenger = searchInfo.getPassengersCount();
                if (totalPassenger > 6) {
                    message = getString(R.string.message_reserve_six_seats_in_day);
                    isNull = true;
                }

                //endregion

                if (isNull) {
                    // Failures appear on MainActivity's shared coordinator layout, so this relies
                    // on that layout having been set by the host.
                    Snackbar.make(MainActivity.coordinatorLayout, message, Snackbar.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), TrainsList.class);
                    // The calendar type is read again at submit time because the date picker
                    // result may have changed the saved preference since the view was created.
                    searchInfo.setCalendarType(calendarHelper.getLocalTrainCalendarType());
                    // The whole search state travels to TrainsList as one extra under
                    // "searchInfo".
                    intent.putExtra("searchInfo", searchInfo);
                    startActivity(intent);
                }
            }
        });

        //endregion
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, leave the form unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 13) {
                // The city result carries the city and a type string; "source" fills the source,
                // and any other value fills the destination.
                City city = (City) data.getSerializableExtra(TrainMainActivity.selectedCityKey);
                String type = data.getStringExtra(TrainMainActivity.cityTargetTypeKey);

                if (type.equals("source")) {
                    sourceText.setText(city.getName());
                    // City ids arrive as strings and are parsed to int, so an id that is not
                    // numeric throws NumberFormatException here.
                    searchInfo.setmSourceId(Integer.parseInt(city.getId()));
                    searchInfo.setmSourceName(city.getName());
                } else {
                    destinationText.setText(city.getName());
                    searchInfo.setmDestinationId(Integer.parseInt(city.getId()));
                    searchInfo.setmDestinationName(city.getName());
                }
            } else if (requestCode == 120) {
                // The calendar type is taken from the calendar of the returned start date, so a
                // date picked in the Gregorian calendar switches the preference to Gregorian.
                RangeDateAdapter.CalendarType mCalendarType;
                if (searchInfo.isTwoWay()) {
                    // In two-way mode the picker's start and end dates fill the depart and return
                    // views and both timestamps.
                    MBDate startDate = (MBDate) data.getSerializableExtra("mSelectedStartDate");
                    MBDate endDate = (MBDate) data.getSerializableExtra("mSelectedEndDate");

                    departDateText.setText(startDate.getFullDate(dateTool, false, true, false));
                    returnDateText.setText(endDate.getFullDate(dateTool, false, true, false));

                    searchInfo.setDepartDateTimeStamp(dateTool.toUnixDate(startDate));
                    searchInfo.setReturnDateTimeStamp(dateTool.toUnixDate(endDate));

                    mCalendarType = (startDate.getCalendar() != MBDateTool.EDateCalendar.PERSIAN) ?
                            RangeDateAdapter.CalendarType.GREGORIAN : RangeDateAdapter.CalendarType.PERSIAN;
                } else {
                    // In one-way mode only the depart date and timestamp change; any earlier
                    // return timestamp is left as it was.
                    MBDate startDate = (MBDate) data.getSerializableExtra("mSelectedDate");
                    departDateText.setText(startDate.getFullDate(dateTool, false, true, false));

                    searchInfo.setDepartDateTimeStamp(dateTool.toUnixDate(startDate));

                    mCalendarType = (startDate.getCalendar() != MBDateTool.EDateCalendar.PERSIAN) ?
                            RangeDateAdapter.CalendarType.GREGORIAN : RangeDateAdapter.CalendarType.PERSIAN;
                }

                // Saving the preference makes the next picker launch and the next default date use
                // the same calendar.
                calendarHelper.setLocalTrainCalendarType(mCalendarType);
                calendarHelper.saveCalendarTypes();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // The host context must be a FragmentActivity; any other host throws ClassCastException on attach.
        FragmentActivity activity = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Swaps only when both cities are set and their names differ; otherwise a Toast explains what
     * is missing, and nothing changes.
     */
    public void swapLocations(Intent intent) {
        if (searchInfo.getmSourceName() == null || searchInfo.getmSourceName().equals("")) {
            String message = getString(R.string.message_select_source);
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        } else if (searchInfo.getmDestinationName() == null || searchInfo.getmDestinationName().equals("")) {
            String message = getString(R.string.message_select_destination);
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        } else {
            // Cities are compared by name, not id, so two entries with the same name count as the
            // same place.
            if (searchInfo.getmSourceName().equals(searchInfo.getmDestinationName())) {
                String message = getString(R.string.message_select_different_source_destination);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            } else {
                // The old source text, name and id are saved first, because the lines below
                // overwrite them before they are copied to the destination.
                CharSequence oldSource = sourceText.getText();
                String oldSourceName = searchInfo.getmSourceName();
                int oldSourceId = searchInfo.getmSourceId();

                sourceText.setText(destinationText.getText());
                searchInfo.setmSourceName(searchInfo.getmDestinationName());

                destinationText.setText(oldSource);
                searchInfo.setmDestinationName(oldSourceName);
                // Ids are swapped along with names and texts, so the ids searchInfo sends stay
                // matched to the names on screen.
                searchInfo.setmSourceId(searchInfo.getmDestinationId());
                searchInfo.setmDestinationId(oldSourceId);
            }
        }
    }
}

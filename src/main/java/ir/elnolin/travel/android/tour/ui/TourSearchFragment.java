/*
 * Tour search form. The user picks source and destination cities through TourLocalSearch and a
 * date range through RangeDatePickerActivity, then opens TourList. All choices gather in one
 * TourSearchInfo, with dates kept as Unix timestamps and shown through showDates. Pickers are
 * started with startActivityForResult, and their answers arrive in onActivityResult keyed by
 * request code, 14 for cities and 130 for dates. The calendar type, Persian or Gregorian, is read
 * from CalendarPreferences to build dates and written back after each date pick.
 */
package ir.elnolin.travel.android.tour.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import ir.elnolin.travel.android.flight.object.City;
import ir.elnolin.travel.android.tour.object.TourSearchInfo;
import ir.elnolin.travel.android.ui.CalendarPreferences;
import ir.elnolin.travel.android.ui.component.MyButton;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDatePickerActivity;

import org.json.JSONObject;

import java.util.Calendar;

public class TourSearchFragment extends Fragment {
    CalendarPreferences calendarManager;
    /**
     * Search state shared by the click handlers and onActivityResult. It is rebuilt in every
     * onCreateView, so choices made before the view is recreated are lost.
     */
    TourSearchInfo searchInfo;

    private TextView sourceView;
    private TextView destinationView;
    private TextView inDateDayView;
    private TextView inDateMonthYearView;
    private TextView outDateDayView;
    private TextView outDateMonthYearView;
    ImageButton tourButton;
    MyButton searchButton;
    MyButton hiddenSearchButton;
    private Intent pendingIntent;
    MBDateTool dateTool = new MBDateTool();

    /**
     * Both date fields are cleared first, so a null date leaves its field blank. The day number is
     * formatted with Locale.ENGLISH so it always uses ASCII digits.
     */
    private void showDates(MBDate checkIn, MBDate checkOut) {
        inDateDayView.setText("");
        inDateMonthYearView.setText("");
        if (checkIn != null) {
            inDateDayView.setText(String.format(java.util.Locale.ENGLISH, "%d", checkIn.getDay()));
            inDateMonthYearView.setText(checkIn.getFullDate(dateTool, true, false));
        }
        outDateDayView.setText("");
        outDateMonthYearView.setText("");
        if (checkOut != null) {
            outDateDayView.setText(String.format(java.util.Locale.ENGLISH, "%d", checkOut.getDay()));
            outDateMonthYearView.setText(checkOut.getFullDate(dateTool, true, false));
        }
    }

    /**
     * Creates a fresh search state and the calendar preferences reader; it must run before any
     * handler touches either.
     */
    private void initModels() {
        this.searchInfo = new TourSearchInfo();

        this.calendarManager = new CalendarPreferences(getContext());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initModels();

        View v = inflater.inflate(ir.elnolin.travel.android.blackswan.R.layout.fragment_tour, container, false);

        sourceView = (TextView) v.findViewById(ir.elnolin.travel.android.blackswan.R.id.fragment_tour_source);
        sourceView.setHint(getString(ir.elnolin.travel.android.blackswan.R.string.source));

        destinationView = (TextView) v.findViewById(ir.elnolin.travel.android.blackswan.R.id.fragment_tour_destination);
        destinationView.setHint(getString(ir.elnolin.travel.android.blackswan.R.string.destination));

        inDateDayView = (TextView) v.findViewById(ir.elnolin.travel.android.blackswan.R.id.fragment_tour_in_date_day);
        inDateMonthYearView = (TextView) v.findViewById(ir.elnolin.travel.android.blackswan.R.id.fragment_tour_in_date_month_year);

        outDateDayView = (TextView) v.findViewById(ir.elnolin.travel.android.blackswan.R.id.fragment_tour_out_date_day);
        outDateMonthYearView = (TextView) v.findViewById(ir.elnolin.travel.android.blackswan.R.id.fragment_tour_out_date_month_year);

        // The provider_code string resource decides which of the two search buttons is active. The
        // other one is hidden, and both keep the same click handler field.
        if (getContext().getString(ir.elnolin.travel.android.blackswan.R.string.provider_code).equals("AIDAFLY")) {
            searchButton = (MyButton) v.findViewById(ir.elnolin.travel.android.blackswan.R.id.fragment_modern_tour_search);
            hiddenSearchButton = (MyButton) v.findViewById(ir.elnolin.travel.android.blackswan.R.id.fragment_tour_search);
        } else {
            searchButton = (MyButton) v.findViewById(ir.elnolin.travel.android.blackswan.R.id.fragment_tour_search);
            hiddenSearchButton = (MyButton) v.findViewById(ir.elnolin.travel.android.blackswan.R.id.fragment_modern_tour_search);
        }

        hiddenSearchButton.setVisibility(View.GONE);

        tourButton = (ImageButton) v.findViewById(ir.elnolin.travel.android.blackswan.R.id.button_tour);
        tourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swapSourceAndDestination(pendingIntent);
            }
        });

        MBDate startDate, endDate;
        // Today, offset zero, is built in whichever calendar the preferences hold, so the default
        // dates display in the user's last chosen calendar.
        if (calendarManager.getLocalTourCalendarType() == RangeDateAdapter.CalendarType.PERSIAN)
            startDate = dateTool.getPersianDateFromNow(Calendar.DAY_OF_YEAR, 0);
        else
            startDate = dateTool.getDateFromNow(Calendar.DAY_OF_YEAR, 0);
        // The default stay is four days: a start on day 10 gives an end on day 14. Both dates are
        // stored as timestamps so they can be rebuilt in either calendar later.
        endDate = dateTool.addDays(startDate, 4);

        //calendar
        searchInfo.setCheckInDateTimeStamp(dateTool.toUnixDate(startDate));
        searchInfo.setCheckOutDateTimeStamp(dateTool.toUnixDate(endDate));

        showDates(startDate, endDate);

        v.findViewById(ir.elnolin.travel.android.blackswan.R.id.fragment_tour_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the currently stored range, converted into the preferred
                // calendar.
                boolean isPersian = calendarManager.getLocalTourCalendarType() == RangeDateAdapter.CalendarType.PERSIAN;
                MBDate start = dateTool.fromUnixTime(searchInfo.getCheckInDateTimeStamp(), isPersian ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
                MBDate end = dateTool.fromUnixTime(searchInfo.getCheckOutDateTimeStamp(), isPersian ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
                Intent mRangeDatePickerActivityIntent = new Intent(getContext(),
                        RangeDatePickerActivity.class);
                mRangeDatePickerActivityIntent.putExtra("mRangeMode", true);
                mRangeDatePickerActivityIntent.putExtra("mShowMoonOnStart", true);
                mRangeDatePickerActivityIntent.putExtra("isPersian", isPersian);
                mRangeDatePickerActivityIntent.putExtra("mMultiLanguage", true);
                mRangeDatePickerActivityIntent.putExtra("mFlightMode", false);
                mRangeDatePickerActivityIntent.putExtra("mSelectedStartDate", start);
                mRangeDatePickerActivityIntent.putExtra("mSelectedEndDate", end);
                // Request code 130 is matched in onActivityResult to read the picked range.
                startActivityForResult(mRangeDatePickerActivityIntent, 130);
            }
        });

        v.findViewById(ir.elnolin.travel.android.blackswan.R.id.fragment_tour_source_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Source and destination both use request code 14. The "source" or "destination"
                // extra comes back in the result and decides which field is filled.
                Intent cityIntent = new Intent(getContext(), TourLocalSearch.class);
                cityIntent.putExtra(TourLocalSearch.KEY_TYPE, "source");
                startActivityForResult(cityIntent, 14);
            }
        });

        v.findViewById(ir.elnolin.travel.android.blackswan.R.id.fragment_tour_destination_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cityIntent = new Intent(getContext(), TourLocalSearch.class);
                cityIntent.putExtra(TourLocalSearch.KEY_TYPE, "destination");
                startActivityForResult(cityIntent, 14);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent mMainActivityIntent = new Intent(getContext(),
                        TourList.class);

                // The data extra carries an empty JSON object, and the actual search travels in
                // searchInfo.
                JSONObject searchJson = new JSONObject();

                mMainActivityIntent.putExtra("data", searchJson
                        .toString());

                searchInfo.setCalendarType(calendarManager.getLocalTourCalendarType());
                // The depart timestamp is copied from check-in just before sending, so it follows
                // the latest date pick.
                searchInfo.setDepartDateTimeStamp(searchInfo.getCheckInDateTimeStamp());

                mMainActivityIntent.putExtra("searchInfo", searchInfo);
                startActivity(mMainActivityIntent);
            }
        });

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelling either picker leaves the form unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // City ids must be numeric strings, because Integer.parseInt throws on anything
                // else. Any type other than "source" fills the destination.
                if (requestCode == 14) {
                    // source or destination city
                    City city = (City) data.getSerializableExtra(TourMainActivity.EXTRA_SELECTED_CITY);
                    String type = data.getStringExtra(TourMainActivity.EXTRA_CITY_TARGET_TYPE);

                    if (type.equals("source")) {
                        sourceView.setText(city.getFullName());
                        searchInfo.setSourceId(Integer.parseInt(city.getId()));
                        searchInfo.setSourceName(city.getName());
                    } else {
                        destinationView.setText(city.getFullName());
                        searchInfo.setDestinationId(Integer.parseInt(city.getId()));
                        searchInfo.setDestinationName(city.getName());
                    }

                } else if (requestCode == 130) {
                    //calendar
                    MBDate checkIn = (MBDate) data.getSerializableExtra("mSelectedStartDate");
                    // checkIn must be non-null here, since its calendar is read to update the
                    // preferences.
                    MBDate checkOut = (MBDate) data.getSerializableExtra("mSelectedEndDate");

                    showDates(checkIn, checkOut);
                    searchInfo.setCheckInDateTimeStamp(dateTool.toUnixDate(checkIn));
                    searchInfo.setCheckOutDateTimeStamp(dateTool.toUnixDate(checkOut));

                    // The calendar of the picked check-in date becomes the saved preference, and
                    // later date dialogs and defaults use it.
                    calendarManager.setLocalTourCalendarType(checkIn.getCalendar() == MBDateTool.EDateCalendar.PERSIAN ? RangeDateAdapter.CalendarType.PERSIAN : RangeDateAdapter.CalendarType.GREGORIAN);
                    calendarManager.saveCalendarTypes();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        // The cast throws ClassCastException unless the host context is a FragmentActivity.
        FragmentActivity activity = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    /**
     * Swaps source and destination only when both names are set and differ; otherwise it shows a
     * toast and changes nothing. The displayed texts, names and ids are each exchanged through a
     * temporary.
     */
    public void swapSourceAndDestination(Intent intent) {
        if (searchInfo.getSourceName() == null || searchInfo.getSourceName().equals("")) {
            String message = getString(ir.elnolin.travel.android.blackswan.R.string.message_select_source);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            return;
        }
        if (searchInfo.getDestinationName() == null || searchInfo.getDestinationName().equals("")) {
            String message = getString(ir.elnolin.travel.android.blackswan.R.string.message_select_destination);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            return;
        }
        // Cities are compared by name, not id, so two cities sharing a name count as the same and
        // are not swapped.
        if (searchInfo.getSourceName().equals(searchInfo.getDestinationName())) {
            String message = getString(ir.elnolin.travel.android.blackswan.R.string.message_select_different_source_destination);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            return;
        }
        // tempSourceId holds the source name, not its id; the id is swapped separately through
        // tempId below.
        CharSequence tempSource = sourceView.getText();
        String tempSourceId = searchInfo.getSourceName();
        sourceView.setText(destinationView.getText());
        searchInfo.setSourceName(searchInfo.getDestinationName());
        destinationView.setText(tempSource);
        searchInfo.setDestinationName(tempSourceId);
        int tempId = searchInfo.getSourceId();
        searchInfo.setSourceId(searchInfo.getDestinationId());
        searchInfo.setDestinationId(tempId);
    }
}

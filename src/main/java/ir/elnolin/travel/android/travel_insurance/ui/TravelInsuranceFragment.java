/*
 * Builds the travel-insurance search form: destination, passenger birth date, trip duration and
 * visa type, all written into one TravelInsuranceSearchInfo that the form's listeners share.
 * onCreateView inflates the layout, fills in defaults or a destination from the "jsonParam"
 * argument, and wires each row. The destination row goes to TravelInsuranceSearch and the pick
 * comes back in onActivityResult under request code 13. The search button checks the collected
 * fields and hands the same object to TravelInsuranceList. Birth dates are shown in the Persian or
 * Gregorian calendar saved in CalendarPreferences, and picking a date saves that choice back.
 */
package ir.elnolin.travel.android.travel_insurance.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.ListPopupWindow;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.hoang8f.android.segmented.SegmentedGroup;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.adapter.StringSpinnerAdapter;
import ir.elnolin.travel.android.flight.object.City;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceSearchInfo;
import ir.elnolin.travel.android.ui.CalendarPreferences;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.component.MyButton;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;
import ir.elnolin.travel.android.ui.global.MainActivity;
import ir.elnolin.travel.android.ui.datepicker.DatePickerCallback;
import ir.elnolin.travel.android.ui.datepicker.SlideDatePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelInsuranceFragment extends Fragment {

    /**
     * Both are rebuilt by initSearchInfo on each onCreateView, so a recreated view starts from a
     * fresh search and re-reads the saved calendar type.
     */
    CalendarPreferences calendarPreferences;
    TravelInsuranceSearchInfo searchInfo;
    /**
     * One converter, reused for the Unix-time and calendar-date conversions in the form and its
     * callbacks.
     */
    MBDateTool dateTool = new MBDateTool();
    MyButton _searchBtn;

    private void initSearchInfo() {
        searchInfo = new TravelInsuranceSearchInfo();
        calendarPreferences = new CalendarPreferences(getContext());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        initSearchInfo();

        // initSearchInfo has already run at this point, because the defaults and listeners below
        // all read searchInfo and calendarPreferences.
        View view = inflater.inflate(R.layout.fragment_travel_insurance, container, false);
        sourceTv = (TextView) view.findViewById(R.id.fragment_travel_insurance_source);
        destinationTv = (TextView) view.findViewById(R.id.fragment_travel_insurance_destination);
        destinationTv.setHint(getString(R.string.destination));
        birthdateTv = (TextView) view.findViewById(R.id.fragment_travel_insurance_passenger_age);
        durationTv = (TextView) view.findViewById(R.id.fragment_travel_insurance_duration);
        _searchBtn = (MyButton) view.findViewById(R.id.fragment_bus_search);
        sourceTv.setText(getString(R.string.iran));
        // The destination starts empty and stays so unless the argument JSON or a later search
        // result supplies one.
        destinationTv.setText("");
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The whole argument is stored as the search's JSON, even when its destination turns
            // out not to be a known country.
            searchInfo.setJson(bundle.getSerializable("jsonParam").toString());
            try {
                JSONObject jsonObject = new JSONObject(bundle.getSerializable("jsonParam").toString());
                // getString throws JSONException when "destination" is missing; the catch below
                // handles it and the destination stays unset.
                String countryId = jsonObject.getString("destination");
                // The loop works as a key lookup: only an id present in
                // Splash.insuranceCountryTitles is accepted. Its mapped value is the name of a
                // string resource, which getIdentifier resolves to the shown title.
                for (String key : Splash.insuranceCountryTitles.keySet()) {
                    if (key.equals(countryId)) {
                        searchInfo.setDestinationId(countryId);
                        destinationTv.setText(getString(getResources().getIdentifier(Splash.insuranceCountryTitles.get(countryId), "string", getContext().getPackageName())));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        View destinationView = view.findViewById(R.id.fragment_travel_insurance_destination_view);
        destinationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked country comes back in onActivityResult, matched by
                // SEARCH_DESTINATION_REQUEST_CODE.
                Intent i = new Intent(getContext(), TravelInsuranceSearch.class);
                startActivityForResult(i, SEARCH_DESTINATION_REQUEST_CODE);
            }
        });

        // The default birth date is the current instant moved back 30 years in UTC and stored as
        // Unix seconds, so the search button's zero check passes from the start.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(new Date());
        calendar.add(Calendar.YEAR, -30);
        // getTimeInMillis is in milliseconds and integer division drops the rest, e.g. 1,500,999
        // ms becomes 1500 s.
        searchInfo.setAgeTimeStamp(calendar.getTimeInMillis() / 1000);
        // The saved calendar type decides how the date is shown: PERSIAN maps to the Persian
        // calendar and any other value to Gregorian.
        MBDate mbDate = dateTool.fromUnixTime(searchInfo.getAgeTimeStamp(), calendarPreferences.getForeignInsuranceCalendarType() == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
        birthdateTv.setText(mbDate.getFullDate(dateTool, false, true, false));

        View passengerAgeView = view.findViewById(R.id.fragment_travel_insurance_passenger_age_view);
        passengerAgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is re-read on each click, so the picker opens on the latest chosen date in
                // the latest saved calendar type.
                MBDate mbDate = dateTool.fromUnixTime(searchInfo.getAgeTimeStamp(), calendarPreferences.getForeignInsuranceCalendarType() == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
                SlideDatePicker.Builder builder = new SlideDatePicker.Builder(getFragmentManager());
                builder.setListener(new DatePickerCallback() {
                    @Override
                    public void onDateSelected(RangeDateAdapter.CalendarType type, int year, int month, int day) {
                        // The picker reports year, month and day in the calendar the user chose,
                        // so the date is built in that calendar before it is turned into Unix
                        // time.
                        MBDate mbDate = new MBDate(type == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, year, month, day);
                        searchInfo.setAgeTimeStamp(dateTool.toUnixDate(mbDate));
                        birthdateTv.setText(mbDate.getFullDate(dateTool, false, true, false));
                        // Saving the chosen type means the next picker, and later openings of the
                        // form, use it.
                        calendarPreferences.setForeignInsuranceCalendarType(type);
                        calendarPreferences.saveCalendarTypes();
                    }
                });

                builder.setDate(mbDate);
                builder.setRestrictNow(true);
                builder.setCalendarType(calendarPreferences.getForeignInsuranceCalendarType());
                builder.setMultiLanguage(true);
                builder.build().show();
            }
        });

        // The label shows the duration TravelInsuranceSearchInfo starts with until the user picks
        // another.
        durationTv.setText(searchInfo.getDurationType().toString(getContext()));
        // The tapped list position is passed straight to getEnumByIndex, so this order must match
        // that method's indexing. The order is 7, 15 and 31 days, 3 and 6 months, then 1 year, at
        // positions 0 to 5; for example, tapping the fourth row sends position 3.
        String[] _titles = new String[]{
                TravelInsuranceSearchInfo.ETravelDurationType.DAYS_7.toString(getContext()),
                TravelInsuranceSearchInfo.ETravelDurationType.DAYS_15.toString(getContext()),
                TravelInsuranceSearchInfo.ETravelDurationType.DAYS_31.toString(getContext()),
                TravelInsuranceSearchInfo.ETravelDurationType.MONTHS_3.toString(getContext()),
                TravelInsuranceSearchInfo.ETravelDurationType.MONTHS_6.toString(getContext()),
                TravelInsuranceSearchInfo.ETravelDurationType.YEARS_1.toString(getContext())
        };

        // Built once per view and reused on every tap of the duration row; it is modal and
        // anchored under the duration label.
        final ListPopupWindow popup = new ListPopupWindow(container.getContext());
        StringSpinnerAdapter adapter = new StringSpinnerAdapter(_titles, container.getContext());
        popup.setAdapter(adapter);
        adapter.setGravity2(Gravity.START);
        popup.setModal(true);
        popup.setAnchorView(durationTv);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchInfo.setDurationType(TravelInsuranceSearchInfo.ETravelDurationType.getEnumByIndex(position));
                durationTv.setText(searchInfo.getDurationType().toString(getContext()));
                popup.dismiss();
            }
        });
        View durationView = view.findViewById(R.id.fragment_travel_insurance_duration_view);
        durationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.show();
            }
        });

        SegmentedGroup segmentedGroup = (SegmentedGroup) view.findViewById(R.id.fragment_travel_insurance_visa_type_segmented_group);
        // The initial check is made before the listener is attached, so it does not trigger
        // onCheckedChanged. A SINGLE visa type selects the single button and any other type
        // selects multi.
        segmentedGroup.check(searchInfo.getVisaType() == TravelInsuranceSearchInfo.EVisaType.SINGLE ? R.id.single : R.id.multi);
        segmentedGroup.setTintColor(Splash.buttonsBackgroundColor, Splash.buttonsTextColor);
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id other than single or multi leaves the visa type as it was.
                switch (checkedId) {
                    case R.id.single:
                        searchInfo.setVisaType(TravelInsuranceSearchInfo.EVisaType.SINGLE);
                        break;
                    case R.id.multi:
                        searchInfo.setVisaType(TravelInsuranceSearchInfo.EVisaType.MULTI);
                        break;
                }
            }
        });

        _searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String errorMessage = "";
                boolean errorFlag = false;
                // The checks run in order and stop at the first failure, so a missing destination
                // is reported even when the birth date is also unset. A zero timestamp counts as
                // an unset birth date.
                if (searchInfo.getDestinationId().equals("")) {
                    errorFlag = true;
                    errorMessage = getString(R.string.message_select_destination);
                } else if (searchInfo.getAgeTimeStamp() == 0) {
                    errorFlag = true;
                    errorMessage = getString(R.string.message_select_passenger_birth_date);
                }
                if (errorFlag) {
                    // Errors are shown on MainActivity's shared coordinatorLayout, not on this
                    // fragment's own view.
                    Snackbar.make(MainActivity.coordinatorLayout, errorMessage, Snackbar.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(getContext(), TravelInsuranceList.class);
                    // The list screen receives the same searchInfo object that the listeners above
                    // filled in.
                    i.putExtra("searchInfo", searchInfo);
                    startActivity(i);

                }
            }
        });


        return view;
    }

    private TextView sourceTv;
    private TextView destinationTv;
    private TextView birthdateTv;
    private TextView durationTv;
    /**
     * Links the destination search launched from the destination row to its result in
     * onActivityResult.
     */
    private static final int SEARCH_DESTINATION_REQUEST_CODE = 13;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled search, or any other request code, leaves the current destination as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SEARCH_DESTINATION_REQUEST_CODE) {
                City city = (City) intent.getSerializableExtra(TravelInsuranceMainActivity.selectedCountryKey);
                // The city's title is a string resource name, looked up the same way as the
                // argument destination in onCreateView. The city's id becomes the search's
                // destination id.
                int resourceId = getResources().getIdentifier(city.getTitle(), "string", getContext().getPackageName());
                destinationTv.setText(getString(resourceId));
                searchInfo.setDestinationId(city.getId());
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

}

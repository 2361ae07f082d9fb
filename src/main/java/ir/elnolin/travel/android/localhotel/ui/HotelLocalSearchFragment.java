/*
 * Builds the local hotel search form and collects its inputs in one HotelLocalSearchInfo.
 * onCreateView fills in default dates (today to four days later), fills the nationality and
 * buy-country spinners, and wires the destination, room and date rows to child activities using
 * request codes 1000, 1001 and 1002. onActivityResult reads what those activities return back into
 * searchInfo and the views. The search button checks searchInfo, builds a JSON request and opens
 * HotelLocalList with both the JSON and searchInfo. searchInfo, dateTool and calendarAdapter are
 * shared by every listener, so each one sees the latest picks.
 */
package ir.elnolin.travel.android.localhotel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.adapter.StringSpinnerAdapter;
import ir.elnolin.travel.android.flight.object.City;
import ir.elnolin.travel.android.hotel.ui.HotelMainActivity;
import ir.elnolin.travel.android.localhotel.object.HotelLocalRoomManager;
import ir.elnolin.travel.android.localhotel.object.HotelLocalSearchInfo;
import ir.elnolin.travel.android.ui.CalendarPreferences;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.Types;
import ir.elnolin.travel.android.ui.component.MyButton;
import ir.elnolin.travel.android.ui.component.MyTextTextView;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDatePickerActivity;
import ir.elnolin.travel.android.ui.global.MainActivity;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelLocalSearchFragment extends Fragment {

    /**
     * Both spinners list the same entries (Splash.nationalityCountries); a selected position is
     * mapped back to a code through the parallel Splash.nationalityCodes list.
     */
    public Spinner nationalitySpinner;
    public Spinner buyCountrySpinner;
    /**
     * Shared by both spinners: set to true before each adapter and selection is set, and cleared
     * by the next onItemSelected callback of either spinner.
     */
    private boolean selectionPending = false;

    public MyTextTextView sourceView;
    public MyTextTextView sourceCountryView;
    public TextView inDateDayView;
    public TextView inDateMonthYearView;
    public TextView outDateDayView;
    public TextView outDateMonthYearView;
    public TextView childCountView;
    public TextView adultCountView;
    public TextView roomCountView;
    public View roomLayout;

    /**
     * Holds the saved choice between the Persian and Gregorian hotel calendar; it decides how
     * default and picker dates are built and is updated after a date pick.
     */
    CalendarPreferences calendarAdapter;

    MBDateTool dateTool = new MBDateTool();

    /**
     * Single holder of every search input (dates, destination, rooms, nationality, buy country);
     * it is serialized whole into the results intent.
     */
    HotelLocalSearchInfo searchInfo = new HotelLocalSearchInfo(Types.ScopeType.LOCAL);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragment = inflater.inflate(R.layout.fragment_hotel_local, container, false);

        inDateDayView = (TextView) fragment.findViewById(R.id.fragment_hotel_local_in_date_day);
        inDateMonthYearView = (TextView) fragment.findViewById(R.id.fragment_hotel_local_in_date_month_year);
        outDateDayView = (TextView) fragment.findViewById(R.id.fragment_hotel_local_out_date_day);
        outDateMonthYearView = (TextView) fragment.findViewById(R.id.fragment_hotel_local_out_date_month_year);
        childCountView = (TextView) fragment.findViewById(R.id.fragment_hotel_local_child);
        adultCountView = (TextView) fragment.findViewById(R.id.fragment_hotel_local_adult);
        roomCountView = (TextView) fragment.findViewById(R.id.fragment_hotel_local_room);
        roomLayout = fragment.findViewById(R.id.fragment_hotel_local_room_layout);
        // The provider code picks which of two search buttons in the layout is active; the other
        // one is hidden, so only one button ever gets the search listener.
        if (getContext().getString(R.string.provider_code).equals("AIDAFLY")) {
            searchButton = (MyButton) fragment.findViewById(R.id.fragment_modern_hotel_local_search);
            hiddenSearchButton = (MyButton) fragment.findViewById(R.id.fragment_hotel_local_search);
        } else {
            searchButton = (MyButton) fragment.findViewById(R.id.fragment_hotel_local_search);
            hiddenSearchButton = (MyButton) fragment.findViewById(R.id.fragment_modern_hotel_local_search);
        }
        hiddenSearchButton.setVisibility(View.GONE);

        sourceView = (MyTextTextView) fragment.findViewById(R.id.fragment_hotel_local_source);
        sourceCountryView = (MyTextTextView) fragment.findViewById(R.id.fragment_hotel_local_source_country);
        nationalitySpinner = (Spinner) fragment.findViewById(R.id.fragment_hotel_local_passenger_list_nationalityid);
        buyCountrySpinner = (Spinner) fragment.findViewById(R.id.fragment_hotel_local_passenger_list_buycountryid);
        calendarAdapter = new CalendarPreferences(getContext());
        MBDate inDate;
        // Check-in defaults to today, built in the calendar the user last chose, so the date
        // labels show in that calendar.
        if (calendarAdapter.getHotelCalendarType() == RangeDateAdapter.CalendarType.PERSIAN) {
            inDate = dateTool.getPersianDateFromNow(Calendar.DAY_OF_YEAR, 0);
        } else {
            inDate = dateTool.getDateFromNow(Calendar.DAY_OF_YEAR, 0);
        }
        // Check-out defaults to four days after check-in, which passes the later rule that
        // check-in must come strictly before check-out.
        MBDate outDate = dateTool.addDays(inDate, 4);
        // The timestamp must be set before the formatted text, because formatDateTime reads it
        // back through getCheckInDateTimeStamp; the text is always formatted as Gregorian,
        // whatever calendar is shown.
        searchInfo.setCheckInDateTimeStamp(dateTool.toUnixDate(inDate));
        searchInfo.setCheckInDateTime(dateTool.formatDateTime(searchInfo.getCheckInDateTimeStamp(), MBDateTool.EDateCalendar.GREGORIAN, true));
        searchInfo.setCheckOutDateTimeStamp(dateTool.toUnixDate(outDate));
        searchInfo.setCheckOutDateTime(dateTool.formatDateTime(searchInfo.getCheckOutDateTimeStamp(), MBDateTool.EDateCalendar.GREGORIAN, true));
        // Fills the date labels and the room and guest counts before any listener can fire, so the
        // form never starts blank.
        updateDates(inDate, outDate);
        refreshGuestsAndRooms();
        final ViewGroup fragmentContainer = container;
        fragment.findViewById(R.id.fragment_hotel_local_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isPersian;
                if (calendarAdapter.getHotelCalendarType() == RangeDateAdapter.CalendarType.PERSIAN) {
                    isPersian = true;
                } else {
                    isPersian = false;
                }
                // Rebuilds the stored timestamps as dates in the preferred calendar so the range
                // picker opens on the current selection.
                MBDate gIn = dateTool.fromUnixTime(searchInfo.getCheckInDateTimeStamp(), isPersian ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
                MBDate gOut = dateTool.fromUnixTime(searchInfo.getCheckOutDateTimeStamp(), isPersian ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
                Intent intent = new Intent(getContext(), RangeDatePickerActivity.class);
                intent.putExtra("mRangeMode", true);
                intent.putExtra("mShowMoonOnStart", true);
                intent.putExtra("isPersian", isPersian);
                intent.putExtra("mMultiLanguage", true);
                intent.putExtra("mFlightMode", false);
                intent.putExtra("mSelectedStartDate", gIn);
                intent.putExtra("mSelectedEndDate", gOut);
                // Request code 1002 is handled in onActivityResult, which reads back
                // mSelectedStartDate and mSelectedEndDate.
                startActivityForResult(intent, 1002);
            }
        });
        String[] nationalityCountryStringArray = new String[Splash.nationalityCountries.size()];
        int defaultSelectedIndexNation = 0;
        new GlobalParametersManager(getContext());
        // default selection follows the app language unless a country code matches the current value
        for (int i = 0; i < Splash.nationalityCountries.size(); i++) {
            nationalityCountryStringArray[i] = Splash.nationalityCountries.get(i);
            // Only at i == 0 does the language set a fallback index (ar gives 1, en gives 230); a
            // later country code equal to the current nationality id overrides it, and the last
            // match wins. Example: language en and no match leaves index 230.
            if (i == 0 && GlobalParametersManager.getLanguage().eventName.equals("ar"))
                defaultSelectedIndexNation = 1;
            else if (i == 0 && GlobalParametersManager.getLanguage().eventName.equals("en"))
                defaultSelectedIndexNation = 230;
            if (Splash.nationalityCodes.get(i).equals(searchInfo.getNationalityid()))
                defaultSelectedIndexNation = i;
            StringSpinnerAdapter countryStringSpinnerAdapter = new StringSpinnerAdapter(nationalityCountryStringArray, getContext());
            countryStringSpinnerAdapter.setGravity2(Gravity.END);
            selectionPending = true;
            // The adapter, selection and listener are set again on every pass of the loop, so the
            // values from the last pass (the full array and the final default index) are what
            // stay.
            nationalitySpinner.setAdapter(countryStringSpinnerAdapter);
            nationalitySpinner.setSelection(defaultSelectedIndexNation);
            nationalitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the code at the same position as the picked country name, so the two
                    // Splash lists must stay the same length and in the same order.
                    searchInfo.setNationalityid(Splash.nationalityCodes.get(position));
                    if (selectionPending)
                        selectionPending = false;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        // The buy-country list reuses the nationality names and codes, so its index rules are the
        // same as above, matched against the buy country id instead.
        String[] buyCountryStringArray = new String[Splash.nationalityCountries.size()];
        int defaultSelectedIndexBuy = 0;
        for (int i = 0; i < Splash.nationalityCountries.size(); i++) {
            buyCountryStringArray[i] = Splash.nationalityCountries.get(i);
            if (i == 0 && GlobalParametersManager.getLanguage().eventName.equals("ar"))
                defaultSelectedIndexBuy = 1;
            else if (i == 0 && GlobalParametersManager.getLanguage().eventName.equals("en"))
                defaultSelectedIndexBuy = 230;
            if (Splash.nationalityCodes.get(i).equals(searchInfo.getBuycountryid()))
                defaultSelectedIndexBuy = i;
            StringSpinnerAdapter countryStringSpinnerAdapter = new StringSpinnerAdapter(buyCountryStringArray, getContext());
            countryStringSpinnerAdapter.setGravity2(Gravity.END);
            selectionPending = true;
            buyCountrySpinner.setAdapter(countryStringSpinnerAdapter);
            buyCountrySpinner.setSelection(defaultSelectedIndexBuy);
            buyCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    searchInfo.setBuycountryid(Splash.nationalityCodes.get(position));
                    if (selectionPending)
                        selectionPending = false;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        fragment.findViewById(R.id.fragment_hotel_local_source_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // go to the search hotel page
                Intent intent = new Intent(fragmentContainer.getContext(), HotelLocalSearch.class);
                // Request code 1000 returns the chosen City, which onActivityResult copies into
                // searchInfo and the source views.
                startActivityForResult(intent, 1000);
            }
        });

        roomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // go to the room and guest selection page
                Intent intent = new Intent(getContext(), HotelLocalRoomActivity.class);
                // The current room manager is sent out and comes back under the same "roomInfo"
                // key, so the room screen starts from the existing rooms.
                intent.putExtra("roomInfo", searchInfo.getHotelRoomManager());
                startActivityForResult(intent, 1001);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A timestamp of 0 counts as unset. A missing date, an empty destination name or a
                // list with no rooms all show the same incomplete-information message.
                if (searchInfo.getCheckInDateTimeStamp() == 0
                        || searchInfo.getCheckOutDateTimeStamp() == 0
                        || TextUtils.isEmpty(searchInfo.getDestinationName())
                        || searchInfo.getHotelRoomManager().getRooms().size() == 0) {
                    Snackbar.make(MainActivity.coordinatorLayout, getString(R.string.message_incomplete_information), Snackbar.LENGTH_SHORT).show();
                } else {
                    // Equal timestamps are rejected too, so check-in and check-out on the same day
                    // cannot be searched.
                    if (searchInfo.getCheckInDateTimeStamp() >= searchInfo.getCheckOutDateTimeStamp()) {
                        Snackbar.make(MainActivity.coordinatorLayout, getString(R.string.message_select_return), Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(getContext(), HotelLocalList.class);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The dates are the Gregorian strings formatted when the dates were set,
                        // not the raw timestamps.
                        jsonObject.put("startDate", searchInfo.getmCheckInDateTime());
                        jsonObject.put("endDate", searchInfo.getmCheckOutDateTime());
                        jsonObject.put("hotelId", 0);
                        jsonObject.put("HotelTypeId", Splash.hotelTypeId);
                        jsonObject.put("passengerNationalityId", searchInfo.getNationalityid());
                        jsonObject.put("buyCountryId", searchInfo.getBuycountryid());
                        jsonObject.put("lang", "fa");
                        // The destination id is kept as a string and must hold an integer;
                        // parseInt throws NumberFormatException otherwise, and that exception is
                        // not a JSONException.
                        jsonObject.put("locationId", Integer.parseInt(searchInfo.getDestinationId()));
                        // The room manager turns each room's guest counts into the JSON array form
                        // the request body uses.
                        jsonObject.put("passengerCounts", searchInfo.getHotelRoomManager().getJsonArray());
                        // The request asks for the first page only (20 results, skip 0), sorted by
                        // price in ascending order, with empty filters and a single PidIds entry
                        // of 0.
                        jsonObject.put("limit", 20);
                        jsonObject.put("skip", 0);
                        JSONArray sortJsonArray = new JSONArray();
                        JSONObject sortObject = new JSONObject();
                        sortObject.put("isASC", true);
                        sortObject.put("propertyName", "price");
                        sortJsonArray.put(sortObject);
                        jsonObject.put("sortValue", sortJsonArray);
                        JSONArray pidArray = new JSONArray();
                        pidArray.put(0);
                        jsonObject.put("PidIds", pidArray);
                        jsonObject.put("filters", new JSONObject());
                    } catch (JSONException e) {
                    }
                    intent.putExtra("data", jsonObject.toString());
                    // The current calendar preference is stored in searchInfo just before it is
                    // sent, so the results screen gets the calendar in use at search time.
                    searchInfo.setCalendarType(calendarAdapter.getHotelCalendarType());
                    intent.putExtra("searchInfo", searchInfo);
                    startActivity(intent);
                }
            }
        });
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    MyButton searchButton;
    MyButton hiddenSearchButton;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child activity or one that returns no data leaves searchInfo and the views
        // as they were.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 1000:
                    // The city's name and full name go to the two source views, while its id,
                    // country code and coordinates go into searchInfo for the request.
                    City city = (City) data.getSerializableExtra(HotelMainActivity.selectedCityKey);
                    data.getStringExtra(HotelMainActivity.cityTargetTypeKey);
                    sourceView.setText(city.getName());
                    sourceCountryView.setText(city.getFullName());
                    searchInfo.setDestinationName(city.getName());
                    searchInfo.setDestinationCountryName(city.getCountryCode());
                    searchInfo.setDestinationId(city.getId());
                    if (Splash.nationalityNamesByCode != null) {
                        searchInfo.setDestinationCountryName(city.getCountryCode());
                    }
                    // Coordinates are narrowed to float when stored in searchInfo.
                    searchInfo.setLat((float) city.getLatitude());
                    searchInfo.setLng((float) city.getLongitude());
                    break;
                case 1001:
                    // The whole room manager is replaced by the returned one, then the counts are
                    // shown again from it.
                    searchInfo.setHotelLocalRoomManager((HotelLocalRoomManager) data.getSerializableExtra("roomInfo"));
                    refreshGuestsAndRooms();
                    break;
                case 1002:
                    MBDate startDate = (MBDate) data.getSerializableExtra("mSelectedStartDate");
                    MBDate endDate = (MBDate) data.getSerializableExtra("mSelectedEndDate");
                    // Labels are updated from the picked dates first, then timestamps and
                    // Gregorian strings are stored in the same order used in onCreateView.
                    updateDates(startDate, endDate);
                    searchInfo.setCheckInDateTimeStamp(dateTool.toUnixDate(startDate));
                    searchInfo.setCheckInDateTime(dateTool.formatDateTime(searchInfo.getCheckInDateTimeStamp(), MBDateTool.EDateCalendar.GREGORIAN, true));
                    searchInfo.setCheckOutDateTimeStamp(dateTool.toUnixDate(endDate));
                    searchInfo.setCheckOutDateTime(dateTool.formatDateTime(searchInfo.getCheckOutDateTimeStamp(), MBDateTool.EDateCalendar.GREGORIAN, true));
                    // The calendar of the picked start date becomes the saved preference, so later
                    // default dates and picker launches use it.
                    calendarAdapter.setHotelCalendarType(startDate.getCalendar() == MBDateTool.EDateCalendar.PERSIAN ? RangeDateAdapter.CalendarType.PERSIAN : RangeDateAdapter.CalendarType.GREGORIAN);
                    calendarAdapter.saveCalendarTypes();
                    break;
            }
        }
    }

    /**
     * Both labels of a date are cleared first, so a null date leaves them blank instead of showing
     * an old value; the day number always uses English digits.
     */
    private void updateDates(MBDate inDate, MBDate outDate) {
        inDateDayView.setText("");
        inDateMonthYearView.setText("");
        if (inDate != null) {
            inDateDayView.setText(String.format(Locale.ENGLISH, "%d", inDate.getDay()));
            inDateMonthYearView.setText(inDate.getFullDate(dateTool, true, false));
        }
        outDateDayView.setText("");
        outDateMonthYearView.setText("");
        if (outDate != null) {
            outDateDayView.setText(String.format(Locale.ENGLISH, "%d", outDate.getDay()));
            outDateMonthYearView.setText(outDate.getFullDate(dateTool, true, false));
        }
    }

    /**
     * The room count is the size of the room list; the pair holds adults as first and children as
     * second.
     */
    private void refreshGuestsAndRooms() {
        roomCountView.setText(String.valueOf(searchInfo.getHotelRoomManager().getRooms().size()));
        Pair<Integer, Integer> guestCounts = searchInfo.getHotelRoomManager().getSeparateGuestsCount();
        adultCountView.setText(String.valueOf(guestCounts.first));
        childCountView.setText(String.valueOf(guestCounts.second));
    }

}

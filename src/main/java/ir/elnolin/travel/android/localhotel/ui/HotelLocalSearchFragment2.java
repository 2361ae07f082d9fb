/*
 * Builds the local hotel search form: stay dates, rooms and guests, destination city, nationality
 * and buying country. When the search button is tapped, it opens the results screen with a JSON
 * request. All choices live in one HotelLocalSearchInfo. The date, city and room pickers are
 * activities started for a result with codes 1002, 1000 and 1001, and onActivityResult writes
 * their answers back into searchInfo and the labels. Dates default to today and four days later in
 * the saved calendar type. The calendar the user last picked in is saved for the next visit.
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

public class HotelLocalSearchFragment2 extends Fragment {

    /**
     * Set just before a spinner gets its adapter and selection, and cleared by the next
     * onItemSelected call; both spinners share this single flag.
     */
    private boolean suppressSelection = false;
    /**
     * All four labels are blanked first, so a null date shows empty text rather than the previous
     * value; Locale.ENGLISH keeps the day digits in ASCII whatever the device locale.
     */
    private void setDates(MBDate start, MBDate end) {
        checkInDayView.setText("");
        checkInMonthYearView.setText("");
        if (start != null) {
            checkInDayView.setText(String.format(Locale.ENGLISH, "%d", start.getDay()));
            checkInMonthYearView.setText(start.getFullDate(dateTool, true, false));
        }
        checkOutDayView.setText("");
        checkOutMonthYearView.setText("");
        if (end != null) {
            checkOutDayView.setText(String.format(Locale.ENGLISH, "%d", end.getDay()));
            checkOutMonthYearView.setText(end.getFullDate(dateTool, true, false));
        }

    }

    public TextView checkInDayView, checkInMonthYearView;

    public TextView checkOutDayView, checkOutMonthYearView;

    public TextView childCountView, adultCountView, roomCountView;
    public View roomLayout;
    MyButton searchButton;

    CalendarPreferences calendarHelper;
    MBDateTool dateTool = new MBDateTool();
    /**
     * Single holder of the form state; the click listeners, the search request and
     * onActivityResult all read and write this one object.
     */
    HotelLocalSearchInfo searchInfo = new HotelLocalSearchInfo(Types.ScopeType.LOCAL);
    public MyTextTextView sourceCityView, sourceCountryView;
    public Spinner nationalitySpinner, buyCountrySpinner;
    /**
     * Room count is the size of the room manager's list; getSeparateGuestsCount gives adults as
     * first and children as second. Call again whenever the room manager is replaced.
     */
    private void updateRoomsAndGuests() {
        roomCountView.setText(String.valueOf(searchInfo.getHotelRoomManager().getRooms().size()));
        Pair<Integer, Integer> guestsMap = searchInfo.getHotelRoomManager().getSeparateGuestsCount();
        adultCountView.setText(String.valueOf(guestsMap.first));
        childCountView.setText(String.valueOf(guestsMap.second));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_rubika_hotel_local, container, false);

        checkInDayView = (TextView) view.findViewById(R.id.fragment_rubika_hotel_local_in_date_day);
        checkInMonthYearView = (TextView) view.findViewById(R.id.fragment_rubika_hotel_local_in_date_month_year);

        checkOutDayView = (TextView) view.findViewById(R.id.fragment_rubika_hotel_local_out_date_day);
        checkOutMonthYearView = (TextView) view.findViewById(R.id.fragment_rubika_hotel_local_out_date_month_year);

        childCountView = (TextView) view.findViewById(R.id.fragment_rubika_hotel_local_child);
        adultCountView = (TextView) view.findViewById(R.id.fragment_rubika_hotel_local_adult);
        roomCountView = (TextView) view.findViewById(R.id.fragment_rubika_hotel_local_room);
        roomLayout = view.findViewById(R.id.fragment_rubika_hotel_local_room_layout);

        searchButton = (MyButton) view.findViewById(R.id.fragment_rubika_hotel_local_search);
        sourceCityView = (MyTextTextView) view.findViewById(R.id.fragment_rubika_hotel_local_source);
        sourceCountryView = (MyTextTextView) view.findViewById(R.id.fragment_rubika_hotel_local_source_country);
        nationalitySpinner = (Spinner) view.findViewById(R.id.fragment_rubika_hotel_local_passenger_list_nationalityid);
        buyCountrySpinner = (Spinner) view.findViewById(R.id.fragment_rubika_hotel_local_passenger_list_buycountryid);

        calendarHelper = new CalendarPreferences(getContext());

        MBDate startDate, endDate;
        // Today is taken in the calendar type saved in preferences, and check-out is four days on,
        // so a check-in on day 10 gives a check-out on day 14.
        if (calendarHelper.getHotelCalendarType() == RangeDateAdapter.CalendarType.PERSIAN) {
            startDate = dateTool.getPersianDateFromNow(Calendar.DAY_OF_YEAR, 0);
        } else {
            startDate = dateTool.getDateFromNow(Calendar.DAY_OF_YEAR, 0);
        }
        endDate = dateTool.addDays(startDate, 4);

        // Each date is stored twice: as a unix timestamp, which the search check compares and the
        // picker reopens from, and as a Gregorian formatted string.
        searchInfo.setCheckInDateTimeStamp(dateTool.toUnixDate(startDate));
        searchInfo.setCheckInDateTime(dateTool.formatDateTime(searchInfo.getCheckInDateTimeStamp(), MBDateTool.EDateCalendar.GREGORIAN, true));

        searchInfo.setCheckOutDateTimeStamp(dateTool.toUnixDate(endDate));
        searchInfo.setCheckOutDateTime(dateTool.formatDateTime(searchInfo.getCheckOutDateTimeStamp(), MBDateTool.EDateCalendar.GREGORIAN, true));

        setDates(startDate, endDate);
        updateRoomsAndGuests();
        view.findViewById(R.id.fragment_rubika_hotel_local_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens in the current calendar type, with the stored timestamps turned
                // back into MBDate values so the previous range is preselected.
                final boolean isPersian = calendarHelper.getHotelCalendarType() == RangeDateAdapter.CalendarType.PERSIAN;

                MBDate startDate = dateTool.fromUnixTime(searchInfo.getCheckInDateTimeStamp(),
                        isPersian ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);

                MBDate endDate = dateTool.fromUnixTime(searchInfo.getCheckOutDateTimeStamp(),
                        isPersian ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);

                Intent intent = new Intent(getContext(), RangeDatePickerActivity.class);
                intent.putExtra("mRangeMode", true);
                intent.putExtra("mShowMoonOnStart", true);

                intent.putExtra("isPersian", isPersian);
                intent.putExtra("mMultiLanguage",true);
                intent.putExtra("mFlightMode",false);
                intent.putExtra("mSelectedStartDate", startDate);
                intent.putExtra("mSelectedEndDate", endDate);
                // Request code 1002 routes the picked range to the matching case in
                // onActivityResult.
                startActivityForResult(intent, 1002);
            }
        });
        // Splash.nationalityCountries holds the labels and Splash.nationalityCodes the codes at
        // the same indexes, so the label at index i stands for the code at index i.
        String[] NationalityList = new String[Splash.nationalityCountries.size()];

        new GlobalParametersManager(getContext());
        int position = 0;
        for (int i = 0; i < Splash.nationalityCountries.size(); i++) {
            // The default selection is index 0, or 1 for Arabic, or 230 for English; an index
            // whose code equals the stored nationality then overrides it. For example, a match at
            // index 5 selects 5 whatever the language.
            NationalityList[i] = Splash.nationalityCountries.get(i);
            // Arabic and English get their own default country
            if (i == 0 && GlobalParametersManager.getLanguage().eventName.equals("ar"))
                position = 1;
            else if (i == 0 && GlobalParametersManager.getLanguage().eventName.equals("en"))
                position = 230;

            if (Splash.nationalityCodes.get(i).equals(searchInfo.getNationalityid()))
                position = i;

            StringSpinnerAdapter adapter = new StringSpinnerAdapter(NationalityList, getContext());
            adapter.setGravity2(Gravity.END);

            suppressSelection = true;
            nationalitySpinner.setAdapter(adapter);
           nationalitySpinner.setSelection(position);

            nationalitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The code at the chosen index is stored and later sent as
                    // passengerNationalityId.
                    searchInfo.setNationalityid(Splash.nationalityCodes.get(position));

                    if (suppressSelection) {
                        suppressSelection = false;
                        return;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        // Same steps as the nationality spinner, over the same labels and codes; the chosen code
        // is later sent as buyCountryId.
        String[] BuyCountryList = new String[Splash.nationalityCountries.size()];
        position = 0;
        for (int i = 0; i < Splash.nationalityCountries.size(); i++) {
            BuyCountryList[i] = Splash.nationalityCountries.get(i);
            if (i == 0 && GlobalParametersManager.getLanguage().eventName.equals("ar"))
                position = 1;
            else if (i == 0 && GlobalParametersManager.getLanguage().eventName.equals("en"))
                position = 230;

            // A stored buying country code overrides the language default in the same way as for
            // nationality.
            if (Splash.nationalityCodes.get(i).equals(searchInfo.getBuycountryid()))
                position = i;

            StringSpinnerAdapter adapter = new StringSpinnerAdapter(BuyCountryList, getContext());
            adapter.setGravity2(Gravity.END);

            suppressSelection = true;
            buyCountrySpinner.setAdapter(adapter);
            buyCountrySpinner.setSelection(position);

            buyCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Runs before the suppressSelection check, so even the initial selection sets
                    // the buying country.
                    searchInfo.setBuycountryid(Splash.nationalityCodes.get(position));

                    if (suppressSelection) {
                        suppressSelection = false;
                        return;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        view.findViewById(R.id.fragment_rubika_hotel_local_source_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // City picker; request code 1000 delivers the chosen City to onActivityResult.
                Intent intent = new Intent(container.getContext(), HotelLocalSearch.class);
                startActivityForResult(intent, 1000);
            }
        });

        roomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current room manager goes out as a Serializable extra, and the edited one
                // comes back under the same key for case 1001.
                Intent intent = new Intent(getContext(), HotelLocalRoomActivity.class);
                intent.putExtra("roomInfo", searchInfo.getHotelRoomManager());
                startActivityForResult(intent, 1001);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A timestamp of 0 means no date is set, and the destination name is only set
                // after a city is picked, so searching before choosing a city stops here with a
                // snackbar.
                if (searchInfo.getCheckInDateTimeStamp() == 0 || searchInfo.getCheckOutDateTimeStamp() == 0 ||
                        TextUtils.isEmpty(searchInfo.getDestinationName()) ||
                        searchInfo.getHotelRoomManager().getRooms().size() == 0) {

                    Snackbar.make(MainActivity.coordinatorLayout, getString(R.string.message_incomplete_information), Snackbar.LENGTH_SHORT).show();
                    return;
                }

                final HotelLocalSearchInfo searchRequest = searchInfo;

                // Check-in must be strictly earlier than check-out; equal timestamps are rejected
                // too.
                if (searchRequest.getCheckInDateTimeStamp() >= searchRequest.getCheckOutDateTimeStamp()) {
                    Snackbar.make(MainActivity.coordinatorLayout, getString(R.string.message_select_return), Snackbar.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getContext(), HotelLocalList.class);
                // Request for the first page: skip 0 and limit 20 ask for items 0 to 19, sorted by
                // price ascending.
                JSONObject object = new JSONObject();
                try {
                    object.put("startDate", searchInfo.getmCheckInDateTime());
                    object.put("endDate", searchInfo.getmCheckOutDateTime());
                    object.put("hotelId", 0);
                    object.put("HotelTypeId",  Splash.hotelTypeId);
                    object.put("passengerNationalityId", searchInfo.getNationalityid());
                    object.put("buyCountryId", searchInfo.getBuycountryid());
                    object.put("lang", "fa");
                    // The destination id is kept as a string and converted here; a non-numeric id
                    // throws NumberFormatException, which the JSONException catch does not handle.
                    object.put("locationId", Integer.parseInt(searchInfo.getDestinationId()));
                    object.put("passengerCounts", searchInfo.getHotelRoomManager().getJsonArray());
                    object.put("limit", 20);
                    object.put("skip", 0);
                    JSONArray array = new JSONArray();
                    JSONObject filterItem = new JSONObject();
                    filterItem.put("isASC", true);
                    filterItem.put("propertyName", "price");
                    array.put(filterItem);
                    object.put("sortValue", array);
                    JSONArray pids = new JSONArray();
                    pids.put(0);
                    object.put("PidIds", pids);
                    object.put("filters", new JSONObject());
                } catch (JSONException ignored) {}
                // The request travels as a JSON string, and searchInfo, now with the current
                // calendar type, is sent next to it.
                intent.putExtra("data", object.toString());
                searchInfo.setCalendarType(calendarHelper.getHotelCalendarType());
                intent.putExtra("searchInfo", searchInfo);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a missing result Intent leaves the form unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 1000:
                    City mCity = (City) data.getSerializableExtra(HotelMainActivity.selectedCityKey);
                    data.getStringExtra(HotelMainActivity.cityTargetTypeKey);

                    // Shows the city's name and full name, then copies name, country code, id and
                    // coordinates into searchInfo; the coordinates are narrowed from double to
                    // float.
                    sourceCityView.setText(mCity.getName());
                    sourceCountryView.setText(mCity.getFullName());

                    searchInfo.setDestinationName(mCity.getName());
                    searchInfo.setDestinationCountryName(mCity.getCountryCode());
                    searchInfo.setDestinationId(mCity.getId());
                if (Splash.nationalityNamesByCode != null) {
                searchInfo.setDestinationCountryName(mCity.getCountryCode());
                 }
                    searchInfo.setLat((float) mCity.getLatitude());
                    searchInfo.setLng((float) mCity.getLongitude());
                    break;
                case 1001:
                    // Replaces the whole room manager, then refreshes the room and guest counts
                    // from it.
                    HotelLocalRoomManager manager = (HotelLocalRoomManager) data.getSerializableExtra("roomInfo");
                    searchInfo.setHotelLocalRoomManager(manager);
                    updateRoomsAndGuests();
                    break;
                case 1002:
                    MBDate startDate = (MBDate) data.getSerializableExtra("mSelectedStartDate");
                    MBDate endDate = (MBDate) data.getSerializableExtra("mSelectedEndDate");

                    // Same steps as the defaults in onCreateView: labels, then timestamp and
                    // Gregorian string for each end of the stay.
                    setDates(startDate, endDate);
                    searchInfo.setCheckInDateTimeStamp(dateTool.toUnixDate(startDate));
                    searchInfo.setCheckInDateTime(dateTool.formatDateTime(searchInfo.getCheckInDateTimeStamp(), MBDateTool.EDateCalendar.GREGORIAN, true));

                    searchInfo.setCheckOutDateTimeStamp(dateTool.toUnixDate(endDate));
                    searchInfo.setCheckOutDateTime(dateTool.formatDateTime(searchInfo.getCheckOutDateTimeStamp(), MBDateTool.EDateCalendar.GREGORIAN, true));

                    // remember the calendar the user picked in
                    boolean isPersian = startDate.getCalendar() == MBDateTool.EDateCalendar.PERSIAN;
                    // Saving the type makes the next onCreateView default its dates and the next
                    // picker open in this calendar.
                    calendarHelper.setHotelCalendarType(isPersian ? RangeDateAdapter.CalendarType.PERSIAN : RangeDateAdapter.CalendarType.GREGORIAN);
                    calendarHelper.saveCalendarTypes();
                    break;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}

/*
 * Builds the international hotel search form and collects its inputs into one shared
 * HotelSearchInfo. When the view is created it fills in a default stay that starts 0 days from now
 * in the saved calendar type and ends four days later. It stores both dates as Unix timestamps and
 * shows them along with the room and guest counts. Tapping dates, destination or rooms starts a
 * picker activity with request code 102, 100 or 101, and onActivityResult writes each result back
 * into searchInfo and refreshes the matching labels. The search button checks searchInfo, builds a
 * JSON query for the first 25 results sorted by lowest product price, and opens HotelList with
 * that query and searchInfo.
 */
package ir.elnolin.travel.android.hotel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.adapter2.RowMarker;
import ir.elnolin.travel.android.hotel.object.HotelRoomManager;
import ir.elnolin.travel.android.hotel.object.HotelSearchInfo;
import ir.elnolin.travel.android.ui.CalendarPreferences;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.Types;
import ir.elnolin.travel.android.ui.component.BookIconFontTextView;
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

public class HotelForeignSearchFragment extends Fragment implements RowMarker {

    /**
     * Day-number and month/year labels for check-in; showDates clears and refills them.
     */
    public TextView checkInDayText;
    public TextView checkInMonthYearText;

    public TextView checkOutDayText;
    public TextView checkOutMonthYearText;

    /**
     * Filled from searchInfo's room manager by showRoomsAndGuests.
     */
    public TextView childCountText;
    public TextView adultCountText;
    public TextView roomCountText;
    public View roomLayout;

    public MyTextTextView destinationText;
    public MyTextTextView destinationCountryText;
    /**
     * Its tag holds an Integer: onCreateView sets 1, and a destination result clicks the button
     * through triggerToggle when the tag is 2.
     */
    public BookIconFontTextView toggleButton;

    MyButton searchButton;

    /**
     * Holds the hotel calendar type (Persian or Gregorian). That type picks the calendar for the
     * default dates and for the picker, and is copied into searchInfo when the search starts.
     */
    CalendarPreferences rangeDateHelper;

    /**
     * One converter shared by every MBDate/Unix-timestamp conversion in this fragment.
     */
    MBDateTool dateTool = new MBDateTool();
    /**
     * The only store of the form's state; the result handlers fill it and the search button
     * validates it and passes it on.
     */
    HotelSearchInfo searchInfo = new HotelSearchInfo(Types.ScopeType.INTERNATIONAL);

    /**
     * Both sides are blanked before filling, so a null date leaves its side empty instead of
     * showing an old value; for example showDates(d, null) shows check-in only. Locale.ENGLISH
     * keeps the day digits ASCII.
     */
    private void showDates(MBDate minDate, MBDate maxDate) {
        checkInDayText.setText("");
        checkInMonthYearText.setText("");
        if (minDate != null) {
            checkInDayText.setText(String.format(Locale.ENGLISH, "%d", minDate.getDay()));
            checkInMonthYearText.setText(minDate.getFullDate(dateTool, true, false));
        }

        checkOutDayText.setText("");
        checkOutMonthYearText.setText("");
        if (maxDate != null) {
            checkOutDayText.setText(String.format(Locale.ENGLISH, "%d", maxDate.getDay()));
            checkOutMonthYearText.setText(maxDate.getFullDate(dateTool, true, false));
        }
    }

    /**
     * Room count is the size of the rooms list; the pair from getSeparateGuestsCount supplies
     * adults as first and children as second. Runs at view creation and after a room result.
     */
    private void showRoomsAndGuests() {
        roomCountText.setText(String.valueOf(searchInfo.getHotelRoomManager().getRooms().size()));
        Pair<Integer, Integer> guestsCount = searchInfo.getHotelRoomManager().getSeparateGuestsCount();
        adultCountText.setText(String.valueOf(guestsCount.first));
        childCountText.setText(String.valueOf(guestsCount.second));
    }

    public HotelForeignSearchFragment() {
        // Required empty public constructor
    }

    /**
     * Runs each time the view is created and resets searchInfo's dates to the defaults each time.
     * Destination and rooms already stored in searchInfo are kept but not redrawn into their
     * labels here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotel_foreign, container, false);

        checkInDayText = (TextView) view.findViewById(R.id.fragment_hotel_foreign_in_date_day);
        checkInMonthYearText = (TextView) view.findViewById(R.id.fragment_hotel_foreign_in_date_month_year);
        checkOutDayText = (TextView) view.findViewById(R.id.fragment_hotel_foreign_out_date_day);
        checkOutMonthYearText = (TextView) view.findViewById(R.id.fragment_hotel_foreign_out_date_month_year);
        childCountText = (TextView) view.findViewById(R.id.fragment_hotel_foreign_child);
        adultCountText = (TextView) view.findViewById(R.id.fragment_hotel_foreign_adult);
        roomCountText = (TextView) view.findViewById(R.id.fragment_hotel_foreign_room);
        roomLayout = view.findViewById(R.id.fragment_hotel_foreign_room_layout);

        searchButton = (MyButton) view.findViewById(R.id.fragment_hotel_foreign_search);

        destinationText = (MyTextTextView) view.findViewById(R.id.fragment_hotel_foreign_source);
        destinationCountryText = (MyTextTextView) view.findViewById(R.id.fragment_hotel_foreign_source_country);
        rangeDateHelper = new CalendarPreferences(getContext());

        MBDate minDate;
        // The default check-in is built in the calendar the user last chose, so the labels show
        // dates in that calendar.
        if (rangeDateHelper.getHotelCalendarType() == RangeDateAdapter.CalendarType.PERSIAN) {
            minDate = dateTool.getPersianDateFromNow(Calendar.DAY_OF_YEAR, 0);
        } else {
            minDate = dateTool.getDateFromNow(Calendar.DAY_OF_YEAR, 0);
        }

        // Check-out is four days after check-in; a check-in on day 10 gives a check-out on day 14.
        MBDate maxDate = dateTool.addDays(minDate, 4);

        // Only these timestamps are kept; the picker and the search checks read them, not the
        // MBDate objects.
        searchInfo.setCheckInDateTimeStamp(dateTool.toUnixDate(minDate));
        searchInfo.setCheckOutDateTimeStamp(dateTool.toUnixDate(maxDate));

        showDates(minDate, maxDate);
        showRoomsAndGuests();

        ViewGroup toggleableFields = (ViewGroup) view.findViewById(R.id.fragment_hotel_foreign_toggleable_fields);
        toggleButton = (BookIconFontTextView) view.findViewById(R.id.fragment_hotel_foreign_toggle);
        toggleButton.setTextColor(Splash.themeTextColor);

        // Starting state of the toggle tag that case 100 of onActivityResult compares against 2.
        toggleButton.setTag(1);

        view.findViewById(R.id.fragment_hotel_foreign_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current preference decides which calendar the stored timestamps are rebuilt
                // in, so the picker opens with the current range preselected.
                boolean isPersian;

                if (rangeDateHelper.getHotelCalendarType() == RangeDateAdapter.CalendarType.PERSIAN)
                    isPersian = true;
                else
                    isPersian = false;

                MBDate mStartDate = dateTool.fromUnixTime(searchInfo.getCheckInDateTimeStamp(), isPersian ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
                MBDate mEndDate = dateTool.fromUnixTime(searchInfo.getCheckOutDateTimeStamp(), isPersian ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);

                // Range mode on and flight mode off; the chosen dates come back under the same two
                // date keys in case 102 of onActivityResult.
                Intent intent = new Intent(getContext(), RangeDatePickerActivity.class);
                intent.putExtra("mRangeMode", true);
                intent.putExtra("mShowMoonOnStart", true);
                intent.putExtra("isPersian", isPersian);
                intent.putExtra("mMultiLanguage", true);
                intent.putExtra("mFlightMode", false);
                intent.putExtra("mSelectedStartDate", mStartDate);
                intent.putExtra("mSelectedEndDate", mEndDate);

                startActivityForResult(intent, 102);
            }
        });

        view.findViewById(R.id.fragment_hotel_foreign_source_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result, read in case 100, carries code, name, country_code, lat and lng.
                Intent intent = new Intent(container.getContext(), HotelSearch.class);
                startActivityForResult(intent, 100);
            }
        });

        roomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current room manager travels as "roomInfo", and case 101 reads the edited
                // one back under the same key.
                Intent intent = new Intent(getContext(), HotelRoomActivity.class);
                intent.putExtra("roomInfo", searchInfo.getHotelRoomManager());
                startActivityForResult(intent, 101);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A zero timestamp, an empty destination name or an empty room list shows the
                // incomplete-information message and stops.
                if (searchInfo.getCheckInDateTimeStamp() == 0 || searchInfo.getCheckOutDateTimeStamp() == 0 || TextUtils.isEmpty(searchInfo.getDestinationName()) || searchInfo.getHotelRoomManager().getRooms().size() == 0) {
                    Snackbar.make(MainActivity.coordinatorLayout, getString(R.string.message_incomplete_information), Snackbar.LENGTH_SHORT).show();
                    return;
                }

                // Check-in must be strictly earlier than check-out, so equal timestamps are
                // rejected as well.
                if (searchInfo.getCheckInDateTimeStamp() >= searchInfo.getCheckOutDateTimeStamp()) {
                    Snackbar.make(MainActivity.coordinatorLayout, getString(R.string.message_select_return), Snackbar.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(getContext(), HotelList.class);
                JSONObject data = new JSONObject();

                // Produces for example
                // {"checkin_date":…,"checkout_date":…,"scope":"international","destination_code":…,"rooms":[…],"skip":0,"limit":25,"sorts":[{"products_min_price":{"order":"asc"}}]},
                // which asks for the first page of 25 results, cheapest first.
                try {
                    data.put("checkin_date", searchInfo.getCheckInDateTimeStamp());
                    data.put("checkout_date", searchInfo.getCheckOutDateTimeStamp());
                    data.put("scope", "international");
                    data.put("destination_code", searchInfo.getDestinationId());
                    data.put("rooms", searchInfo.getHotelRoomManager().getJsonArray());
                    data.put("skip", 0);
                    data.put("limit", 25);

                    JSONArray sorts = new JSONArray();
                    JSONObject sortOption = new JSONObject();
                    JSONObject minPriceSort = new JSONObject();

                    minPriceSort.put("order", "asc");
                    sortOption.put("products_min_price", minPriceSort);

                    sorts.put(sortOption);

                    data.put("sorts", sorts);
                } catch (JSONException e) {

                }

                // The query goes as a JSON string; the calendar type is copied into searchInfo
                // just before the send so HotelList gets the current preference.
                intent.putExtra("data", data.toString());
                searchInfo.setCalendarType(rangeDateHelper.getHotelCalendarType());
                intent.putExtra("searchInfo", searchInfo);
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Cancelled results and results with no intent are ignored; otherwise the request code selects
     * which part of searchInfo is replaced.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK && intent != null) {
            switch (requestCode) {
                case 100:
                    searchInfo.setDestinationId(intent.getStringExtra("code"));
                    searchInfo.setDestinationName(intent.getStringExtra("name"));

                    // The country name is looked up by country_code in Splash's map and left
                    // unchanged when that map is null.
                    if (Splash.nationalityNamesByCode != null) {
                        searchInfo.setDestinationCountryName(Splash.nationalityNamesByCode.get(intent.getStringExtra("country_code")));
                    }

                    // HotelSearch returns lat and lng as strings; the map screen treats a lat of 0
                    // as no destination position.
                    searchInfo.setLat(Float.parseFloat(intent.getStringExtra("lat")));
                    searchInfo.setLng(Float.parseFloat(intent.getStringExtra("lng")));
                    destinationText.setText(searchInfo.getDestinationName());
                    destinationCountryText.setText(searchInfo.getDestinationCountryName());

                    // A tag of 2 makes a destination result click the toggle button after a short
                    // delay.
                    if ((Integer) toggleButton.getTag() == 2) {
                        triggerToggle();
                    }
                    break;
                case 101:
                    // Replaces the whole room manager with the one returned, then redraws the
                    // counts from it.
                    searchInfo.setHotelRoomManager((HotelRoomManager) intent.getSerializableExtra("roomInfo"));

                    showRoomsAndGuests();
                    break;
                case 102:
                    // The start date's calendar becomes the saved preference, so the next default
                    // dates and the next picker use the calendar the user just chose.
                    MBDate mStartDate = (MBDate) intent.getSerializableExtra("mSelectedStartDate");
                    MBDate mEndDate = (MBDate) intent.getSerializableExtra("mSelectedEndDate");
                    showDates(mStartDate, mEndDate);

                    searchInfo.setCheckInDateTimeStamp(dateTool.toUnixDate(mStartDate));
                    searchInfo.setCheckOutDateTimeStamp(dateTool.toUnixDate(mEndDate));
                    rangeDateHelper.setHotelCalendarType(mStartDate.getCalendar() == MBDateTool.EDateCalendar.PERSIAN ? RangeDateAdapter.CalendarType.PERSIAN : RangeDateAdapter.CalendarType.GREGORIAN);
                    rangeDateHelper.saveCalendarTypes();
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The click is posted 100 ms later on a Handler bound to the calling thread's Looper instead
     * of running inside onActivityResult.
     */
    public void triggerToggle() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleButton.callOnClick();
            }
        }, 100);
    }

}

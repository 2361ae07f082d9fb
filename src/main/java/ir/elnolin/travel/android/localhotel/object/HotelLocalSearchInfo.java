/*
 * Holds the criteria of a local hotel search: scope, check-in and check-out timestamps and
 * strings, calendar type, destination, buyer country and nationality ids, coordinates and a room
 * manager. The night count is derived rather than set: each timestamp setter calls computeNights,
 * so it always reflects the pair as it stands after the latest setter call. The timestamps are
 * read back both by getDateRangeString, which formats them in the chosen calendar, and by
 * loadLocalSearchInfoToView, which writes a search summary into a view. Being Serializable lets
 * the whole object, room manager included, travel as an intent extra.
 */
package ir.elnolin.travel.android.localhotel.object;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.Types;
import ir.elnolin.travel.android.ui.component.MyTextTextView;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;

import java.io.Serializable;
import java.util.Locale;

public class HotelLocalSearchInfo implements Serializable {

    private Types.ScopeType mScope;
    private String mCheckInDateTime;
    private String mCheckOutDateTime;
    private long mCheckInDateTimeStamp;
    private long mCheckOutDateTimeStamp;
    private RangeDateAdapter.CalendarType mCalendarType;
    private String mDestinationName;
    private String mDestinationId;
    private String mDestinationCountryName;
    private String buycountryid;
    private String nationalityid;
    private float mLat;
    private float mLng;
    private HotelLocalRoomManager mHotelLocalRoomManager;
    private int nNights;

    /**
     * Defaults are the Persian calendar, empty strings, zero coordinates and timestamps, and an
     * empty room manager; the two date-time strings are left null until their setters run.
     */
    public HotelLocalSearchInfo(Types.ScopeType scope) {
        setScope(scope);
        mCalendarType = RangeDateAdapter.CalendarType.PERSIAN;
        mDestinationName = "";
        mDestinationId = "";
        mDestinationCountryName = "";
        buycountryid = "";
        nationalityid = "";
        nNights = 0;
        mCheckOutDateTimeStamp = 0;
        mCheckInDateTimeStamp = 0;
        mLng = 0.0f;
        mLat = 0.0f;
        mHotelLocalRoomManager = new HotelLocalRoomManager();
    }

    public String getBuycountryid() {
        return buycountryid;
    }

    public void setBuycountryid(String buycountryid) {
        this.buycountryid = buycountryid;
    }

    public RangeDateAdapter.CalendarType getCalendarType() {
        return mCalendarType;
    }

    public void setCalendarType(RangeDateAdapter.CalendarType calendarType) {
        this.mCalendarType = calendarType;
    }

    public long getCheckInDateTimeStamp() {
        return mCheckInDateTimeStamp;
    }

    public void setCheckInDateTimeStamp(long checkInDateTimeStamp) {
        this.mCheckInDateTimeStamp = checkInDateTimeStamp;
        // Recomputes nights at once, so setting check-in before check-out counts days against a
        // check-out of 0 until the second setter runs.
        computeNights();
    }

    public long getCheckOutDateTimeStamp() {
        return mCheckOutDateTimeStamp;
    }

    public void setCheckOutDateTimeStamp(long checkOutDateTimeStamp) {
        this.mCheckOutDateTimeStamp = checkOutDateTimeStamp;
        computeNights();
    }

    public String getDateRangeString() {
        final MBDateTool dateTool = new MBDateTool();
        // The stored calendar type maps to MBDateTool's PERSIAN when it is PERSIAN and to
        // GREGORIAN in every other case, and both ends use the same mapping.
        MBDate checkInDate = dateTool.fromUnixTime(mCheckInDateTimeStamp, mCalendarType == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
        MBDate checkOutDate = dateTool.fromUnixTime(mCheckOutDateTimeStamp, mCalendarType == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
        // Each %02d pads to at least two digits, so month 3 and day 5 print as 03 and 05, while a
        // four-digit year keeps all its digits.
        return String.format(Locale.ENGLISH, "%02d/%02d/%02d - %02d/%02d/%02d", checkInDate.getYear(), checkInDate.getMonth(), checkInDate.getDay(), checkOutDate.getYear(), checkOutDate.getMonth(), checkOutDate.getDay());
    }

    public String getDestinationCountryName() {
        return mDestinationCountryName;
    }

    public void setDestinationCountryName(String destinationCountryName) {
        this.mDestinationCountryName = destinationCountryName;
    }

    public String getDestinationId() {
        return mDestinationId;
    }

    public void setDestinationId(String destinationId) {
        this.mDestinationId = destinationId;
    }

    public String getDestinationName() {
        return mDestinationName;
    }

    public void setDestinationName(String destinationName) {
        this.mDestinationName = destinationName;
    }

    public HotelLocalRoomManager getHotelRoomManager() {
        return mHotelLocalRoomManager;
    }

    public void setHotelLocalRoomManager(HotelLocalRoomManager hotelRoomManager) {
        this.mHotelLocalRoomManager = hotelRoomManager;
    }

    public float getLat() {
        return mLat;
    }

    public void setLat(float lat) {
        this.mLat = lat;
    }

    public float getLng() {
        return mLng;
    }

    public void setLng(float lng) {
        this.mLng = lng;
    }

    public String getNationalityid() {
        return nationalityid;
    }

    public void setNationalityid(String nationalityid) {
        this.nationalityid = nationalityid;
    }

    public Types.ScopeType getScope() {
        return mScope;
    }

    public void setScope(Types.ScopeType scope) {
        this.mScope = scope;
    }

    /**
     * These string date fields are separate from the timestamps, and setting them changes neither
     * nNights nor getDateRangeString.
     */
    public String getmCheckInDateTime() {
        return mCheckInDateTime;
    }

    public void setCheckInDateTime(String mCheckInDateTime) {
        this.mCheckInDateTime = mCheckInDateTime;
    }

    public String getmCheckOutDateTime() {
        return mCheckOutDateTime;
    }

    public void setCheckOutDateTime(String mCheckOutDateTime) {
        this.mCheckOutDateTime = mCheckOutDateTime;
    }

    /**
     * Returns the value cached by the last computeNights call, not a fresh calculation.
     */
    public int getnNights() {
        return nNights;
    }

    /**
     * Stores whatever daysBetween returns for the current pair; nothing here requires check-out to
     * be later than check-in.
     */
    private void computeNights() {
        nNights = new MBDateTool().daysBetween(mCheckInDateTimeStamp, mCheckOutDateTimeStamp);
    }

    /**
     * The view must contain every id used here. The date, passengers, rooms and nights ids must be
     * MyTextTextView, or the cast throws ClassCastException. All texts and icons take
     * Splash.appTextColor.
     */
    public void loadLocalSearchInfoToView(View view) {
        TextView txtDestination = view.findViewById(R.id.title);
        txtDestination.setTextColor(Splash.appTextColor);
        txtDestination.setText(getDestinationName());
        TextView tvSubtitle = view.findViewById(R.id.subtitle);
        tvSubtitle.setTextColor(Splash.appTextColor);
        // Wraps the country name in parentheses, and the next line hides the subtitle entirely
        // when that name is empty or null.
        tvSubtitle.setText(String.format(Locale.ENGLISH, "(%s)", getDestinationCountryName()));
        tvSubtitle.setVisibility(TextUtils.isEmpty(getDestinationCountryName()) ? View.GONE : View.VISIBLE);
        TextView txtDate = (MyTextTextView) view.findViewById(R.id.date);
        txtDate.setTextColor(Splash.appTextColor);
        txtDate.setText(getDateRangeString());
        TextView txtPassengers = (MyTextTextView) view.findViewById(R.id.passengers);
        txtPassengers.setTextColor(Splash.appTextColor);
        // Guest and room counts come from the room manager at call time, so the view must be
        // reloaded after rooms change.
        txtPassengers.setText(String.valueOf(getHotelRoomManager().getOverallGuestsCount()));
        TextView txtRooms = (MyTextTextView) view.findViewById(R.id.rooms);
        txtRooms.setTextColor(Splash.appTextColor);
        txtRooms.setText(String.valueOf(getHotelRoomManager().getRooms().size()));
        TextView txtNights = (MyTextTextView) view.findViewById(R.id.nights);
        txtNights.setTextColor(Splash.appTextColor);
        txtNights.setText(String.valueOf(getnNights()));
        TextView txtPassengersIcon = view.findViewById(R.id.passengers_icon);
        txtPassengersIcon.setTextColor(Splash.appTextColor);
        TextView txtRoomsIcon = view.findViewById(R.id.rooms_icon);
        txtRoomsIcon.setTextColor(Splash.appTextColor);
        TextView txtNightsIcon = view.findViewById(R.id.nights_icon);
        txtNightsIcon.setTextColor(Splash.appTextColor);
    }

}

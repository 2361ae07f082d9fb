/*
 * Holds the full state of one hotel search: destination, scope, calendar type, check-in and
 * check-out timestamps, coordinates, and the rooms with their guests. Changing either timestamp
 * recomputes the night count. getDateRangeString turns both timestamps into month/day pairs in the
 * chosen calendar. loadSearchInfoToView writes the destination, dates, guest total, room count and
 * nights into a summary layout, tinting each text with the theme color.
 */
package ir.elnolin.travel.android.hotel.object;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.Types;
import ir.elnolin.travel.android.ui.component.MyTextTextView;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter.CalendarType;

import java.io.Serializable;
import java.util.Locale;

public class HotelSearchInfo implements Serializable {
    private String mDestinationName;
    private String mDestinationId;
    private String mDestinationCountryName;
    private Types.ScopeType mScope;
    private CalendarType mCalendarType;
    private int nNights;
    private long mCheckOutDateTimeStamp;
    private long mCheckInDateTimeStamp;
    private float mLng;
    private float mLat;


    private HotelRoomManager mHotelRoomManager;

    /**
     * Starts with empty strings, zero timestamps and coordinates, and the Persian calendar. The
     * room manager already holds one room of two adults, so guest and room counts read 2 and 1
     * before any input.
     */
    public HotelSearchInfo(final Types.ScopeType scope) {
        setScope( scope );
        mCalendarType = CalendarType.PERSIAN;

        mDestinationName = "";
        mDestinationId = "";
        mDestinationCountryName = "";
        nNights = 0;
        mCheckOutDateTimeStamp = 0;
        mCheckInDateTimeStamp = 0;
        mLng = 0;
        mLat = 0;
        mHotelRoomManager = new HotelRoomManager();
    }

    /**
     * Uses whatever both stamps hold at the moment of the call, so the value matches the stay only
     * once check-in and check-out are both set.
     */
    private void updateNights() {
        MBDateTool tool = new MBDateTool();
        nNights = tool.daysBetween( mCheckInDateTimeStamp, mCheckOutDateTimeStamp );
    }

    public CalendarType getCalendarType() {
        return mCalendarType;
    }

    public long getCheckInDateTimeStamp() {
        return mCheckInDateTimeStamp;
    }

    public long getCheckOutDateTimeStamp() {
        return mCheckOutDateTimeStamp;
    }

    /**
     * Both dates follow mCalendarType, Persian or Gregorian. Month 3 day 5 to month 3 day 8 gives
     * "03/05 - 03/08". Locale.ENGLISH keeps the digits ASCII and zero-padded, and the year is not
     * shown.
     */
    public String getDateRangeString() {
        final MBDateTool tool = new MBDateTool();
        final boolean isPersian = mCalendarType == CalendarType.PERSIAN;
        final MBDate checkInDate = tool.fromUnixTime( mCheckInDateTimeStamp, isPersian ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true );
        final MBDate checkOutDate = tool.fromUnixTime( mCheckOutDateTimeStamp, isPersian ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true );
        return String.format( Locale.ENGLISH, "%02d/%02d - %02d/%02d", checkInDate.getMonth(), checkInDate.getDay(), checkOutDate.getMonth(), checkOutDate.getDay() );
    }

    public String getDestinationCountryName() {
        return mDestinationCountryName;
    }

    public String getDestinationId() {
        return mDestinationId;
    }

    public String getDestinationName() {
        return mDestinationName;
    }

    public HotelRoomManager getHotelRoomManager() {
        return mHotelRoomManager;
    }

    public float getLat() {
        return mLat;
    }

    public float getLng() {
        return mLng;
    }

    public Types.ScopeType getScope() {
        return mScope;
    }

    public int getnNights() {
        return nNights;
    }

    /**
     * Expects a layout with title, subtitle, date, passengers, rooms and nights views plus the
     * three icon views. findViewById returns null for an id the layout lacks, and the very next
     * call on that view then fails.
     */
    public void loadSearchInfoToView(View holderLayout) {
        TextView title = holderLayout.findViewById( R.id.title );

        title.setTextColor( Splash.themeTextColor );
        title.setText( getDestinationName() );

        TextView subtitle = holderLayout.findViewById( R.id.subtitle );
        subtitle.setTextColor( Splash.themeTextColor );
        subtitle.setText( String.format( Locale.ENGLISH, "(%s)", getDestinationCountryName() ) );
        // The bracketed country line is hidden when no country name is set, so a bare "()" never
        // shows.
        subtitle.setVisibility( TextUtils.isEmpty( getDestinationCountryName() ) ? View.GONE : View.VISIBLE );

        MyTextTextView text = holderLayout.findViewById( R.id.date );
        text.setTextColor( Splash.themeTextColor );
        text.setText( getDateRangeString() );

        text = holderLayout.findViewById( R.id.passengers );
        text.setTextColor( Splash.themeTextColor );
        // Shows the total of adults and children across all rooms, not a per-room figure.
        text.setText( String.valueOf( getHotelRoomManager().getOverallGuestsCount() ) );

        text = holderLayout.findViewById( R.id.rooms );
        text.setTextColor( Splash.themeTextColor );
        text.setText( String.valueOf( getHotelRoomManager().getRooms().size() ) );

        text = holderLayout.findViewById( R.id.nights );
        text.setTextColor( Splash.themeTextColor );
        text.setText( String.valueOf( getnNights() ) );


        TextView icon = holderLayout.findViewById( R.id.passengers_icon );
        icon.setTextColor( Splash.themeTextColor );
        icon = holderLayout.findViewById( R.id.rooms_icon );
        icon.setTextColor( Splash.themeTextColor );
        icon = holderLayout.findViewById( R.id.nights_icon );
        icon.setTextColor( Splash.themeTextColor );
    }

    public void setCalendarType(CalendarType calendarType) {
        mCalendarType = calendarType;
    }

    public void setCheckInDateTimeStamp(long checkInDateTimeStamp) {
        mCheckInDateTimeStamp = checkInDateTimeStamp;
        updateNights();
    }

    public void setCheckOutDateTimeStamp(long checkOutDateTimeStamp) {
        mCheckOutDateTimeStamp = checkOutDateTimeStamp;
        updateNights();
    }

    public void setDestinationCountryName(String destinationCountryName) {
        mDestinationCountryName = destinationCountryName;
    }

    public void setDestinationId(String destinationId) {
        mDestinationId = destinationId;
    }

    public void setDestinationName(String destinationName) {
        mDestinationName = destinationName;
    }

    /**
     * Stores the given manager by reference, so later changes made to it are seen here.
     */
    public void setHotelRoomManager(HotelRoomManager hotelRoomManager) {
        mHotelRoomManager = hotelRoomManager;
    }

    public void setLat(float lat) {
        mLat = lat;
    }

    public void setLng(float lng) {
        mLng = lng;
    }

    public void setScope(Types.ScopeType scope) {
        mScope = scope;
    }
}

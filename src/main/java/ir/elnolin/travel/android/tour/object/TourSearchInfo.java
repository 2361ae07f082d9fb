/*
 * Holds the tour search criteria: depart, check-in and check-out timestamps, source and
 * destination cities, scope and calendar type. Setting either check-in or check-out recomputes the
 * night count with MBDateTool.daysBetween. getJsonString builds the search request from the depart
 * timestamp and the two city ids. The date getters render the timestamps in the Persian or
 * Gregorian calendar, following the stored calendar type.
 */
package ir.elnolin.travel.android.tour.object;

import ir.elnolin.travel.android.ui.Types;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TourSearchInfo implements Serializable
{
    /**
     * Dates render in the Persian calendar unless the caller switches this.
     */
    private RangeDateAdapter.CalendarType mCalendarType = RangeDateAdapter.CalendarType.PERSIAN;
    private long mCheckInDateTimeStamp;
    private long mCheckOutDateTimeStamp;
    private long mDepartDateTimeStamp;
    private String sourceName;
    private int sourceId;
    private String destinationName;
    private int destinationId;
    private Types.ScopeType mScope;
    /**
     * Derived from the check-in and check-out timestamps by initFilterMaps, never set directly.
     */
    private int nNights = 0;

    public TourSearchInfo()
    {
        mCheckOutDateTimeStamp = 0;
        mCheckInDateTimeStamp = 0;
        mDepartDateTimeStamp = 0;
    }

    /**
     * Runs after each check-in or check-out setter; while only one has been set, the other is
     * still 0 and the count is taken against that.
     */
    private void initFilterMaps()
    {
        MBDateTool dateTool = new MBDateTool();
        nNights = dateTool.daysBetween(mCheckInDateTimeStamp, mCheckOutDateTimeStamp);
    }

    public RangeDateAdapter.CalendarType getCalendarType()
    {
        return mCalendarType;
    }

    public long getCheckInDateTimeStamp()
    {
        return mCheckInDateTimeStamp;
    }

    public long getCheckOutDateTimeStamp()
    {
        return mCheckOutDateTimeStamp;
    }

    /**
     * Despite the name, shows only the depart date, without time, in the chosen calendar.
     */
    public String getDateRange( MBDateTool dateTool )
    {
        boolean isPersian = getCalendarType() == RangeDateAdapter.CalendarType.PERSIAN ? true : false;
        return dateTool.fromUnixTime(getDepartDateTimeStamp(), isPersian ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true).getDate();
    }


    /**
     * Formats month and day of both stay dates with its own MBDateTool. For example, check-in on
     * month 1 day 5 and check-out on month 1 day 12 give "01/05 - 01/12".
     */
    public String getDateRangeString( MBDateTool dateTool )
    {
        MBDateTool mDateTool1 = new MBDateTool();
        boolean isPersian = mCalendarType == RangeDateAdapter.CalendarType.PERSIAN;
        MBDate checkInDate = mDateTool1.fromUnixTime(mCheckInDateTimeStamp, isPersian ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
        MBDate checkOutDate = mDateTool1.fromUnixTime(mCheckOutDateTimeStamp, isPersian ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);

        return String.format(Locale.ENGLISH, "%02d/%02d - %02d/%02d",
                checkInDate.getMonth(),
                checkInDate.getDay(),
                checkOutDate.getMonth(),
                checkOutDate.getDay());
    }

    public long getDepartDateTimeStamp()
    {
        return mDepartDateTimeStamp;
    }

    public int getDestinationId()
    {
        return destinationId;
    }

    public String getDestinationName()
    {
        return destinationName;
    }

    /**
     * Produces the request body, with the depart timestamp under "data", startDate and endDate as
     * JSON null, and the two city ids. Returns null after printing the stack trace if building it
     * throws.
     */
    public String getJsonString()
    {
        try
        {
            JSONObject requestJObj = new JSONObject();
            requestJObj.put("data", getDepartDateTimeStamp());
            requestJObj.put("startDate", JSONObject.NULL);
            requestJObj.put("endDate", JSONObject.NULL);
            // Putting a Java null removes the key in org.json, so "scope" never appears in the
            // output, unlike the explicit JSON null on the two date keys.
            requestJObj.put("scope", null);
            requestJObj.put("sourceCityId", getSourceId());
            requestJObj.put("destinationCityId", getDestinationId());

            return requestJObj.toString();
        }
        catch ( JSONException e )
        {
            e.printStackTrace();
        }

        return null;
    }

    public Types.ScopeType getScope()
    {
        return mScope;
    }

    public int getSourceId()
    {
        return sourceId;
    }

    public String getSourceName()
    {
        return sourceName;
    }

    public void setCalendarType( RangeDateAdapter.CalendarType calendarType )
    {
        this.mCalendarType = calendarType;
    }

    /**
     * Storing the stamp and then re-deriving keeps the night count in step with the latest
     * check-in or check-out value.
     */
    public void setCheckInDateTimeStamp( long checkInDateTimeStamp )
    {
        this.mCheckInDateTimeStamp = checkInDateTimeStamp;
        initFilterMaps();
    }

    public void setCheckOutDateTimeStamp( long checkOutDateTimeStamp )
    {
        this.mCheckOutDateTimeStamp = checkOutDateTimeStamp;
        initFilterMaps();
    }

    public void setDepartDateTimeStamp( long departDateTimeStamp )
    {
        this.mDepartDateTimeStamp = departDateTimeStamp;
    }

    public void setDestinationId( int destinationId )
    {
        this.destinationId = destinationId;
    }

    public void setDestinationName( String destinationName )
    {
        this.destinationName = destinationName;
    }

    public void setScope( Types.ScopeType scope )
    {
        mScope = scope;
    }

    public void setSourceId( int sourceId )
    {
        this.sourceId = sourceId;
    }

    public void setSourceName( String sourceName )
    {
        this.sourceName = sourceName;
    }

}

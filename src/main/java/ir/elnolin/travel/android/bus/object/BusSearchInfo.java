/*
 * Holds one bus search: depart timestamp, source and destination ids and names, passenger count
 * and calendar type. getJson and setJson form a round trip over the keys depart_date, source,
 * destination, passengersCount and calendarType. getJsonString writes a different key set, date,
 * source, destination and adults, with no calendar type and no matching reader. Neither JSON form
 * carries the source or destination names.
 */
package ir.elnolin.travel.android.bus.object;

import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BusSearchInfo implements Serializable {

    private long mDepartDateTimeStamp = 0;
    private int mDestinationId = 0;
    private int mSourceId = 0;
    /**
     * Defaults to one passenger and the Persian calendar until set.
     */
    private int mPassengersCount = 1;
    private String mSourceName, mDestinationName;
    private RangeDateAdapter.CalendarType mCalendarType = RangeDateAdapter.CalendarType.PERSIAN;

    public RangeDateAdapter.CalendarType getCalendarType() {
        return mCalendarType;
    }

    /**
     * Chooses the Persian calendar when the calendar type is PERSIAN and Gregorian otherwise,
     * passes the stored depart timestamp to mMBDateTool.fromUnixTime, and returns the resulting
     * date text.
     */
    public String getDateRange(MBDateTool mMBDateTool) {
        boolean persian = getCalendarType() == RangeDateAdapter.CalendarType.PERSIAN;
        return mMBDateTool.fromUnixTime(getDepartDateTimeStamp(), persian ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true).getDate();
    }

    public long getDepartDateTimeStamp() {
        return mDepartDateTimeStamp;
    }

    public int getDestinationId() {
        return mDestinationId;
    }

    public String getJson() {

        // A JSONException is swallowed, so the returned string holds whatever keys were put before
        // the failure.
        JSONObject json = new JSONObject();
        try {
            json.put("depart_date", getDepartDateTimeStamp());
            json.put("source", getSourceId());
            json.put("destination", getDestinationId());
            json.put("passengersCount", getPassengersCount());
            json.put("calendarType", getCalendarType().name());
        } catch (JSONException e) {
        }

        return json.toString();
    }

    public String getJsonString() {

        JSONObject json = new JSONObject();
        try {
            // Uses date and adults where getJson uses depart_date and passengersCount.
            json.put("date", getDepartDateTimeStamp());
            json.put("source", getSourceId());
            json.put("destination", getDestinationId());
            json.put("adults", getPassengersCount());
        } catch (JSONException e) {
        }

        return json.toString();

    }

    public int getPassengersCount() {
        return mPassengersCount;
    }

    public int getSourceId() {
        return mSourceId;
    }

    public String getmDestinationName() {
        return mDestinationName;
    }

    public String getmSourceName() {
        return mSourceName;
    }

    public void setCalendarType(RangeDateAdapter.CalendarType mCalendarType) {
        this.mCalendarType = mCalendarType;
    }

    public void setDepartDateTimeStamp(long mDepartDateTimeStamp) {
        this.mDepartDateTimeStamp = mDepartDateTimeStamp;
    }

    public void setDestinationId(int mDestinationId) {
        this.mDestinationId = mDestinationId;
    }

    /**
     * Applies keys in order; a missing or mistyped key throws a JSONException, which is swallowed,
     * leaving earlier fields updated and later ones unchanged. An unknown calendarType name makes
     * valueOf throw IllegalArgumentException, which this catch does not handle.
     */
    public void setJson(String json) {
        try {
            JSONObject j = new JSONObject(json);

            setDepartDateTimeStamp(j.getLong("depart_date"));
            setSourceId(j.getInt("source"));
            setDestinationId(j.getInt("destination"));
            setPassengersCount(j.getInt("passengersCount"));
            setCalendarType(RangeDateAdapter.CalendarType.valueOf(j.getString("calendarType")));

        } catch (JSONException e) {
        }
    }

    public void setPassengersCount(int mPassengersCount) {
        this.mPassengersCount = mPassengersCount;
    }

    public void setSourceId(int mSourceId) {
        this.mSourceId = mSourceId;
    }

    public void setmDestinationName(String mDestinationName) {
        this.mDestinationName = mDestinationName;
    }

    public void setmSourceName(String mSourceName) {
        this.mSourceName = mSourceName;
    }
}

/*
 * Captures a train search request: scope, one-way or two-way, depart and return timestamps, source
 * and destination ids and names, per-age passenger counts, a passenger type, an exclusive-wagon
 * flag and the calendar used for display. getJson and setJson form a round trip over one key set.
 * getJsonString builds a second, differently keyed payload with a Gregorian depart date string.
 * getDateRange turns the timestamps into display text through an MBDateTool. The constructor
 * supplies a usable default search of one adult, mixed passengers, the Persian calendar, and zero
 * ids and timestamps.
 */
package ir.elnolin.travel.android.train.object;

import ir.elnolin.travel.android.ui.Types;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter.CalendarType;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainSearchInfo implements Serializable {
    private Types.ScopeType mScope;
    private boolean mIsTwoWay;
    private CalendarType mCalendarType;
    /**
     * Filled as a side effect of getJsonString. trainReturnDate is only written there for an
     * international two-way search and otherwise keeps its previous value.
     */
    private String trainDate = "";
    private String trainReturnDate = "";
    private int mSourceId;
    private String mSourceName;
    private int mDestinationId;
    private String mDestinationName;
    private int nAdults;
    private int nChilds;
    private int nInfants;
    private PassengerType mPassengerType;
    /**
     * Timestamps are handed to MBDateTool as they are; 0 is the unset default from the
     * constructor.
     */
    private long mReturnDateTimeStamp;
    private boolean misExclusiveWagon;
    private long mDepartDateTimeStamp;

    public TrainSearchInfo(Types.ScopeType scope) {
        setScope(scope);
        mIsTwoWay = false;
        misExclusiveWagon = false;
        mCalendarType = CalendarType.PERSIAN;
        mDestinationId = 0;
        mSourceId = 0;
        nAdults = 1;
        nInfants = 0;
        nChilds = 0;
        mReturnDateTimeStamp = 0;
        mDepartDateTimeStamp = 0;
        mPassengerType = PassengerType.MIX;
    }

    public CalendarType getCalendarType() {
        return mCalendarType;
    }

    /**
     * Picks the MBDateTool calendar matching the stored calendar type. It then gives a single
     * date, or "depart - return" formatted with Locale.ENGLISH for a two-way search.
     */
    public String getDateRange(MBDateTool mbDateTool) {
        boolean isPersian = getCalendarType() == CalendarType.PERSIAN;
        MBDateTool.EDateCalendar calendarType = isPersian ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN;
        String result = "";
        MBDate departDate = mbDateTool.fromUnixTime(getDepartDateTimeStamp(), calendarType, true);
        if (isTwoWay()) {
            MBDate returnDate = mbDateTool.fromUnixTime(getReturnDateTimeStamp(), calendarType, true);
            result = String.format(Locale.ENGLISH, "%s - %s", departDate.getDate(), returnDate.getDate());
        } else {
            result = departDate.getDate();
        }

        return result;
    }

    public long getDepartDateTimeStamp() {
        return mDepartDateTimeStamp;
    }

    /**
     * Uses the key set that setJson reads, so a search can be stored and restored. return_date is
     * written even for one-way searches, and isargares and janbazes are always 0. A JSONException
     * is swallowed, leaving whatever keys were already put.
     */
    public String getJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("depart_date", getDepartDateTimeStamp());
            json.put("source", getmSourceId());
            json.put("destination", getmDestinationId());
            json.put("scope", getScope().toString());
            json.put("adults", nAdults);
            json.put("childs", nChilds);
            json.put("infants", nInfants);
            json.put("isargares", 0);
            json.put("janbazes", 0);
            json.put("passengers_type", getPassengerType().getIntValue());
            json.put("is_exclusive_wagon", isExclusiveWagon());
            json.put("is_two_ways", isTwoWay());
            json.put("return_date", getReturnDateTimeStamp());
        } catch (JSONException ex) {
        }
        return json.toString();
    }

    /**
     * Uses the from, to, user_type and return keys instead of getJson's names. It formats the
     * depart timestamp as a Gregorian string into trainDate, and adds return_date as the raw
     * timestamp only for a two-way search.
     */
    public String getJsonString() {
        JSONObject json = new JSONObject();
        MBDateTool dt = new MBDateTool();
        trainDate = dt.formatDateTime(getDepartDateTimeStamp(), MBDateTool.EDateCalendar.GREGORIAN, true);
        if (isForeign() && isTwoWay()) {
            trainReturnDate = dt.formatDateTime(getReturnDateTimeStamp(), MBDateTool.EDateCalendar.GREGORIAN, true);
        }
        try {
            json.put("date", trainDate);
            json.put("from", getmSourceId());
            json.put("to", getmDestinationId());
            json.put("adults", nAdults);
            json.put("childs", nChilds);
            json.put("infants", nInfants);
            json.put("isargars", 0);
            json.put("janbazes", 0);
            json.put("user_type", getPassengerType().getIntValue());
            json.put("is_exclusive_wagon", isExclusiveWagon());
            json.put("return", isTwoWay());
            if (isTwoWay()) {
                json.put("return_date", getReturnDateTimeStamp());
            }
        } catch (JSONException ex) {
        }
        return json.toString();
    }

    public PassengerType getPassengerType() {
        return mPassengerType;
    }

    /**
     * Plain sum of the three counts; for example, the default of 1 adult with no children or
     * infants gives 1.
     */
    public int getPassengersCount() {
        return nAdults + nChilds + nInfants;
    }

    public long getReturnDateTimeStamp() {
        return mReturnDateTimeStamp;
    }

    public Types.ScopeType getScope() {
        return mScope;
    }

    public int getmDestinationId() {
        return mDestinationId;
    }

    public String getmDestinationName() {
        return mDestinationName;
    }

    public int getmSourceId() {
        return mSourceId;
    }

    public String getmSourceName() {
        return mSourceName;
    }

    public int getnAdults() {
        return nAdults;
    }

    public int getnChilds() {
        return nChilds;
    }

    public int getnInfants() {
        return nInfants;
    }

    public boolean isExclusiveWagon() {
        return misExclusiveWagon;
    }

    /**
     * Only INTERNATIONAL counts as foreign; every other scope value, including null, returns
     * false.
     */
    public boolean isForeign() {
        return mScope == Types.ScopeType.INTERNATIONAL;
    }

    public boolean isTwoWay() {
        return mIsTwoWay;
    }

    public void setCalendarType(CalendarType type) {
        mCalendarType = type;
    }

    public void setDepartDateTimeStamp(long timeStamp) {
        mDepartDateTimeStamp = timeStamp;
    }

    public void setExclusiveWagon(boolean isExclusiveWagon) {
        misExclusiveWagon = isExclusiveWagon;
    }

    /**
     * Reads keys in the order getJson writes them. The first missing or mistyped key throws, the
     * exception is swallowed, and the fields before it stay updated while those after it are
     * unchanged. For example, a payload lacking return_date keeps the old return timestamp.
     */
    public void setJson(String json) {
        try {
            JSONObject data = new JSONObject(json);
            setDepartDateTimeStamp(data.getLong("depart_date"));
            setmSourceId(data.getInt("source"));
            setmDestinationId(data.getInt("destination"));
            // Any scope string other than LOCAL's toString text maps to INTERNATIONAL.
            setScope(data.getString("scope").equals(Types.ScopeType.LOCAL.toString()) ? Types.ScopeType.LOCAL : Types.ScopeType.INTERNATIONAL);
            nAdults = data.getInt("adults");
            nChilds = data.getInt("childs");
            nInfants = data.getInt("infants");
            setPassengerType(PassengerType.getEnumByValue(data.getInt("passengers_type")));
            setExclusiveWagon(data.getBoolean("is_exclusive_wagon"));
            setTwoWay(data.getBoolean("is_two_ways"));
            setReturnDateTimeStamp(data.getLong("return_date"));

        } catch (JSONException e) {

        }
    }

    public void setPassengerType(PassengerType type) {
        mPassengerType = type;
    }

    public void setReturnDateTimeStamp(long timeStamp) {
        mReturnDateTimeStamp = timeStamp;
    }

    public void setScope(Types.ScopeType scope) {
        mScope = scope;
    }

    public void setTwoWay(boolean twoWay) {
        mIsTwoWay = twoWay;
    }

    public void setmDestinationId(int id) {
        mDestinationId = id;
    }

    public void setmDestinationName(String name) {
        mDestinationName = name;
    }

    public void setmSourceId(int id) {
        mSourceId = id;
    }

    public void setmSourceName(String name) {
        mSourceName = name;
    }

    public void setnAdults(int nAdults) {
        this.nAdults = nAdults;
    }

    public void setnChilds(int nChilds) {
        this.nChilds = nChilds;
    }

    public void setnInfants(int nInfants) {
        this.nInfants = nInfants;
    }

    public enum PassengerType {
        MEN(1),
        WOMEN(2),
        MIX(3);

        final int mTypeIndex;

        PassengerType(int type) {
            mTypeIndex = type;
        }

        /**
         * Linear scan over the three constants; any value outside 1 to 3 yields MIX instead of
         * null, so setJson never stores a null passenger type this way.
         */
        public static PassengerType getEnumByValue(int value) {
            for (PassengerType type : PassengerType.values()) {
                if (type.getIntValue() == value) {
                    return type;
                }
            }
            return MIX;
        }

        public int getIntValue() {
            return mTypeIndex;
        }

        /**
         * Returns the numeric code as text; for example, WOMEN prints as 2, so string
         * concatenation shows the number rather than the constant name.
         */
        @Override
        public String toString() {
            return String.valueOf(mTypeIndex);
        }
    }
}

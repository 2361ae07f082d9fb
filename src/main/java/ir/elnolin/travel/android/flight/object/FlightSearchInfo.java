/*
 * Holds the user's flight search criteria (cities, dates, passenger counts, trip type, cabin
 * class, scope and calendar type). getJson and setJson save and restore that state as a JSON
 * string under matching keys. getJsonString builds a separate request payload with Gregorian date
 * strings, IATA codes and a provider code from resources, and also stores the formatted dates in
 * the public flightDate and flightReturnDate fields. getDateRange formats the dates for display in
 * the chosen calendar, and the nested FlightClass enum maps cabin classes to the index numbers
 * written in both JSON forms.
 */
package ir.elnolin.travel.android.flight.object;

import android.content.Context;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.Types;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightSearchInfo implements Serializable {

    private RangeDateAdapter.CalendarType mCalendarType;
    private long mDepartDateTimeStamp;
    private City mDestinationCity;
    private boolean mIsTwoWay;
    private int nAdults;
    private int nChilds;
    private int nInfants;
    private long mReturnDateTimeStamp;
    private City mSourceCity;
    private Types.ScopeType mScope;
    private FlightClass mFlightClass;

    /**
     * Set only as a side effect of getJsonString, so they hold empty or stale text until that
     * method runs.
     */
    public String flightDate = "";
    public String flightReturnDate = "";


    /**
     * Starts as a one-way, one-adult economy search on the Persian calendar with empty cities and
     * zero timestamps, so formatting dates before any are picked uses Unix time 0.
     */
    public FlightSearchInfo(Types.ScopeType scope) {
        setScope(scope);
        mIsTwoWay = false;
        mCalendarType = RangeDateAdapter.CalendarType.PERSIAN;
        mSourceCity = new City();
        mDestinationCity = new City();
        nAdults = 1;
        nInfants = 0;
        nChilds = 0;
        mReturnDateTimeStamp = 0;
        mDepartDateTimeStamp = 0;
        mFlightClass = FlightClass.ECONOMIC;
    }

    public RangeDateAdapter.CalendarType getCalendarType() {
        return this.mCalendarType;
    }

    /**
     * Converts the depart timestamp using the calendar that matches mCalendarType. Only an
     * international two-way search appends the return date as "depart - return", so a local round
     * trip shows the depart date alone.
     */
    public String getDateRange(MBDateTool dateTool) {
        boolean isPersian = getCalendarType() == RangeDateAdapter.CalendarType.PERSIAN;
        MBDate flightDate = dateTool.fromUnixTime(getDepartDateTimeStamp(),
                isPersian ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
        if (isForeign() && isTwoWay()) {
            MBDate returnFlightDate = dateTool.fromUnixTime(getReturnDateTimeStamp(),
                    isPersian ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
            return String.format(Locale.ENGLISH, "%s - %s", flightDate.getDate(), returnFlightDate.getDate());
        }
        return flightDate.getDate();
    }

    public long getDepartDateTimeStamp() {
        return this.mDepartDateTimeStamp;
    }

    public City getDestinationCity() {
        return this.mDestinationCity;
    }

    public FlightClass getFlightClass() {
        return this.mFlightClass;
    }

    /**
     * Serializes the full state for setJson to restore. Cities nest as their own JSON strings,
     * scope uses its toString, calendar type its enum name and flight class its integer index. A
     * JSONException is swallowed, leaving whatever keys were put before it.
     */
    public String getJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("flight_date", getDepartDateTimeStamp());
            obj.put("sourceCity", getSourceCity().getJson());
            obj.put("destinationCity", getDestinationCity().getJson());
            obj.put("scope", getScope().toString());
            obj.put("calendarType", getCalendarType().name());
            obj.put("adults", getnAdults());
            obj.put("childs", getnChilds());
            obj.put("infant", getnInfants());
            obj.put("is_two_way", isTwoWay());
            obj.put("flight_class", getFlightClass().getIntValue());
            obj.put("flight_return_date", getReturnDateTimeStamp());
        } catch (JSONException e) {
        }
        return obj.toString();
    }

    public String getJsonString(Context context) {
        MBDateTool mbDateTool = new MBDateTool();
        // Always Gregorian, whatever mCalendarType says; flightReturnDate is refreshed only for
        // two-way searches and otherwise keeps its previous value.
        flightDate = mbDateTool.formatDateTime(getDepartDateTimeStamp(), MBDateTool.EDateCalendar.GREGORIAN, true);
        if(isTwoWay())
            flightReturnDate = mbDateTool.formatDateTime(getReturnDateTimeStamp(), MBDateTool.EDateCalendar.GREGORIAN, true);

        JSONObject obj = new JSONObject();
        try {
            obj.put("flight_date", flightDate);
            obj.put("source", getSourceCity().getIataCode());
            obj.put("destination", getDestinationCity().getIataCode());
            obj.put("provider_code", context.getString(R.string.provider_code));
            // Scope here comes from both cities' country codes, not from mScope: IR to IR gives
            // LOCAL, and any other pair gives INTERNATIONAL.
            obj.put("scope", (getSourceCity().getCountryCode().equals("IR") && getDestinationCity().getCountryCode().equals("IR"))  ? Types.ScopeType.LOCAL:Types.ScopeType.INTERNATIONAL);
            obj.put("adults", getnAdults());
            obj.put("childs", getnChilds());
            obj.put("infant", getnInfants());
            if(isTwoWay())
                obj.put("trip_type", 2);
            else
                obj.put("trip_type", 1);
            // The enum itself is put, so its overridden toString text (the class index, e.g. 1 for
            // ECONOMIC) reaches the JSON, unlike getJson, which writes the int.
            obj.put("flight_class", getFlightClass());
            if(isTwoWay())
                obj.put("flight_return_date", flightReturnDate);
        } catch (JSONException e) {
        }
        return obj.toString();
    }

    /**
     * Sums all three counts, infants included: 2 adults, 1 child and 1 infant give 4.
     */
    public int getNumofPassengers() {
        return nAdults + nChilds + nInfants;
    }

    public long getReturnDateTimeStamp() {
        return this.mReturnDateTimeStamp;
    }

    public Types.ScopeType getScope() {
        return this.mScope;
    }

    public City getSourceCity() {
        return this.mSourceCity;
    }

    public int getnAdults() {
        return this.nAdults;
    }

    public int getnChilds() {
        return this.nChilds;
    }

    public int getnInfants() {
        return this.nInfants;
    }

    /**
     * With a null scope, both isForeign and islocal return false.
     */
    public boolean isForeign() {
        return this.mScope == Types.ScopeType.INTERNATIONAL;
    }

    public boolean isTwoWay() {
        return this.mIsTwoWay;
    }

    public boolean islocal() {
        return this.mScope == Types.ScopeType.LOCAL;

    }

    public void setCalendarType(RangeDateAdapter.CalendarType calendarType) {
        this.mCalendarType = calendarType;
    }

    public void setDepartDateTimeStamp(long departDateTimeStamp) {
        this.mDepartDateTimeStamp = departDateTimeStamp;
    }

    public void setDestinationCity(City destinationCity) {
        this.mDestinationCity = destinationCity;
    }

    public void setFlightClass(FlightClass flightClass) {
        this.mFlightClass = flightClass;
    }

    /**
     * Reads the keys written by getJson. Any scope text other than LOCAL's toString becomes
     * INTERNATIONAL, an unknown flight class index falls back to ECONOMIC, and an unknown
     * calendarType name throws IllegalArgumentException, which is not caught here. A JSONException
     * stops at the failing key, so earlier setters have already applied while later fields keep
     * their old values.
     */
    public void setJson(String flightSearchInfoJson) {
        try {
            JSONObject obj = new JSONObject(flightSearchInfoJson);
            setDepartDateTimeStamp(obj.getLong("flight_date"));
            setSourceCity(new City().setJson(obj.getString("sourceCity")));
            setDestinationCity(new City().setJson(obj.getString("destinationCity")));
            setScope(obj.getString("scope").equals(Types.ScopeType.LOCAL.toString()) ? Types.ScopeType.LOCAL : Types.ScopeType.INTERNATIONAL);
            setCalendarType(RangeDateAdapter.CalendarType.valueOf(obj.getString("calendarType")));
            setnAdults(obj.getInt("adults"));
            setnChilds(obj.getInt("childs"));
            setnInfants(obj.getInt("infant"));
            setTwoWay(obj.getBoolean("is_two_way"));
            setFlightClass(FlightClass.getEnumByValue(obj.getInt("flight_class")));
            setReturnDateTimeStamp(obj.getLong("flight_return_date"));
        } catch (JSONException e) {
        }
    }

    public void setReturnDateTimeStamp(long returnDateTimeStamp) {
        this.mReturnDateTimeStamp = returnDateTimeStamp;
    }

    public void setScope(Types.ScopeType scope) {
        this.mScope = scope;
    }

    public void setSourceCity(City sourceCity) {
        this.mSourceCity = sourceCity;
    }

    public void setTwoWay(boolean isTwoWay) {
        this.mIsTwoWay = isTwoWay;
    }

    public void setnAdults(int adults) {
        this.nAdults = adults;
    }

    public void setnChilds(int childs) {
        this.nChilds = childs;
    }

    public void setnInfants(int infants) {
        this.nInfants = infants;
    }

    public enum FlightClass {
        ECONOMIC(1),
        PREMIUM_ECONOMIC(2),
        BUSINESS(3),
        PREMIUM_BUSINESS(4),
        FIRST_CLASS(5),
        PREMIUM_FIRST_CLASS(6);

        final int mClassIndex;

        FlightClass(int classIndex) {
            this.mClassIndex = classIndex;
        }

        /**
         * Linear scan over values(); any index outside 1 to 6, e.g. 0 or 7, returns ECONOMIC
         * instead of failing.
         */
        public static FlightClass getEnumByValue(int value) {
            for (FlightClass mFlightClass : values())
                if (mFlightClass.getIntValue() == value)
                    return mFlightClass;
            return ECONOMIC;
        }

        public int getIntValue() {
            return this.mClassIndex;
        }

        /**
         * Returns the index as text, so string concatenation and JSON writing of the enum give
         * e.g. 3 for BUSINESS, not its name.
         */
        @Override
        public String toString() {
            return String.valueOf(this.mClassIndex);
        }
    }
}

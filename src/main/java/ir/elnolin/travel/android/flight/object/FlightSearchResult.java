/*
 * Holds one flight offer from a search result as a mutable, serializable record. Its fields are
 * filled through setters and read back by getters and display helpers. Departure and arrival times
 * are kept as raw strings, and getDeparts and getArrives can insert a colon after the first two
 * characters. When hasConnection is set and the connection list is non-empty, getAircraftName and
 * getAirlineCodeFlightNumber read the first connection instead of this record's own aircraft,
 * airline and flight number. makeUniqueId joins the flight number, airline code, short class code
 * and provider string into one key.
 */
package ir.elnolin.travel.android.flight.object;

import android.content.Context;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class FlightSearchResult extends FlightListFeeDetails implements Serializable
{
    /**
     * Maps each provider kind to the lowercase string used for it in stored and exchanged data,
     * for example CHARTER to "agent".
     */
    public  static   enum EProviderType
    {
        SYSTEM("airline"),
        CHARTER("agent"),
        ALL("all");

        final String mProviderString;

        EProviderType(String providerString)
        {
            mProviderString = providerString;
        }

        /**
         * Matches case-sensitively against each constant's string and returns null when nothing
         * matches, including for a null value, because equals(null) is false.
         */
        public static EProviderType asEnumValue(String value)
        {
            for (EProviderType ep : EProviderType.values())
            {
                if (ep.mProviderString.equals(value))
                    return ep;
            }
            return null;
        }

        /**
         * Returns the wire string rather than the constant name, so makeUniqueId and string output
         * get "airline", "agent" or "all".
         */
        @Override
        public String toString()
        {
            return mProviderString;
        }
    }

    private  String       aircraft         = "";
    private  String       aircraftName     = "";
    private  String       airlineCode      = "";
    private  String       airlineName      = "";
    private  String       flightNum        = "";
    private  String       destination      = "";
    private  String       source           = "";
    private  String       destinationName  = "";
    private  String       sourceName       = "";
    private  String       agencyCode       = "";
    /**
     * Non-empty values must have at least four characters, because the colon formatting reads
     * characters 0 to 4.
     */
    private  String       arrives          = "";
    private  String       departs          = "";
    private  String       flightClass      = "";
    private  String       status           = "";
    private  String       CabinType        = "";
    private  double       fee;
    private  double       childFee;
    private  double       infantFee;
    /**
     * Passed to MBDateTool.fromUnixTime by getFlightFullDate.
     */
    private  long         flightDate;
    private  int          expiry;
    private  int          remain;
    private  int          isOwn;
    private  boolean      hasConnection;
    private  List<FlightListConnection> connection;
    private  FlightListExtras      extras;
    private  FlightListFeeDetails  feeDetails;
    /**
     * Starts as ALL, but setProviderType overwrites it with null when given a string that matches
     * no constant.
     */
    private  EProviderType providerType   = EProviderType.ALL;

    public FlightSearchResult()
    {
    }

    public String getAgencyCode()
    {
        return agencyCode;
    }

    public String getAircraft()
    {
        return aircraft;
    }

    /**
     * A non-empty aircraftName wins. If it is empty and the static Splash.aircraftNames map is
     * null, the method returns "" without caching anything. Otherwise the code comes from the
     * first connection when there is one, and from aircraft when there is not.
     */
    public String getAircraftName()
    {
        if (aircraftName != null)
            if (!aircraftName.isEmpty())
                return aircraftName;

        if (Splash.aircraftNames == null)
            return "";

        String aircraftCode = aircraft;

        if (hasConnection  && getConnection() != null && getConnection().size() > 0)
            aircraftCode = getConnection().get(0).getAircraft();

            // A name found in the map is returned but not stored, so the lookup runs again on each
            // call.
            if (Splash.aircraftNames.containsKey(aircraftCode))
                return Splash.aircraftNames.get(aircraftCode);

        // An unmapped code is cached as the display name, except "multiple" or "na" in any letter
        // case, which become "". For example, "NA" gives "". Because "" counts as not cached, the
        // next call repeats the lookup.
        return aircraftName = (aircraftCode.toLowerCase().equals("multiple") || aircraftCode.toLowerCase().equals("na")) ? "" : aircraftCode;
    }

    public String getAirlineCode()
    {
        return airlineCode;
    }

    /**
     * Builds "airline-flight". For example, airline "IR" with flight number "452" gives "IR-452".
     * When connections exist, both parts come from the first connection rather than this record.
     */
    public String getAirlineCodeFlightNumber()
    {

        FlightListConnection conn = null;

        if (hasConnection  && getConnection() != null && getConnection().size() > 0)
            conn = getConnection().get(0);

        return String.format(Locale.ENGLISH, "%s-%s", conn != null ? conn.getAirline() : getAirlineCode(), conn != null ? conn.getFlightNum() : getFlightNum());
    }

    public String getAirlineName()
    {
        return airlineName;
    }

    public String getArrives(boolean colon)
    {
        // For example, "0930" becomes "09:30". An empty string is returned unchanged whether or
        // not colon is set.
        return colon && arrives.length() > 0 ? arrives.substring(0, 2) + ":" + arrives.substring(2, 4) : arrives;
    }

    public String getCabinType()
    {
        return CabinType;
    }

    public double getChildFee()
    {
        return childFee;
    }

    /**
     * Uses localized strings from the given Context. "C" and "F" map to business and first class.
     * Any other cabin value maps to economy, with flightClass appended in parentheses when it is
     * non-empty; for example, cabin "Y" with class "M" gives the economy text followed by " (M)".
     * CabinType must not be null, since a switch on a null String throws.
     */
    public String getClassTypePersianString(Context context)
    {
        switch (CabinType)
        {
            case "C":
                return context.getString(R.string.business);
            case "F":
                return context.getString(R.string.first_class);
            default:
                return String.format(Locale.ENGLISH, "%s%s", context.getString(R.string.economic), !(flightClass == null || flightClass.isEmpty()) ? String.format(Locale.ENGLISH, " (%s)", flightClass) : "");
        }
    }

    /**
     * These short codes feed makeUniqueId. Any cabin other than "C" or "F", including "", counts
     * as "eco".
     */
    public String getClassTypeString()
    {
        switch (CabinType)
        {
            case "C":
                return "bu";
            case "F":
                return "fc";
            default:
                return "eco";
        }
    }

    public List<FlightListConnection> getConnection()
    {
        return connection;
    }

    public String getDeparts(boolean colon)
    {
        // Same colon rule as getArrives: "1405" becomes "14:05".
        return colon && departs.length() > 0 ? departs.substring(0, 2) + ":" + departs.substring(2, 4) : departs;
    }

    public String getDestination()
    {
        return destination;
    }

    public String getDestinationName()
    {
        return destinationName;
    }

    public int getExpiry()
    {
        return expiry;
    }

    public FlightListExtras getExtras()
    {
        return extras;
    }

    public double getFee()
    {
        return fee;
    }

    public FlightListFeeDetails getFeeDetails()
    {
        return feeDetails;
    }

    public String getFlightClass()
    {
        return flightClass;
    }

    public long getFlightDate()
    {
        return flightDate;
    }

    /**
     * A PERSIAN calendar type selects the Persian calendar, and every other calendar type falls
     * back to Gregorian.
     */
    public String getFlightFullDate(RangeDateAdapter.CalendarType calendarType)
    {
        MBDateTool mb = new MBDateTool();
        return mb.fromUnixTime(flightDate, calendarType == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true)
                .getFullDate(mb, false, true, false);
    }

    public String getFlightNum()
    {
        return flightNum;
    }

    public double getInfantFee()
    {
        return infantFee;
    }

    public EProviderType getProviderType()
    {
        return providerType;
    }

    public int getRemain()
    {
        return remain;
    }

    public String getSource()
    {
        return source;
    }

    public String getSourceName()
    {
        return sourceName;
    }

    public String getStatus()
    {
        return status;
    }

    public boolean hasConnection()
    {
        return hasConnection;
    }

    public int isOwn()
    {
        return isOwn;
    }

    public void setAgencyCode(String agencyCode)
    {
        this.agencyCode = agencyCode;
    }

    public void setAircraft(String aircraft)
    {
        this.aircraft = aircraft;
    }

    public void setAircraftName(String aircraftName)
    {
        this.aircraftName = aircraftName;
    }

    public void setAirlineCode(String airlineCode)
    {
        this.airlineCode = airlineCode;
    }

    /**
     * A null argument is ignored, so the field keeps its previous value, which starts as "".
     */
    public void setAirlineName(final String airlineName)
    {
        if (airlineName != null)
            this.airlineName = airlineName;
    }

    public void setArrives(String arrives)
    {
        this.arrives = arrives;
    }

    public void setCabinType(String cabinType)
    {
        CabinType = cabinType;
    }

    public void setChildFee(double childFee)
    {
        this.childFee = childFee;
    }

    public void setConnection(List<FlightListConnection> connection)
    {
        this.connection = connection;
    }

    public void setDeparts(String departs)
    {
        this.departs = departs;
    }

    public void setDestination(String destination)
    {
        this.destination = destination;
    }

    /**
     * Ignores null the same way setAirlineName does.
     */
    public void setDestinationName(final String destinationName)
    {
        if (destinationName != null)
            this.destinationName = destinationName;
    }

    public void setExpiry(int expiry)
    {
        this.expiry = expiry;
    }

    public void setExtras(FlightListExtras extras)
    {
        this.extras = extras;
    }

    public void setFee(double fee)
    {
        this.fee = fee;
    }

    public void setFeeDetails(FlightListFeeDetails feeDetails)
    {
        this.feeDetails = feeDetails;
    }

    public void setFlightClass(String flightClass)
    {
        this.flightClass = flightClass;
    }

    public void setFlightDate(long flightDate)
    {
        this.flightDate = flightDate;
    }

    public void setFlightNum(String flightNum)
    {
        this.flightNum = flightNum;
    }

    public void setHasConnection(boolean hasConnection)
    {
        this.hasConnection = hasConnection;
    }

    public void setInfantFee(double infantFee)
    {
        this.infantFee = infantFee;
    }

    public void setIsOwn(int isOwn)
    {
        this.isOwn = isOwn;
    }

    /**
     * The argument is parsed through asEnumValue. An unknown or null string stores null here,
     * replacing the default ALL.
     */
    public void setProviderType(String packageType)
    {
        this.providerType = EProviderType.asEnumValue(packageType);
    }

    public void setRemain(int remain)
    {
        this.remain = remain;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    /**
     * Unlike setDestinationName, this stores null as given.
     */
    public void setSourceName(final String sourceName)
    {
        this.sourceName = sourceName;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    /**
     * Concatenates without separators. For example, flight "452", airline "IR", cabin "C" and
     * provider CHARTER give "452IRbuagent". It needs a non-null provider type, because it calls
     * toString on it.
     */
    public String makeUniqueId()
    {
        return String.format(Locale.ENGLISH, "%s%s%s%s", getFlightNum(), getAirlineCode(), getClassTypeString(), getProviderType().toString());
    }
}

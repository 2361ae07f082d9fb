/*
 * Holds one leg of a connecting flight, as Gson reads it from an entry of the connections array in
 * FlightList. It repeats the core flight fields along with its own list of fare classes, an
 * airport info object and stop_time. Its String fields have no "" default, unlike FlightList's, so
 * absent keys leave them null. The two time getters take a flag that inserts a colon into a
 * compact time string.
 */
package ir.elnolin.travel.android.flight.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FlightListConnection implements Serializable {

    @SerializedName("aircraft")
    @Expose
    private String aircraft;

    @SerializedName("airline")
    @Expose
    private String airline;

    @SerializedName("arrives")
    @Expose
    private String arrives;

    /**
     * Starts empty, so iterating it is safe when flight_class is missing from the JSON.
     */
    @SerializedName("flight_class")
    @Expose
    private List<FLightListConnectionClass> flightClass = new ArrayList<>();

    @SerializedName("departs")
    @Expose
    private String departs;

    @SerializedName("destination")
    @Expose
    private String destination;

    /**
     * Stored as an int here, unlike the double in FlightList, so a caller moving a date between
     * the two types has to convert it.
     */
    @SerializedName("flight_date")
    @Expose
    private int flightDate;

    @SerializedName("flight_num")
    @Expose
    private String flightNum;

    @SerializedName("info")
    @Expose
    private FlightListConnectionInfo info;

    @SerializedName("provider_type")
    @Expose
    private String providerType;

    @SerializedName("source")
    @Expose
    private String source;

    @SerializedName("stop_time")
    @Expose
    private String stopTime;

    public String getAircraft() {
        return aircraft;
    }

    public String getAirline() {
        return airline;
    }

    /**
     * With formatTime true and a non-empty value, puts a colon between the first two and the next
     * two characters. For example, "0930" gives "09:30", and "093015" also gives "09:30", because
     * characters after index 3 are dropped. In that case the value must be non-null and at least
     * four characters long, or length() or substring throws. With formatTime false, or an empty
     * string, the raw value comes back unchanged.
     */
    public String getArrives(boolean formatTime) {
        if (formatTime && arrives.length() > 0)
            return arrives.substring(0, 2) + ":" + arrives.substring(2, 4);
        else
            return arrives;
    }

    /**
     * Applies the same rule as getArrives to departs, so "1445" becomes "14:45" when formatTime is
     * true.
     */
    public String getDeparts(boolean formatTime) {
        if (formatTime && departs.length() > 0) {
            return departs.substring(0, 2) + ":" + departs.substring(2, 4);
        } else
            return departs;
    }

    public String getDestination() {
        return destination;
    }

    public List<FLightListConnectionClass> getFlightClass() {
        return flightClass;
    }

    public int getFlightDate() {
        return flightDate;
    }

    public String getFlightNum() {
        return flightNum;
    }

    public FlightListConnectionInfo getInfo() {
        return info;
    }

    public String getProviderType() {
        return providerType;
    }

    public String getSource() {
        return source;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setAircraft(String aircraft) {
        this.aircraft = aircraft;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public void setArrives(String arrives) {
        this.arrives = arrives;
    }

    public void setDeparts(String departs) {
        this.departs = departs;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setFlightClass(List<FLightListConnectionClass> flightClass) {
        this.flightClass = flightClass;
    }

    public void setFlightDate(int flightDate) {
        this.flightDate = flightDate;
    }

    public void setFlightNum(String flightNum) {
        this.flightNum = flightNum;
    }

    public void setInfo(FlightListConnectionInfo info) {
        this.info = info;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    /**
     * Prints the scalar fields in quotes, including the int flightDate. info goes through the
     * toString that FlightListConnectionInfo inherits from Object, so it prints a class name and
     * hash rather than its fields. The flightClass list is not included.
     */
    @Override
    public String toString() {
        return "FlightListConnection{" +
                "aircraft='" + aircraft + '\'' +
                ", airline='" + airline + '\'' +
                ", arrives='" + arrives + '\'' +
                ", departs='" + departs + '\'' +
                ", destination='" + destination + '\'' +
                ", flightDate='" + flightDate + '\'' +
                ", flightNum='" + flightNum + '\'' +
                ", info=" + info +
                ", providerType='" + providerType + '\'' +
                ", source='" + source + '\'' +
                ", stopTime='" + stopTime + '\'' +
                '}';
    }
}

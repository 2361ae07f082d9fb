/*
 * Holds one flight result as Gson maps it from JSON, with each field bound to a snake_case key by
 * @SerializedName. Nested objects carry the fare classes (FlightListClass), the connection legs
 * (FlightListConnection), the provider extras and an info block. returnFlight nests a second
 * FlightList of the same shape, so a round trip arrives as one tree. Every nested type shown is
 * Serializable as well, so the whole tree can be passed as one object, and the accessors only read
 * and write fields, with no checks.
 */
package ir.elnolin.travel.android.flight.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FlightList implements Serializable {

    @SerializedName("agency_code")
    @Expose
    private String agencyCode;

    /**
     * String fields given "" here keep that value when the JSON omits the key, because Gson builds
     * the object through its no-argument constructor. An explicit JSON null still overwrites them
     * with null. Fields with no initializer, such as agencyCode or currency, stay null when their
     * key is absent.
     */
    @SerializedName("airline")
    @Expose
    private String airline = "";

    @SerializedName("aircraft")
    @Expose
    private String aircraft = "";

    @SerializedName("arrives")
    @Expose
    private String arrives = "";

    /**
     * Starts as an empty list, so callers can iterate without a null check when the classes key is
     * missing.
     */
    @SerializedName("classes")
    @Expose
    private List<FlightListClass> classes = new ArrayList<>();

    @SerializedName("connections")
    @Expose
    private List<FlightListConnection> connections = new ArrayList<>();

    @SerializedName("currency")
    @Expose
    private String currency;

    @SerializedName("departs")
    @Expose
    private String departs = "";

    @SerializedName("destination")
    @Expose
    private String destination = "";

    @SerializedName("extras")
    @Expose
    private FlightListExtras extras;

    /**
     * Kept as a double, while setFlightDate takes a long that Java widens on assignment and
     * getFlightDate hands back as a double.
     */
    @SerializedName("flight_date")
    @Expose
    private double flightDate;

    @SerializedName("flight_num")
    @Expose
    private String flightNum = "";

    /**
     * Primitive, so it reads false when has_connection is absent.
     */
    @SerializedName("has_connection")
    @Expose
    private boolean hasConnection;

    @SerializedName("info")
    @Expose
    private FlightListInfo info;

    @SerializedName("provider_type")
    @Expose
    private String providerType;

    /**
     * Has the same type as the enclosing class and is null when return_flight is absent. Nothing
     * in the class stops a returned FlightList from holding its own returnFlight.
     */
    @SerializedName("return_flight")
    @Expose
    private FlightList returnFlight;

    @SerializedName("source")
    @Expose
    private String source;

    public String getAgencyCode() {
        return agencyCode;
    }

    public String getAircraft() {
        return aircraft;
    }

    public String getAirline() {
        return airline;
    }

    public String getArrives() {
        return arrives;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing entries through it
     * changes this object.
     */
    public List<FlightListClass> getClasses() {
        return classes;
    }

    /**
     * Also returns the live list; an empty list and a false hasConnection are separate fields, and
     * the class does not keep them in step.
     */
    public List<FlightListConnection> getConnections() {
        return connections;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDeparts() {
        return departs;
    }

    public String getDestination() {
        return destination;
    }

    public FlightListExtras getExtras() {
        return extras;
    }

    public double getFlightDate() {
        return flightDate;
    }

    public String getFlightNum() {
        return flightNum;
    }

    public boolean getHasConnection() {
        return hasConnection;
    }

    public FlightListInfo getInfo() {
        return info;
    }

    public String getProviderType() {
        return providerType;
    }

    public FlightList getReturnFlight() {
        return returnFlight;
    }

    public String getSource() {
        return source;
    }

    public void setAgencyCode(String agencyCode) {
        this.agencyCode = agencyCode;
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

    public void setClasses(List<FlightListClass> classes) {
        this.classes = classes;
    }

    public void setConnections(List<FlightListConnection> connections) {
        this.connections = connections;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDeparts(String departs) {
        this.departs = departs;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setExtras(FlightListExtras extras) {
        this.extras = extras;
    }

    public void setFlightDate(long flightDate) {
        this.flightDate = flightDate;
    }

    public void setFlightNum(String flightNum) {
        this.flightNum = flightNum;
    }

    public void setHasConnection(boolean hasConnection) {
        this.hasConnection = hasConnection;
    }

    public void setInfo(FlightListInfo info) {
        this.info = info;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    public void setReturnFlight(FlightList returnFlight) {
        this.returnFlight = returnFlight;
    }

    public void setSource(String source) {
        this.source = source;
    }
}

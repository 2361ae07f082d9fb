/*
 * Gson model for one flight of a booking itinerary: identifying strings for the flight, its route,
 * terminals, class, baggage and booking reference, plus two numeric dates. It holds values only
 * and has no logic beyond getters and setters, so every format check is left to its callers. The
 * snake_case JSON keys map to camelCase fields through @SerializedName, so a renamed field keeps
 * working but a changed annotation breaks parsing. The strings stay null and the two doubles stay
 * 0.0 when their keys are absent.
 */
package ir.elnolin.travel.android.flight.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlightForeignBookingItinerraryObject implements Serializable {

    /**
     * Stored as a double and never converted here; 0.0 means the key was absent.
     */
    @SerializedName("flight_date")
    @Expose
    private double flightDate;
    @SerializedName("departure_terminal")
    @Expose
    private String departureTerminal;
    @SerializedName("airline")
    @Expose
    private String airline;
    /**
     * The arrives and departs strings are kept separately from the numeric arrivalDate and
     * flightDate, and nothing in this class keeps the pairs consistent.
     */
    @SerializedName("arrives")
    @Expose
    private String arrives;
    /**
     * Free-text baggage value, not parsed into an amount or unit here.
     */
    @SerializedName("baggage")
    @Expose
    private String baggage;
    @SerializedName("arrival_date")
    @Expose
    private double arrivalDate;
    @SerializedName("departs")
    @Expose
    private String departs;
    @SerializedName("destination")
    @Expose
    private String destination;
    /**
     * Duration is held as a string, so any arithmetic on it needs parsing by the caller.
     */
    @SerializedName("duration")
    @Expose
    private String duration;
    @SerializedName("flight_class")
    @Expose
    private String flightClass;
    @SerializedName("arrival_terminal")
    @Expose
    private String arrivalTerminal;
    @SerializedName("aircraft")
    @Expose
    private String aircraft;
    @SerializedName("flight_num")
    @Expose
    private String flightNum;
    @SerializedName("source")
    @Expose
    private String source;
    /**
     * Booking reference string read from key "pnr"; it has a setter like every other field, so it
     * can be replaced after parsing.
     */
    @SerializedName("pnr")
    @Expose
    private String pnr;

    public String getAircraft() {
        return aircraft;
    }

    public String getAirline() {
        return airline;
    }

    public double getArrivalDate() {
        return arrivalDate;
    }

    public String getArrivalTerminal() {
        return arrivalTerminal;
    }

    public String getArrives() {
        return arrives;
    }

    public String getBaggage() {
        return baggage;
    }

    public String getDeparts() {
        return departs;
    }

    public String getDepartureTerminal() {
        return departureTerminal;
    }

    public String getDestination() {
        return destination;
    }

    public String getDuration() {
        return duration;
    }

    public String getFlightClass() {
        return flightClass;
    }

    public double getFlightDate() {
        return flightDate;
    }

    public String getFlightNum() {
        return flightNum;
    }

    public String getPnr() {
        return pnr;
    }

    public String getSource() {
        return source;
    }

    public void setAircraft(String aircraft) {
        this.aircraft = aircraft;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public void setArrivalDate(double arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public void setArrivalTerminal(String arrivalTerminal) {
        this.arrivalTerminal = arrivalTerminal;
    }

    public void setArrives(String arrives) {
        this.arrives = arrives;
    }

    public void setBaggage(String baggage) {
        this.baggage = baggage;
    }

    public void setDeparts(String departs) {
        this.departs = departs;
    }

    public void setDepartureTerminal(String departureTerminal) {
        this.departureTerminal = departureTerminal;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFlightClass(String flightClass) {
        this.flightClass = flightClass;
    }

    public void setFlightDate(double flightDate) {
        this.flightDate = flightDate;
    }

    public void setFlightNum(String flightNum) {
        this.flightNum = flightNum;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    public void setSource(String source) {
        this.source = source;
    }
}

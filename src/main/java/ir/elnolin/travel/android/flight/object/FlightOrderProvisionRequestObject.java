/*
 * Collects the inputs of a provision request for one flight. It has the same identifying strings
 * FlightList exposes (airline, departs, destination, flightNum, source, providerType), a
 * flightClass string like the one in FlightListClass, a scope, the flight date and passenger
 * counts per type. The accessors store and return values unchanged. Strings stay null until set.
 */
package ir.elnolin.travel.android.flight.object;

import java.io.Serializable;

public class FlightOrderProvisionRequestObject implements Serializable {
    private String airline, departs, destination, flightClass, flightNum, source, providerType, scope;
    /**
     * A long, whereas FlightList.getFlightDate returns a double, so copying a date from a
     * FlightList needs an explicit cast.
     */
    private long flightDate;
    /**
     * Counts per passenger type, which stay 0 until set. The setters accept any int, negatives
     * included, so callers must keep the counts in range themselves.
     */
    private int adults, childs, infant;

    public int getAdults() {
        return adults;
    }

    public String getAirline() {
        return airline;
    }

    public int getChilds() {
        return childs;
    }

    public String getDeparts() {
        return departs;
    }

    public String getDestination() {
        return destination;
    }

    public String getFlightClass() {
        return flightClass;
    }

    public long getFlightDate() {
        return flightDate;
    }

    public String getFlightNum() {
        return flightNum;
    }

    public int getInfant() {
        return infant;
    }

    public String getProviderType() {
        return providerType;
    }

    public String getScope() {
        return scope;
    }

    public String getSource() {
        return source;
    }

    public void setAdults(int adults) {
        this.adults = adults;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public void setChilds(int childs) {
        this.childs = childs;
    }

    public void setDeparts(String departs) {
        this.departs = departs;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setFlightClass(String flightClass) {
        this.flightClass = flightClass;
    }

    public void setFlightDate(long flightDate) {
        this.flightDate = flightDate;
    }

    public void setFlightNum(String flightNum) {
        this.flightNum = flightNum;
    }

    public void setInfant(int infant) {
        this.infant = infant;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setSource(String source) {
        this.source = source;
    }
}

/*
 * Holds a flight's identifying strings, a long date, a pnr and a list of
 * FlightOrderBookRequestPassengerObject entries. None of its fields carries a Gson annotation,
 * unlike the FlightList types. Values come in through plain setters, and only setPnr changes its
 * input before storing it.
 */
package ir.elnolin.travel.android.flight.object;

import java.io.Serializable;
import java.util.ArrayList;

public class FlightOrderBookResponseObject implements Serializable {
    private String airline, departs, destination, flightClass, flightNum, source, pnr;
    private long flightDate;
    /**
     * Has no access modifier, so other classes in this package can reach the list directly as well
     * as through getArrayList and setArrayList. It starts empty, but setArrayList can replace it
     * with null.
     */
    ArrayList<FlightOrderBookRequestPassengerObject> arrayList = new ArrayList<>();

    public String getAirline() {
        return airline;
    }

    public ArrayList<FlightOrderBookRequestPassengerObject> getArrayList() {
        return arrayList;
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

    public String getPnr() {
        return pnr;
    }

    public String getSource() {
        return source;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public void setArrayList(ArrayList<FlightOrderBookRequestPassengerObject> arrayList) {
        this.arrayList = arrayList;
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

    /**
     * Maps null, and the text "null" in any letter case, to "", so after this setter runs getPnr
     * returns a non-null string. For example, "NULL" and "Null" both become "", while "AB12CD" is
     * kept as is. Before any call, the field is still null.
     */
    public void setPnr(String pnr) {
        if (pnr == null || pnr.toLowerCase().equals("null"))
            pnr = "";
        this.pnr = pnr;
    }

    public void setSource(String source) {
        this.source = source;
    }
}

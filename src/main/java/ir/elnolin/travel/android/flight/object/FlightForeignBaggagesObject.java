/*
 * Mutable holder for one flight's baggage information: a baggage string tied to a flight number
 * and a source and destination. It carries none of the @SerializedName or @Expose annotations the
 * neighbouring models use, and it has no logic beyond getters and setters.
 */
package ir.elnolin.travel.android.flight.object;

import java.io.Serializable;

public class FlightForeignBaggagesObject implements Serializable {

    private String baggages;
    private String destination;
    private String flightNum;
    private String source;

    public String getBaggages() {
        return baggages;
    }

    public String getDestination() {
        return destination;
    }

    public String getFlightNum() {
        return flightNum;
    }

    public String getSource() {
        return source;
    }

    public void setBaggages(String baggages) {
        this.baggages = baggages;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setFlightNum(String flightNum) {
        this.flightNum = flightNum;
    }

    public void setSource(String source) {
        this.source = source;
    }
}

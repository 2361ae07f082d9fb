/*
 * Mutable holder for the strings that describe one flight leg, each read and written through a
 * plain getter and setter. Nothing is validated, parsed or defaulted, so every field stays null
 * until its setter runs, and the date is kept only as text.
 */
package ir.elnolin.travel.android.flight.object;

public class FlightSegment {

    private String origin, destination, carrier, flightNumber, date;

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }
}

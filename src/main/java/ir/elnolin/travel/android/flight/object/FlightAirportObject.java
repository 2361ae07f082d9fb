package ir.elnolin.travel.android.flight.object;

import java.io.Serializable;

/**
 * One airport of Splash.airports, keyed there by its IATA code. Order rows of foreign flights
 * show the airport's city next to the code. The city stays null until set.
 */
public class FlightAirportObject implements Serializable {

    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}

/*
 * Serializable pair of identifier strings, a flight-in-date id and a session id, with plain
 * getters and setters. Both remain null until set.
 */
package ir.elnolin.travel.android.flight.object;

import java.io.Serializable;

public class SearchResultExtras implements Serializable {
    private String flightInDateId;
    private String sessionId;

    public String getFlightInDateId() {
        return flightInDateId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setFlightInDateId(String flightInDateId) {
        this.flightInDateId = flightInDateId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}

/*
 * Holds the provider extras of a FlightList: FareSourceCode, flight_id and SessionId, all read by
 * Gson as strings. Two of the JSON keys are PascalCase while the Java fields are camel-case.
 * @SerializedName bridges the difference, so renaming a field does not change its key.
 */
package ir.elnolin.travel.android.flight.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlightListExtras implements Serializable {

    @SerializedName("FareSourceCode")
    @Expose
    private String fareSourceCode;

    @SerializedName("flight_id")
    @Expose
    private String flightId;

    @SerializedName("SessionId")
    @Expose
    private String sessionId;

    public String getFareSourceCode() {
        return fareSourceCode;
    }

    public String getFlightId() {
        return flightId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setFareSourceCode(String fareSourceCode) {
        this.fareSourceCode = fareSourceCode;
    }

    public void setFlightId(String flightId) {
        this.flightId = flightId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

}

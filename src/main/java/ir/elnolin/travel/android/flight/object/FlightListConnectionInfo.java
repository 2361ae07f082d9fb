/*
 * Holds the city and airport names at both ends of a connection leg, as Gson reads them from the
 * info object of a FlightListConnection. No field has a default, so any missing key leaves null.
 * The class does not override toString, so printing it shows Object's default form.
 */
package ir.elnolin.travel.android.flight.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlightListConnectionInfo implements Serializable {

    /**
     * The destination and source pairs are independent fields; nothing requires all four to be
     * present together.
     */
    @SerializedName("destination_airport_name")
    @Expose
    private String destinationAirportName;

    @SerializedName("destination_city")
    @Expose
    private String destinationCity;

    @SerializedName("source_airport_name")
    @Expose
    private String sourceAirportName;

    @SerializedName("source_city")
    @Expose
    private String sourceCity;

    public String getDestinationAirportName() {
        return destinationAirportName;
    }

    public String getDestinationCity() {
        return destinationCity;
    }

    public String getSourceAirportName() {
        return sourceAirportName;
    }

    public String getSourceCity() {
        return sourceCity;
    }

    public void setDestinationAirportName(String destinationAirportName) {
        this.destinationAirportName = destinationAirportName;
    }

    public void setDestinationCity(String destinationCity) {
        this.destinationCity = destinationCity;
    }

    public void setSourceAirportName(String sourceAirportName) {
        this.sourceAirportName = sourceAirportName;
    }

    public void setSourceCity(String sourceCity) {
        this.sourceCity = sourceCity;
    }

}

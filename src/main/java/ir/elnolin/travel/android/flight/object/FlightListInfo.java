/*
 * Wraps the single is_own_flight value of a FlightList info object as an int; a missing key reads
 * 0, and the code gives the number no further meaning.
 */
package ir.elnolin.travel.android.flight.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlightListInfo implements Serializable {

    @SerializedName("is_own_flight")
    @Expose
    private int is_own_flight;

    public int getIs_own_flight() {
        return is_own_flight;
    }

    public void setIs_own_flight(int is_own_flight) {
        this.is_own_flight = is_own_flight;
    }

}

/*
 * Gson-mapped holder for the extras object of a bus list entry, carrying only the bus_id value.
 */
package ir.elnolin.travel.android.bus.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BusListExtrasObject implements Serializable {

    @Expose
    @SerializedName("bus_id")
    private String busId;

    public String getBusId() {
        return busId;
    }
}

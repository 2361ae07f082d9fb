/*
 * Holds the occupancy of one room as adult, child and infant counts read by Gson. Each count is 0
 * when its key is absent.
 */
package ir.elnolin.travel.android.hotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class HotelListQuantityObject implements Serializable {

    @Expose
    @SerializedName("adults")
    private int adults;
    /**
     * The JSON keys are spelled "childs" and "infant" and must match the server exactly, or the
     * counts stay 0.
     */
    @Expose
    @SerializedName("childs")
    private int childs;
    @Expose
    @SerializedName("infant")
    private int infant;


    public int getAdults() {
        return adults;
    }

    public int getChilds() {
        return childs;
    }

    public int getInfant() {
        return infant;
    }

    public void setAdults(int adults) {
        this.adults = adults;
    }

    public void setChilds(int childs) {
        this.childs = childs;
    }

    public void setInfant(int infant) {
        this.infant = infant;
    }

}

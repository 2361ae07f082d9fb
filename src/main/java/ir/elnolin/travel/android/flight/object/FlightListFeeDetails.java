/*
 * Groups the per-passenger fare breakdowns of one FlightListClass. adults, childs and infant each
 * hold a base, tax, service tax and total fee as ints. The three nested types have identical
 * fields but are separate classes. Any of them stays null when its key is absent from fee_details,
 * so callers need a null check before reading amounts.
 */
package ir.elnolin.travel.android.flight.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlightListFeeDetails implements Serializable {

    @SerializedName("adults")
    @Expose
    private FlightListClassAdult adults;

    @SerializedName("childs")
    @Expose
    private FlightListClassChild childs;

    @SerializedName("infant")
    @Expose
    private FlightListClassInfant infant;

    public FlightListClassAdult getAdults() {
        return adults;
    }

    public FlightListClassChild getChilds() {
        return childs;
    }

    public FlightListClassInfant getInfant() {
        return infant;
    }

    public void setAdults(FlightListClassAdult adults) {
        this.adults = adults;
    }

    public void setChilds(FlightListClassChild childs) {
        this.childs = childs;
    }

    public void setInfant(FlightListClassInfant infant) {
        this.infant = infant;
    }

}

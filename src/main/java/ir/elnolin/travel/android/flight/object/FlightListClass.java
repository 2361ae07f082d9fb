/*
 * Holds one fare class of a flight: its cabin, its flight_class code, float fees per passenger
 * type, the seats left and a status. A fee_details object splits each passenger type's fare into
 * parts. Gson fills every field from the JSON key named in its @SerializedName.
 */
package ir.elnolin.travel.android.flight.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlightListClass implements Serializable {

    /**
     * The field name keeps the capital C of the JSON key, while the getter and setter use the
     * usual camel-case names.
     */
    @SerializedName("CabinType")
    @Expose
    private String CabinType;

    @SerializedName("child_fee")
    @Expose
    private float childFee;

    @SerializedName("fee")
    @Expose
    private float fee;

    /**
     * The m prefix is only on the Java name; the JSON key is fee_details, and the field is null
     * when that key is missing.
     */
    @SerializedName("fee_details")
    @Expose
    private FlightListFeeDetails mFeeDetails;

    @SerializedName("flight_class")
    @Expose
    private String flightClass;

    @SerializedName("infant_fee")
    @Expose
    private float infantFee;

    /**
     * A primitive int, so a missing remain key gives 0.
     */
    @SerializedName("remain")
    @Expose
    private int remain;

    @SerializedName("status")
    @Expose
    private String status;

    public String getCabinType() {
        return CabinType;
    }

    public float getChildFee() {
        return childFee;
    }

    public float getFee() {
        return fee;
    }

    public FlightListFeeDetails getFeeDetails() {
        return mFeeDetails;
    }

    public String getFlightClass() {
        return flightClass;
    }

    public float getInfantFee() {
        return infantFee;
    }

    public int getRemain() {
        return remain;
    }

    public String getStatus() {
        return status;
    }

    public void setCabinType(String cabinType) {
        this.CabinType = cabinType;
    }

    public void setChildFee(float childFee) {
        this.childFee = childFee;
    }

    public void setFee(float fee) {
        this.fee = fee;
    }

    public void setFeeDetails(FlightListFeeDetails mFeeDetails) {
        this.mFeeDetails = mFeeDetails;
    }

    public void setFlightClass(String flightClass) {
        this.flightClass = flightClass;
    }

    public void setInfantFee(float infantFee) {
        this.infantFee = infantFee;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}

/*
 * Carries one passenger's fee breakdown from a flight booking response, filled by Gson from
 * snake_case JSON keys and read back through plain getters and setters. Airport, fare and
 * municipality charges are held as strings while tax/fees and total are ints, and nothing here
 * computes the total from the other parts.
 */
package ir.elnolin.travel.android.flight.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlightPaymentBookFeeDetailsObject implements Serializable {


    @SerializedName("airport_charges")
    @Expose
    private String airportCharges;
    @SerializedName("fare")
    @Expose
    private String fare;
    /**
     * The key must match the server's JSON spelling exactly as written, so keep the annotation
     * value unchanged if the field is renamed.
     */
    @SerializedName("manucipality_charges")
    @Expose
    private String manucipalityCharges;
    @SerializedName("tax_fees_charges")
    @Expose
    private int taxFeesCharges;
    @SerializedName("total")
    @Expose
    private int total;

    public String getAirportCharges() {
        return airportCharges;
    }

    public String getFare() {
        return fare;
    }

    public String getManucipalityCharges() {
        return manucipalityCharges;
    }

    public int getTaxFeesCharges() {
        return taxFeesCharges;
    }

    public int getTotal() {
        return total;
    }

    public void setAirportCharges(String airportCharges) {
        this.airportCharges = airportCharges;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public void setManucipalityCharges(String manucipalityCharges) {
        this.manucipalityCharges = manucipalityCharges;
    }

    public void setTaxFeesCharges(int taxFeesCharges) {
        this.taxFeesCharges = taxFeesCharges;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}

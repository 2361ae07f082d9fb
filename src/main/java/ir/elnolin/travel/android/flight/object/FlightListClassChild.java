/*
 * Holds the child fare breakdown from fee_details as int amounts read by Gson: base, tax, service
 * tax and total. totalFee is stored as received, not summed here. Any absent key leaves its field
 * at 0, and the fields match FlightListClassAdult one for one.
 */
package ir.elnolin.travel.android.flight.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlightListClassChild implements Serializable {

    @SerializedName("base_fee")
    @Expose
    private int baseFee;

    @SerializedName("service_tax_fee")
    @Expose
    private int serviceTaxFee;

    @SerializedName("tax_fee")
    @Expose
    private int taxFee;

    @SerializedName("total_fee")
    @Expose
    private int totalFee;

    public int getBaseFee() {
        return baseFee;
    }

    public int getServiceTaxFee() {
        return serviceTaxFee;
    }

    public int getTaxFee() {
        return taxFee;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public void setBaseFee(int baseFee) {
        this.baseFee = baseFee;
    }

    public void setServiceTaxFee(int serviceTaxFee) {
        this.serviceTaxFee = serviceTaxFee;
    }

    public void setTaxFee(int taxFee) {
        this.taxFee = taxFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

}

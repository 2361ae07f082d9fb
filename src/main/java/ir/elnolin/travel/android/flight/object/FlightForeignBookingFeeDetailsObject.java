/*
 * Gson model for booking fee totals that reads "tax_fees_charges" into tax and "total" into total.
 * Both are int, so each is 0 when its key is absent.
 */
package ir.elnolin.travel.android.flight.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlightForeignBookingFeeDetailsObject implements Serializable {

    @SerializedName("tax_fees_charges")
    @Expose
    private int tax;
    @SerializedName("total")
    @Expose
    private int total;

    public int getTax() {
        return tax;
    }

    public int getTotal() {
        return total;
    }

    public void setTax(int tax) {
        this.tax = tax;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

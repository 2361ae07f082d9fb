/*
 * Gson holder that maps the JSON key "online_payment_required" to a private primitive flag, which
 * stays false when the key is absent.
 */
package ir.elnolin.travel.android.localhotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotelLocalBookingObject implements Serializable {
    @Expose
    @SerializedName("online_payment_required")
    private boolean requiredPayment;

}

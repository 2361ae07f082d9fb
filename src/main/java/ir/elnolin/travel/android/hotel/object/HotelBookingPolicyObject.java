/*
 * Gson-mapped policy entry of a booking holding two strings, days_remaining and ratio. Both are
 * kept unparsed, so callers must convert them to numbers themselves and handle null when a key is
 * absent.
 */
package ir.elnolin.travel.android.hotel.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotelBookingPolicyObject implements Serializable {

    @com.google.gson.annotations.Expose
    @SerializedName("days_remaining")
    private String daysRemaining;

    @com.google.gson.annotations.Expose
    @SerializedName("ratio")
    private String ratio;

    public String getDaysRemaining() {
        return daysRemaining;
    }

    public String getRatio() {
        return ratio;
    }

    public void setDaysRemaining(String daysRemaining) {
        this.daysRemaining = daysRemaining;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

}

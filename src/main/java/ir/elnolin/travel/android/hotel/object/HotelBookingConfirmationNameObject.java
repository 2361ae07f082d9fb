package ir.elnolin.travel.android.hotel.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one guest name on a confirmation number. Serializable because it is held inside a
 * Serializable confirmation.
 */
public class HotelBookingConfirmationNameObject implements Serializable {

    @com.google.gson.annotations.Expose
    @SerializedName("first_name")
    private String firstName;

    @com.google.gson.annotations.Expose
    @SerializedName("last_name")
    private String lastName;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

}

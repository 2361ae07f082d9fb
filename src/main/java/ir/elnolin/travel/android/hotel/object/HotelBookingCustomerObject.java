package ir.elnolin.travel.android.hotel.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of the booking's contact person, the "user" part of the booking request. Serializable
 * because it is held inside a Serializable booking.
 */
public class HotelBookingCustomerObject implements Serializable {

    @com.google.gson.annotations.Expose
    @SerializedName("first_name")
    private String firstName;

    @com.google.gson.annotations.Expose
    @SerializedName("last_name")
    private String lastName;

    @com.google.gson.annotations.Expose
    @SerializedName("mobile")
    private String mobile;

    @com.google.gson.annotations.Expose
    @SerializedName("email")
    private String email;

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobile() {
        return mobile;
    }

}

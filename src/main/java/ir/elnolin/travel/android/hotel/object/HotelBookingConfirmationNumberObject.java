/*
 * Gson-mapped holder for one confirmation entry of a hotel booking: a confirmation number string
 * plus lists of guest-name entries and room entries. Instances are filled either by
 * deserialization or by the setters, and read back through the getters. No value is checked or
 * changed on the way in or out.
 */
package ir.elnolin.travel.android.hotel.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HotelBookingConfirmationNumberObject implements Serializable {

    @com.google.gson.annotations.Expose
    @SerializedName("confirmation_number")
    private String confirmationNumber;

    /**
     * Both lists start as null and stay null when the key is absent from the JSON, so readers must
     * null-check before iterating. The setters store the given list reference itself.
     */
    @com.google.gson.annotations.Expose
    @SerializedName("names")
    private List<HotelBookingConfirmationNameObject> names = null;

    @com.google.gson.annotations.Expose
    @SerializedName("rooms")
    private List<HotelBookingConfirmationRoomObject> rooms = null;

    public String getConfirmationNumber() {
        return confirmationNumber;

    }

    public List<HotelBookingConfirmationNameObject> getNames() {
        return names;
    }

    public List<HotelBookingConfirmationRoomObject> getRooms() {
        return rooms;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public void setNames(List<HotelBookingConfirmationNameObject> names) {
        this.names = names;
    }

    public void setRooms(List<HotelBookingConfirmationRoomObject> rooms) {
        this.rooms = rooms;
    }
}

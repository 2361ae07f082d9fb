/*
 * Gson-mapped pair of strings describing one booked room, read from room_description and
 * room_type. Either field stays null when its key is missing, and neither is checked or converted.
 */
package ir.elnolin.travel.android.hotel.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotelBookingConfirmationRoomObject implements Serializable {

    @com.google.gson.annotations.Expose
    @SerializedName("room_description")
    private String roomDescription;

    @com.google.gson.annotations.Expose
    @SerializedName("room_type")
    private String roomType;

    public String getRoomDescription() {
        return roomDescription;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomDescription(String roomDescription) {
        this.roomDescription = roomDescription;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

}

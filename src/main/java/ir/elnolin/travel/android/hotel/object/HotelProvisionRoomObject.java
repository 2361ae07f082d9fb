/*
 * Describes one provisioned room as Gson reads it from a response. The room number, type, category
 * and free-text description are plain strings, and the guest breakdown sits in a nested pax
 * object. The class and its nested pax type both implement Serializable, so the whole object graph
 * can be serialized together.
 */
package ir.elnolin.travel.android.hotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotelProvisionRoomObject implements Serializable {
    /**
     * Nested adult and child counts plus children's ages; Gson leaves it null when the JSON has no
     * pax key.
     */
    @SerializedName("pax")
    @Expose
    private HotelProvisionRoomPaxObject pax;
    @SerializedName("room_category")
    @Expose
    private String roomCategory;
    @SerializedName("room_description")
    @Expose
    private String roomDescription;
    @SerializedName("room_no")
    @Expose
    private String roomNo;
    @SerializedName("room_type")
    @Expose
    private String roomType;

    public HotelProvisionRoomPaxObject getPax() {
        return pax;
    }

    public String getRoomCategory() {
        return roomCategory;
    }

    public String getRoomDescription() {
        return roomDescription;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setPax(HotelProvisionRoomPaxObject pax) {
        this.pax = pax;
    }

    public void setRoomCategory(String roomCategory) {
        this.roomCategory = roomCategory;
    }

    public void setRoomDescription(String roomDescription) {
        this.roomDescription = roomDescription;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }
}

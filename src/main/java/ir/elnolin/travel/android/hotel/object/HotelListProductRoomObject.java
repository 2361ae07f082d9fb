/*
 * Describes one room inside a product: its occupancy (quantity), its free-text description and its
 * type code. The description is the key that getRoomsMappingSet counts by.
 */
package ir.elnolin.travel.android.hotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class HotelListProductRoomObject implements Serializable {

    /**
     * Null when the room entry has no "quantity" object, so occupancy reads must check for null
     * first.
     */
    @Expose
    @SerializedName("quantity")
    private HotelListQuantityObject quantity;
    @Expose
    @SerializedName("room_description")
    private String roomDescription;
    @Expose
    @SerializedName("room_type")
    private String roomType;

    public HotelListQuantityObject getQuantity() {
        return quantity;
    }

    public String getRoomDescription() {
        return roomDescription;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setQuantity(HotelListQuantityObject quantity) {
        this.quantity = quantity;
    }

    public void setRoomDescription(String roomDescription) {
        this.roomDescription = roomDescription;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

}

/*
 * Holds a provisional reservation returned before booking: its policies, a provision code, the
 * rooms it covers and a total price. getRoomsMappingSet summarizes the rooms as counts per
 * description, the same way HotelListProductObject does.
 */
package ir.elnolin.travel.android.hotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressWarnings("unused")
public class HotelProvisionObject implements Serializable {

    @Expose
    @SerializedName("policies")
    private HotelProvisionPoliciesObject policies;
    @Expose
    @SerializedName("provision_code")
    private String provisionCode;
    /**
     * Explicitly null rather than empty, so getRoomsMappingSet throws NullPointerException when
     * the reply has no "rooms". Check getRooms first if that key can be missing.
     */
    @Expose
    @SerializedName("rooms")
    private List<HotelProvisionRoomObject> rooms = null;
    /**
     * A single float total as sent by the server. It is not recomputed from the rooms here.
     */
    @Expose
    @SerializedName("total_price")
    private float totalPrice;

    public HotelProvisionPoliciesObject getPolicies() {
        return policies;
    }

    public String getProvisionCode() {
        return provisionCode;
    }

    public List<HotelProvisionRoomObject> getRooms() {
        return rooms;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setPolicies(HotelProvisionPoliciesObject policies) {
        this.policies = policies;
    }

    public void setProvisionCode(String provisionCode) {
        this.provisionCode = provisionCode;
    }

    public void setRooms(List<HotelProvisionRoomObject> rooms) {
        this.rooms = rooms;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }
    // Counts rooms per room description, in first-seen order.
    public LinkedHashMap<String, Integer> getRoomsMappingSet() {
        // Insertion order is kept: rooms described as [Suite, Twin, Suite] give {Suite=2, Twin=1}.
        // A null description is counted under a null key.
        LinkedHashMap<String, Integer> mapRooms = new LinkedHashMap<>();
        for (int i = 0; i < rooms.size(); i++) {
            if (mapRooms.containsKey(rooms.get(i).getRoomDescription())) {
                mapRooms.put(rooms.get(i).getRoomDescription(), mapRooms.get(rooms.get(i).getRoomDescription()) + 1);
            } else {
                mapRooms.put(rooms.get(i).getRoomDescription(), 1);
            }
        }

        return mapRooms;
    }
}

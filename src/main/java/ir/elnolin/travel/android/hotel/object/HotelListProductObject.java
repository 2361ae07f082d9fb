/*
 * Represents one bookable offer for a hotel: a price, a meal type, refund and cancellation flags,
 * and the rooms it covers. getRoomsMappingSet turns the rooms list into per-description counts,
 * for example to show "2 × Double".
 */
package ir.elnolin.travel.android.hotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressWarnings("unused")
public class HotelListProductObject implements Serializable {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("meal_type")
    private String mealType;
    @Expose
    @SerializedName("nonrefundable")
    private boolean nonrefundable;
    @Expose
    @SerializedName("offer")
    private boolean offer;
    /**
     * Stored as a float exactly as sent. Its currency comes from the enclosing HotelListObject,
     * not from this object.
     */
    @Expose
    @SerializedName("price")
    private float price;
    /**
     * Starts as an empty list, so getRoomsMappingSet returns an empty map when "rooms" is absent.
     * After setRooms(null), it throws NullPointerException.
     */
    @Expose
    @SerializedName("rooms")
    private List<HotelListProductRoomObject> rooms = new ArrayList<>();

    @Expose
    @SerializedName("supports_cancellation")
    private boolean supportsCancellation;


    public String getCode() {
        return code;
    }

    public String getMealType() {
        return mealType;
    }

    public boolean getNonrefundable() {
        return nonrefundable;
    }

    public boolean getOffer() {
        return offer;
    }

    public float getPrice() {
        return price;
    }

    public List<HotelListProductRoomObject> getRooms() {
        return rooms;
    }

    public boolean getSupportsCancellation() {
        return supportsCancellation;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMealType(String mealType) {
        this.mealType = mealType;
    }

    public void setNonrefundable(boolean nonrefundable) {
        this.nonrefundable = nonrefundable;
    }

    public void setOffer(boolean offer) {
        this.offer = offer;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setRooms(List<HotelListProductRoomObject> rooms) {
        this.rooms = rooms;
    }

    public void setSupportsCancellation(boolean supportsCancellation) {
        this.supportsCancellation = supportsCancellation;
    }
    // Counts rooms per room description, in first-seen order.
    public LinkedHashMap<String, Integer> getRoomsMappingSet() {
        // LinkedHashMap keeps the order in which each description first appears. Rooms described
        // as [Double, Single, Double] give {Double=2, Single=1}.
        LinkedHashMap<String, Integer> mapRooms = new LinkedHashMap<>();
        for (int i = 0; i < rooms.size(); i++) {
            // The key is the room description alone. Rooms with different room types but the same
            // description merge into one count, and a null description is counted under a null
            // key.
            if (mapRooms.containsKey(rooms.get(i).getRoomDescription())) {
                mapRooms.put(rooms.get(i).getRoomDescription(),
                             mapRooms.get(rooms.get(i).getRoomDescription()) + 1);
            } else {
                mapRooms.put(rooms.get(i).getRoomDescription(), 1);
            }
        }
        return mapRooms;
    }
}

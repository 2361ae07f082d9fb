/*
 * Gson holder for one room's occupancy: an adult count read from "adult_quantity" and a
 * searchRoomId, both boxed Integers that stay null until they are set or read from JSON.
 */
package ir.elnolin.travel.android.localhotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotelLocalListPaxObject implements Serializable {
    @Expose
    @SerializedName("adult_quantity")
    private Integer adults;
    @Expose
    @SerializedName("searchRoomId")
    private Integer searchRoomId;

    /**
     *
     * @return
     * The adults
     */
    public Integer getAdults() {
        return adults;
    }

    /**
     *
     * @param adults
     * The adults
     */
    public void setAdults(int adults) {
        // Takes a primitive int, so this setter can never store null, although the getter returns
        // Integer.
        this.adults = adults;
    }

    /**
     *
     * @return
     * The searchRoomId
     */
    public Integer getSearchRoomId() {
        return searchRoomId;
    }

    /**
     *
     * @param searchRoomId
     * The searchRoomId
     */
    public void setSearchRoomId(int searchRoomId) {
        this.searchRoomId = searchRoomId;
    }

}

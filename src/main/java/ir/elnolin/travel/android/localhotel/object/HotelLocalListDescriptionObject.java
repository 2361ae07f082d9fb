/*
 * Gson holder for a hotel's description block, mapping the JSON key "hotel_information" to a
 * single string; HotelLocalListObject keeps it in its descriptions field.
 */
package ir.elnolin.travel.android.localhotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotelLocalListDescriptionObject implements Serializable {

    /**
     * Null when the reply omits the key, because nothing here assigns a default.
     */
    @Expose
    @SerializedName("hotel_information")
    private String hotelInformation;

    /**
     * 
     * @return
     *     The hotelInformation
     */
    public String getHotelInformation() {
        return hotelInformation;
    }

    /**
     * 
     * @param hotelInformation
     *     The hotel_information
     */
    public void setHotelInformation(String hotelInformation) {
        this.hotelInformation = hotelInformation;
    }

}

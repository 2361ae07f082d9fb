/*
 * Holds six free-text description blocks for one hotel, which Gson fills from the JSON keys named
 * in each @SerializedName. The getters and setters only read and write the fields and do no
 * checks. Any key that is absent from the response leaves its field null.
 */
package ir.elnolin.travel.android.hotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Must stay Serializable because HotelListObject holds an instance in its descriptions field, and
 * Java serialization of that object reaches this one.
 */
@SuppressWarnings("unused")
public class HotelListDescriptionObject implements Serializable {

    @Expose
    @SerializedName("attraction_information")
    private String attractionInformation;
    @Expose
    @SerializedName("hotel_amenity")
    private String hotelAmenity;
    @Expose
    @SerializedName("hotel_information")
    private String hotelInformation;
    @Expose
    @SerializedName("hotel_introduction")
    private String hotelIntroduction;
    @Expose
    @SerializedName("location_information")
    private String locationInformation;
    @Expose
    @SerializedName("room_amenity")
    private String roomAmenity;


    public String getAttractionInformation() {
        return attractionInformation;
    }

    public String getHotelAmenity() {
        return hotelAmenity;
    }

    public String getHotelInformation() {
        return hotelInformation;
    }

    public String getHotelIntroduction() {
        return hotelIntroduction;
    }

    public String getLocationInformation() {
        return locationInformation;
    }

    public String getRoomAmenity() {
        return roomAmenity;
    }

    public void setAttractionInformation(String attractionInformation) {
        this.attractionInformation = attractionInformation;
    }

    public void setHotelAmenity(String hotelAmenity) {
        this.hotelAmenity = hotelAmenity;
    }

    public void setHotelInformation(String hotelInformation) {
        this.hotelInformation = hotelInformation;
    }

    public void setHotelIntroduction(String hotelIntroduction) {
        this.hotelIntroduction = hotelIntroduction;
    }

    public void setLocationInformation(String locationInformation) {
        this.locationInformation = locationInformation;
    }

    public void setRoomAmenity(String roomAmenity) {
        this.roomAmenity = roomAmenity;
    }

}

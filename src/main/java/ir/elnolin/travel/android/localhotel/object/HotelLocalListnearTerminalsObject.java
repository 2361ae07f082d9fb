/*
 * Describes one terminal near a hotel: its name, location ids and coordinates, all read from JSON.
 * The coordinates are kept as strings. Both coordinate getters replace a null value with "0"
 * before returning, so callers never receive null coordinates.
 */
package ir.elnolin.travel.android.localhotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotelLocalListnearTerminalsObject implements Serializable {

    @Expose
    @SerializedName("latitude")
    private String latitude;

    @Expose
    @SerializedName("locationId")
    private Integer locationId;

    @Expose
    @SerializedName("locationTypeId")
    private Integer locationTypeId;

    @Expose
    @SerializedName("longitude")
    private String longitude;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * The default is written back into the field, so calling this getter changes the object, and
     * later Gson serialization writes "0" where a null would have been left out.
     */
    public String getLatitude() {
        if (latitude == null) {
            latitude = "0";
        }
        return latitude;
    }

    public Integer getLocationId() {
        return locationId;
    }

    public Integer getLocationTypeId() {
        return locationTypeId;
    }

    public String getLongitude() {
        if (longitude == null) {
            longitude = "0";
        }
        return longitude;
    }

    public String getName() {
        return name;
    }

    /**
     * null is accepted here; the next getLatitude call turns it into "0" again.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocationId(Integer locationId) {
        this.locationId = locationId;
    }

    public void setLocationTypeId(Integer locationTypeId) {
        this.locationTypeId = locationTypeId;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

}

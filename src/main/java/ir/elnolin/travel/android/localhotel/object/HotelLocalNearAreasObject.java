/*
 * Describes one notable area near a hotel as Gson reads it: ids, a Persian name, a description,
 * coordinates, a tour route id and user fields. Its coordinate getters fall back to "0" the same
 * way as the near-terminal type and store that default in the field. Three getters declare Object
 * as their return type although the fields are String or Integer, so callers must cast to use the
 * value.
 */
package ir.elnolin.travel.android.localhotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotelLocalNearAreasObject implements Serializable {

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("importantAreaId")
    private Integer importantAreaId;

    @Expose
    @SerializedName("importantAreaTypeId")
    private Integer importantAreaTypeId;

    @Expose
    @SerializedName("latitude")
    private String latitude;

    @Expose
    @SerializedName("longitude")
    private String longitude;

    @Expose
    @SerializedName("persianName")
    private String persianName;

    @Expose
    @SerializedName("selectImportantAreaId")
    private Integer selectImportantAreaId;

    @Expose
    @SerializedName("tourRouteId")
    private Integer tourRouteId;

    @Expose
    @SerializedName("userId")
    private Integer userId;

    @Expose
    @SerializedName("userTimeZone")
    private Integer userTimeZone;

    /**
     * Declared to return Object over a String field. Casting the result to String works, and null
     * passes through the cast unchanged.
     */
    public Object getDescription() {
        return description;
    }

    public Integer getImportantAreaId() {
        return importantAreaId;
    }

    public Integer getImportantAreaTypeId() {
        return importantAreaTypeId;
    }

    /**
     * Writes "0" into the field when it is null, so the first call changes the object's state and
     * what later serialization produces.
     */
    public String getLatitude() {
        if (latitude == null) {
            latitude = "0";
        }
        return latitude;
    }

    /**
     * Same null-to-"0" fallback as getLatitude, stored in the field.
     */
    public String getLongitude() {
        if (longitude == null) {
            longitude = "0";
        }
        return longitude;
    }

    public String getPersianName() {
        return persianName;
    }

    /**
     * Declared as Object over an Integer field; callers must cast to Integer to read the number.
     */
    public Object getSelectImportantAreaId() {
        return selectImportantAreaId;
    }

    /**
     * Also returns Object over an Integer field, so reading the id needs the same cast.
     */
    public Object getTourRouteId() {
        return tourRouteId;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getUserTimeZone() {
        return userTimeZone;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImportantAreaId(Integer importantAreaId) {
        this.importantAreaId = importantAreaId;
    }

    public void setImportantAreaTypeId(Integer importantAreaTypeId) {
        this.importantAreaTypeId = importantAreaTypeId;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPersianName(String persianName) {
        this.persianName = persianName;
    }

    /**
     * Takes Integer while the matching getter returns Object, so a value read back needs a cast to
     * Integer.
     */
    public void setSelectImportantAreaId(Integer selectImportantAreaId) {
        this.selectImportantAreaId = selectImportantAreaId;
    }

    public void setTourRouteId(Integer tourRouteId) {
        this.tourRouteId = tourRouteId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserTimeZone(Integer userTimeZone) {
        this.userTimeZone = userTimeZone;
    }

}

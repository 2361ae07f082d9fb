/*
 * Holds one hotel location as the server sends it. Gson fills name, code, coordinates, parent and
 * country from the matching JSON keys, while order is a client-side value set after parsing.
 * Latitude and longitude stay strings, so any numeric use means parsing them first.
 */
package ir.elnolin.travel.android.hotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HotelLocationObject {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("latitude")
    private String latitude;

    @Expose
    @SerializedName("longitude")
    private String longitude;

    @Expose
    @SerializedName("parent")
    private String parent;

    @Expose
    @SerializedName("country")
    private String country;

    private int order;

    public String getCode() {
        return code;
    }

    public void setOrder( int order ) {
        this.order = order;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public int getOrder() {return order;}
}

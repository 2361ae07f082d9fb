/*
 * Reads a room package type through Gson: a code, a name and a numeric value.
 */
package ir.elnolin.travel.android.localhotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotelLocalRoomPackageTypeInfoObject implements Serializable {

    /**
     * Named adults but bound to the roomPackageTypeId key, so getAdults returns that id, or null
     * when the key is absent.
     */
    @SerializedName("roomPackageTypeId")
    @Expose
    private Integer adults;

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("name")
    @Expose
    private String name;

    public Integer getAdults() {
        return adults;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Takes an int, which is autoboxed into the Integer field.
     */
    public void setAdults(int adults) {
        this.adults = adults;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}

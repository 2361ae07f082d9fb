/*
 * Holds one reserve type read through Gson: a numeric id and its English and Persian names. Each
 * field is filled by key name and stays null when its key is missing.
 */
package ir.elnolin.travel.android.localhotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotelLocalReserveTypeObject implements Serializable {


    @SerializedName("englishName")
    @Expose
    private String englishName;

    @SerializedName("persianName")
    @Expose
    private String persianName;

    /**
     * An Integer, so callers must check for null before unboxing it.
     */
    @SerializedName("reserveTypeId")
    @Expose
    private Integer reserveTypeId;

    public String getEnglishName() {
        return englishName;
    }

    public String getPersianName() {
        return persianName;
    }

    public Integer getReserveTypeId() {
        return reserveTypeId;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setPersianName(String persianName) {
        this.persianName = persianName;
    }

    public void setReserveTypeId(Integer reserveTypeId) {
        this.reserveTypeId = reserveTypeId;
    }
}

/*
 * Holds one city entry that Gson fills from the JSON keys Name and Code; the values can only be
 * read back afterwards, since there are no setters.
 */
package ir.elnolin.travel.android.train.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TrainBookingCityObject implements Serializable {

    @Expose
    @SerializedName("Name")
    private String cityName;

    @Expose
    @SerializedName("Code")
    private String cityCode;

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }
}

/*
 * Holds the large, mid and small variants of one hotel image as strings read by Gson from matching
 * JSON keys; there are no defaults, so a missing size stays null.
 */
package ir.elnolin.travel.android.localhotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotelLocalListThumbnailObject implements Serializable {

    @Expose
    @SerializedName("large")
    private String large;

    @Expose
    @SerializedName("mid")
    private String mid;

    @Expose
    @SerializedName("small")
    private String small;

    public String getLarge() {
        return large;
    }

    public String getMid() {
        return mid;
    }

    public String getSmall() {
        return small;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setSmall(String small) {
        this.small = small;
    }

}

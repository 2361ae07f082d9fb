package ir.elnolin.travel.android.localhotel.object;

import com.google.gson.q.a_2;
import com.google.gson.q.c;

import java.io.Serializable;

/**
 * Three image sizes held as strings. Any of them may be null, and nothing here falls back to
 * another size.
 */
public class HotelLocalListThumbnailObject implements Serializable {

    @a_2
    @c("large")
    private String large;

    @a_2
    @c("mid")
    private String mid;

    @a_2
    @c("small")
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

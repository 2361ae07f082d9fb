/*
 * Gson model for one class option on a flight connection, holding the class code, meal and status
 * strings, an integer remain count and a duration string. All fields start null (remain starts at
 * 0) until Gson fills them.
 */
package ir.elnolin.travel.android.flight.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FLightListConnectionClass implements Serializable{
    /**
     * "class" is a Java keyword, so the value lives in _class. The accessors are getClass_ and
     * setClass_ so they do not collide with Object.getClass().
     */
    @SerializedName("class")
    @Expose
    private String _class;
    @SerializedName("meal")
    @Expose
    private String meal;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Stays 0 when the key is absent, the same as an explicit 0.
     */
    @SerializedName("remain")
    @Expose
    private int remain;
    @SerializedName("duration")
    @Expose
    private String duration;

    public String getClass_() {
        return _class;
    }

    public String getDuration() {
        return duration;
    }

    public String getMeal() {
        return meal;
    }

    public int getRemain() {
        return remain;
    }

    public String getStatus() {
        return status;
    }

    public void setClass_(String _class) {
        this._class = _class;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setMeal(String meal) {
        this.meal = meal;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

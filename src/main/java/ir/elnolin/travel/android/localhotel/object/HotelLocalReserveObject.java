/*
 * Maps the reserve response JSON through Gson. Each number is a boxed Integer, so a missing or
 * null key leaves null rather than 0, and a caller that unboxes it into an int gets a
 * NullPointerException.
 */
package ir.elnolin.travel.android.localhotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotelLocalReserveObject implements Serializable {


    @SerializedName("error")
    @Expose
    private String error;

    @SerializedName("factorStauts")
    @Expose
    private Integer factorStauts;

    @SerializedName("waitingTime")
    @Expose
    private Integer waitingTime;

    @SerializedName("officialFactorId")
    @Expose
    private Integer officialFactorId;

    public String getError() {
        return error;
    }

    public Integer getFactorStauts() {
        return factorStauts;
    }

    public Integer getOfficialFactorId() {
        return officialFactorId;
    }

    public Integer getWaitingTime() {
        return waitingTime;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setFactorStauts(Integer factorStauts) {
        this.factorStauts = factorStauts;
    }

    public void setOfficialFactorId(Integer officialFactorId) {
        this.officialFactorId = officialFactorId;
    }

    public void setWaitingTime(Integer waitingTime) {
        this.waitingTime = waitingTime;
    }
}

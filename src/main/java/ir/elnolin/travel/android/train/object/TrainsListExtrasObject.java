/*
 * Gson-mapped extras attached to a train list entry, reading an int from "expire" and a string
 * from "train_id"; a missing key leaves 0 or null.
 */
package ir.elnolin.travel.android.train.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TrainsListExtrasObject implements Serializable {

    @Expose
    @SerializedName("expire")
    private int expire;
    @Expose
    @SerializedName("train_id")
    private String trainId;

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public String getTrainId() {
        return trainId;
    }

    public void setTrainId(String trainId) {
        this.trainId = trainId;
    }

}

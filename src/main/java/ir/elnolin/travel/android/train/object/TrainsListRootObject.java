/*
 * Top-level Gson response for a train search: the search key plus the list under "results", which
 * is exposed as departObjectList. No defaults are set, so both are null when their keys are
 * absent.
 */
package ir.elnolin.travel.android.train.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TrainsListRootObject implements Serializable {
    @Expose
    @SerializedName("searchKey")
    private String searchKey;
    @Expose
    @SerializedName("results")
    private List<TrainsListObject> departObjectList;

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public List<TrainsListObject> getDepartObjectList() {
        return departObjectList;
    }

    public void setDepartObjectList(List<TrainsListObject> departObjectList) {
        this.departObjectList = departObjectList;
    }
}

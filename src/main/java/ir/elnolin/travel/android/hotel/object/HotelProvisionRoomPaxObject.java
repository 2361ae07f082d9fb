/*
 * Guest breakdown for one provisioned room, filled by Gson from adult_quantity, child_quantity and
 * children_ages. Both counts are kept as the strings the JSON carries, so callers parse them
 * before doing arithmetic.
 */
package ir.elnolin.travel.android.hotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HotelProvisionRoomPaxObject implements Serializable {
    @SerializedName("adult_quantity")
    @Expose
    private String adultQuantity;
    @SerializedName("child_quantity")
    @Expose
    private String childQuantity;
    /**
     * Typed as Object, so each element is whatever Gson builds for an untyped JSON value and needs
     * a cast; null when the key is absent.
     */
    @SerializedName("children_ages")
    @Expose
    private List<Object> childrenAges = null;

    public String getAdultQuantity() {
        return adultQuantity;
    }

    public String getChildQuantity() {
        return childQuantity;
    }

    public List<Object> getChildrenAges() {
        return childrenAges;
    }

    public void setAdultQuantity(String adultQuantity) {
        this.adultQuantity = adultQuantity;
    }

    public void setChildQuantity(String childQuantity) {
        this.childQuantity = childQuantity;
    }

    public void setChildrenAges(List<Object> childrenAges) {
        this.childrenAges = childrenAges;
    }
}

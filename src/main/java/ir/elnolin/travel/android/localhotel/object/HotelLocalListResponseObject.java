/*
 * Wraps one page of hotel search results: the hotels under the JSON key data, two counts, the
 * lowest and highest price across the results, a country code and a session id. The field list,
 * and its accessors getList and setList, use a different name from the JSON key. Everything after
 * the fields is a plain accessor.
 */
package ir.elnolin.travel.android.localhotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class HotelLocalListResponseObject implements Serializable {

    /**
     * No initializer, so a response without a data key leaves this null; callers must check before
     * iterating.
     */
    @Expose
    @SerializedName("data")
    private List<HotelLocalListObject> list;

    @Expose
    @SerializedName("allData")
    private Integer allData;

    /**
     * JSON key countryCode maps to a field and accessors spelled countrycode.
     */
    @Expose
    @SerializedName("countryCode")
    private String countrycode;

    @Expose
    @SerializedName("maxPrice")
    private BigDecimal maxPrice;

    @Expose
    @SerializedName("minPrice")
    private BigDecimal minPrice;

    @Expose
    @SerializedName("session_id")
    private String sessionId;

    @Expose
    @SerializedName("total")
    private Integer total;

    public Integer getAllData() {
        return allData;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public List<HotelLocalListObject> getList() {
        return list;
    }

    public BigDecimal getMaxPrice() {
        return maxPrice;
    }

    public BigDecimal getMinPrice() {
        return minPrice;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Integer getTotal() {
        return total;
    }

    public void setAllData(Integer allData) {
        this.allData = allData;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }

    public void setList(List<HotelLocalListObject> list) {
        this.list = list;
    }

    public void setMaxPrice(BigDecimal maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinPrice(BigDecimal minPrice) {
        this.minPrice = minPrice;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Primitive overload autoboxed into the Integer field, so it cannot store null.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

}

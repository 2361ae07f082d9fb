/*
 * Gson holder pairing one night's date string with that night's price.
 */
package ir.elnolin.travel.android.localhotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class HotelLocalListNightPriceObject implements Serializable {

    /**
     * Kept as raw text; nothing here parses the date.
     */
    @Expose
    @SerializedName("nightDate")
    private String nightDate;
    /**
     * BigDecimal keeps the amount exact, so adding up the nights of a stay with add() loses no
     * precision the way double arithmetic can.
     */
    @Expose
    @SerializedName("price")
    private BigDecimal price;

    /**
     * 
     * @return
     *     The nightDate
     */
    public String getNightDate() {
        return nightDate;
    }

    /**
     * 
     * @param nightDate
     *     The nightDate
     */
    public void setNightDate(String nightDate) {
        this.nightDate = nightDate;
    }

    /**
     * 
     * @return
     *     The price
     */
    public BigDecimal getPrice() {
        return price;
    }

    /**
     * 
     * @param price
     *     The price
     */
    public void setPrice(BigDecimal price) {
        this.price = price;
    }

}

/*
 * Mutable holder for a provisioned bus reservation: order and bus ids, price to pay, discount,
 * remaining and expiry values, currency, provider credit flag, error code and the seat layout.
 * Every field has a default, so a fresh instance reports zero amounts, empty ids, error code zero,
 * an empty seat grid and the ISO currency code IRR until its setters change them.
 */
package ir.elnolin.travel.android.bus.object;

import java.io.Serializable;
import java.util.ArrayList;

public class BusProvision implements Serializable {

    private int discount = 0;
    private int priceToPay = 0;
    private int remain = 0;
    private int expire = 0;
    private String currency = "IRR";
    private String busId = "";
    private String orderId = "";
    private boolean providerHasCredit = false;
    private int errorCode = 0;

    // Seats grouped by row
    private ArrayList<ArrayList<BusSeatInfo>> seats = new ArrayList<>();

    public String getBusId() {
        return busId;
    }

    public String getCurrency() {
        return currency;
    }

    public int getDiscount() {
        return discount;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getExpire() {
        return expire;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPriceToPay() {
        return priceToPay;
    }

    /**
     * Returns the live nested list, so changes made by the caller alter this object's seat grid.
     */
    public ArrayList<ArrayList<BusSeatInfo>> getSeats() {
        return seats;
    }

    public boolean isProviderHasCredit() {
        return providerHasCredit;
    }

    /**
     * Reads the remain field; unlike the other accessors, its name has no get prefix.
     */
    public int remain() {
        return remain;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPriceToPay(int priceToPay) {
        this.priceToPay = priceToPay;
    }

    public void setProviderHasCredit(boolean providerHasCredit) {
        this.providerHasCredit = providerHasCredit;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    /**
     * Stores the given list itself in place of the default empty grid; passing null makes getSeats
     * return null.
     */
    public void setSeats(ArrayList<ArrayList<BusSeatInfo>> seats) {
        this.seats = seats;
    }
}

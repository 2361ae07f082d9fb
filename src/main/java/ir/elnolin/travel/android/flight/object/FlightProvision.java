/*
 * Holds the priced offer for a chosen flight: prices per passenger type, identifiers, currency, an
 * error code, an expiry value and a shared-provider flag. toString and fromString form a
 * comma-separated round trip for only the three prices, flightId and captchaImagePath; currency,
 * orderId, errorCode, expiry and the shared-provider flag are not carried through it.
 */
package ir.elnolin.travel.android.flight.object;

import java.io.Serializable;

public class FlightProvision implements Serializable {

    private double adultPrice;
    private double childPrice;
    private double infantPrice;
    private String flightId = "";
    private String captchaImagePath = "";
    private String currency = "";
    private String orderId = "";
    private int errorCode = 0;
    private float expirtation;
    private boolean sharedProvider;

    /**
     * Parses the toString format, e.g. "1500000.0,750000.0,150000.0,F12,img/c.png" gives those
     * three prices, flightId F12 and that path. It needs at least five parts and numeric first
     * three, or it throws. split drops trailing empty strings, so an empty captchaImagePath leaves
     * four parts, and a comma inside flightId or the path shifts every later part.
     */
    public void fromString(String value) {
        String[] part = value.split(",");
        adultPrice = Double.parseDouble(part[0]);
        childPrice = Double.parseDouble(part[1]);
        infantPrice = Double.parseDouble(part[2]);
        flightId = part[3];
        captchaImagePath = part[4];
    }

    public double getAdultPrice() {
        return adultPrice;
    }

    public String getCaptchaImagePath() {
        return captchaImagePath;
    }

    public double getChildPrice() {
        return childPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public float getExpirtation() {
        return expirtation;
    }
    public String getFlightId() { return flightId; }

    public double getInfantPrice() {
        return infantPrice;
    }

    public String getOrderId() {
        return orderId;
    }

    public boolean isSharedProvider() {
        return sharedProvider;
    }

    public void setAdultPrice(double adultPrice) {
        this.adultPrice = adultPrice;
    }

    public void setCaptchaImagePath(String captchaImagePath) {
        this.captchaImagePath = captchaImagePath;
    }

    public void setChildPrice(double childPrice) {
        this.childPrice = childPrice;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setExpirtation(int expirtation) {
        this.expirtation = expirtation;
    }
    public void setFlightId(String flightId) { this.flightId = flightId; }

    public void setInfantPrice(double infantPrice) {
        this.infantPrice = infantPrice;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSharedProvider(boolean sharedProvider) {
        this.sharedProvider = sharedProvider;
    }

    @Override
    public String toString() {
        return ""+adultPrice+","+childPrice+","+infantPrice+","+flightId+","+captchaImagePath;
    }
}

/*
 * Mutable result of issuing a policy, built through setters: status and error details, two policy
 * identifiers, a price breakdown and its currency. hasSuccess starts true and every message starts
 * empty, so an instance reports success until a caller changes it. A caller that records an error
 * has to clear hasSuccess itself, because setErrorMessage does not touch the flag.
 */
package ir.elnolin.travel.android.travel_insurance.object;

import java.io.Serializable;

public class TravelInsuranceProvision implements Serializable {

    private boolean hasSuccess = true;
    private boolean hasWarning = false;

    private String errorMessage = "";
    private String warningMessage = "";

    private int statusCode = 0;
    /**
     * errorCode is separate from statusCode. Both default to 0, and neither setter changes the
     * other.
     */
    private int errorCode = 0;

    /**
     * These are two distinct identifiers, and each stays an empty string until its setter runs.
     */
    private String bimehNumber = "";
    private String policyNumber = "";

    /**
     * The four amounts are independent. priceTotal is stored as given and is never computed from
     * the other three, so keeping them consistent is up to the caller.
     */
    private double priceBase = 0.0; //مبلغ حق بیمه (ریال)
    private double priceTax = 0.0; //ارزش افزوده (ریال)
    private double priceAvarez = 0.0; //عوارض (ریال)
    private double priceTotal = 0.0; //مبلغ کل (ریال)

    /**
     * Defaults to the code "IRR" rather than an empty string, unlike the currency fields of the
     * order and payment classes.
     */
    private String currency = "IRR";
    private String extras = "";

    public String getBimehNumber() {
        return bimehNumber;
    }

    public String getCurrency() {
        return currency;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getExtras() {
        return extras;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public double getPriceAvarez() {
        return priceAvarez;
    }

    public double getPriceBase() {
        return priceBase;
    }

    public double getPriceTax() {
        return priceTax;
    }

    public double getPriceTotal() {
        return priceTotal;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getWarningMessage() {
        return warningMessage;
    }

    public boolean isHasSuccess() {
        return hasSuccess;
    }

    public boolean isHasWarning() {
        return hasWarning;
    }

    public void setBimehNumber(String bimehNumber) {
        this.bimehNumber = bimehNumber;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setHasSuccess(boolean hasSuccess) {
        this.hasSuccess = hasSuccess;
    }

    public void setHasWarning(boolean hasWarning) {
        this.hasWarning = hasWarning;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public void setPriceAvarez(double priceAvarez) {
        this.priceAvarez = priceAvarez;
    }

    public void setPriceBase(double priceBase) {
        this.priceBase = priceBase;
    }

    public void setPriceTax(double priceTax) {
        this.priceTax = priceTax;
    }

    public void setPriceTotal(double priceTotal) {
        this.priceTotal = priceTotal;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setWarningMessage(String warningMessage) {
        this.warningMessage = warningMessage;
    }
}

/*
 * Plain mutable record of one insurance order, filled through setters rather than from JSON. It
 * holds the creation time, price and currency, a status, the order and transaction ids, the
 * destination, the trip duration and visa type, and the chosen plan's code and titles. Nothing
 * checks the fields against each other, and each setter only replaces its own value.
 */
package ir.elnolin.travel.android.travel_insurance.object;

import java.io.Serializable;

public class TravelInsuranceOrderObject implements Serializable {
    /**
     * creationDate, price and status start at 0 until their setters run.
     */
    private long creationDate;
    private String currency = "";
    private double price;
    private int status;

    /**
     * orderId and transactionId start as empty strings, as currency does, while the destination,
     * enum and plan fields below start null until set.
     */
    private String orderId = "";
    private String transactionId = "";

    private String mDestinationId;
    private String mDestinationName;

    /**
     * These reuse the nested enums of TravelInsuranceSearchInfo, so a value here maps to the same
     * int codes and display strings that class uses.
     */
    private TravelInsuranceSearchInfo.ETravelDurationType mDurationType;
    private TravelInsuranceSearchInfo.EVisaType mVisaType;

    private String mPlanCode;
    private String mPlanTitle;
    private String mPlanTitleEnglish;

    public long getCreationDate() {
        return creationDate;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDestinationId() {
        return mDestinationId;
    }

    public String getDestinationName() {
        return mDestinationName;
    }

    public TravelInsuranceSearchInfo.ETravelDurationType getDurationType() {
        return mDurationType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPlanCode() {
        return mPlanCode;
    }

    public String getPlanTitle() {
        return mPlanTitle;
    }

    public String getPlanTitleEnglish() {
        return mPlanTitleEnglish;
    }

    public double getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public TravelInsuranceSearchInfo.EVisaType getVisaType() {
        return mVisaType;
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDestinationId(String mDestinationId) {
        this.mDestinationId = mDestinationId;
    }

    public void setDestinationName(String mDestinationName) {
        this.mDestinationName = mDestinationName;
    }

    public void setDurationType(TravelInsuranceSearchInfo.ETravelDurationType mDurationType) {
        this.mDurationType = mDurationType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPlanCode(String mPlanCode) {
        this.mPlanCode = mPlanCode;
    }

    public void setPlanTitle(String mPlanTitle) {
        this.mPlanTitle = mPlanTitle;
    }

    public void setPlanTitleEnglish(String mPlanTitleEnglish) {
        this.mPlanTitleEnglish = mPlanTitleEnglish;
    }

    /**
     * The price is stored as a double, unlike the string prices of TravelInsuranceListItemsObject,
     * so any conversion happens in the caller.
     */
    public void setPrice(double price) {
        this.price = price;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setVisaType(TravelInsuranceSearchInfo.EVisaType mVisaType) {
        this.mVisaType = mVisaType;
    }
}

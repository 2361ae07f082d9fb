/*
 * Plain mutable holder for one train ticket order: route codes and names, train and company,
 * times, price and currency, seat and wagon details, and per-age passenger counts. Each field is
 * set through its own setter and read back through a getter, with no checks on the values. String
 * fields start as empty strings rather than null, so getters return "" for anything never set,
 * while numeric and boolean fields start at zero and false.
 */
package ir.elnolin.travel.android.train.object;

import java.io.Serializable;

public class TrainOrderObject implements Serializable {

    private String orderId = "";
    private int status;
    private long departDate;
    private long creationDate;
    /**
     * Price is a double and currency is a separate string; the two are stored independently and no
     * rounding happens here.
     */
    private double price;
    private String transactionId = "";
    private String trainNumber = "";
    private String ticketUrl = "";
    private String companyCode = "";
    private String companyName = "";
    /**
     * wagonType is free text, separate from the isWagon flag and the wagonSize count below;
     * setting one never changes the others.
     */
    private String wagonType = "";
    private String departTime = "";
    private String arriveTime = "";
    private String currency = "";
    private String seatnumber = "";
    /**
     * Per-age counts that each start at 0, so a fresh order reports zero passengers until at least
     * one count is set.
     */
    private int nAdults;
    private int nChilds;
    private int nInfants;
    private String source = "";
    private String destination = "";
    private String sourceName = "";
    private String destinationName = "";
    private boolean isWagon = false;
    private int wagonSize;

    public String getArriveTime() {
        return arriveTime;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Returned exactly as given to setDepartDate, with no time zone or unit applied here.
     */
    public long getDepartDate() {
        return departDate;
    }

    public String getDepartTime() {
        return departTime;
    }

    public String getDestination() {
        return destination;
    }

    public String getDestinationName() {
        return destinationName;
    }

    /**
     * Sums the three counts on every call rather than storing a total; for example, 2 adults, 1
     * child and 1 infant give 4.
     */
    public int getNumOfPassengers() {
        return nAdults + nChilds + nInfants;
    }

    public String getOrderId() {
        return orderId;
    }

    public double getPrice() {
        return price;
    }

    /**
     * The lower-case n is kept in both getter and setter names, so bean-style access sees the
     * property as seatnumber.
     */
    public String getSeatnumber() {
        return seatnumber;
    }

    public String getSource() {
        return source;
    }

    public String getSourceName() {
        return sourceName;
    }

    public int getStatus() {
        return status;
    }

    public String getTicketUrl() {
        return ticketUrl;
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public int getWagonSize() {
        return wagonSize;
    }

    public String getWagonType() {
        return wagonType;
    }

    public int getnAdults() {
        return nAdults;
    }

    public int getnChilds() {
        return nChilds;
    }

    public int getnInfants() {
        return nInfants;
    }

    /**
     * The getter and setter follow bean naming for a boolean, so the property reads as wagon
     * through isWagon() and setWagon(boolean).
     */
    public boolean isWagon() {
        return isWagon;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDepartDate(long departDate) {
        this.departDate = departDate;
    }

    public void setDepartTime(String departTime) {
        this.departTime = departTime;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setDestinationName(String name) {
        destinationName = name;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSeatnumber(String seatnumber) {
        this.seatnumber = seatnumber;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceName(String name) {
        sourceName = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTicketUrl(String ticketUrl) {
        this.ticketUrl = ticketUrl;
    }

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setWagon(boolean isWagon) {
        this.isWagon = isWagon;
    }

    public void setWagonSize(int wagonSize) {
        this.wagonSize = wagonSize;
    }

    public void setWagonType(String wagonType) {
        this.wagonType = wagonType;
    }

    public void setnAdults(int nAdults) {
        this.nAdults = nAdults;
    }

    public void setnChilds(int nChilds) {
        this.nChilds = nChilds;
    }

    public void setnInfants(int nInfants) {
        this.nInfants = nInfants;
    }
}

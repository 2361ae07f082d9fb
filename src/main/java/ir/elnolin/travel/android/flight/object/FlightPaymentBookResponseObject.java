/*
 * Models the body returned after a flight booking, as Gson maps it from JSON: flight summary
 * strings, order, queue, transaction and PNR identifiers, a status code, an online-payment flag,
 * extras, and nested lists of itineraries and passengers. Field initializers give the flag false
 * and the lists empty ArrayLists, and Gson keeps these defaults when a key is absent. errorCode,
 * extras and transactionId have getters but no setters, so only deserialization fills them.
 */
package ir.elnolin.travel.android.flight.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FlightPaymentBookResponseObject implements Serializable {

    @SerializedName("airline")
    @Expose
    private String airline;
    @SerializedName("departs")
    @Expose
    private String departs;
    @SerializedName("destination")
    @Expose
    private String destination;
    /**
     * Read from the JSON key code; as a primitive int it stays 0 when the key is missing.
     */
    @SerializedName("code")
    @Expose
    private int errorCode;
    @SerializedName("extras")
    @Expose
    private FlightBookingExtrasObject extras;
    @SerializedName("flight_class")
    @Expose
    private String flightClass;
    /**
     * Held as a double although setFlightDate takes a long, which Java widens on assignment.
     */
    @SerializedName("flight_date")
    @Expose
    private double flightDate;
    @SerializedName("flight_num")
    @Expose
    private String flightNum;
    @SerializedName("order_id")
    @Expose
    private String orderId;
    @SerializedName("pnr")
    @Expose
    private String pnr;
    @SerializedName("queue_id")
    @Expose
    private String queueId;
    @SerializedName("source")
    @Expose
    private String source;
    @SerializedName("transaction_id")
    @Expose
    private String transactionId;
    /**
     * Mapped from online_payment_required and read through isPayment; false until the JSON sets
     * it.
     */
    @SerializedName("online_payment_required")
    @Expose
    private boolean payment = false;
    /**
     * A missing key keeps this empty list, but an explicit JSON null replaces it with null, so
     * getItineraries can return null.
     */
    @SerializedName("itineraries")
    @Expose
    private List<FlightForeignBookingItinerraryObject> itineraries = new ArrayList<>();
    @SerializedName("passenger_details")
    @Expose
    private List<FlightPaymentBookPassengerObject> passengerDetails = new ArrayList<>();

    public String getAirline() {
        return airline;
    }

    public String getDeparts() {
        return departs;
    }

    public String getDestination() {
        return destination;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public FlightBookingExtrasObject getExtras() {
        return extras;
    }

    public String getFlightClass() {
        return flightClass;
    }

    public double getFlightDate() {
        return flightDate;
    }

    public String getFlightNum() {
        return flightNum;
    }

    public List<FlightForeignBookingItinerraryObject> getItineraries() {
        return itineraries;
    }

    public String getOrderId() {
        return orderId;
    }

    public List<FlightPaymentBookPassengerObject> getPassengerDetails() {
        return passengerDetails;
    }

    public String getPnr() {
        return pnr;
    }

    public String getQueueId() {
        return queueId;
    }

    public String getSource() {
        return source;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public boolean isPayment() {
        return payment;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public void setDeparts(String departs) {
        this.departs = departs;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setFlightClass(String flightClass) {
        this.flightClass = flightClass;
    }

    /**
     * Widens the long into the double field, e.g. 1700000000L is stored as 1.7E9.
     */
    public void setFlightDate(long flightDate) {
        this.flightDate = flightDate;
    }

    public void setFlightNum(String flightNum) {
        this.flightNum = flightNum;
    }

    public void setItineraries(List<FlightForeignBookingItinerraryObject> itineraries) {
        this.itineraries = itineraries;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPassengerDetails(List<FlightPaymentBookPassengerObject> passengerDetails) {
        this.passengerDetails = passengerDetails;
    }

    public void setPayment(boolean payment) {
        this.payment = payment;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    public void setQueueId(String queueId) {
        this.queueId = queueId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Prints a subset of fields for debugging. It calls passengerDetails.toString() directly, so
     * it needs a non-null list, and flightDate appears in Double form, e.g. flightDate='1.7E9'.
     */
    @Override
    public String toString() {
        return "FlightPaymentBookResponseObject{" +
                "pnr='" + pnr + '\'' +
                ", passengerDetails=" + passengerDetails.toString() +
                ", flightNum='" + flightNum + '\'' +
                ", destination='" + destination + '\'' +
                ", source='" + source + '\'' +
                ", departs='" + departs + '\'' +
                ", flightClass='" + flightClass + '\'' +
                ", airline='" + airline + '\'' +
                ", flightDate='" + flightDate + '\'' +
                '}';
    }
}

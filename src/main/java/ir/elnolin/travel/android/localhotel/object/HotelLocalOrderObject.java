/*
 * Carries one order's data as a plain mutable holder: each private field has one getter and one
 * setter that read or write it directly, with no checks, conversions or links between fields.
 * Because it implements Serializable and declares no serialVersionUID, Java derives a version id
 * from the class shape, so adding, removing or retyping a field stops earlier serialized instances
 * from being read back.
 */
package ir.elnolin.travel.android.localhotel.object;

import java.io.Serializable;

public class HotelLocalOrderObject implements Serializable {

    private String orderId;
    /**
     * Primitive fields such as status start at 0 and String fields start at null until a setter
     * runs, so a fresh object reports 0 rather than an absent value for every int, long and float
     * field.
     */
    private int status;
    private String transactionId;
    /**
     * A float, while reservationTime is a long; nothing here converts one to the other, so each
     * must be read and written with its own type.
     */
    private float creationTime;

    private String ticket;
    private String route;
    private String handler;
    private int    benefitiary;
    private long reservationTime;

    private String flight_type;
    private String depart;
    private String destination;
    private String source;
    private String vehicle_code;
    private String passenger_lead;
    /**
     * The String ptrip_date and the int trip_date are separate fields; setting one leaves the
     * other as it was.
     */
    private String ptrip_date ;
    private int    trip_date ;
    private String _type ;
    private int    return_date ;
    /**
     * OfficialFactorId, RefundOrderId and Scope start with a capital letter, and their setters
     * assign them without this. because the parameter name differs in case, so it does not shadow
     * the field.
     */
    private int OfficialFactorId ;
    private int RefundOrderId ;
    private String Scope;
    private String flight_provider_type;
    private String company_code;

    public int getBenefitiary() {
        return benefitiary;
    }

    public String getCompany_code() {
        return company_code;
    }

    public float getCreationTime() {
        return creationTime;
    }

    public String getDepart() {
        return depart;
    }

    public String getDestination() {
        return destination;
    }

    public String getFlight_provider_type() {
        return flight_provider_type;
    }

    public String getFlight_type() {
        return flight_type;
    }

    public String getHandler() {
        return handler;
    }

    public int getOfficialFactorId() {
        return OfficialFactorId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPassenger_lead() {
        return passenger_lead;
    }

    public String getPtrip_date() {
        return ptrip_date;
    }

    public int getRefundOrderId() {
        return RefundOrderId;
    }

    public long getReservationTime() {
        return reservationTime;
    }

    public int getReturn_date() {
        return return_date;
    }

    public String getRoute() {
        return route;
    }

    public String getScope() {
        return Scope;
    }

    public String getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public String getTicket() {
        return ticket;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public int getTrip_date() {
        return trip_date;
    }

    public String getVehicle_code() {
        return vehicle_code;
    }

    public String get_type() {
        return _type;
    }


    public void setBenefitiary(int benefitiary) {
        this.benefitiary = benefitiary;
    }

    public void setCompany_code(String company_code) {
        this.company_code = company_code;
    }

    public void setCreationTime(float creationTime) {
        this.creationTime = creationTime;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setFlight_provider_type(String flight_provider_type) {
        this.flight_provider_type = flight_provider_type;
    }

    public void setFlight_type(String flight_type) {
        this.flight_type = flight_type;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    public void setOfficialFactorId(int officialFactorId) {
        OfficialFactorId = officialFactorId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPassenger_lead(String passenger_lead) {
        this.passenger_lead = passenger_lead;
    }

    public void setPtrip_date(String ptrip_date) {
        this.ptrip_date = ptrip_date;
    }

    public void setRefundOrderId(int refundOrderId) {
        RefundOrderId = refundOrderId;
    }

    public void setReservationTime(long reservationTime) {
        this.reservationTime = reservationTime;
    }

    public void setReturn_date(int return_date) {
        this.return_date = return_date;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setScope(String scope) {
        Scope = scope;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setTrip_date(int trip_date) {
        this.trip_date = trip_date;
    }

    public void setVehicle_code(String vehicle_code) {
        this.vehicle_code = vehicle_code;
    }

    public void set_type(String _type) {
        this._type = _type;
    }
}

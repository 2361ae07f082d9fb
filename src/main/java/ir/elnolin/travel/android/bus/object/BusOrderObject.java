/*
 * Plain mutable holder for a bus order: identifiers, company and vehicle codes, route and trip
 * data, reservation time, transaction and ticket references, and status codes. It has no
 * serialization annotations and no logic, so each field starts at the Java default, null for
 * strings and zero for numbers, until its setter is called. Each getter returns its field
 * unchanged and each setter stores its argument without checks, so callers must set whichever
 * fields a later reader needs.
 */
package ir.elnolin.travel.android.bus.object;

import java.io.Serializable;

public class BusOrderObject implements Serializable {

    /**
     * Field names mix capitalized, underscored and camelCase styles, and the accessor names follow
     * them, so renaming a field also means renaming its getter and setter and every call to them.
     */
    private String Role;
    private String orderId;
    private String handler;
    private String Scope;

    private String _type;
    private String company_code;
    private String passenger_lead;
    private String vehicle_code;
    private String source;
    private String destination;
    private String flight_type;
    /**
     * trip_date is held as an int and ptrip_date as a String; each is set on its own, and nothing
     * here keeps the two consistent.
     */
    private int trip_date;
    private String ptrip_date;
    /**
     * The only long field; the other numbers are ints.
     */
    private long reservationTime;
    private String transactionId;
    private String ticket;
    private int status;
    private int OfficialFactorId;
    private int benefitiary;
    private int RefundOrderId;
    private String flight_provider_type;
    private String depart;
    private String route;

    public int getBenefitiary() {
        return benefitiary;
    }

    public String getCompany_code() {
        return company_code;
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

    public String getRole() {

        return Role;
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

    /**
     * The parameter differs from the field only in its first letter's case, so the plain
     * assignment reaches the field without this; setRefundOrderId, setRole and setScope work the
     * same way.
     */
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

    public void setRole(String role) {
        Role = role;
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

    /**
     * Stores the argument named type in the _type field that get_type reads.
     */
    public void set_type(String type) {
        this._type = type;
    }
}

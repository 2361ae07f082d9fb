/*
 * Holds one flight order record. It has several ids (orderId, RefundOrderId, OfficialFactorId,
 * transactionId), route and carrier strings, a date as both an int (trip_date) and a String
 * (ptrip_date), a long reservationTime, an int status and a ticket string. The accessors each read
 * or write one field with no checks. No field has an initializer, so Strings start null and
 * numbers start at 0. Field names mix snake_case, leading capitals and a leading underscore, and
 * the accessor names follow them (get_type, getTrip_date, getPassenger_lead), so callers must use
 * those forms.
 */
package ir.elnolin.travel.android.flight.object;

import java.io.Serializable;

public class FlightOrderObject implements Serializable {
    /**
     * RefundOrderId and OfficialFactorId begin with a capital letter, and their setters depend on
     * that difference from the lowercase parameter names.
     */
    private int RefundOrderId, benefitiary, OfficialFactorId, trip_date, status;
    private long reservationTime;
    /**
     * Fifteen String fields share this one declaration; _type is reached through get_type and
     * set_type, and Scope is capitalized like the int ids above.
     */
    private String _type, company_code, depart, destination, flight_provider_type, flight_type, handler, orderId, passenger_lead, ptrip_date, Scope, source, vehicle_code, transactionId, ticket;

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
     * The parameter officialFactorId and the field OfficialFactorId differ only in their first
     * letter, so this bare assignment targets the field. Renaming the parameter to match the field
     * would turn it into a self-assignment that leaves the field at 0.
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

    /**
     * Relies on the same case difference as setOfficialFactorId: refundOrderId is the parameter
     * and RefundOrderId is the field.
     */
    public void setRefundOrderId(int refundOrderId) {
        RefundOrderId = refundOrderId;
    }

    public void setReservationTime(long reservationTime) {
        this.reservationTime = reservationTime;
    }

    /**
     * Here too, lowercase scope is the parameter and capitalized Scope is the field, so no this.
     * is needed.
     */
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

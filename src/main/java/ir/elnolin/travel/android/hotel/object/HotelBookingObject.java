/*
 * Gson-mapped record of one hotel booking, built by deserialization and read through plain
 * getters, with setters for filling or changing it by hand. It nests confirmation entries, policy
 * entries and a customer object. Most values, including the check-in and check-out values, rating,
 * refundability and balance, are kept as the raw JSON strings, so any parsing or formatting is up
 * to the caller. Every field carries @Expose, so each one stays included even when Gson is set to
 * handle only exposed fields.
 */
package ir.elnolin.travel.android.hotel.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HotelBookingObject implements Serializable {

    /**
     * Kept exactly as the server sends it; no date or time format is enforced or parsed here.
     */
    @com.google.gson.annotations.Expose
    @SerializedName("checkin")
    private String checkin;

    /**
     * The _from and _to values use separate JSON keys and are stored beside checkin and checkout;
     * nothing in this class relates or compares them.
     */
    @com.google.gson.annotations.Expose
    @SerializedName("checkin_from")
    private String checkinFrom;

    @com.google.gson.annotations.Expose
    @SerializedName("checkout")
    private String checkout;

    @com.google.gson.annotations.Expose
    @SerializedName("checkout_to")
    private String checkoutTo;

    @com.google.gson.annotations.Expose
    @SerializedName("client_nationality")
    private String clientNationality;

    /**
     * The list stays null when the key is absent or null, while an empty JSON array gives an empty
     * list, so callers must handle both cases.
     */
    @com.google.gson.annotations.Expose
    @SerializedName("confirmation_numbers")
    private List<HotelBookingConfirmationNumberObject> confirmationNumbers = null;

    @com.google.gson.annotations.Expose
    @SerializedName("created_at")
    private String createdAt;

    @com.google.gson.annotations.Expose
    @SerializedName("currency")
    private String currency;

    /**
     * Nested object mapped by Gson. Java serialization of a booking also requires this object's
     * class, and the classes of the list contents, to be serializable.
     */
    @com.google.gson.annotations.Expose
    @SerializedName("customer")
    private HotelBookingCustomerObject customer;

    @com.google.gson.annotations.Expose
    @SerializedName("destination_code")
    private String destinationCode;

    @com.google.gson.annotations.Expose
    @SerializedName("destination_name")
    private String destinationName;

    @com.google.gson.annotations.Expose
    @SerializedName("hotel_address")
    private String hotelAddress;

    @com.google.gson.annotations.Expose
    @SerializedName("hotel_code")
    private String hotelCode;

    @com.google.gson.annotations.Expose
    @SerializedName("hotel_name")
    private String hotelName;

    @com.google.gson.annotations.Expose
    @SerializedName("hotel_phone")
    private String hotelPhone;

    /**
     * The rating is a string rather than a number. A caller that needs a number must parse it and
     * handle null or non-numeric text.
     */
    @com.google.gson.annotations.Expose
    @SerializedName("hotel_rating")
    private String hotelRating;

    @com.google.gson.annotations.Expose
    @SerializedName("mealtype_code")
    private String mealtypeCode;

    /**
     * Stored as a string rather than a boolean, so the values it can take depend entirely on what
     * the server sends.
     */
    @com.google.gson.annotations.Expose
    @SerializedName("nonrefundable")
    private String nonrefundable;

    @com.google.gson.annotations.Expose
    @SerializedName("order_key")
    private String orderKey;

    /**
     * Same null default as confirmationNumbers: a missing key leaves null, not an empty list.
     */
    @com.google.gson.annotations.Expose
    @SerializedName("policies")
    private List<HotelBookingPolicyObject> policies = null;

    /**
     * Boxed Double, so a missing or null price yields null rather than 0, and unboxing it without
     * a check throws NullPointerException.
     */
    @com.google.gson.annotations.Expose
    @SerializedName("price")
    private Double price;

    @com.google.gson.annotations.Expose
    @SerializedName("reference")
    private String reference;

    @com.google.gson.annotations.Expose
    @SerializedName("special_request")
    private String specialRequest;

    @com.google.gson.annotations.Expose
    @SerializedName("status")
    private String status;

    /**
     * The field and its accessors keep the underscore name, while Gson maps the field through the
     * annotation, so renaming the Java field does not change the JSON key.
     */
    @com.google.gson.annotations.Expose
    @SerializedName("transaction_id")
    private String transaction_id;

    @com.google.gson.annotations.Expose
    @SerializedName("user_current_balance")
    private String currentBalance;

    public String getCheckin() {
        return checkin;
    }

    public String getCheckinFrom() {
        return checkinFrom;
    }

    public String getCheckout() {
        return checkout;
    }

    public String getCheckoutTo() {
        return checkoutTo;
    }

    public String getClientNationality() {
        return clientNationality;
    }

    public List<HotelBookingConfirmationNumberObject> getConfirmationNumbers() {
        return confirmationNumbers;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCurrency() {
        return currency;
    }

    public HotelBookingCustomerObject getCustomer() {
        return customer;
    }

    public String getDestinationCode() {
        return destinationCode;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public String getHotelAddress() {
        return hotelAddress;
    }

    public String getHotelCode() {
        return hotelCode;
    }

    public String getHotelName() {
        return hotelName;
    }

    public String getHotelPhone() {
        return hotelPhone;
    }

    public String getHotelRating() {
        return hotelRating;
    }

    public String getMealtypeCode() {
        return mealtypeCode;
    }

    public String getNonrefundable() {
        return nonrefundable;
    }

    public String getOrderKey() {
        return orderKey;
    }

    public List<HotelBookingPolicyObject> getPolicies() {
        return policies;
    }

    public Double getPrice() {
        return price;
    }

    public String getReference() {
        return reference;
    }

    public String getSpecialRequest() {
        return specialRequest;
    }

    public String getStatus() {
        return status;

    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public String getCurrentBalance() {
        return currentBalance;
    }

    /**
     * Primitive boolean, so when the key is missing it keeps its default false instead of becoming
     * null.
     */
    @com.google.gson.annotations.Expose
    @SerializedName("bookable")
    private boolean bookable;

    public boolean isBookable() {
        return bookable;
    }

    /**
     * Mapped from online_payment_required. Like bookable, an absent key means false.
     */
    @com.google.gson.annotations.Expose
    @SerializedName("online_payment_required")
    private boolean requiredPayment;


    public boolean isRequiredPayment() {
        return requiredPayment;
    }

    public void setBookable(boolean bookable) {
        this.bookable = bookable;
    }

    public void setCheckin(String checkin) {
        this.checkin = checkin;
    }

    public void setCheckinFrom(String checkinFrom) {
        this.checkinFrom = checkinFrom;
    }

    public void setCheckout(String checkout) {
        this.checkout = checkout;
    }

    public void setCheckoutTo(String checkoutTo) {
        this.checkoutTo = checkoutTo;
    }

    public void setClientNationality(String clientNationality) {
        this.clientNationality = clientNationality;
    }

    public void setConfirmationNumbers(List<HotelBookingConfirmationNumberObject> confirmationNumbers) {
        this.confirmationNumbers = confirmationNumbers;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCurrentBalance(String currentBalance) {
        this.currentBalance = currentBalance;
    }

    public void setCustomer(HotelBookingCustomerObject customer) {
        this.customer = customer;
    }

    public void setDestinationCode(String destinationCode) {
        this.destinationCode = destinationCode;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public void setHotelAddress(String hotelAddress) {
        this.hotelAddress = hotelAddress;
    }

    public void setHotelCode(String hotelCode) {
        this.hotelCode = hotelCode;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public void setHotelPhone(String hotelPhone) {
        this.hotelPhone = hotelPhone;
    }

    public void setHotelRating(String hotelRating) {
        this.hotelRating = hotelRating;
    }

    public void setMealtypeCode(String mealtypeCode) {
        this.mealtypeCode = mealtypeCode;
    }

    public void setNonrefundable(String nonrefundable) {
        this.nonrefundable = nonrefundable;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public void setPolicies(List<HotelBookingPolicyObject> policies) {
        this.policies = policies;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setRequiredPayment(boolean requiredPayment) {
        this.requiredPayment = requiredPayment;
    }

    public void setSpecialRequest(String specialRequest) {
        this.specialRequest = specialRequest;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

}

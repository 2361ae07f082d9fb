/*
 * Describes one passenger entry of a booking response as Gson maps it from JSON, with the fee
 * breakdown parsed into its own nested object. Every value except feeDetails is a string, even
 * keys such as is_primary, input_validated and bt_required, so callers test them by string
 * comparison rather than as booleans. Getters and setters are plain field access, and toString
 * builds a one-line debug summary.
 */
package ir.elnolin.travel.android.flight.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlightPaymentBookPassengerObject implements Serializable {

    /**
     * Kept as the raw JSON string; nothing here parses or checks its format, so callers must
     * handle whatever text the server sends.
     */
    @SerializedName("birth_date")
    @Expose
    private String birthDate;
    @SerializedName("bt_required")
    @Expose
    private String btRequired;
    @SerializedName("doc_id")
    @Expose
    private String docId;
    @SerializedName("doc_type")
    @Expose
    private String docType;
    /**
     * Nested JSON object mapped to its own class; it stays null when the response has no
     * fee_details key.
     */
    @SerializedName("fee_details")
    @Expose
    private FlightPaymentBookFeeDetailsObject feeDetails;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("input_validated")
    @Expose
    private String inputValidated;
    /**
     * A string rather than a boolean, so a check for the primary passenger must compare text.
     */
    @SerializedName("is_primary")
    @Expose
    private String isPrimary;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("nationality")
    @Expose
    private String nationality;
    @SerializedName("passport_expires")
    @Expose
    private String passportExpiry;
    @SerializedName("passport_number")
    @Expose
    private String passportNumber;
    @SerializedName("ticket_number")
    @Expose
    private String ticketNumber;
    @SerializedName("type")
    @Expose
    private String type;

    public String getBirthDate() {
        return birthDate;
    }

    public String getBtRequired() {
        return btRequired;
    }

    public String getDocId() {
        return docId;
    }

    public String getDocType() {
        return docType;
    }

    public FlightPaymentBookFeeDetailsObject getFeeDetails() {
        return feeDetails;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getInputValidated() {
        return inputValidated;
    }

    public String getIsPrimary() {
        return isPrimary;
    }

    public String getLastName() {
        return lastName;
    }

    public String getNationality() {
        return nationality;
    }

    public String getPassportExpiry() {
        return passportExpiry;
    }

    public String getPassportNumber() {
        return passportNumber;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public String getType() {
        return type;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setBtRequired(String btRequired) {
        this.btRequired = btRequired;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setFeeDetails(FlightPaymentBookFeeDetailsObject feeDetails) {
        this.feeDetails = feeDetails;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setInputValidated(String inputValidated) {
        this.inputValidated = inputValidated;
    }

    public void setIsPrimary(String isPrimary) {
        this.isPrimary = isPrimary;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setPassportExpiry(String passportExpiry) {
        this.passportExpiry = passportExpiry;
    }

    public void setPassportNumber(String passportNumber) {
        this.passportNumber = passportNumber;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Covers every field except passportNumber and passportExpiry. Null values print as the text
     * null, and feeDetails goes through FlightPaymentBookFeeDetailsObject's inherited
     * Object.toString, so it shows a class name and hash code rather than the amounts.
     */
    @Override
    public String toString() {
        return "FlightPaymentBookPassengerObject{" +
                "docType='" + docType + '\'' +
                ", firstName='" + firstName + '\'' +
                ", isPrimary='" + isPrimary + '\'' +
                ", inputValidated='" + inputValidated + '\'' +
                ", btRequired='" + btRequired + '\'' +
                ", ticketNumber='" + ticketNumber + '\'' +
                ", type='" + type + '\'' +
                ", lastName='" + lastName + '\'' +
                ", feeDetails=" + feeDetails +
                ", gender='" + gender + '\'' +
                ", birthDate='" + birthDate + '\'' +
                ", nationality='" + nationality + '\'' +
                ", docId='" + docId + '\'' +
                '}';
    }
}

/*
 * Gson shape of the reply to a booking or payment request. It carries success and warning flags
 * with their messages, a status code, the created order and transaction ids, the currency, and
 * whether online payment is required.
 */
package ir.elnolin.travel.android.travel_insurance.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TravelInsurancePaymentBookResponseObject implements Serializable {

    /**
     * Apart from payment, no field has an initializer, so an absent key leaves a boolean false,
     * statusCode 0 and a string null.
     */
    @Expose
    @SerializedName("has_success")
    private boolean hasSuccess;

    @Expose
    @SerializedName("has_warning")
    private boolean hasWarning;

    /**
     * This is read from the "error" key, whereas TravelInsuranceListObject reads "errorMessage".
     */
    @Expose
    @SerializedName("error")
    private String errorMessage;

    @Expose
    @SerializedName("warning")
    private String warningMessage;

    @Expose
    @SerializedName("status_code")
    private int statusCode;

    @Expose
    @SerializedName("order_id")
    private String orderId;

    @Expose
    @SerializedName("transaction_id")
    private String transactionId;

    @Expose
    @SerializedName("currency")
    private String currency;

    /**
     * Mapped from online_payment_required and returned by isPayment. It stays false when that key
     * is absent.
     */
    @Expose
    @SerializedName("online_payment_required")
    private boolean payment = false;

    public String getCurrency() {
        return currency;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getWarningMessage() {
        return warningMessage;
    }

    public boolean hasSuccess() {
        return hasSuccess;
    }

    public boolean hasWarning() {
        return hasWarning;
    }

    public boolean isPayment() {
        return payment;
    }
}

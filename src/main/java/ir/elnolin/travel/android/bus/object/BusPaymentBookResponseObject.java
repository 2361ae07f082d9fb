/*
 * Gson-mapped result of a bus booking or payment request: an error flag and message, status, order
 * and transaction ids, ticket number, and whether online payment is required.
 */
package ir.elnolin.travel.android.bus.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BusPaymentBookResponseObject implements Serializable {


    @Expose
    @SerializedName("error_message")
    private String error_message;
    @Expose
    @SerializedName("ticket_number")
    private String ticketNumber;
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("order_id")
    private String orderId;
    @Expose
    @SerializedName("error")
    private boolean error;

    @Expose
    @SerializedName("transaction_id")
    private String transactionId;


    /**
     * Starts false, and the constructor never sets it, so isPayment can return true only when
     * parsed JSON carries online_payment_required as true.
     */
    @Expose
    @SerializedName("online_payment_required")
    private boolean payment = false;

    /**
     * Builds a response in code, setting every field except online_payment_required; the message
     * argument is stored in error_message.
     */
    public BusPaymentBookResponseObject(String transactionId, String orderId, boolean error, String ticket, String message, int status) {
        this.transactionId = transactionId;
        this.orderId = orderId;
        this.error_message = message;
        this.status = status;
        this.error = error;
        this.ticketNumber = ticket;
    }


    public String getOrderId() {
        return orderId;
    }

    public int getStatus() {
        return status;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public boolean hasError() {
        return error;
    }

    public boolean isPayment() {
        return payment;
    }
}

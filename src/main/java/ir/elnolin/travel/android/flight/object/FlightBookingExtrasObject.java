/*
 * Gson model for four identifiers returned with a flight booking: order, transaction, session and
 * unique ids. The JSON keys use two spellings, snake_case for the first two and capitalized for
 * SessionId and UniqueId, so each @SerializedName value must match the server exactly.
 */
package ir.elnolin.travel.android.flight.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlightBookingExtrasObject implements Serializable {

    /**
     * orderId and transactionId have no setters, so only deserialization fills them.
     */
    @SerializedName("order_id")
    @Expose
    private String orderId;
    @SerializedName("transaction_id")
    @Expose
    private String transactionId;
    /**
     * Unlike orderId and transactionId, sessionId and uniqueId have setters, so code can also
     * assign them after deserialization.
     */
    @SerializedName("SessionId")
    @Expose
    private String sessionId;
    @SerializedName("UniqueId")
    @Expose
    private String uniqueId;

    public String getOrderId() {
        return orderId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}

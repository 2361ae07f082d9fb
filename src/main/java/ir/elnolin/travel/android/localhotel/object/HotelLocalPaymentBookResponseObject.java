/*
 * Receives the booking response through Gson, with each field bound to the JSON key in its
 * @SerializedName. @Expose only matters if the Gson instance was built to exclude unannotated
 * fields.
 */
package ir.elnolin.travel.android.localhotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotelLocalPaymentBookResponseObject implements Serializable {

    @SerializedName("order_id")
    @Expose
    private String orderId;

    @SerializedName("queue_id")
    @Expose
    private String queueId;

    /**
     * Bound to online_payment_required; when that key is absent the field keeps false.
     */
    @SerializedName("online_payment_required")
    @Expose
    private boolean payment = false;


    /**
     * Has a getter but no setter, so only Gson's reflection fills it.
     */
    @SerializedName("transaction_id")
    @Expose
    private String transactionId;


    public String getOrderId() {
        return orderId;
    }

    public String getQueueId() {
        return queueId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public boolean isPayment() {
        return payment;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayment(boolean payment) {
        this.payment = payment;
    }

    public void setQueueId(String queueId) {
        this.queueId = queueId;
    }
}

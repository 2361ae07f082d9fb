/*
 * Carries booking follow-up data that Gson fills from snake_case JSON keys: order and transaction
 * ids, ticket serial, trip date and passenger count, all read-only afterwards.
 */
package ir.elnolin.travel.android.train.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TrainBookingExtrasObject implements Serializable {

    @Expose
    @SerializedName("order_id")
    private String orderId;

    @Expose
    @SerializedName("transaction_id")
    private String transactionId;

    @Expose
    @SerializedName("ticket_serial_number")
    private String ticketSerialNumber;

    /**
     * Read as a double rather than a long, so a trip_date holding a fraction is kept as is.
     */
    @Expose
    @SerializedName("trip_date")
    private double departDate;

    @Expose
    @SerializedName("passenger_num")
    private int numOfPassengers;

    public double getDepartDate() {
        return departDate;
    }

    public int getNumOfPassengers() {
        return numOfPassengers;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTicketSerialNumber() {
        return ticketSerialNumber;
    }

    public String getTransactionId() {
        return transactionId;
    }

}

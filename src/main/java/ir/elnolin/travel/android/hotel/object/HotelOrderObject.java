/*
 * Holds a hotel order as Gson reads it: the order id, a status code, a creation time, a handler
 * string, and the nested booking reply under "book_response". Getters and setters only pass values
 * through.
 */
package ir.elnolin.travel.android.hotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class HotelOrderObject implements Serializable
{

    @Expose
    @SerializedName("book_handler")
    private String bookHandler;
    /**
     * Null when the order has no "book_response" object yet, so callers must check it before
     * reading booking details.
     */
    @Expose
    @SerializedName("book_response")
    private HotelBookingObject bookingObject;
    /**
     * Read as a double with no unit or time zone applied here. Any conversion to a date has to
     * happen where it is displayed.
     */
    @Expose
    @SerializedName("creation_time")
    private double createTime;
    @Expose
    @SerializedName("id")
    private String orderId;
    /**
     * An integer code that this class does not interpret; it is 0 when the key is absent.
     */
    @Expose
    @SerializedName("status")
    private int status;

    public String getBookHandler()
    {
        return bookHandler;
    }

    public void setBookHandler(String bookHandler)
    {
        this.bookHandler = bookHandler;
    }

    public HotelBookingObject getBookingObject()
    {
        return bookingObject;
    }

    public void setBookingObject(HotelBookingObject bookingObject)
    {
        this.bookingObject = bookingObject;
    }

    public double getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(double createTime)
    {
        this.createTime = createTime;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

}

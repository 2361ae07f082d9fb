/*
 * A serializable holder for one ticket code. Gson maps it to the JSON key "ticket_code" and
 * exposes it, and the constructor sets it to "" so it is never null by default.
 */
package ir.elnolin.travel.android.flight.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlightTicketObject implements Serializable
{
    @Expose
    @SerializedName("ticket_code")
    private String ticket_code;

    public FlightTicketObject()
    {
        ticket_code = "";
    }

    public String getTicket_code()
    {
        return ticket_code;
    }

    public void setTicket_code(String ticket_code)
    {
        this.ticket_code = ticket_code;
    }
}

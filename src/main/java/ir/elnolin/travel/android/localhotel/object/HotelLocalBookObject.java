/*
 * Gson data holder for a booking reply that carries a single ticket code, read from the JSON key
 * "ticket_code" and reached through one getter and one setter.
 */
package ir.elnolin.travel.android.localhotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotelLocalBookObject implements Serializable {
    @Expose
    @SerializedName("ticket_code")
    private String ticket_code;

    public String getTicket_code() {
        return ticket_code;
    }

    public void setTicket_code(String ticket_code) {
        this.ticket_code = ticket_code;
    }
}

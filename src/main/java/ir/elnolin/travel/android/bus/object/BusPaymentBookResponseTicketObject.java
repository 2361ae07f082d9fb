/*
 * Gson-mapped ticket details returned after booking: company, ticket number, status, source and
 * destination with their terminals, departure, bus type and bus id. All fields are strings with no
 * initial values and there are no setters, so a key missing from the JSON leaves its getter
 * returning null.
 */
package ir.elnolin.travel.android.bus.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BusPaymentBookResponseTicketObject implements Serializable {

    @Expose
    @SerializedName("company")
    private String companyName;

    @Expose
    @SerializedName("ticket_number")
    private String ticketNumber;

    /**
     * Status is read as a string here, while the booking response holds its status as an int.
     */
    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("source")
    private String source;

    @Expose
    @SerializedName("source_terminal")
    private String sourceTerminal;

    @Expose
    @SerializedName("destination")
    private String destination;

    @Expose
    @SerializedName("destination_terminal")
    private String destinationTerminal;

    /**
     * The JSON key departure is read into departDate and returned by getDepartDate.
     */
    @Expose
    @SerializedName("departure")
    private String departDate;

    @Expose
    @SerializedName("bus_type")
    private String busType;

    @Expose
    @SerializedName("bus_id")
    private String busId;

    public String getBusId() {
        return busId;
    }

    public String getBusType() {
        return busType;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDepartDate() {
        return departDate;
    }

    public String getDestination() {
        return destination;
    }

    public String getDestinationTerminal() {
        return destinationTerminal;
    }

    public String getSource() {
        return source;
    }

    public String getSourceTerminal() {
        return sourceTerminal;
    }

    public String getStatus() {
        return status;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }
}

/*
 * Gson model pairing an airline and a source and destination with a list of CategoryRules entries.
 * Apart from the accessors it holds no logic.
 */
package ir.elnolin.travel.android.flight.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FlightForeignRollsObject implements Serializable {

    /**
     * Read from the singular JSON key "detail". The list has no initializer, so unlike
     * CancellationRulesFlight's list it is null when the key is absent, and callers must check
     * before iterating.
     */
    @SerializedName("detail")
    @Expose
    private List<CategoryRules> details;
    @SerializedName("destination")
    @Expose
    private String destination;
    @SerializedName("airline")
    @Expose
    private String airline;
    @SerializedName("source")
    @Expose
    private String source;

    public String getAirline() {
        return airline;
    }

    public String getDestination() {
        return destination;
    }

    public List<CategoryRules> getDetails() {
        return details;
    }

    public String getSource() {
        return source;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setDetails(List<CategoryRules> details) {
        this.details = details;
    }

    public void setSource(String source) {
        this.source = source;
    }
}

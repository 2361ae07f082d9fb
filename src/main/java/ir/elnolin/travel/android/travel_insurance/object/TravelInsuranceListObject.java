/*
 * Top-level Gson shape of the plan list response: the list of plans, success and warning flags
 * with their messages, and a numeric status code. The flags start false, the messages empty and
 * the code 0. A response that lacks those keys therefore reads as neither a success nor a warning.
 */
package ir.elnolin.travel.android.travel_insurance.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TravelInsuranceListObject implements Serializable {
    @Expose
    @SerializedName("items")
    private List<TravelInsuranceListItemsObject> items;
    @Expose
    @SerializedName("has_success")
    private boolean hasSuccess = false;

    @Expose
    @SerializedName("has_warning")
    private boolean hasWarning = false;

    /**
     * The JSON key here is "errorMessage", unlike the snake_case keys around it.
     */
    @Expose
    @SerializedName("errorMessage")
    private String errorMessage = "";

    @Expose
    @SerializedName("warning")
    private String warning = "";

    @Expose
    @SerializedName("status_code")
    private int statusCode = 0;

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<TravelInsuranceListItemsObject> getItems() {
        return items;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getWarning() {
        return warning;
    }

    public boolean isHasSuccess() {
        return hasSuccess;
    }

    public boolean isHasWarning() {
        return hasWarning;
    }
}

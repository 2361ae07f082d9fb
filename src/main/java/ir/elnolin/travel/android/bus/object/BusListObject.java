/*
 * Gson-mapped record for one bus offer in a search list: company, source and destination ids,
 * names and terminals, price parts, seats left and departure. Every field but extras starts with
 * an empty or zero value. companyCode is the only field with a setter, so it alone can be changed
 * after parsing.
 */
package ir.elnolin.travel.android.bus.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BusListObject implements Serializable {

    @Expose
    @SerializedName("company")
    private String company = "";

    @Expose
    @SerializedName("company_code")
    private String companyCode = "";

    @Expose
    @SerializedName("source_name")
    private String sourceName = "";

    /**
     * Numeric city ids, kept alongside the display names read from source_name and
     * destination_name.
     */
    @Expose
    @SerializedName("source")
    private int source = 0;

    @Expose
    @SerializedName("source_terminal")
    private String sourceTerminal = "";

    @Expose
    @SerializedName("id")
    private int id = 0;

    /**
     * Has no initial value, so it stays null when the JSON has no extras key.
     */
    @Expose
    @SerializedName("extras")
    private BusListExtrasObject extras;

    /**
     * Fee, discounts and price are read as separate floats; nothing here combines them.
     */
    @Expose
    @SerializedName("fee")
    private float fee = 0;

    @Expose
    @SerializedName("discounts")
    private float discounts = 0;

    @Expose
    @SerializedName("price")
    private float price = 0;

    @Expose
    @SerializedName("destination")
    private int destination = 0;

    @Expose
    @SerializedName("destination_terminal")
    private String destinationTerminal = "";

    @Expose
    @SerializedName("destination_name")
    private String destinationName = "";

    @Expose
    @SerializedName("type")
    private String type = "";

    @Expose
    @SerializedName("remain")
    private int remain = 0;

    /**
     * Date is read as a JSON number into a double, while departure is kept as the raw string.
     */
    @Expose
    @SerializedName("date")
    private double date = 0.0;

    /**
     * The JSON key is departure, while the field and its getter use the depart-time name.
     */
    @Expose
    @SerializedName("departure")
    private String departTime = "";

    public String getCompany() {
        return company;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public double getDate() {
        return date;
    }

    public String getDepartTime() {
        return departTime;
    }

    public int getDestination() {
        return destination;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public String getDestinationTerminal() {
        return destinationTerminal;
    }

    public float getDiscounts() {
        return discounts;
    }

    public BusListExtrasObject getExtras() {
        return extras;
    }

    public float getFee() {
        return fee;
    }

    public int getId() {
        return id;
    }

    public float getPrice() {
        return price;
    }

    public int getRemain() {
        return remain;
    }

    public int getSource() {
        return source;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourceTerminal() {
        return sourceTerminal;
    }

    public String getType() {
        return type;
    }

    /**
     * The only mutator in the class, letting a caller replace the company code after parsing.
     */
    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }
}

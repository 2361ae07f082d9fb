/*
 * One train row as received, mapped by Gson with JSON names that often differ from the field
 * names, such as is_compartment to isWagon, compartment_capacity to wagonSize, company to
 * companyCode and price_after_discount to price. The nested facilities and extras objects are
 * mapped by their own classes. The initializer gives most fields defaults so that absent keys do
 * not leave them null.
 */
package ir.elnolin.travel.android.train.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TrainsListObject implements Serializable {

    /**
     * Kept as text here, while TrainSearchResult stores the seat count as an int.
     */
    @Expose
    @SerializedName("available")
    private String available;
    /**
     * Numeric here, while TrainSearchResult keeps the train number as a String.
     */
    @Expose
    @SerializedName("train_number")
    private int trainNumber;
    /**
     * Time string kept as received; its format is not checked here.
     */
    @Expose
    @SerializedName("arrive")
    private String arrive;
    @Expose
    @SerializedName("depart")
    private String depart;
    @Expose
    @SerializedName("is_compartment")
    private boolean isWagon;
    @Expose
    @SerializedName("compartment_capacity")
    private int wagonSize;
    @Expose
    @SerializedName("wagon_type")
    private int wagonType;
    @Expose
    @SerializedName("wagon_number")
    private String wagonNumber;
    @Expose
    @SerializedName("wagon_name")
    private String wagon_name;
    @Expose
    @SerializedName("wagon_type_class_title")
    private String wagon_type_class_title;
    @Expose
    @SerializedName("scope")
    private String scope;
    /**
     * Nested object; it is null when the key is absent, so getFacilities can return null.
     */
    @Expose
    @SerializedName("facilities")
    private TrainsListFacilitiesObject facilities;
    @Expose
    @SerializedName("company")
    private String companyCode;
    /**
     * Stored as a float; TrainSearchResult holds the price as a double.
     */
    @Expose
    @SerializedName("price_after_discount")
    private float price;
    @Expose
    @SerializedName("extras")
    private TrainsListExtrasObject extras;

    {
        // Runs through the implicit no-arg constructor, which Gson uses when one exists, so keys
        // missing from the JSON keep these values. wagon_name, wagon_type_class_title, scope,
        // facilities, extras and price get no entry here: when their keys are absent, the objects
        // stay null and price stays 0.
        available = "";
        trainNumber = 0;
        arrive = "";
        depart = "";
        isWagon = false;
        wagonSize = 0;
        wagonType = 0;
        wagonNumber = "";
        companyCode = "";
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public int getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(int trainNumber) {
        this.trainNumber = trainNumber;
    }

    public String getArrive() {
        return arrive;
    }

    public void setArrive(String arrive) {
        this.arrive = arrive;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public boolean isWagon() {
        return isWagon;
    }

    public void setWagon(boolean wagon) {
        isWagon = wagon;
    }

    public int getWagonSize() {
        return wagonSize;
    }

    public void setWagonSize(int wagonSize) {
        this.wagonSize = wagonSize;
    }

    public int getWagonType() {
        return wagonType;
    }

    public void setWagonType(int wagonType) {
        this.wagonType = wagonType;
    }

    public String getWagonNumber() {
        return wagonNumber;
    }

    public void setWagonNumber(String wagonNumber) {
        this.wagonNumber = wagonNumber;
    }

    public String getWagon_name() {
        return wagon_name;
    }

    public void setWagon_name(String wagon_name) {
        this.wagon_name = wagon_name;
    }

    public String getWagon_type_class_title() {
        return wagon_type_class_title;
    }

    public void setWagon_type_class_title(String wagon_type_class_title) {
        this.wagon_type_class_title = wagon_type_class_title;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public TrainsListFacilitiesObject getFacilities() {
        return facilities;
    }

    public void setFacilities(TrainsListFacilitiesObject facilities) {
        this.facilities = facilities;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }


    public TrainsListExtrasObject getExtras() {
        return extras;
    }

    public void setExtras(TrainsListExtrasObject extras) {
        this.extras = extras;
    }

}

/*
 * Maps one insurance plan from a list response through Gson's serialized names: a code, titles in
 * two languages, a cover limit, extras, its covers and its pricing. Price, discount and discount
 * percentage arrive as strings rather than numbers, so callers must parse them. When a key is
 * missing, these three keep "0" and the text fields keep "".
 */
package ir.elnolin.travel.android.travel_insurance.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TravelInsuranceListItemsObject implements Serializable {
    /**
     * This field has no default, so getCovers returns null rather than an empty list when the
     * response has no covers key.
     */
    @Expose
    @SerializedName("covers")
    private List<TravelInsuranceListItemsCoversObject> covers;

    @Expose
    @SerializedName("code")
    private String code = "";

    @Expose
    @SerializedName("discount_percentage")
    private String discountPercentage = "0";

    @Expose
    @SerializedName("price")
    private String price = "0";

    @Expose
    @SerializedName("title")
    private String title = "";

    @Expose
    @SerializedName("title_en")
    private String titleEnglish = "";

    @Expose
    @SerializedName("discount")
    private String discount = "0";

    @Expose
    @SerializedName("extras")
    private String extras = "";

    @Expose
    @SerializedName("cover_limit")
    private String coverLimit = "";


    public String getCode() {
        return code;
    }

    public String getCoverLimit() {
        return coverLimit;
    }

    public List<TravelInsuranceListItemsCoversObject> getCovers() {
        return covers;
    }

    public String getDiscount() {
        return discount;
    }

    public String getDiscountPercentage() {
        return discountPercentage;
    }

    public String getExtras() {
        return extras;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleEnglish() {
        return titleEnglish;
    }
}

/*
 * Holds one coverage entry of an insurance plan as Gson reads it from JSON: a title, an English
 * title and the plan's limit for that cover, all as strings. Each one stays an empty string when
 * its key is absent.
 */
package ir.elnolin.travel.android.travel_insurance.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TravelInsuranceListItemsCoversObject implements Serializable {
    @Expose
    @SerializedName("cover_title")
    private String coverTitle = "";

    @Expose
    @SerializedName("cover_title_en")
    private String coverTitleEnglish = "";

    @Expose
    @SerializedName("plan_cover_limit")
    private String planCoverLimit = "";

    public String getCoverTitle() {
        return coverTitle;
    }

    public String getCoverTitleEnglish() {
        return coverTitleEnglish;
    }

    public String getPlanCoverLimit() {
        return planCoverLimit;
    }
}

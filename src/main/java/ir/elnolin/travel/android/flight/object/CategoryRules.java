/*
 * Holds one category of fare rules and its rule text. Gson fills the two @Expose fields, and the
 * class offers only getters, with no setters.
 */
package ir.elnolin.travel.android.flight.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoryRules {

    @Expose
    @SerializedName("category")
    private String category; //"Cancellation"
    @Expose
    @SerializedName("rules")
    private String rules; //"قوانین کنسلی: <br>غیرقابل استرداد<br><br>"

    public String getCategory() {
        return category;
    }

    public String getRules() {
        return rules;
    }

}

/*
 * Gson-mapped model of a flight's cancellation rules: an airline code and name, a class code, a
 * description, and a nested list of rule entries. Every string field starts as an empty string and
 * the list starts as an empty ArrayList, so a JSON response that omits one of these keys leaves a
 * non-null value in place.
 */
package ir.elnolin.travel.android.flight.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CancellationRulesFlight implements Serializable {
    @SerializedName("companyIata")
    @Expose
    private String companyIata = "";
    @SerializedName("companyName")
    @Expose
    private String companyName = "";
    @SerializedName("classCode")
    @Expose
    private String classCode = "";
    @SerializedName("description")
    @Expose
    private String description = "";
    @SerializedName("details")
    @Expose
    private List<CancellationRulesFlightList> classes = new ArrayList<>();

    public String getClassCode() {
        return classCode;
    }

    public List<CancellationRulesFlightList> getClasses() {
        return classes;
    }

    public String getCompanyIata() {
        return companyIata;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDescription() {
        return description;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public void setClasses(List<CancellationRulesFlightList> classes) {
        this.classes = classes;
    }

    public void setCompanyIata(String companyIata) {
        this.companyIata = companyIata;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

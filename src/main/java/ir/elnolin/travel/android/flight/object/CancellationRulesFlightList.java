/*
 * One entry of the "details" list in CancellationRulesFlight, holding a detail id, an integer
 * value, a rule title, a rule value string and a minute count. Because it extends
 * CancellationRulesFlight, each entry also carries the parent's company, class code, description
 * and nested list fields, and Gson fills them if an entry's JSON has those keys.
 */
package ir.elnolin.travel.android.flight.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CancellationRulesFlightList extends CancellationRulesFlight implements Serializable{
    @SerializedName("cancellationRuleDetailId")
    @Expose
    private int cancellationRuleDetailId;
    @SerializedName("value")
    @Expose
    private int value;
    @SerializedName("ruleTitle")
    @Expose
    private String ruleTitle;
    @SerializedName("ruleValue")
    @Expose
    private String ruleValue;
    /**
     * The three int fields have no initializer, so Gson leaves them at 0 when the key is absent; 0
     * therefore cannot be told apart from a missing value.
     */
    @SerializedName("minuteTime")
    @Expose
    private int minuteTime;

    public int getCancellationRuleDetailId() {
        return cancellationRuleDetailId;
    }

    public int getMinuteTime() {
        return minuteTime;
    }

    public String getRuleTitle() {
        return ruleTitle;
    }

    public String getRuleValue() {
        return ruleValue;
    }

    public int getValue() {
        return value;
    }

    public void setCancellationRuleDetailId(int cancellationRuleDetailId) {
        this.cancellationRuleDetailId = cancellationRuleDetailId;
    }

    public void setMinuteTime(int minuteTime) {
        this.minuteTime = minuteTime;
    }

    public void setRuleTitle(String ruleTitle) {
        this.ruleTitle = ruleTitle;
    }

    public void setRuleValue(String ruleValue) {
        this.ruleValue = ruleValue;
    }

    public void setValue(int value) {
        this.value = value;
    }
}

/*
 * Holds one cancellation or amendment rule attached to a room, as Gson reads it from JSON. Charges
 * are BigDecimal, the restriction and no-show flags are boxed Boolean, runno is an Integer, and
 * the date range is two strings. Nothing here parses or checks the dates, so their format is
 * whatever the JSON sends. No field has a default, so any key missing from the JSON leaves its
 * field null.
 */
package ir.elnolin.travel.android.localhotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class HotelLocalListRulsObject implements Serializable {

    @Expose
    @SerializedName("amendCharge")
    private BigDecimal amendCharge;

    /**
     * Boxed, so it has three states: true, false, or null when the key is absent. Callers must
     * tell null apart from false before unboxing.
     */
    @Expose
    @SerializedName("amendRestricted")
    private Boolean amendRestricted;

    @Expose
    @SerializedName("cancelCharge")
    private BigDecimal cancelCharge;

    @Expose
    @SerializedName("cancelRestricted")
    private Boolean cancelRestricted;

    @Expose
    @SerializedName("charge")
    private BigDecimal charge;

    /**
     * fromDate and toDate are independent strings, and nothing here requires fromDate to come
     * before toDate.
     */
    @Expose
    @SerializedName("fromDate")
    private String fromDate;

    @Expose
    @SerializedName("noShowPolicy")
    private Boolean noShowPolicy;

    @Expose
    @SerializedName("runno")
    private Integer runno;

    @Expose
    @SerializedName("toDate")
    private String toDate;

    public BigDecimal getAmendCharge() {
        return amendCharge;
    }

    public Boolean getAmendRestricted() {
        return amendRestricted;
    }

    public BigDecimal getCancelCharge() {
        return cancelCharge;
    }

    public Boolean getCancelRestricted() {
        return cancelRestricted;
    }

    public BigDecimal getCharge() {
        return charge;
    }

    public String getFromDate() {
        return fromDate;
    }

    public Boolean getNoShowPolicy() {
        return noShowPolicy;
    }

    public Integer getRunno() {
        return runno;
    }

    public String getToDate() {
        return toDate;
    }

    public void setAmendCharge(BigDecimal amendCharge) {
        this.amendCharge = amendCharge;
    }

    public void setAmendRestricted(Boolean amendRestricted) {
        this.amendRestricted = amendRestricted;
    }

    public void setCancelCharge(BigDecimal cancelCharge) {
        this.cancelCharge = cancelCharge;
    }

    public void setCancelRestricted(Boolean cancelRestricted) {
        this.cancelRestricted = cancelRestricted;
    }

    public void setCharge(BigDecimal charge) {
        this.charge = charge;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setNoShowPolicy(Boolean noShowPolicy) {
        this.noShowPolicy = noShowPolicy;
    }

    public void setRunno(Integer runno) {
        this.runno = runno;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

}

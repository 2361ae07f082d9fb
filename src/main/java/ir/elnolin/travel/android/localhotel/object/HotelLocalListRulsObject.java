package ir.elnolin.travel.android.localhotel.object;

import com.google.gson.q.a_2;
import com.google.gson.q.c;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One rule row attached to a room. All fields are boxed and may be null.
 */
public class HotelLocalListRulsObject implements Serializable {

    /**
     * Charges are BigDecimal. Nothing here ties amendCharge, cancelCharge and charge to each
     * other.
     */
    @a_2
    @c("amendCharge")
    private BigDecimal amendCharge;

    /**
     * The Boolean flags are boxed, so a null flag throws when it is unboxed in a condition.
     */
    @a_2
    @c("amendRestricted")
    private Boolean amendRestricted;

    @a_2
    @c("cancelCharge")
    private BigDecimal cancelCharge;

    @a_2
    @c("cancelRestricted")
    private Boolean cancelRestricted;

    @a_2
    @c("charge")
    private BigDecimal charge;

    /**
     * Dates are kept as raw strings. Nothing here parses them or checks that fromDate comes before
     * toDate.
     */
    @a_2
    @c("fromDate")
    private String fromDate;

    @a_2
    @c("noShowPolicy")
    private Boolean noShowPolicy;

    @a_2
    @c("runno")
    private Integer runno;

    @a_2
    @c("toDate")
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

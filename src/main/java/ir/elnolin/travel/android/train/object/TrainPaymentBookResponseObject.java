/*
 * Holds the payment step's answer that Gson fills from JSON: whether online payment is needed, an
 * optional officialFactorId, and whether credit can be used.
 */
package ir.elnolin.travel.android.train.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TrainPaymentBookResponseObject implements Serializable {

    /**
     * The field initializer runs through the implicit no-arg constructor, so a response lacking
     * this key reads false.
     */
    @Expose
    @SerializedName("onlinePaymentRequierd")
    private boolean onlinePaymentRequierd = false;
    /**
     * Boxed Integer, so it stays null when the key is missing, unlike the primitive flags.
     */
    @Expose
    @SerializedName("officialFactorId")
    private Integer officialFactorId;

    @Expose
    @SerializedName("canBuyByCredit")
    private boolean canBuyByCredit;

    public boolean isCanBuyByCredit() {
        return canBuyByCredit;
    }

    public void setCanBuyByCredit(boolean canBuyByCredit) {
        this.canBuyByCredit = canBuyByCredit;
    }

    public Integer getOfficialFactorId() {
        return officialFactorId;
    }

    public void setOfficialFactorId(Integer officialFactorId) {
        this.officialFactorId = officialFactorId;
    }

    public boolean isOnlinePaymentRequierd() {
        return onlinePaymentRequierd;
    }

    public void setOnlinePaymentRequierd(boolean onlinePaymentRequierd) {
        this.onlinePaymentRequierd = onlinePaymentRequierd;
    }
}

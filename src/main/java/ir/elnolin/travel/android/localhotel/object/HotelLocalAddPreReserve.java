package ir.elnolin.travel.android.localhotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotelLocalAddPreReserve implements Serializable {


    /**
     * basket and basketId are separate keys. Each fills only its own field, and this class does
     * not keep them in sync.
     */
    @Expose
    @SerializedName("basket")
    private Integer basket;
    @Expose
    @SerializedName("basketId")
    private Integer basketId;
    /**
     * entityId is parsed as a Double, so a whole-number id such as 1205 prints as 1205.0 when
     * turned into a string.
     */
    @Expose
    @SerializedName("entityId")
    private Double entityId;
    @Expose
    @SerializedName("entityTypeId")
    private Integer entityTypeId;
    /**
     * expireTime, reserveTime, timeCreate and timeEdit stay as the raw strings that were sent.
     * Nothing here parses or checks them.
     */
    @Expose
    @SerializedName("expireTime")
    private String expireTime;
    @Expose
    @SerializedName("info")
    private String info;
    @Expose
    @SerializedName("officialFactorId")
    private Integer officialFactorId;
    @Expose
    @SerializedName("ownerUserId")
    private Integer ownerUserId;
    @Expose
    @SerializedName("ownerUserIp")
    private String ownerUserIp;
    @Expose
    @SerializedName("passengerCount")
    private Integer passengerCount;
    @Expose
    @SerializedName("preReserveId")
    private Integer preReserveId;
    /**
     * price is kept as text, not as a number. Parse it before doing any arithmetic, and expect
     * null when the key is absent.
     */
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("reserveTime")
    private String reserveTime;
    @Expose
    @SerializedName("timeCreate")
    private String timeCreate;
    @Expose
    @SerializedName("timeEdit")
    private String timeEdit;
    @Expose
    @SerializedName("userEditor")
    private String userEditor;
    @Expose
    @SerializedName("userId")
    private Integer userId;
    @Expose
    @SerializedName("userIp")
    private String userIp;
    /**
     * userTimeZone is stored as an Integer exactly as sent, and this class does not fix its unit.
     */
    @Expose
    @SerializedName("userTimeZone")
    private Integer userTimeZone;

    /**
     *
     * @return
     * The basket
     */
    public Integer getBasket() {
        return basket;
    }

    /**
     *
     * @param basket
     * The basket
     */
    public void setBasket(Integer basket) {
        this.basket = basket;
    }

    /**
     *
     * @return
     * The basketId
     */
    public Integer getBasketId() {
        return basketId;
    }

    /**
     *
     * @param basketId
     * The basketId
     */
    public void setBasketId(Integer basketId) {
        this.basketId = basketId;
    }

    /**
     *
     * @return
     * The entityId
     */
    public Double getEntityId() {
        return entityId;
    }

    /**
     *
     * @param entityId
     * The entityId
     */
    public void setEntityId(Double entityId) {
        this.entityId = entityId;
    }

    /**
     *
     * @return
     * The entityTypeId
     */
    public Integer getEntityTypeId() {
        return entityTypeId;
    }

    /**
     *
     * @param entityTypeId
     * The entityTypeId
     */
    public void setEntityTypeId(Integer entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    /**
     *
     * @return
     * The expireTime
     */
    public String getExpireTime() {
        return expireTime;
    }

    /**
     *
     * @param expireTime
     * The expireTime
     */
    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    /**
     *
     * @return
     * The info
     */
    public String getInfo() {
        return info;
    }

    /**
     *
     * @param info
     * The info
     */
    public void setInfo(String info) {
        this.info = info;
    }

    /**
     *
     * @return
     * The officialFactorId
     */
    public Integer getOfficialFactorId() {
        return officialFactorId;
    }

    /**
     *
     * @param officialFactorId
     * The officialFactorId
     */
    public void setOfficialFactorId(Integer officialFactorId) {
        this.officialFactorId = officialFactorId;
    }

    /**
     *
     * @return
     * The ownerUserId
     */
    public Integer getOwnerUserId() {
        return ownerUserId;
    }

    /**
     *
     * @param ownerUserId
     * The ownerUserId
     */
    public void setOwnerUserId(Integer ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    /**
     *
     * @return
     * The ownerUserIp
     */
    public String getOwnerUserIp() {
        return ownerUserIp;
    }

    /**
     *
     * @param ownerUserIp
     * The ownerUserIp
     */
    public void setOwnerUserIp(String ownerUserIp) {
        this.ownerUserIp = ownerUserIp;
    }

    /**
     *
     * @return
     * The passengerCount
     */
    public Integer getPassengerCount() {
        // Returns null, not 0, when the JSON had no passengerCount key.
        return passengerCount;
    }

    /**
     *
     * @param passengerCount
     * The passengerCount
     */
    public void setPassengerCount(Integer passengerCount) {
        this.passengerCount = passengerCount;
    }


    /**
     *
     * @return
     * The preReserveId
     */
    public Integer getPreReserveId() {
        return preReserveId;
    }

    /**
     *
     * @param preReserveId
     * The preReserveId
     */
    public void setPreReserveId(Integer preReserveId) {
        this.preReserveId = preReserveId;
    }

    /**
     *
     * @return
     * The price
     */
    public String getPrice() {
        return price;
    }

    /**
     *
     * @param price
     * The price
     */
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     *
     * @return
     * The reserveTime
     */
    public String getReserveTime() {
        return reserveTime;
    }

    /**
     *
     * @param reserveTime
     * The reserveTime
     */
    public void setReserveTime(String reserveTime) {
        this.reserveTime = reserveTime;
    }

    /**
     *
     * @return
     * The timeCreate
     */
    public String getTimeCreate() {
        return timeCreate;
    }

    /**
     *
     * @param timeCreate
     * The timeCreate
     */
    public void setTimeCreate(String timeCreate) {
        this.timeCreate = timeCreate;
    }

    /**
     *
     * @return
     * The timeEdit
     */
    public String getTimeEdit() {
        return timeEdit;
    }

    /**
     *
     * @param timeEdit
     * The timeEdit
     */
    public void setTimeEdit(String timeEdit) {
        this.timeEdit = timeEdit;
    }

    /**
     *
     * @return
     * The userEditor
     */
    public String getUserEditor() {
        return userEditor;
    }

    /**
     *
     * @param userEditor
     * The userEditor
     */
    public void setUserEditor(String userEditor) {
        this.userEditor = userEditor;
    }

    /**
     *
     * @return
     * The userId
     */
    public Integer getUserId() {
        return userId;
    }

    /**
     *
     * @param userId
     * The userId
     */
    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     *
     * @return
     * The userIp
     */
    public String getUserIp() {
        return userIp;
    }

    /**
     *
     * @param userIp
     * The userIp
     */
    public void setUserIp(String userIp) {
        this.userIp = userIp;
    }

    /**
     *
     * @return
     * The userTimeZone
     */
    public Integer getUserTimeZone() {
        return userTimeZone;
    }

    /**
     *
     * @param userTimeZone
     * The userTimeZone
     */
    public void setUserTimeZone(Integer userTimeZone) {
        this.userTimeZone = userTimeZone;
    }

}

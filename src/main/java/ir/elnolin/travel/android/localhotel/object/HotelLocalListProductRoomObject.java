/*
 * Describes one room within a package as Gson fills it: capacity, count, remaining stock,
 * extra-person and empty-bed amounts, board price, and nested lists of nightly prices, passengers
 * and rules. The constructor creates the three lists empty; every other field starts as null.
 * count and roomCategory feed the per-category tally that the owning package builds. Several
 * setters come in primitive and boxed pairs that write the same field.
 */
package ir.elnolin.travel.android.localhotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One room inside a package. HotelLocalListProductObject.getRoomsMappingSet groups these by
 * getRoomCategory.
 */
public class HotelLocalListProductRoomObject implements Serializable {

    @Expose
    @SerializedName("boardPrice")
    private BigDecimal boardPrice;

    @Expose
    @SerializedName("capacity")
    private Integer capacity;

    /**
     * Only the first room of each category has its count read by the package tally. Later rooms of
     * that category add 1 whatever this holds, and a null count here fails once a second room of
     * the category appears.
     */
    @Expose
    @SerializedName("count")
    private Integer count;

    /**
     * Penalty and extra-person amounts are Float, while boardPrice is BigDecimal, so combining
     * them needs an explicit conversion.
     */
    @Expose
    @SerializedName("emptyBedPenalty")
    private Float emptyBedPenalty;

    @Expose
    @SerializedName("extraAdultPrice")
    private Float extraAdultPrice;

    @Expose
    @SerializedName("extraBed")
    private Integer extraBed;

    @Expose
    @SerializedName("extraChildPrice")
    private Float extraChildPrice;

    /**
     * A separate field from extraChildPrice; neither value is derived from the other in this
     * class.
     */
    @Expose
    @SerializedName("extraChildPriceWithService")
    private Float extraChildPriceWithService;

    @Expose
    @SerializedName("extraInfantPrice")
    private Float extraInfantPrice;

    @Expose
    @SerializedName("hotelRoomTypeId")
    private Integer hotelRoomTypeId;

    @Expose
    @SerializedName("nightPrice")
    private List<HotelLocalListNightPriceObject> nightPrice;

    @Expose
    @SerializedName("pax")
    private List<HotelLocalListPaxObject> pax;

    @Expose
    @SerializedName("remain")
    private Integer remain;

    @Expose
    @SerializedName("room_description")
    private String roomDescription;

    @Expose
    @SerializedName("roomFeatureText")
    private String roomFeatureText;

    /**
     * Grouping key for the package tally. A null value there makes the key copy throw
     * NullPointerException.
     */
    @Expose
    @SerializedName("room_category")
    private String roomCategory;

    @Expose
    @SerializedName("room_type")
    private String roomType;

    @Expose
    @SerializedName("rules")
    private List<HotelLocalListRulsObject> rules;

    @Expose
    @SerializedName("searchRoomId")
    private Integer searchRoomId;

    /**
     * Gson calls this no-argument constructor when it exists. Lists whose keys are absent from the
     * JSON therefore stay empty instead of null.
     */
    public HotelLocalListProductRoomObject(){
        nightPrice = new ArrayList<HotelLocalListNightPriceObject>();
        pax = new ArrayList<HotelLocalListPaxObject>();
        rules = new ArrayList<HotelLocalListRulsObject>();
    }

    public BigDecimal getBoardPrice() {
        return boardPrice;
    }

    public Integer getCapacity() {
        return capacity;
    }

    public Integer getCount() {
        return count;
    }

    public Float getEmptyBedPenalty() {
        return emptyBedPenalty;
    }

    public Float getExtraAdultPrice() {
        return extraAdultPrice;
    }

    public Integer getExtraBed() {
        return extraBed;
    }

    public Float getExtraChildPrice() {
        return extraChildPrice;
    }

    public Float getExtraChildPriceWithService() {
        return extraChildPriceWithService;
    }

    public Float getExtraInfantPrice() {
        return extraInfantPrice;
    }

    public Integer getHotelRoomTypeId() {
        return hotelRoomTypeId;
    }

    /**
     * Returns the live list, not a copy, so a caller that adds or removes entries changes this
     * room.
     */
    public List<HotelLocalListNightPriceObject> getNightPrice() {
        return nightPrice;
    }

    public List<HotelLocalListPaxObject> getPax() {
        return pax;
    }

    public Integer getRemain() {
        return remain;
    }

    public String getRoomDescription() {
        return roomDescription;
    }

    public String getRoomFeatureText() {
        return roomFeatureText;
    }

    public String getRoomCategory() {
        return roomCategory;
    }

    public String getRoomType() {
        return roomType;
    }

    public List<HotelLocalListRulsObject> getRules() {
        return rules;
    }

    public Integer getSearchRoomId() {
        return searchRoomId;
    }

    public void setBoardPrice(BigDecimal boardPrice) {
        this.boardPrice = boardPrice;
    }

    public void setCapacity(Integer capacity) {
        this.capacity = capacity;
    }

    /**
     * Primitive overload autoboxed into the Integer field. Unlike the Integer overload, it cannot
     * store null.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setEmptyBedPenalty(Float emptyBedPenalty) {
        this.emptyBedPenalty = emptyBedPenalty;
    }

    public void setExtraAdultPrice(Float extraAdultPrice) {
        this.extraAdultPrice = extraAdultPrice;
    }

    public void setExtraBed(Integer extraBed) {
        this.extraBed = extraBed;
    }

    public void setExtraChildPrice(Float extraChildPrice) {
        this.extraChildPrice = extraChildPrice;
    }

    public void setExtraChildPriceWithService(Float extraChildPriceWithService) {
        this.extraChildPriceWithService = extraChildPriceWithService;
    }

    public void setExtraInfantPrice(Float extraInfantPrice) {
        this.extraInfantPrice = extraInfantPrice;
    }

    public void setHotelRoomTypeId(Integer hotelRoomTypeId) {
        this.hotelRoomTypeId = hotelRoomTypeId;
    }

    /**
     * Replaces the list reference; passing null undoes the empty default set by the constructor.
     */
    public void setNightPrice(List<HotelLocalListNightPriceObject> nightPrice) {
        this.nightPrice = nightPrice;
    }

    public void setPax(List<HotelLocalListPaxObject> pax) {
        this.pax = pax;
    }

    /**
     * Primitive overload of setRemain; it never stores null.
     */
    public void setRemain(int remain) {
        this.remain = remain;
    }

    public void setRemain(Integer remain) {
        this.remain = remain;
    }

    public void setRoomDescription(String roomDescription) {
        this.roomDescription = roomDescription;
    }

    public void setRoomFeatureText(String roomFeatureText) {
        this.roomFeatureText = roomFeatureText;
    }

    public void setRoomCategory(String roomCategory) {
        this.roomCategory = roomCategory;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public void setRules(List<HotelLocalListRulsObject> rules) {
        this.rules = rules;
    }

    public void setSearchRoomId(Integer searchRoomId) {
        this.searchRoomId = searchRoomId;
    }

}

/*
 * Holds one bookable package from a hotel listing as Gson reads it from JSON, using each field's
 * @SerializedName key: prices, currencies, meal type, cancellation flags, remaining stock,
 * reserve-type and package-type objects, and a list of rooms. Most members are plain accessors.
 * Several pairs, such as getHotelCurrency and getHotel_currency, read or write the same field
 * under camelCase and snake_case names. The only computed member, getRoomsMappingSet, walks rooms
 * in list order and builds an ordered tally per room category. Java serialization of a package
 * also needs every nested object it holds to be Serializable.
 */
package ir.elnolin.travel.android.localhotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HotelLocalListProductObject implements Serializable {

    @Expose
    @SerializedName("boardPrice")
    private BigDecimal boardPrice;

    @Expose
    @SerializedName("currency")
    private String currency;

    /**
     * Half-charge amounts are Float, while price, oldPrice and boardPrice are BigDecimal, so
     * arithmetic that mixes them needs an explicit conversion.
     */
    @Expose
    @SerializedName("endHalfChargePrice")
    private Float endHalfChargePrice;

    @Expose
    @SerializedName("entityTypeId")
    private Integer entityTypeId;

    @Expose
    @SerializedName("hotel_currency")
    private String hotelCurrency;

    /**
     * hotel_price arrives as a String, not a number, so it must be parsed before any arithmetic.
     */
    @Expose
    @SerializedName("hotel_price")
    private String hotelPrice;

    @Expose
    @SerializedName("meal_type")
    private String mealType;

    @Expose
    @SerializedName("minimum_selling_price")
    private Float minimum_selling_price;

    /**
     * Boxed Boolean with no initializer, so it stays null when the key is missing; unboxing a null
     * into boolean throws NullPointerException.
     */
    @Expose
    @SerializedName("nonrefundable")
    private Boolean nonrefundable;

    @Expose
    @SerializedName("offer")
    private Boolean offer;

    @Expose
    @SerializedName("old_price")
    private BigDecimal oldPrice;

    @Expose
    @SerializedName("packageNumber")
    private String packageNumber;

    @Expose
    @SerializedName("price")
    private BigDecimal price;

    @Expose
    @SerializedName("price_currency")
    private String priceCurrency;

    @Expose
    @SerializedName("price_discounts")
    private Float priceDiscounts;

    @Expose
    @SerializedName("price_without_discount")
    private Float priceWithoutDiscount;

    @Expose
    @SerializedName("remain")
    private Integer remain;

    @Expose
    @SerializedName("reserveType")
    private HotelLocalReserveTypeObject reserveType;

    @Expose
    @SerializedName("roomPackageTypeInfo")
    private HotelLocalRoomPackageTypeInfoObject roomPackageTypeInfo;

    @Expose
    @SerializedName("startHalfChargePrice")
    private Float startHalfChargePrice;

    @Expose
    @SerializedName("suggestIdForWSafarBook")
    private String suggestIdForWSafarBook;

    @Expose
    @SerializedName("supports_cancellation")
    private Boolean supportsCancellation;

    public BigDecimal getBoardPrice() {
        return boardPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public Float getEndHalfChargePrice() {
        return endHalfChargePrice;
    }

    public Integer getEntityTypeId() {
        return entityTypeId;
    }

    public String getHotelCurrency() {
        return hotelCurrency;
    }

    public String getHotelPrice() {
        return hotelPrice;
    }

    /**
     * Snake_case alias of getHotelCurrency; both return the same field.
     */
    public String getHotel_currency() {
        return hotelCurrency;
    }

    /**
     * Snake_case alias of getHotelPrice over the same field.
     */
    public String getHotel_price() {
        return hotelPrice;
    }

    public String getMealType() {
        return mealType;
    }

    public Float getMinimum_selling_price() {
        return minimum_selling_price;
    }

    public Boolean getNonrefundable() {
        return nonrefundable;
    }

    public Boolean getOffer() {
        return offer;
    }

    public BigDecimal getOldPrice() {
        return oldPrice;
    }

    /**
     * Alias of getOldPrice; both return the same BigDecimal.
     */
    public BigDecimal getOld_price() {
        return oldPrice;
    }

    public String getPackageNumber() {
        return packageNumber;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getPriceCurrency() {
        return priceCurrency;
    }

    public Float getPriceDiscounts() {
        return priceDiscounts;
    }

    public Float getPriceWithoutDiscount() {
        return priceWithoutDiscount;
    }

    /**
     * Alias of getPriceCurrency; the same field is returned.
     */
    public String getPrice_currency() {
        return priceCurrency;
    }

    /**
     * Alias of getPriceDiscounts.
     */
    public Float getPrice_discounts() {
        return priceDiscounts;
    }

    public Integer getRemain() {
        return remain;
    }

    public HotelLocalReserveTypeObject getReserveType() {
        return reserveType;
    }

    public HotelLocalRoomPackageTypeInfoObject getRoomPackageTypeInfo() {
        return roomPackageTypeInfo;
    }

    /**
     * Starts as an empty ArrayList. Gson runs the implicit no-argument constructor, so a response
     * without a rooms key leaves an empty list rather than null.
     */
    @Expose
    @SerializedName("rooms")
    private List<HotelLocalListProductRoomObject> rooms = new ArrayList<>();

    public List<HotelLocalListProductRoomObject> getRooms() {
        return rooms;
    }

    /**
     * Keys appear in the order each category is first met in rooms. The first room of a category
     * stores its own count; each later room of that category adds 1, not its count. For rooms
     * A(count 2), A(count 5), B(count 1) the result is {A=3, B=1}. An empty rooms list gives an
     * empty map.
     */
    public LinkedHashMap<String, Integer> getRoomsMappingSet() {
        LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
        for (int j = 0; j < rooms.size(); j++) {
            // The String copy constructor needs a non-null roomCategory; a null value throws
            // NullPointerException here.
            String value = new String(rooms.get(j).getRoomCategory());
            if (map.containsKey(value)) {
                // Unboxing the stored tally requires that the category's first room had a non-null
                // count.
                map.put(value, map.get(value) + 1);
            } else {
                map.put(value, rooms.get(j).getCount());
            }
        }
        return map;
    }

    public Float getStartHalfChargePrice() {
        return startHalfChargePrice;
    }

    public String getSuggestIdForWSafarBook() {
        return suggestIdForWSafarBook;
    }

    public Boolean getSupportsCancellation() {
        return supportsCancellation;
    }

    /**
     * Same as getNonrefundable. The return type is boxed, so the result can be null despite the is
     * prefix.
     */
    public Boolean isNonrefundable() {
        return nonrefundable;
    }

    /**
     * Same as getOffer, with the same possible null result.
     */
    public Boolean isOffer() {
        return offer;
    }

    /**
     * Same as getSupportsCancellation; it may also return null.
     */
    public Boolean isSupportsCancellation() {
        return supportsCancellation;
    }

    public void setBoardPrice(BigDecimal boardPrice) {
        this.boardPrice = boardPrice;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setEndHalfChargePrice(Float endHalfChargePrice) {
        this.endHalfChargePrice = endHalfChargePrice;
    }

    public void setEntityTypeId(Integer entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public void setHotelCurrency(String hotelCurrency) {
        this.hotelCurrency = hotelCurrency;
    }

    public void setHotelPrice(String hotelPrice) {
        this.hotelPrice = hotelPrice;
    }

    /**
     * Writes the same field as setHotelCurrency.
     */
    public void setHotel_currency(String hotelCurrency) {
        this.hotelCurrency = hotelCurrency;
    }

    public void setHotel_price(String hotelPrice) {
        this.hotelPrice = hotelPrice;
    }

    public void setMealType(String mealType) {
        this.mealType = mealType;
    }

    /**
     * Primitive overload. The float is autoboxed into the Float field, so this path can never
     * store null.
     */
    public void setMinimum_selling_price(float minimum_selling_price) {
        this.minimum_selling_price = minimum_selling_price;
    }

    public void setMinimum_selling_price(Float minimum_selling_price) {
        this.minimum_selling_price = minimum_selling_price;
    }

    public void setNonrefundable(Boolean nonrefundable) {
        this.nonrefundable = nonrefundable;
    }

    /**
     * Primitive overload; it always stores true or false, never null.
     */
    public void setNonrefundable(boolean nonrefundable) {
        this.nonrefundable = nonrefundable;
    }

    public void setOffer(Boolean offer) {
        this.offer = offer;
    }

    public void setOffer(boolean offer) {
        this.offer = offer;
    }

    public void setOldPrice(BigDecimal oldPrice) {
        this.oldPrice = oldPrice;
    }

    /**
     * Writes the same field as setOldPrice.
     */
    public void setOld_price(BigDecimal oldPrice) {
        this.oldPrice = oldPrice;
    }

    public void setPackageNumber(String packageNumber) {
        this.packageNumber = packageNumber;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setPriceCurrency(String priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    public void setPriceDiscounts(Float priceDiscounts) {
        this.priceDiscounts = priceDiscounts;
    }

    public void setPriceWithoutDiscount(Float priceWithoutDiscount) {
        this.priceWithoutDiscount = priceWithoutDiscount;
    }

    public void setPrice_currency(String priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    public void setPrice_discounts(Float priceDiscounts) {
        this.priceDiscounts = priceDiscounts;
    }

    public void setRemain(Integer remain) {
        this.remain = remain;
    }

    public void setReserveType(HotelLocalReserveTypeObject reserveType) {
        this.reserveType = reserveType;
    }

    public void setRoomPackageTypeInfo(HotelLocalRoomPackageTypeInfoObject roomPackageTypeInfo) {
        this.roomPackageTypeInfo = roomPackageTypeInfo;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getRooms and getRoomsMappingSet.
     */
    public void setRooms(List<HotelLocalListProductRoomObject> rooms) {
        this.rooms = rooms;
    }

    public void setStartHalfChargePrice(Float startHalfChargePrice) {
        this.startHalfChargePrice = startHalfChargePrice;
    }

    public void setSuggestIdForWSafarBook(String suggestIdForWSafarBook) {
        this.suggestIdForWSafarBook = suggestIdForWSafarBook;
    }

    public void setSupportsCancellation(Boolean supportsCancellation) {
        this.supportsCancellation = supportsCancellation;
    }

    /**
     * Primitive overload, so it never stores null.
     */
    public void setSupportsCancellation(boolean supportsCancellation) {
        this.supportsCancellation = supportsCancellation;
    }

}

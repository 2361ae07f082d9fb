/*
 * Gson model of one hotel in a list reply: scalar details, a nested description, lists of images,
 * nearby areas, nearby terminals and products, and a minimum-price summary. Every field carries
 * @Expose, so it is still read and written by a Gson built with
 * excludeFieldsWithoutExposeAnnotation. Several Boolean and Integer fields have both a boxed and a
 * primitive setter, and several getters have an alias that returns the same field. Because the
 * class is Serializable, Java serialization of an instance also needs each nested element type to
 * be Serializable.
 */
package ir.elnolin.travel.android.localhotel.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HotelLocalListObject implements Serializable {

    @Expose
    @SerializedName("address")
    private String address;
    /**
     * Kept as text even though it is called a score; parse it before comparing it numerically.
     */
    @Expose
    @SerializedName("availability_score")
    private String availabilityScore;
    @Expose
    @SerializedName("checkin_from")
    private String checkinFrom;
    /**
     * Read from the JSON key "checkout_from", while the Java field and its accessors say
     * checkoutTo; Gson matches on the annotation value, not on the field name.
     */
    @Expose
    @SerializedName("checkout_from")
    private String checkoutTo;
    @Expose
    @SerializedName("code")
    private String code;
    /**
     * The BigDecimal and Float prices hold bare numbers, so this code is the only currency
     * information in the object.
     */
    @Expose
    @SerializedName("currencycode")
    private String currencycode;
    /**
     * Null when the reply omits the key, so check it before calling getHotelInformation on it.
     */
    @Expose
    @SerializedName("descriptions")
    private HotelLocalListDescriptionObject descriptions;
    /**
     * Both getter names and both setter names below read or write this one field.
     */
    @Expose
    @SerializedName("destination_code")
    private String destinationCode;
    /**
     * Boxed, so it is null when absent; see the overloaded setters below.
     */
    @Expose
    @SerializedName("hasRoomPackage")
    private Boolean hasRoomPackage;
    @Expose
    @SerializedName("hotelHandler")
    private Integer hotelHandler;
    @Expose
    @SerializedName("hotelPackageNumber")
    private String hotelPackageNumber;
    /**
     * When the key is missing this empty list remains, since Gson builds the object through its
     * no-argument constructor; setImages can still replace it with null.
     */
    @Expose
    @SerializedName("images")
    private List<HotelLocalListImageObject> images = new ArrayList<HotelLocalListImageObject>();
    /**
     * Named isPriceGuaranty in Java but reached through getPriceGuaranty, isPriceGuaranty and the
     * two setPriceGuaranty overloads.
     */
    @Expose
    @SerializedName("isPriceGuaranty")
    private Boolean isPriceGuaranty;
    /**
     * Latitude and longitude are strings; Double.parseDouble on them throws NumberFormatException
     * for non-numeric text and NullPointerException for null.
     */
    @Expose
    @SerializedName("latitude")
    private String latitude;
    @Expose
    @SerializedName("longitude")
    private String longitude;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Starts as an empty list for the same reason as images; the showNear flags are separate
     * fields and are not derived from whether these lists are empty.
     */
    @Expose
    @SerializedName("nearAreas")
    private List<HotelLocalNearAreasObject> nearAreas = new ArrayList<HotelLocalNearAreasObject>();
    @Expose
    @SerializedName("nearTerminals")
    private List<HotelLocalListnearTerminalsObject> nearTerminals = new ArrayList<HotelLocalListnearTerminalsObject>();
    @Expose
    @SerializedName("nr_bars")
    private Integer nrBars;
    @Expose
    @SerializedName("nr_halls")
    private Integer nrHalls;
    /**
     * Text, while nrBars and nrHalls are Integer; Gson rejects a non-numeric value for those two
     * but accepts any string here.
     */
    @Expose
    @SerializedName("nr_rooms")
    private String nrRooms;
    /**
     * Boxed Boolean that is null when absent; unboxing it in a condition then throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("offer")
    private Boolean offer;
    @Expose
    @SerializedName("phone")
    private String phone;
    /**
     * Boxed Integer with a single boxed setter, so it is null until the reply or a caller sets it.
     */
    @Expose
    @SerializedName("pidId")
    private Integer pidId;
    /**
     * Empty by default, like the other lists, so iterating over it needs no null check unless
     * setProducts stored null.
     */
    @Expose
    @SerializedName("products")
    private List<HotelLocalListProductObject> products = new ArrayList<HotelLocalListProductObject>();
    /**
     * BigDecimal keeps this amount exact, whereas the discount figure two fields below is a Float
     * and goes through binary floating point.
     */
    @Expose
    @SerializedName("products_min_price")
    private BigDecimal productsMinPrice;
    @Expose
    @SerializedName("products_min_price_discounts")
    private Float productsMinPriceDiscounts;
    @Expose
    @SerializedName("products_min_price_without_discount")
    private BigDecimal productsMinPriceWithoutDiscount;
    @Expose
    @SerializedName("providerName")
    private String providerName;
    @Expose
    @SerializedName("showNearImportantArea")
    private Boolean showNearImportantArea;
    @Expose
    @SerializedName("showNearTerminal")
    private Boolean showNearTerminal;
    /**
     * Float, so a value such as 3.5 keeps its fraction; intValue() truncates it to 3.
     */
    @Expose
    @SerializedName("stars")
    private Float stars;
    @Expose
    @SerializedName("uniqueId")
    private String uniqueId;

    /**
     * 
     * @return
     *     The address
     */
    public String getAddress() {
        return address;
    }

    /**
     * 
     * @param address
     *     The address
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 
     * @return
     *     The availabilityScore
     */
    public String getAvailabilityScore() {
        return availabilityScore;
    }

    /**
     * 
     * @param availabilityScore
     *     The availability_score
     */
    public void setAvailabilityScore(String availabilityScore) {
        this.availabilityScore = availabilityScore;
    }

    /**
     * 
     * @return
     *     The checkinFrom
     */
    public String getCheckinFrom() {
        return checkinFrom;
    }

    /**
     * 
     * @param checkinFrom
     *     The checkin_from
     */
    public void setCheckinFrom(String checkinFrom) {
        this.checkinFrom = checkinFrom;
    }

    /**
     * 
     * @return
     *     The checkoutTo
     */
    public String getCheckoutTo() {
        return checkoutTo;
    }

    /**
     * 
     * @param checkoutTo
     *     The checkout_from
     */
    public void setCheckoutTo(String checkoutTo) {
        this.checkoutTo = checkoutTo;
    }

    /**
     * 
     * @return
     *     The code
     */
    public String getCode() {
        return code;
    }

    /**
     * 
     * @param code
     *     The code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 
     * @return
     *     The currencycode
     */
    public String getCurrencycode() {
        return currencycode;
    }

    /**
     * 
     * @param currencycode
     *     The currencycode
     */
    public void setCurrencycode(String currencycode) {
        this.currencycode = currencycode;
    }

    /**
     * 
     * @return
     *     The descriptions
     */
    public HotelLocalListDescriptionObject getDescriptions() {
        // May return null, because unlike the lists this field has no default value.
        return descriptions;

    }

    /**
     * 
     * @param descriptions
     *     The descriptions
     */
    public void setDescriptions(HotelLocalListDescriptionObject descriptions) {
        this.descriptions = descriptions;
    }

    /**
     * 
     * @return
     *     The destinationCode
     */
    public String getDestinationCode() {
        return destinationCode;
    }

    /**
     * 
     * @return
     *     The destinationCode
     */
    public String getDestination_code() {
        // Same field as getDestinationCode; the two names are interchangeable.
        return destinationCode;
    }

    /**
     * 
     * @param destinationCode
     *     The destination_code
     */
    public void setDestinationCode(String destinationCode) {
        this.destinationCode = destinationCode;
    }
    /**
     *
     * @param destinationCode
     *     The destination_code
     */
    public void setDestination_code(String destinationCode) {
        // Writes the same field as setDestinationCode.
        this.destinationCode = destinationCode;
    }

    /**
     * 
     * @return
     *     The hasRoomPackage
     */
    public Boolean getHasRoomPackage() {
        return hasRoomPackage;
    }

    /**
     *
     * @return
     *     The hasRoomPackage
     */
    public Boolean isHasRoomPackage() {
        // Returns Boolean rather than boolean, so it can return null despite the is-prefix.
        return hasRoomPackage;
    }

    /**
     * 
     * @param hasRoomPackage
     *     The hasRoomPackage
     */
    public void setHasRoomPackage(Boolean hasRoomPackage) {
        this.hasRoomPackage = hasRoomPackage;
    }

    /**
     *
     * @param hasRoomPackage
     *     The hasRoomPackage
     */
    public void setHasRoomPackage(boolean hasRoomPackage) {
        // A primitive argument such as true selects this overload, which boxes it; passing null or
        // a Boolean variable selects the boxed overload, which can store null.
        this.hasRoomPackage = hasRoomPackage;
    }

    /**
     * 
     * @return
     *     The hotelHandler
     */
    public Integer getHotelHandler() {
        return hotelHandler;
    }

    /**
     * 
     * @param hotelHandler
     *     The hotelHandler
     */
    public void setHotelHandler(Integer hotelHandler) {
        this.hotelHandler = hotelHandler;
    }

    /**
     *
     * @param hotelHandler
     *     The hotelHandler
     */
    public void setHotelHandler(int hotelHandler) {
        // Same overload rule as setHasRoomPackage: an int argument lands here and is boxed, while
        // setHotelHandler(null) goes to the Integer version.
        this.hotelHandler = hotelHandler;
    }

    /**
     * 
     * @return
     *     The hotelPackageNumber
     */
    public String getHotelPackageNumber() {
        return hotelPackageNumber;
    }

    /**
     * 
     * @param hotelPackageNumber
     *     The hotelPackageNumber
     */
    public void setHotelPackageNumber(String hotelPackageNumber) {
        this.hotelPackageNumber = hotelPackageNumber;
    }

    /**
     * 
     * @return
     *     The images
     */
    public List<HotelLocalListImageObject> getImages() {
        // Returns the live list, not a copy, so adding to it changes this object.
        return images;
    }

    /**
     * 
     * @param images
     *     The images
     */
    public void setImages(List<HotelLocalListImageObject> images) {
        // Keeps the caller's list itself, so later changes the caller makes to that list show
        // through here.
        this.images = images;
    }

    /**
     * 
     * @return
     *     The latitude
     */
    public String getLatitude() {
        return latitude;
    }

    /**
     * 
     * @param latitude
     *     The latitude
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * 
     * @return
     *     The longitude
     */
    public String getLongitude() {
        return longitude;
    }

    /**
     * 
     * @param longitude
     *     The longitude
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * 
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * @param name
     *     The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 
     * @return
     *     The nearAreas
     */
    public List<HotelLocalNearAreasObject> getNearAreas() {
        return nearAreas;
    }

    /**
     * 
     * @param nearAreas
     *     The nearAreas
     */
    public void setNearAreas(List<HotelLocalNearAreasObject> nearAreas) {
        // Keeps the given list itself, and a null argument replaces the empty default.
        this.nearAreas = nearAreas;
    }

    /**
     * 
     * @return
     *     The nearTerminals
     */
    public List<HotelLocalListnearTerminalsObject> getNearTerminals() {
        return nearTerminals;
    }

    /**
     * 
     * @param nearTerminals
     *     The nearTerminals
     */
    public void setNearTerminals(List<HotelLocalListnearTerminalsObject> nearTerminals) {
        this.nearTerminals = nearTerminals;
    }

    /**
     * 
     * @return
     *     The nrBars
     */
    public Integer getNrBars() {
        return nrBars;
    }

    /**
     * 
     * @param nrBars
     *     The nr_bars
     */
    public void setNrBars(Integer nrBars) {
        this.nrBars = nrBars;
    }

    /**
     *
     * @param nrBars
     *     The nr_bars
     */
    public void setNrBars(int nrBars) {
        // Int overload: the value is boxed into the Integer field and is never null.
        this.nrBars = nrBars;
    }

    /**
     * 
     * @return
     *     The nrHalls
     */
    public Integer getNrHalls() {
        return nrHalls;
    }

    /**
     * 
     * @param nrHalls
     *     The nr_halls
     */
    public void setNrHalls(Integer nrHalls) {
        this.nrHalls = nrHalls;
    }

    /**
     *
     * @param nrHalls
     *     The nr_halls
     */
    public void setNrHalls(int nrHalls) {
        this.nrHalls = nrHalls;
    }

    /**
     * 
     * @return
     *     The nrRooms
     */
    public String getNrRooms() {
        // Returns the raw text; Integer.parseInt on it throws NumberFormatException if the value
        // holds anything other than digits.
        return nrRooms;
    }

    /**
     * 
     * @param nrRooms
     *     The nr_rooms
     */
    public void setNrRooms(String nrRooms) {
        this.nrRooms = nrRooms;
    }

    /**
     * 
     * @return
     *     The offer
     */
    public Boolean getOffer() {
        // Null when the key was absent; Boolean.TRUE.equals(getOffer()) tests it without risking
        // an unboxing NullPointerException.
        return offer;
    }

    /**
     * 
     * @param offer
     *     The offer
     */
    public void setOffer(Boolean offer) {
        this.offer = offer;
    }

    /**
     * 
     * @return
     *     The phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * 
     * @param phone
     *     The phone
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * 
     * @return
     *     The pidId
     */
    public Integer getPidId() {
        return pidId;
    }

    /**
     * 
     * @param pidId
     *     The pidId
     */
    public void setPidId(Integer pidId) {
        this.pidId = pidId;
    }

    /**
     * 
     * @return
     *     The products
     */
    public List<HotelLocalListProductObject> getProducts() {
        return products;
    }

    /**
     * 
     * @param products
     *     The products
     */
    public void setProducts(List<HotelLocalListProductObject> products) {
        // Keeps the given list itself, so getProducts returns that same list afterwards.
        this.products = products;
    }

    /**
     * 
     * @return
     *     The productsMinPrice
     */
    public BigDecimal getProductsMinPrice() {
        // May be null when the reply omits the price; BigDecimal arithmetic on it then throws
        // NullPointerException.
        return productsMinPrice;
    }

    /**
     * 
     * @param productsMinPrice
     *     The products_min_price
     */
    public void setProductsMinPrice(BigDecimal productsMinPrice) {
        this.productsMinPrice = productsMinPrice;
    }

    /**
     * 
     * @return
     *     The productsMinPriceDiscounts
     */
    public Float getProductsMinPriceDiscounts() {
        // A Float, unlike the two BigDecimal prices around it, so combining it with them exactly
        // needs a conversion such as new BigDecimal(Float.toString(x)).
        return productsMinPriceDiscounts;
    }

    /**
     * 
     * @param productsMinPriceDiscounts
     *     The products_min_price_discounts
     */
    public void setProductsMinPriceDiscounts(Float productsMinPriceDiscounts) {
        this.productsMinPriceDiscounts = productsMinPriceDiscounts;
    }

    /**
     * 
     * @return
     *     The productsMinPriceWithoutDiscount
     */
    public BigDecimal getProductsMinPriceWithoutDiscount() {
        return productsMinPriceWithoutDiscount;
    }

    /**
     * 
     * @param productsMinPriceWithoutDiscount
     *     The products_min_price_without_discount
     */
    public void setProductsMinPriceWithoutDiscount(BigDecimal productsMinPriceWithoutDiscount) {
        this.productsMinPriceWithoutDiscount = productsMinPriceWithoutDiscount;
    }

    /**
     * 
     * @return
     *     The providerName
     */
    public String getProviderName() {
        return providerName;
    }

    /**
     * 
     * @param providerName
     *     The providerName
     */
    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    /**
     * 
     * @return
     *     The showNearImportantArea
     */
    public Boolean getShowNearImportantArea() {
        return showNearImportantArea;
    }

    /**
     *
     * @return
     *     The showNearImportantArea
     */
    public Boolean isShowNearImportantArea() {
        // Same field as getShowNearImportantArea, and it may return null.
        return showNearImportantArea;
    }

    /**
     * 
     * @param showNearImportantArea
     *     The showNearImportantArea
     */
    public void setShowNearImportantArea(Boolean showNearImportantArea) {
        this.showNearImportantArea = showNearImportantArea;
    }

    /**
     *
     * @param showNearImportantArea
     *     The showNearImportantArea
     */
    public void setShowNearImportantArea(boolean showNearImportantArea) {
        // Primitive overload; a boolean literal resolves here and is boxed.
        this.showNearImportantArea = showNearImportantArea;
    }

    public Boolean getPriceGuaranty() {
        return isPriceGuaranty;
    }

    /**
     * Same field as getPriceGuaranty; both return Boolean and may return null.
     */
    public Boolean isPriceGuaranty() {
        return isPriceGuaranty;
    }

    public void setPriceGuaranty(Boolean priceGuaranty) {
        isPriceGuaranty = priceGuaranty;
    }

    /**
     *
     * @param priceGuaranty
     *     The priceGuaranty
     */
    public void setPriceGuaranty(boolean priceGuaranty) {
        // Primitive overload, so unlike setPriceGuaranty(Boolean) it never stores null.
        isPriceGuaranty = priceGuaranty;
    }
    /**
     * 
     * @return
     *     The showNearTerminal
     */
    public Boolean getShowNearTerminal() {
        return showNearTerminal;
    }

    /**
     *
     * @return
     *     The isShowNearTerminal
     */
    public Boolean isShowNearTerminal() {
        // Same field as getShowNearTerminal.
        return showNearTerminal;
    }

    /**
     * 
     * @param showNearTerminal
     *     The showNearTerminal
     */
    public void setShowNearTerminal(Boolean showNearTerminal) {
        this.showNearTerminal = showNearTerminal;
    }

    /**
     *
     * @param showNearTerminal
     *     The showNearTerminal

     */
    public void setShowNearTerminal(boolean showNearTerminal) {
        // Primitive overload of setShowNearTerminal; a boolean literal resolves here and is boxed.
        this.showNearTerminal = showNearTerminal;
    }

    /**
     * 
     * @return
     *     The stars
     */
    public Float getStars() {
        // May return null when stars is absent, and unboxing it then throws.
        return stars;
    }

    /**
     * 
     * @param stars
     *     The stars
     */
    public void setStars(Float stars) {
        this.stars = stars;
    }

    /**
     * 
     * @return
     *     The uniqueId
     */
    public String getUniqueId() {
        // Returned exactly as sent; nothing here checks that it is unique across a list.
        return uniqueId;
    }

    /**
     * 
     * @param uniqueId
     *     The uniqueId
     */
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

}

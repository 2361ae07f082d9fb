/*
 * Maps one hotel entry of a search response, including nested descriptions, images and priced
 * products, and adds two lookups against the facility catalogue in Splash.popularFacilities.
 * getPopularFacilities crosses this hotel's facility codes with that shared static catalogue and
 * picks at most one group per category. findPopularFacilities works without a hotel: it matches a
 * localized category title back to its catalogue entry. Both depend on Splash.popularFacilities
 * being loaded before they are called.
 */
package ir.elnolin.travel.android.hotel.object;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ir.elnolin.travel.android.ui.Splash;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every nested type held here is also Serializable, so the whole hotel, with its products, rooms
 * and images, can be serialized as one value. The shared catalogue is reached through a static
 * field and is not part of that state.
 */
@SuppressWarnings("unused")
public class HotelListObject implements Serializable {

    @Expose
    @SerializedName("address")
    private String address;
    /**
     * Taken from the server as a float, with no range check; it is 0 when the key is absent.
     */
    @Expose
    @SerializedName("availability_score")
    private float availabilityScore;
    @Expose
    @SerializedName("checkin_from")
    private String checkinFrom;
    @Expose
    @SerializedName("checkout_to")
    private String checkoutTo;
    @Expose
    @SerializedName("code")
    private String code;
    /**
     * JSON key "currency" feeds the field exposed as getCurrencycode.
     */
    @Expose
    @SerializedName("currency")
    private String currencycode;
    @Expose
    @SerializedName("descriptions")
    private HotelListDescriptionObject descriptions;
    @Expose
    @SerializedName("destination")
    private String destination;
    /**
     * Stored exactly as the server sends it, as a double. It is not interpreted anywhere in this
     * class.
     */
    @Expose
    @SerializedName("expiry")
    private double expiry;
    /**
     * The list initializers give an empty list, not null, when the key is missing, because Gson
     * builds this class through its no-argument constructor. An explicit JSON null, or a null
     * passed to a setter, still replaces the empty list.
     */
    @Expose
    @SerializedName("themes")
    private List<String> themes = new ArrayList<>();
    @Expose
    @SerializedName("facilities")
    private List<String> facilities = new ArrayList<>();
    @Expose
    @SerializedName("hotel_type")
    private String hotelType;
    @Expose
    @SerializedName("images")
    private List<HotelListImageObject> images = new ArrayList<>();
    @Expose
    @SerializedName("latitude")
    private float latitude;
    @Expose
    @SerializedName("longitude")
    private float longitude;
    @Expose
    @SerializedName("master")
    private String master;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * The count fields default to 0 when the key is absent, so 0 cannot be told apart from missing
     * data.
     */
    @Expose
    @SerializedName("nr_bars")
    private int nrBars;
    @Expose
    @SerializedName("nr_halls")
    private int nrHalls;
    @Expose
    @SerializedName("nr_restaurants")
    private int nrRestaurants;
    @Expose
    @SerializedName("nr_rooms")
    private int nrRooms;
    /**
     * This hotel-level flag is separate from the per-product offer flag in HotelListProductObject.
     * Nothing here keeps the two in step.
     */
    @Expose
    @SerializedName("offer")
    private boolean offer;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("regions")
    private List<String> regions = new ArrayList<>();
    @Expose
    @SerializedName("products")
    private List<HotelListProductObject> products = new ArrayList<>();

    /**
     * Read directly from the server and not recomputed from products. Changing products through
     * setProducts does not update this value.
     */
    @Expose
    @SerializedName("products_min_price")
    private float productsMinPrice;
    @Expose
    @SerializedName("stars")
    private float stars;
    /**
     * Kept as a raw string; no date parsing happens in this class.
     */
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;
    @Expose
    @SerializedName("year_built")
    private String yearBuilt;
    @Expose
    @SerializedName("zipcode")
    private String zipcode;

    public String getAddress() {
        return address;
    }

    public float getAvailabilityScore() {
        return availabilityScore;
    }

    public String getCheckinFrom() {
        return checkinFrom;
    }

    public String getCheckoutTo() {
        return checkoutTo;
    }

    public String getCode() {
        return code;
    }

    public String getCurrencycode() {
        return currencycode;
    }

    public HotelListDescriptionObject getDescriptions() {
        return descriptions;
    }

    public String getDestination() {
        return destination;
    }

    public double getExpiry() {
        return expiry;
    }

    public List<String> getFacilities() {
        return facilities;
    }

    public String getHotelType() {
        return hotelType;
    }

    public List<HotelListImageObject> getImages() {
        return images;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getMaster() {
        return master;
    }

    public String getName() {
        return name;
    }

    public int getNrBars() {
        return nrBars;
    }

    public int getNrHalls() {
        return nrHalls;
    }

    public int getNrRestaurants() {
        return nrRestaurants;
    }

    public int getNrRooms() {
        return nrRooms;
    }

    public boolean getOffer() {
        return offer;
    }

    public String getPhone() {
        return phone;
    }

    // Takes at most one matching entry from each popular-facilities category.
    public ArrayList<PopularFacilitiesGroupObject> getPopularFacilities(){

        // Result order follows the category order in Splash.popularFacilities, then the group
        // order within each category. It does not follow the order of this hotel's facilities.
        ArrayList<PopularFacilitiesGroupObject> tempGroup = new ArrayList<>();
        // Any exception is swallowed, and whatever was added before it is returned. If
        // Splash.popularFacilities is null, the result is an empty list.
        try {
            for (PopularFacilitiesObject po : Splash.popularFacilities) {
                for (PopularFacilitiesGroupObject pgo : po.getArrayList()) {
                    // The found flag ends the scan of a category after its first matching group.
                    // Example: a category has groups [a1, a2] and the facilities are ["a2", "a1"].
                    // a1 is checked first, matches, and is the only one added, even though "a2"
                    // comes first among the facilities.
                    boolean found = false;
                    for (String f : getFacilities()) {
                        // Matching uses exact, case-sensitive String.equals between a facility
                        // code and a group id. A null facility entry throws here and is caught by
                        // the enclosing try.
                        if (f.equals(pgo.getId())) {
                            tempGroup.add(pgo);
                            found = true;
                            break;
                        }
                    }
                    if (found)
                        break;
                }
            }
        }catch (Exception ignored){}
        return tempGroup;
    }

    /**
     * Returns the first category whose title, resolved as a string resource name in the app
     * package, has localized text equal to string. It returns null when none match. There is no
     * catch here, so Splash.popularFacilities and context must be non-null.
     */
    public static PopularFacilitiesObject findPopularFacilities(Context context, String string){
        PopularFacilitiesObject foundObj = null;
        for (PopularFacilitiesObject po : Splash.popularFacilities) {
            // getIdentifier returns 0 for a title that names no string resource, and getString(0)
            // then throws. Every category title must therefore be a valid string resource name.
            // The comparison is against text in the current locale, so string must come from the
            // same locale.
            if(context.getString(context.getResources()
                   .getIdentifier(po.getTitle(),
                                  "string",
                                  context.getPackageName())).equals(string)){
                foundObj = po;
                break;
            }
        }
        return  foundObj;
    }


    public List<String> getThemes() {
        return themes;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getYearBuilt() {
        return yearBuilt;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAvailabilityScore(float availabilityScore) {
        this.availabilityScore = availabilityScore;
    }

    public void setCheckinFrom(String checkinFrom) {
        this.checkinFrom = checkinFrom;
    }

    public void setCheckoutTo(String checkoutTo) {
        this.checkoutTo = checkoutTo;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCurrencycode(String currencycode) {
        this.currencycode = currencycode;
    }

    public void setDescriptions(HotelListDescriptionObject descriptions) {
        this.descriptions = descriptions;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setExpiry(double expiry) {
        this.expiry = expiry;
    }

    public void setFacilities(List<String> facilities) {
        this.facilities = facilities;
    }

    public void setHotelType(String hotelType) {
        this.hotelType = hotelType;
    }

    public void setImages(List<HotelListImageObject> images) {
        this.images = images;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNrBars(int nrBars) {
        this.nrBars = nrBars;
    }

    public void setNrHalls(int nrHalls) {
        this.nrHalls = nrHalls;
    }

    public void setNrRestaurants(int nrRestaurants) {
        this.nrRestaurants = nrRestaurants;
    }

    public void setNrRooms(int nrRooms) {
        this.nrRooms = nrRooms;
    }

    public void setOffer(boolean offer) {
        this.offer = offer;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<HotelListProductObject> getProducts() {
        return products;
    }

    public void setProducts(List<HotelListProductObject> products) {
        this.products = products;
    }

    public float getProductsMinPrice() {
        return productsMinPrice;
    }

    public void setProductsMinPrice(float productsMinPrice) {
        this.productsMinPrice = productsMinPrice;
    }

    public List<String> getRegions() {
        return regions;
    }

    public void setRegions(List<String> regions) {
        this.regions = regions;
    }

    public float getStars() {
        return stars;
    }

    public void setStars(float stars) {
        this.stars = stars;
    }

    public void setThemes(List<String> themes) {
        this.themes = themes;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setYearBuilt(String yearBuilt) {
        this.yearBuilt = yearBuilt;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

}

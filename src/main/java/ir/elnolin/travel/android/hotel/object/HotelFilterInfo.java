/*
 * Holds the hotel-list filter choices: star values, a name query, an offer flag, and
 * selected/unselected maps of regions and facility groups. It turns these into a JSON array of
 * field/value conditions. Region keys come from the shared static allRegions map, and facility
 * keys come from the localized titles of Splash.popularFacilities. Both maps are filled as
 * all-selected when the object is built, and refilled that way when a getter finds them empty.
 * getJsonArray then emits only the conditions that actually narrow the list.
 */
package ir.elnolin.travel.android.hotel.object;

import android.content.Context;
import android.text.TextUtils;

import ir.elnolin.travel.android.flight.object.FlightFilterInfo;
import ir.elnolin.travel.android.ui.Splash;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelFilterInfo implements Serializable {

    /**
     * Shared by every instance and filled by other code. A filter copies its keys only when
     * selectAllRegions runs, so keys added later appear in an existing filter only after its
     * region map is rebuilt.
     */
    public static final LinkedHashMap<String, String> allRegions = new LinkedHashMap<>();
    Context mContext;
    private ArrayList<Integer> mStars;
    private String mQuery;
    private LinkedHashMap<String, Boolean> mRegions;
    private LinkedHashMap<String, Boolean> mFacilities;
    private boolean mOffer;

    /**
     * A new filter has no stars, an empty query, no offer, and every known region and facility
     * group selected. The context must already be usable here, because building the facility map
     * resolves string resources.
     */
    public HotelFilterInfo(Context context) {

        mContext = context;
        mQuery = "";
        mOffer = false;

        mStars = new ArrayList<>();

        mRegions = new LinkedHashMap<>();

        selectAllRegions(true);
        selectAllFacilities(true);
    }

    /**
     * Puts the key even if it is not already in the map, so an unknown key adds a new entry that
     * then counts in isAllSelected.
     */
    public void changeFacilityStatus(String key, boolean newValue) {
        this.mFacilities.put(key, newValue);
    }

    public void changeRegionStatus(String key, boolean newValue) {
        this.mRegions.put(key, newValue);
    }

    /**
     * Refills the map with every group selected when it is empty, for example after reset. The
     * returned map is the live field, so edits to it change this filter.
     */
    public LinkedHashMap<String, Boolean> getFacilities() {

        //If property is not loaded for any reason
        if (mFacilities.size() == 0) {
            selectAllFacilities(true);
        }

        return mFacilities;
    }

    /**
     * Builds the conditions in a fixed order: stars, name, offer, destination, facilities. Each
     * one is an object like {"field":"stars","value":[4,5]}. A condition is left out when it would
     * not narrow anything, so a freshly built filter yields an empty array.
     */
    public JSONArray getJsonArray() throws JSONException {

        JSONArray result = new JSONArray();

        //insert stars
        if (mStars.size() > 0) {

            JSONObject jsonStars = new JSONObject();
            jsonStars.put("field", "stars");

            JSONArray jsonStarsArray = new JSONArray();

            for (int i = 0; i < mStars.size(); i++) {
                jsonStarsArray.put(mStars.get(i));
            }

            jsonStars.put("value", jsonStarsArray);

            result.put(jsonStars);
        }

        //insert name
        if (!TextUtils.isEmpty(mQuery)) {

            JSONObject jsonQuery = new JSONObject();
            jsonQuery.put("field", "name");

            JSONArray jsonQueryArray = new JSONArray();
            jsonQueryArray.put(mQuery);

            jsonQuery.put("value", jsonQueryArray);

            result.put(jsonQuery);
        }

        //insert offer
        if (mOffer) {

            JSONObject jsonOffer = new JSONObject();
            jsonOffer.put("field", "offer");

            JSONArray jsonOfferArray = new JSONArray();
            // The value array holds the boolean true, since this block only runs when mOffer is
            // set.
            jsonOfferArray.put(mOffer);

            jsonOffer.put("value", jsonOfferArray);

            result.put(jsonOffer);
        }

        //insert regions
        if (mRegions.size() > 0) {

            JSONObject jsonRegion = new JSONObject();
            jsonRegion.put("field", "destination");

            JSONArray jsonRegionArray = new JSONArray();

            // Collects only the selected region keys, in the map's insertion order.
            Iterator keys = mRegions.keySet().iterator();

            String key;
            while (keys.hasNext()) {
                key = (String) keys.next();

                if (mRegions.get(key)) {
                    jsonRegionArray.put(key);
                }
            }

            // Sending every region or none would not narrow the list, so the condition is emitted
            // only for a proper subset. With regions A, B and C, selecting only A and B sends [A,
            // B]; selecting all three or none skips the condition.
            if (jsonRegionArray.length() > 0 && jsonRegionArray.length() != mRegions.keySet().size()) {
                jsonRegion.put("value", jsonRegionArray);
                result.put(jsonRegion);
            }
        }

        //insert facilities
        int facilitiesCount = 0;

        JSONArray jsonFacilitiesArray = new JSONArray();

        // Selection is per group, but the request carries the member ids of each selected group,
        // so the full-selection check below counts ids, not groups.
        Iterator keys = mFacilities.keySet().iterator();

        String group;
        while (keys.hasNext()) {
            group = (String) keys.next();

            // find facility group from hotel groups by name
            PopularFacilitiesObject poFacilitiesGroup = HotelListObject.findPopularFacilities(mContext, group);
            // A key with no matching group is skipped entirely and adds nothing to
            // facilitiesCount.
            if (poFacilitiesGroup == null)
                continue;

            // Counts the ids of every known group, selected or not, giving the total that a full
            // selection would send.
            facilitiesCount += poFacilitiesGroup.getArrayList().size();

            //selected facility group
            if (mFacilities.get(group)) {

                ArrayList<PopularFacilitiesGroupObject> list = poFacilitiesGroup.getArrayList();

                for (PopularFacilitiesGroupObject o : list) {
                    jsonFacilitiesArray.put(o.getId());
                }
            }
        }

        // Example: group G1 has 3 ids and G2 has 2. With only G1 selected, the array holds 3 of 5
        // ids and is sent. Selecting both (5 of 5) or neither (0) leaves the condition out.
        if (jsonFacilitiesArray.length() > 0 && jsonFacilitiesArray.length() != facilitiesCount) {

            JSONObject jsonFacilities = new JSONObject();
            jsonFacilities.put("field", "facilities");
            jsonFacilities.put("value", jsonFacilitiesArray);

            result.put(jsonFacilities);
        }

        return result;
    }

    public String getQuery() {
        return this.mQuery;
    }

    public LinkedHashMap<String, Boolean> getRegions() {

        //If property is not loaded for any reason
        if (mRegions.size() == 0) {
            selectAllRegions(true);
        }

        return mRegions;
    }

    public ArrayList<Integer> getStars() {
        return mStars;
    }

    /**
     * Returns true when the chosen map is uniform, meaning all selected or all unselected, and
     * also when it is empty, since both flags start true. For example, {A:true, B:false} gives
     * false. It reads the fields directly, so unlike the getters it does not refill an empty map.
     * isRegion must not be null, because it is unboxed.
     */
    public boolean isAllSelected(Boolean isRegion) {

        LinkedHashMap<String, Boolean> list;

        if (isRegion) {
            list = mRegions;
        } else {
            list = mFacilities;
        }

        boolean allSelected = true, allUnselected = true;

        if (list.size() > 0) {

            for (String key : list.keySet()) {
                if (list.get(key)) {
                    //selected
                    allUnselected = false;
                } else {
                    allSelected = false;
                }
            }
        }

        return allSelected || allUnselected;
    }

    public boolean isOffer() {
        return mOffer;
    }

    /**
     * Empties both maps, so the next getRegions or getFacilities call refills them as all
     * selected. Stars, query and offer are left unchanged, and the shared
     * FlightFilterInfo.allAirlines is cleared as well.
     */
    public void reset() {
        FlightFilterInfo.allAirlines.clear();
        mRegions.clear();
        mFacilities.clear();
    }

    /**
     * Replaces the map rather than updating it, so a map obtained earlier from getFacilities no
     * longer belongs to this filter. If Splash.popularFacilities is null, the new map stays empty.
     */
    public void selectAllFacilities(boolean v) {

        mFacilities = new LinkedHashMap<>();

        //if facilities not loaded for any reason
        if (Splash.popularFacilities == null) {
            return;
        }

        for (int i = 0; i < Splash.popularFacilities.size(); i++) {

            // Each group title must be the name of a string resource in the app package. The
            // resolved localized text becomes the map key, which getJsonArray later passes to
            // findPopularFacilities.
            int stringResId = mContext.getResources().getIdentifier(Splash.popularFacilities.get(i).getTitle(), "string",
                    mContext.getPackageName());

            mFacilities.put(mContext.getString(stringResId), v);
        }
    }

    /**
     * Also replaces the map rather than updating it, giving every key of allRegions the value v in
     * allRegions' iteration order.
     */
    public void selectAllRegions(boolean v) {

        mRegions = new LinkedHashMap<>();

        //if region not loaded for any reason
        if (allRegions == null) {
            return;
        }

        for (String key : allRegions.keySet()) {
            mRegions.put(key, v);
        }
    }

    public void setOffer(boolean newValue) {
        this.mOffer = newValue;
    }

    public void setQuery(String newValue) {
        this.mQuery = newValue;
    }
}

/*
 * Holds the tour search filters: a name query, star ratings, an offer flag, and region and
 * facility selection maps. It turns them into a JSON array of {field, value} objects for a
 * request. The constructor fills both maps with every known entry selected, and the map getters
 * refill a map that reset has emptied. getJsonArray leaves out region and facility filters unless
 * the selection is partial. Facility keys are resolved through string resources, so a Context is
 * needed, and it is not carried through Java serialization.
 */
package ir.elnolin.travel.android.tour.object;

import android.content.Context;
import android.text.TextUtils;

import ir.elnolin.travel.android.flight.object.FlightFilterInfo;
import ir.elnolin.travel.android.hotel.object.HotelListObject;
import ir.elnolin.travel.android.hotel.object.PopularFacilitiesGroupObject;
import ir.elnolin.travel.android.hotel.object.PopularFacilitiesObject;
import ir.elnolin.travel.android.ui.Splash;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TourFilterInfo implements Serializable {
    private String mQuery;
    /**
     * Static and shared by every instance; its keys are the region names copied into each
     * instance's selection map.
     */
    public static final LinkedHashMap<String, String> allRegions = new LinkedHashMap<>();
    /**
     * Insertion-ordered region name to selection flag, where true means selected.
     */
    private LinkedHashMap<String, Boolean> mRegions;
    /**
     * Keyed by the localized facility title text, so callers must pass that same text to
     * changeFacilityStatus.
     */
    private LinkedHashMap<String, Boolean> mFacilities;
    private ArrayList<Integer> mStars;
    private boolean mOffer;
    transient Context mContext;

    public TourFilterInfo(Context mContext) {
        this.mContext = mContext;
        mQuery = "";
        mOffer = false;
        mStars = new ArrayList<>();
        mRegions = new LinkedHashMap<>();
        // The context is assigned first because selectAllFacilities resolves resource strings
        // through it.
        selectAllRegions(true);
        selectAllFacilities(true);
    }

    public void changeFacilityStatus(String title, boolean isSelected) {
        mFacilities.put(title, isSelected);
    }

    public void changeRegionStatus(String title, boolean isSelected) {
        mRegions.put(title, isSelected);
    }

    /**
     * An empty map, such as after reset, is rebuilt with every facility selected before it is
     * returned.
     */
    public LinkedHashMap<String, Boolean> getFacilities() {
        if (mFacilities.size() == 0) {
            selectAllFacilities(true);
        }
        return mFacilities;
    }

    /**
     * Entries are appended in a fixed order: stars, name, offer, destination, facilities. Each
     * value is a JSON array, even for the single query string and the offer flag.
     */
    public JSONArray getJsonArray() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        if (mStars.size() > 0) {
            JSONObject mJSONObject = new JSONObject();
            mJSONObject.put("field", "stars");
            JSONArray mJSONArray = new JSONArray();
            for (int i = 0; i < mStars.size(); i++) {
                mJSONArray.put(mStars.get(i));
            }
            mJSONObject.put("value", mJSONArray);
            jsonArray.put(mJSONObject);
        }

        if (!TextUtils.isEmpty(mQuery)) {
            JSONObject mJSONObject = new JSONObject();
            mJSONObject.put("field", "name");
            JSONArray mJSONArray = new JSONArray();
            mJSONArray.put(mQuery);
            mJSONObject.put("value", mJSONArray);

            jsonArray.put(mJSONObject);
        }


        // The offer entry is sent only when it is true; false is expressed by leaving it out.
        if (mOffer) {
            JSONObject mJSONObject = new JSONObject();
            mJSONObject.put("field", "offer");
            JSONArray mJSONArray = new JSONArray();
            mJSONArray.put(mOffer);
            mJSONObject.put("value", mJSONArray);
            jsonArray.put(mJSONObject);
        }

        if (mRegions.size() > 0) {
            JSONObject mJSONObject = new JSONObject();
            mJSONObject.put("field", "destination");
            JSONArray mJSONArray = new JSONArray();
            for (String mString : mRegions.keySet()) {
                if (mRegions.get(mString))
                    mJSONArray.put(mString);
            }

            // Sent only for a partial selection. For example, 2 of 5 regions selected are sent,
            // while 0 or 5 selected leave the destination entry out.
            if (mJSONArray.length() > 0 && mJSONArray.length() != mRegions.keySet().size()) {
                mJSONObject.put("value", mJSONArray);
                jsonArray.put(mJSONObject);
            }
        }

        int totalFacility = 0;
        JSONArray otherFacilityArray = new JSONArray();
        for (String mString : mFacilities.keySet()) {
            // Each title is matched to its facility groups; titles with no match are skipped and
            // count toward neither total.
            PopularFacilitiesObject popularFacilitiesObject = HotelListObject.findPopularFacilities(mContext, mString);
            if (popularFacilitiesObject == null) continue;

            // Counts the group ids of every matched facility, selected or not, so the check below
            // can tell a full selection from a partial one.
            totalFacility += popularFacilitiesObject.getArrayList().size();

            if (mFacilities.get(mString)) {
                for (PopularFacilitiesGroupObject popularFacilitiesGroupObject : popularFacilitiesObject.getArrayList()) {
                    otherFacilityArray.put(popularFacilitiesGroupObject.getId());
                }
            }
        }

        // The same partial rule is applied by id count. With facility A holding 3 ids and B
        // holding 2, selecting only A gives 3 of 5, so the entry is sent.
        if (otherFacilityArray.length() > 0 && otherFacilityArray.length() != totalFacility) {
            JSONObject mJSONObject = new JSONObject();
            mJSONObject.put("field", "facilities");
            mJSONObject.put("value", otherFacilityArray);
            jsonArray.put(mJSONObject);
        }

        return jsonArray;
    }

    public String getQuery() {
        return mQuery;
    }

    public LinkedHashMap<String, Boolean> getRegions() {
        if (mRegions.size() == 0) {
            selectAllRegions(true);
        }
        return mRegions;
    }

    public ArrayList<Integer> getStars() {
        return mStars;
    }

    /**
     * Returns false only when the chosen map mixes selected and unselected entries. An empty,
     * fully selected or fully unselected map returns true.
     */
    public boolean isAllSelected(Boolean isRegion) {
        boolean allSelected = true;
        boolean allUnSelected = true;

        LinkedHashMap<String, Boolean> items;

        if (isRegion)
            items = this.mRegions;
        else
            items = mFacilities;

        if (items.size() > 0) {
            for (String mString : items.keySet()) {
                if (items.get(mString))
                    allUnSelected = false;
                else
                    allSelected = false;
            }

            if (allSelected || allUnSelected)
                return true;
            return false;
        }
        return true;
    }

    public boolean isOffer() {
        return mOffer;
    }

    /**
     * Also clears the static airline map shared with the flight filters. Stars, query and offer
     * are left as they are.
     */
    public void reset() {
        FlightFilterInfo.allAirlines.clear();
        mRegions.clear();
        mFacilities.clear();
    }

    /**
     * Replaces the map, and it stays empty when the popular facilities list is null. Each title is
     * looked up as a string resource name, and the localized text becomes the key.
     */
    public void selectAllFacilities(boolean isSelected) {
        mFacilities = new LinkedHashMap<>();

        if (Splash.popularFacilities == null) return;

        for (int i = 0; i < Splash.popularFacilities.size(); i++) {
           int id = mContext.getResources().getIdentifier(Splash.popularFacilities.get(i).getTitle(), "string", mContext.getPackageName());
            mFacilities.put(mContext.getString(id), isSelected);
        }
    }

    public void selectAllRegions(boolean isSelected) {
        mRegions = new LinkedHashMap<>();

        if (allRegions != null) {
            for (String mString : allRegions.keySet()) {
                // Every known region gets the same flag, so passing false deselects them all.
                mRegions.put(mString, isSelected);
            }
        }
    }

    public void setOffer(boolean offer) {
        mOffer = offer;
    }

    public void setQuery(String query) {
        mQuery = query;
    }
}

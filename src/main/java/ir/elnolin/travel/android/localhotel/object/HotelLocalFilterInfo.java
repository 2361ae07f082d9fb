/*
 * Holds hotel-list filter state (a text query, an offer flag, chosen stars, and true/false maps of
 * regions and facilities) and turns the query or the stars into a JSON filter. The constructor
 * fills the region map from the shared allRegions keys and the facility map from translated
 * Splash.popularFacilities titles, with every entry set to true. mContext must be assigned before
 * that because the facility lookup reads resources through it. reset empties both maps and
 * FlightFilterInfo's static airline list, and the next getRegions or getFacilities call refills
 * them with every entry true.
 */
package ir.elnolin.travel.android.localhotel.object;

import android.content.Context;
import android.text.TextUtils;

import ir.elnolin.travel.android.flight.object.FlightFilterInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelLocalFilterInfo implements Serializable {

    Context mContext;

    private String mQuery;
    private boolean mOffer;
    private ArrayList<Integer> mStars;
    private LinkedHashMap<String, Boolean> mRegions;
    private LinkedHashMap<String, Boolean> mFacilities;

    /**
     * Shared by all instances; only its keys are read here, and they are read in insertion order.
     */
    public final static LinkedHashMap<String, String> allRegions = new LinkedHashMap<>();

    public HotelLocalFilterInfo(Context context) {

        mContext = context;
        mQuery = "";
        mOffer = false;
        mStars = new ArrayList<>();
        mRegions = new LinkedHashMap<>();

        selectAllRegions(true);
        selectAllFacilities(true);
    }

    public void changeFacilityStatus(String type, boolean status) {

        mFacilities.put(type, status);
    }

    public void changeRegionStatus(String region, boolean status) {

        mRegions.put(region, status);
    }

    /**
     * Returns the live map, so changes made through it change this filter.
     */
    public LinkedHashMap<String, Boolean> getFacilities() {

        if (mFacilities.size() == 0) {

            selectAllFacilities(true);
        }

        return mFacilities;
    }

    /**
     * With no stars and an empty query the result is {}. org.json's put with a null value removes
     * the key, so priceRoom always ends up {}. Example: stars [3, 5] with an empty query give
     * serviceProducts [], priceRoom {}, hotel_Name "" and stars [3,5]; adding the query "Park"
     * yields hotel_Name "Park" with stars [].
     */
    public JSONObject getJSONObject() throws JSONException {

        JSONArray regionsArray = new JSONArray();

        JSONObject object = new JSONObject();

        if (mStars.size() > 0) {

            object = new JSONObject();

            JSONArray jsonArray = new JSONArray();
            object.put("serviceProducts", jsonArray);

            JSONObject priceRoom = new JSONObject();
            priceRoom.put("max", null);
            priceRoom.put("min", null);
            object.put("priceRoom", priceRoom);

            object.put("hotel_Name", "");

            JSONArray starsArray = new JSONArray();

            for (int i = 0; i < mStars.size(); i++) {

                starsArray.put(mStars.get(i));
            }
            object.put("stars", starsArray);
        }

        // a non-empty query replaces the star filter
        if (!TextUtils.isEmpty(mQuery)) {
            object = new JSONObject();

            JSONArray jsonArray = new JSONArray();
            object.put("serviceProducts", jsonArray);

            JSONObject priceRoom = new JSONObject();
            priceRoom.put("max", null);
            priceRoom.put("min", null);
            object.put("priceRoom", priceRoom);

            object.put("hotel_Name", mQuery);
            JSONArray starsArray = new JSONArray();
            object.put("stars", starsArray);
        }

        return object;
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
     * True when the chosen map is empty or when its flags all agree: {A:true, B:false} gives
     * false, and {A:false, B:false} gives true. A null isRegion throws NullPointerException on
     * unboxing.
     */
    public boolean isAllSelected(Boolean isRegion) {

        boolean all = true;

        HashMap<String, Boolean> source = mFacilities;

        if (isRegion) {

            source = mRegions;
        }

        if (source.size() > 0) {

            boolean allTrue = true;
            boolean allFalse = true;

            Set<String> keys = source.keySet();

            for (String key : keys) {

                Boolean value = source.get(key);

                if (value) {

                    allFalse = false;
                } else {

                    allTrue = false;
                }
            }

            if (allTrue || allFalse) {

                all = true;
            } else {

                all = false;
            }
        }

        return all;
    }

    public boolean isOffer() {

        return mOffer;
    }

    public void reset() {

        FlightFilterInfo.allAirlines.clear();
        mRegions.clear();
        mFacilities.clear();
    }

    /**
     * Swaps in a new map, so a map returned earlier by getFacilities stops tracking this filter; a
     * null facility list leaves the new map empty.
     */
    public void selectAllFacilities(boolean status) {

        mFacilities = new LinkedHashMap<>();

        if (ir.elnolin.travel.android.ui.Splash.popularFacilities == null) {

            return;
        }

        for (int i = 0; i < ir.elnolin.travel.android.ui.Splash.popularFacilities.size(); i++) {
            // facility titles are string resource names
            String translationId = ir.elnolin.travel.android.ui.Splash.popularFacilities.get(i).getTitle();
            String name = translationId;
            // A name with no matching resource gives id 0, and getString then throws
            // Resources.NotFoundException; titles that translate to the same text share one key.
            int id = mContext.getResources().getIdentifier(name, "string", mContext.getPackageName());
            name = mContext.getString(id);
            mFacilities.put(name, status);
        }
    }

    public void selectAllRegions(boolean status) {

        mRegions = new LinkedHashMap<>();

        if (allRegions == null) {

            return;
        }

        Set<String> regions = allRegions.keySet();

        for (String region : regions) {

            mRegions.put(region, status);
        }
    }

    public void setOffer(boolean offer) {
        mOffer = offer;
    }

    public void setQuery(String query) {

        mQuery = query;
    }
}

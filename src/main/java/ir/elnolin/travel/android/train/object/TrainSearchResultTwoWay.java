/*
 * Pairs an outbound and a return train leg with a two-way flag, the search key they came from and
 * the set of operator codes involved. Both legs are always allocated and are filled in place
 * through getDepartResult and getReturnResult, since the class has no setters for them.
 * getJsonString flattens the whole state into one JSON object, and setJsonString reads the same
 * keys back into the existing legs. The company set is derived state that changes only when
 * calculateUniqueCompanies runs, so callers call it after the legs and the two-way flag are set,
 * including after setJsonString.
 */
package ir.elnolin.travel.android.train.object;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainSearchResultTwoWay implements Serializable {
    TrainSearchResult mDepartResult;
    TrainSearchResult mReturnResult;
    boolean mIsTwoWay;
    String mSearchKey;
    /**
     * LinkedHashSet drops duplicate codes and keeps insertion order, so the depart company comes
     * first.
     */
    Set<String> mUniqueCompanies;

    /**
     * The return leg exists even for a one-way trip, so getReturnResult never returns null and
     * serialization can read it unconditionally.
     */
    public TrainSearchResultTwoWay() {
        mDepartResult = new TrainSearchResult();
        mReturnResult = new TrainSearchResult();
        mIsTwoWay = false;
        mSearchKey = "";
        mUniqueCompanies = new LinkedHashSet<String>();
    }

    /**
     * Rebuilds the set from scratch so codes from a previous call do not linger. Example: with
     * depart company "12", return company "12" and two-way set, the result is {"12"}; with return
     * company "7" it is {"12", "7"}; when one-way, the return company is ignored even if it is
     * filled in.
     */
    public void calculateUniqueCompanies(){
        mUniqueCompanies.clear();
        mUniqueCompanies.add(mDepartResult.getCompanyNumber());
        if(isTwoWay())
            mUniqueCompanies.add(mReturnResult.getCompanyNumber());
    }

    /**
     * Returns the held instance, not a copy, so changes made through it update this object
     * directly.
     */
    public TrainSearchResult getDepartResult() {
        return mDepartResult;
    }

    public TrainSearchResult getReturnResult() {
        return mReturnResult;
    }

    public void setTwoWay(boolean twoWay) {
        mIsTwoWay = twoWay;
    }

    public boolean isTwoWay() {
        return mIsTwoWay;
    }

    /**
     * Also the live set: a caller's edits stay in it until the next calculateUniqueCompanies.
     */
    public Set<String> getUniqueCompanies() {
        return mUniqueCompanies;
    }

    public void setmSearchKey(String mSearchKey) {
        this.mSearchKey = mSearchKey;
    }

    public String getmSearchKey() {
        return this.mSearchKey;
    }

    /**
     * Writes one flat object, with return fields carrying a "return" prefix. Both legs are always
     * written. Times go out in their stored "HHmm" form through getDepart(true)/getArrive(true), so
     * an empty time becomes null. org.json drops a key whose value is null, as it does for a null
     * trainId.
     */
    public String getJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("twoWay", mIsTwoWay);
            jsonObject.put("searchKey", mSearchKey);

            //Depart
            jsonObject.put("trainId", this.getDepartResult().getTrainId());
            jsonObject.put("trainNumber", this.getDepartResult().getTrainNumber());
            // org.json's put(String, double) throws JSONException for NaN or infinite values; the
            // empty catch then leaves every later key, including the whole return leg, out of the
            // output.
            jsonObject.put("price", this.getDepartResult().getPrice());
            jsonObject.put("available", this.getDepartResult().getAvailable());
            jsonObject.put("companyName", this.getDepartResult().getCompanyName());
            jsonObject.put("companyNumber", this.getDepartResult().getCompanyNumber());
            jsonObject.put("depart", this.getDepartResult().getDepart(true));
            jsonObject.put("arrive", this.getDepartResult().getArrive(true));
            jsonObject.put("source", this.getDepartResult().getSource());
            jsonObject.put("sourceName", this.getDepartResult().getSourceName());
            jsonObject.put("destination", this.getDepartResult().getDestination());
            jsonObject.put("destinationName", this.getDepartResult().getDestinationName());
            // moveDate is written as a plain number under "date", not as formatted text.
            jsonObject.put("date", this.getDepartResult().getMoveDate());
            jsonObject.put("wagonSize", this.getDepartResult().getWagonSize());
            jsonObject.put("wagonTypeName", this.getDepartResult().getWagonTypeName());
            jsonObject.put("wagonTypeNumber", this.getDepartResult().getWagonTypeNumber());
            jsonObject.put("isWagon", this.getDepartResult().isWagon());
            jsonObject.put("hasMedia", this.getDepartResult().hasMedia());
            jsonObject.put("hasAirConditioning", this.getDepartResult().hasAirConditioning());
            //Return
            jsonObject.put("returnTrainId", this.getReturnResult().getTrainId());
            jsonObject.put("returnTrainNumber", this.getReturnResult().getTrainNumber());
            jsonObject.put("returnPrice", this.getReturnResult().getPrice());
            jsonObject.put("returnAvailable", this.getReturnResult().getAvailable());
            jsonObject.put("returnCompanyName", this.getReturnResult().getCompanyName());
            jsonObject.put("returnCompanyNumber", this.getReturnResult().getCompanyNumber());
            jsonObject.put("returnDepart", this.getReturnResult().getDepart(true));
            jsonObject.put("returnArrive", this.getReturnResult().getArrive(true));
            jsonObject.put("returnSource", this.getReturnResult().getSource());
            jsonObject.put("returnSourceName", this.getReturnResult().getSourceName());
            jsonObject.put("returnDestination", this.getReturnResult().getDestination());
            jsonObject.put("returnDestinationName", this.getReturnResult().getDestinationName());
            jsonObject.put("returnDate", this.getReturnResult().getMoveDate());
            jsonObject.put("returnWagonSize", this.getReturnResult().getWagonSize());
            jsonObject.put("returnWagonTypeName", this.getReturnResult().getWagonTypeName());
            jsonObject.put("returnWagonTypeNumber", this.getReturnResult().getWagonTypeNumber());
            jsonObject.put("returnIsWagon", this.getReturnResult().isWagon());
            jsonObject.put("returnHasMedia", this.getReturnResult().hasMedia());
            jsonObject.put("returnHasAirConditioning", this.getReturnResult().hasAirConditioning());
        } catch (JSONException e) {
        }
        // Returns whatever was put before any swallowed exception; the result is never null.
        return jsonObject.toString();
    }
    /**
     * Overwrites this object's state from JSON in the key order below, using the throwing getters.
     * Unparseable input changes nothing. A missing key, or a value that cannot be converted,
     * throws JSONException at that point, and the exception is swallowed: fields read before it
     * keep their new values and the rest keep their old ones. The object can therefore end up
     * partly updated with no signal to the caller. mUniqueCompanies is not touched here.
     */
    public void setJsonString(String inputJson) {
        try {
            JSONObject jsonObject = new JSONObject(inputJson);

            // twoWay and searchKey are read first, so even a partial read updates the flag and the
            // key.
            mIsTwoWay = jsonObject.getBoolean("twoWay");
            mSearchKey = jsonObject.getString("searchKey");

            //Depart
            this.getDepartResult().setTrainId(jsonObject.getString("trainId"));
            this.getDepartResult().setTrainNumber(jsonObject.getString("trainNumber"));
            this.getDepartResult().setPrice(jsonObject.getDouble("price"));
            this.getDepartResult().setAvailable(jsonObject.getInt("available"));
            this.getDepartResult().setCompanyName(jsonObject.getString("companyName"));
            this.getDepartResult().setCompanyNumber(jsonObject.getString("companyNumber"));
            this.getDepartResult().setDepart(jsonObject.getString("depart"));
            this.getDepartResult().setArrive(jsonObject.getString("arrive"));
            this.getDepartResult().setSource(jsonObject.getString("source"));
            this.getDepartResult().setSourceName(jsonObject.getString("sourceName"));
            this.getDepartResult().setDestination(jsonObject.getString("destination"));
            this.getDepartResult().setDestinationName(jsonObject.getString("destinationName"));
            // getLong matches the plain number that getJsonString wrote under "date".
            this.getDepartResult().setMoveDate(jsonObject.getLong("date"));
            this.getDepartResult().setWagonSize(jsonObject.getInt("wagonSize"));
            this.getDepartResult().setWagonTypeName(jsonObject.getString("wagonTypeName"));
            this.getDepartResult().setWagonTypeNumber(jsonObject.getString("wagonTypeNumber"));
            this.getDepartResult().setWagon(jsonObject.getBoolean("isWagon"));
            this.getDepartResult().setHasMedia(jsonObject.getBoolean("hasMedia"));
            this.getDepartResult().setHasAirConditioning(jsonObject.getBoolean("hasAirConditioning"));
            //Return
            this.getReturnResult().setTrainId(jsonObject.getString("returnTrainId"));
            this.getReturnResult().setTrainNumber(jsonObject.getString("returnTrainNumber"));
            this.getReturnResult().setPrice(jsonObject.getDouble("returnPrice"));
            this.getReturnResult().setAvailable(jsonObject.getInt("returnAvailable"));
            this.getReturnResult().setCompanyName(jsonObject.getString("returnCompanyName"));
            this.getReturnResult().setCompanyNumber(jsonObject.getString("returnCompanyNumber"));
            this.getReturnResult().setDepart(jsonObject.getString("returnDepart"));
            this.getReturnResult().setArrive(jsonObject.getString("returnArrive"));
            this.getReturnResult().setSource(jsonObject.getString("returnSource"));
            this.getReturnResult().setSourceName(jsonObject.getString("returnSourceName"));
            this.getReturnResult().setDestination(jsonObject.getString("returnDestination"));
            this.getReturnResult().setDestinationName(jsonObject.getString("returnDestinationName"));
            this.getReturnResult().setMoveDate(jsonObject.getLong("returnDate"));
            this.getReturnResult().setWagonSize(jsonObject.getInt("returnWagonSize"));
            this.getReturnResult().setWagonTypeName(jsonObject.getString("returnWagonTypeName"));
            this.getReturnResult().setWagonTypeNumber(jsonObject.getString("returnWagonTypeNumber"));
            this.getReturnResult().setWagon(jsonObject.getBoolean("returnIsWagon"));
            this.getReturnResult().setHasMedia(jsonObject.getBoolean("returnHasMedia"));
            this.getReturnResult().setHasAirConditioning(jsonObject.getBoolean("returnHasAirConditioning"));
        } catch (JSONException e) {
        }
    }

}

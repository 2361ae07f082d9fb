/*
 * Holds the insurance search criteria (destination id, a birth timestamp, trip duration and visa
 * type) and turns them into JSON in two ways. getJson and setJson form a pair that saves and
 * restores the whole state, with both enums stored as int codes. getJsonString instead builds a
 * request body with only the country, duration and birth date. The nested enums convert between
 * those codes, list positions and localized labels.
 */
package ir.elnolin.travel.android.travel_insurance.object;

import android.content.Context;

import ir.elnolin.travel.android.blackswan.R;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelInsuranceSearchInfo implements Serializable {
    /**
     * The defaults make a usable search before any setter runs: an empty destination, timestamp 0,
     * seven days and a single visa.
     */
    private String mDestinationId = "";
    private long mAgeTimeStamp = 0;

    private ETravelDurationType mDurationType = ETravelDurationType.DAYS_7;

    private EVisaType mVisaType = EVisaType.SINGLE;

    public long getAgeTimeStamp() {
        return mAgeTimeStamp;
    }

    public String getDestinationId() {
        return mDestinationId;
    }

    public ETravelDurationType getDurationType() {
        return mDurationType;
    }

    public String getJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("destination", getDestinationId());
            object.put("age", getAgeTimeStamp());
            // stored as int values so that setJson can read them back
            object.put("durationType", getDurationType() != null ? Integer.valueOf(getDurationType().getIntValue()) : null);
            // JSONObject.put with a null value removes the key, so a null enum leaves its key out.
            // setJson then stops at that key.
            object.put("visaType", getVisaType() != null ? Integer.valueOf(getVisaType().getIntValue()) : null);
        } catch (JSONException ignored) {

        }
        return object.toString();
    }

    /**
     * Builds the request body rather than the saved state. The duration is sent as its day count
     * (92 for MONTHS_3), and the visa type is not sent at all.
     */
    public String getJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("country_id", getDestinationId());
            jsonObject.put("duration_value", mDurationType.getIntValue());
            jsonObject.put("birth_date", mAgeTimeStamp);
        } catch (JSONException ignored) {

        }
        return jsonObject.toString();
    }


    public EVisaType getVisaType() {
        return mVisaType;
    }

    public void setAgeTimeStamp(long mAgeTimeStamp) {
        this.mAgeTimeStamp = mAgeTimeStamp;
    }

    public void setDestinationId(String mDestinationId) {
        this.mDestinationId = mDestinationId;
    }

    public void setDurationType(ETravelDurationType mDurationType) {
        this.mDurationType = mDurationType;
    }

    /**
     * Applies the keys in order and stops at the first one that is missing or mistyped. Earlier
     * fields stay updated, later ones keep their values, and malformed JSON changes nothing.
     * Unknown codes fall back to a default, so durationType 20 becomes DAYS_7.
     */
    public void setJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            setDestinationId(object.getString("destination"));
            setAgeTimeStamp(object.getLong("age"));
            setDurationType(ETravelDurationType.getEnumByValue(object.getInt("durationType")));
            setVisaType(EVisaType.getEnumByValue(object.getInt("visaType")));
        } catch (JSONException ignored) {

        }
    }


    public void setVisaType(EVisaType mVisaType) {
        this.mVisaType = mVisaType;
    }

    /**
     * SINGLE is written to JSON as 1 and MULTI as 2.
     */
    public enum EVisaType {
        SINGLE(1), MULTI(2);

        final int mVisaType;

        EVisaType(int val) {
            mVisaType = val;
        }

        /**
         * A linear search over the codes. Any unmatched value, such as 0 or 3, yields SINGLE
         * instead of null.
         */
        public static EVisaType getEnumByValue(int value) {
            for (EVisaType v : EVisaType.values()) {
                if (v.getIntValue() == value) {
                    return v;
                }
            }
            return EVisaType.SINGLE;
        }

        public int getIntValue() {
            return mVisaType;
        }

        public String toString(Context context) {
            return context.getString(this == SINGLE ?
                    R.string.visa_single : R.string.visa_multi);
        }
    }

    /**
     * Each constant's int is a day count, used both as the saved code and as duration_value. For
     * example, three months is 92 and one year is 365.
     */
    public enum ETravelDurationType {
        DAYS_7(7), DAYS_15(15), DAYS_31(31), MONTHS_3(92), MONTHS_6(182), YEARS_1(365);

        final int mDurationType;

        ETravelDurationType(int val) {
            mDurationType = val;
        }

        /**
         * Maps positions 0 to 5, in declaration order, to their constants. Anything else, such as
         * -1 or 6, gives YEARS_1, whereas the fallback of getEnumByValue is DAYS_7.
         */
        public static ETravelDurationType getEnumByIndex(int index) {
            switch (index) {
                case 0:
                    return DAYS_7;
                case 1:
                    return DAYS_15;
                case 2:
                    return DAYS_31;
                case 3:
                    return MONTHS_3;
                case 4:
                    return MONTHS_6;
                case 5:
                default:
                    return YEARS_1;
            }
        }

        /**
         * Matches by day count, not by position: getEnumByValue(31) returns DAYS_31, but
         * getEnumByIndex(31) returns YEARS_1.
         */
        public static ETravelDurationType getEnumByValue(int value) {
            for (ETravelDurationType v : ETravelDurationType.values()) {
                if (v.getIntValue() == value) {
                    return v;
                }
            }
            return ETravelDurationType.DAYS_7;
        }

        public int getIntValue() {
            return mDurationType;
        }

        /**
         * The default label shares the DAYS_7 branch, so id is always assigned before getString
         * uses it.
         */
        public String toString(Context context) {
            int id;
            switch (this) {
                case DAYS_7:
                default:
                    id = R.string.days_7;
                    break;
                case DAYS_15:
                    id = R.string.days_15;
                    break;
                case DAYS_31:
                    id = R.string.days_31;
                    break;
                case MONTHS_3:
                    id = R.string.months_3;
                    break;
                case MONTHS_6:
                    id = R.string.months_6;
                    break;
                case YEARS_1:
                    id = R.string.years_1;
                    break;
            }
            return context.getString(id);
        }
    }
}

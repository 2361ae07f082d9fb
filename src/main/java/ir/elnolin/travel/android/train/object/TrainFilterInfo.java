/*
 * Keeps filter state for train results: a checked flag per company and per departure hour band,
 * plus a wagon type and a scope. Candidate results are tested through includeCompany and
 * includeDepartTime against those flags. Company keys come from the public static allCompanies set
 * and band keys from allDepartsTime. selectAllCompanies and selectAllDepartTimes copy those keys
 * into fresh maps, and the getters do the same, all checked, whenever their map has been emptied
 * by reset.
 */
package ir.elnolin.travel.android.train.object;

import android.content.Context;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.Types;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public class TrainFilterInfo implements Serializable {

    private LinkedHashMap<String, Boolean> mCompanies;
    private Types.ScopeType mScopeType;
    private LinkedHashMap<String, Boolean> mDepartTimes;
    /**
     * Static and shared by every instance: hour bands in insertion order mapped to localized
     * labels, filled only once by the first constructor because of the size check.
     */
    public static final LinkedHashMap<String, String> allDepartsTime = new LinkedHashMap<>();
    public static LinkedHashSet<String> allCompanies = new LinkedHashSet<>();
    private EWagonType mWagonType;

    /**
     * Scope is stored as given, and wagon type starts at ALL. Both flag maps start fully checked,
     * with the company map holding only whatever allCompanies contains at this moment.
     */
    public TrainFilterInfo(Context context, Types.ScopeType type) {
        if (allDepartsTime.size() == 0) {
            allDepartsTime.put("00-08", context.getString(R.string.flight_time_red_eye));
            allDepartsTime.put("08-11", context.getString(R.string.flight_time_morning));
            allDepartsTime.put("11-14", context.getString(R.string.flight_time_noon));
            allDepartsTime.put("14-17", context.getString(R.string.flight_time_after_noon));
            allDepartsTime.put("17-21", context.getString(R.string.flight_time_evening));
            allDepartsTime.put("21-24", context.getString(R.string.flight_time_night));
        }

        mScopeType = type;
        mWagonType = EWagonType.ALL;
        selectAllCompanies(true);
        selectAllDepartTimes(true);
    }

    public void changeCompanyStatus(String code, boolean checked) {
        mCompanies.put(code, checked);
    }

    public void changeDepartStatus(String key, boolean checked) {
        mDepartTimes.put(key, checked);
    }

    public LinkedHashMap<String, Boolean> getCompanies() {
        if (mCompanies.size() == 0) {
            selectAllCompanies(true);
        }
        return mCompanies;
    }

    public LinkedHashMap<String, Boolean> getDepartTimes() {
        if (mDepartTimes.size() == 0) {
            selectAllDepartTimes(true);
        }
        return mDepartTimes;
    }

    public Types.ScopeType getScopeType() {
        return mScopeType;
    }

    public EWagonType getWagonType() {
        return mWagonType;
    }

    /**
     * The wagon check runs first and nullFilter cannot bypass it. With a specific type, the depart
     * leg's isWagon must equal (type == WAGON), so SALON keeps only trains whose depart leg is not
     * a wagon. The company test then passes if the depart company is checked or, on a two-way
     * result, the return company is.
     */
    public boolean includeCompany(TrainSearchResultTwoWay trainInfo, boolean nullFilter) {
        boolean isSalonWagon = mWagonType == EWagonType.WAGON;
        if (mWagonType != EWagonType.ALL) {
            if (trainInfo.mDepartResult.isWagon() != isSalonWagon) {
                return false;
            }
        }
        if (nullFilter) {
            return true;
        }

        if (mCompanies.get(trainInfo.getDepartResult().getCompanyNumber())) {
            return true;
        }

        return trainInfo.isTwoWay() && mCompanies.get(trainInfo.getReturnResult().getCompanyNumber());
    }

    /**
     * Expects a two-digit hour at positions 0-1 and minutes at 3-4. For example, 09:30 gives 34200
     * s, which falls in band 08-11 (28800 to 39600) and returns that band's flag.
     */
    public boolean includeDepartTime(String departTime) {
        String hour = departTime.substring(0, 2);
        String min = departTime.substring(3, 5);
        int timeInSec = Integer.valueOf(hour) * 60 * 60 + Integer.valueOf(min) * 60;
        for (String key : mDepartTimes.keySet()) {
            String keys[] = key.split("-");
            int start = Integer.valueOf(keys[0]) * 60 * 60;
            int end = Integer.valueOf(keys[1]) * 60 * 60;
            // Both ends are inclusive and bands are walked in insertion order, so 11:00 matches
            // 08-11 before 11-14. A time in no band, or an empty map, yields false.
            if (timeInSec >= start && timeInSec <= end) {
                return mDepartTimes.get(key);
            }
        }
        return false;
    }

    /**
     * True when every flag has the same value or the map is empty. For example, {true,true} and
     * {false,false} both give true, but {true,false} gives false.
     */
    public boolean isAllSelected(Boolean isCompany) {
        int count = 0;
        boolean allTrueFlag = true;
        boolean allFalseFlag = true;
        HashMap<String, Boolean> companiesOrDeparts = isCompany ? mCompanies : mDepartTimes;
        count = companiesOrDeparts.size();
        if (count > 0) {
            for (String key : companiesOrDeparts.keySet()) {
                if (companiesOrDeparts.get(key)) {
                    allFalseFlag = false;
                } else {
                    allTrueFlag = false;
                }
            }
            return allTrueFlag || allFalseFlag;
        }

        return true;
    }

    /**
     * Also clears the static allCompanies, which every instance shares; a later getCompanies call
     * then rebuilds from whatever allCompanies holds at that time.
     */
    public void reset() {
        allCompanies.clear();
        mCompanies.clear();
        mDepartTimes.clear();
    }

    public void selectAllCompanies(boolean val) {
        mCompanies = new LinkedHashMap<>();
        if (allCompanies != null) {
            for (String companyNumber : allCompanies) {
                mCompanies.put(companyNumber, val);
            }
        }
    }

    public void selectAllDepartTimes(boolean val) {
        mDepartTimes = new LinkedHashMap<>();
        for (String key : allDepartsTime.keySet()) {
            mDepartTimes.put(key, val);
        }
    }

    public void setWagonType(EWagonType type) {
        mWagonType = type;
    }

    public enum EWagonType {
        WAGON(1),
        SALON(2),
        ALL(3);

        final int mWagonType;

        EWagonType(int wagonType) {
            mWagonType = wagonType;
        }

        /**
         * Maps the stored int back to its constant and returns null for an unknown value such as
         * 0.
         */
        public static EWagonType asEnumValue(int wagonType) {
            for (EWagonType type : EWagonType.values()) {
                if (type.mWagonType == wagonType) {
                    return type;
                }
            }

            return null;
        }
    }
}

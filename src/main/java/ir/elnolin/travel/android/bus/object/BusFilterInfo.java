/*
 * Holds a bus search filter: per-instance maps from company name, source terminal, destination
 * terminal and depart-time range to a selected flag, built from static pools of known values. The
 * static pools are shared by all instances and must be filled before a selectAll* call, or a
 * getter on an empty map, copies them into the instance maps. The include* methods then test one
 * result or depart time against those flags. isAllSelected reports whether a category filters
 * nothing, and reset empties the shared company and terminal pools and this instance's maps.
 */
package ir.elnolin.travel.android.bus.object;

import android.content.Context;

import ir.elnolin.travel.android.blackswan.R;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public class BusFilterInfo implements Serializable {

    /**
     * Fixed depart-time ranges keyed "HH-HH" in whole hours and mapped to localized labels; filled
     * once on first construction and shared by every instance. Its insertion order decides which
     * range includeDepartTime checks first.
     */
    public static final LinkedHashMap<String, String> allDepartsTime = new LinkedHashMap<>();
    /**
     * Pools of known companies and terminals, shared by all instances and copied into each
     * instance's maps by the selectAll* methods; reset on any instance clears them for all.
     */
    public static LinkedHashSet<String> allCompanies = new LinkedHashSet<>();
    public static LinkedHashSet<String> allDestinationTerminals = new LinkedHashSet<>();
    public static LinkedHashSet<String> allSourceTerminals = new LinkedHashSet<>();
    /**
     * Per-instance selection flags keyed by pool values; a key absent here was never copied from
     * the pool or set by a change method.
     */
    private LinkedHashMap<String, Boolean> mCompanies;
    private LinkedHashMap<String, Boolean> mDepartTimes;
    private LinkedHashMap<String, Boolean> mDestinationTerminals;
    private LinkedHashMap<String, Boolean> mSourceTerminals;
    private boolean mIsVip;

    /**
     * The depart-time pool is filled only while empty, so its labels come from the Context of the
     * first instance. Every category then starts fully selected, copying whatever the static pools
     * hold at this moment.
     */
    public BusFilterInfo(Context context) {

        if (allDepartsTime.size() == 0) {

            allDepartsTime.put("00-08", context.getString(R.string.flight_time_red_eye));
            allDepartsTime.put("08-11", context.getString(R.string.flight_time_morning));
            allDepartsTime.put("11-14", context.getString(R.string.flight_time_noon));
            allDepartsTime.put("14-17", context.getString(R.string.flight_time_after_noon));
            allDepartsTime.put("17-21", context.getString(R.string.flight_time_evening));
            allDepartsTime.put("21-24", context.getString(R.string.flight_time_night));
        }

        mIsVip = false;

        selectAllCompanies(true);
        selectAllSourceTerminals(true);
        selectAllDestinationTerminals(true);
        selectAllDepartTimes(true);
    }

    /**
     * Adds or overwrites one flag; a name that is not in the pool is simply added to the map.
     */
    public void changeCompanyStatus(String name, boolean status) {

        mCompanies.put(name, status);
    }

    public void changeDepartStatus(String time, boolean status) {

        mDepartTimes.put(time, status);
    }

    public void changeDestinationTerminalStatus(String name, boolean status) {

        mDestinationTerminals.put(name, status);
    }

    public void changeSourceTerminalStatus(String name, boolean status) {

        mSourceTerminals.put(name, status);
    }

    /**
     * An empty map is replaced by a new one with every pooled company selected before it is
     * returned; the map itself is returned, so edits by the caller change this filter.
     */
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

    public LinkedHashMap<String, Boolean> getDestinationTerminals() {

        if (mDestinationTerminals.size() == 0) {

            selectAllDestinationTerminals(true);
        }

        return mDestinationTerminals;
    }

    public LinkedHashMap<String, Boolean> getSourceTerminals() {

        if (mSourceTerminals.size() == 0) {

            selectAllSourceTerminals(true);
        }

        return mSourceTerminals;
    }

    /**
     * With includeAll true the result passes regardless of flags; otherwise the flag stored under
     * the result's company name decides.
     */
    public boolean includeCompany(BusSearchResult result, boolean includeAll) {

        if (includeAll) {

            return true;

        }

        if (mCompanies.get(result.getCompanyName())) {

            return true;
        }

        return false;
    }

    /**
     * departTime must start with four digits, "HHmm"; it becomes seconds since midnight and is
     * compared against each range in mDepartTimes, both ends inclusive, in insertion order, and
     * the first range containing it returns its flag. Example: "0830" gives 8*3600+30*60 = 30600,
     * outside 00-08 (0..28800) and inside 08-11 (28800..39600), so the 08-11 flag decides; "0800"
     * gives 28800, which already fits 00-08, so that flag wins. With no matching range, as with an
     * empty map, the result is false.
     */
    public boolean includeDepartTime(String departTime) {

        String hour = departTime.substring(0, 2);
        String minute = departTime.substring(2, 4);

        int departTimeToInt = (Integer.valueOf(hour) * 3600) + (Integer.valueOf(minute) * 60);

        for (String time : mDepartTimes.keySet()) {

            String[] min;
            int min2;
            int min3;
            min = time.split("-");
            // Range ends are whole hours, converted to seconds so they compare with
            // departTimeToInt.
            min2 = (Integer.valueOf(min[0]) * 3600);
            min3 = (Integer.valueOf(min[1]) * 3600);

            if (departTimeToInt >= min2 && departTimeToInt <= min3) {

                return mDepartTimes.get(time);
            }
        }

        return false;
    }

    /**
     * Same rule as includeCompany, keyed by the result's destination terminal name.
     */
    public boolean includeDestinationTerminal(BusSearchResult result, boolean includeAll) {

        if (includeAll) {

            return true;

        }

        if (mDestinationTerminals.get(result.getDestinationTerminalName())) {

            return true;
        }

        return false;
    }

    /**
     * Same rule as includeCompany, keyed by the result's source terminal name.
     */
    public boolean includeSourceTerminal(BusSearchResult result, boolean includeAll) {

        if (includeAll) {

            return true;

        }

        if (mSourceTerminals.get(result.getSourceTerminalName())) {

            return true;
        }

        return false;
    }

    /**
     * True when the chosen category filters nothing: its map is empty, or its flags are all true
     * or all false. isTrue is cleared by any false flag and isFalse by any true flag, so a mix
     * such as {A=true, B=false} clears both and returns false.
     */
    public boolean isAllSelected(EBusFilterSelectionType type) {

        LinkedHashMap<String, Boolean> map = null;

        boolean isTrue = true;
        boolean isFalse = true;

        switch (type) {

            case COMPANY:

                map = mCompanies;

                break;

            case SOURCE_TERMINAL:

                map = mSourceTerminals;

                break;

            case DESTINATION_TERMINAL:

                map = mDestinationTerminals;

                break;

            case DEPART_TIME:

                map = mDepartTimes;

                break;
        }

        if (map.size() > 0) {

            for (String key : map.keySet()) {

                if (map.get(key)) {

                    isFalse = false;

                } else {

                    isTrue = false;
                }
            }

            if (isTrue || isFalse) {

                return true;
            }

            return false;
        }

        return true;
    }

    /**
     * Leaves the depart-time pool intact, so a later getDepartTimes rebuilds its ranges, while the
     * company and terminal getters rebuild to empty maps until the shared pools are refilled.
     */
    public void reset() {

        allCompanies.clear();
        allSourceTerminals.clear();
        allDestinationTerminals.clear();

        mCompanies.clear();
        mSourceTerminals.clear();
        mDestinationTerminals.clear();
        mDepartTimes.clear();
    }

    /**
     * Replaces the map with a new one, so a map returned by an earlier getCompanies call no longer
     * belongs to this filter; every pooled company gets the same flag.
     */
    public void selectAllCompanies(boolean status) {

        mCompanies = new LinkedHashMap<>();

        if (allCompanies != null) {

            for (String code : allCompanies) {

                mCompanies.put(code, status);
            }
        }
    }

    public void selectAllDepartTimes(boolean status) {

        mDepartTimes = new LinkedHashMap<>();

        for (String time : allDepartsTime.keySet()) {

            mDepartTimes.put(time, status);
        }
    }

    public void selectAllDestinationTerminals(boolean status) {

        mDestinationTerminals = new LinkedHashMap<>();

        if (allDestinationTerminals != null) {

            for (String name : allDestinationTerminals) {

                mDestinationTerminals.put(name, status);
            }
        }
    }

    public void selectAllSourceTerminals(boolean status) {

        mSourceTerminals = new LinkedHashMap<>();

        if (allSourceTerminals != null) {

            for (String name : allSourceTerminals) {

                mSourceTerminals.put(name, status);
            }
        }
    }

    public enum EBusFilterSelectionType {

        COMPANY, SOURCE_TERMINAL, DESTINATION_TERMINAL, DEPART_TIME
    }
}

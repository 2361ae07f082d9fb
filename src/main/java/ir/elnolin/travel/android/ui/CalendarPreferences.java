/*
 * Keeps one calendar type per search screen, loading all of them from a private SharedPreferences
 * file when constructed and writing all of them back in saveCalendarTypes. Each stored value is
 * the enum constant's name under its own key, and the field initializers serve as defaults for
 * keys not yet saved. The setters change only the in-memory copy, so a caller must call
 * saveCalendarTypes for a choice to outlive this instance.
 */
package ir.elnolin.travel.android.ui;

import android.content.Context;
import android.content.SharedPreferences;

import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;

public class CalendarPreferences {
    /**
     * Shared by loadCalendarTypes and saveCalendarTypes; changing this name or any key below means
     * earlier saved choices are no longer found, so each screen falls back to its default.
     */
    public static String preferencesName = "searchParametersPreference";

    public static String hotelCalendarTypeKey = "hotelCalendarType";
    public static String hotelLocalCalendarTypeKey = "hotelLocalCalendarType";

    public static String localFlightCalendarTypeKey = "localFlightCalendarType";
    public static String foreignFlightCalendarTypeKey = "foreignFlightCalendarType";

    public static String localTrainCalendarTypeKey = "localTrainCalendarType";
    public static String localBusCalendarTypeKey = "localBusCalendarType";
    public static String foreignInsuranceCalendarTypeKey = "foreignInsuranceCalendarType";
    public static String localTourCalendarTypeKey = "localTourCalendarType";
    public static String panelCalendarTypeKey = "panelCalendarType";

    /**
     * Defaults used until a stored value is loaded; all are PERSIAN except the foreign flight
     * type, which starts as GREGORIAN.
     */
    RangeDateAdapter.CalendarType hotelCalendarType = RangeDateAdapter.CalendarType.PERSIAN;
    RangeDateAdapter.CalendarType hotelLocalCalendarType = RangeDateAdapter.CalendarType.PERSIAN;

    RangeDateAdapter.CalendarType localFlightCalendarType = RangeDateAdapter.CalendarType.PERSIAN;
    RangeDateAdapter.CalendarType foreignFlightCalendarType = RangeDateAdapter.CalendarType.GREGORIAN;

    RangeDateAdapter.CalendarType localBusCalendarType = RangeDateAdapter.CalendarType.PERSIAN;
    RangeDateAdapter.CalendarType localTrainCalendarType = RangeDateAdapter.CalendarType.PERSIAN;
    RangeDateAdapter.CalendarType foreignInsuranceCalendarType = RangeDateAdapter.CalendarType.PERSIAN;
    RangeDateAdapter.CalendarType localTourCalendarType = RangeDateAdapter.CalendarType.PERSIAN;
    RangeDateAdapter.CalendarType panelCalendarType = RangeDateAdapter.CalendarType.PERSIAN;

    /**
     * Used for each SharedPreferences access, at load time and again on every save.
     */
    Context context;

    /**
     * Loading happens here, so a new instance sees what the last save put in.
     */
    public CalendarPreferences(Context context) {
        this.context = context;
        loadCalendarTypes();
    }

    /**
     * Reads the private preferences file and overwrites each field in turn; MODE_PRIVATE keeps the
     * file readable only by this app.
     */
    private void loadCalendarTypes() {
        SharedPreferences preference = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);

        // Each read passes the field's current default name as the fallback, so an absent key
        // keeps the default; a stored string that is not a constant name makes valueOf throw
        // IllegalArgumentException, which escapes the constructor.
        hotelCalendarType = RangeDateAdapter.CalendarType.valueOf(preference.getString(hotelCalendarTypeKey, hotelCalendarType.name()));
        hotelLocalCalendarType = RangeDateAdapter.CalendarType.valueOf(preference.getString(hotelLocalCalendarTypeKey, hotelLocalCalendarType.name()));
        localFlightCalendarType = RangeDateAdapter.CalendarType.valueOf(preference.getString(localFlightCalendarTypeKey, localFlightCalendarType.name()));
        foreignFlightCalendarType = RangeDateAdapter.CalendarType.valueOf(preference.getString(foreignFlightCalendarTypeKey, foreignFlightCalendarType.name()));
        localBusCalendarType = RangeDateAdapter.CalendarType.valueOf(preference.getString(localBusCalendarTypeKey, localBusCalendarType.name()));
        localTrainCalendarType = RangeDateAdapter.CalendarType.valueOf(preference.getString(localTrainCalendarTypeKey, localTrainCalendarType.name()));
        foreignInsuranceCalendarType = RangeDateAdapter.CalendarType.valueOf(preference.getString(foreignInsuranceCalendarTypeKey, foreignInsuranceCalendarType.name()));
        localTourCalendarType = RangeDateAdapter.CalendarType.valueOf(preference.getString(localTourCalendarTypeKey, localTourCalendarType.name()));
        panelCalendarType = RangeDateAdapter.CalendarType.valueOf(preference.getString(panelCalendarTypeKey, panelCalendarType.name()));
    }

    public RangeDateAdapter.CalendarType getForeignFlightCalendarType() {
        return foreignFlightCalendarType;
    }

    /**
     * Passing null here makes the later saveCalendarTypes throw a NullPointerException when it
     * calls name().
     */
    public void setForeignFlightCalendarType(RangeDateAdapter.CalendarType foreignFlightCalendarType) {
        this.foreignFlightCalendarType = foreignFlightCalendarType;
    }

    public RangeDateAdapter.CalendarType getForeignInsuranceCalendarType() {
        return foreignInsuranceCalendarType;
    }

    public void setForeignInsuranceCalendarType(RangeDateAdapter.CalendarType foreignInsuranceCalendarType) {
        this.foreignInsuranceCalendarType = foreignInsuranceCalendarType;
    }

    public RangeDateAdapter.CalendarType getHotelCalendarType() {
        return hotelCalendarType;
    }

    public void setHotelCalendarType(RangeDateAdapter.CalendarType hotelCalendarType) {
        this.hotelCalendarType = hotelCalendarType;
    }

    public RangeDateAdapter.CalendarType getLocalBusCalendarType() {
        return localBusCalendarType;
    }

    public void setLocalBusCalendarType(RangeDateAdapter.CalendarType localBusCalendarType) {
        this.localBusCalendarType = localBusCalendarType;
    }

    public RangeDateAdapter.CalendarType getLocalFlightCalendarType() {
        return localFlightCalendarType;
    }

    public void setLocalFlightCalendarType(RangeDateAdapter.CalendarType localFlightCalendarType) {
        this.localFlightCalendarType = localFlightCalendarType;
    }

    public RangeDateAdapter.CalendarType getLocalTourCalendarType() {
        return localTourCalendarType;
    }

    public void setLocalTourCalendarType(RangeDateAdapter.CalendarType localTourCalendarType) {
        this.localTourCalendarType = localTourCalendarType;
    }

    public RangeDateAdapter.CalendarType getLocalTrainCalendarType() {
        return localTrainCalendarType;
    }

    public void setLocalTrainCalendarType(RangeDateAdapter.CalendarType localTrainCalendarType) {
        this.localTrainCalendarType = localTrainCalendarType;
    }

    public RangeDateAdapter.CalendarType getPanelCalendarType() {
        return panelCalendarType;
    }

    public void setPanelCalendarType(RangeDateAdapter.CalendarType panelCalendarType) {
        this.panelCalendarType = panelCalendarType;
    }

    /**
     * Writes every type, including ones never changed, so after a save the file holds all nine
     * keys.
     */
    public void saveCalendarTypes() {
        SharedPreferences.Editor preference = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();

        preference.putString(hotelCalendarTypeKey, hotelCalendarType.name());
        preference.putString(hotelLocalCalendarTypeKey, hotelLocalCalendarType.name());
        preference.putString(localFlightCalendarTypeKey, localFlightCalendarType.name());
        preference.putString(foreignFlightCalendarTypeKey, foreignFlightCalendarType.name());
        preference.putString(localBusCalendarTypeKey, localBusCalendarType.name());
        preference.putString(localTrainCalendarTypeKey, localTrainCalendarType.name());
        preference.putString(foreignInsuranceCalendarTypeKey, foreignInsuranceCalendarType.name());
        preference.putString(localTourCalendarTypeKey, localTourCalendarType.name());
        preference.putString(panelCalendarTypeKey, panelCalendarType.name());

        // apply updates the in-memory preferences at once and writes to disk asynchronously, so it
        // does not block the calling thread and reports no write failure.
        preference.apply();
    }

}

/*
 * Gives every activity that extends BaseActivity the app's saved locale, and rebuilds two shared
 * lookup tables in that locale. The constructor applies the locale through
 * GlobalParametersManager, using the context stored by MyApplication, so MyApplication.onCreate
 * must have run first. Each onCreate overload then refills the static airline name map on Splash
 * and the departure time map on FlightFilterInfo from string resources.
 */
package ir.elnolin.travel.android.ui.global;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.FlightFilterInfo;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Splash;

import java.util.HashMap;

public class BaseActivity extends AppCompatActivity {

    public BaseActivity() {
        GlobalParametersManager glp = new GlobalParametersManager(MyApplication.getAppContext());
        glp.applyLocale(this);
    }

    /**
     * The airline map is replaced with a new one and the time map is cleared and refilled. Each
     * activity creation therefore leaves both holding labels in the current language, and any
     * entry added elsewhere is dropped.
     */
    private void initFilterMaps() {

        Splash.airlineNames = new HashMap<>();
        Splash.airlineNames.put("I3", getString(R.string.airline_ata));
        Splash.airlineNames.put("EP", getString(R.string.airline_aseman));
        Splash.airlineNames.put("AK", getString(R.string.airline_atrak));
        Splash.airlineNames.put("IR", getString(R.string.airline_iran_air));
        Splash.airlineNames.put("IS", getString(R.string.airline_sepehran));
        Splash.airlineNames.put("B9", getString(R.string.airline_iran_air_tour));
        Splash.airlineNames.put("HH", getString(R.string.airline_taban));
        Splash.airlineNames.put("ZV", getString(R.string.airline_zagros));
        Splash.airlineNames.put("QB", getString(R.string.airline_qeshm));
        Splash.airlineNames.put("IV", getString(R.string.airline_caspian));
        Splash.airlineNames.put("Y9", getString(R.string.airline_kish_air));
        Splash.airlineNames.put("W5", getString(R.string.airline_mahan));
        Splash.airlineNames.put("JI", getString(R.string.airline_meraj));
        Splash.airlineNames.put("NV", getString(R.string.airline_karoon));
        Splash.airlineNames.put("SR", getString(R.string.airline_sepehran));
        Splash.airlineNames.put("RZ", getString(R.string.airline_saha));
        Splash.airlineNames.put("VR", getString(R.string.airline_varsh));
        Splash.airlineNames.put("ZZ", getString(R.string.airline_undefined));
        Splash.airlineNames.put("PY", getString(R.string.airline_pouya));
        // Two codes can map to one name, as RZ and IRZ do here and as SR and IS do above.
        Splash.airlineNames.put("IRZ", getString(R.string.airline_saha));
        Splash.airlineNames.put("FP", getString(R.string.airline_fly_persia));
        Splash.airlineNames.put("PA", getString(R.string.airline_pars));

        FlightFilterInfo.mAllDepartsTime.clear();
        // Six keys cover the day from 00 to 24 in back-to-back spans, each paired with a label
        // string.
        FlightFilterInfo.mAllDepartsTime.put("00-08", getString(R.string.flight_time_red_eye));
        FlightFilterInfo.mAllDepartsTime.put("08-11", getString(R.string.flight_time_morning));
        FlightFilterInfo.mAllDepartsTime.put("11-14", getString(R.string.flight_time_noon));
        FlightFilterInfo.mAllDepartsTime.put("14-17", getString(R.string.flight_time_after_noon));
        FlightFilterInfo.mAllDepartsTime.put("17-21", getString(R.string.flight_time_evening));
        FlightFilterInfo.mAllDepartsTime.put("21-24", getString(R.string.flight_time_night));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFilterMaps();
    }

    /**
     * This overload runs instead of the one-argument form when the platform passes a
     * PersistableBundle; it fills the maps in the same way.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        initFilterMaps();
    }
}

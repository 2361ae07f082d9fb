/*
 * Reads three parallel String lists from the Intent in onCreate, builds one tappable row per title
 * into the list layout, then requests the map. onMapReady stores the GoogleMap in a field, adds
 * one marker per title and centres on the first. Row taps read that field, so they only move the
 * camera once the map has arrived. Every loop runs over titles and positionAt reads the same index
 * from the other two lists, so latitudes and longitudes need at least as many entries as titles.
 * The MapView gets each lifecycle call forwarded by hand.
 */
package ir.elnolin.travel.android.localhotel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.global.BaseActivity;

import java.util.ArrayList;

/**
 * Shows the places near a hotel: one marker each on the map and one row each in the list below
 * it. "lat", "lon" and "title" are parallel String lists; a coordinate that does not parse counts
 * as 0. Tapping a row moves the map to that place. Without a map (no Play services) the list is
 * still shown.
 */
public class HotelLocalNearAreaLocation extends BaseActivity implements OnMapReadyCallback {

    ArrayList<String> latitudes;
    ArrayList<String> longitudes;
    ArrayList<String> titles;
    MapView mapView;
    /**
     * Null until onMapReady runs; the row click listeners check it before moving the camera.
     */
    GoogleMap googleMap;

    /**
     * The toolbar title of this screen.
     */
    protected int getTitleResource() {
        // Read once in onCreate for the toolbar text; HotelLocalNearTerminalsLocation overrides it
        // to reuse this whole screen under its own title.
        return R.string.hotel_local_near_areas;
    }

    /**
     * Parses on every call rather than caching, so each row tap re-reads the strings; an
     * unparsable entry gives 0 on that axis.
     */
    private LatLng positionAt(int index) {
        return new LatLng(HotelLocalLocation.parseCoordinate(latitudes.get(index)), HotelLocalLocation.parseCoordinate(longitudes.get(index)));
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        for (int i = 0; i < titles.size(); i++) {
            googleMap.addMarker(new MarkerOptions().position(positionAt(i)).title(titles.get(i)));
        }
        // With no places the camera stays where the map starts; otherwise it opens on the first
        // entry at zoom 13, wider than the zoom 15 a row tap uses.
        if (titles.size() > 0)
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(positionAt(0), 13));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_local_near_location);

        Intent intent = getIntent();
        latitudes = intent.getStringArrayListExtra("lat");
        longitudes = intent.getStringArrayListExtra("lon");
        titles = intent.getStringArrayListExtra("title");
        // If any one list is missing, all three are replaced by empty lists, so partial data shows
        // nothing: no rows, no markers, and the empty view instead.
        if (latitudes == null || longitudes == null || titles == null) {
            latitudes = new ArrayList<>();
            longitudes = new ArrayList<>();
            titles = new ArrayList<>();
        }

        findViewById(R.id.activity_hotel_local_near_location_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_hotel_local_near_location_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView titleView = (TextView) findViewById(R.id.activity_hotel_local_near_location_toolbar_title);
        titleView.setTextColor(Splash.themeTextColor);
        titleView.setText(getString(getTitleResource()));
        ImageView backIcon = (ImageView) findViewById(R.id.activity_hotel_local_near_location_toolbar_back_icon);
        backIcon.setImageDrawable(UiUtils.tintDrawable(backIcon.getDrawable(), Splash.themeTextColor));
        ((RippleView) findViewById(R.id.activity_hotel_local_near_location_toolbar_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LinearLayout list = (LinearLayout) findViewById(R.id.activity_hotel_local_near_location_list);
        for (int i = 0; i < titles.size(); i++) {
            // A final copy of the loop index, so each row's listener keeps its own position.
            final int index = i;
            // Inflated with the list as parent but not attached, so the row gets the list's layout
            // params; addView attaches it below.
            TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.activity_hotel_local_near_location_row, list, false);
            row.setText(titles.get(i));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (googleMap != null)
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(positionAt(index), 15));
                }
            });
            list.addView(row);
        }
        // The empty view shows exactly when there are no titles.
        findViewById(R.id.activity_hotel_local_near_location_empty).setVisibility(titles.size() == 0 ? View.VISIBLE : View.GONE);

        mapView = (MapView) findViewById(R.id.activity_hotel_local_near_location_map);
        mapView.onCreate(savedInstanceState);
        try {
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The lists were read before the map is requested, so onMapReady always finds them set.
        mapView.getMapAsync(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // Map paused before the activity and resumed after it, mirroring onResume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
}

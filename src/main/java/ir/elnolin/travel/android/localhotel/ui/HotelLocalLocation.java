/*
 * Reads the hotel's coordinates, name and phone from the launching Intent into fields in onCreate,
 * wires the toolbar, then asks the MapView for its map. onMapReady later reads those same fields
 * to place the marker and camera, so they are set before getMapAsync is called. The MapView is
 * driven by hand: each activity lifecycle callback, from create through low memory, forwards to
 * the matching MapView method. parseCoordinate is static and package-visible so the near-area
 * screen parses its lists the same way.
 */
package ir.elnolin.travel.android.localhotel.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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

/**
 * Shows one hotel on a map with a marker titled from the "title" extra. "lat" and "lon" are String
 * extras; one that does not parse counts as 0. The toolbar opens directions to the hotel and, when
 * the "phone" extra is set, dials it. Without a map (no Play services) the title and both actions
 * still work.
 */
public class HotelLocalLocation extends BaseActivity implements OnMapReadyCallback {

    double latitude;
    double longitude;
    String title;
    String phone;
    MapView mapView;

    /**
     * Any failure becomes 0. That covers a missing extra, since Double.parseDouble throws on null,
     * and text such as "35.7x". Surrounding spaces are accepted, so " 35.7 " gives 35.7.
     */
    static double parseCoordinate(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng position = new LatLng(latitude, longitude);
        googleMap.addMarker(new MarkerOptions().position(position).title(title));
        // Jumps straight to the marker at zoom 15, without animation; with both coordinates
        // unparsed the marker sits at 0,0.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
        googleMap.getUiSettings().setZoomControlsEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_local_location);

        Intent intent = getIntent();
        latitude = parseCoordinate(intent.getStringExtra("lat"));
        longitude = parseCoordinate(intent.getStringExtra("lon"));
        title = intent.getStringExtra("title");
        phone = intent.getStringExtra("phone");

        findViewById(R.id.activity_hotel_local_location_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_hotel_local_location_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView titleView = (TextView) findViewById(R.id.activity_hotel_local_location_toolbar_title);
        titleView.setTextColor(Splash.themeTextColor);
        // When the extra is missing or empty, the layout's own text stays in the title.
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
        ImageView backIcon = (ImageView) findViewById(R.id.activity_hotel_local_location_toolbar_back_icon);
        backIcon.setImageDrawable(UiUtils.tintDrawable(backIcon.getDrawable(), Splash.themeTextColor));
        ((RippleView) findViewById(R.id.activity_hotel_local_location_toolbar_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((RippleView) findViewById(R.id.activity_hotel_local_location_toolbar_go)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coordinates go in as Java's double text: lat "35.6890" and lon "51.3890" give
                // daddr=35.689,51.389. Which app opens the URL is left to whatever handles
                // ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + latitude + "," + longitude)));
            }
        });

        RippleView call = (RippleView) findViewById(R.id.activity_hotel_local_location_toolbar_phone);
        // Hidden for a null or empty phone; the listener below is still attached, but a gone view
        // takes no taps.
        call.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the dialer with the number; the user still places the
                // call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            }
        });

        mapView = (MapView) findViewById(R.id.activity_hotel_local_location_map);
        // MapView needs onCreate with the saved state before any other of its lifecycle calls.
        mapView.onCreate(savedInstanceState);
        // A failure here is only logged, so onCreate still finishes and the map is requested
        // anyway.
        try {
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mapView.getMapAsync(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // Map paused before the activity, the reverse of onResume, so the map stops while the
        // activity is still running.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map is torn down before the activity's own destroy, mirroring onCreate's order.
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
        // The pull_in_left/push_out_right pair slides this screen out as it closes.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
}

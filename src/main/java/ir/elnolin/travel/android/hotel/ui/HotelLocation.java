/*
 * Shows one location on a Google map with a marker and offers a button that opens directions to
 * it. onCreate reads the coordinates and marker title from the intent and requests the map.
 * onMapReady then places the marker and moves the camera, and go passes the same coordinates to an
 * external maps URL.
 */
package ir.elnolin.travel.android.hotel.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;

public class HotelLocation extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Read from the float extras "lat" and "lon" and widened to double; either one is 0 when
     * absent.
     */
    double latitude;
    double longitude;
    /**
     * Marker title, from the "title" extra.
     */
    String title;
    private GoogleMap googleMap;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        LatLng position = new LatLng(latitude, longitude);

        googleMap.addMarker(new MarkerOptions().position(position).title(title));
        // The camera jumps straight to zoom 14 on the point, then animates to zoom 16, tilted 45
        // degrees and facing north.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 14));

        CameraPosition.Builder cameraPosition = CameraPosition.builder();
        cameraPosition.target(new LatLng(latitude, longitude));
        cameraPosition.zoom(16);
        cameraPosition.bearing(0);
        cameraPosition.tilt(45);
        CameraPosition cp = cameraPosition.build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));

        // 3D buildings are off, while the map toolbar and zoom controls are on.
        googleMap.setBuildingsEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
    }

    public void go(View v) {
        // Latitude 35.5 and longitude 51.25 give daddr=35.5,51.25 as the directions destination.
        // Any app that handles ACTION_VIEW for this URL can answer.
        Intent directionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + latitude + "," + longitude));
        startActivity(directionIntent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_location);
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // onMapReady reads the fields that are set just below, and the map delivers that callback
        // on the main thread.
        mapFragment.getMapAsync(this);
        Intent intent = getIntent();
        latitude = intent.getFloatExtra("lat", 0);
        longitude = intent.getFloatExtra("lon", 0);
        title = intent.getStringExtra("title");

        RippleView back = (RippleView) findViewById(R.id.activity_hotel_location_toolbar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.activity_hotel_location_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        // This local TextView hides the title field inside onCreate. Only its colour is set here,
        // and the field still feeds the marker.
        TextView title = (TextView) findViewById(R.id.activity_hotel_location_toolbar_title);
        title.setTextColor(Splash.themeTextColor);
        int titleColor = Splash.themeTextColor;
        ImageView back_icon = (ImageView) findViewById(R.id.activity_hotel_location_toolbar_back_icon);
        // Both toolbar icons are tinted with the theme text colour.
        back_icon.setImageDrawable(UiUtils.tintDrawable(back_icon.getDrawable(), titleColor));
        ImageView go_icon = (ImageView) findViewById(R.id.activity_hotel_location_toolbar_go_icon);
        go_icon.setImageDrawable(UiUtils.tintDrawable(go_icon.getDrawable(), titleColor));
    }

}

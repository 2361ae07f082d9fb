/*
 * Shows a flight between two cities on a Google map: origin and destination markers, a dotted
 * geodesic line between them and a plane marker that moves toward the destination while the camera
 * follows it. showRoute draws everything and starts the animation, but if the map is not ready yet
 * it only stores the cities and sets pendingRoute, and the map-ready callback replays it. The
 * animation is one self-reposting runnable on a main-looper handler, shared through
 * currentPosition. setPaused and stopAnimation set flags that the next frame reads. The lifecycle
 * callbacks forward to the MapView.
 */
package ir.elnolin.travel.android.flight.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.City;

import java.util.Arrays;
import java.util.List;

public class FlightMapFragment extends Fragment {

    /**
     * Kept so that a showRoute call deferred until the map is ready can be replayed with the same
     * cities.
     */
    City origin, destination;
    MapView mapView;
    private GoogleMap map;
    /**
     * pendingRoute is true between a showRoute call made before the map exists and the map-ready
     * callback. paused and stopped are only read by the running animation frame.
     */
    boolean pendingRoute = false, paused = false, stopped = false;
    AnimationListener listener;
    LatLng originLatLng, destinationLatLng, animationStart, currentPosition;
    Marker planeMarker;
    final Interpolator interpolator = new LinearInterpolator();
    Bitmap planeBitmap;
    /**
     * Bound to the main looper, so every animation frame runs on the UI thread, where the map and
     * markers are changed.
     */
    private final Handler animationHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns true only if the Maps app package is installed and Play Services reports SUCCESS. A
     * missing package throws NameNotFoundException, which leaves the result false.
     */
    public static boolean isGoogleMapsAvailable(Context context) {
        boolean available = false;
        try {
            context.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);

            if (com.google.android.gms.common.GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS)
                available = true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return available;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued frame so that it cannot touch the map after the MapView is destroyed.
        animationHandler.removeCallbacksAndMessages(null);
        mapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hotels_map, container, false);

        // load plane bitmap
        planeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_plane);

        mapView = (MapView) rootView.findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);

        mapView.onResume();

        // initialize the maps library
        try {
            MapsInitializer.initialize(getContext().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                map.setBuildingsEnabled(false);
                map.getUiSettings().setMapToolbarEnabled(false);
                map.getUiSettings().setMyLocationButtonEnabled(false);
                map.getUiSettings().setCompassEnabled(false);

                if (pendingRoute) {
                    pendingRoute = false;
                    // pendingRoute is cleared first, so the setPaused call at the end of showRoute
                    // goes on to start the animation instead of reporting it finished.
                    showRoute(origin, destination);
                }
            }
        });

        return rootView;
    }

    /**
     * Rhumb-line bearing in degrees, clockwise from north, found from the Mercator latitude
     * difference q and a longitude difference wrapped into [-π, π]. For example, from (0,0) to
     * (0,10): q=0, d=-10° in radians, atan2 gives -90, negated to 90, which is east.
     */
    private float bearing(LatLng from, LatLng to) {
        double lat1 = from.latitude;
        double long1 = from.longitude;
        double lat2 = to.latitude;
        double long2 = to.longitude;

        double a = Math.tan(Math.PI / 4 + Math.toRadians(lat2) / 2);
        double b = Math.tan(Math.PI / 4 + Math.toRadians(lat1) / 2);

        double q = Math.log(a / b);

        double d = Math.toRadians(long1 - long2);
        // Takes the shorter way across the antimeridian. For longitudes 170 to -170, d is 340° and
        // becomes -20°, so the result is still east.
        if (Math.abs(d) > Math.PI) {
            if (d > 0) {
                d = -(2 * Math.PI - d);
            } else {
                d = (2 * Math.PI + d);
            }
        }
        double angle = Math.atan2(d, q);
        angle = Math.toDegrees(angle);

        // correct angles:
        return ((float) angle) * -1;
    }

    /**
     * Restarts the flight leg from wherever the plane is now, toward the destination, over the
     * given number of milliseconds. Queued frames are removed first, so only one loop ever runs.
     */
    private void animate(final long duration) {
        final Handler handler = animationHandler;
        handler.removeCallbacksAndMessages(null);
        final long startTime = SystemClock.uptimeMillis();
        animationStart = currentPosition;

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - startTime;
                float t = elapsed / (float) duration;
                float v = interpolator.getInterpolation(t);

                currentPosition = interpolate(animationStart, destinationLatLng, v);
                planeMarker.setPosition(currentPosition);

                CameraPosition.Builder b = new CameraPosition.Builder();
                b.target(currentPosition);
                b.zoom(map.getCameraPosition().zoom);
                CameraPosition cp = b.build();

                // follow plane
                map.moveCamera(CameraUpdateFactory.newCameraPosition(cp));

                // When stopped, the frame still places the plane and camera, then stops reposting.
                if (stopped) return;

                // A pause ends the flight: a 1-second leg runs from the current spot to the
                // destination. Its duration is not 20000, so at its end the plane is hidden and
                // onFinished fires.
                if (paused) {
                    paused = false;
                    animate(1000);
                } else if (v < 0.98) {
                    handler.postDelayed(this, 16);
                } else {
                    // The 20-second leg is the looping one: it jumps back to the origin and flies
                    // again until a pause or stop.
                    if (duration == 20 * 1000) {
                        currentPosition = originLatLng;
                        animate(20 * 1000);
                    } else {
                        planeMarker.setVisible(false);
                        if (listener != null)
                            listener.onFinished();

                    }
                }
            }
        });
    }

    /**
     * Linear in latitude and longitude. The longitude goes the short way, so from 170 to -170 dLng
     * is -340, it is adjusted to 20, and half way gives 180.
     */
    LatLng interpolate(LatLng from, LatLng to, float fraction) {
        double lat = (to.latitude - from.latitude) * fraction + from.latitude;
        double dLng = to.longitude - from.longitude;

        double lng;
        if (Math.abs(dLng) > 180) {
            lng = (dLng - Math.signum(dLng) * 360) * fraction + from.longitude;
        } else {
            lng = dLng * fraction + from.longitude;
        }

        return new LatLng(lat, lng);
    }

    public void showRoute(City origin, City destination) {
        this.origin = origin;
        this.destination = destination;

        if (map == null) {
            pendingRoute = true;
            return;
        }

        // Removes the markers and line of any earlier route before drawing the new one.
        map.clear();

        // add origin marker
        originLatLng = new LatLng(origin.getLatitude(), origin.getLongitude());
        // A separate copy of the origin from which the animation starts. animate later overwrites
        // it with each new position.
        currentPosition = new LatLng(origin.getLatitude(), origin.getLongitude());
        Marker originMarker = map.addMarker(
                new MarkerOptions()
                        .position(originLatLng)
                        .title(origin.getTitle())
        );
        originMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_flight_marker));

        // add destination marker
        destinationLatLng = new LatLng(destination.getLatitude(), destination.getLongitude());
        Marker destinationMarker = map.addMarker(
                new MarkerOptions()
                        .position(destinationLatLng)
                        .title(destination.getTitle())
        );
        destinationMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_flight_marker));

        // add the plane cursor
        planeMarker = map.addMarker(
                new MarkerOptions()
                        .position(currentPosition)
        );

        // build bounds of both markers
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(originMarker.getPosition())
                .include(destinationMarker.getPosition())
                .build();

        // zoom to fit both markers
        int padding = (int) (getResources().getDisplayMetrics().widthPixels * 0.12); // offset from edges of the map 12% of screen width
        // Uses the screen size explicitly rather than the view size. With a 1080-pixel-wide screen
        // the padding is 129 pixels.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds,
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels,
                padding);

        map.moveCamera(cu);

        // draw dotted line
        PolylineOptions options = new PolylineOptions();
        PatternItem dot = new com.google.android.gms.maps.model.Dash(20);
        PatternItem gap = new com.google.android.gms.maps.model.Gap(20);
        // The pattern of gap then dash, 20 pixels each, gives the dotted look. geodesic draws the
        // line as a great circle.
        List<PatternItem> pattern = Arrays.asList(gap, dot);
        options.color(Color.DKGRAY);
        options.width(5f);
        options.geodesic(true);
        options.pattern(pattern);
        options.add(originLatLng);
        options.add(destinationLatLng);
        map.addPolyline(options);

        // Worked out once for the whole route, so the plane keeps one heading while it moves.
        float bearing = bearing(originLatLng, destinationLatLng);
        Matrix matrix = new Matrix();
        matrix.postRotate(bearing);

        // The centred anchor keeps the rotated bitmap, whose bounding box grows with the angle,
        // centred on the plane's position.
        planeMarker.setAnchor(0.5f, 0.5f);
        planeMarker.setIcon(
                BitmapDescriptorFactory.fromBitmap(
                        Bitmap.createBitmap(planeBitmap, 0, 0, planeBitmap.getWidth(), planeBitmap.getHeight(), matrix, true)
                )
        );

        // Starts the looping 20-second flight.
        setPaused(false);
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void stopAnimation() {
        // Read only by the running frame. Nothing shown here sets it back to false.
        stopped = true;
    }

    public void setPaused(boolean paused) {
        // While the route still waits for the map, there is no animation to pause or run, so the
        // listener is told the flight is finished right away.
        if (pendingRoute) {
            if (listener != null)
                listener.onFinished();
            return;
        }

        this.paused = paused;
        if (!paused)
            animate(20 * 1000);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Notified when the closing 1-second leg after a pause ends, or when setPaused is called
     * before the map was ready.
     */
    public interface AnimationListener {
        void onFinished();
    }

}

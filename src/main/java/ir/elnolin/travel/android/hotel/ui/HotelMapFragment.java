/*
 * Shows hotel results as map markers and reports which marker's info window was tapped.
 * onCreateView wires the MapView and asks for the map asynchronously. When showHotels is called
 * before the map exists, it stores the data and sets pendingUpdate, and onMapReady replays that
 * call with old markers cleared. Each marker's tag is its index in the hotels list, and both
 * MarkerInfoWindowAdapter and onInfoWindowClick use that index, so the tags must match the current
 * list. The fragment's lifecycle callbacks are forwarded to the MapView.
 */
package ir.elnolin.travel.android.hotel.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.hotel.object.HotelListObject;
import ir.elnolin.travel.android.hotel.object.HotelListProductObject;
import ir.elnolin.travel.android.hotel.object.HotelSearchInfo;
import ir.elnolin.travel.android.hotel.object.PopularFacilitiesGroupObject;
import ir.elnolin.travel.android.ui.GlobalParametersManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Shows hotel results as markers. The object returned by getActivity() must implement MarkerSelectListener,
 * or the cast throws ClassCastException.
 */
public class HotelMapFragment extends Fragment implements GoogleMap.OnInfoWindowClickListener {

    /**
     * Fed lifecycle calls by this fragment, since MapView needs them from its host.
     */
    MapView mapView;
    MarkerSelectListener listener;
    private GoogleMap googleMap;

    /**
     * The list that marker tags index into; the info window adapter reads it as well.
     */
    ArrayList<HotelListObject> hotels;
    /**
     * Kept only for the deferred showHotels call made from onMapReady.
     */
    HotelSearchInfo searchInfo;
    /**
     * Set when showHotels runs before the map is ready.
     */
    boolean pendingUpdate;

    public HotelMapFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_hotels_map, container, false);
        listener = (MarkerSelectListener) getActivity();

        mapView = (MapView) view.findViewById(R.id.mapView);
        // The MapView gets onCreate with the saved state and is resumed right away, and it is
        // resumed again in the fragment's onResume.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        // An initialization failure is printed and the setup continues.
        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Until this callback stores googleMap, showHotels only buffers its data.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap p_googleMap) {
                googleMap = p_googleMap;
                googleMap.setBuildingsEnabled(false);
                googleMap.getUiSettings().setMapToolbarEnabled(false);

                googleMap.setOnInfoWindowClickListener(HotelMapFragment.this);

                googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter());

                // Replays the buffered data and clears any markers first.
                if (pendingUpdate)
                    showHotels(hotels, searchInfo, true);
            }
        });

        return view;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The tag is the Integer index set in showHotels, so the listener receives a position in
        // hotels.
        listener.onItemSelected((Integer) marker.getTag());
    }

    /**
     * With cleanOldMarkers true, googleMap.clear() removes the existing markers first; with false
     * the new markers are added to them. Tags restart at 0 on every call.
     */
    public void showHotels(ArrayList<HotelListObject> p_hotels, HotelSearchInfo p_searchInfo, boolean cleanOldMarkers) {
        hotels = p_hotels;
        // Keep the data until the map is ready
        if (googleMap == null) {
            pendingUpdate = true;
            searchInfo = p_searchInfo;
            return;
        }

        if (cleanOldMarkers) {
            googleMap.clear();
        }

        // Collects every marker position so their bounds can give a camera target.
        LatLngBounds.Builder NEBuilder = new LatLngBounds.Builder();
        for (int i = 0; i < hotels.size(); i++) {
            HotelListObject hotel = hotels.get(i);
            LatLng latLng = new LatLng(hotel.getLatitude(), hotel.getLongitude());

            MarkerOptions markerOp = new MarkerOptions().position(latLng).title(hotel.getName());

            Marker marker = googleMap.addMarker(markerOp);
            marker.setTag(i);
            NEBuilder.include(marker.getPosition());
        }

        CameraPosition.Builder positionBuilder;
        // With no hotels and a destination lat other than 0, the camera targets the destination.
        // With hotels, it targets the center of the hotel bounds. With no hotels and lat 0, the camera
        // is left as it is.
        if (hotels.size() == 0 && p_searchInfo.getLat() != 0.0f) {
            // Zoom 12 frames the destination alone.
            LatLng latLng = new LatLng(p_searchInfo.getLat(), p_searchInfo.getLng());
            positionBuilder = new CameraPosition.Builder();
            positionBuilder.target(latLng).zoom(12f);
        } else if (hotels.size() > 0) {
            // Center of the collected hotel markers for a non-empty hotel list
            LatLng latLng = NEBuilder.build().getCenter();
            // Zoom 6 is wider. The center is the middle of the marker bounds; hotels at latitudes
            // 10 and 20 give a target latitude of 15.
            positionBuilder = new CameraPosition.Builder();
            positionBuilder.target(latLng).zoom(6f);
        } else {
            return;
        }

        CameraPosition cameraPosition = positionBuilder.build();
        // Animates instead of jumping to the new camera position.
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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

    public interface MarkerSelectListener {
        void onItemSelected(int index);
    }

    /**
     * An inner class, so it reads the fragment's current hotels list and resources.
     */
    public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        /**
         * Inflated once and reused for every info window, so each call overwrites every field.
         */
        private final View markerView = getLayoutInflater().inflate(R.layout.view_hotel_marker, null);

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null here makes the map keep its default window frame and call
            // getInfoContents for the content.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            HotelListObject hotel = hotels.get((Integer) marker.getTag());

            TextView titleTV = (TextView) markerView.findViewById(R.id.title);
            titleTV.setText(hotel.getName());

            RatingBar ratingBar = (RatingBar) markerView.findViewById(R.id.rate);

            // A star count of 0 hides the rating bar.
            if (hotel.getStars() == 0) {
                ratingBar.setVisibility(View.GONE);
            } else {
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(hotel.getStars());
            }

            TextView facilitiesTV = (TextView) markerView.findViewById(R.id.facilities);

            // Joins the facility icons with single spaces; trim removes the trailing one.
            String facilities = "";
            Iterator<PopularFacilitiesGroupObject> iter = hotel.getPopularFacilities().iterator();
            while (iter.hasNext()) {
                facilities += iter.next().getIcon() + " ";
            }

            facilitiesTV.setText(facilities.trim());

            TextView priceTV = (TextView) markerView.findViewById(R.id.price);

            // The first product seeds the minimum and each cheaper product replaces it; prices
            // 120, 90, 150 give 90, and a hotel with no products shows 0.
            double minPrice = 0;

            List<HotelListProductObject> products = hotel.getProducts();
            for (int priceIndex = 0; priceIndex < products.size(); priceIndex++) {
                if (priceIndex == 0 || minPrice > products.get(priceIndex).getPrice())
                    minPrice = products.get(priceIndex).getPrice();
            }

            // The instance is not kept, and getCurrency below is called on the class.
            new GlobalParametersManager(getContext());

            DecimalFormat decimalFormat;

            // Rial prices have no decimals and other currencies keep up to two; 1234567.891 shows
            // as "1,234,568" or "1,234,567.89".
            if (GlobalParametersManager.getCurrency().eventName.equals("IRR"))
                decimalFormat = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
            else
                decimalFormat = new DecimalFormat("#,###,###.##", DecimalFormatSymbols.getInstance(Locale.US));

            // Appends the currency label resource that matches the selected currency.
            switch (GlobalParametersManager.getCurrency()) {
                case Dollar:
                    priceTV.setText(String.format(Locale.ENGLISH, "%s %s", decimalFormat.format(minPrice), HotelMapFragment.this.getString(R.string.usd)));
                    break;
                case Euro:
                    priceTV.setText(String.format(Locale.ENGLISH, "%s %s", decimalFormat.format(minPrice), HotelMapFragment.this.getString(R.string.EUR)));
                    break;
                case IRR:
                    priceTV.setText(String.format(Locale.ENGLISH, "%s %s", decimalFormat.format(minPrice), HotelMapFragment.this.getString(R.string.rial)));
                    break;
                case IraqiDinar:
                    priceTV.setText(String.format(Locale.ENGLISH, "%s %s", decimalFormat.format(minPrice), HotelMapFragment.this.getString(R.string.IQD)));
                    break;
                case TurkeyLira:
                    priceTV.setText(String.format(Locale.ENGLISH, "%s %s", decimalFormat.format(minPrice), HotelMapFragment.this.getString(R.string.YTL)));
                    break;
                case UAEDirham:
                    priceTV.setText(String.format(Locale.ENGLISH, "%s %s", decimalFormat.format(minPrice), HotelMapFragment.this.getString(R.string.AED)));
                    break;
            }

            return markerView;
        }
    }
}

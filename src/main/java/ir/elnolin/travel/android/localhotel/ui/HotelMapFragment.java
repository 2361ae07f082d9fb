/*
 * Shows a list of hotels as markers on an embedded map and passes info-window taps on to the
 * hosting activity. The fragment forwards its lifecycle calls to its MapView and gets the map
 * asynchronously. If showHotels is called before the map is ready, it keeps the list and search
 * info, and onMapReady draws them once the map arrives. Each marker carries its index in the
 * hotels list as its tag, and both the info-window adapter and the click handler read that tag
 * back. The hosting activity must implement HotelSelectListener, because onCreateView casts it to
 * that type.
 */
package ir.elnolin.travel.android.localhotel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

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
import ir.elnolin.travel.android.localhotel.object.HotelLocalListObject;
import ir.elnolin.travel.android.localhotel.object.HotelLocalListProductObject;
import ir.elnolin.travel.android.localhotel.object.HotelLocalSearchInfo;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Splash;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HotelMapFragment extends Fragment implements GoogleMap.OnInfoWindowClickListener
{

	/**
	 * Last list passed to showHotels; every marker tag is an index into this list.
	 */
	ArrayList<HotelLocalListObject>	hotels;
	MapView							mapView;
	private Context context;

	/**
	 * Set when showHotels runs before the map exists, so that onMapReady knows it must draw the
	 * stored hotels.
	 */
	boolean							pendingDraw	= false;
	HotelLocalSearchInfo			searchInfo;
	/**
	 * The host activity, cast in onCreateView; it receives the list index of a tapped hotel.
	 */
	HotelSelectListener				selectListener;

	private GoogleMap	googleMap;

	/**
	 * Implemented by the host activity; onPageRequested gets the hotels-list index taken from the
	 * tapped marker's tag.
	 */
	public interface HotelSelectListener 
	{
		public abstract void onPageRequested(int res) ;
	}

	/**
	 * Fills the body of a marker's info window with the hotel's name, star rating and lowest
	 * product price, reusing one inflated view for every marker.
	 */
	public class HotelMarkerInfoAdapter implements GoogleMap.InfoWindowAdapter
	{
	
		/**
		 * Inflated once in the constructor and refilled on each getInfoContents call.
		 */
		private final View	markerView;
	
		public HotelMarkerInfoAdapter()
		{
			markerView = getLayoutInflater().inflate(
					R.layout.view_hotel_marker , null);
		}
	
		@Override
		public View getInfoWindow(Marker arg0)
		{
			// Returning null keeps the map's default window frame, and the map then asks
			// getInfoContents for the inner content.
			return null;
		}
	
		@Override
		public View getInfoContents(Marker marker)
		{
			// The tag is the index that showHotels set, so the lookup only matches when hotels is
			// the same list the markers were drawn from.
			HotelLocalListObject object = hotels.get((Integer) marker.getTag());
			
			final TextView title = (TextView) markerView.findViewById(R.id.title);
			title.setText(object.getName());
	
			RatingBar rate = (RatingBar) markerView.findViewById(R.id.rate);
			// Zero stars means no rating, so the bar is hidden rather than shown empty.
			if (object.getStars() == 0f)
				rate.setVisibility(View.GONE);
			else
			{
				rate.setVisibility(View.VISIBLE);
				rate.setRating(object.getStars());
			}
	
			TextView price = (TextView) markerView.findViewById(R.id.price);
			List<HotelLocalListProductObject> products = object.getProducts();
			// Starts at 0, so a hotel with no products shows a price of 0.
			float minPrice = 0f;
			for (int i = 0; i < products.size(); i++)
			{
				// The check i == 0 seeds the minimum with the first price, so the 0 start value
				// never wins; for prices 120, 80 and 95 the result is 80.
				if ((i == 0) || (minPrice > products.get(i).getPrice().floatValue()))
					minPrice = products.get(i).getPrice().floatValue();
			}
	
			DecimalFormat formatter;
			// The instance is created with the fragment's context and then dropped; getCurrency
			// below is a static call.
			new GlobalParametersManager(getContext());
			// Rial prices get no decimals and other currencies up to two; US symbols keep the
			// comma and dot whatever the device locale is, so 1234567.5 shows as "1,234,568" for
			// IRR and "1,234,567.5" otherwise.
			if (GlobalParametersManager.getCurrency().eventName.equals("IRR"))
				formatter = new DecimalFormat("#,###,###",
						DecimalFormatSymbols.getInstance(Locale.US));
			else
				formatter = new DecimalFormat("#,###,###.##",
						DecimalFormatSymbols.getInstance(Locale.US));
	
			String text = "";
	
			// With the toman flag set, IRR prices are divided by ten and labelled with the toman
			// string, so 2,500,000 shows as "250,000". Every other currency prints exactly as in
			// the else branch.
			if (Splash.tomanCurrency)
			{
				switch (GlobalParametersManager.getCurrency())
				{
					case Dollar:
						text = String
								.format(Locale.ENGLISH,
										"%s %s",
										formatter.format(minPrice),
										HotelMapFragment.this.getString(R.string.usd));
						price.setText(text);
						break;
					case Euro:
						text = String
								.format(Locale.ENGLISH,
										"%s %s",
										formatter.format(minPrice),
										HotelMapFragment.this.getString(R.string.EUR));
						price.setText(text);
						break;
					case IRR:
						text = String
								.format(Locale.ENGLISH,
										"%s %s",
										formatter
												.format(minPrice / 10),
										HotelMapFragment.this.getString(R.string.toman));
						price.setText(text);
						break;
					case IraqiDinar:
						text = String
								.format(Locale.ENGLISH,
										"%s %s",
										formatter.format(minPrice),
										HotelMapFragment.this.getString(R.string.IQD));
						price.setText(text);
						break;
					case TurkeyLira:
						text = String
								.format(Locale.ENGLISH,
										"%s %s",
										formatter.format(minPrice),
										HotelMapFragment.this.getString(R.string.YTL));
						price.setText(text);
						break;
					case UAEDirham:
						text = String
								.format(Locale.ENGLISH,
										"%s %s",
										formatter.format(minPrice),
										HotelMapFragment.this.getString(R.string.AED));
						price.setText(text);
						break;
					// For any other currency the price view is not set, so it keeps the text from
					// the previous marker shown.
					default:
						break;
	
				}
			}
			else
			{
				switch (GlobalParametersManager.getCurrency())
				{
					case Dollar:
						text = String
								.format(Locale.ENGLISH,
										"%s %s",
										formatter.format(minPrice),
										HotelMapFragment.this.getString(R.string.usd));
						price.setText(text);
						break;
					case Euro:
						text = String
								.format(Locale.ENGLISH,
										"%s %s",
										formatter.format(minPrice),
										HotelMapFragment.this.getString(R.string.EUR));
						price.setText(text);
						break;
					case IRR:
						text = String
								.format(Locale.ENGLISH,
										"%s %s",
										formatter.format(minPrice),
										HotelMapFragment.this.getString(R.string.rial));
						price.setText(text);
						break;
					case IraqiDinar:
						text = String
								.format(Locale.ENGLISH,
										"%s %s",
										formatter.format(minPrice),
										HotelMapFragment.this.getString(R.string.IQD));
						price.setText(text);
						break;
					case TurkeyLira:
						text = String
								.format(Locale.ENGLISH,
										"%s %s",
										formatter.format(minPrice),
										HotelMapFragment.this.getString(R.string.YTL));
						price.setText(text);
						break;
					case UAEDirham:
						text = String
								.format(Locale.ENGLISH,
										"%s %s",
										formatter.format(minPrice),
										HotelMapFragment.this.getString(R.string.AED));
						price.setText(text);
						break;
					default:
						break;
	
				}
			}
	
			return markerView;
		}
	}

	// MapView API
	@Override
	public void onDestroy()
	{
		// MapView needs each host lifecycle event forwarded to it.
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		mapView.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState)
	{
		// Hotel list map
		View view = inflater.inflate(R.layout.fragment_hotels_map , container , false);

		// Throws ClassCastException if the host activity does not implement HotelSelectListener.
		selectListener = (HotelSelectListener) getActivity();

		mapView = (MapView) view.findViewById(R.id.mapView);
		// The saved state goes to the MapView first; onResume runs here so the map starts at once
		// rather than waiting for the fragment's own onResume, which calls it again.
		mapView.onCreate(savedInstanceState);
		mapView.onResume();

		context = getActivity();

		try
		{
			// A failed initialize is only printed, and the view is still returned.
			MapsInitializer.initialize(getActivity().getApplicationContext());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		mapView.getMapAsync(new OnMapReadyCallback()
		{
			@Override
			public void onMapReady(GoogleMap googleMap)
			{
				// Stores the map, turns off 3D buildings and the map toolbar, sends info-window
				// taps to this fragment and installs the adapter. It then redraws with a reset if
				// hotels arrived earlier.
				HotelMapFragment.this.googleMap = googleMap;
				HotelMapFragment.this.googleMap.setBuildingsEnabled(false);
				HotelMapFragment.this.googleMap.getUiSettings().setMapToolbarEnabled(false);
				HotelMapFragment.this.googleMap
						.setOnInfoWindowClickListener(HotelMapFragment.this);
				HotelMapFragment.this.googleMap
						.setInfoWindowAdapter(new HotelMarkerInfoAdapter());

				// If fragment hotels changes before map's ready, change
				// markers
				if (pendingDraw)
					showHotels(hotels , searchInfo , true);

			}
		});

		return view;
	}

	@Override
	public void onInfoWindowClick(Marker marker)
	{
		// Guests that did not log in are sent to the login screen first
		if (!Splash.loggedInNormally && Splash.loginType != Splash.LoginType.AUTO)
		{
			Context ctx = this.context;
			Toast.makeText(ctx , ctx.getString(R.string.message_login_to_continue) ,
					Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this.context , LoginActivity.class));
			((Activity) this.context).overridePendingTransition(R.anim.pull_in_right ,
					R.anim.push_out_left);
			return;
		}
		selectListener.onPageRequested((Integer) marker.getTag());
	}

	/**
	 * Adds one marker per hotel that has coordinates and then picks a camera move. An empty list
	 * with a searched latitude other than zero zooms to 12 on the searched point, and an empty
	 * list without one leaves the camera as it is. At least one marker frames all markers, and
	 * hotels that all lack coordinates move to a fixed point at zoom 6. For example, three hotels
	 * where the second has a null latitude give markers tagged 0 and 2, and the camera frames
	 * those two.
	 */
	public void showHotels(ArrayList<HotelLocalListObject> hotels , HotelLocalSearchInfo info ,
			boolean resetMap)
	{

		this.hotels = hotels;

		// If hotels changes before map's ready, enqueue changes
		if (googleMap == null)
		{
			// searchInfo is only stored on this path; onMapReady later calls back with it and a
			// reset.
			pendingDraw = true;
			searchInfo = info;
			return;
		}

		// With resetMap false, the existing markers stay and the new ones are added on top.
		if (resetMap)
			googleMap.clear();

		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		boolean hasBounds = false;

		GoogleMap mMap = googleMap;
		for (int i = 0; i < hotels.size(); i++)
		{
			HotelLocalListObject hotel = hotels.get(i);
			// The skipped hotel still uses up its index, so the tags stay in line with list
			// positions.
			if (hotel.getLatitude() == null || hotel.getLongitude() == null)
				continue;

			// parseDouble throws NumberFormatException for text that is not a number.
			double lat = Double.parseDouble(hotel.getLatitude());
			double lng = Double.parseDouble(hotel.getLongitude());
			LatLng hotelPosition = new LatLng(lat , lng);

			MarkerOptions options = new MarkerOptions();
			options.position(hotelPosition);
			options.title(hotel.getName());
			Marker marker = mMap.addMarker(options);
			marker.setTag(i);

			builder.include(marker.getPosition());
			hasBounds = true;
		}

		LatLng position;
		CameraPosition.Builder cameraBuilder;
		CameraPosition cameraPosition;
		if ((hotels.size() == 0) && info.getLat() != 0)
		{
			position = new LatLng(info.getLat() , info.getLng());
			// Move to searched location
			cameraBuilder = new CameraPosition.Builder();
			cameraBuilder.target(position);
			cameraBuilder.zoom(12);

			cameraPosition = cameraBuilder.build();
			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}
		else if (hotels.size() <= 0)
		{
			return;
		}
		else if (hasBounds)
		{
			// Frame the shown hotels; the size is given, as the map may not be laid out yet
			mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build() ,
					getResources().getDisplayMetrics().widthPixels , getResources().getDisplayMetrics().heightPixels , 0));
		}
		else
		{
			//move to iran
			position = new LatLng(32, 53);
			cameraBuilder = new CameraPosition.Builder();
			cameraBuilder.target(position);
			cameraBuilder.zoom(6);

			cameraPosition = cameraBuilder.build();
			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}

	}

	// MapView API
	@Override
	public void onLowMemory()
	{
		// Forwarded so the MapView can release memory as well.
		super.onLowMemory();
		mapView.onLowMemory();
	}

}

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

public class HotelMapFragment extends Fragment implements GoogleMap.b_2
{

	ArrayList<HotelLocalListObject>	hotels;
	MapView							mapView;
	private Context context;

	boolean							pendingDraw	= false;
	HotelLocalSearchInfo			searchInfo;
	HotelSelectListener				selectListener;

	private GoogleMap	googleMap;

	public interface HotelSelectListener 
	{
		public abstract void onPageRequested(int res) ;
	}

	public class HotelMarkerInfoAdapter implements GoogleMap.InfoWindowAdapter
	{
	
		private final View	markerView;
	
		public HotelMarkerInfoAdapter()
		{
			markerView = o().inflate(
					R.layout.view_hotel_marker , null);
		}
	
		@Override
		public View a(Marker arg0)
		{
			return null;
		}
	
		@Override
		public View b(Marker marker)
		{
			HotelLocalListObject object = hotels.get((Integer) marker.b());
			
			final TextView title = (TextView) markerView.findViewById(R.id.title);
			title.setText(object.getName());
	
			RatingBar rate = (RatingBar) markerView.findViewById(R.id.rate);
			if (object.getStars() == 0f)
				rate.setVisibility(View.GONE);
			else
			{
				rate.setVisibility(View.VISIBLE);
				rate.setRating(object.getStars());
			}
	
			TextView price = (TextView) markerView.findViewById(R.id.price);
			List<HotelLocalListProductObject> products = object.getProducts();
			float minPrice = 0f;
			for (int i = 0; i < products.size(); i++)
			{
				if ((i == 0) || (minPrice > products.get(i).getPrice().floatValue()))
					minPrice = products.get(i).getPrice().floatValue();
			}
	
			DecimalFormat formatter;
			new GlobalParametersManager(i());
			if (GlobalParametersManager.getCurrency().eventName.equals("IRR"))
				formatter = new DecimalFormat("#,###,###",
						DecimalFormatSymbols.getInstance(Locale.US));
			else
				formatter = new DecimalFormat("#,###,###.##",
						DecimalFormatSymbols.getInstance(Locale.US));
	
			String text = "";
	
			if (Splash.showPriceInToman)
			{
				switch (GlobalParametersManager.getCurrency())
				{
					case Dollar:
						text = String
								.format(Locale.ENGLISH,
										"%s %s",
										formatter.format(minPrice),
										HotelMapFragment.this.b(R.string.usd));
						price.setText(text);
						break;
					case Euro:
						text = String
								.format(Locale.ENGLISH,
										"%s %s",
										formatter.format(minPrice),
										HotelMapFragment.this.b(R.string.EUR));
						price.setText(text);
						break;
					case IRR:
						text = String
								.format(Locale.ENGLISH,
										"%s %s",
										formatter
												.format(minPrice / 10),
										HotelMapFragment.this.b(R.string.toman));
						price.setText(text);
						break;
					case IraqiDinar:
						text = String
								.format(Locale.ENGLISH,
										"%s %s",
										formatter.format(minPrice),
										HotelMapFragment.this.b(R.string.IQD));
						price.setText(text);
						break;
					case TurkeyLira:
						text = String
								.format(Locale.ENGLISH,
										"%s %s",
										formatter.format(minPrice),
										HotelMapFragment.this.b(R.string.YTL));
						price.setText(text);
						break;
					case UAEDirham:
						text = String
								.format(Locale.ENGLISH,
										"%s %s",
										formatter.format(minPrice),
										HotelMapFragment.this.b(R.string.AED));
						price.setText(text);
						break;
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
										HotelMapFragment.this.b(R.string.usd));
						price.setText(text);
						break;
					case Euro:
						text = String
								.format(Locale.ENGLISH,
										"%s %s",
										formatter.format(minPrice),
										HotelMapFragment.this.b(R.string.EUR));
						price.setText(text);
						break;
					case IRR:
						text = String
								.format(Locale.ENGLISH,
										"%s %s",
										formatter.format(minPrice),
										HotelMapFragment.this.b(R.string.rial));
						price.setText(text);
						break;
					case IraqiDinar:
						text = String
								.format(Locale.ENGLISH,
										"%s %s",
										formatter.format(minPrice),
										HotelMapFragment.this.b(R.string.IQD));
						price.setText(text);
						break;
					case TurkeyLira:
						text = String
								.format(Locale.ENGLISH,
										"%s %s",
										formatter.format(minPrice),
										HotelMapFragment.this.b(R.string.YTL));
						price.setText(text);
						break;
					case UAEDirham:
						text = String
								.format(Locale.ENGLISH,
										"%s %s",
										formatter.format(minPrice),
										HotelMapFragment.this.b(R.string.AED));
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
	public void L()
	{
		super.L();
		mapView.a();
	}

	@Override
	public void P()
	{
		super.P();
		mapView.c();
	}

	@Override
	public void Q()
	{
		super.Q();
		mapView.d();
	}

	@Override
	public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState)
	{
		// Hotel list map
		View view = inflater.inflate(R.layout.fragment_hotels_map , container , false);

		selectListener = (HotelSelectListener) b();

		mapView = (MapView) view.findViewById(R.id.mapView);
		mapView.a(savedInstanceState);
		mapView.d();

		context = b();

		try
		{
			MapsInitializer.initialize(b().getApplicationContext());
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
				HotelMapFragment.this.googleMap = googleMap;
				HotelMapFragment.this.googleMap.a(false);
				HotelMapFragment.this.googleMap.c().c(false);
				HotelMapFragment.this.googleMap
						.a(HotelMapFragment.this);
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
	public void a(Marker marker)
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
		selectListener.onPageRequested((Integer) marker.b());
	}

	public void showHotels(ArrayList<HotelLocalListObject> hotels , HotelLocalSearchInfo info ,
			boolean resetMap)
	{

		this.hotels = hotels;

		// If hotels changes before map's ready, enqueue changes
		if (googleMap == null)
		{
			pendingDraw = true;
			searchInfo = info;
			return;
		}

		if (resetMap)
			googleMap.a();

		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		GoogleMap mMap = googleMap;
		for (int i = 0; i < hotels.size(); i++)
		{
			HotelLocalListObject xx = hotels.get(i);
			if (xx.getLatitude() == null || xx.getLongitude() == null)
				continue;

			double lat = Double.parseDouble(xx.getLatitude());
			double lng = Double.parseDouble(xx.getLongitude());
			LatLng yy = new LatLng(lat , lng);

			MarkerOptions options = new MarkerOptions();
			options.position(yy);
			options.a(xx.getName());
			Marker marker = mMap.addMarker(options);
			marker.setTag(Integer.valueOf(i));

			builder.include(marker.a());
		}

		LatLng position;
		CameraPosition.Builder x;
		CameraPosition cameraPosition;
		if ((hotels.size() == 0) && info.getLat() != 0)
		{
			position = new LatLng(info.getLat() , info.getLng());
			// Move to searched location
			x = new CameraPosition.Builder();
			x.target(position);
			x.c(12);

			cameraPosition = x.a();
			mMap.b(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}
		else if (hotels.size() <= 0)
		{
			return;
		}
		else
		{
			//move to iran
			position = new LatLng(32, 53);
			x = new CameraPosition.Builder();
			x.target(position);
			x.c(6);

			cameraPosition = x.a();
			mMap.b(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}

	}

	// MapView API
	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		mapView.b();
	}

}

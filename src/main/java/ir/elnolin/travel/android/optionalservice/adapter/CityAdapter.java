/*
 * RecyclerView adapter that shows a list of City entries as text rows, each followed by a divider.
 * onCreateViewHolder inflates the shared search-row layout, and onBindViewHolder fills in the text
 * and hides the divider on the last row.
 */
package ir.elnolin.travel.android.optionalservice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.City;

import java.util.ArrayList;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {

	private Context context;
	/**
	 * The list is held by reference, and getItemCount reads its current size each time.
	 */
	private ArrayList<City> cities;

	public CityAdapter(Context context, ArrayList<City> cities) {
		this.context = context;
		this.cities  = cities;
	}

	@Override
	public void onBindViewHolder(CityViewHolder holder, int position) {

		City city = cities.get(position);

		String cityName = city.getName();

		// The raw city name is treated as a string resource name; a result of 0 means there is no
		// match, and the raw name is shown as-is.
		int strID = context.getResources().getIdentifier(city.getName(),
				"string", context.getPackageName());

		if (strID != 0)
			cityName = context.getString(strID);

		holder.text.setText(cityName);

		// With 5 cities, only position 4 hides its divider; INVISIBLE rather than GONE keeps the
		// last row the same height as the others.
		holder.divider.setVisibility((position == getItemCount() - 1) ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public CityViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.activity_train_search_recycler_content, viewGroup, false);
		return new CityViewHolder(itemView);
	}

	@Override
	public int getItemCount() {
		return cities.size();
	}

	public class CityViewHolder extends RecyclerView.ViewHolder {
		public TextView text;
		public View divider;

		public CityViewHolder(View itemView) {
			super(itemView);
			text = (TextView) itemView.findViewById(R.id.activity_train_search_content_recycler_text);
			divider =itemView.findViewById(R.id.activity_train_search_content_recycler_divider);
		}
	}
}

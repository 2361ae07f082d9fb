/*
 * Shows hotel-search city results as rows with two text fields: the city name and a country name.
 * The country name is looked up from its code through the shared Splash.nationalityNamesByCode
 * map. The list starts empty and is swapped in whole by setCities, which also redraws the list.
 */
package ir.elnolin.travel.android.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.hotel.object.HotelLocationObject;
import ir.elnolin.travel.android.ui.Splash;

import java.util.ArrayList;

public class CitySearchAdapter extends RecyclerView.Adapter<CitySearchAdapter.CityViewHolder> {

    private ArrayList<HotelLocationObject> cities;
    private Context context;

    public CitySearchAdapter(Context context) {
        this.context = context;
        // Starts with an empty list, so getItemCount returns 0 until setCities is called.
        this.cities = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {
        HotelLocationObject city = cities.get(position);
        holder.cityNameText.setText(city.getName());
        // The country map may not be loaded yet, and a code may have no entry; in either case the
        // country text falls back to an empty string.
        String country = Splash.nationalityNamesByCode == null ? null : Splash.nationalityNamesByCode.get(city.getCountry());
        holder.countryNameText.setText(country == null ? "" : country);
    }

    /**
     * Replaces the list reference outright and redraws every row.
     */
    public void setCities(ArrayList<HotelLocationObject> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.activity_hotel_search_recycler_content, parent, false);
        return new CityViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {

        private TextView cityNameText;
        private TextView countryNameText;

        public CityViewHolder(View v) {
            super(v);
            cityNameText = (TextView) v.findViewById(R.id.city_name);
            countryNameText = (TextView) v.findViewById(R.id.country_name);
        }
    }
}

/*
 * Shows a list of City objects in a RecyclerView, one row per city, with the city's name in one
 * text view and its full name in the other. Each holder finds both views once, when the row layout
 * is inflated, and onBindViewHolder fills them from the list entry at the row's position.
 */
package ir.elnolin.travel.android.hotellocal.adapter;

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

    /**
     * Kept by reference, so getItemCount and every bind read the caller's current list rather than
     * a copy.
     */
    private ArrayList<City> cities;
    private Context context;

    public CityAdapter(Context context, ArrayList<City> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {
        City city = cities.get(position);
        holder.cityNameView.setText(city.getName());
        holder.countryNameView.setText(city.getFullName());
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor, passing parent only for layout
        // parameters and not attaching to it.
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.activity_hotel_local_search_recycler_content, parent, false);
        return new CityViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {
        private TextView cityNameView;
        private TextView countryNameView;

        public CityViewHolder(View itemView) {
            super(itemView);
            cityNameView = itemView.findViewById(R.id.city_name);
            countryNameView = itemView.findViewById(R.id.country_name);
        }
    }
}

/*
 * Binds a list of City objects into RecyclerView rows, each with a name view, a subtitle and a
 * divider. The showFullName flag picks one of two row styles. The compact style hides the name and
 * puts the name and IATA code together in the subtitle. The full style shows the localized name
 * above the city's full name.
 */
package ir.elnolin.travel.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.City;

import java.util.ArrayList;
import java.util.Locale;

public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.CityViewHolder> {

    private Context context;
    /**
     * Fixed at construction; false selects the compact row style.
     */
    private boolean showFullName = false;
    /**
     * Kept by reference, not copied, so a caller that edits this list must notify the adapter
     * itself.
     */
    private ArrayList<City> cities;

    public CityListAdapter(Context context, boolean showFullName, ArrayList<City> cities) {
        this.context = context;
        this.showFullName = showFullName;
        this.cities = cities;
    }


    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {
        City city = this.cities.get(position);

        // A string resource named after the IATA code overrides the city name
        String name = city.getName();
        // Compact mode: for a name X and code ABC the subtitle reads "X -- (ABC)". The name view
        // still gets its text below but stays hidden.
        if (!this.showFullName) {
            int id = context.getResources().getIdentifier(city.getIataCode(), "string", context.getPackageName());
            if (id != 0) name = context.getString(id);
            holder.nameView.setVisibility(View.GONE);
            holder.subtitleView.setText(String.format(Locale.ENGLISH, "%s -- (%s)", name, city.getIataCode()));
        } else {
            int id = context.getResources().getIdentifier(city.getIataCode(), "string", context.getPackageName());
            if (id != 0) name = context.getString(id);
            holder.subtitleView.setText(city.getFullName());
        }
        holder.nameView.setText(name);


        // Hides the divider only on the last row: with 5 cities, position 4 gets INVISIBLE, which
        // keeps the divider's space, unlike GONE.
        holder.dividerView.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(this.context).inflate(R.layout.activity_flight_search_recycler_content, viewGroup, false);
        return new CityViewHolder(v);
    }


    @Override
    public int getItemCount() {
        return this.cities.size();
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView subtitleView;
        public View dividerView;

        public CityViewHolder(View v) {
            super(v);
            this.nameView = v.findViewById(R.id.activity_flight_search_content_recycler_text);
            this.subtitleView = v.findViewById(R.id.activity_flight_search_content_recycler_subtitle);
            this.dividerView = v.findViewById(R.id.activity_flight_search_content_recycler_divider);
        }
    }
}

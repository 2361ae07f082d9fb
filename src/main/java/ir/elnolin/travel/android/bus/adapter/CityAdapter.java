/*
 * Binds a list of City objects to the rows of a RecyclerView, one row per city, each with a name
 * and a divider. onCreateViewHolder inflates the row layout, and CityViewHolder looks up its text
 * and divider views once. onBindViewHolder then fills them for the row's index. For the name, it
 * uses a string resource whose name equals the city's full name if one exists, and the raw full
 * name otherwise.
 */
package ir.elnolin.travel.android.bus.adapter;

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
    private ArrayList<City> cities;

    /**
     * Keeps the caller's list itself rather than a copy, so getItemCount and binding follow
     * whatever that list holds.
     */
    public CityAdapter(Context context, ArrayList<City> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public void onBindViewHolder(CityViewHolder viewHolder, int i) {
        City city = cities.get(i);

        // use a localized string resource named after the city when one exists
        String name = city.getFullName();
        int stringId = context.getResources().getIdentifier(city.getFullName(), "string", context.getPackageName());
        if (stringId != 0)
            name = context.getString(stringId);

        viewHolder.cityNameView.setText(name);

        // Hides the divider only under the last row. With three cities, index 2 equals
        // getItemCount() - 1 and gets INVISIBLE, which keeps the row's space, unlike GONE.
        viewHolder.divider.setVisibility(i == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_bus_search_recycler_content, viewGroup, false);
        return new CityViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {
        public TextView cityNameView;
        public View divider;

        public CityViewHolder(View view) {
            super(view);
            cityNameView = (TextView) view.findViewById(R.id.activity_bus_search_content_recycler_text);
            divider = view.findViewById(R.id.activity_bus_search_content_recycler_divider);
        }
    }
}

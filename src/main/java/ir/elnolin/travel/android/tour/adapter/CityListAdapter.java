/*
 * Shows a list of City objects in a RecyclerView as one text row per city, with a divider under
 * every row but the last. The adapter reads the list it was given directly, so changes to that
 * list appear only after the owner notifies the adapter. Each row's label comes from a string
 * resource named after the city's name, or from the city's full name when no such resource exists.
 */
package ir.elnolin.travel.android.tour.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.City;

import java.util.ArrayList;

/**
 * Adapter for RecyclerView used to view cities list
 */
public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.CityViewHolder> {

    private Context context;       // Context
    /**
     * Held by reference, not copied; the positions passed to onBindViewHolder index straight into
     * it.
     */
    private ArrayList<City> cities;  // item(city) list

    public CityListAdapter(Context context, ArrayList<City> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(context)
                .inflate(R.layout.activity_tour_search_recycler_content, parent, false);
        return new CityViewHolder(v);
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public View divider;

        public CityViewHolder(View view) {
            super(view);
            textView = (TextView) view
                    .findViewById(R.id.activity_tour_search_content_recycler_text);
            divider = view
                    .findViewById(R.id.activity_tour_search_content_recycler_divider);
        }
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {
        City city = cities.get(position);
        String persianName = city.getFullName();
        String englishName;
        // getIdentifier returns 0 when no string resource has that name, so a city whose name
        // matches a string resource shows that string, and any other city shows its full name.
        int identifier = context
                .getResources()
                .getIdentifier(
                        city.getName(),
                        "string",
                        context.getPackageName()
                );
        if (identifier == 0)
            englishName = persianName;
        else
            englishName = context.getString(identifier);

        holder.textView.setText(englishName);
        // INVISIBLE rather than GONE keeps the last row the same height. The visibility is set on
        // every bind because holders are reused between positions.
        holder.divider.setVisibility(
                (position == getItemCount() - 1) ? View.INVISIBLE : View.VISIBLE
        );

    }

    @Override
    public int getItemCount() {
        return cities.size();
    }


}

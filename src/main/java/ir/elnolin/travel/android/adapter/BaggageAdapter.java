/*
 * Shows a list of foreign flight baggage entries in a RecyclerView, one row per list element.
 * onCreateViewHolder inflates the row layout, and BaggagesViewHolder looks up its four text views
 * once. onBindViewHolder then copies the source, destination, flight number and baggage text of
 * the element at the row's position into those views, and getItemCount returns the list size.
 */
package ir.elnolin.travel.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.FlightForeignBaggagesObject;

import java.util.ArrayList;

public class BaggageAdapter extends RecyclerView.Adapter<BaggageAdapter.BaggagesViewHolder>
{
    /**
     * The constructor replaces this empty list with a reference to the caller's list, so the
     * adapter shows that same list object.
     */
    ArrayList<FlightForeignBaggagesObject> items = new ArrayList<>();


    public BaggageAdapter (ArrayList<FlightForeignBaggagesObject> items)
    {
        this.items = items;
    }


    @Override
    public void onBindViewHolder(BaggagesViewHolder holder, int position) {
        // The element at the row's position supplies all four texts; the position runs from 0 to
        // getItemCount() - 1.
        holder.sourceView.setText(items.get(position).getSource());
        holder.destView.setText(items.get(position).getDestination());
        holder.flightNumView.setText(items.get(position).getFlightNum());
        holder.baggagesView.setText(items.get(position).getBaggages());

    }



    @Override
    public BaggagesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_flight_list_foreign_baggages_content,
                        parent, false);
        return new BaggagesViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class BaggagesViewHolder extends RecyclerView.ViewHolder
    {

        private TextView sourceView;
        private TextView destView;
        private TextView flightNumView;
        private TextView baggagesView;

        /**
         * Each view is looked up once per holder here, so recycled rows skip findViewById on every
         * bind.
         */
        public BaggagesViewHolder(View itemView) {
            super(itemView);

            sourceView = (TextView) itemView.findViewById(
                    R.id.activity_flight_list_foreign_baggages_content_source);

            destView = (TextView) itemView.findViewById(
                    R.id.activity_flight_list_foreign_baggages_content_dest);

            flightNumView = (TextView) itemView.findViewById(
                    R.id.activity_flight_list_foreign_baggages_content_flightnum);

            baggagesView = (TextView) itemView.findViewById(
                    R.id.activity_flight_list_foreign_baggages_content_baggages);
        }

    }

}
